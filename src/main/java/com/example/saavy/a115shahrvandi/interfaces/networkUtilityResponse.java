/*
 * Single-method callback interface that passes one String output to its implementer.
 */
package com.example.saavy.a115shahrvandi.interfaces;

public interface networkUtilityResponse {
    void processFinish(String output);
}
