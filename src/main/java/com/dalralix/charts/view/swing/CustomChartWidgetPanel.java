package com.dalralix.charts.view.swing;

import com.dalralix.charts.drawings.CustomWidgetChartObject;

/**
 * Widget panel of a custom widget: its content is filled by the strategy or plugin that owns it.
 */
public class CustomChartWidgetPanel extends AbstractChartWidgetPanel {

    private static final long serialVersionUID = 1L;

    public CustomChartWidgetPanel(CustomWidgetChartObject chartObject) {
        super(chartObject);
    }
}
