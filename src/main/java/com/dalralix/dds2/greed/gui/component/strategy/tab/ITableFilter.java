package com.dalralix.dds2.greed.gui.component.strategy.tab;

/**
 * A table whose rows are narrowed by a text filter; re-applying it after rows changed keeps the
 * view consistent.
 */
public interface ITableFilter {

    /** Runs the current filter again over the rows. */
    void refilter();
}
