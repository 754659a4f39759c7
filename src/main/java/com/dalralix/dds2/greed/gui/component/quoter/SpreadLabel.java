/*
 * Paints a rounded label whose background and border colours come from look-and-feel keys and are
 * read again on every theme change. The label paints itself in full: fill, one-pixel border and
 * horizontally centred text. It also reports its text width plus a 4 px margin, which the quote
 * panel uses to size it.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.UIManager;

public class SpreadLabel extends CommonLabel {

    private String lafPropertyBackground;
    private String lafPropertyBorder;
    private Color borderColor;

    public SpreadLabel() {
        setLafPropertyForeground("CommonLabel.lightForeground");
        setLafPropertyBackground("CommonLabel.spreadBackground");
        setLafPropertyBorder("CommonLabel.spreadBorder");
    }
    
    public void setLafPropertyBackground(final String lafPropertyBackground) {
        // A key equal to the current one is skipped; a null key is stored but leaves the
        // background colour unchanged.
        if (this.lafPropertyBackground != null && this.lafPropertyBackground.equals(lafPropertyBackground)) {
            return;
        }
        
        this.lafPropertyBackground = lafPropertyBackground;
        
        if (lafPropertyBackground != null) {
            super.setBackground(UIManager.getColor(lafPropertyBackground));
        }
    }
    
    public void setLafPropertyBorder(final String lafPropertyBorder) {
        if (this.lafPropertyBorder != null && this.lafPropertyBorder.equals(lafPropertyBorder)) {
            return;
        }

        // A null key is ignored entirely, so the previous key and colour stay in effect.
        if (lafPropertyBorder != null) {
            this.lafPropertyBorder = lafPropertyBorder;
            this.borderColor = UIManager.getColor(lafPropertyBorder);
        }
    }
    
    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        setBackground(UIManager.getColor(lafPropertyBackground));
        
        if (lafPropertyBorder != null) {
            borderColor = UIManager.getColor(lafPropertyBorder);
        }
    }
    
    @Override
    public void paint(final Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // MAIN POLYGON
        g2d.setColor(getBackground());
        // Width and height minus one keep the border stroke inside the component.
        g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 5, 5);

        // BORDER
        g2d.setColor(borderColor);
        g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 5, 5);
        
        // Text
        FontMetrics fm = g2d.getFontMetrics(getFont());
        Rectangle2D rect = fm.getStringBounds(this.getText(), g2d);

        int textWidth = (int) (rect.getWidth());
        // Center text horizontally
        int x = (this.getWidth() - textWidth) / 2;

        g2d.setColor(getForeground());
        // The baseline sits at 80% of the height, e.g. y = 12 for a 15 px label.
        g2d.drawString(this.getText(), x, (int) (this.getHeight() * 0.8));
        g2d.dispose();
    }

    public int getTextWidth() {
        Graphics g = getGraphics();
        // Returns 0 for empty text or when the label is not yet displayable and has no Graphics.
        if (getText() != null && getText().length() > 0 && g != null) {
            return g.getFontMetrics().stringWidth(getText()) + 4;
        }
        return 0;
    }
}
