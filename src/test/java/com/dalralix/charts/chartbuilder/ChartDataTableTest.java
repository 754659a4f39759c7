/*
 * Opens a one-minute bid chart fed with six ticks and switches it to table presentation on the
 * EDT. It then checks the table row by row against the chart's candles for the time, open and
 * volume columns.
 */
package com.dalralix.charts.chartbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.tablebuilder.component.column.CandleColumnBean;

import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The data table of a chart lists the chart's candles.
 */
public class ChartDataTableTest {

    @Test
    public void tablePresentationListsTheChartCandles() throws Exception {
        // t0 is a whole number of minutes (28_333_334 × 60_000). So the six ticks, 30 s apart at
        // 0, 30, 60, 90, 120 and 150 s, fall two per minute into three one-minute candles.
        long t0 = 1_700_000_040_000L;
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        for (int i = 0; i < 6; i++) {
            // Ask and bid are equal, so the bid chart's prices are the same as the tick prices.
            feed.processTick(Instrument.EURUSD, new TickData(t0 + i * 30_000, 1.2 + i * 0.001, 1.2 + i * 0.001, 2, 2));
        }
        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        bean.setFeedDataProvider(feed);
        DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
        ChartPanel[] panel = new ChartPanel[1];
        // The controller builds the chart component on the EDT. The test casts it to ChartPanel to
        // reach the table and the chart.
        SwingUtilities.invokeAndWait(() -> panel[0] = (ChartPanel) controller.createNewChartOrGetById(bean, null));
        try {
            controller.startLoadingData(bean.getId(), true, 0);
            // A new chart starts in candle presentation, not the table.
            assertFalse(panel[0].isTablePresentation());
            SwingUtilities.invokeAndWait(() -> controller.changeTimePeriodPresentationType(bean.getId(), DataPresentationType.TABLE));
            // An empty task queued behind the change returns only after events queued ahead of it
            // have run, so the table is built before it is read.
            SwingUtilities.invokeAndWait(() -> { });

            assertTrue(panel[0].isTablePresentation());
            JTable table = panel[0].getTable();
            List<CandleData> candles = panel[0].getChart().getCandles();
            // Three candles, as worked out from t0 above.
            assertEquals(3, candles.size());
            assertEquals(candles.size(), table.getRowCount());
            for (int row = 0; row < candles.size(); row++) {
                // Column indexes are the CandleColumnBean ordinals. Time is compared as a Date,
                // while open and volume are compared as the candle's own values.
                assertEquals(new Date(candles.get(row).getTime()), table.getModel().getValueAt(row, CandleColumnBean.TIME.ordinal()));
                assertEquals(candles.get(row).getOpen(), table.getModel().getValueAt(row, CandleColumnBean.OPEN.ordinal()));
                assertEquals(candles.get(row).getVolume(), table.getModel().getValueAt(row, CandleColumnBean.VOLUME.ordinal()));
            }
        } finally {
            controller.removeChart(bean.getId());
        }
    }
}
