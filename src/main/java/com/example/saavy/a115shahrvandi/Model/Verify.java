/*
 * Pairs a phone number with a verification code string. Both fields start null and change only
 * through their setters.
 */
package com.example.saavy.a115shahrvandi.Model;

public class Verify {
    private String Phone;
    private String VerificationCode;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}
