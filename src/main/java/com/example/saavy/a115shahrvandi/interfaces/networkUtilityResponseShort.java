/*
 * Single-method String callback whose distinct method name lets one class also implement
 * networkUtilityResponse.
 */
package com.example.saavy.a115shahrvandi.interfaces;

public interface networkUtilityResponseShort {
    void shortProcessFinish(String output);
}
