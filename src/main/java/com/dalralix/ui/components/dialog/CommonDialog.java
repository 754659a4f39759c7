/*
 * Dialog that sets the platform icon when one is defined, binds Escape to a window-closing event
 * and paints its content pane in the theme's panel background. Because Escape sends
 * WINDOW_CLOSING, it has the same effect as the window's close button, governed by the default
 * close operation. setAllSizes scales a given size by the current zoom ratio, while applyZoomMode
 * only lays the content out again.
 */
package com.dalralix.ui.components.dialog;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * The platform's dialog: the platform icon, the theme's background, Escape closes it (as the
 * window's close button does).
 */
public class CommonDialog extends JDialog implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonDialog(Window owner, boolean modal) {
        // A null title leaves the dialog untitled.
        this(owner, null, modal);
    }

    public CommonDialog(Window owner, String title) {
        this(owner, title, false);
    }

    public CommonDialog(Window owner, String title, boolean modal) {
        // True blocks every other window of the application while the dialog is shown; false
        // blocks none.
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        if (CommonUIConstants.PLATFORM_ICON != null) {
            setIconImage(CommonUIConstants.PLATFORM_ICON.getImage());
        }
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus, unless that child
        // consumes the key itself.
        getRootPane().registerKeyboardAction(e -> dispatchEvent(new java.awt.event.WindowEvent(this,
            java.awt.event.WindowEvent.WINDOW_CLOSING)), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        applyNewTheme();
    }

    /** Fixes the dialog's size, scaled by the zoom ratio. */
    public void setAllSizes(java.awt.Dimension size) {
        float ratio = com.dalralix.service.UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        // Example: 400x300 at ratio 1.5 gives 600x450. The casts drop any fraction.
        java.awt.Dimension scaled = new java.awt.Dimension((int) (size.width * ratio), (int) (size.height * ratio));
        setSize(scaled);
        setPreferredSize(scaled);
        setMinimumSize(scaled);
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonPanel.background");
        if (background != null) {
            getContentPane().setBackground(background);
        }
    }

    @Override
    public void applyZoomMode() {
        // Only re-validates the layout; the dialog's own size is not rescaled here.
        validate();
    }
}
