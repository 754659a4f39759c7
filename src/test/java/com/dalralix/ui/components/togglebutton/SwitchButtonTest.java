/*
 * Checks the preferred height of a SwitchButton after the shared theme manager switches to 150
 * percent zoom.
 */
package com.dalralix.ui.components.togglebutton;

import static org.junit.Assert.assertEquals;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The switch's size under the zoom modes.
 */
public class SwitchButtonTest {

    private final IAppearanceThemeManager manager = UICoreServiceProvider.getAppearanceThemeManager();

    /**
     * The zoom mode lives in the shared manager, so each test resets it to standard for the tests
     * that follow.
     */
    @After
    public void backToStandardZoom() throws Exception {
        SwingUtilities.invokeAndWait(() -> manager.changeZoomMode(IAppearanceThemeManager.ZoomMode.STANDARD));
    }

    @Test
    public void zoomScalesTheDefaultHeight() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SwitchButton button = new SwitchButton("button.ok", "button.cancel");

            manager.changeZoomMode(IAppearanceThemeManager.ZoomMode.LARGE_150);
            // Applies the manager's new mode to the already built button before its size is read.
            button.applyZoomMode();
            assertEquals(33, button.getPreferredSize().height);
        });
    }
}
