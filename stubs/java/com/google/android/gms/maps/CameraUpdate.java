/*
 * Plain stand-in for the Google Maps Android API class CameraUpdate, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, built by CameraUpdateFactory: a fit to bounds keeps its bounds and padding; a
 * centre-and-zoom keeps neither (getBounds() null).
 */
public final class CameraUpdate {

    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        mBounds = bounds;
        mPadding = padding;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public int getPadding() {
        return mPadding;
    }
}
