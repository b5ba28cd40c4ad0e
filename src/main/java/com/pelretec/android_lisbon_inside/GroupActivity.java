/*
 * Shows one place group, loaded by the auto id argument: its name, a description that can be
 * collapsed, a list of its places and a small map preview. Both fragments are built from the
 * group's _id in one transaction. The map fragment calls back onMapAttached once its GoogleMap
 * exists. The activity then turns that map into a static preview whose taps open GroupMapActivity.
 * The expand state lives in mDescriptionTextIsExpanded and is toggled by two buttons that share
 * one listener.
 */
package com.pelretec.android_lisbon_inside;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelretec.panda.PandaFragmentActivity;
import com.pelretec.panda.PandaSupportMapFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.model.PlaceGroup;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.sql.SQLException;

public class GroupActivity extends PandaFragmentActivity implements PandaSupportMapFragment.MapAttachedListener {
	/**
	 * Loaded once in onCreate; every later method reads it, including the map click handler.
	 */
	private PlaceGroup mPlaceGroup;
	protected ScrollView mScrollView;
	protected TextView mNameTextView;
	protected TextView mDescriptionTextView;
	protected ImageButton mExpandButton;
	protected GroupPlacesFragment mPlaceListFragment;
	protected GroupMapFragment mMapFragment;	
	/**
	 * Starts collapsed; only setDescriptionExpanded changes it, keeping it in step with the
	 * button's selected state and the text view's line limit.
	 */
	protected boolean mDescriptionTextIsExpanded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		
		try {
			// This query must come first, because the title, both fragments and the name and
			// description text all read mPlaceGroup.
			mPlaceGroup = getPandaDbHelper().getPlaceGroupDao().queryForId(getAutoIdArgument());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		setActionBarTitle(mPlaceGroup.name);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mScrollView = (ScrollView) findViewById(R.id.activity_group_scrollview);
		
		// The list and the map each replace whatever is in their containers, such as fragments
		// restored with the saved state; both are committed together.
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		mPlaceListFragment = GroupPlacesFragment.newInstance(mPlaceGroup._id);
		fTransaction.replace(R.id.activity_group_listcontainer, mPlaceListFragment);
		
		mMapFragment = GroupMapFragment.newInstance(mPlaceGroup._id);
		// Registered before the commit so the fragment can reach this activity as soon as its map
		// is ready.
		mMapFragment.setMapFragmentAttachedListener(this);
		mMapFragment.setZoomToBoundsPadding(75);
		fTransaction.replace(R.id.activity_group_mapcontainer, mMapFragment);
		fTransaction.commit();
		
		mNameTextView = (TextView) findViewById(R.id.activity_group_name);
		mNameTextView.setText(mPlaceGroup.name);
		TextView descriptionTextView = (TextView)findViewById(R.id.activity_group_description);
		// A null description or one equal to "" hides the whole description layout rather than
		// leaving an empty text view on screen.
		if (mPlaceGroup.description == null || mPlaceGroup.description.equalsIgnoreCase("")) {		
			findViewById(R.id.activity_group_description_metalayout).setVisibility(View.GONE);
		}
		else {
			descriptionTextView.setText(PandaUtility.spannedStringFromHtmlString(mPlaceGroup.description));
		}
		// Stored even when the block is hidden, so setDescriptionExpanded always has a view to act
		// on.
		mDescriptionTextView = descriptionTextView;
		// One listener serves both the image button and the invisible text button, so a tap on
		// either flips the current state.
		View.OnClickListener expandOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				setDescriptionExpanded(!getDescriptionExpanded());
			}
		};
		mExpandButton = (ImageButton) findViewById(R.id.activity_group_expandbutton);
		mExpandButton.setOnClickListener(expandOnClickListener);	
		
		Button invisibleTextExpandButton =(Button) findViewById(R.id.activity_group_text_expandbutton);
		invisibleTextExpandButton.setOnClickListener(expandOnClickListener);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_group, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case R.id.action_share:
    		shareGroup();
    		break;
    	case android.R.id.home:
    		finish();
    	}
    	return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Expanding lifts the line limit to Integer.MAX_VALUE and collapsing sets it back to 3; for
	 * example, a tap while collapsed stores true, selects the button and shows every line. The
	 * view then scrolls back to the top.
	 */
	protected void setDescriptionExpanded(boolean expanded) {
		mDescriptionTextIsExpanded = expanded;
		mExpandButton.setSelected(mDescriptionTextIsExpanded);
    	if (mDescriptionTextIsExpanded) {
    		mDescriptionTextView.setMaxLines(Integer.MAX_VALUE);
    	}
    	else {
    		mDescriptionTextView.setMaxLines(3);
    	}
    	mDescriptionTextView.invalidate();
    	mScrollView.smoothScrollTo(0,0);
	}
	
	protected boolean getDescriptionExpanded() {
		return mDescriptionTextIsExpanded;
	}
	
	/**
	 * Hands the loaded group to the sharing utility from the base activity.
	 */
	public void shareGroup() {
		getSharingUtility().launchSharingIntent(mPlaceGroup);
	}
	
	@Override
	public void onMapAttached(GoogleMap googleMap) {
		UiSettings settings = googleMap.getUiSettings();
		settings.setMyLocationButtonEnabled(false);
		settings.setZoomControlsEnabled(false);
		settings.setAllGesturesEnabled(false);
		googleMap.setOnInfoWindowClickListener(null);

		final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
	        	PandaUtility.openActivityWithAutoIdArgument(GroupActivity.this, GroupMapActivity.class, mPlaceGroup._id);
			}
		};
		googleMap.setOnMapClickListener(mapClickListener);
		// Marker taps reuse the map click handler, which ignores the LatLng, so null is passed.
		// Returning true consumes the event, so the map's default marker handling does not run.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				mapClickListener.onMapClick(null);
				return true;
			}
        });
	}
	
}
