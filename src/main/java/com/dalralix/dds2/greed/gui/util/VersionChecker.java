package com.dalralix.dds2.greed.gui.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dmanager.downloader.CompressionFormatName;
import com.dalralix.dmanager.downloader.Downloader;
import com.dalralix.dmanager.jnlp.IJNLPDocument;
import com.dalralix.dmanager.jnlp.MainJNLPDocumentFactory;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the user when a newer platform version is released: on request (Help › Check for updates)
 * and every few hours in the background. The released version is the one the platform's start file
 * (JNLP) for the account's environment names; the same files the stand-alone updater reads.
 */
public final class VersionChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionChecker.class);

    /** Same properties and defaults as the stand-alone updater's. */
    private static final String DEMO_JNLP_URL_PROPERTY = "dmanager.demoJnlpUrl";
    private static final String LIVE_JNLP_URL_PROPERTY = "dmanager.liveJnlpUrl";
    private static final String DEMO_JNLP_URL = "https://updates.example/platform/demo_3/jforex_3.jnlp";
    private static final String LIVE_JNLP_URL = "https://updates.example/platform/live_3/jforex_3.jnlp";

    private static final long CHECK_PERIOD = TimeUnit.HOURS.toMillis(4);

    private static final AtomicBoolean PERIODICAL_CHECK_STARTED = new AtomicBoolean();
    /** The newest version the background check told about, so it is told once. */
    private static volatile String announcedVersion;

    private VersionChecker() {
    }

    /**
     * Starts checking in the background every few hours; later calls do nothing. Only a newer
     * version is reported, each one once.
     */
    public static void startPeriodicalCheck() {
        if (!PERIODICAL_CHECK_STARTED.compareAndSet(false, true)) {
            return;
        }
        Timer timer = new Timer("Platform version check", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check(false);
            }
        }, CHECK_PERIOD, CHECK_PERIOD);
    }

    /**
     * Checks now and tells the user the result, whether a newer version, none, or a failed check.
     * Blocks while the start file is downloaded, so it is run off the event thread.
     */
    public static void checkVersion() {
        check(true);
    }

    private static void check(boolean userAsked) {
        String current = GreedContext.getPlatformVersion();
        String released;
        try {
            released = loadReleasedVersion();
        } catch (Exception e) {
            LOGGER.warn("Platform version check failed: " + e.getMessage(), e);
            if (userAsked) {
                show(false, LocalizationManager.getText("joption.pane.version.check.failed"));
            }
            return;
        }
        LOGGER.info("Platform version " + current + ", released " + released);
        if (released != null && VersionComparator.INSTANCE.compare(released, current) > 0) {
            if (userAsked || !released.equals(announcedVersion)) {
                announcedVersion = released;
                show(true, LocalizationManager.getTextWithArguments("joption.pane.new.version.available", released, current));
            }
        } else if (userAsked) {
            show(true, LocalizationManager.getTextWithArguments("joption.pane.version.up.to.date", current));
        }
    }

    private static String loadReleasedVersion() throws Exception {
        String url = GreedContext.isLive() ? System.getProperty(LIVE_JNLP_URL_PROPERTY, LIVE_JNLP_URL)
                : System.getProperty(DEMO_JNLP_URL_PROPERTY, DEMO_JNLP_URL);
        MainJNLPDocumentFactory factory = new MainJNLPDocumentFactory(new Downloader(List.of(CompressionFormatName.IDENTITY)), true);
        IJNLPDocument document = factory.createJNLPDocument(url);
        document.loadMainJnlp();
        return document.getPlatformVersion();
    }

    private static void show(boolean information, String message) {
        SwingUtilities.invokeLater(() -> {
            if (information) {
                CommonOptionPane.showInformationMessage(GreedContext.get(GreedContext.CLIENT_GUI), message);
            } else {
                CommonOptionPane.showErrorMessage(GreedContext.get(GreedContext.CLIENT_GUI), message);
            }
        });
    }
}
