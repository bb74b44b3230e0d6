/*
 * Takes a single reading in the constructor and never updates it, so a newer fix needs a new
 * instance. The getters return 0 when there is no fix, so check canGetLocation before trusting the
 * coordinates.
 */
package com.example.myapplication.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/** The last known fix, from GPS or else the network, read when it is made. */
public class GpsTracker {
    private Location location;

    @SuppressLint("MissingPermission")
    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||. It gives up when there is no manager, or when neither fine nor
        // coarse location is granted; either one alone is enough.
        if (locationManager == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // GPS is tried first. The network provider is tried only when GPS is off or has no
            // last fix.
            if (location == null && locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
