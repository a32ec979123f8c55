/*
 * Finds the device's place and writes it into the App singleton's country, province and city
 * fields. start() first checks that a location permission is held. It then takes the newest last
 * known fix, or asks one provider for a single update when no fix is known. Either way geocode()
 * turns the fix into an address without blocking the calling thread, and fill() copies the first
 * address into App. BaseActivity calls start() every time a permission request is answered, so
 * each answer can start a new lookup.
 */
package com.obvobex.epiroc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obvobex.epiroc.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device through Android's LocationManager and fills App's country, province and
 * city through Geocoder (Chinese names).
 */
public class LocationService {

    private final Context context;
    /** Chinese names. Package-private so tests can set its shadow's answer. */
    final Geocoder geocoder;

    public LocationService(Context context) {
        // The application context is kept rather than the activity BaseActivity passes in, so this
        // object holds no reference to a screen.
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    /**
     * Does nothing without a location permission. Uses the newest last known location of the
     * enabled providers; when there is none, asks the network (else GPS) provider for one update.
     */
    public void start() {
        if (!hasPermission()) {
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = null;
            // Only enabled providers are asked. The fix with the largest getTime() wins; on a tie
            // the provider listed first is kept.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            // A known fix is geocoded at once, and no update is requested.
            if (last != null) {
                geocode(last);
                return;
            }
            String provider;
            // The network provider is preferred over GPS. With neither enabled nothing happens,
            // and the fields keep their old values.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                return;
            }
            // A zero interval and zero distance ask for the first fix as soon as possible.
            // Callbacks arrive on the main looper.
            manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregistering on the first callback makes this a one-shot request, so the
                    // listener does not keep firing after the city is known.
                    manager.removeUpdates(this);
                    geocode(location);
                }

                // Abstract before API 30, so implemented for older devices.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A provider the granted permission does not cover.
            e.printStackTrace();
        }
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough to go on.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Geocoder may block on the network: from API 33 its asynchronous call is used, before that
     * the lookup runs on its own thread.
     */
    private void geocode(final Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // At most one address is asked for. fill() runs on whatever thread the geocoder's
            // listener uses.
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1,
                    new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            fill(addresses);
                        }
                    });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The older blocking call returns a list that may be empty. An I/O or argument
                    // failure is only printed, and the fields stay as they were.
                    fill(geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1));
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, "LocationService").start();
    }

    private void fill(List<Address> addresses) {
        App app = App.getMyApplication();
        // fill() can run off the main thread. A missing App or no address leaves the fields
        // unchanged.
        if (app == null || addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        String city = address.getLocality();
        // When the address has no locality, the sub-admin area is used as the city instead.
        if (StringUtils.isEmpty(city)) {
            city = address.getSubAdminArea();
        }
        app.country = StringUtils.defaultEmptyString(address.getCountryName());
        app.province = StringUtils.defaultEmptyString(address.getAdminArea());
        app.city = StringUtils.defaultEmptyString(city);
    }
}
