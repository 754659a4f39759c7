package com.dalralix.charts.persistence;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.ToIntFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chart settings the platform keeps: the mouse wheel hotkey masks are read from the source
 * given (the platform's settings storage), or from the platform's shipped hotkey defaults; the
 * last active chart is kept for the session.
 */
public class ChartSettingsStorage implements IChartSettingsStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartSettingsStorage.class);
    private static final String DEFAULT_HOTKEYS_RESOURCE = "/res/settings/hotkeys.properties";
    private static final String WHEEL_SUFFIX = ".wheel";

    private final ToIntFunction<String> mouseWheelHotkeyMasks;
    private volatile int lastActiveChartPanelId = -1;

    /** Reads the masks from the shipped hotkey defaults ("&lt;hotkey&gt;.wheel" entries). */
    public ChartSettingsStorage() {
        Properties defaults = new Properties();
        try (InputStream in = ChartSettingsStorage.class.getResourceAsStream(DEFAULT_HOTKEYS_RESOURCE)) {
            if (in != null) {
                defaults.load(in);
            }
        } catch (IOException e) {
            LOGGER.warn("Default hotkeys not read", e);
        }
        this.mouseWheelHotkeyMasks = hotkeyName -> {
            try {
                return Integer.parseInt(defaults.getProperty(hotkeyName + WHEEL_SUFFIX, "-1").trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        };
    }

    /**
     * @param mouseWheelHotkeyMasks the stored mask (extended modifiers) of a mouse wheel hotkey by
     *            its name; -1 when not set
     */
    public ChartSettingsStorage(ToIntFunction<String> mouseWheelHotkeyMasks) {
        this.mouseWheelHotkeyMasks = mouseWheelHotkeyMasks;
    }

    @Override
    public int getLastActiveChartPanelId() {
        return lastActiveChartPanelId;
    }

    @Override
    public void setLastActiveChartPanelId(int chartPanelId) {
        this.lastActiveChartPanelId = chartPanelId;
    }

    /** The stored mask (extended modifiers, e.g. CTRL_DOWN_MASK) turned into the old style one. */
    @Override
    public int getMouseWheelHotkeyForConverted(String hotkeyName) {
        int mask = mouseWheelHotkeyMasks.applyAsInt(hotkeyName);
        return mask < 0 ? -1 : toOldModifiers(mask);
    }

    @SuppressWarnings("deprecation")
    static int toOldModifiers(int extendedMask) {
        int modifiers = 0;
        if ((extendedMask & (InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK)) != 0) {
            modifiers |= InputEvent.SHIFT_MASK;
        }
        if ((extendedMask & (InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK)) != 0) {
            modifiers |= InputEvent.CTRL_MASK;
        }
        if ((extendedMask & (InputEvent.ALT_DOWN_MASK | InputEvent.ALT_MASK)) != 0) {
            modifiers |= InputEvent.ALT_MASK;
        }
        if ((extendedMask & (InputEvent.META_DOWN_MASK | InputEvent.META_MASK)) != 0) {
            modifiers |= InputEvent.META_MASK;
        }
        return modifiers;
    }
}
