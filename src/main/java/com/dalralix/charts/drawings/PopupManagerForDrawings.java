package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Shows the popup menus of what is drawn on a chart; for an indicator: its name, and items to edit
 * and to remove it (the removal can be undone); for a drawing: the chart's menu for drawings.
 */
public class PopupManagerForDrawings {

    private final DDSChartsController chartsController;
    private final int chartId;

    public PopupManagerForDrawings(DDSChartsController chartsController, int chartId) {
        this.chartsController = chartsController;
        this.chartId = chartId;
    }

    /**
     * Shows the indicator's popup at the mouse event's point.
     *
     * @param subPanelId the panel the indicator is on; -1 for the main panel
     * @param title the text heading the popup (the indicator's name with its parameters)
     */
    public void triggerPopupDialogForIndicators(int subPanelId, IndicatorWrapper indicator, String title,
            MouseEvent e) {
        JPopupMenu popup = new CommonPopup();
        JLabel header = new JLabel(title);
        header.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 6, 2, 6));
        popup.add(header);
        popup.addSeparator();

        CommonMenuItem edit = new CommonMenuItem("item.edit.indicator");
        edit.addActionListener(event -> chartsController.showEditIndicatorDialog(chartId, subPanelId, indicator));
        popup.add(edit);

        CommonMenuItem remove = new CommonMenuItem("item.remove.indicator");
        remove.addActionListener(event -> chartsController.doAndRetainAction(chartId, new ReversibleAction(
                LocalizationManager.getText("label.delete.indicator"),
                () -> chartsController.removeIndicator(chartId, indicator),
                () -> chartsController.addIndicator(chartId, subPanelId, indicator, true))));
        popup.add(remove);

        popup.show((Component) e.getSource(), e.getX(), e.getY());
    }

    /** Shows the popup menu of the drawing (the chart's menu for drawings) at the mouse event's point. */
    public void triggerPopupDialogForDrawing(IChartObject drawing, MouseEvent e) {
        JComponent invoker = (JComponent) e.getSource();
        chartsController.createPopupMenuForDrawings(chartId, Collections.singletonList(drawing), invoker, false)
                .show(invoker, e.getX(), e.getY());
    }
}
