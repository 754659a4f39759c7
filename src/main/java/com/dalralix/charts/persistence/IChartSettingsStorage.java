package com.dalralix.charts.persistence;

/**
 * The settings the charts read from the platform: which chart was active last, and the modifier
 * keys that turn a mouse wheel turn into a zoom or a scroll.
 */
public interface IChartSettingsStorage {

    /** Id of the chart the user worked with last; -1 when there is none. */
    int getLastActiveChartPanelId();

    void setLastActiveChartPanelId(int chartPanelId);

    /**
     * The modifier keys of the mouse wheel hotkey, as {@link java.awt.event.InputEvent#getModifiers()}
     * gives them (the old style masks); -1 when the hotkey is not set.
     */
    int getMouseWheelHotkeyForConverted(String hotkeyName);
}
