package com.dalralix.ui.components.table;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table row sorter that keeps its own sorting state (view/model mappings, sort keys, comparators,
 * filter) and opens the steps of a sort to subclasses, so a subclass can keep an order of its own
 * (see the ticker's manual order) and reuse the pieces. Sorting follows the sort keys with a
 * comparator per column, rows may be hidden by a {@link RowFilter}, and model changes of a few
 * rows may be merged into the sorted view instead of sorting everything again
 * ({@link #shouldOptimizeChange(int, int)}).
 * <p>
 * It extends {@link TableRowSorter} only so that tables and callers may keep treating it as one;
 * all the sorting is done here and the inherited state is left unused.
 */
public class BaseTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

    /** Whether an update of model rows re-sorts (or re-filters) them. */
    protected boolean sortsOnUpdates;
    /** Whether the mappings reflect the model as it is; false after an update not applied. */
    protected boolean sorted;
    /** The sort keys in effect for the last sort, without the UNSORTED ones. */
    protected RowSorter.SortKey[] cachedSortKeys = new RowSorter.SortKey[0];

    /** View index to model row, null while the view is the model as is. */
    private Row[] viewToModel;
    /** Model row to view index (-1 for a filtered-out row), null while the view is the model. */
    private int[] modelToView;
    /** Comparators of {@link #cachedSortKeys}, same order. */
    private Comparator<?>[] sortComparators = new Comparator<?>[0];
    /** Per column, whether the last sort compared string values. */
    private boolean[] stringColumns = new boolean[0];

    private List<SortKey> sortKeys = Collections.emptyList();
    private int maxSortKeys = 3;
    private RowFilter<? super M, ? super Integer> rowFilter;
    private final Map<Integer, Comparator<?>> comparators = new HashMap<>();
    private final Set<Integer> unsortableColumns = new HashSet<>();
    private final RowEntry entry = new RowEntry();
    /** Model row count as of the last notification. */
    private int modelRowCount;

    public BaseTableRowSorter(M model) {
        super(model);
        modelRowCount = getModelWrapper().getRowCount();
    }

    // ---------------------------------------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------------------------------------

    @Override
    public void setSortable(int column, boolean sortable) {
        checkColumn(column);
        if (sortable) {
            unsortableColumns.remove(column);
        } else {
            unsortableColumns.add(column);
        }
    }

    @Override
    public boolean isSortable(int column) {
        checkColumn(column);
        return !unsortableColumns.contains(column);
    }

    @Override
    public void setComparator(int column, Comparator<?> comparator) {
        checkColumn(column);
        if (comparator == null) {
            comparators.remove(column);
        } else {
            comparators.put(column, comparator);
        }
    }

    /**
     * @return the comparator set for the column, otherwise natural order for comparable column
     *         classes and locale order of the string values for the others
     */
    @Override
    public Comparator<?> getComparator(int column) {
        checkColumn(column);
        Comparator<?> comparator = comparators.get(column);
        if (comparator != null) {
            return comparator;
        }
        Class<?> columnClass = getModel().getColumnClass(column);
        if (columnClass != String.class && Comparable.class.isAssignableFrom(columnClass)) {
            return Comparator.naturalOrder();
        }
        return Collator.getInstance();
    }

    /**
     * Values of a column are compared as strings unless a comparator was set for it or its class
     * is comparable.
     */
    @Override
    protected boolean useToString(int column) {
        checkColumn(column);
        if (comparators.containsKey(column)) {
            return false;
        }
        Class<?> columnClass = getModel().getColumnClass(column);
        return columnClass != String.class && !Comparable.class.isAssignableFrom(columnClass);
    }

    @Override
    public void setMaxSortKeys(int max) {
        if (max < 1) {
            throw new IllegalArgumentException("At least one sort key is needed: " + max);
        }
        maxSortKeys = max;
    }

    @Override
    public int getMaxSortKeys() {
        return maxSortKeys;
    }

    @Override
    public void setSortsOnUpdates(boolean sortsOnUpdates) {
        this.sortsOnUpdates = sortsOnUpdates;
    }

    @Override
    public boolean getSortsOnUpdates() {
        return sortsOnUpdates;
    }

    @Override
    public void setRowFilter(RowFilter<? super M, ? super Integer> filter) {
        rowFilter = filter;
        sort();
    }

    @Override
    public RowFilter<? super M, ? super Integer> getRowFilter() {
        return rowFilter;
    }

    @Override
    public void setSortKeys(List<? extends SortKey> keys) {
        List<SortKey> previous = sortKeys;
        if (keys == null || keys.isEmpty()) {
            sortKeys = Collections.emptyList();
        } else {
            int columnCount = getModelWrapper().getColumnCount();
            for (SortKey key : keys) {
                if (key == null || key.getColumn() < 0 || key.getColumn() >= columnCount) {
                    throw new IllegalArgumentException("Invalid sort key: " + key);
                }
            }
            sortKeys = Collections.unmodifiableList(new ArrayList<SortKey>(keys));
        }
        if (!sortKeys.equals(previous)) {
            fireSortOrderChanged();
            sort();
        }
    }

    @Override
    public List<? extends SortKey> getSortKeys() {
        return sortKeys;
    }

    /**
     * A click on a column already first among the keys flips its direction; any other sortable
     * column becomes the first key, ascending.
     */
    @Override
    public void toggleSortOrder(int column) {
        checkColumn(column);
        if (!isSortable(column)) {
            return;
        }
        List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
        SortKey first = keys.isEmpty() ? null : keys.get(0);
        if (first != null && first.getColumn() == column) {
            SortOrder order = first.getSortOrder() == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING;
            keys.set(0, new SortKey(column, order));
        } else {
            keys.removeIf(key -> key.getColumn() == column);
            keys.add(0, new SortKey(column, SortOrder.ASCENDING));
        }
        while (keys.size() > maxSortKeys) {
            keys.remove(keys.size() - 1);
        }
        setSortKeys(keys);
    }

    // ---------------------------------------------------------------------------------------------
    // Mapping
    // ---------------------------------------------------------------------------------------------

    /** A row outside the model gives ArrayIndexOutOfBoundsException, as the platform's tables expect. */
    @Override
    public int convertRowIndexToView(int index) {
        if (modelToView == null) {
            if (index < 0 || index >= getModelWrapper().getRowCount()) {
                throw new ArrayIndexOutOfBoundsException("Invalid model row: " + index);
            }
            return index;
        }
        if (index < 0 || index >= modelToView.length) {
            throw new ArrayIndexOutOfBoundsException("Invalid model row: " + index);
        }
        return modelToView[index];
    }

    @Override
    public int convertRowIndexToModel(int index) {
        if (viewToModel == null) {
            if (index < 0 || index >= getModelWrapper().getRowCount()) {
                throw new ArrayIndexOutOfBoundsException("Invalid view row: " + index);
            }
            return index;
        }
        if (index < 0 || index >= viewToModel.length) {
            throw new ArrayIndexOutOfBoundsException("Invalid view row: " + index);
        }
        return viewToModel[index].modelIndex;
    }

    @Override
    public int getViewRowCount() {
        return viewToModel != null ? viewToModel.length : getModelWrapper().getRowCount();
    }

    @Override
    public int getModelRowCount() {
        return getModelWrapper().getRowCount();
    }

    // ---------------------------------------------------------------------------------------------
    // Sorting
    // ---------------------------------------------------------------------------------------------

    /**
     * Sorts and filters all the rows again and tells the listeners, unless the view stays the
     * model as is.
     */
    @Override
    public void sort() {
        sorted = true;
        int[] lastViewToModel = getViewToModelAsInts(viewToModel);
        updateUseToString();
        if (isUnsorted()) {
            cachedSortKeys = new RowSorter.SortKey[0];
            sortComparators = new Comparator<?>[0];
            if (getRowFilter() != null) {
                initializeFilteredMapping();
            } else if (viewToModel != null) {
                viewToModel = null;
                modelToView = null;
            } else {
                return;
            }
        } else {
            cacheSortKeys(getSortKeys());
            int rowCount = getModelWrapper().getRowCount();
            if (getRowFilter() != null) {
                initializeFilteredMapping();
            } else {
                createModelToView(rowCount);
                createViewToModel(rowCount);
            }
            Arrays.sort(viewToModel);
            setModelToViewFromViewToModel(false);
        }
        fireRowSorterChanged(lastViewToModel);
    }

    /**
     * @return whether no key asks for an order, so the view keeps the model order
     */
    protected boolean isUnsorted() {
        for (SortKey key : getSortKeys()) {
            if (key.getSortOrder() != SortOrder.UNSORTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Notes per column whether values are compared as strings in the coming sort.
     */
    protected void updateUseToString() {
        int columnCount = getModelWrapper().getColumnCount();
        stringColumns = new boolean[columnCount];
        for (int i = 0; i < columnCount; i++) {
            stringColumns[i] = useToString(i);
        }
    }

    /**
     * Keeps the keys that order (not UNSORTED) together with their comparators for the coming
     * comparisons.
     */
    protected void cacheSortKeys(List<? extends SortKey> keys) {
        List<SortKey> ordering = new ArrayList<SortKey>();
        for (SortKey key : keys) {
            if (key.getSortOrder() != SortOrder.UNSORTED) {
                ordering.add(key);
            }
        }
        cachedSortKeys = ordering.toArray(new RowSorter.SortKey[0]);
        sortComparators = new Comparator<?>[cachedSortKeys.length];
        for (int i = 0; i < cachedSortKeys.length; i++) {
            sortComparators[i] = getComparator(cachedSortKeys[i].getColumn());
        }
    }

    /**
     * Builds the mappings of the rows the filter lets through, in model order.
     */
    protected void initializeFilteredMapping() {
        int rowCount = getModelWrapper().getRowCount();
        int[] included = new int[rowCount];
        int count = 0;
        for (int i = 0; i < rowCount; i++) {
            if (include(i)) {
                included[count++] = i;
            }
        }
        createModelToView(rowCount);
        Arrays.fill(modelToView, -1);
        createViewToModel(count);
        for (int i = 0; i < count; i++) {
            viewToModel[i].modelIndex = included[i];
            modelToView[included[i]] = i;
        }
    }

    /**
     * @return whether the filter (if any) lets the model row through
     */
    protected boolean include(int modelRow) {
        RowFilter<? super M, ? super Integer> filter = getRowFilter();
        if (filter == null) {
            return true;
        }
        entry.modelRow = modelRow;
        return filter.include(entry);
    }

    /**
     * Makes the model-to-view array rowCount long; its content is set afterwards.
     */
    protected void createModelToView(int rowCount) {
        if (modelToView == null || modelToView.length != rowCount) {
            modelToView = new int[rowCount];
        }
    }

    /**
     * Makes the view-to-model array rowCount long with view row i on model row i, reusing the
     * rows there are.
     */
    protected void createViewToModel(int rowCount) {
        Row[] rows = new Row[rowCount];
        int reused = viewToModel == null ? 0 : Math.min(rowCount, viewToModel.length);
        for (int i = 0; i < rowCount; i++) {
            Row row = i < reused ? viewToModel[i] : new Row(this, i);
            row.modelIndex = i;
            rows[i] = row;
        }
        viewToModel = rows;
    }

    /**
     * Fills model-to-view from view-to-model; with unsetFirst, model rows not in the view read -1
     * (otherwise the caller has set them).
     */
    protected void setModelToViewFromViewToModel(boolean unsetFirst) {
        if (unsetFirst) {
            Arrays.fill(modelToView, -1);
        }
        for (int i = 0; i < viewToModel.length; i++) {
            modelToView[viewToModel[i].modelIndex] = i;
        }
    }

    /**
     * @return the model rows of the view rows in view order, empty for a null mapping
     */
    protected int[] getViewToModelAsInts(Row[] rows) {
        if (rows == null) {
            return new int[0];
        }
        int[] indexes = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            indexes[i] = rows[i].modelIndex;
        }
        return indexes;
    }

    /**
     * Compares two model rows by the cached keys; rows that tie keep model order. Nulls come
     * before values in ascending order.
     */
    @SuppressWarnings("unchecked")
    private int compare(int modelRow1, int modelRow2) {
        for (int i = 0; i < cachedSortKeys.length; i++) {
            int column = cachedSortKeys[i].getColumn();
            boolean asString = column < stringColumns.length && stringColumns[column];
            Object value1 = asString ? getModelWrapper().getStringValueAt(modelRow1, column)
                    : getModelWrapper().getValueAt(modelRow1, column);
            Object value2 = asString ? getModelWrapper().getStringValueAt(modelRow2, column)
                    : getModelWrapper().getValueAt(modelRow2, column);
            int result;
            if (value1 == null) {
                result = value2 == null ? 0 : -1;
            } else if (value2 == null) {
                result = 1;
            } else {
                result = ((Comparator<Object>) sortComparators[i]).compare(value1, value2);
            }
            if (result != 0) {
                return cachedSortKeys[i].getSortOrder() == SortOrder.DESCENDING ? -result : result;
            }
        }
        return Integer.compare(modelRow1, modelRow2);
    }

    // ---------------------------------------------------------------------------------------------
    // Model changes
    // ---------------------------------------------------------------------------------------------

    /**
     * @return whether a change of the model rows from firstRow to lastRow may be merged into the
     *         current view instead of sorting all rows; asked only while the view is sorted or
     *         filtered and up to date
     */
    protected boolean shouldOptimizeChange(int firstRow, int lastRow) {
        return lastRow - firstRow <= getViewRowCount() / 10;
    }

    /**
     * The columns may have changed: comparators, sortable flags and sort keys are dropped.
     */
    @Override
    public void modelStructureChanged() {
        viewToModel = null;
        modelToView = null;
        comparators.clear();
        unsortableColumns.clear();
        modelRowCount = getModelWrapper().getRowCount();
        if (isUnsorted()) {
            sort();
        } else {
            setSortKeys(null);
        }
    }

    @Override
    public void allRowsChanged() {
        modelRowCount = getModelWrapper().getRowCount();
        sort();
    }

    @Override
    public void rowsInserted(int firstRow, int endRow) {
        if (firstRow < 0 || endRow < firstRow || firstRow > modelRowCount) {
            throw new IndexOutOfBoundsException("Invalid inserted range " + firstRow + ".." + endRow
                    + " for " + modelRowCount + " rows");
        }
        modelRowCount = getModelWrapper().getRowCount();
        if (canMerge() && shouldOptimizeChange(firstRow, endRow)) {
            insertRows(firstRow, endRow);
        } else {
            sort();
        }
    }

    @Override
    public void rowsDeleted(int firstRow, int endRow) {
        if (firstRow < 0 || endRow < firstRow || endRow >= modelRowCount) {
            throw new IndexOutOfBoundsException("Invalid deleted range " + firstRow + ".." + endRow
                    + " for " + modelRowCount + " rows");
        }
        modelRowCount = getModelWrapper().getRowCount();
        if (canMerge() && shouldOptimizeChange(firstRow, endRow)) {
            deleteRows(firstRow, endRow);
        } else {
            sort();
        }
    }

    @Override
    public void rowsUpdated(int firstRow, int endRow) {
        if (firstRow < 0 || endRow < firstRow || endRow >= modelRowCount) {
            throw new IndexOutOfBoundsException("Invalid updated range " + firstRow + ".." + endRow
                    + " for " + modelRowCount + " rows");
        }
        if (!getSortsOnUpdates()) {
            // the view keeps its order; the next change sorts everything
            sorted = false;
            return;
        }
        if (canMerge() && shouldOptimizeChange(firstRow, endRow)) {
            updateRows(firstRow, endRow);
        } else {
            sort();
        }
    }

    @Override
    public void rowsUpdated(int firstRow, int endRow, int column) {
        checkColumn(column);
        rowsUpdated(firstRow, endRow);
    }

    /**
     * @return whether there is a sorted or filtered view that is up to date to merge a change into
     */
    private boolean canMerge() {
        return sorted && viewToModel != null && modelToView != null;
    }

    private void insertRows(int firstRow, int endRow) {
        int[] lastViewToModel = getViewToModelAsInts(viewToModel);
        int count = endRow - firstRow + 1;
        for (Row row : viewToModel) {
            if (row.modelIndex >= firstRow) {
                row.modelIndex += count;
            }
        }
        List<Row> added = new ArrayList<Row>();
        for (int i = firstRow; i <= endRow; i++) {
            if (include(i)) {
                added.add(new Row(this, i));
            }
        }
        mergeIntoView(Arrays.asList(viewToModel), added);
        fireRowSorterChanged(lastViewToModel);
    }

    private void deleteRows(int firstRow, int endRow) {
        int[] lastViewToModel = getViewToModelAsInts(viewToModel);
        int count = endRow - firstRow + 1;
        List<Row> kept = new ArrayList<Row>(viewToModel.length);
        for (Row row : viewToModel) {
            if (row.modelIndex > endRow) {
                row.modelIndex -= count;
                kept.add(row);
            } else if (row.modelIndex < firstRow) {
                kept.add(row);
            }
        }
        mergeIntoView(kept, Collections.<Row>emptyList());
        fireRowSorterChanged(lastViewToModel);
    }

    private void updateRows(int firstRow, int endRow) {
        int[] lastViewToModel = getViewToModelAsInts(viewToModel);
        List<Row> kept = new ArrayList<Row>(viewToModel.length);
        for (Row row : viewToModel) {
            if (row.modelIndex < firstRow || row.modelIndex > endRow) {
                kept.add(row);
            }
        }
        List<Row> changed = new ArrayList<Row>();
        for (int i = firstRow; i <= endRow; i++) {
            if (include(i)) {
                changed.add(new Row(this, i));
            }
        }
        mergeIntoView(kept, changed);
        fireRowSorterChanged(lastViewToModel);
    }

    /**
     * Makes the view of the rows in order (already sorted) and the other rows (sorted here),
     * merged; model-to-view is rebuilt for the current model row count.
     */
    private void mergeIntoView(List<Row> inOrder, List<Row> others) {
        Row[] extra = others.toArray(new Row[0]);
        Arrays.sort(extra);
        Row[] merged = new Row[inOrder.size() + extra.length];
        int i = 0;
        int j = 0;
        int k = 0;
        while (i < inOrder.size() || j < extra.length) {
            if (j == extra.length || (i < inOrder.size() && inOrder.get(i).compareTo(extra[j]) <= 0)) {
                merged[k++] = inOrder.get(i++);
            } else {
                merged[k++] = extra[j++];
            }
        }
        viewToModel = merged;
        modelToView = new int[getModelWrapper().getRowCount()];
        setModelToViewFromViewToModel(true);
    }

    private void checkColumn(int column) {
        if (column < 0 || column >= getModelWrapper().getColumnCount()) {
            throw new IndexOutOfBoundsException("Invalid column: " + column);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Nested types
    // ---------------------------------------------------------------------------------------------

    /**
     * A view row: the model row it shows, ordered as its sorter compares model rows.
     */
    protected static class Row implements Comparable<Row> {

        private final BaseTableRowSorter<?> sorter;
        public int modelIndex;

        public Row(BaseTableRowSorter<?> sorter, int modelIndex) {
            this.sorter = sorter;
            this.modelIndex = modelIndex;
        }

        @Override
        public int compareTo(Row other) {
            return sorter.compare(modelIndex, other.modelIndex);
        }
    }

    /**
     * The filter's view of one model row; reused for every row.
     */
    private class RowEntry extends RowFilter.Entry<M, Integer> {

        private int modelRow;

        @Override
        public M getModel() {
            return getModelWrapper().getModel();
        }

        @Override
        public int getValueCount() {
            return getModelWrapper().getColumnCount();
        }

        @Override
        public Object getValue(int index) {
            return getModelWrapper().getValueAt(modelRow, index);
        }

        @Override
        public String getStringValue(int index) {
            return getModelWrapper().getStringValueAt(modelRow, index);
        }

        @Override
        public Integer getIdentifier() {
            return getModelWrapper().getIdentifier(modelRow);
        }
    }
}
