/*
 * Plain stand-in for the Google Maps Android API class SupportMapFragment, written for this project because
 * Google's map renderer cannot run here (tests run under Robolectric). It draws nothing; it only
 * keeps what the app hands it so that tests can read it back.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment whose view is an empty light grey box where the map would be. getMap() hands out one
 * GoogleMap per fragment, created on first use, so it is ready by onActivityCreated.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mGoogleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xe5, 0xe5, 0xe5));
        return placeholder;
    }

    /**
     * The same GoogleMap on every call; never null.
     */
    public GoogleMap getMap() {
        if (mGoogleMap == null) {
            mGoogleMap = new GoogleMap();
        }
        return mGoogleMap;
    }
}
