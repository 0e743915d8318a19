// Stand-in for Google Maps Android API's CameraUpdate: a target and/or zoom to apply to the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    // null target or NaN zoom means "keep the current one"
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
