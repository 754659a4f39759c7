/*
 * Holds one hotkey's data: a localization key for its name, a current and a default value, a
 * display string and an editable flag. The constructor that is chosen fixes whether the value is a
 * KeyStroke or a mouse-wheel mask, and only the matching pair of fields is meaningful afterwards.
 * Every setter refreshes stringValue, so the renderer and the popup can read it without converting
 * anything.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import javax.swing.KeyStroke;

public class HotkeysSettingsTreeBean {

    private String name;
    /**
     * Chooses which pair is compared: stroke with defaultStroke when false, mouseWheelMask with
     * defaultMouseWheelMask when true.
     */
    private final boolean mouseWheelFlag;
    private KeyStroke stroke;
    private final KeyStroke defaultStroke;
    private int mouseWheelMask;
    private final int defaultMouseWheelMask;
    private String stringValue;
    private boolean editable;

    /**
     * Keyboard hotkey constructor
     * @param name hotkey name (to localize)
     * @param stroke current hotkey
     * @param defaultStroke default hotkey
     * @param editable is hotkey editable
     */
    public HotkeysSettingsTreeBean(String name, KeyStroke stroke, KeyStroke defaultStroke, boolean editable) {
        this.name = name;
        this.stroke = stroke;
        this.defaultStroke = defaultStroke;
        this.stringValue = GuiUtils.keyStrokeToString(stroke);
        this.editable = editable;
        this.mouseWheelFlag = false;

        // -1 marks both masks as unused for keyboard hotkeys; the popup treats a default mask of
        // -1 as "no default".
        this.defaultMouseWheelMask = -1;
        this.mouseWheelMask = -1;
    }

    /**
     * Mouse wheel hotkey constructor
     * @param name hotkey name (to localize)
     * @param mask current hotkey
     * @param defaultMask default hotkey
     * @param editable is hotkey editable
     */
    public HotkeysSettingsTreeBean(String name, int mask, int defaultMask, boolean editable) {
        this.name = name;
        this.mouseWheelMask = mask;
        this.defaultMouseWheelMask = defaultMask;
        this.stringValue = GuiUtils.mouseWheelMaskToString(mask, "Mouse wheel scroll");
        this.editable = editable;
        this.mouseWheelFlag = true;

        // A mouse-wheel bean never has a default stroke, and its current stroke is also left null.
        this.defaultStroke = null;
    }


    public String getName() {
        return name;
    }

    public KeyStroke getStroke() {
        return stroke;
    }

    public KeyStroke getDefaultStroke() {
        return defaultStroke;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStroke(KeyStroke stroke) {
        this.stroke = stroke;
        stringValue = GuiUtils.keyStrokeToString(stroke);
    }

    /**
     * Clearing stroke lets the displayed text and the stroke differ; after this call a keyboard
     * node counts as default only when its default stroke is null too.
     */
    public void setStringValue(String stringValue) {
        stroke = null;
        this.stringValue = stringValue;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMouseWheelFlag() {
        return mouseWheelFlag;
    }

    public int getMouseWheelMask() {
        return mouseWheelMask;
    }

    public void setMouseWheelMask(int mouseWheelMask) {
        this.mouseWheelMask = mouseWheelMask;
        this.stringValue = GuiUtils.mouseWheelMaskToString(mouseWheelMask, "Mouse wheel scroll");
    }

    public int getDefaultMouseWheelMask() {
        return defaultMouseWheelMask;
    }

    /**
     * Combines the localized name and the current display value with " # " between them.
     */
    @Override
    public String toString() {
        return LocalizationManager.getText(name) + " # " + stringValue;
    }
}
