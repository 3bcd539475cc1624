// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (play-services-maps
// can't be had here): makes the stand-in's CameraUpdate objects.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * An update that moves the camera to the given position.
	 */
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition);
	}
}
