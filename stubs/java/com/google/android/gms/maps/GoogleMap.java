/*
 * Plain stand-in for the Google Maps Android API class GoogleMap, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the markers, polylines, the info-window and map click listeners and the last camera
 * update the app gives it. Nothing is drawn and no listener is ever called by the map itself;
 * tests can fetch a listener and call it.
 */
public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /**
         * Return true to consume the click.
         */
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private CameraUpdate mCameraUpdate;
    private boolean mCameraAnimated = false;

    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mPolylines.clear();
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraUpdate = update;
        mCameraAnimated = false;
    }

    public void animateCamera(CameraUpdate update) {
        mCameraUpdate = update;
        mCameraAnimated = true;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    // Read access for tests.

    /**
     * The markers now on the map, in the order they were added (read-only view).
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /**
     * The polylines now on the map, in the order they were added; removed ones are left out.
     */
    public List<Polyline> getPolylines() {
        Iterator<Polyline> it = mPolylines.iterator();
        while (it.hasNext()) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return Collections.unmodifiableList(mPolylines);
    }

    /**
     * The last update given to moveCamera or animateCamera, or null if there was none.
     */
    public CameraUpdate getCameraUpdate() {
        return mCameraUpdate;
    }

    /**
     * Whether the last camera update came through animateCamera.
     */
    public boolean isCameraAnimated() {
        return mCameraAnimated;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mOnMapClickListener;
    }
}
