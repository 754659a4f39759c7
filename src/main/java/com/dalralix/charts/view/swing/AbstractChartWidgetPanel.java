/*
 * Builds a BorderLayout panel with an etched border whose centre holds an ApiReferencedJPanel tied
 * to the widget's chart object. Subclasses put what the widget shows into that panel through
 * getInfoContentPanel.
 */
package com.dalralix.charts.view.swing;

import com.dalralix.charts.drawings.AbstractWidgetChartObject;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The Swing panel of a chart widget: a bordered frame whose info content panel holds what the
 * widget shows.
 */
public abstract class AbstractChartWidgetPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the field is not written when the panel is serialized and is null in a
     * deserialized copy.
     */
    private final transient AbstractWidgetChartObject chartObject;
    private final ApiReferencedJPanel infoContentPanel = new ApiReferencedJPanel();

    protected AbstractChartWidgetPanel(AbstractWidgetChartObject chartObject) {
        super(new BorderLayout());
        this.chartObject = chartObject;
        infoContentPanel.setApiReference(chartObject);
        setBorder(BorderFactory.createEtchedBorder());
        add(infoContentPanel, BorderLayout.CENTER);
    }

    public AbstractWidgetChartObject getChartObject() {
        return chartObject;
    }

    public ApiReferencedJPanel getInfoContentPanel() {
        return infoContentPanel;
    }
}
