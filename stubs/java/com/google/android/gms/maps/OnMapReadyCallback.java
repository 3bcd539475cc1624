// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps
// can't be had here).
package com.google.android.gms.maps;

/**
 * Called on the main thread once the map given to SupportMapFragment.getMapAsync can be used.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
