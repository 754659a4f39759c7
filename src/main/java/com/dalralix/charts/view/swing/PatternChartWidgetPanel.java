package com.dalralix.charts.view.swing;

import com.dalralix.charts.drawings.PatternWidgetChartObject;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Widget panel of the pattern widget: one line naming the candle pattern of the chart's last bar.
 */
public class PatternChartWidgetPanel extends AbstractChartWidgetPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel patternLabel = new JLabel();

    public PatternChartWidgetPanel(PatternWidgetChartObject chartObject) {
        super(chartObject);
        patternLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        getInfoContentPanel().add(patternLabel, BorderLayout.CENTER);
    }

    /** Shows the text, the panel taking the size it needs. */
    public void setPatternText(String text) {
        if (!text.equals(patternLabel.getText())) {
            patternLabel.setText(text);
            setSize(getPreferredSize());
        }
    }
}
