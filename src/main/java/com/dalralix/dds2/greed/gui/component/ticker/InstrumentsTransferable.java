/*
 * Carries a drag-and-drop payload of instruments together with the table rows they came from.
 * Instruments are kept as their string forms and rebuilt with Instrument.fromString each time the
 * instruments flavor is requested, while the row indices are returned as the same array passed to
 * the constructor.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.activation.ActivationDataFlavor;

public class InstrumentsTransferable implements Transferable {

    /**
     * isDataFlavorSupported matches both flavors by reference, so a receiver must ask with these
     * exact constants; an equal but separately built DataFlavor is rejected.
     */
    public static final DataFlavor INSTRUMENTS_FLAVOR = new DataFlavor("application/x-java-String;class=java.lang.String", "Instruments");
    public static final DataFlavor SELECTED_ROWS_FLAVOR = new ActivationDataFlavor(Integer.class, "application/x-java-Integer;class=java.lang.Integer", "Integer Row Index");

    private String[] instrumentsAsString;
    private int[] selectedRows;
    
    public InstrumentsTransferable(Instrument[] instruments, int[] selectedRows) {
        instrumentsAsString = new String[instruments.length];
        for (int i = 0; i < instruments.length; i++) {
            instrumentsAsString[i] = instruments[i].toString();
        }
        this.selectedRows = selectedRows;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {INSTRUMENTS_FLAVOR, SELECTED_ROWS_FLAVOR};
    }

    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return (flavor == INSTRUMENTS_FLAVOR || flavor == SELECTED_ROWS_FLAVOR);
    }

    public Object getTransferData(final DataFlavor flavor) 
            throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        if (flavor == INSTRUMENTS_FLAVOR) {
            // A new array is built on every request, so separate calls never share one instance.
            Instrument[] instruments = new Instrument[instrumentsAsString.length];
            for (int i = 0; i < instruments.length; i++) {
                instruments[i] = Instrument.fromString(instrumentsAsString[i]);
            }
            return instruments;
        } else if (flavor == SELECTED_ROWS_FLAVOR) {
            return selectedRows;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
