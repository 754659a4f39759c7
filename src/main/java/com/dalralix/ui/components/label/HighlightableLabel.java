package com.dalralix.ui.components.label;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IBorderCreator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * Label that marks where a search text occurs in it (a background behind the matching part); its
 * border is rebuilt by a border creator on zoom changes. A preferred height, if set, is scaled by
 * the zoom and fixes the label's height whatever its font asks for.
 */
public class HighlightableLabel extends CommonLabel {

    private static final long serialVersionUID = 1L;

    private String highlight;
    private IBorderCreator customBorderCreator;
    /** Unscaled height set by the owner; null lets the UI compute the height. */
    private Integer origPreferredHeight;
    /** origPreferredHeight at the current zoom, e.g. 10 at ratio 1.5 gives 15. */
    private Integer preferredHeight;

    /**
     * @param highlight text to mark (case ignored); null or empty marks nothing
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;
        repaint();
    }

    public void setCustomBorderCreator(IBorderCreator customBorderCreator) {
        this.customBorderCreator = customBorderCreator;
        setBorder(customBorderCreator != null ? customBorderCreator.createBorder() : null);
    }

    /**
     * Fixes the label's height to the given unscaled height at the current zoom (and again on each
     * zoom change). Null turns the fixed height off.
     */
    public void setPreferredHeight(Integer origPreferredHeight) {
        this.origPreferredHeight = origPreferredHeight;
        decorateHeight();
    }

    private void decorateHeight() {
        if (origPreferredHeight == null) {
            preferredHeight = null;
        } else {
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            preferredHeight = (int) (origPreferredHeight * ratio);
        }
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        return withPreferredHeight(super.getPreferredSize());
    }

    @Override
    public Dimension getMinimumSize() {
        return withPreferredHeight(super.getMinimumSize());
    }

    @Override
    public Dimension getMaximumSize() {
        return withPreferredHeight(super.getMaximumSize());
    }

    private Dimension withPreferredHeight(Dimension size) {
        if (preferredHeight != null) {
            size = new Dimension(size.width, preferredHeight);
        }
        return size;
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        if (customBorderCreator != null) {
            setBorder(customBorderCreator.createBorder());
        }
        if (origPreferredHeight != null) {
            decorateHeight();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        String text = getText();
        if (highlight != null && !highlight.isEmpty() && text != null) {
            int at = text.toLowerCase(Locale.ENGLISH).indexOf(highlight.toLowerCase(Locale.ENGLISH));
            if (at >= 0) {
                FontMetrics fm = getFontMetrics(getFont());
                int x = getInsets().left + fm.stringWidth(text.substring(0, at));
                int width = fm.stringWidth(text.substring(at, at + highlight.length()));
                Color color = UIManager.getColor("FilteredComboBox.listFilterHighlight");
                g.setColor(color != null ? color : Color.YELLOW);
                g.fillRect(x, (getHeight() - fm.getHeight()) / 2, width, fm.getHeight());
            }
        }
        super.paintComponent(g);
    }
}
