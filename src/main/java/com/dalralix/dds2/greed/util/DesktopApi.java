package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.ui.swing.UIContext;
import com.dalralix.util.OperatingSystemType;

import java.awt.Desktop;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a cross platform desktop api for opening default web browser to 
 * open form web content. 
 */
public class DesktopApi {

    private static final Logger LOGGER = LoggerFactory.getLogger(
        DesktopApi.class);

    /**
     * Opens web browser with uri spec. Same method as 
     * {@link #browse(URI)} with string form {@link URI#toString()}.
     * 
     * @param uriSpec String form of {@link URI#toString()}
     * @return true if this plugin opened web browser with web content 
     * successfully, false otherwise
     */
    public static boolean browse(String uriSpec) {
        // Declared outside the try so the catch can log it; it stays null when the string cannot
        // be parsed as a URI.
        URI uri = null;
        try {
            uri = new URI(uriSpec);
            return browse(uri);
        } catch (Exception ex) {
            // Parse failures and any exception from the URI overload end here, and the method then
            // returns false.
            LOGGER.error("Error opening URI: " + uri, ex);
        }

        return false;
    }

    /**
     * Opens web browser with uri spec for the login dialog. A dialog started on its own (not by
     * Java Web Start) skips the JNLP service and uses the desktop browser, then the command line.
     *
     * @param uriSpec String form of {@link URI#toString()}
     * @param standAlone whether the dialog was started on its own
     * @return true if the web browser was opened, false otherwise
     */
    public static boolean browse(String uriSpec, boolean standAlone) {
        if (!standAlone) {
            return browse(uriSpec);
        }
        try {
            return browseDesktop(new URI(uriSpec)) || openSystemSpecific(uriSpec);
        } catch (Exception ex) {
            LOGGER.error("Error opening URI: " + uriSpec, ex);
            return false;
        }
    }

    /**
     * Opens web browser with url. Same method as 
     * {@link #browse(URI)} with uri form {@link URL#toURI()}.
     * 
     * @param url {@link URL} to open
     * @return true if this plugin opened web browser with web content 
     * successfully, false otherwise
     */
    public static boolean browse(URL url) {
        // Kept outside the try for logging; it stays null when toURI() rejects the URL.
        URI uri = null;
        try {
            uri = url.toURI();
            return browse(uri);
        } catch (Exception ex) {
            LOGGER.error("Error opening URI: " + uri, ex);
        }

        return false;
    }

    /**
     * Opens web browser for uri. First the Desktop API is tried, see
     * {@link #browseDesktop(URI)}. 
     * If that fails in a standalone installation, the command line depending
     * on Operating System is used, see {@link #openSystemSpecific(String)}.
     * Otherwise java web start command BasicService.showDocument() is tried
     * first, see {@link #showDocument(URI)}, and then the command line.
     * 
     * @param uri {@link URI} to open into web browser
     * @return true if this plugin opened web browser with web content 
     * successfully, false otherwise
     */
    public static boolean browse(URI uri) {

        // The Desktop API is tried first in every environment; the other routes run only when it
        // fails.
        if (browseDesktop(uri)) {
            LOGGER.debug("Using Desktop.getDesktop().browse() successful.");
            return true;
        }

        // Standalone installations skip the JNLP service and go straight to the operating system
        // command.
        if (PlatformServiceProvider.getInstance().
                isStandaloneInstallation()) {
            if (openSystemSpecific(uri.toString())) {
                LOGGER.debug("Using System specific command to open web browser successful.");
                return true;
            }
        } else {
            // Outside a standalone installation, BasicService is tried before the command line,
            // which is the last fallback.
            if (showDocument(uri)) {
                LOGGER.debug("Using BasicService.showDocument() successful.");
                return true;
            }

            if (openSystemSpecific(uri.toString())) {
                LOGGER.debug("Using System specific command to open web browser successful.");
                return true;
            }
        }

        return false;
    }

    /**
     * Opens web browser using {@link Desktop#getDesktop()}. Web browser 
     * content is defined by defined URI.
     * 
     * User specific configuration of default web browser is used.
     *
     * @param uri URI to open in web browser
     * @return true and only if file was opened normally and no exception 
     * occurs while doing this action
     */
    private static boolean browseDesktop(URI uri) {
        LOGGER.debug("Trying to use Desktop.getDesktop().browse() with URI: {}", uri.toString());

        try {
            // Checked first because Desktop.getDesktop() throws when the platform has no Desktop
            // support.
            if (!Desktop.isDesktopSupported()) {
                LOGGER.warn("Platform is not supported Desktop API.");
                return false;
            }

            if (!Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                LOGGER.warn("Desktop.getDesktop().browse() is not supported.");
                return false;
            }

            Desktop.getDesktop().browse(uri);
            return true;
        } catch (Throwable t) {
            LOGGER.error("Error using desktop browse.", t);
            return false;
        }
    }

