package com.dalralix.login.utils;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens web pages from the login dialog. A dialog started by Java Web Start asks the JNLP basic
 * service first; otherwise, and when that is not there, the desktop browser is used, then the
 * system's opener command.
 */
public class DesktopApi {

    private static final Logger LOGGER = LoggerFactory.getLogger(DesktopApi.class);

    public static boolean browse(String url, boolean standAlone) {
        try {
            URI uri = new URI(url);
            if (!standAlone && browseThroughJnlp(uri.toURL())) {
                return true;
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
                return true;
            }
            String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
            String[] command = os.contains("win") ? new String[] {"rundll32", "url.dll,FileProtocolHandler", url}
                    : os.contains("mac") ? new String[] {"open", url} : new String[] {"xdg-open", url};
            new ProcessBuilder(command).start();
            return true;
        } catch (Exception e) {
            LOGGER.error("Cannot open " + url + ": " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * The JNLP API exists only under Java Web Start, so it is looked up by name.
     */
    private static boolean browseThroughJnlp(URL url) {
        try {
            Class<?> serviceManager = Class.forName("javax.jnlp.ServiceManager");
            Object basicService = serviceManager.getMethod("lookup", String.class).invoke(null, "javax.jnlp.BasicService");
            return (Boolean) basicService.getClass().getMethod("showDocument", URL.class).invoke(basicService, url);
        } catch (Exception e) {
            LOGGER.debug("No JNLP basic service: " + e);
            return false;
        }
    }
}
