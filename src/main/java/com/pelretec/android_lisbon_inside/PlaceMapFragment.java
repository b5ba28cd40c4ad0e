/*
 * Single-place variant of the places map. It reads one place id from its arguments, puts only that
 * place into the inherited mMapPlaces, and centres on it at a fixed zoom instead of fitting
 * bounds. Gestures, the compass and the buttons are turned off, leaving a static preview.
 */
package com.pelretec.android_lisbon_inside;

import android.os.Bundle;

import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.model.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.sql.SQLException;
import java.util.ArrayList;

public class PlaceMapFragment extends PlacesMapFragment {

    private int mPlaceId;

    public static PlaceMapFragment newInstance(int placeAutoId) {
        PlaceMapFragment fragment = new PlaceMapFragment();
        Bundle argsBundle = new Bundle();
        // Stored under content_autoid, the key that onCreate reads back.
        argsBundle.putInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID, placeAutoId);
        fragment.setArguments(argsBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(PandaGlobal.ARGUMENT_CONTENT_AUTOID)) {
            mPlaceId = getArguments().getInt(PandaGlobal.ARGUMENT_CONTENT_AUTOID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GoogleMap googleMap = getMap();
        if (googleMap != null) {
            // Runs after the base class's setup, which also loads data through reloadData.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    protected void zoomToBounds(LatLngBounds latLngBounds, boolean animated) {
        Place place = mMapPlaces.get(0);
        // The bounds and the animation flag are ignored; the camera always animates to the first
        // place at zoom 15.
        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(place.getPosition(), 15));
    }

    @Override
    protected void reloadPlaces() {
        try {
            Place place = getPandaDbHelper().getPlaceDao().queryForId(mPlaceId);
            // Appends the place to the list inherited from PlacesMapFragment, which the base
            // class's marker pass then draws.
            mMapPlaces.add(place);
        } catch (SQLException e) {

            e.printStackTrace();
            mMapPlaces = new ArrayList<Place>();
        }
    }
}
