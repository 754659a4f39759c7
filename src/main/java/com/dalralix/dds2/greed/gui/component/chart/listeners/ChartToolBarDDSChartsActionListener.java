/*
 * Mirrors chart events onto one ChartToolBar so its choosers and buttons show what the chart now
 * does. Each overridden callback passes a single value to the toolbar: to a chooser setter, to
 * setSelected for a toggle button, or to setButtonEnabled for an enabled state. The toolbar's
 * chooser setters raise its updating flag, so a value mirrored here is not sent back to the chart
 * as if the user had chosen it. Events not overridden here are left to the adapter's own methods.
 */
package com.dalralix.dds2.greed.gui.component.chart.listeners;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar.ButtonType;

/**
 * Keeps a chart's toolbar showing the chart's state when it changes from elsewhere (menus,
 * hotkeys, grouped charts, strategies): choosers, toggles and the enabled state of zoom, undo and
 * redo.
 */
public class ChartToolBarDDSChartsActionListener extends DDSChartsActionAdapter {

    /**
     * The only target of every callback; the listener keeps no state of its own.
     */
    private final ChartToolBar chartToolBar;

    public ChartToolBarDDSChartsActionListener(ChartToolBar chartToolBar) {
        this.chartToolBar = chartToolBar;
    }

    @Override
    public void instrumentChanged(int index, Instrument selectedInstrument) {
        // Index 0 is the chart's main instrument; a change at any other index, such as an overlaid
        // instrument, leaves the chooser as it is.
        if (index == 0) {
            chartToolBar.setInstrument(selectedInstrument);
        }
    }

    @Override
    public void jForexPeriodChanged(JForexPeriod selectedJForexPeriod) {
        chartToolBar.setPeriod(selectedJForexPeriod);
    }

    @Override
    public void offerSideChanged(OfferSide offerSide) {
        chartToolBar.setOfferSide(offerSide);
    }

    @Override
    public void candleTypeChanged(DataType.DataPresentationType candleType) {
        chartToolBar.setPresentationType(candleType);
    }

    @Override
    public void mouseCursorVisibilityChanged(boolean visible) {
        chartToolBar.setSelected(ButtonType.CURSOR, visible);
    }

    @Override
    public void verticalChartMovementChanged(boolean moveUp) {
        // the button shows the price scale locked
        chartToolBar.setSelected(ButtonType.VERTICAL_SHIFT, !moveUp);
    }

    @Override
    public void timeFrameMoved(boolean zoomToFitEnabled, long currentTime, int customRange) {
        // Only the zoom-to-fit flag reaches the toolbar; the current time and the custom range are
        // not used.
        chartToolBar.setSelected(ButtonType.AUTOSHIFT, zoomToFitEnabled);
    }

    @Override
    public void zoomInEnabled(boolean zoomInEnabled) {
        chartToolBar.setButtonEnabled(ButtonType.ZOOM_IN, zoomInEnabled);
    }

    @Override
    public void zoomOutEnabled(boolean zoomOutEnabled) {
        chartToolBar.setButtonEnabled(ButtonType.ZOOM_OUT, zoomOutEnabled);
    }

    @Override
    public void zoomToAreaChanged(boolean enabled) {
        chartToolBar.setSelected(ButtonType.ZOOM_AREA, enabled);
    }

    @Override
    public void ohlcStateChanged(OhlcState state) {
        // Any OHLC state other than DISABLED shows the button pressed, so every enabled variant
        // looks the same on the toolbar.
        chartToolBar.setSelected(ButtonType.OHLC, state != OhlcState.DISABLED);
    }

    @Override
    public void undoActionEnabled(boolean enabled, String description) {
        // The description is dropped and only the enabled state passes on; while the chart takes
        // no input, the toolbar records the state and applies it once input returns.
        chartToolBar.setButtonEnabled(ButtonType.UNDO, enabled);
    }

    @Override
    public void redoActionEnabled(boolean enabled, String description) {
        chartToolBar.setButtonEnabled(ButtonType.REDO, enabled);
    }
}
