/*
 * Tracks the device location as a shared singleton. enableMyLocation subscribes to every enabled
 * provider and seeds values from their last known fixes. onLocationChanged stores the coordinates
 * and reverse-geocodes them into a city and an address, and the getters return the latest values
 * until stopLocation removes the subscription.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 当前位置：坐标来自 LocationManager，城市和地址来自 Geocoder
 */
public class MapLocationManager implements LocationListener {

    private static MapLocationManager instance;
    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    /**
     * Null until a geocode succeeds; they keep their previous values when a later lookup fails or
     * finds nothing.
     */
    private String city, address;
    /**
     * Both are 0 until the first fix arrives.
     */
    private double mapLat, mapLong;

    private MapLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, Locale.CHINA);
    }

    public static synchronized MapLocationManager getInstance(Context context) {
        // Always stores the application context, so the singleton never holds an Activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MapLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void enableMyLocation() {
        // Needs location permission. Providers are those enabled at call time, each registered
        // with a 5000 ms minimum interval and a 10 m minimum distance.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 5000, 10, this);
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // Seeding means the getters may hold values right away; with several providers,
                // the last one seeded wins.
                onLocationChanged(last);
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mapLat = location.getLatitude();
        mapLong = location.getLongitude();
        try {
            // getFromLocation runs synchronously, so the callback thread waits for the lookup.
            List<Address> list = geocoder.getFromLocation(mapLat, mapLong, 1);
            if (list != null && !list.isEmpty()) {
                city = list.get(0).getLocality();
                address = list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getMapLat() {
        return mapLat;
    }

    public double getMapLong() {
        return mapLong;
    }
}
