package com.dalralix.ui.components.scrollbar;

import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Scroll pane with the kit's scroll bars, no border and a theme background.
 */
public class CommonScrollPane extends JScrollPane implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    private String themePropertyBackground = "CommonPanel.background";

    public CommonScrollPane() {
        this(null);
    }

    public CommonScrollPane(Component view) {
        this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public CommonScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        setBorder(BorderFactory.createEmptyBorder());
        getVerticalScrollBar().setUI(new CommonScrollBarUI());
        getHorizontalScrollBar().setUI(new CommonScrollBarUI());
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
        applyNewTheme();
    }

    /**
     * Background (of the pane and its view port) from the UIManager colour under the key.
     */
    public void setThemePropertyBackground(String themePropertyBackground) {
        this.themePropertyBackground = themePropertyBackground;
        applyNewTheme();
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor(themePropertyBackground);
        if (background != null) {
            setBackground(background);
            getViewport().setBackground(background);
        }
    }

    @Override
    public void applyZoomMode() {
        revalidate();
    }
}
