/*
 * Turns a Location into a one-line address on a background thread using the platform Geocoder,
 * taking only the first match. The result map signals the outcome: an "address" key means success,
 * possibly with an empty address when nothing matched. A map without that key, left when geocoding
 * throws, sends a RuntimeException to onError. Callbacks run on the UI thread and receive the
 * original Location with the address.
 */
package com.garvefen.imstuck.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtils {
	private static class GeocodeTask extends AsyncTask<Location, Void, Map<String, Object>> {

		Context context;
		OnSuccess onSuccess;
		OnError onError;
		public GeocodeTask(Context context, OnSuccess onSuccess, OnError onError) {
			this.context = context;
			this.onSuccess = onSuccess;
			this.onError = onError;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Location... locations) {
			final Location location = locations[0];
			final Geocoder geoCoder = new Geocoder(context);
			final Map<String, Object> returnParams = new HashMap<String, Object>();
			
			// Stored before geocoding so the success callback can return the same Location to the
			// caller.
			returnParams.put("location", location);
			try {
				// Asks for at most one result.
				final List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					final Address address = addresses.get(0);
					// Separators are added only when earlier parts exist. Example: "12", "Main
					// St", "Springfield", "IL" gives "12 Main St, Springfield IL"; without the
					// number it gives "Main St, Springfield IL".
					final StringBuffer buf = new StringBuffer();
					if (address.getSubThoroughfare() != null) 
						buf.append(address.getSubThoroughfare());
					if (address.getThoroughfare() != null)  {
						if (buf.length() > 0) buf.append(" ");
						buf.append(address.getThoroughfare());
					}
					if (address.getLocality() != null) {
						if (buf.length() > 0) buf.append(", ");
						buf.append(address.getLocality());
					}
					if (address.getAdminArea() != null) {
						if (buf.length() > 0) buf.append(" ");
						buf.append(address.getAdminArea());
					}
					returnParams.put("address", buf.toString());
				} else {
					// No match still counts as success, with an empty address.
					returnParams.put("address", "");
				}
			} catch(Exception e) {
			}
			
			return returnParams;
		}
		/**
		 * A thrown exception leaves "address" unset, which this method treats as failure.
		 */
		protected void onPostExecute(Map<String, Object> params) {
			if (params.containsKey("address"))
				onSuccess.trigger((Location)params.get("location"), (String)params.get("address"));
			else 
				onError.trigger(new RuntimeException("Unable to get location."));
		}
	}

	public static void lookupLocationDescription(Context context, Location location, OnSuccess onSuccess, OnError onError) {
		new GeocodeTask(context, onSuccess, onError).execute(location);
	}
	
	public static interface OnSuccess {
		public void trigger(Location location, String address);
	}
	
	public static interface OnError {
		public void trigger(Exception e);
	}
}
