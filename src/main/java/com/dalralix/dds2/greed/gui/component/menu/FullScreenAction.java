/*
 * Toggles full screen on the window that has keyboard focus, but only if that window implements
 * IFullScreenable; any other window, or no focused window, is ignored.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.ui.components.IFullScreenable;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FullScreenAction extends AbstractAction {

    @Override
    public void actionPerformed(final ActionEvent e) {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        toggleFullScreen(window);
    }

    public void toggleFullScreen(Window window) {
        if (window instanceof IFullScreenable) {
            ((IFullScreenable)window).toggleFullScreen();
        }
    }

    /**
     * An empty hook in this base action; FullScreenActionOSX overrides it to enable the window
     * through its native adapter.
     */
    public void registerForFullScreenEvents(Window window) {

    }

    

}
