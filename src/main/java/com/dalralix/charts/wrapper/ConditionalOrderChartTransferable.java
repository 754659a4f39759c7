/*
 * Carries an instrument and a price through Swing drag and drop under a single custom flavor.
 * getTransferData hands back this object itself, and the drop target then reads getInstrument and
 * getPrice from it.
 */
package com.dalralix.charts.wrapper;

import com.dalralix.api.Instrument;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Drag-and-drop payload of a conditional order's price picked on a chart: the chart's instrument
 * and the price.
 */
public class ConditionalOrderChartTransferable implements Transferable {

    /**
     * The representation class is this class, so the flavor's MIME type is the Java serialized
     * object type for it; the second argument is only its readable name.
     */
    public static final DataFlavor CONDITIONAL_ORDER_CHART_DATA_FLAVOR =
            new DataFlavor(ConditionalOrderChartTransferable.class, "Conditional order chart data");

    private final Instrument instrument;
    private final double price;

    public ConditionalOrderChartTransferable(Instrument instrument, double price) {
        this.instrument = instrument;
        this.price = price;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {CONDITIONAL_ORDER_CHART_DATA_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return CONDITIONAL_ORDER_CHART_DATA_FLAVOR.equals(flavor);
    }

    /** This payload itself, with the instrument and price. */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any flavor other than the one above fails here with UnsupportedFlavorException instead
        // of returning the payload.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
