package com.dalralix.dds2.greed.gui.storage.utils;

import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;

import java.awt.Dimension;
import java.awt.event.ActionListener;

/**
 * Makes the small controls of the remote storage screens.
 */
public final class ComponentFactory {

    /** Side of a small icon button. */
    private static final int SMALL_BUTTON_SIZE = 22;

    private ComponentFactory() {
    }

    /**
     * A small borderless button showing only an icon (with hover), its text key as tooltip.
     *
     * @param toolTipKey localization key of the tooltip
     * @param iconName icon resource name, e.g. "jstore/refresh.png"
     * @param listener run on click, may be null
     */
    public static AbstractCommonButton createSmallButton(String toolTipKey, String iconName, ActionListener listener) {
        CommonTransparentButton button = new CommonTransparentButton();
        button.setAdjustWidth(false);
        button.setBorderPainted(false);
        button.setResizableIcon(iconName, true);
        button.setToolTipKey(toolTipKey);
        button.setAllSizes(new Dimension(SMALL_BUTTON_SIZE, SMALL_BUTTON_SIZE));
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }
}
