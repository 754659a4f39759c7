/*
 * Toggles full screen for the active widget if it supports it, by sending the widget's UUID to the
 * frames controller. Otherwise it toggles the focused window, as FullScreenAction does. It extends
 * AbstractAction directly, not FullScreenAction.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.ui.components.IFullScreenable;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FullScreenWidgetAction extends AbstractAction {

    @Override
    public void actionPerformed(final ActionEvent e) {
        IWidget activeWidget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();
        if(activeWidget != null && activeWidget.supportsFullScreen()) {
            // The frames controller does the toggle; the widget is identified only by its UUID.
            GreedContext.getFramesController().toggleWidgetFullscreen(GreedContext.getWidgetSelectionListener().getCurrentActiveWidget().getUUID());
        } else {
            Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            toggleFullScreen(window);
        }
    }

    /**
     * A null window or one that is not IFullScreenable fails the instanceof test and is skipped.
     */
    public void toggleFullScreen(Window window) {
        if (window instanceof IFullScreenable) {
            ((IFullScreenable)window).toggleFullScreen();
        }
    }
    
}
