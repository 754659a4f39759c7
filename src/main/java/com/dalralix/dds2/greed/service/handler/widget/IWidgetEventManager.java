/*
 * Each listener callback has a matching fire method that passes the widget on; WidgetEventManager
 * implements it and ignores null or repeated listeners on add.
 */
package com.dalralix.dds2.greed.service.handler.widget;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;

/**
 * Hands widget events to the registered listeners.
 */
public interface IWidgetEventManager {

    void addWidgetEventListener(IWidgetEventListener listener);

    void removeWidgetEventListener(IWidgetEventListener listener);

    void fireWidgetCreatedEvent(IWidget widget);

    void fireWidgetChangedEvent(IWidget widget);

    void fireWidgetSelectedEvent(IWidget widget);

    void fireWidgetGroupChangedEvent(IWidget widget);

    void fireWidgetClosedEvent(IWidget widget);

    void fireWidgetDisposedEvent(IWidget widget);
}
