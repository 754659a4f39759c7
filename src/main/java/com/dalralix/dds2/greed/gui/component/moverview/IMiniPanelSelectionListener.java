/*
 * Callback invoked with the mini panel that has just been selected.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

public interface IMiniPanelSelectionListener {
    void miniPanelSelected(MiniPanel miniPanel);
}
