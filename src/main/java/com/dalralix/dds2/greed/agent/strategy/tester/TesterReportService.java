/*
 * Builds report positions on demand from the tester report's per-instrument order lists, scanning
 * every instrument and skipping those without report data. Open positions are the filled orders in
 * each opened list. Closed positions are the closed orders whose close time falls in a range
 * widened to whole days. Each position is priced from the instrument's last tick: bid for long,
 * ask for short. The read methods wrap these lookups in progress notifications and hand each
 * position to a listener before reporting completion.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.ILoadingReportPositionListener;
import com.dalralix.api.IOrder;
import com.dalralix.api.IReportPosition;
import com.dalralix.api.IReportService;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.LoadingProgressListener;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.DataCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class returning orders in the form of report positions. 
 */
class TesterReportService implements IReportService {
    
    /** Tester report that stores all report data. */
    private final ITesterReport testerReport;
    
    /**
     * The constructor for the class.
     * 
     * @param testerReport data of a tester at runtime
     */
    TesterReportService(ITesterReport testerReport) {
        this.testerReport = testerReport;
    }

    @Override
    public List<IReportPosition> getOpenPositions() throws JFException {
        List<IReportPosition> openPositions = new ArrayList<IReportPosition>();
        for (Instrument instrument : Instrument.values()) {
            InstrumentReportData instrumentReportData =
                    testerReport.getInstrumentReportData(instrument);
            if (instrumentReportData != null) {
                // Iterating an array copy rather than the list itself keeps changes made to the
                // opened list during the loop out of this scan.
                for (IOrder order : instrumentReportData.openedOrders.toArray(new IOrder[0])) {
                    // Only filled orders count as open; any other state in the opened list is left
                    // out.
                    if (order.getState() == IOrder.State.FILLED) {
                        double currentPrice;
                        // Long positions take the last bid, short ones the last ask.
                        if (order.isLong()) {
                            currentPrice = instrumentReportData.lastTick.getBid();
                        } else {
                            currentPrice = instrumentReportData.lastTick.getAsk();
                        }
                        // The cast requires every order in these lists to be a TesterOrder; any
                        // other IOrder would throw ClassCastException.
                        IReportPosition reportPosition = new TesterReportPosition(
                                (TesterOrder) order, currentPrice);
                        openPositions.add(reportPosition);
                    }
                }
            }
        }
        return openPositions;
    }

    @Override
    public void readOpenPositions(ILoadingReportPositionListener reportPositionListener,
            LoadingProgressListener loadingProgress) throws JFException {
        // All progress values are zero because open positions have no time range.
        loadingProgress.dataLoaded(0, 0, 0, "Downloading report positions data...");
        List<IReportPosition> openPositions = getOpenPositions();
        for (IReportPosition position : openPositions) {
            reportPositionListener.newReportPosition(position);
        }
        loadingProgress.dataLoaded(0, 0, 0, "Data loaded!");
        loadingProgress.loadingFinished(true, 0, 0, 0);
    }

    @Override
    public List<IReportPosition> getClosedPositions(long from, long to) throws JFException {
        List<IReportPosition> closedPositions = new ArrayList<IReportPosition>();
        // Here we find the integer number of days: end time is slightly less than next day start.
        from = DataCacheUtils.getCandleStartFast(Period.DAILY, from);
        to = DataCacheUtils.getNextCandleStartFast(Period.DAILY,
                DataCacheUtils.getCandleStartFast(Period.DAILY, to)) - 1;
        for (Instrument instrument : Instrument.values()) {
            InstrumentReportData instrumentReportData =
                    testerReport.getInstrumentReportData(instrument);
            if (instrumentReportData != null) {
                for (IOrder order : instrumentReportData.closedOrders.toArray(new IOrder[0])) {
                    // Both bounds are inclusive after the rounding above.
                    if (order.getState() == IOrder.State.CLOSED
                            && (order.getCloseTime() >= from
                                && order.getCloseTime() <= to)) {
                        double currentPrice;
                        if (order.isLong()) {
                            // Closed positions still get a last-tick price, although profit/loss
                            // does not use it.
                            currentPrice = instrumentReportData.lastTick.getBid();
                        } else {
                            currentPrice = instrumentReportData.lastTick.getAsk();
                        }
                        IReportPosition reportPosition = new TesterReportPosition(
                                (TesterOrder) order, currentPrice);
                        closedPositions.add(reportPosition);
                    }
                }
            }
        }
        return closedPositions;
    }

    @Override
    public void readClosedPositions(long from, long to,
            ILoadingReportPositionListener reportPositionListener,
            LoadingProgressListener loadingProgress) throws JFException {
        // Progress is reported against the caller's raw range, not the day-rounded one used for
        // filtering.
        loadingProgress.dataLoaded(from, to, from, "Downloading report positions data...");
        List<IReportPosition> closedPositions = getClosedPositions(from, to);
        for (IReportPosition position : closedPositions) {
            reportPositionListener.newReportPosition(position);
        }
        loadingProgress.dataLoaded(from, to, to, "Data loaded!");
        loadingProgress.loadingFinished(true, from, to, to);
    }

}
