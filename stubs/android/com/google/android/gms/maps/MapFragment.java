// Stand-in for Google Maps Android API's MapFragment: hosts one recording GoogleMap, shows an empty view.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null in this stub, unlike Google's getMap, which gives null while the map is
     * unavailable.
     */
    public GoogleMap getMap() {
        return map;
    }
}
