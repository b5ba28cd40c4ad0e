package com.pelretec.panda;

import android.app.Activity;
import android.os.Bundle;

import com.pelretec.panda.model.PandaDbHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.otto.Bus;

/**
 * A base map class that adds the listener features to the default GoogleMap Support Fragment.
 * The method getPandaDbHelper() can be used to get the to the local database.
 * The method getPandaDbEventBus() gives access to the shared database event bus.
 * 
 * The class also adds a listener interface to the class. This listener interface defines the 
 * method onMapAttached() which is called when the activity has been created and the map has been
 * acquired from the fragment and is not null.
 *
 */
public abstract class PandaSupportMapFragment extends SupportMapFragment {
	/*
	 * Callback interface for notifying the caller when the map has been attached to 
	 * the fragment and ready for use.
	 */
	public interface MapAttachedListener {
		public void onMapAttached(GoogleMap map);
	}
	
	private MapAttachedListener mFragmentAttachedListener = null;
	protected GoogleMap mMap;
	
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getMap() may return null here, in which case the listener is not called and mMap stays
		// null.
		mMap = getMap();
		
		// The listener must be set before onActivityCreated(); one set later is never called for
		// the current map.
		if (mFragmentAttachedListener != null && mMap != null) {
			mFragmentAttachedListener.onMapAttached(mMap);
		}
	}


	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	protected PandaDbHelper getPandaDbHelper() {
		// These casts require the hosting application to be a PandaApplication and the fragment to
		// be attached, since getActivity() is used.
		return ((PandaApplication)getActivity().getApplication()).getDbHelper();
	}

	protected Bus getPandaDbEventBus() {
		return ((PandaApplication)getActivity().getApplication()).getDbEventBus();
	}
	
	
	public void setMapFragmentAttachedListener(MapAttachedListener listener) {
		mFragmentAttachedListener = listener;
	}
	
	public MapAttachedListener getMapFragmentAttachedListener() {
		return mFragmentAttachedListener;
	}
}