    /**
     * Use command {@link BasicService#showDocument(URL)} to open URI in 
     * JNLP web start. If IDE is running this method does nothing and a debug
     * logging message occurs.
     * 
     * User specific configuration of default web browser is used.
     *
     * @param uri uri to open in web browser
     * @return true and only if file was opened normally and no exception 
     * occurs while doing this action
     */
    private static boolean showDocument(URI uri) {
        return new JavawsWrapper().showDocument(uri);
    }
    

    /**
     * When desktop API cannot open URI try also in specific OS.
     * 
     * @param what File/URL to open in default browser
     * @return true if opening was successful, false otherwise
     */
    private static boolean openSystemSpecific(String what) {

        // Commands are tried in this order, and the first one that exits with 0 wins. A missing
        // executable fails in runCommand and the next one is tried.
        if (OperatingSystemType.LINUX) {
            if (runCommand("kde-open", what)) {
                return true;
            }
            if (runCommand("gnome-open", what)) {
                return true;
            }
            if (runCommand("xdg-open", what)) {
                return true;
            }
            if (runCommand("sensible-browser", what)) {
                return true;
            }
        } else if (OperatingSystemType.MACOSX) {
            if (runCommand("open", what)) {
                return true;
            }
        } else { // Microsoft Windows presumed
            if (runCommand("explorer", what)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the command with the target as a single argument and no shell, so spaces in the URI are
     * not split. Returns true only when the process exits with 0.
     */
    private static boolean runCommand(String command, String file) {
        List<String> commands = new ArrayList<>();
        commands.add(command);
        commands.add(file);
        LOGGER.debug("Process command: {}", commands);
        // This is assigned only inside the try. The catch returns, so it is always set at the
        // final return.
        int exitValue;
        try {
            ProcessBuilder pb = new ProcessBuilder(commands);
            Process process = pb.start();

            // Blocks the calling thread until the launched command exits.
            exitValue = process.waitFor();
            LOGGER.info("Exit value of Process: {}", exitValue);

            if (exitValue != 0) {
                String osName = System.getProperty("os.name");
                LOGGER.error("Cannot run the command: {}, exit value of process: {}, OS: {}, OS name: {}",
                        command, exitValue, UIContext.getOperatingSystemType(), osName);
            }
        } catch (Exception e) {
            // Thrown when the process cannot start, for example when the executable is not
            // installed. This counts as a failure, so the next command is tried.
            LOGGER.error(e.getMessage() + ". Error running command: " + commands, e);
            return false;
        }
        return exitValue == 0;
    }


    /**
     * {@link DesktopApi} perform showing document outside the desktop API
     * by JNLP web start {@link BasicService}.
     */
    private static class JavawsWrapper {

        public JavawsWrapper() {
            super();
        }

        /**
         * Open URI in web browser when running in JNLP environment.
         * Use "javax.jnlp.BasicService" service and to open web browser with
         * {@link BasicService#showDocument(URL)}.
         * 
         * If is running in IDE environment then method will return false and a debug
         * message to log will occur.
         * 
         * On method start {@link BasicService#isWebBrowserSupported()} is checked, if
         * is false then this method returns false and warning message occurs.
         *
         * @param uri {@link URI} content to open in web browser
         * @return result of showDocument(), false if an exception occurs
         * or web browser is not supported
         */
        public boolean showDocument(URI uri) {
            try {
                // The lookup throws UnavailableServiceException when the application is not
                // running under Java Web Start.
                BasicService basicService = (BasicService) 
                    ServiceManager.lookup("javax.jnlp.BasicService");

                LOGGER.debug("Launching through JNLP. Use \"javax.jnlp.BasicService.showDocument(url)\" to open uri: {}", uri);

                if (!basicService.isWebBrowserSupported()) {
                    LOGGER.warn("BasicService is not supported web browser.");
                    return false;
                }

                // toURL() fails for URIs it cannot turn into a URL. MalformedURLException is
                // logged below, and other exceptions go to the Throwable handler.
                return basicService.showDocument(uri.toURL());

            } catch (UnavailableServiceException e) {
                // No error level is used here because a missing service is expected outside Web
                // Start. The method falls through and returns false.
                LOGGER.debug("Launching through IDE. \"javax.jnlp.BasicService\" unavailable.");
            } catch (MalformedURLException e) {
                LOGGER.error("Unable to show document with spec: " + uri);
            } catch (Throwable t) {
                LOGGER.error("Error using basic service show document.", t);
                return false;
            }

            // Reached after an unavailable service or a malformed URL.
            return false;
        }
    }

}
