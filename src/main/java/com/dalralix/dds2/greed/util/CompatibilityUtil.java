package com.dalralix.dds2.greed.util;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Probes what the login dialog in use supports, as it may come from another release than the
 * platform.
 */
public final class CompatibilityUtil {

    /**
     * System property listing (comma separated) the platform features the login dialog in use does
     * not support, e.g. "JFOREX_10302".
     */
    public static final String UNSUPPORTED_FEATURES_PROPERTY = "login.dialog.unsupported.features";

    private CompatibilityUtil() {
    }

    /** True when the login dialog has separate views (user/password and PIN/captcha): it offers setView. */
    public static boolean isDialogWithTwoViews(Class<?> loginDialogControllerClass) {
        for (Method method : loginDialogControllerClass.getMethods()) {
            if ("setView".equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    /** True unless the feature is listed in {@value #UNSUPPORTED_FEATURES_PROPERTY}. */
    public static boolean isPlatformCompatibleWithLoginDialog(String feature) {
        String unsupported = System.getProperty(UNSUPPORTED_FEATURES_PROPERTY, "");
        return Arrays.stream(unsupported.split(",")).map(String::trim).noneMatch(feature::equalsIgnoreCase);
    }
}
