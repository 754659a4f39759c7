/*
 * Lists the kinds of performers whose hotkey maps are kept apart.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

public enum HotkeyPerformerType {

    WINDOW,
    WIDGET,
    CHART_WIDGET,
    EDITOR_WIDGET,
    MARKET_OVERVIEW_WIDGET;
}
