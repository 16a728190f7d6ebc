// Stand-in for Google Maps' BitmapDescriptor (draws nothing; keeps state for reading back).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image given to BitmapDescriptorFactory. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
