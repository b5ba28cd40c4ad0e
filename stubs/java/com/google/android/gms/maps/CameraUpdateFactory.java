/*
 * Plain stand-in for the Google Maps Android API class CameraUpdateFactory, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, 0);
    }
}
