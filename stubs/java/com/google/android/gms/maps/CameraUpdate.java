// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps can't be
// had here): a camera move, made by CameraUpdateFactory and applied by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A move of the camera to a given position.
 */
public final class CameraUpdate {

	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	/**
	 * The position the camera has after this update.
	 */
	CameraPosition getPosition() {
		return position;
	}
}
