/*
 * Listens to user actions on one chart and writes each change into that chart's bean. Changes of
 * period, offer side, candle or tick presentation and OHLC state also store the bean as the last
 * used chart, except on historical tester charts. Changes of instrument, theme, mouse cursor
 * visibility and vertical movement touch only the bean, so they do not carry over to new charts.
 */
package com.dalralix.dds2.greed.gui.component.widget.chart;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

/**
 * Keeps a chart's bean in step with what the user changes on the chart, so the chart is saved
 * and restored as it was left; a new period, side or look also becomes the one new charts start
 * with (the last used chart).
 */
public class SettingsStorageDDSChartsActionAdapter extends DDSChartsActionAdapter {

    private final ChartBean chartBean;
    private final ClientSettingsStorage clientSettingsStorage;

    public SettingsStorageDDSChartsActionAdapter(ChartBean chartBean, ClientSettingsStorage clientSettingsStorage) {
        this.chartBean = chartBean;
        this.clientSettingsStorage = clientSettingsStorage;
    }

    @Override
    public void instrumentChanged(int index, Instrument selectedInstrument) {
        // index says which of the chart's instruments changed, and the bean stores the new one at
        // that slot; index 0 is the chart's own instrument.
        chartBean.setInstrument(index, selectedInstrument);
    }

    @Override
    public void jForexPeriodChanged(JForexPeriod selectedJForexPeriod) {
        chartBean.setJForexPeriod(selectedJForexPeriod);
        saveLastUsed();
    }

    @Override
    public void offerSideChanged(OfferSide offerSide) {
        chartBean.setOfferSide(offerSide);
        saveLastUsed();
    }

    @Override
    public void candleTypeChanged(DataType.DataPresentationType candleType) {
        chartBean.setTimePeriodPresentationType(candleType);
        saveLastUsed();
    }

    @Override
    public void tickTypeChanged(DataType.DataPresentationType tickType) {
        chartBean.setTicksPresentationType(tickType);
        saveLastUsed();
    }

    @Override
    public void ohlcStateChanged(OhlcState state) {
        chartBean.setOhlcState(state);
        saveLastUsed();
    }

    @Override
    public void themeChanged(IChartTheme currentTheme, IChartTheme oldTheme) {
        // The theme is stored on this chart's bean only, with no call to saveLastUsed.
        chartBean.setTheme(currentTheme);
    }

    @Override
    public void mouseCursorVisibilityChanged(boolean visible) {
        chartBean.setMouseCursorVisible(visible);
    }

    @Override
    public void verticalChartMovementChanged(boolean moveUp) {
        chartBean.setVerticalMovementEnabled(moveUp);
    }

    /**
     * The whole bean is handed over, not only the changed value, so the saved last used chart
     * reflects every setting recorded so far. Historical tester charts never replace it, whatever
     * changes on them.
     */
    private void saveLastUsed() {
        if (!chartBean.isHistoricalTesterChart()) {
            clientSettingsStorage.saveLastUsedChartBean(new LastUsedChartBean(chartBean));
        }
    }
}
