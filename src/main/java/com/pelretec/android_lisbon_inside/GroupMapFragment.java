/*
 * Draws one place group's places and routes on a map. onCreate resolves the group from its
 * arguments. reloadData and reloadPlaces then fill mMapPlaces and mMapRoutes from the database,
 * and refreshMapData redraws them. Route polylines are kept in mRoutePolylines so that each redraw
 * first removes the previous set.
 */
package com.pelretec.android_lisbon_inside;

import android.os.Bundle;

import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.model.PlaceGroup;
import com.pelretec.panda.model.Route;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupMapFragment extends PlacesMapFragment {
	/**
	 * Polylines now on the map. Tracking them lets each redraw remove them before adding new ones,
	 * so routes never stack.
	 */
	List<Polyline> mRoutePolylines = new ArrayList<Polyline>();
	List<Route> mMapRoutes = new ArrayList<Route>();
	PlaceGroup mPlaceGroup = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// content_autoid is checked first, and newInstance always sets it; unique_id is only
			// read when that key is absent.
			if (getArguments().containsKey(PandaGlobal.ARGUMENT_CONTENT_AUTOID)) {
				int autoId = getArguments().getInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID);
				mPlaceGroup = getPandaDbHelper().getPlaceGroupDao().queryForId(autoId);
			}
			else if (getArguments().containsKey(PandaGlobal.ARGUMENT_CONTENT_UNIQUE_ID)){
				String uid = getArguments().getString(PandaGlobal.ARGUMENT_CONTENT_UNIQUE_ID);
				mPlaceGroup = getPandaDbHelper().getPlaceGroupDao().queryForFirstUID(uid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void reloadData() {
		super.reloadData();
		reloadRoutes();
	}
	
	@Override
	protected void refreshMapData() {
		super.refreshMapData();
		reloadRoutesOnMap();
	}
	
	/**
	 * Leaves mMapRoutes unchanged when no group was found, and resets it to an empty list on a
	 * query error so that no routes are drawn.
	 */
	private void reloadRoutes() {
		if (mPlaceGroup != null)
		{
			try {
				mMapRoutes = getPandaDbHelper().getRouteDao().queryForEq(Route.COLUMN_GROUPID, mPlaceGroup._id);
			} catch (SQLException e) {
				mMapRoutes = new ArrayList<Route>();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing while mMap is null; the routes stay in mMapRoutes until a later refresh.
	 */
	private void reloadRoutesOnMap() {
		if (mMap != null) {
			for (Polyline ply : mRoutePolylines) {
				ply.remove();
			}
			mRoutePolylines.clear();
			for (Route route : mMapRoutes) {
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.addAll(route.getPathList());
				polylineOptions.color(route.getStrokeColor());
				// Drawn 2 px wider than stored, so a lineWidth of 3 gives a width of 5.0f.
				polylineOptions.width((float) route.lineWidth + 2.0F);
				Polyline ply = mMap.addPolyline(polylineOptions);
				mRoutePolylines.add(ply);
			}	
		}
	}

	@Override
	protected void reloadPlaces() {
		try {
			mMapPlaces = mPlaceGroup.getPlaces(getPandaDbHelper());
		} catch (SQLException e) {
			mMapPlaces = new ArrayList<>();
			e.printStackTrace();
		}
	}
	
	public static GroupMapFragment newInstance(int placeGroupAutoId) {
		GroupMapFragment newFrag = new GroupMapFragment();
		Bundle fragArgs = new Bundle();
		fragArgs.putInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID, placeGroupAutoId);
		newFrag.setArguments(fragArgs);
		return newFrag;
	}
}
