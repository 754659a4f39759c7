package com.dalralix.dds2.greed.gui;

import com.dalralix.api.IChartObject;

import java.awt.Color;
import java.util.prefs.Preferences;

/**
 * Chart object with the extra state the chart UI works with: a global flag, edit mode, a text
 * colour, an owning indicator id and persistence to preferences.
 */
public interface IChartObjectCommon extends IChartObject {

    // Note: it is possible to have chart object with state isGlobal == true
    // and id == 0. While id == 0 for local objects too.
    public boolean isGlobal();

    /**
     * The object under edit mode (being created or properties being edited right now)
     * may be removed on chart toolbar location changes or instrument/period changes.
     *
     * @return true if edit mode involves non persistable objects
     */
    public boolean isUnderEdit();

    /**
     * Colour in which the object's text is drawn.
     */
    public Color getTextColor();

    /**
     * Set indicator id.
     * @param indicatorId indicator id
     */
    public void setIndicatorId(int indicatorId);

    /**
     * Writes the object's state into the given preferences node, and the flag selects whether
     * system data is written as well. Keep the keys in step with loadPreferences so a saved object
     * can be restored.
     */
    public void savePreferences(Preferences p, boolean saveSystemData);

    /**
     * Reads state back from a node written by savePreferences. The boolean keeps the name
     * saveSystemData, matching the parameter of the save call.
     */
    public void loadPreferences(Preferences p, boolean saveSystemData);
}
