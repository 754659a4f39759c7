package com.dalralix.dds2.greed.gui.docking.listener;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.util.GuiUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * Keeps keyboard focus inside the widget the user clicks: it remembers the last focused component
 * of each widget and, when a press lands on a part of the widget that can't take focus (its
 * background, a label), gives the focus back to that component so the widget's hotkeys work.
 */
public class FocusAWTListener implements AWTEventListener {

    private final Map<IWidget, Component> lastFocusOwners = new WeakHashMap<>();

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event.getID() == FocusEvent.FOCUS_GAINED) {
            Component component = ((FocusEvent) event).getComponent();
            IWidget widget = GuiUtils.getWidgetForComponent(component);
            if (widget != null) {
                lastFocusOwners.put(widget, component);
            }
        } else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            MouseEvent mouseEvent = (MouseEvent) event;
            Component pressed = mouseEvent.getComponent();
            if (pressed == null || pressed.isFocusable() && pressed.isEnabled()) {
                return;
            }
            IWidget widget = GuiUtils.getWidgetForComponent(pressed);
            Component last = widget == null ? null : lastFocusOwners.get(widget);
            if (last != null && last.isShowing() && SwingUtilities.isDescendingFrom(last, widget.getComponent())) {
                last.requestFocusInWindow();
            }
        }
    }
}
