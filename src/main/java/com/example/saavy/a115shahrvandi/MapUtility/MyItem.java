/*
 * Holds one map marker for the clustering library: a fixed position plus an optional title,
 * snippet and icon bitmap, of which only the icon can be replaced after construction.
 */
package com.example.saavy.a115shahrvandi.MapUtility;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private Bitmap bitmap;

    public MyItem(LatLng latLng,String title,String snippet, Bitmap bitmap) {
        mPosition = latLng;
        mTitle=title;
        mSnippet=snippet;
        this.bitmap=bitmap;
    }

    /**
     * Leaves title, snippet and icon null, so readers of these getters must handle null.
     */
    public MyItem(LatLng latLng) {
        mPosition = latLng;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public Bitmap getIcon() {
        return bitmap;
    }

    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
