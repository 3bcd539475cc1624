// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (play-services-maps
// needs Google's renderer and remote service, which can't run here): a support-v4 Fragment whose
// view is a plain text view showing the camera position instead of map tiles.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Locale;

/**
 * Holds one GoogleMap; getMapAsync hands it to the callback on the main thread.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private TextView mapView;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new TextView(inflater.getContext());
		mapView.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		mapView.setTextColor(Color.DKGRAY);
		mapView.setGravity(Gravity.CENTER);
		return mapView;
	}

	/**
	 * Must be called on the main thread; the callback runs there once the current work is done.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null) {
			map = new GoogleMap(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	/**
	 * Shows the camera's target and zoom on the plain view.
	 */
	void showCamera(CameraPosition camera) {
		mapView.setText(String.format(Locale.US, "%.6f, %.6f\nzoom %.1f", camera.target.latitude,
				camera.target.longitude, camera.zoom));
	}
}
