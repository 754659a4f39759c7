package com.dalralix.dds2.greed.gui.resizing;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.Dimension;

/**
 * Sizes of the platform's fixed-size controls, scaled by the current zoom mode.
 */
public final class ResizingManager {

    private ResizingManager() {
    }

    /** A control size at 100 % zoom; {@link #getSize()} gives it at the current zoom. */
    public enum ComponentSize {
        SIZE_100X22(100, 22),
        SIZE_110X22(110, 22),
        SIZE_130X22(130, 22),
        SIZE_160X22(160, 22);

        private final int width;
        private final int height;

        ComponentSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Dimension getSize() {
            float ratio = 1f;
            IAppearanceThemeManager manager = UICoreServiceProvider.getAppearanceThemeManager();
            if (manager != null && manager.getCurrentZoomMode() != null) {
                ratio = manager.getCurrentZoomMode().getRatio();
            }
            return new Dimension(Math.round(width * ratio), Math.round(height * ratio));
        }
    }
}
