// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (play-services-maps
// can't be had here): the camera's target, zoom, tilt and bearing as plain values.
package com.google.android.gms.maps.model;

/**
 * An immutable camera position, built with {@link #builder()}.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		if (target == null) {
			throw new NullPointerException("camera target must not be null");
		}
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Collects the camera values; build() needs a target.
	 */
	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder target(LatLng location) {
			this.target = location;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
