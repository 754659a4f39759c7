package com.dalralix.dds2.greed.gui.docking.left;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split UI of the left container: a flat divider in the panel colour, without arrows or border.
 */
public class LeftContainerControllerSplitPaneUI extends BasicSplitPaneUI {

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this) {
            @Override
            public void paint(Graphics g) {
                g.setColor(UIManager.getColor("CommonPanel.background"));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        divider.setBorder(BorderFactory.createEmptyBorder());
        return divider;
    }
}
