package com.example.saavy.a115shahrvandi.Utilities;

/**
 * Enum of network actions
 */
public enum Action {
    Create,
    Read,
    Update,
    Delete,
    Request,
    Replay,
    Response,
}
