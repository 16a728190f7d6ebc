// Stand-in for Google Maps' Projection (draws nothing; keeps state for reading back).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    Projection() {
    }

    /** The whole world, so that every marker counts as visible. */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180)));
    }
}
