package com.cydalor.axmobility.android.telephony;

/**
 * A position fix of the device.
 */
public class LocationData {

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final String provider;

    LocationData(double latitude, double longitude, double altitude, float accuracy, String provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.provider = provider;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public float getAccuracy() { return accuracy; }
    public String getProvider() { return provider; }
}
