// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps can't be
// had here): the stand-in map draws no controls, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
