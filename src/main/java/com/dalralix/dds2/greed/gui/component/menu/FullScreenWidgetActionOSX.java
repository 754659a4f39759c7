/*
 * Makes the same widget-first choice as FullScreenWidgetAction, but a window toggle goes through
 * FullScreenOSXAdapter. When the adapter reports success, it flips the window's stored full-screen
 * flag to match. actionPerformed repeats the parent's logic unchanged, so the difference lies in
 * toggleFullScreen.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.menu.osx.FullScreenOSXAdapter;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.ui.components.IFullScreenable;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class FullScreenWidgetActionOSX extends FullScreenWidgetAction {

    @Override
    public void actionPerformed(final ActionEvent e) {
        IWidget activeWidget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();
        if (activeWidget != null && activeWidget.supportsFullScreen()) {
            GreedContext.getFramesController().toggleWidgetFullscreen(
                    GreedContext.getWidgetSelectionListener().getCurrentActiveWidget().getUUID());
        } else {
            Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            toggleFullScreen(window);
        }
    }
    
    @Override
    public void toggleFullScreen(Window window) {
        if(!(window instanceof IFullScreenable)) {
            return;
        }
        // Windows that fail the instanceof test have already returned, so the later cast holds.
        boolean result = FullScreenOSXAdapter.toggleFullScreen(window);
        // If the adapter reports failure, the stored flag is left as it was, so it keeps matching
        // the window's actual state.
        if (result) { // update the state only when the toggle succeeded
            IFullScreenable fullScreenable = (IFullScreenable) window;
            fullScreenable.setFullScreenedSilently(!fullScreenable.isFullScreened());
        }
    }
    
}
