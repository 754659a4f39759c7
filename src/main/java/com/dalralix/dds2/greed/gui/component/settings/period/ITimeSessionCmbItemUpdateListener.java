package com.dalralix.dds2.greed.gui.component.settings.period;

import com.dalralix.api.Period;

import java.util.List;

/**
 * Told by {@link com.dalralix.dds2.greed.gui.settings.TimeSessionChangeListener} after it refilled a
 * period combo box: the periods now offered and the index selected among them.
 */
public interface ITimeSessionCmbItemUpdateListener {

    void updateListSelectionForTimeSessionCmb(List<Period> periods, int selectedIndex);
}
