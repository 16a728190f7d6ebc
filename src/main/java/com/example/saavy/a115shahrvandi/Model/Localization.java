/*
 * The report MainActivity sends before dialling, as JSON keyed by these capitalized field names.
 */
package com.example.saavy.a115shahrvandi.Model;

/**
 * The caller's location, reported before an emergency call
 */
public class Localization {
    private String Phone;
    /**
     * Unset doubles stay 0.0, so a report without a location reads 0.0, 0.0.
     */
    private double Latitude;
    private double Longitude;

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
}
