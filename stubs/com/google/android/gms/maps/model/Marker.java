// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker the map keeps;
// nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /**
     * Only a flag is set here; Google Maps shows the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
