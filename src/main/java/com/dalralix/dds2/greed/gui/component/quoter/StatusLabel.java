/*
 * Paints a label with adjustable transparency. When its text is non-empty and it is not fully
 * transparent, a gradient trapezoid is drawn behind the text. The icon and the text are centred
 * together as one unit in the upper third of the label. The gradient is built lazily and dropped
 * on theme or zoom changes, so it picks up the new colours on the next paint.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;

import java.awt.AlphaComposite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StatusLabel extends CommonLabel {

    private static final long serialVersionUID = 1L;
    private float alpha = 1.0f;
    private GradientPaint gp = null;

    public StatusLabel() {
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }


    /**
     * Values above 1.0 are passed to AlphaComposite unchanged, which rejects them; only negative
     * values are clamped, at paint time.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        // Clamping writes back to the field, so a negative alpha stays at 0 afterwards.
        if (alpha < 0f) {
            alpha = 0f;
        }

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

        String text = getText();
        final Icon icon = getIcon();

        if (gp == null) {
            gp = new GradientPaint(3, 3, TickButtonColor.getStatusLabelGradientStartColor(), 3, 13, TickButtonColor.getStatusLabelGradientEndColor());
        }

        int offset = (int) (this.getHeight() * 0.6);

        if (!text.isEmpty() && alpha > 0f) {
            g2d.setPaint(gp);
            g2d.fillPolygon(new int[]{offset, 12, getWidth() - 12, getWidth() - offset}, new int[]{getHeight() - 32, 1, 1, getHeight() - 32}, 4);
        }

        g2d.setColor(this.getForeground());
        g2d.setFont(getFont());

        // The icon and the gap count toward the centred width: label width 100 and word width 40
        // give x = 30.
        int iconsize = icon == null ? 0 : icon.getIconWidth() + getIconTextGap();
        int wordsize = g2d.getFontMetrics().stringWidth(text) + iconsize;

        int x = (int) (this.getWidth() * 0.5 - wordsize * 0.5);

        // The icon must be an ImageIcon or null, because it is cast before drawing.
        ImageIcon roundIcon = (ImageIcon) icon;
        if (roundIcon != null)
            g2d.drawImage((roundIcon).getImage(), x, (getHeight() / 3 - 13), this);

        if (!text.isEmpty())
            g2d.drawString(text, x + iconsize, getHeight() / 3 - 3);

        g2d.dispose();

    }

    @Override
    public void applyNewTheme() {
        // Clearing the cached gradient makes the next paint rebuild it from the new theme colours.
        gp = null;
        super.applyNewTheme();
        repaint();
    }

    @Override
    public void applyZoomMode() {
        gp = null;
        super.applyZoomMode();
        repaint();
    }
}
