/*
 * One callback per kind of widget event; WidgetEventManager calls them on the firing thread, and
 * WidgetEventAdapter gives empty bodies for each.
 */
package com.dalralix.dds2.greed.service.handler.widget;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;

/**
 * Told of the life of the platform's widgets.
 */
public interface IWidgetEventListener {

    void onWidgetCreated(IWidget widget);

    void onWidgetChanged(IWidget widget);

    void onWidgetSelected(IWidget widget);

    void onWidgetGroupChanged(IWidget widget);

    void onWidgetClosed(IWidget widget);

    void onWidgetDisposed(IWidget widget);
}
