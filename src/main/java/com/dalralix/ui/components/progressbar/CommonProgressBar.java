package com.dalralix.ui.components.progressbar;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Progress bar in the theme's colours (the bar in the selection colour) and zoomed font.
 */
public class CommonProgressBar extends JProgressBar implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonProgressBar() {
        super(0, 100);
        setOpaque(false);
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void applyNewTheme() {
        Color foreground = UIManager.getColor("CommonMenu.selectionBackground");
        Color background = UIManager.getColor("CommonPanel.background");
        if (foreground != null) {
            setForeground(foreground);
        }
        if (background != null) {
            setBackground(background);
        }
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font"));
    }
}
