package com.example.saavy.a115shahrvandi.Model;

/**
 * Request body asking for a verification code
 */
public class VerificationCodeRequest {
    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
