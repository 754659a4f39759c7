package com.dalralix.ui.components.tooltip;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * Themed tool tip of the kit's components: tool tip colours of the current theme, font of the
 * current zoom.
 */
public class CommonToolTip extends JToolTip implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonToolTip(JComponent component) {
        setComponent(component);
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonPanel.tooltipBG");
        Color foreground = UIManager.getColor("CommonPanel.tooltipFG");
        if (background != null) {
            setBackground(background);
        }
        if (foreground != null) {
            setForeground(foreground);
        }
        Color border = UIManager.getColor("CommonBorder.lineColor");
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(border != null ? border : Color.GRAY),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font"));
    }
}
