// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps can't be
// had here): keeps the settings as state; the stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}
}
