/*
 * Read-only: with no setters, values arrive only by reflection, as when Gson fills it from the
 * server's JSON, and leave through the getters.
 */
package com.example.saavy.a115shahrvandi.Model;

/**
 * An event of national scale, shown on the national events map
 */
public class NationalEvents {
    private String Title;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String PersianDateTime;
    private double Latitude;
    private double Longitude;
    /**
     * The three counts stay 0 when the JSON lacks them.
     */
    private int NumberOfDied;
    private int NumberOfTreatedAtLocation;
    private int NumberOfMovedToHospital;

    public String getTitle() {
        return Title;
    }

    public String getPersianDateTime() {
        return PersianDateTime;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getNumberOfDied() {
        return NumberOfDied;
    }

    public int getNumberOfTreatedAtLocation() {
        return NumberOfTreatedAtLocation;
    }

    public int getNumberOfMovedToHospital() {
        return NumberOfMovedToHospital;
    }
}
