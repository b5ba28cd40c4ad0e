/*
 * Plain stand-in for the Google Maps Android API class UiSettings, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; the app's
 * UI switches have nothing to change, so each setter does nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
