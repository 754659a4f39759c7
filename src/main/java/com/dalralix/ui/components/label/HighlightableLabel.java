package com.dalralix.ui.components.label;

import com.dalralix.ui.components.IBorderCreator;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * Label that marks where a search text occurs in it (a background behind the matching part); its
 * border is rebuilt by a border creator on zoom changes.
 */
public class HighlightableLabel extends CommonLabel {

    private static final long serialVersionUID = 1L;

    private String highlight;
    private IBorderCreator customBorderCreator;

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

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        if (customBorderCreator != null) {
            setBorder(customBorderCreator.createBorder());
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
