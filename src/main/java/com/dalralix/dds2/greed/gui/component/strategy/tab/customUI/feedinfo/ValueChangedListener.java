package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

/**
 * Told the text of the feed descriptor after each valid change in the descriptor panel.
 */
interface ValueChangedListener {

    void onChanged(String newValue);
}
