package com.velbevio.lebanonmobile.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's most recent known location from the enabled location providers.
 */
public class FusedLocationUtils {

	public static abstract class LocationResult {
		/**
		 * Called with the location, or with null when none is known.
		 */
		public abstract void onLocationReceived(Location location);
	}

	public FusedLocationUtils() {
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return false;
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Hands the newest last known location of the enabled providers to the callback.
	 * @return true when a location was found
	 */
	public boolean getLocation(Context context, LocationResult result) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager != null) {
			try {
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime()))
						best = location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		result.onLocationReceived(best);
		return best != null;
	}
}
