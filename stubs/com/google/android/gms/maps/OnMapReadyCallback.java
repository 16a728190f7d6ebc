// Stand-in for Google Maps' OnMapReadyCallback (draws nothing; keeps state for reading back).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
