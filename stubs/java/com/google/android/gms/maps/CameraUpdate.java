/*
 * Plain stand-in for the Google Maps Android API class CameraUpdate, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, built by CameraUpdateFactory. It is either a fit to bounds (getBounds() and
 * getPadding() set, getTarget() null) or a centre-and-zoom (getTarget() and getZoom() set,
 * getBounds() null).
 */
public final class CameraUpdate {

    private final LatLngBounds mBounds;
    private final int mPadding;
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
        mBounds = bounds;
        mPadding = padding;
        mTarget = target;
        mZoom = zoom;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public int getPadding() {
        return mPadding;
    }

    public LatLng getTarget() {
        return mTarget;
    }

    public float getZoom() {
        return mZoom;
    }

    @Override
    public String toString() {
        if (mBounds != null) {
            return "CameraUpdate(bounds=" + mBounds + ", padding=" + mPadding + ")";
        }
        return "CameraUpdate(target=" + mTarget + ", zoom=" + mZoom + ")";
    }
}
