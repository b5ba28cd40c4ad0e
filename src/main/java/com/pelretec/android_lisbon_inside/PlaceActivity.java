/*
 * Shows the detail screen for one stored place. It loads the Place for the auto-id argument, fills
 * in the title, category, notes, group list and contact rows, and embeds a PlaceMapFragment for
 * the same id. It registers itself as the map-attached listener, so once the map is ready, taps on
 * it open the place in an external maps app through addressTapped. It also listens to the image
 * loader: the header image loads asynchronously, and onLoadingComplete works out the two heights
 * that a tap on the image later switches between. Rows with no data are hidden rather than left
 * blank.
 */
package com.pelretec.android_lisbon_inside;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.PandaFragmentActivity;
import com.pelretec.panda.PandaSupportMapFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.model.Image;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroup;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class PlaceActivity extends PandaFragmentActivity implements PandaSupportMapFragment.MapAttachedListener, ImageLoadingListener {

    private ImageView mImageView;
    private Place mPlace;
    /**
     * Both heights are 0 until onLoadingComplete derives them from the downloaded bitmap, so the
     * image toggle only has real sizes to switch between after a successful load.
     */
    private int imageViewHeightContracted;
    private int imageViewHeightExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The id is read from the auto-id argument that the launcher supplies, for example
            // PlacesMapFragment through PandaUtility.openActivityWithAutoIdArgument. Everything
            // below reads mPlace, so it is loaded before the layout is filled.
            mPlace = getPandaDbHelper().getPlaceDao().queryForId(getAutoIdArgument());
        } catch (SQLException e) {

            e.printStackTrace();
        }

        setContentView(R.layout.activity_place);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which simply
        // finishes this activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setActionBarTitle(mPlace.name);
        mImageView = (ImageView) findViewById(R.id.place_imageview);
        TextView textViewTitle = (TextView) findViewById(R.id.place_title);
        TextView textViewDescription = (TextView) findViewById(R.id.place_description);
        // The address, website and phone rows reuse one item layout, so each button is looked up
        // inside its own row container by the shared item_button id.
        Button buttonAddress = (Button) findViewById(R.id.activity_place_item_address).findViewById(R.id.item_button);
        Button buttonWebsite = (Button) findViewById(R.id.activity_place_item_website).findViewById(R.id.item_button);
        Button buttonTelephone = (Button) findViewById(R.id.activity_place_item_phone).findViewById(R.id.item_button);

        // The map fragment gets the same auto id, so it loads and centres on this place.
        // Registering this activity as the listener lets onMapAttached configure the map once it
        // exists.
        PlaceMapFragment placeMapFragment = PlaceMapFragment.newInstance(getAutoIdArgument());
        placeMapFragment.setMapFragmentAttachedListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_place_map_view, placeMapFragment).commit();

        try {
            Image image = mPlace.getDefaultImage(getPandaDbHelper());
            if (image != null) {
                // This activity is the loading listener: success sizes the view in
                // onLoadingComplete, and failure hides it in onLoadingFailed.
                ImageLoader.getInstance().displayImage(image.getFullsizeUriString(), mImageView, this);
            } else {
                // With no default image there is nothing to show, so the header collapses.
                mImageView.setVisibility(View.GONE);

            }
        } catch (SQLException e) {

            e.printStackTrace();
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between the expanded and contracted heights computed in
                // onLoadingComplete. The current state is read back from the view's layout height.
                setImageExpanded(!getImageExpanded());
            }
        });

        textViewTitle.setText(mPlace.name);
        TextView textViewSubTitle = (TextView) findViewById(R.id.place_subtitle);
        // An empty category hides the subtitle; otherwise the category is shown upper-cased.
        if (mPlace.category.isEmpty()) {
            textViewSubTitle.setVisibility(View.GONE);
        } else {
            textViewSubTitle.setText(mPlace.category.toUpperCase());
        }
        TextView tagsTextView = (TextView) findViewById(R.id.place_tags_textview);
        // The tags line and the action-button container are always hidden on this screen.
        tagsTextView.setVisibility(View.GONE);

        if (mPlace.notes != null) {
            // Notes hold HTML, which PandaUtility turns into styled text. Null notes hide the
            // description.
            textViewDescription.setText(PandaUtility.spannedStringFromHtmlString(mPlace.notes));
        } else {
            textViewDescription.setVisibility(View.GONE);

        }
        View buttonContainer = findViewById(R.id.place_action_buttons_container);
        buttonContainer.setVisibility(View.GONE);


        final View directions = findViewById(R.id.place_directions);
        TextView directionsTextView = (TextView) directions.findViewById(R.id.centered_button_text_view);
        directionsTextView.setText(R.string.place_button_directions);
        ImageView buttonDirectionsImageView = (ImageView) directions.findViewById(R.id.centered_button_image_view);
        buttonDirectionsImageView.setImageResource(R.drawable.ic_directions);

        Button directionsButton = (Button) directions.findViewById(R.id.centered_button);
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a Google Maps directions link with the place as the destination. For
                // example, latitude 38.71 and longitude -9.14 give daddr=38.71,-9.14. The
                // directions menu item builds the same URL.
                String url = "http://maps.google.com/maps?daddr=" + mPlace.latitude + "," + mPlace.longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);


            }
        });

        final View share = findViewById(R.id.place_share);
        TextView sharedTextView = (TextView) share.findViewById(R.id.centered_button_text_view);
        sharedTextView.setText(R.string.place_button_share);
        ImageView shareImageView = (ImageView) share.findViewById(R.id.centered_button_image_view);
        shareImageView.setImageResource(R.drawable.ic_share);

        Button shareButton = (Button) share.findViewById(R.id.centered_button);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getSharingUtility().launchSharingIntent(mPlace);
            }
        });

        List<PlaceGroup> placeGroups = null;
        try {
            placeGroups = mPlace.getPlaceGroups(getPandaDbHelper());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        assert placeGroups != null;
        // One row is inflated for each group the place belongs to. The "part of group" header
        // becomes visible only when there is at least one group.
        if (placeGroups.size() > 0) {
            TextView titleView = (TextView) findViewById(R.id.activity_place_groups_item_title_view);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.place_activity_part_of_group);
            LinearLayout groupList = (LinearLayout) findViewById(R.id.activity_place_groups_list_view);
            for (int i = 0; i < placeGroups.size(); i++) {
                final PlaceGroup placeGroup = placeGroups.get(i);
                View listItemView = getLayoutInflater().inflate(R.layout.listitem_group, null);
                final PlaceActivity activity = this;
                // Navigation fires on ACTION_DOWN rather than on a click. Returning false leaves
                // the event to the row's own touch handling.
                listItemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(activity, GroupActivity.class);
                            // GroupActivity receives the group's _id under the content_autoid key.
                            intent.putExtra(PandaGlobal.ARGUMENT_CONTENT_AUTOID, placeGroup._id);
                            startActivity(intent);
                        }
                        return false;
                    }
                });

                TextView groupNameView = (TextView) listItemView.findViewById(R.id.listitem_group_name);
                groupNameView.setText(placeGroup.name);
                ImageView imageView = (ImageView) listItemView.findViewById(R.id.listitem_group_imageview_icon);
                imageView.setImageDrawable(placeGroup.getIconDrawable(this));
                // Every row after the first gets a top margin of -2 so that neighbouring rows
                // overlap slightly. With three groups, rows 1 and 2 are each pulled up by 2
                // pixels.
                if (i != 0 && placeGroups.size() > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, -2, 0, 0);
                    listItemView.setLayoutParams(params);
                }
                groupList.addView(listItemView);
            }
        }


        // The Contact header lives inside the address row, so it is shown only when an address
        // exists and disappears with the row otherwise.
        if (mPlace.addressString.isEmpty()) {
            findViewById(R.id.activity_place_item_address).setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.activity_place_item_address).findViewById(R.id.item_image_view);
            imageView.setImageResource(R.drawable.ic_address);
            buttonAddress.setText(mPlace.addressString);
            buttonAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the address opens the same geo intent as tapping the map or its
                    // marker.
                    addressTapped();

                }
            });

            TextView contactHeader = (TextView) findViewById(R.id.activity_place_item_address).findViewById(R.id.item_title_view);
            contactHeader.setVisibility(View.VISIBLE);
            contactHeader.setText(getString(R.string.place_activity_contact));
        }

        if (mPlace.website.isEmpty()) {
            findViewById(R.id.activity_place_item_website).setVisibility(View.GONE);
        } else {
            buttonWebsite.setText(mPlace.website);
            ImageView imageView = (ImageView) findViewById(R.id.activity_place_item_website).findViewById(R.id.item_image_view);
            imageView.setImageResource(R.drawable.ic_web);
            buttonWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = mPlace.website;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            });
        }

        if (mPlace.phoneNumber.isEmpty()) {
            findViewById(R.id.activity_place_item_phone).setVisibility(View.GONE);
        } else {
            buttonTelephone.setText(mPlace.phoneNumber);
            ImageView imageView = (ImageView) findViewById(R.id.activity_place_item_phone).findViewById(R.id.item_image_view);
            imageView.setImageResource(R.drawable.ic_phone);
            buttonTelephone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Dialing is attempted only on devices with telephony; elsewhere the tap does
                    // nothing. ACTION_DIAL opens the dialer with the trimmed number and does not
                    // place the call itself.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:" + mPlace.phoneNumber.trim()));
                        startActivity(i);
                    }
                }
            });
        }
    }

    @Override
    public void onMapAttached(GoogleMap map) {
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addressTapped();
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                addressTapped();
                // Returning true consumes the marker click, so the map skips its default behaviour
                // of showing the info window and moving the camera.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_place, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity, returning to whichever screen started it, instead of
            // building an up-navigation intent.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_button_place_directions:
                // Same directions URL as the on-screen directions button.
                String url = "http://maps.google.com/maps?daddr=" + mPlace.latitude + "," + mPlace.longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                break;
            default:
                break;
        }
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void addressTapped() {
        // The 0,0 prefix leaves the position to the q query, which carries the coordinates and the
        // place name as a label. %f prints six decimals with a point in any locale, so 38.71,
        // -9.14 and the name yield q=38.710000,-9.140000(name).
        String geoUrl = "geo:" + "0,0?q=";
        String coords = String.format(Locale.US, "%f,%f(%s)", mPlace.latitude, mPlace.longitude, mPlace.name);
        Uri uri = Uri.parse(geoUrl + coords);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setImageExpanded(boolean shouldExpand) {

        // Only the height changes, and its value comes from the pair computed in
        // onLoadingComplete.
        int expandValue = shouldExpand ? imageViewHeightExpanded : imageViewHeightContracted;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        params.height = expandValue;
        mImageView.setLayoutParams(params);
    }

    private boolean getImageExpanded() {
        // Expanded means the view currently has exactly the expanded height; no separate flag is
        // kept.
        return mImageView.getLayoutParams().height == imageViewHeightExpanded;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // A failed load hides the header, just like a place without an image.
        mImageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        // Scales the image to the screen width. On a 1080 px wide screen with a bitmap scaled to
        // 540x360, relation is 2.0, the expanded height is 720, and the contracted height is
        // two-thirds of that, 480.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int bitmapHeight = bitmap.getScaledHeight(displaymetrics);
        int bitmapWidth = bitmap.getScaledWidth(displaymetrics);

        float screenWidth = displaymetrics.widthPixels;

        float relation = screenWidth / bitmapWidth;
        imageViewHeightExpanded = (int)(bitmapHeight*relation);
        imageViewHeightContracted = (int)(imageViewHeightExpanded * (2f / 3));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        params.width = (int) screenWidth;
        // The view starts contracted; the first tap then switches it to the expanded height.
        params.height = imageViewHeightContracted;
        mImageView.setLayoutParams(params);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
