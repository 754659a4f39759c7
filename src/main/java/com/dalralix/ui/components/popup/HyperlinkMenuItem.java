/*
 * A menu item that paints a hyperlink icon to the right of its text while armed, and widens its
 * preferred size to make room for it. The inner UI delegate reuses the selection foreground for
 * the accelerator text and paints the icon held by the item after the normal text.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class HyperlinkMenuItem extends CommonMenuItem {

    private Icon hyperlinkIcon = new ResizableIcon("hyperlink.png", 
            ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu", ImageFactory.DEFAULT_IMAGE_RATIO);

    public HyperlinkMenuItem() {
        super();
    }

    public HyperlinkMenuItem(String localizationKey) {
        super(localizationKey);
    }

    protected CommonMenuItemUI createUI() {
        return new HyperlinkMenuItemUI();
    }

    public Dimension getPreferredSize() {
        // Width is the italic text width, plus minimumTextOffset when UIManager gives an Integer,
        // the icon-text gap and 10; the left inset and the item's height are then added, e.g. 80 +
        // 20 + 4 + 10 = 114, then + 5 + 24 gives 143.
        int width = getFontMetrics(getFont().deriveFont(Font.ITALIC)).stringWidth(getText());

        Object offsetO = UIManager.get("MenuItem.minimumTextOffset");
        if (offsetO instanceof Integer) {
            width += ((Integer) offsetO).intValue();
        }

        width += getIconTextGap();
        width += 10;

        int height = super.getPreferredSize().height;

        return new Dimension(getInsets().left + width + height, height); 
    }


    class HyperlinkMenuItemUI extends CommonMenuItemUI {        
        protected void installDefaults() {
            super.installDefaults();

            acceleratorSelectionForeground = selectionForeground;
        }

        protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text) {
            super.paintText(g, menuItem, textRect, text);

            // The icon is drawn only while the item is armed, and only for HyperlinkMenuItem
            // instances.
            if (menuItem.isArmed()) {
                if (!(menuItem instanceof HyperlinkMenuItem)) {
                    return;
                }

                HyperlinkMenuItem hyperlinkMenuItem = (HyperlinkMenuItem) menuItem;
                int y = (menuItem.getHeight() - hyperlinkMenuItem.hyperlinkIcon.getIconHeight()) / 2;

                // Placed 10 pixels past the end of the text and centred vertically.
                hyperlinkMenuItem.hyperlinkIcon.paintIcon(menuItem, g, textRect.x + textRect.width + 10, y);
            }
        }
    }
}
