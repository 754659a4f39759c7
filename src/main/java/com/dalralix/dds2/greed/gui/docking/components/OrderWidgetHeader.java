package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

/**
 * Header of the left container's order entry panel: the common header plus a button that opens a
 * chart of the panel's instrument, shown while the panel is in its normal state.
 */
public class OrderWidgetHeader extends LeftContainerWidgetsHeader {

    private CommonTransparentButton openChartButton;
    private ActionListener openChartButtonActionListener;

    @Override
    protected void build() {
        super.build();
        openChartButton = new CommonTransparentButton();
        openChartButton.setAdjustWidth(false);
        openChartButton.setBorderPainted(false);
        openChartButton.setFocusable(false);
        openChartButton.setResizableIcon("add_chart.png", true);
        openChartButton.setToolTipText("tooltip.open.chart");
        openChartButton.setAllSizes(new Dimension(21, 21));
    }

    @Override
    public void render() {
        super.render();
        if (isNormalized() && openChartButton != null) {
            TransparentPanel panel = new TransparentPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            panel.add(openChartButton);
            add(panel, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }

    /**
     * Sets the one listener of the open-chart button (null detaches it).
     */
    public void setOpenChartButtonActionListener(ActionListener listener) {
        if (openChartButtonActionListener != null) {
            openChartButton.removeActionListener(openChartButtonActionListener);
        }
        openChartButtonActionListener = listener;
        if (listener != null) {
            openChartButton.addActionListener(listener);
        }
    }
}
