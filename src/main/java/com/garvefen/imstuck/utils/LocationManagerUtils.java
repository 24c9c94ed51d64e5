/*
 * Asks the network location provider for updates and treats the first fix as the answer. The
 * listener unregisters itself on the first location or when the provider is disabled, then reports
 * through onFix or onError. If the provider never reports, neither callback runs.
 */
package com.garvefen.imstuck.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationManagerUtils {

  public interface OnFix {
    void trigger(Location location);
  }
  
  public interface OnError {
    void trigger();
  }
  
  public static void currentLocation(Context ctxt, final OnFix onFix, final OnError onError) {
    
    final LocationManager locationManager = (LocationManager) ctxt.getSystemService(Context.LOCATION_SERVICE);
    
    // The 100000 ms minimum interval and 100 m minimum distance matter little, since the listener
    // stops after the first fix.
    locationManager.requestLocationUpdates(
        LocationManager.NETWORK_PROVIDER,
        100000,
        100,
        new LocationListener() {
          @Override
          public void onStatusChanged(String provider, int status, Bundle extras) { }
          @Override
          public void onProviderEnabled(String provider) { }
          @Override
          public void onProviderDisabled(String provider) { 
            locationManager.removeUpdates(this);
            onError.trigger();
          }
          @Override
          public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            onFix.trigger(location);
          }
        });
    
  }
  
}
