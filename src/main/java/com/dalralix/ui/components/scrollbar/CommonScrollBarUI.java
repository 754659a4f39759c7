/*
 * Gives Swing scroll bars a flat look driven by the current appearance theme's zoom ratio, which
 * sets the minimum thumb size once at construction and the mark length on each thumb paint.
 * BasicScrollBarUI calls installDefaults, the two button factories and the paint methods in its
 * own order. Both arrow buttons come from one shared factory and are filled with the thumb
 * background colour. The thumb is filled and marked with three short lines through its centre,
 * while the track draws nothing.
 */
package com.dalralix.ui.components.scrollbar;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar UI with flat arrow buttons, an unpainted track and a thumb marked by three short lines.
 */
public class CommonScrollBarUI  extends BasicScrollBarUI {

    /**
     * Fixed for the lifetime of this UI instance, so a zoom change after construction does not
     * alter it.
     */
    private final Dimension minThumbSize;

    public CommonScrollBarUI() {
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        
        
        // The 15-pixel base is scaled and truncated; a ratio of 1.5 gives 22 by 22.
        int minSize = (int) (15 * zoomRatio);
        minThumbSize = new Dimension(minSize, minSize);
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Non-opaque, so whatever lies behind the scroll bar shows through the unpainted track.
        scrollbar.setOpaque(false);
    };

    @Override
    protected JButton createDecreaseButton(int orientation) {
        // The border is cleared here because BasicScrollBarUI creates the decrease button while
        // installing the component.
        scrollbar.setBorder(BorderFactory.createEmptyBorder());
        AbstractCommonButton decreaseButton = createArrowButton();
        if (orientation == SwingConstants.NORTH) {
            decreaseButton.setResizableIcon("sc_up.png", true);
        } else { // SwingConstants.WEST
            decreaseButton.setResizableIcon("sc_left.png", true);
        }

        return decreaseButton;
    }

    private AbstractCommonButton createArrowButton() {
        AbstractCommonButton arrowButton = new CommonTransparentButton() {
            @Override
            protected void paintBackground(Graphics g) {
                Color prevColor = g.getColor();
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(prevColor);
            };
        };
        // Arrow buttons take the thumb background colour, so buttons and thumb share one colour.
        arrowButton.setLafPropertyBackground("CommonScrollBar.thumbBackground");
        arrowButton.setNoBackground(false);
        return arrowButton;
    }

    @Override
    protected Dimension getMinimumThumbSize() {
        return minThumbSize;
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        AbstractCommonButton increaseButton = createArrowButton();
        if (orientation == SwingConstants.SOUTH) {
            increaseButton.setResizableIcon("sc_down.png", true);
        } else { // SwingConstants.EAST
            increaseButton.setResizableIcon("sc_right.png", true);
        }

        return increaseButton;
    };

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        JScrollBar scrollBar = (JScrollBar) c;
        // Both per-orientation track methods are empty, so no track pixels are drawn.
        if (scrollBar.getOrientation() == JScrollBar.VERTICAL) {
            paintTrackVertical(g, scrollBar, trackBounds);
        } else if (scrollBar.getOrientation() == JScrollBar.HORIZONTAL) {
            paintTrackHorizontal(g, scrollBar, trackBounds);
        } else {
            throw new IllegalStateException("Illegal orientation: " + scrollBar.getOrientation());
        }
    }

    private void paintTrackVertical(Graphics g, JComponent c, Rectangle trackBounds) {
    }

    private void paintTrackHorizontal(Graphics g, JComponent c, Rectangle trackBounds) {
    }


    /**
     * Fills the thumb with the LAF thumb background and draws three short lines
     * across its center in the LAF thumb foreground.
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        g.setColor(UIManager.getColor("CommonScrollBar.thumbBackground"));
        g.fillRect(thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height);

        g.setColor(UIManager.getColor("CommonScrollBar.thumbForeground"));
        
        // The ratio is read on every paint, so the marks follow the current zoom even though the
        // minimum thumb size does not.
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        int orientation = ((JScrollBar) c).getOrientation();
        if (orientation == JScrollBar.VERTICAL) {
            paintThumbVertical(g, thumbBounds, zoomRatio);
        } else if (orientation == JScrollBar.HORIZONTAL) {
            paintThumbHorizontal(g, thumbBounds, zoomRatio);
        } else {
            throw new IllegalStateException("Illegal orientation: " + orientation);
        }
    }

    protected Dimension getIncrementButtonPreferredSize() {
        return incrButton.getPreferredSize();
    }

    private void paintThumbVertical(Graphics g, Rectangle thumbBounds, float zoomRatio) {
        // The half-length l scales with zoom, but the 3-pixel spacing between the lines does not;
        // at ratio 2, l is 6, so three 12-pixel lines sit at y-3, y and y+3.
        int x = (int) thumbBounds.getCenterX();
        int y = (int) thumbBounds.getCenterY();
        int l = (int) (3 * zoomRatio);

        g.drawLine(x - l, y, x + l, y);
        g.drawLine(x - l, y - 3, x + l, y - 3);
        g.drawLine(x - l, y + 3, x + l, y + 3);
    }

    private void paintThumbHorizontal(Graphics g, Rectangle thumbBounds, float zoomRatio) {
        int x = (int) thumbBounds.getCenterX();
        int y = (int) thumbBounds.getCenterY();
        int l = (int) (3 * zoomRatio);

        // The marks are turned a quarter turn: three vertical lines at x-3, x and x+3, each
        // spanning y-l to y+l.
        g.drawLine(x, y - l, x, y + l);
        g.drawLine(x - 3, y - l, x - 3, y + l);
        g.drawLine(x + 3, y - l, x + 3, y + l);
    }

}
