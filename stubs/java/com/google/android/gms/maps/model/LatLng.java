// Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (play-services-maps can't be
// had here): an immutable position in degrees.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude pair in degrees. As documented for the Maps API, the latitude is clamped to
 * [-90, 90] and the longitude is wrapped into [-180, 180).
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (-180.0 <= longitude && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}
}
