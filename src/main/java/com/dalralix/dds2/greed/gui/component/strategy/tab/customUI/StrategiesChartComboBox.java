/*
 * A combo box listing every chart the charts controller reports when it is built, with the given
 * chart preselected. Each entry is rendered as the instrument name, a comma, and the short
 * localized period.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import com.dalralix.api.IChart;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

public class StrategiesChartComboBox extends CommonComboBox<IChart> {

    public StrategiesChartComboBox(IChart selectedChart) {

        setRenderer(new CommonComboboxCellRenderer<IChart>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends IChart> list, IChart value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                // The base renderer's component is reused for its colours and selection state, and
                // only its text is replaced. The cast assumes that component is a JLabel.
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    IChart chart = IChart.class.cast(value);
                    String instrumentName = InstrumentUtils.getName(chart.getInstrument());
                    // The period text is derived from the chart's feed descriptor, converted
                    // through JForexPeriod.
                    String periodName = ChartsLocalizator.localizeShort(JForexPeriod.createJForexPeriod(chart.getFeedDescriptor()));
                    ((JLabel) comp).setText(instrumentName + ", " + periodName);
                } else {
                    ((JLabel) comp).setText("");
                }
                return comp;
            }
        });

        // The chart list is a snapshot taken at construction, so charts opened later do not appear
        // in it.
        DDSChartsController ddsChartController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);

        for (IChart chart : ddsChartController.getICharts()) {
            addItem(chart);
        }
        // Selection is set after all items are added, so the given chart can be matched against
        // the filled list.
        setSelectedItem(selectedChart);
    }
}
