package com.sellarix.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Listens to the GPS and network providers and hands the first fix to the handler as
 * message 4 with the Location, then stops listening.
 */
public class GetGPS implements LocationListener {
	/**
	 * At most one update a second and only after 10 metres; only the first fix matters, as
	 * listening then stops.
	 */
	private static final long mLocationUpdateMinTime = 1000;
	private static final float mLocationUpdateMinDistance = 10;
	private Handler myHandler;
	private LocationManager locationManager;

	public GetGPS(Handler _handler, Context _context) {
		myHandler = _handler;
		locationManager = (LocationManager) _context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// Only providers the device has are asked. A device with neither never sends a
			// message.
			if (locationManager.getAllProviders().contains(provider)) {
				// Updates arrive on the Looper of the calling thread, so the constructor must run
				// on a thread that has one, such as the main thread.
				locationManager.requestLocationUpdates(provider, mLocationUpdateMinTime, mLocationUpdateMinDistance, this);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Only the first fix is wanted: both providers stop once it is sent.
			locationManager.removeUpdates(this);
			Message message = new Message();
			message.what = 4;
			message.obj = location;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Provider changes are ignored. If no fix ever comes, updates are never removed here.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
