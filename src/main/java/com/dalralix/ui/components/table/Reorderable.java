package com.dalralix.ui.components.table;

/**
 * A row sorter whose rows can also be put in an order of the user's own (instead of sorted by
 * columns).
 */
public interface Reorderable {

    boolean isCustomSort();

    void setCustomSort(boolean customSort);
}
