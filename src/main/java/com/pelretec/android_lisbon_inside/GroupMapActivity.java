/*
 * Shows one place group on a full-screen map. The auto id argument goes to a GroupMapFragment
 * placed in the map container, and the same id loads the group whose name titles the action bar.
 */
package com.pelretec.android_lisbon_inside;

import android.os.Bundle;
import android.view.MenuItem;

import com.pelretec.panda.PandaFragmentActivity;
import com.pelretec.panda.model.PlaceGroup;

import java.sql.SQLException;

public class GroupMapActivity extends PandaFragmentActivity {
	PlaceGroup mPlaceGroup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmap);
		
		GroupMapFragment mapFragment = GroupMapFragment.newInstance(getAutoIdArgument());
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_groupmap_mapcontainer, mapFragment).commit();
		
		try {
			mPlaceGroup = getPandaDbHelper().getPlaceGroupDao().queryForId(getAutoIdArgument());
			getActionBar().setTitle(mPlaceGroup.name);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitle(mPlaceGroup.name);
	}
	
	/**
	 * Only the home item is handled: it acts as back and returns true. Every other item returns
	 * false without calling super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		switch (item.getItemId()) {
	    case android.R.id.home:
	        returnVal = true;
	        onBackPressed();
	    }
		return returnVal;
	}
}
