/*
 * Holds a single phone number behind a plain getter and setter.
 */
package com.example.saavy.a115shahrvandi.Model;

public class Login {
    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
