/*
 * Frame counterpart of the platform dialog. It sets the platform icon when one is defined and
 * paints its content pane in the theme's panel background, both at construction and whenever
 * applyNewTheme runs again. applyZoomMode only re-validates the layout.
 */
package com.dalralix.ui.components.dialog;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The platform's frame: the platform icon and the theme's background.
 */
public class CommonFrame extends JFrame implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonFrame() {
        // A null title leaves the frame untitled.
        this(null);
    }

    public CommonFrame(String title) {
        super(title);
        if (CommonUIConstants.PLATFORM_ICON != null) {
            setIconImage(CommonUIConstants.PLATFORM_ICON.getImage());
        }
        applyNewTheme();
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonPanel.background");
        // When the theme lacks the key, the look-and-feel's background stays.
        if (background != null) {
            getContentPane().setBackground(background);
        }
    }

    @Override
    public void applyZoomMode() {
        validate();
    }
}
