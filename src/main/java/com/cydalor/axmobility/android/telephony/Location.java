package com.cydalor.axmobility.android.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;

/**
 * The device's last known position, from whichever provider has the most recent fix.
 */
public class Location {

    private final Context context;
    private final String tag;

    public Location(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * @return the newest fix, or null without location permission or without any fix
     */
    @SuppressLint("MissingPermission")
    public LocationData getLocation() {
        if (!SDK.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !SDK.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.d(tag, "No location permission");
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location best = null;
        for (String provider : lm.getProviders(true)) {
            android.location.Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best == null) {
            return null;
        }
        return new LocationData(best.getLatitude(), best.getLongitude(), best.getAltitude(),
                best.getAccuracy(), best.getProvider());
    }
}
