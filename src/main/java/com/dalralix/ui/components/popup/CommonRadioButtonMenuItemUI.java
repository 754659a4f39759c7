/*
 * A menu item UI that draws the check icon itself, after the text, instead of in the Basic
 * check-icon slot. setCheckIcon keeps the real icon and installs a placeholder of the same size
 * that paints nothing, so the layout still reserves the space. paintText then draws the real icon,
 * centred vertically, at a horizontal position taken from the insets or from the text rectangle.
 */
package com.dalralix.ui.components.popup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class CommonRadioButtonMenuItemUI extends CommonMenuItemUI {
    
    private Icon customCheckIcon;

    @Override
    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text) {
        super.paintText(g, menuItem, textRect, text);
        // textRect.x serves as the text offset for positioning the icon.
        paintCustomCheckIcon(g, menuItem, textRect.x, text);
    }
    
    private void paintCustomCheckIcon(Graphics g, JMenuItem menuItem, int textOffset, String text) {
        // With no icon set, only the text is painted.
        if (customCheckIcon == null) {
            return;
        }
        
        ComponentOrientation currentOrientation = menuItem.getComponentOrientation();
        int menuItemWidth = menuItem.getWidth();
        int menuItemHeight = menuItem.getHeight();
        int x = 0;                
        Insets insets = menuItem.getInsets();
        int customCheckIconWidth = customCheckIcon.getIconWidth();
        int customCheckIconHeight = customCheckIcon.getIconHeight();
        // With insets the icon sits at the left inset, or in right-to-left mode against the right
        // inset, e.g. width 200, right inset 10 and icon 16 give x = 174.
        if (insets != null) {
            x = currentOrientation.isLeftToRight() ? insets.left : menuItemWidth - insets.right - customCheckIconWidth;
        } else {
            int menuItemIconOffset = 0;
            Icon menuItemIcon = menuItem.getIcon();
            if (menuItemIcon != null) {
                menuItemIconOffset = menuItemIcon.getIconWidth() + defaultTextIconGap;
            }
            if (currentOrientation.isLeftToRight()) {
                // Centres the icon in the space before the text, less any item icon and gap, e.g.
                // offset 40, icon 16 and no item icon give x = 12.
                x = (textOffset - customCheckIconWidth - menuItemIconOffset) / 2;
            } else {
                FontMetrics fontMetrics = g.getFontMetrics();
                int stringWidth = fontMetrics.stringWidth(text);
                // In right-to-left mode this centres the icon on the far side of the text, using
                // the measured text width.
                x = (menuItemWidth + textOffset + stringWidth + menuItemIconOffset - customCheckIconWidth) / 2;
            }
        }
        customCheckIcon.paintIcon(menuItem, g, x, (menuItemHeight - customCheckIconHeight) / 2);
    }
    
    @Override
    public void setCheckIcon(final Icon icon) {
        customCheckIcon = icon;
        // The placeholder asks the given icon for its size at each call and paints nothing.
        checkIcon = new Icon() {
            
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }
            
            @Override
            public int getIconWidth() {
                return icon.getIconWidth();
            }
            
            @Override
            public int getIconHeight() {
                return icon.getIconHeight();
            }
        };
    }
}
