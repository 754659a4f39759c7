package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.util.OperatingSystemType;

import java.awt.Window;

/**
 * Hands out the full-screen actions for this operating system: on macOS the variants that use
 * the native full-screen mode, elsewhere the plain ones. One instance of each is shared.
 */
public final class FullScreenActionProvider {

    private static FullScreenAction fullScreenAction;
    private static FullScreenWidgetAction fullScreenWidgetAction;

    private FullScreenActionProvider() {
    }

    /** The action toggling the focused (or a given) window; the type names the window kind. */
    public static synchronized <W extends Window> FullScreenAction provideFullScreenAction() {
        if (fullScreenAction == null) {
            fullScreenAction = OperatingSystemType.MACOSX ? new FullScreenActionOSX() : new FullScreenAction();
        }
        return fullScreenAction;
    }

    /** The action toggling the active widget full screen, or the focused window when it can't. */
    public static synchronized FullScreenWidgetAction provideFullScreenWidgetAction() {
        if (fullScreenWidgetAction == null) {
            fullScreenWidgetAction = OperatingSystemType.MACOSX ? new FullScreenWidgetActionOSX() : new FullScreenWidgetAction();
        }
        return fullScreenWidgetAction;
    }
}
