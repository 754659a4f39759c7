/*
 * A full-screen action that toggles through FullScreenOSXAdapter instead of the window's own
 * method. Afterwards it brings the window's stored full-screen flag in line with the new state.
 * registerForFullScreenEvents also goes through the adapter to enable native full screen on a
 * window.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.gui.component.menu.osx.FullScreenOSXAdapter;
import com.dalralix.ui.components.IFullScreenable;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullScreenActionOSX extends FullScreenAction {

    private static final Logger LOGGER         = LoggerFactory.getLogger(FullScreenActionOSX.class);
    @Override
    public void actionPerformed(final ActionEvent e) {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        toggleFullScreen(window);
    }

    @Override
    public void toggleFullScreen(Window window) {
        if(!(window instanceof IFullScreenable)) {
            return;
        }
        // Windows that are not IFullScreenable already returned above, so the cast below cannot
        // fail.
        boolean result = FullScreenOSXAdapter.toggleFullScreen(window);
        if (result) { // update the state only when the toggle succeeded
            IFullScreenable fullScreenable = (IFullScreenable) window;
            // Flips the current flag instead of setting a fixed value, so each successful adapter
            // toggle must be matched by exactly one flip here.
            fullScreenable.setFullScreenedSilently(!fullScreenable.isFullScreened());
        }
    }

    @Override
    public void registerForFullScreenEvents(Window window) {
        try {
            FullScreenOSXAdapter.setFullScreedEnable(window);
        } catch (Exception exc) {
            // Adapter errors are logged and not rethrown, so the caller carries on.
            LOGGER.error("Error while loading the OSXAdapter", exc);
        }
    }

}
