/*
 * Shows the offered periods in a list that allows several, possibly separate, ranges to be
 * selected. The list is backed by PeriodListModel, which drops nulls and duplicates and re-sorts
 * after every add or replace. The panel's methods are thin wrappers over the model and the list.
 * addPeriod inserts a period, then selects it and scrolls to where sorting placed it.
 * removePeriods removes periods and clears the selection. getPeriods and getPresentedPeriods both
 * return the same copy of the model's contents.
 */
package com.dalralix.dds2.greed.gui.component.settings.period.panel;

import com.dalralix.ui.components.list.CommonList;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListSelectionModel;

/**
 * The right side of the period tab: the periods the platform offers (chart period menus, HDM),
 * kept sorted, with multiple selection for deletion.
 */
public class CustomPeriodListPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final PeriodListModel<com.dalralix.charts.data.datacache.JForexPeriod> periodsListModel = new PeriodListModel<>();
    private final CommonList<com.dalralix.charts.data.datacache.JForexPeriod> periodsList;

    public CustomPeriodListPanel() {
        super(new BorderLayout());
        periodsList = new CommonList<>(periodsListModel);
        // Lets getSelectedPeriods return several non-adjacent periods, so they can all be deleted
        // in one removePeriods call.
        periodsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        periodsList.setCellRenderer(new CustomPeriodsRenderer());
        add(new CommonScrollPane(periodsList), BorderLayout.CENTER);
    }

    public PeriodListModel<com.dalralix.charts.data.datacache.JForexPeriod> getPeriodsListModel() {
        return periodsListModel;
    }

    public CommonList<com.dalralix.charts.data.datacache.JForexPeriod> getPeriodsList() {
        return periodsList;
    }

    /** A copy of the periods shown. */
    public List<com.dalralix.charts.data.datacache.JForexPeriod> getPeriods() {
        return periodsListModel.getElements();
    }

    public List<com.dalralix.charts.data.datacache.JForexPeriod> getPresentedPeriods() {
        return getPeriods();
    }

    public void setPeriods(List<com.dalralix.charts.data.datacache.JForexPeriod> periods) {
        periodsListModel.setElements(periods);
    }

    public boolean periodAlreadyAdded(com.dalralix.charts.data.datacache.JForexPeriod period) {
        return periodsListModel.contains(period);
    }

    /**
     * The index is looked up only after add, because sorting can move the new period anywhere. For
     * a period already present, add does nothing and the existing entry is selected instead.
     */
    public void addPeriod(com.dalralix.charts.data.datacache.JForexPeriod period) {
        periodsListModel.add(period);
        int index = periodsListModel.indexOf(period);
        periodsList.setSelectedIndex(index);
        periodsList.ensureIndexIsVisible(index);
    }

    public List<com.dalralix.charts.data.datacache.JForexPeriod> getSelectedPeriods() {
        return periodsList.getSelectedValuesList();
    }

    /**
     * Every element equal to any member of the collection is removed. The selection is cleared
     * because the indices of the remaining rows shift.
     */
    public void removePeriods(Collection<com.dalralix.charts.data.datacache.JForexPeriod> periods) {
        periodsListModel.removeAll(periods);
        periodsList.clearSelection();
    }

    /**
     * List model of distinct elements kept in their natural order; every change is one
     * contents-changed event so the preferences frame sees it.
     */
    public static class PeriodListModel<T> extends AbstractListModel<T> {

        private static final long serialVersionUID = 1L;

        /**
         * Holds no nulls and no two elements that are equal, and is kept in natural order whenever
         * the first element is Comparable.
         */
        private final List<T> elements = new ArrayList<>();

        @Override
        public int getSize() {
            return elements.size();
        }

        @Override
        public T getElementAt(int index) {
            return elements.get(index);
        }

        /**
         * Returns a copy, so callers can change the result without bypassing the model or its
         * events.
         */
        public List<T> getElements() {
            return new ArrayList<>(elements);
        }

        public boolean contains(T element) {
            return elements.contains(element);
        }

        public int indexOf(T element) {
            return elements.indexOf(element);
        }

        /**
         * Replaces everything and filters as it goes. Example: [B, A, B, null] becomes [B, A],
         * then [A, B] after sorting, with a single event fired at the end.
         */
        public void setElements(Collection<T> newElements) {
            elements.clear();
            for (T element : newElements) {
                if (element != null && !elements.contains(element)) {
                    elements.add(element);
                }
            }
            sortAndFire();
        }

        /**
         * A null or duplicate element is ignored without any event. Only a real insertion sorts
         * and fires.
         */
        public void add(T element) {
            if (element != null && !elements.contains(element)) {
                elements.add(element);
                sortAndFire();
            }
        }

        /**
         * No re-sort is needed, because removing elements keeps the remaining order. An event is
         * fired only if something was actually removed.
         */
        public void removeAll(Collection<T> toRemove) {
            if (elements.removeAll(toRemove)) {
                fireContentsChanged(this, 0, Integer.MAX_VALUE);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void sortAndFire() {
            // Only the first element's type is checked. Without Comparable, elements stay in
            // insertion order.
            if (!elements.isEmpty() && elements.get(0) instanceof Comparable) {
                Collections.sort((List) elements);
            }
            // The range 0..Integer.MAX_VALUE stands for the whole list whatever its current size.
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }
}
