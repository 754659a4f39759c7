package com.dalralix.login.util;

/**
 * Which environments take remember-me sign-ins: those in the system property
 * {@value #ENVIRONMENTS_PROPERTY} (comma separated), by default the demo and live environments.
 */
public class RememberMeMigrationHelper {

    public static final String ENVIRONMENTS_PROPERTY = "login.rememberme.environments";
    private static final String DEFAULT_ENVIRONMENTS = "DEMO,DEMO_3,LIVE,LIVE_3";

    public static boolean isRememberMeSupported(String environment) {
        if (environment == null) {
            return false;
        }
        String environments = System.getProperty(ENVIRONMENTS_PROPERTY, DEFAULT_ENVIRONMENTS);
        for (String e : environments.split(",")) {
            if (e.trim().equalsIgnoreCase(environment.trim())) {
                return true;
            }
        }
        return false;
    }
}
