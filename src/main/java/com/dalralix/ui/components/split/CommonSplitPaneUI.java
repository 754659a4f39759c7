package com.dalralix.ui.components.split;

import com.dalralix.ui.components.CommonUIConstants;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane UI with a flat divider showing the kit's grip mark in its middle.
 */
public class CommonSplitPaneUI extends BasicSplitPaneUI {

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        return new BasicSplitPaneDivider(this) {
            private static final long serialVersionUID = 1L;

            @Override
            public void paint(Graphics g) {
                g.setColor(splitPane.getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                Icon grip = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT
                    ? CommonUIConstants.COMMON_SPLIT_PANE_HORIZONTAL_SPLIT : CommonUIConstants.COMMON_SPLIT_PANE_VERTICAL_SPLIT;
                if (grip != null) {
                    grip.paintIcon(this, g, (getWidth() - grip.getIconWidth()) / 2, (getHeight() - grip.getIconHeight()) / 2);
                }
            }
        };
    }
}
