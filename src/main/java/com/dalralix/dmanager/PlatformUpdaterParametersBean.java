/*
 * Holds one JNLP URL and the platform version currently in use, both trimmed of surrounding
 * whitespace on construction. The constructor accepts anything, including null; validate()
 * enforces presence and must be called separately.
 */
package com.dalralix.dmanager;

public class PlatformUpdaterParametersBean {

    private String jnlpUrl;
    private String currentPlatformVersion;

    public PlatformUpdaterParametersBean(String jnlpUrl, String currentPlatformVersion) {
        this.jnlpUrl = jnlpUrl;
        this.currentPlatformVersion = currentPlatformVersion;
        if (this.jnlpUrl != null) {
            this.jnlpUrl = this.jnlpUrl.trim();
        }
        if (this.currentPlatformVersion != null) {
            this.currentPlatformVersion = this.currentPlatformVersion.trim();
        }
    }

    public String getJnlpUrl() {
        return jnlpUrl;
    }

    public String getCurrentPlatformVersion() {
        return currentPlatformVersion;
    }

    public void validate() {
        // Runs on the trimmed values, so a URL of "   " has become empty and is rejected here.
        if (jnlpUrl == null || jnlpUrl.isEmpty()) {
            throw new IllegalStateException("The jnlp url is absent");
        }
        if (currentPlatformVersion == null || currentPlatformVersion.isEmpty()) {
            throw new IllegalStateException("The current platform version is absent");
        }
    }

}
