package com.example.saavy.a115shahrvandi.Model;

/**
 * Header of a message: the action, the date it was made and the device's identifier
 */
public class Header {
    private String Action;
    private String Date;
    private String Identifier;

    public void setAction(String action) {
        Action = action;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }
}
