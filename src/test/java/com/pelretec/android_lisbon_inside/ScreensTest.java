/*
 * Walks from the main screen to the group, group map, place and image credits screens by
 * performing the taps a user would, reading each started intent from the application's shadow and
 * building the next activity from it. The helpers keep that chain short: next takes the next
 * started intent off the queue, build checks its target before setting the activity up, and
 * openGroup drains the first-run welcome intent so the next intent is the group. Map clicks go
 * through the listener each screen registered on its GoogleMap. The last two tests call
 * SharingUtility's templates and PlaceActivity's header sizing directly.
 */
package com.pelretec.android_lisbon_inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.pelretec.panda.PandaSharingConfiguration;
import com.pelretec.panda.SharingUtility;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The group, group map, place and image credits screens, reached by taps, and their rules. */
public class ScreensTest extends AppTestCase {

    /**
     * Reads the application's shadow, so intents started by any activity of the test land in one
     * queue; each call removes the intent it returns and gives null once the queue is empty.
     */
    private Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Failing on a null intent or a wrong target here reports a missing or wrong start directly,
     * rather than as a later null or cast error; setup then runs create, start, resume and
     * visible.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Passes the adapter's own row view and id, as a real tap would, so listeners that read the
     * view or id get real values.
     */
    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void assertStarted(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * The literal content_autoid extra carries the database id; comparing it with the _id of the
     * group found by UID checks the right group opened.
     */
    private void assertOpens(Class<?> type, String groupUid) throws Exception {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(db().getPlaceGroupDao().queryForFirstUID(groupUid)._id, intent.getIntExtra("content_autoid", -1));
    }

    /**
     * Sharing goes through a chooser, so the text sits in the wrapped intent under EXTRA_INTENT.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Starts the app and taps a row of the groups list (the header is row 0). */
    private GroupActivity openGroup(int row) throws Exception {
        startMain();
        // Each next call removes one intent, so the empty loop drains the queue until it returns
        // null.
        while (next() != null) { } // the welcome screen of a first start
        // Row 1 is the first group because row 0 is the header.
        tap((ListView) main.get().findViewById(R.id.fragment_groups_listview), row);
        return build(GroupActivity.class, next());
    }

    /**
     * Opens a place by UUID without any taps, setting only the content_autoid extra with the
     * place's database id.
     */
    private PlaceActivity openPlace(String uuid) throws Exception {
        Intent intent = new Intent(app(), PlaceActivity.class);
        intent.putExtra("content_autoid", db().getPlaceDao().queryForFirstUUID(uuid)._id);
        return build(PlaceActivity.class, intent);
    }

    /**
     * Each screen hosts a SupportMapFragment in a container; its GoogleMap holds the listeners the
     * screen registered, which the tests call directly.
     */
    private static GoogleMap map(android.support.v4.app.FragmentActivity activity, int container) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(container)).getMap();
    }

    @Test
    public void groupScreenShowsTheTappedGroupAndOpensItsMapAndSharing() throws Exception {
        GroupActivity group = openGroup(1);
        assertEquals("Belém Riverside", Launcher.actionBarTitle(group));
        assertEquals("Belém Riverside", text(group, R.id.activity_group_name));
        TextView description = group.findViewById(R.id.activity_group_description);
        assertEquals("Monuments and pastries by the Tagus.", description.getText().toString());
        // The expand button toggles the description between unlimited lines and 3, so a second
        // click restores the collapsed state.
        group.findViewById(R.id.activity_group_expandbutton).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        group.findViewById(R.id.activity_group_expandbutton).performClick();
        assertEquals(3, description.getMaxLines());

        GridView grid = group.findViewById(R.id.fragment_places_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.staggeredgriditem_place_placename));
        }
        assertEquals(List.of("Pastéis de Belém", "Torre de Belém", "Mosteiro dos Jerónimos"), names);

        // The click position is passed as null, so the listener opens the group map without
        // reading it.
        map(group, R.id.activity_group_mapcontainer).getOnMapClickListener().onMapClick(null);
        assertOpens(GroupMapActivity.class, "grp-belem");

        shadowOf(group).clickMenuItem(R.id.action_share);
        // The share text joins the group's name, the app name and the group's share link.
        assertEquals("Explore Belém Riverside with Lisbon Inside: https://example.com/li/en/g/belem", sharedText(next()));

        // The group with an empty description hides the whole description block.
        tap((ListView) main.get().findViewById(R.id.fragment_groups_listview), 3);
        GroupActivity views = build(GroupActivity.class, next());
        assertEquals("Views & Monuments", text(views, R.id.activity_group_name));
        assertEquals(View.GONE, views.findViewById(R.id.activity_group_description_metalayout).getVisibility());
    }

    @Test
    public void groupMapDrawsTheGroupsPlacesAndRoutesAfterTheFirstLayout() throws Exception {
        GroupActivity group = openGroup(1);
        map(group, R.id.activity_group_mapcontainer).getOnMapClickListener().onMapClick(null);
        GroupMapActivity groupMap = build(GroupMapActivity.class, next());
        // setup()'s visible() attaches the window and idles the main looper: that first traversal
        // fires the global layout listener that makes the first marker pass, without animation.
        assertEquals("Belém Riverside", Launcher.actionBarTitle(groupMap));

        GoogleMap map = map(groupMap, R.id.activity_groupmap_mapcontainer);
        Set<String> titles = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Titles go into a TreeSet so marker order does not matter, and the size check catches
        // duplicates that the set would hide.
        assertEquals(Set.of("Pastéis de Belém", "Torre de Belém", "Mosteiro dos Jerónimos"), titles);
        assertEquals(3, map.getMarkers().size());
        assertTrue(map.getCameraUpdate() != null && !map.isCameraAnimated());
        assertEquals(1, map.getPolylines().size());
        Polyline route = map.getPolylines().get(0);
        assertEquals(Color.argb(255, 214, 69, 65), route.getColor());
        assertEquals(5f, route.getWidth(), 0);
        assertEquals(4, route.getPoints().size());
    }

    @Test
    public void placeScreenOpensFromTheGridAndItsRowsAndButtonsStartTheirIntents() throws Exception {
        GroupActivity group = openGroup(1);
        // Grid position 2 is the third place, following the order checked in the first test.
        tap((GridView) group.findViewById(R.id.fragment_places_gridview), 2);
        PlaceActivity place = build(PlaceActivity.class, next());
        assertEquals("Mosteiro dos Jerónimos", text(place, R.id.place_title));
        assertEquals("CULTURE", text(place, R.id.place_subtitle));
        // Each detail row is an included layout, so its button is found by the shared id
        // item_button inside the row's own id.
        View address = place.findViewById(R.id.activity_place_item_address).findViewById(R.id.item_button);
        View website = place.findViewById(R.id.activity_place_item_website).findViewById(R.id.item_button);
        View phone = place.findViewById(R.id.activity_place_item_phone).findViewById(R.id.item_button);
        assertEquals("Praça do Império, 1400-206 Lisboa", ((TextView) address).getText().toString());
        assertEquals("https://example.org/jeronimos", ((TextView) website).getText().toString());
        assertEquals("+351 210 000 102", ((TextView) phone).getText().toString());

        LinearLayout groups = place.findViewById(R.id.activity_place_groups_list_view);
        Set<String> groupNames = new TreeSet<>();
        View viewsRow = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            String name = text(groups.getChildAt(i), R.id.listitem_group_name);
            groupNames.add(name);
            // Only the row named Views & Monuments replaces viewsRow, so after the loop it holds
            // that row.
            viewsRow = name.equals("Views & Monuments") ? groups.getChildAt(i) : viewsRow;
        }
        assertEquals(Set.of("Belém Riverside", "Views & Monuments"), groupNames);
        assertEquals(2, groups.getChildCount());
        // A single ACTION_DOWN event, with no up event, is enough to open the group.
        viewsRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertOpens(GroupActivity.class, "grp-views");

        String directions = "http://maps.google.com/maps?daddr=38.6979,-9.2068";
        // The directions button and the menu item build the same directions URL from the place's
        // coordinates.
        place.findViewById(R.id.place_directions).findViewById(R.id.centered_button).performClick();
        assertStarted(next(), Intent.ACTION_VIEW, directions);
        shadowOf(place).clickMenuItem(R.id.menu_button_place_directions);
        assertStarted(next(), Intent.ACTION_VIEW, directions);
        place.findViewById(R.id.place_share).findViewById(R.id.centered_button).performClick();
        assertEquals("Check out Mosteiro dos Jerónimos on Lisbon Inside: https://example.com/li/en/p/jeronimos", sharedText(next()));
        website.performClick();
        assertStarted(next(), Intent.ACTION_VIEW, "https://example.org/jeronimos");
        // Without the telephony feature the phone row starts nothing; with it, ACTION_DIAL gets
        // the number as written, spaces kept in the tel URI.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        phone.performClick();
        assertNull(next());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        phone.performClick();
        assertStarted(next(), Intent.ACTION_DIAL, "tel:+351 210 000 102");
        // The coordinates keep a decimal point where the locale writes a comma.
        String geo = "geo:0,0?q=38.697900,-9.206800(Mosteiro dos Jerónimos)";
        // pt-PT writes decimals with a comma, so this locale shows the geo URI is formatted with a
        // decimal point regardless of locale.
        Locale.setDefault(new Locale("pt", "PT"));
        address.performClick();
        assertStarted(next(), Intent.ACTION_VIEW, geo);
        // The place screen's own map builds the same geo URI as the address row.
        map(place, R.id.activity_place_map_view).getOnMapClickListener().onMapClick(null);
        assertStarted(next(), Intent.ACTION_VIEW, geo);
        // Restores the default locale so later steps and tests format numbers as in US.
        Locale.setDefault(Locale.US);

        // An empty website or phone number hides its row.
        PlaceActivity bar = openPlace("e3a1f605");
        assertEquals(View.GONE, bar.findViewById(R.id.activity_place_item_website).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.activity_place_item_phone).getVisibility());
        PlaceActivity viewpoint = openPlace("e3a1f604");
        assertEquals(View.GONE, viewpoint.findViewById(R.id.activity_place_item_phone).getVisibility());
        assertEquals(View.VISIBLE, viewpoint.findViewById(R.id.activity_place_item_website).getVisibility());
    }

    @Test
    public void imageCreditsOpenFromTheMoreTabAndOpenEachCreditsPage() throws Exception {
        MainActivity mainActivity = startMain();
        // Drains the welcome intent of the first start before the taps that follow.
        while (next() != null) { }
        mainActivity.getActionBar().setSelectedNavigationItem(MainActivity.TAB_INDEX_MORE);
        // Idles once so the tab change has run before the more list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView more = mainActivity.mMoreTabFragment.mListView;
        // The last row before the footers; with the six rows of the more list and one footer this
        // is position 4, the fourth configured link.
        int last = more.getAdapter().getCount() - more.getFooterViewsCount() - 1;
        assertEquals("Image credits", text(more.getAdapter().getView(last, null, more), R.id.listitem_more_link_title));
        tap(more, last);
        ImageCreditsActivity credits = build(ImageCreditsActivity.class, next());

        ListView list = credits.findViewById(R.id.image_credits_list_view);
        // Tapping row 0 starts nothing, while row 1 opens its credit page with ACTION_VIEW.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("noma, Photographer A", text(list.getAdapter().getView(1, null, list), R.id.listitem_image_credits_textview));
        tap(list, 0);
        assertNull(next());
        tap(list, 1);
        assertStarted(next(), Intent.ACTION_VIEW, "http://photographer-a.example/");
        // The home item in the action bar finishes the screen.
        shadowOf(credits).clickMenuItem(android.R.id.home);
        assertTrue(credits.isFinishing());
    }

    @Test
    public void shareTextsFillTheAnchorsAndFallBackToTheLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceGroup group = new PlaceGroup();
        group.name = "Belém Riverside";
        group.shareLink = "https://example.com/li/en/g/belem";
        Place place = new Place();
        place.name = "Torre de Belém";
        // An UNKNOWN content type that reuses the group's map shows that an unknown type falls
        // back to the bare link.
        SharingUtility.ShareableContent unknown = new SharingUtility.ShareableContent() {
            public SharingUtility.ShareableContentType getSharingContentType() {
                return SharingUtility.ShareableContentType.UNKNOWN;
            }
            public SharingUtility.ShareableContentMap getShareableContentMap() {
                return group.getShareableContentMap();
            }
        };
        // Under de both the group and the place share only their link: the group's share link, and
        // for the place, which has no share link set, an empty text.
        SharingUtility en = new SharingUtility(activity, new PandaSharingConfiguration(app(), "en"), null, "Lisbon Inside");
        SharingUtility de = new SharingUtility(activity, new PandaSharingConfiguration(app(), "de"), null, "Lisbon Inside");

        en.launchSharingIntent(group);
        assertEquals("Explore Belém Riverside with Lisbon Inside: https://example.com/li/en/g/belem", sharedText(next()));
        en.launchSharingIntent(unknown);
        assertEquals("https://example.com/li/en/g/belem", sharedText(next()));
        de.launchSharingIntent(group);
        assertEquals("https://example.com/li/en/g/belem", sharedText(next()));
        // The place has no share link, so the en template ends with the app name, a colon and a
        // space.
        en.launchSharingIntent(place);
        assertEquals("Check out Torre de Belém on Lisbon Inside: ", sharedText(next()));
        de.launchSharingIntent(place);
        assertEquals("", sharedText(next()));
    }

    @Test
    public void placeHeaderFitsTheScreenWidthAndTapsSwitchBetweenItsTwoHeights() throws Exception {
        startMain();
        PlaceActivity place = openPlace("e3a1f601");
        ImageView image = place.findViewById(R.id.place_imageview);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        DisplayMetrics metrics = new DisplayMetrics();
        place.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density scaling cancels in the ratio, so expanded is the bitmap's height times screen
        // width over bitmap width; with a 320-pixel-wide screen that is 100 × 320 / 200 = 160, and
        // contracted is (int)(160 × 2 / 3) = 106.
        int expanded = (int) (bitmap.getScaledHeight(metrics) * ((float) metrics.widthPixels / bitmap.getScaledWidth(metrics)));
        int contracted = (int) (expanded * 2f / 3);

        // Calls the image loader's completion callback directly with the bitmap, which sizes the
        // header to the full screen width at the contracted height.
        place.onLoadingComplete("assets://content/5b0e1c01.jpg", image, bitmap);
        assertEquals(metrics.widthPixels, image.getLayoutParams().width);
        assertEquals(contracted, image.getLayoutParams().height);
        // Each tap toggles between the contracted height the header starts with and the full
        // expanded height.
        image.performClick();
        assertEquals(expanded, image.getLayoutParams().height);
        image.performClick();
        assertEquals(contracted, image.getLayoutParams().height);
    }
}
