// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps needs
// Google's renderer and remote service, which can't run here). It draws no tiles, no location layer
// and no controls: it keeps the camera as state, shows it on SupportMapFragment's plain view, calls
// its callbacks on the main thread, and snapshots that plain view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * The map of one SupportMapFragment. Call it on the main thread.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Camera change events; one call after each camera move. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** Called once, when the map has been drawn. */
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	/** Clicks on the my-location button; true means the click was consumed. */
	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	/** Receives the bitmap that snapshot made. */
	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	/** Told when a camera animation ends. */
	public interface CancelableCallback {
		void onFinish();
	}

	private final SupportMapFragment fragment;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();

	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedCallback loadedCallback;
	private boolean waitingForLayout;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in has one plain view for every map type. */
	public void setMapType(int type) {
	}

	/** The stand-in has no location layer and no my-location button to click. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	/**
	 * Moves the camera at once and shows the new position. The camera change listener and the
	 * callback's onFinish run afterwards on the main thread.
	 */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		final CameraPosition camera = update.getPosition();
		fragment.showCamera(camera);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	/**
	 * The callback runs once on the main thread: soon if the map's view is already laid out,
	 * otherwise after its first layout. A later call replaces a callback that has not run yet.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.loadedCallback = callback;
		deliverLoadedWhenLaidOut();
	}

	/**
	 * Draws the fragment's view into a bitmap of the view's size and hands it to the callback on
	 * the main thread.
	 */
	public void snapshot(final SnapshotReadyCallback callback) {
		View view = fragment.getView();
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
				Bitmap.Config.ARGB_8888);
		if (view != null) {
			view.draw(new Canvas(bitmap));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/**
	 * Runs the loaded callback once the fragment's view is laid out.
	 */
	private void deliverLoadedWhenLaidOut() {
		final View view = fragment.getView();
		if (loadedCallback == null || view == null) {
			return;
		}
		if (view.isLaidOut()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					OnMapLoadedCallback callback = loadedCallback;
					loadedCallback = null;
					if (callback != null) {
						callback.onMapLoaded();
					}
				}
			});
		} else if (!waitingForLayout) {
			waitingForLayout = true;
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					waitingForLayout = false;
					deliverLoadedWhenLaidOut();
				}
			});
		}
	}
}
