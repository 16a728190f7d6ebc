/*
 * Serves as the renderer of a ClusterManager of MyItem: clusters keep the default drawing, and
 * only single items pass through the override below.
 */
package com.example.saavy.a115shahrvandi.MapUtility;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws each item's marker with the item's own icon, title and snippet.
 */
public class OwnRendering extends DefaultClusterRenderer<MyItem> {

    public OwnRendering(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
        // The options are filled before the super call so the base class works with the final
        // icon, title and snippet.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon()))
                .title(item.getTitle())
                .snippet(item.getSnippet());
        super.onBeforeClusterItemRendered(item, markerOptions);
    }
}
