package com.dalralix.ui.components.tooltip;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Dimension;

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

    /** Pixels added to the preferred width (room for text the label measures short). */
    private int additionalWidth;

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

    public void setAdditionalWidth(int additionalWidth) {
        this.additionalWidth = additionalWidth;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width + additionalWidth, size.height);
    }
}
