/*
 * Plain stand-in for the Google Maps Android API class Polyline, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A polyline on a GoogleMap stand-in, holding a snapshot of its options. remove() marks it
 * removed, and the map leaves removed polylines out of GoogleMap.getPolylines().
 */
public final class Polyline {

    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private boolean mRemoved = false;

    public Polyline(PolylineOptions options) {
        mPoints = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        mColor = options.getColor();
        mWidth = options.getWidth();
    }

    public void remove() {
        mRemoved = true;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
