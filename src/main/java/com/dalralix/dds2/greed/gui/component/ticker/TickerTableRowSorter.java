/*
 * Orders the ticker table's rows in one of two modes. With sort keys set, it sorts through the
 * base sorter, using instrument and daily-change comparators and a 500 ms deferred re-sort. With
 * no sort keys, it keeps a user-defined order that rows are dragged into through reorder. That
 * order lives in the custom view-to-model and model-to-view arrays, with a committed copy in the
 * cached arrays; each pair comes with the instrument short-name list it was built against, so
 * initializeFilteredMapping and subscriptionChanged can carry the order across model changes by
 * matching names rather than indices. getCachedData and setCachedData export and restore the order
 * as a list, an int array and a Row array.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.Reorderable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.RowSorter;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

public class TickerTableRowSorter extends CommonTableRowSorter<DefaultTableModel> implements Reorderable {

    /**
     * One-shot, coalescing 500 ms timer that runs sort() when it fires, unless custom mode was
     * entered or the sort keys were cleared in the meantime.
     */
    private Timer sortTimer;
    /**
     * True while no sort keys are set; the conversion, sizing and mapping overrides branch on it
     * to use the custom arrays instead of the base sorter's mapping.
     */
    private boolean customSort = false;
    /**
     * Holds the base sorter's sortsOnUpdates value while custom mode forces it off; setCustomSort
     * restores it, and setSortsOnUpdates writes here instead while in custom mode.
     */
    private boolean savedSortsOnUpdates;

    /**
     * Live user-defined order: entry i holds the model row shown at view row i. While null,
     * custom-mode conversions fall back to identity.
     */
    private Row[] customViewToModel;
    /**
     * Inverse of customViewToModel, indexed by model row; -1 marks a row kept out of the view.
     */
    private int[] customModelToView;
    private List<String> customInstrumentList;

    /**
     * Last committed custom order, set by setSortKeys, reorder and setCachedData and used as the
     * starting order when the model changes; these are often the very same array objects as the
     * custom ones, assigned by reference.
     */
    private Row[] cachedViewToModel;
    private int[] cachedModelToView;
    private List<String> cachedInstrumentList;

    public TickerTableRowSorter(DefaultTableModel model) {
        super(model);
        createComparators();

        sortTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!isCustomSort() && !ObjectUtils.isNullOrEmpty(getSortKeys())) {
                    TickerTableRowSorter.this.sort();
                }
            }
        });
        sortTimer.setRepeats(false);
        sortTimer.setCoalesce(true);
    }

    /**
     * Returning false means the base sorter never treats a changed row range as optimizable,
     * whatever rows changed.
     */
    @Override
    protected boolean shouldOptimizeChange(int firstRow, int lastRow) {
        return false;
    }

    /**
     * Calls made while the timer is already running add nothing, so a burst of updates yields a
     * single sort; nothing is scheduled in custom mode.
     */
    public void defferedSort() {
        if (!sortTimer.isRunning() && !isCustomSort()) {
            sortTimer.start();
        }
    }

    protected void createComparators() {
        Comparator<String> instrumentComparator = new Comparator<String>()
        {
            public int compare(String shortName1, String shortName2) {

                // Instruments are looked up through the model by short name; if either holder
                // comes back null, the comparison falls through to plain name order.
                int index1 = ((TickerTableModel)getModel()).getInstrumentIndexByShortName(shortName1);
                int index2 = ((TickerTableModel)getModel()).getInstrumentIndexByShortName(shortName2);

                InstrumentHolder holder1 = ((TickerTableModel)getModel()).getInstrumentHolder(index1);
                InstrumentHolder holder2 = ((TickerTableModel)getModel()).getInstrumentHolder(index2);


                // Different instrument types order by type number first, e.g. types 1 and 3 give
                // -2, so type 1 sorts ahead; the same type falls back to lexical short-name order.
                if ( (holder1 != null && holder2 != null) && (holder1.type != holder2.type))
                 {
                    return holder1.type - holder2.type;
                 }

                return shortName1.compareTo(shortName2);

            }
        };

        Comparator<String> dailyChgComparator = new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                BigDecimal id1;

                // Unparsable values compare equal to each other and below any number, so with an
                // ascending sort unparsable values come first.
                try {
                    // Parsing goes through Double, so a null or non-numeric string throws
                    // (NullPointerException or NumberFormatException) and is caught here.
                    id1 = BigDecimal.valueOf(Double.valueOf(o1));
                } catch (Exception e) {
                    id1 = null;
                }

                BigDecimal id2;

                try {
                    id2 = BigDecimal.valueOf(Double.valueOf(o2));
                } catch (Exception e) {
                    id2 = null;
                }
                if (id1 == null || id2 == null) {
                    return id1 == null ? (id2 == null ? 0 : -1) : 1;
                }
                // E.g. "1.5" against "-0.2" compares the BigDecimals 1.5 and -0.2 and returns a
                // positive value.
                return id1.compareTo(id2);
            }

        };

        setComparator(TickerTableModel.COLUMN_INSTRUMENT, instrumentComparator);
        setComparator(TickerTableModel.COLUMN_DAILY_CHANGE, dailyChgComparator);
        // Bid and ask columns cannot be sorted at all.
        setSortable(TickerTableModel.COLUMN_BID, false);
        setSortable(TickerTableModel.COLUMN_ASK, false);
    }

    public boolean isCustomSort() {
        return customSort;
    }

    public void setCustomSort(boolean customSort) {
        // Only a real change of mode swaps sortsOnUpdates, so a repeated setCustomSort(true)
        // cannot overwrite the saved value with the forced false.
        if (this.customSort != customSort) {
            if (customSort) {
                savedSortsOnUpdates = sortsOnUpdates;
                sortsOnUpdates = false;
            } else {
                sortsOnUpdates = savedSortsOnUpdates;
            }
        }
        this.customSort = customSort;
        // Entering custom mode cancels any pending deferred sort; leaving it sorts at once with
        // the restored keys and also arms the timer for one more sort 500 ms later.
        if (customSort) {
            if (sortTimer.isRunning()) {
                sortTimer.stop();
            }
        } else {
            sort();
            if (!sortTimer.isRunning()) {
                sortTimer.start();
            }
        }
    }

    public void setSortsOnUpdates(boolean sortsOnUpdates) {
        // In custom mode the value is only remembered, because sortsOnUpdates must stay false
        // until setCustomSort(false) restores it.
        if (!isCustomSort()) {
            super.setSortsOnUpdates(sortsOnUpdates);
        }
        else {
            savedSortsOnUpdates = sortsOnUpdates;
        }
    }

    public void setSortKeys(List list) {
        // A null or empty key list means custom mode; the order is captured only when the keys
        // actually change and the mode flips.
        boolean customSort = list == null || list.isEmpty();
        if (!Objects.deepEquals(list, getSortKeys()) && customSort != isCustomSort()) {
            // The snapshot is taken while customSort is still false, so the conversion methods
            // return the base sorter's current order, and the user-defined order starts as the
            // sorted order on screen.
            if (customSort) {
                customModelToView = new int[getModelRowCount()];
                customViewToModel = new Row[getViewRowCount()];
                for(int i = 0; i < customModelToView.length; i++) {
                    customModelToView[i] = convertRowIndexToView(i);
                }
                for(int i = 0; i < customViewToModel.length; i++) {
                    Row row = new Row(this, convertRowIndexToModel(i));
                    customViewToModel[i] = row;
                }
                customInstrumentList = getTickerModel().getInstrumentList();
            }

            // On both entering and leaving, the cached arrays are pointed at the custom ones, so
            // the last custom order stays the committed one.
            cachedModelToView = customModelToView;
            cachedViewToModel = customViewToModel;
            cachedInstrumentList = customInstrumentList;
        }
        // The mode flag is set before super.setSortKeys so that any sort it triggers already takes
        // the matching branch of sort().
        setCustomSort(customSort);
        super.setSortKeys(list);
    }

    public int convertRowIndexToModel(int index) {
        // With no custom arrays yet, the mapping is identity within the model's row count;
        // otherwise the Row at the view index supplies the model index.
        if (customSort) {
            if (customViewToModel == null) {
                if (index < 0 || index >= getModelWrapper().getRowCount()) {
                    throw new IndexOutOfBoundsException("Invalid index");
                }
                return index;
            }
            return customViewToModel[index].modelIndex;
        }
        return super.convertRowIndexToModel(index);
    }

    public int convertRowIndexToView(int index) {
        if (customSort) {
            if (customModelToView == null) {
                if (index < 0 || index >= getModelWrapper().getRowCount()) {
                    throw new IndexOutOfBoundsException("Invalid index");
                }
                return index;
            }
            return customModelToView[index];
        }
        return super.convertRowIndexToView(index);

    }

    /**
     * Converts through the committed cached order whatever the mode, with the same identity
     * fallback while no cached arrays exist.
     */
    public int convertRowIndexToModelCached(int index) {
        if (cachedViewToModel == null) {
            if (index < 0 || index >= getModelWrapper().getRowCount()) {
                throw new IndexOutOfBoundsException("Invalid index");
            }
            return index;
        }
        return cachedViewToModel[index].modelIndex;
    }

    public int convertRowIndexToViewCached(int index) {
        if (cachedModelToView == null) {
            if (index < 0 || index >= getModelWrapper().getRowCount()) {
                throw new IndexOutOfBoundsException("Invalid index");
            }
            return index;
        }
        return cachedModelToView[index];
    }

    /**
     * rowsFrom holds the view indices of the dragged rows and index is the target view row;
     * dropping a single row onto itself only commits the current custom order as cached.
     */
    public void reorder(int[] rowsFrom, int index) {
        if (rowsFrom.length == 1 && rowsFrom[0] == index) {
            cachedInstrumentList = customInstrumentList;
            cachedViewToModel = customViewToModel;
            cachedModelToView = customModelToView;
            return;
        }
        // Each pass rotates the slice between one row and its target. A row below the target moves
        // up to index + i, so the dragged rows keep their order: [A,B,C,D,E] with rowsFrom {3} and
        // index 1 gives [A,D,B,C,E]. A row above the target is read at rowFrom - i, since each
        // earlier row taken from above has shifted it up by one; with ascending rowsFrom {0,1} and
        // index 3 the result is [C,D,A,B,E].
        for (int i = 0; i < rowsFrom.length; i++) {
            int rowFrom = rowsFrom[i];
            if (rowFrom > index) {
                Row temp = customViewToModel[rowFrom];
                for(int row = rowFrom; row > index + i; row--) {
                    customViewToModel[row] = customViewToModel[row - 1];
                }
                customViewToModel[index + i] = temp;
            } else {
                Row temp = customViewToModel[rowFrom - i];
                for(int row = rowFrom - i; row < index; row++) {
                    customViewToModel[row] = customViewToModel[row + 1];
                }
                customViewToModel[index] = temp;
            }
        }
        // The model-to-view array is rebuilt from the new view order, and model rows absent from
        // the view stay -1.
        Arrays.fill(customModelToView, -1);
        for(int i = 0; i < customViewToModel.length; i++) {
            Row row = customViewToModel[i];
            customModelToView[row.modelIndex] = i;
        }
        // Because the custom and cached arrays are often the same objects, the in-place moves
        // above may already have changed the cached order; these assignments make them the same in
        // every case before listeners are notified.
        cachedInstrumentList = customInstrumentList;
        cachedViewToModel = customViewToModel;
        cachedModelToView = customModelToView;
        fireSortOrderChanged();
    }

    /**
     * In custom mode the custom arrays are rebuilt, and listeners are notified only if the
     * resulting view order differs from the previous one.
     */
    public void sort() {
        if (!isCustomSort()) {
            super.sort();
            return;
        }

        sorted = true;

        int[] lastViewToModel = getViewToModelAsInts(customViewToModel);

        updateUseToString();

        // With no active sort keys, the order is rebuilt from the cached order by
        // initializeFilteredMapping; the other branch builds an identity mapping and sorts the Row
        // array by Row's own ordering.
        if (isUnsorted()) {
            cachedSortKeys = new RowSorter.SortKey[0];
            initializeFilteredMapping();
        } else {
            cacheSortKeys(getSortKeys());
            if (getRowFilter() != null) {
                initializeFilteredMapping();
            } else {
                createModelToView(getModelWrapper().getRowCount());
                createViewToModel(getModelWrapper().getRowCount());
            }
            Arrays.sort(customViewToModel);
            setModelToViewFromViewToModel(false);
        }

        int[] currentViewToModel = getViewToModelAsInts(customViewToModel);
        // An identical view order returns here without firing, so a rebuild that lands on the same
        // order sends no change event.
        if (Arrays.equals(currentViewToModel, lastViewToModel)) {
            return;
        }
        fireRowSorterChanged(lastViewToModel);
    }

    protected TickerTableModel getTickerModel() {
        return (TickerTableModel) super.getModel();
    }

    protected void initializeFilteredMapping() {
        if (!isCustomSort()) {
            super.initializeFilteredMapping();
        }
        else {
            // Rebuilds the custom arrays for the model's current instrument list while keeping the
            // cached order. Rows are matched to their new model index by short name, filtered rows
            // get -1, and instruments unknown to the cached order are appended after it in model
            // order. The cached arrays and list must already be set.
            List<String> newInstrumentList = getTickerModel().getInstrumentList();
            int rowCount = newInstrumentList.size();
            List<String> excluded = new ArrayList<>();
            Row[] tempVTM = Arrays.copyOf(cachedViewToModel, cachedViewToModel.length);
            int i;
            for(i = 0; i < rowCount; i++) {
                if (!include(i)) {
                    excluded.add(newInstrumentList.get(i));
                }
            }
            customViewToModel = new Row[rowCount - excluded.size()];
            customModelToView = new int[rowCount];
            // -2 marks model rows not yet placed in the view
            Arrays.fill(customModelToView, -2);
            int j = 0;
            // E.g. cached order [A, B] against new list [B, C, A], with nothing filtered, gives
            // view model rows 2, 0, 1 and model-to-view [1, 2, 0]; an instrument gone from the new
            // list is dropped.
            for(i = 0; i < tempVTM.length; i++) {
                String instrument = cachedInstrumentList.get(tempVTM[i].modelIndex);
                int indexOf = newInstrumentList.indexOf(instrument);
                if (indexOf != -1) {
                    if (excluded.contains(instrument)) {
                        customModelToView[indexOf] = -1;
                    } else {
                        customModelToView[indexOf] = j;
                        customViewToModel[j] = new Row(this, indexOf);
                        j++;
                    }

                }
            }
            for(i = 0; i < customModelToView.length; i++) {
                if (customModelToView[i] == -2) {
                    String instrument = newInstrumentList.get(i);
                    if (excluded.contains(instrument)) {
                        customModelToView[i] = -1;
                    } else {
                        customModelToView[i] = j;
                        customViewToModel[j] = new Row(this, i);
                        j++;
                    }
                }
            }
            customInstrumentList = newInstrumentList;
            // When the list is unchanged and the rebuilt view holds the same set of model rows as
            // the cached one, the cached array objects are reused; the check compares membership
            // only, not position.
            if (customInstrumentList.equals(cachedInstrumentList) && customViewToModel.length == cachedViewToModel.length) {
                boolean equal = true;
                int modelRow;
                boolean found;
                for(i = 0; i < customViewToModel.length; i++) {
                    modelRow = customViewToModel[i].modelIndex;
                    found = false;
                    for(j = 0; j < cachedViewToModel.length; j++) {
                        if (cachedViewToModel[j].modelIndex == modelRow) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    customViewToModel = cachedViewToModel;
                    customModelToView = cachedModelToView;
                }

            }

        }
    }

    protected void createModelToView(int rowCount) {
        if (!isCustomSort()) {
            super.createModelToView(rowCount);
        } else {
            // The array is reallocated only when the row count changes; its old contents are left
            // for the caller to fill.
            if (customModelToView == null || customModelToView.length != rowCount) {
                customModelToView = new int[rowCount];
            }
        }
    }

    protected void createViewToModel(int rowCount) {
        if (!isCustomSort()) {
            super.createViewToModel(rowCount);
        } else {
            // Produces an identity view-to-model mapping. It reuses existing Row objects by
            // resetting their model index, copies the old prefix first on a resize, and creates
            // new Rows only past the old length.
            int recreateFrom = 0;
            if (customViewToModel != null) {
                recreateFrom = Math.min(rowCount, customViewToModel.length);
                if (customViewToModel.length != rowCount) {
                    Row[] oldViewToModel = customViewToModel;
                    customViewToModel = new Row[rowCount];
                    System.arraycopy(oldViewToModel, 0, customViewToModel, 0, recreateFrom);
                }
            } else {
                customViewToModel = new Row[rowCount];
            }
            int i;
            for(i = 0; i < recreateFrom; i++) {
                customViewToModel[i].modelIndex = i;
            }
            for(i = recreateFrom; i < rowCount; i++) {
                customViewToModel[i] = new Row(this, i);
            }
        }
    }

    protected void setModelToViewFromViewToModel(boolean unsetFirst) {
        if (!isCustomSort()) {
            super.setModelToViewFromViewToModel(unsetFirst);
            return;
        }
        // With unsetFirst false, model rows not present in the view keep whatever value they held
        // before.
        if (unsetFirst) {
            for(int i = customModelToView.length - 1; i >= 0; i--) {
                customModelToView[i] = -1;
            }
        }

        for(int i = customViewToModel.length - 1; i >= 0; i--) {
            customModelToView[customViewToModel[i].modelIndex] = i;
        }
    }

    @Override
    public int getViewRowCount() {
        if (!isCustomSort()) {
            return super.getViewRowCount();
        }
        // With no custom arrays yet, every model row is in view, matching the identity fallback in
        // the conversion methods.
        if (customViewToModel != null) {
            return customViewToModel.length;
        }
        return getModelWrapper().getRowCount();
    }

    public void subscriptionChanged() {
        // Rebuilds only the cached order for the model's new instrument list. Instruments already
        // in the cached list keep their relative order, and those new to it get -1 and no view
        // slot; e.g. cached [A, B] with new list [C, A, B] gives cached view model rows 1, 2 and
        // model-to-view [-1, 0, 1]. The next initializeFilteredMapping appends such rows after the
        // cached order.
        if (!isCustomSort()) {
            return;
        }
        List<String> newInstrumentList = getTickerModel().getInstrumentList();
        int rowCount = newInstrumentList.size();
        List<String> excluded = new ArrayList<>();
        Row[] tempVTM = Arrays.copyOf(cachedViewToModel, cachedViewToModel.length);
        int i;
        for(i = 0; i < rowCount; i++) {
            String item = newInstrumentList.get(i);
            if (!cachedInstrumentList.contains(item)) {
                excluded.add(item);
            }
        }
        cachedViewToModel = new Row[rowCount - excluded.size()];
        cachedModelToView = new int[rowCount];
        Arrays.fill(cachedModelToView, -2);
        int j = 0;
        for(i = 0; i < tempVTM.length; i++) {
            String instrument = cachedInstrumentList.get(tempVTM[i].modelIndex);
            int indexOf = newInstrumentList.indexOf(instrument);
            if (indexOf != -1) {
                if (excluded.contains(instrument)) {
                    customModelToView[indexOf] = -1;
                } else {
                    cachedModelToView[indexOf] = j;
                    cachedViewToModel[j] = new Row(this, indexOf);
                    j++;
                }

            }
        }
        for(i = 0; i < cachedModelToView.length; i++) {
            if (cachedModelToView[i] == -2) {
                String instrument = newInstrumentList.get(i);
                if (excluded.contains(instrument)) {
                    cachedModelToView[i] = -1;
                } else {
                    cachedModelToView[i] = j;
                    cachedViewToModel[j] = new Row(this, i);
                    j++;
                }
            }
        }
        cachedInstrumentList = newInstrumentList;
    }

    /**
     * Installs one order as both cached and custom by reference and fires a sort-order change. The
     * list must be the one the arrays were built against, since model indices are mapped back to
     * short names through it.
     */
    public void setCachedData(List<String> cachedInstrumentList, int[] cachedModelToView, Row[] cachedViewToModel) {
        this.cachedInstrumentList = cachedInstrumentList;
        this.cachedModelToView = cachedModelToView;
        this.cachedViewToModel = cachedViewToModel;
        this.customInstrumentList = cachedInstrumentList;
        this.customModelToView = cachedModelToView;
        this.customViewToModel = cachedViewToModel;
        fireSortOrderChanged();
    }

    public void setCachedData(Object[] cachedData) {
        // Expects the layout built by getCachedData: instrument list, model-to-view int array,
        // view-to-model Row array.
        setCachedData((List<String>)cachedData[0], (int[])cachedData[1], (Row[])cachedData[2]);
    }

    protected Object getInstrumentList() {
        return getTickerModel().getInstrumentList();
    }

    protected Object getMTV() {
        // Built through the conversion methods, so the snapshot follows whichever mode is active.
        int[] mtv = new int[getModelRowCount()];
        for(int i = 0; i < mtv.length; i++) {
            mtv[i] = convertRowIndexToView(i);
        }
        return mtv;
    }

    protected Object getVTM() {
        Row[] vtm = new Row[getViewRowCount()];
        for(int i = 0; i < vtm.length; i++) {
            vtm[i] = new Row(this, convertRowIndexToModel(i));
        }
        return vtm;
    }

    public Object[] getCachedData() {
        // Each call builds new arrays and Rows, so later changes to this sorter leave an exported
        // snapshot's arrays unchanged; the list is whatever the model returns.
        return new Object[] {getInstrumentList(), getMTV(), getVTM()};
    }
}
