package com.dalralix.ui.components.progressbar;

import com.dalralix.service.UICoreServiceProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Flat progress bar: the done part filled in the bar colour, no border or shading; its text (and
 * the percentage when asked) centred over it. A negative progress shows an empty bar.
 */
public class CommonPlainProgressBar extends CommonProgressBar {

    private static final long serialVersionUID = 1L;

    /** Percent done, -1 when nothing runs. */
    protected int percent = -1;
    /** Already translated text drawn over the bar. */
    protected String text;
    protected boolean showPercentText;
    /** The bar's current font, for subclasses drawing their own text. */
    protected Font font;

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;
    }

    public void setProgress(int percent) {
        this.percent = Math.min(percent, 100);
        setValue(Math.max(this.percent, 0));
        repaint();
    }

    public void setTranslatedText(String text) {
        this.text = text;
        repaint();
    }

    public void setShowPercentText(boolean showPercentText) {
        this.showPercentText = showPercentText;
        repaint();
    }

    /** Fixes the bar's size, scaled by the zoom ratio. */
    public void setAllSizes(Dimension size) {
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        Dimension scaled = new Dimension((int) (size.width * ratio), (int) (size.height * ratio));
        setPreferredSize(scaled);
        setMinimumSize(scaled);
        setMaximumSize(scaled);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        g.setColor(getBackground());
        g.fillRect(insets.left, insets.top, width, height);
        g.setColor(getForeground());
        g.fillRect(insets.left, insets.top, width * Math.max(percent, 0) / 100, height);
        String shown = (text == null ? "" : text) + (showPercentText && percent >= 0 ? " " + percent + "%" : "");
        if (!shown.isEmpty()) {
            g.setFont(getFont());
            int textWidth = g.getFontMetrics().stringWidth(shown);
            g.setColor(getForeground().darker());
            g.drawString(shown, insets.left + (width - textWidth) / 2,
                insets.top + (height + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
        }
    }
}
