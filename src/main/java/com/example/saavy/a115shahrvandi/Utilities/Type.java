package com.example.saavy.a115shahrvandi.Utilities;

/**
 * Enum of network message types
 */
public enum Type {
    Login,
    Register,
    Localization,
    Verification
}
