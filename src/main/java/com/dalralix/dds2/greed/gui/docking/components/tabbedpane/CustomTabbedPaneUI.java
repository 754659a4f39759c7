package com.dalralix.dds2.greed.gui.docking.components.tabbedpane;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.ui.components.button.CommonTransparentButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab UI of the docking panes. When the tabs get too narrow to show their buttons it marks them
 * minimized (client property "tabsMinimized", which the pane listens to), and in the chart
 * container it shows an open-chart button after the last tab.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI {

    /** Below this width per tab the headers drop their buttons. */
    private static final int MIN_TAB_WIDTH_WITH_BUTTONS = 110;

    private final JTabbedPane pane;
    private final OpenChartButton openChartButton = new OpenChartButton();
    private boolean showOpenChartButton;
    private boolean tabsMinimized;

    public CustomTabbedPaneUI(JTabbedPane pane) {
        this.pane = pane;
    }

    @Override
    protected void installComponents() {
        super.installComponents();
        pane.add(openChartButton);
        openChartButton.setVisible(showOpenChartButton);
    }

    @Override
    protected void uninstallComponents() {
        pane.remove(openChartButton);
        super.uninstallComponents();
    }

    @Override
    protected java.awt.LayoutManager createLayoutManager() {
        return new TabbedPaneLayout() {
            @Override
            public void layoutContainer(Container parent) {
                super.layoutContainer(parent);
                updateTabsMinimized();
                placeOpenChartButton();
            }
        };
    }

    private void updateTabsMinimized() {
        boolean minimized = isTabsMinimizingSupported() && pane.getTabCount() > 1
                && pane.getTabCount() * MIN_TAB_WIDTH_WITH_BUTTONS > pane.getWidth();
        if (minimized != tabsMinimized) {
            tabsMinimized = minimized;
            pane.putClientProperty("tabsMinimized", minimized);
        }
    }

    private void placeOpenChartButton() {
        if (!showOpenChartButton || pane.getTabCount() == 0 || rects.length < pane.getTabCount()) {
            openChartButton.setVisible(false);
            return;
        }
        // the rectangles the layout has just computed: getTabBounds would validate the pane again,
        // which placing the button has invalidated, and so lay it out without end
        Rectangle last = rects[pane.getTabCount() - 1];
        Dimension size = openChartButton.getPreferredSize();
        int side = Math.min(last.height, Math.max(size.width, size.height));
        openChartButton.setBounds(last.x + last.width + 2, last.y + (last.height - side) / 2, side, side);
        openChartButton.setVisible(true);
    }

    /** Whether minimizing is offered at all; panes with few fixed tabs switch it off. */
    protected boolean isTabsMinimizingSupported() {
        return true;
    }

    public boolean isTabsMinimized() {
        return tabsMinimized;
    }

    /**
     * While tabs are minimized the pane, not each header, stands for the tab buttons.
     */
    public boolean isButtonsPanelVisible() {
        return tabsMinimized;
    }

    public void setShowOpenChartButton(boolean showOpenChartButton) {
        this.showOpenChartButton = showOpenChartButton;
        pane.revalidate();
        pane.repaint();
    }

    public void selectNextTab() {
        if (pane.getTabCount() > 0) {
            selectNextTab(pane.getSelectedIndex());
        }
    }

    public void selectPreviousTab() {
        if (pane.getTabCount() > 0) {
            selectPreviousTab(pane.getSelectedIndex());
        }
    }

    /**
     * Opens a chart of the selected instrument (EURUSD if none), next to the charts.
     */
    private static final class OpenChartButton extends CommonTransparentButton implements UIResource {

        OpenChartButton() {
            setAdjustWidth(false);
            setBorderPainted(false);
            setFocusable(false);
            setResizableIcon("add_chart.png", true);
            setToolTipText("tooltip.open.chart");
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    Instrument selected = GreedContext.getInstrumentEventManager().getSelectedInstrument();
                    Instrument instrument = selected == null ? Instrument.EURUSD : selected;
                    SwingUtilities.invokeLater(() -> layoutManager.getWorkspaceHelper().showChart(instrument, false));
                }
            });
        }
    }
}
