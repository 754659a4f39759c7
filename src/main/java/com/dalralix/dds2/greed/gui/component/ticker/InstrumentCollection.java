/*
 * Keeps the ticker's instrument holders in a list sorted by name, with row-index access and a row
 * count for table-style callers. Every method synchronizes on the collection, so readers never see
 * a half-sorted list.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class InstrumentCollection {

    private final List<InstrumentHolder> instruments = new ArrayList<InstrumentHolder>();

    /**
     * getRowCount reads this counter under the same lock; each mutator keeps it equal to the list
     * size.
     */
    private int ROW_COUNT = 0;

    private InstrumentHolderComparator comparator = new InstrumentHolderComparator();

    /**
     * Re-sorting after each add keeps row indexes in name order; addInstrumentHolders sorts only
     * once for a whole batch.
     */
    synchronized void addInstrumentHolder(InstrumentHolder instrumentHolder) {
        instruments.add(instrumentHolder);
        ROW_COUNT++;
        instruments.sort(comparator);
    }

    synchronized void addInstrumentHolders(List<InstrumentHolder> instrumentHolders) {
        instruments.addAll(instrumentHolders);
        ROW_COUNT += instrumentHolders.size();
        instruments.sort(comparator);
    }

    synchronized InstrumentHolder getInstrumentHolder(int rowIndex) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (rowIndex >= 0 && rowIndex < instruments.size()) {
            return instruments.get(rowIndex);
        }
        return null;
    }

    synchronized void clearInstruments() {
        instruments.clear();
        ROW_COUNT = 0;
    }

    synchronized List<InstrumentHolder> getInstruments() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<InstrumentHolder>(instruments);
    }

    synchronized int getRowCount() {
        return ROW_COUNT;
    }

    private class InstrumentHolderComparator implements Comparator<InstrumentHolder> {

        @Override
        public int compare(InstrumentHolder ih1, InstrumentHolder ih2) {
            return ih1.name.compareTo(ih2.name);
        }

    }

}
