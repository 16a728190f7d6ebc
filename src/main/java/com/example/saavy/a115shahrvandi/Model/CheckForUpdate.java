/*
 * Holds one version string, read and written through its getter and setter.
 */
package com.example.saavy.a115shahrvandi.Model;

public class CheckForUpdate {
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
