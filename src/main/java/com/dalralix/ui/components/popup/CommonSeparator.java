/*
 * Draws a separator line in the theme's menu separator colour, re-read on each theme change, at a
 * fixed thickness while letting it stretch along its length.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * One pixel menu separator in the theme's separator colour, with some space around it.
 */
public class CommonSeparator extends JSeparator implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;
    private static final int GAP = 3;

    public CommonSeparator() {
        this(SwingConstants.HORIZONTAL);
    }

    public CommonSeparator(int orientation) {
        super(orientation);
        // Colours the line at once; without the key, the JSeparator default foreground stays.
        applyNewTheme();
    }

    @Override
    public Dimension getPreferredSize() {
        // Thickness 2 * 3 + 1 = 7 pixels: three free, the line, three free; a length of zero
        // leaves the length to the layout.
        return getOrientation() == SwingConstants.HORIZONTAL ? new Dimension(0, 2 * GAP + 1) : new Dimension(2 * GAP + 1, 0);
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension pref = getPreferredSize();
        return getOrientation() == SwingConstants.HORIZONTAL ? new Dimension(Integer.MAX_VALUE, pref.height)
            : new Dimension(pref.width, Integer.MAX_VALUE);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getForeground());
        if (getOrientation() == SwingConstants.HORIZONTAL) {
            // GAP as the offset puts the line on the middle pixel of the seven.
            g.drawLine(0, GAP, getWidth(), GAP);
        } else {
            g.drawLine(GAP, 0, GAP, getHeight());
        }
    }

    @Override
    public void applyNewTheme() {
        Color color = UIManager.getColor("CommonMenu.separator");
        if (color != null) {
            setForeground(color);
        }
    }

    @Override
    public void applyZoomMode() {
        // GAP is not scaled by the zoom; revalidate only asks the layout to place the separator
        // anew.
        revalidate();
    }
}
