/*
 * Chart object for a custom widget that builds its Swing panel on first request and clones itself
 * through the copy constructor.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.ICustomWidgetChartObject;
import com.dalralix.charts.view.swing.AbstractChartWidgetPanel;
import com.dalralix.charts.view.swing.CustomChartWidgetPanel;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

public class CustomWidgetChartObject extends AbstractWidgetChartObject implements ICustomWidgetChartObject {

    public CustomWidgetChartObject() {
        // The cast selects the String constructor, since a bare null would match both the String
        // and the AbstractWidgetChartObject constructors.
        this((String) null);
    }

    public CustomWidgetChartObject(String key) {
        super(key, IChart.Type.CUSTOM_CHART_WIDGED);
    }

    protected CustomWidgetChartObject(AbstractWidgetChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public ApiReferencedJPanel getContentPanel() {
        return getChartWidgetPanel().getInfoContentPanel();
    }

    @Override
    public AbstractChartWidgetPanel getChartWidgetPanel() {
        // Created lazily on first use and kept in the inherited field, so later calls, including
        // getContentPanel, get the same panel.
        if (chartWidgetPanel == null) {
            chartWidgetPanel = new CustomChartWidgetPanel(this);
        }
        return chartWidgetPanel;
    }

    @Override
    public ICustomWidgetChartObject clone() {
        return new CustomWidgetChartObject(this);
    }

}
