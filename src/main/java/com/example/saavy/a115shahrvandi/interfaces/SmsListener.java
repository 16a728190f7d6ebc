/*
 * Single-method callback that hands its implementer a message's text as a String.
 */
package com.example.saavy.a115shahrvandi.interfaces;

public interface SmsListener {
    public void messageReceived(String messageText);
}
