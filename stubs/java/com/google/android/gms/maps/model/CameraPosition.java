// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (play-services-maps
// can't be had here): the camera's target and zoom as plain values; tilt and bearing are taken
// and not kept, as the stand-in map shows neither.
package com.google.android.gms.maps.model;

/**
 * An immutable camera position, built with {@link #builder()}.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Collects the camera values.
	 */
	public static final class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng location) {
			this.target = location;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			return this;
		}

		public Builder bearing(float bearing) {
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
