package com.dalralix.login.utils;

import java.awt.Desktop;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens web pages from the login dialog. The stand-alone dialog uses the desktop browser first;
 * otherwise, and when that fails, the platform's DesktopApi tries the system openers and then Java
 * Web Start.
 */
public class DesktopApi {

    private static final Logger LOGGER = LoggerFactory.getLogger(DesktopApi.class);

    public static boolean browse(String url, boolean standAlone) {
        try {
            URI uri = new URI(url);
            if (standAlone && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
                return true;
            }
            return com.dalralix.dds2.greed.util.DesktopApi.browse(uri);
        } catch (Exception e) {
            LOGGER.error("Cannot open " + url + ": " + e.getMessage(), e);
            return false;
        }
    }
}
