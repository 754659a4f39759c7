/*
 * Every callback has an empty body, so a subclass that overrides only, say, onWidgetClosed still
 * meets the interface and ignores the other five events.
 */
package com.dalralix.dds2.greed.service.handler.widget;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;

/**
 * An {@link IWidgetEventListener} that ignores every event; subclasses override what they need.
 */
public class WidgetEventAdapter implements IWidgetEventListener {

    @Override
    public void onWidgetCreated(IWidget widget) {
    }

    @Override
    public void onWidgetChanged(IWidget widget) {
    }

    @Override
    public void onWidgetSelected(IWidget widget) {
    }

    @Override
    public void onWidgetGroupChanged(IWidget widget) {
    }

    @Override
    public void onWidgetClosed(IWidget widget) {
    }

    @Override
    public void onWidgetDisposed(IWidget widget) {
    }
}
