package com.zalvevan.android.googlemap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * The app-wide position: the last fix of the device's LocationManager, kept up to date by a
 * listener that getLocation registers once. getLatlng is null until there is a fix.
 */
public class IkintaiLocation implements LocationListener {
	private static IkintaiLocation instance;
	private Context context;
	private LatLng latlng;
	private boolean listening;

	public static synchronized IkintaiLocation getInstance() {
		if (instance == null) {
			instance = new IkintaiLocation();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Takes the newest last-known fix of the enabled providers and listens for the next ones. */
	public void getLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		boolean registered = listening;
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
				if (!listening) {
					lm.requestLocationUpdates(provider, 10000, 10, this);
					registered = true;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		listening = registered;
		if (best != null) {
			onLocationChanged(best);
		}
	}

	public LatLng getLatlng() {
		return latlng;
	}

	/** The first line of the address at the position, or null when there is none. */
	public static String getLocationAddress(Context context, LatLng latlng) {
		try {
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latlng.latitude, latlng.longitude, 1);
			if (list != null && !list.isEmpty()) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		latlng = new LatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
