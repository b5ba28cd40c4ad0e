/*
 * Shows places as markers on a map tab and keeps them in step with the local database. Data flows
 * in two steps: reloadData fills mMapPlaces from the database, and refreshMapData turns that list
 * into markers, recording each marker's place in mMarkerMapping so that a tapped info window can
 * open PlaceActivity. The first marker pass waits for the first global layout, because fitting
 * bounds needs the view's size; after that, mFirstZoomComplete makes later zooms animate.
 * Subclasses override reloadPlaces and zoomToBounds to change what is shown and how the camera
 * frames it.
 */
package com.pelretec.android_lisbon_inside;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelretec.panda.PandaSupportMapFragment;
import com.pelretec.panda.PandaTabFragment;
import com.pelretec.panda.PandaUtility;
import com.pelretec.panda.api.DatabaseContentUpdatedEvent;
import com.pelretec.panda.model.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacesMapFragment extends PandaSupportMapFragment implements PandaTabFragment {

    /**
     * Coordinates within ±0.001 degrees of zero count as missing. A place is skipped if either its
     * latitude or its longitude falls inside that band.
     */
    public static final double NO_LOCATION_TOLERANCE = 0.001;
    /**
     * Stays false until the first layout-driven marker pass. It gates the one-time layout
     * listener, makes later camera moves animate, and lets a tab reselect refresh the markers.
     */
    protected boolean mFirstZoomComplete = false;
    protected List<Place> mMapPlaces = new ArrayList<Place>();
    /**
     * Rebuilt on every marker pass. Info-window taps use it to find the place behind a marker.
     */
    protected HashMap<Marker, Place> mMarkerMapping = new HashMap<Marker, Place>();
    /**
     * Padding in pixels around the fitted bounds, passed to newLatLngBounds.
     */
    protected int mZoomToBoundsPadding = 100;
    private TextView mTitleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);

            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (mMarkerMapping.containsKey(marker)) {
                        Place place = mMarkerMapping.get(marker);
                        PandaUtility.openActivityWithAutoIdArgument(getActivity(), PlaceActivity.class,place._id);
                    }
                }
            });
        }

        reloadData();
        // Registering after the initial load means later database events trigger a reload through
        // databaseContentUpdated. onDestroy unregisters.
        getPandaDbEventBus().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once and reused as the action bar's custom title whenever this tab becomes
        // visible.
        mTitleView = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.actionbar_title,null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ViewTreeObserver observer = view.getViewTreeObserver();
        // newLatLngBounds with padding needs a map view that has been laid out, so the first
        // marker pass waits for the first global layout. The listener then removes itself, using
        // the older method name below API 16, so that it runs only once.
        if (!mFirstZoomComplete && observer.isAlive()) {

            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {

                    if (!mFirstZoomComplete) {
                        // mFirstZoomComplete is still false during this call, so the first fit
                        // jumps straight to the bounds with moveCamera and does not animate.
                        refreshMapData();
                        if (Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        mFirstZoomComplete = true;
                    }
                }
            });
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPandaDbEventBus().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            Log.i(PlacesMapFragment.class.getSimpleName(), "Map is now visible");
            // When the tab becomes visible, the plain action bar title is replaced by the custom
            // view showing the map tab title.
            mTitleView.setText(getString(R.string.tab_title_map));
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            getActivity().getActionBar().setCustomView(mTitleView);
        }
    }

    public void setZoomToBoundsPadding(int padding) {
        mZoomToBoundsPadding = padding;
    }

    public int getZoomToBoundsPadding() {
        return mZoomToBoundsPadding;
    }

    protected void reloadData() {
        reloadPlaces();

    }

    protected void refreshMapData() {
        reloadMapMarkers();

    }

    protected void reloadPlaces() {
        try {
            mMapPlaces = getPandaDbHelper().getPlaceDao().queryForAllActive();
        } catch (SQLException e) {

            e.printStackTrace();
            mMapPlaces = new ArrayList<Place>();
        }
    }

    protected void reloadMapMarkers() {

        // Markers are rebuilt from scratch each time, so old markers and mappings are cleared
        // first.
        if (mMap == null) {
            return;
        }

        mMap.clear();
        mMarkerMapping.clear();


        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (Place place : mMapPlaces) {
            MarkerOptions markerOptions = getConfiguredMapMarkerForPlace(place);
            // Places without a usable location return null, which keeps them off both the map and
            // the bounds.
            if (markerOptions != null) {
                Marker marker = mMap.addMarker(markerOptions);
                boundsBuilder.include(markerOptions.getPosition());
                mMarkerMapping.put(marker, place);
            }
        }

        // Bounds are built only from the markers added here. The check skips the zoom when nothing
        // was added, since a builder with no points cannot be built.
        if (!mMarkerMapping.isEmpty()) {
            zoomToBounds(boundsBuilder.build(), mFirstZoomComplete);
        }
    }

    protected void zoomToBounds(LatLngBounds bounds, boolean animated) {
        if (mMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, mZoomToBoundsPadding);
        moveCamera(cameraUpdate, animated);

    }

    protected void moveCamera(CameraUpdate cameraUpdate, boolean animated) {
        if (animated) {
            mMap.animateCamera(cameraUpdate);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    protected MarkerOptions getConfiguredMapMarkerForPlace(Place place) {

        MarkerOptions mapMarker = null;

        LatLng location = place.getPosition();

        // A place at 38.7, -9.1 passes both checks. One at 0.0005, -9.1 fails the latitude test
        // and gets no marker.
        if ((location.latitude > NO_LOCATION_TOLERANCE || location.latitude < -NO_LOCATION_TOLERANCE)) {

            if ((location.longitude > NO_LOCATION_TOLERANCE || location.longitude < -NO_LOCATION_TOLERANCE)) {
                mapMarker = new MarkerOptions();
                mapMarker.position(location);
                mapMarker.draggable(false);
                mapMarker.title(place.name);
                try {
                    place.getDefaultPlaceGroup(getPandaDbHelper());
                    Drawable iconDrawable = place.getMapMarkerDrawable(getActivity(), getPandaDbHelper());
                    // The icon comes from the place's map-marker drawable. If a database error is
                    // thrown before this line, the marker keeps the default icon.
                    mapMarker.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) iconDrawable).getBitmap()));
                } catch (SQLException e) {

                    e.printStackTrace();
                }
                // Anchoring at 0.35 across and 1 down puts the image's bottom edge, 35% in from
                // its left side, on the coordinate.
                mapMarker.anchor(0.35f, 1f);
            }
        }


        return mapMarker;
    }

    @Subscribe
    public void databaseContentUpdated(DatabaseContentUpdatedEvent event) {
        // Reloads the places and rebuilds the markers. Because the first zoom is already done by
        // then, the refit animates.
        reloadData();
        refreshMapData();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab) {
        // A reselect before the first layout pass does nothing, since the camera cannot yet fit
        // bounds.
        if(mFirstZoomComplete) {
            refreshMapData();
        }
    }
}
