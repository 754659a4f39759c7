package com.dalralix.dds2.greed.gui;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds2.greed.util.DesktopApi;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform-wide GUI helpers and constants: the platform's names, opening web pages, number
 * constants and price text helpers.
 */
public final class GuiUtilsAndConstants {

    private static final Logger LOGGER = LoggerFactory.getLogger(GuiUtilsAndConstants.class);

    /** Short platform name for dialog titles (system property "wlabel.shortName"). */
    public static final String LABEL_SHORT_NAME = System.getProperty("wlabel.shortName", "Dalralix");
    /** Full platform name for texts (system property "wlabel.longName"). */
    public static final String LABEL_LONG_NAME = System.getProperty("wlabel.longName", "Dalralix Trading Platform");
    /** The broker's phone number shown in trading alerts (system property "wlabel.phone"). */
    public static final String LABEL_PHONE = System.getProperty("wlabel.phone", "");

    public static final BigDecimal ONE = BigDecimal.ONE;
    public static final BigDecimal TEN = BigDecimal.TEN;
    public static final BigDecimal ONE_MILLION = BigDecimal.valueOf(1_000_000L);

    /** The image of the start-up splash. */
    public static final Icon PLATFPORM_SPLASH = ImageFactory.getIcon("platform_splash.png");
    /** The platform's logo for dialogs. */
    public static final Icon PLATFPORM_LOGO = ImageFactory.getIcon("platform_logo.png");

    private GuiUtilsAndConstants() {
    }

    /**
     * The platform name the sign-in server gave ("wlabel.platformName"), else the short name.
     */
    public static String getPlatformName() {
        String name = GreedContext.getStringProperty("wlabel.platformName");
        return name == null || name.isEmpty() ? LABEL_SHORT_NAME : name;
    }

    /**
     * Opens the page in the system browser; a failure is logged.
     */
    public static void openURL(String url) {
        if (url == null || url.trim().isEmpty()) {
            LOGGER.warn("No URL to open");
            return;
        }
        try {
            openURI(new URI(url.trim()));
        } catch (Exception e) {
            LOGGER.error("Cannot open " + url + ": " + e.getMessage(), e);
        }
    }

    public static void openURL(URL url) {
        if (url == null) {
            LOGGER.warn("No URL to open");
            return;
        }
        try {
            openURI(url.toURI());
        } catch (Exception e) {
            LOGGER.error("Cannot open " + url + ": " + e.getMessage(), e);
        }
    }

    /** Opens the address (a web page or a local file) in the system browser; a failure is logged. */
    public static void openURL(URI uri) {
        if (uri == null) {
            LOGGER.warn("No URL to open");
            return;
        }
        try {
            openURI(uri);
        } catch (Exception e) {
            LOGGER.error("Cannot open " + uri + ": " + e.getMessage(), e);
        }
    }

    /** The desktop's browser, else the system's opener command (as the login dialog opens its pages). */
    private static void openURI(URI uri) throws java.io.IOException {
        if (!DesktopApi.browse(uri.toString(), true)) {
            throw new java.io.IOException("No browser available");
        }
    }

    /**
     * Opens the page whose address is the platform property of that name.
     */
    public static void openUrlByPropertyName(String propertyName) {
        String url = GreedContext.getStringProperty(propertyName);
        if (url == null || url.isEmpty()) {
            LOGGER.warn("Property " + propertyName + " holds no URL");
            return;
        }
        openURL(url);
    }

    /**
     * The address of the visual strategy builder (platform property "visual.platform.url").
     */
    public static String getVisualJForexURL() {
        return GreedContext.getStringProperty("visual.platform.url");
    }

    /**
     * Logs, with the caller's stack, code that touches Swing off the event thread.
     */
    public static void ensureEventDispatchThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            LOGGER.error("Called outside the event dispatch thread", new IllegalStateException(Thread.currentThread().getName()));
        }
    }

    /**
     * Half the width and half the height of the main screen: the default size of a new window.
     */
    public static Dimension getOneQuarterOfDisplayDimension() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Dimension(640, 480);
        }
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
        return new Dimension(screen.width / 2, screen.height / 2);
    }

    /**
     * The price distance of a slippage given in pips, e.g. 5 pips of EUR/USD give 0.0005. Null
     * when the slippage or instrument is missing.
     */
    public static BigDecimal getSlippageAmount(BigDecimal slippageInPips, String instrumentName) {
        Instrument instrument = instrumentName == null ? null : Instrument.fromString(instrumentName);
        if (slippageInPips == null || instrument == null) {
            return null;
        }
        return slippageInPips.multiply(BigDecimal.valueOf(instrument.getPipValue()));
    }

    /**
     * Splits a price for drawing with big pips: {text before the pips, the two pip digits, both
     * together, the pipette digits after them}. E.g. 1.23456 with pip scale 4 gives {"1.23", "45",
     * "1.2345", "6"}.
     */
    public static String[] splitPriceForRendering(BigDecimal price, int pipScale) {
        String text = price.setScale(Math.max(price.scale(), pipScale), RoundingMode.HALF_EVEN).toPlainString();
        int point = text.indexOf('.');
        int pipsEnd = point < 0 ? text.length() : Math.min(text.length(), point + 1 + pipScale);
        int pipsStart = pipsEnd;
        for (int digits = 0; pipsStart > 0 && digits < 2; ) {
            pipsStart--;
            if (Character.isDigit(text.charAt(pipsStart))) {
                digits++;
            }
        }
        String head = text.substring(0, pipsStart);
        String pips = text.substring(pipsStart, pipsEnd);
        return new String[] {head, pips, head + pips, text.substring(pipsEnd)};
    }

    /**
     * The trigger side shown next to a stop price: "ASK ≤" or "BID ≥"; empty for the default.
     */
    public static String getStopDirectionString(StopDirection stopDirection) {
        if (StopDirection.LESS_ASK.equals(stopDirection)) {
            return "ASK \u2264";
        } else if (StopDirection.GREATER_BID.equals(stopDirection)) {
            return "BID \u2265";
        }
        return "";
    }

    /**
     * Writes a line to the log for a position closed by the user.
     */
    public static void logClosePosition(OrderGroupMessage orderGroup, BigDecimal price) {
        LOGGER.info("Closing position " + orderGroup + " at " + price);
    }
}
