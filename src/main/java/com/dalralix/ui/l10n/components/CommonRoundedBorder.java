/*
 * Draws a rounded outline inside the component, with an optional header label centred on its top
 * edge. paintBorder first works out the rectangle from the four border margins and strokes it with
 * antialiasing. It then paints a short strip in the nearest opaque ancestor's background colour to
 * break the line, and paints the header label over that gap. The header label is created lazily by
 * setHeaderText or setTranslatedHeaderText, and each new label is registered with the appearance
 * theme manager. getBorderInsets reports the separate inset fields, so the spacing around the
 * content does not depend on where the line is drawn.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class CommonRoundedBorder implements Border {

    private CommonLabel label;
    
    /**
     * The four *Border fields are the distances from the component edges to the drawn outline;
     * only paintBorder reads them.
     */
    private int rightBorder = 6;
    protected int topBorder = 7;
    private int leftBorder = 6;
    private int bottomBorder = 7;
    protected int relativeWidth = 0;
    
    private int radius = 10;
    
    /**
     * Insets handed to the layout through getBorderInsets; they are independent of the drawing
     * margins above.
     */
    private int topInset = 18;
    private int leftInset = 15;
    private int bottomInset = 18;
    private int rightInset = 15;
    
    /**
     * The header is set first through this(headerText), and the explicit insets then overwrite the
     * defaults.
     */
    public CommonRoundedBorder(String headerText, int topInset, int leftInset, int bottomInset, int rightInset) {
        this(headerText);
        this.topInset = topInset;
        this.leftInset = leftInset;
        this.bottomInset = bottomInset;
        this.rightInset = rightInset;
    }

    public CommonRoundedBorder(String headerText) {
        this();
        setHeaderText(headerText);
    }

    public CommonRoundedBorder(String headerText, String... params) {
        this();
        setHeaderText(headerText, params);
    }

    public CommonRoundedBorder() {
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;

        // The caller's antialiasing hint is saved so it can be put back before the label paints
        // with the same Graphics.
        Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Example: with width 200 and height 100 and the default margins, w = 200 - 12 = 188 and h
        // = 100 - 14 = 86, and the outline starts at (6, 7).
        int w = width - (rightBorder + leftBorder);
        int h = height - (topBorder + bottomBorder);

        g.setColor(UIManager.getColor("CommonBorder.lineColor"));
        g.drawRoundRect(leftBorder, topBorder, w, h, radius, radius);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);

        // The header is painted only when a label exists and its text is neither null nor empty.
        if (label != null && label.getText() != null && !label.getText().equals("")) {
            Dimension preferredSize = label.getPreferredSize();
            // The label is sized by hand to its preferred size before painting, since it does not
            // live in any container.
            label.setBounds(0, 0, preferredSize.width, preferredSize.height);
            int stringWidth = label.getWidth();
            
            // clear the border line behind the header label
            g.setColor(getParentBackground(c));
            // The gap is centred on w / 2. It starts 3 px left of the label and is 2 px tall,
            // straddling the line at topBorder. Example: w = 188 and a label width of 60 give x =
            // 94 - 30 - 3 = 61 and a strip width of 64.
            g.fillRect(w / 2 - stringWidth / 2 - 3, topBorder - 1, stringWidth + 4, 2);
            // The child Graphics is placed so that the label's vertical centre sits on topBorder;
            // a label 16 px high gives y = 7 - 8 = -1. It is disposed in finally, even if painting
            // throws.
            Graphics lg = g.create(w / 2 - preferredSize.width / 2, topBorder - label.getHeight() / 2, preferredSize.width, preferredSize.height);
            try {
                label.paint(lg);
            } finally {
                lg.dispose();
            }
        }
    }

    /**
     * Walks up from the bordered component to the first opaque container and returns null if none
     * is opaque. The cast requires the component to be a Container, otherwise it throws
     * ClassCastException.
     */
    private static Color getParentBackground(Component parent) {
        Container comp = (Container) parent;
        while (comp != null && !comp.isOpaque()) {
            comp = comp.getParent();
        }
        
        return comp == null ? null : comp.getBackground();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(topInset, leftInset, bottomInset, rightInset);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * An existing label is reused only if it is already a JLocalizableLabel; otherwise a new one
     * is created and registered with the theme manager. Params are applied only when non-empty, so
     * calling without params keeps any params set earlier.
     */
    public void setHeaderText(String headerText, String... textParams) {
        if (label == null || !(label instanceof JLocalizableLabel)) {
            label = new JLocalizableLabel();
            UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(label);
        }
        
        if (textParams != null && textParams.length > 0) {
            ((JLocalizableLabel) label).setTextParams(textParams);
        }
        label.setText(headerText);
    }

    /**
     * This does the opposite of setHeaderText: any JLocalizableLabel, or a missing label, is
     * replaced by a plain CommonLabel before the text is set.
     */
    public void setTranslatedHeaderText(String headerText) {
        if (label == null || label instanceof JLocalizableLabel) {
            label = new CommonLabel();
            UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(label);
        }
        label.setText(headerText);
    }

    /**
     * The label is null until a header setter has run, so calling this earlier throws
     * NullPointerException.
     */
    public String getHeaderText() {
        return label.getText();
    }
    /**
     * These setters only store the value; nothing is repainted, so a change appears at the next
     * paint.
     */
    public void setTopBorder(int topBorder) {
        this.topBorder = topBorder;
    }

    public int getTopBorder() {
        return topBorder;
    }

    public void setRightBorder(int rightBorder) {
        this.rightBorder = rightBorder;
    }

    public int getRightBorder() {
        return rightBorder;
    }

    public void setLeftBorder(int leftBorder) {
        this.leftBorder = leftBorder;
    }

    public int getLeftBorder() {
        return leftBorder;
    }

    public void setBottomBorder(int bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public int getBottomBorder() {
        return bottomBorder;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    public int getTopInset() {
        return topInset;
    }

    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }

    public int getLeftInset() {
        return leftInset;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }

    public int getRightInset() {
        return rightInset;
    }
}
