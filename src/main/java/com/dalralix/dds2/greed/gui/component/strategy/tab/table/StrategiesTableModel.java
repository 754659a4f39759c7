/*
 * Holds the strategies of the Strategies tab in the order they were added and serves them to the
 * table as three columns, status, name and run type, with headers localized by key. Rows are
 * matched by strategy id, not by object, so adding a bean whose id is listed replaces that row and
 * removing drops it. Each change fires the event for just that row, so the table and its sorter
 * update it; getStrategies hands out a copy, so callers can't alter the list.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The strategies of the Strategies tab, one row each: status, name, local or remote run.
 */
public class StrategiesTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Column indexes used by getValueAt and by the table's renderers; they must follow the order
     * of COLUMN_KEYS.
     */
    static final int COLUMN_STATUS = 0;
    static final int COLUMN_NAME = 1;
    static final int COLUMN_TYPE = 2;

    private static final String[] COLUMN_KEYS = {"column.status", "column.name", "column.type"};

    private final List<StrategyNewBean> strategies = new ArrayList<>();

    @Override
    public int getRowCount() {
        return strategies.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_KEYS.length;
    }

    @Override
    public String getColumnName(int column) {
        return LocalizationManager.getText(COLUMN_KEYS[column]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        StrategyNewBean strategy = strategies.get(row);
        switch (column) {
            case COLUMN_STATUS:
                return strategy.getStatus();
            case COLUMN_NAME:
                return strategy.getName();
            // Any column other than status and name gives the run type.
            default:
                return strategy.getType();
        }
    }

    public StrategyNewBean getStrategy(int modelRow) {
        return strategies.get(modelRow);
    }

    /** A copy of the strategies listed. */
    public List<StrategyNewBean> getStrategies() {
        return new ArrayList<>(strategies);
    }

    /** The strategy with that id (its panel id), or null. */
    public StrategyNewBean getStrategyById(int id) {
        for (StrategyNewBean strategy : strategies) {
            if (strategy.getId() == id) {
                return strategy;
            }
        }
        return null;
    }

    /** Lists the strategy once (by id); a second add refreshes its row. */
    public void addStrategy(StrategyNewBean strategy) {
        // With ids 3 and 7 listed, adding id 7 replaces index 1 and fires an update of row 1,
        // while adding id 9 appends at index 2 and fires an insert of row 2.
        int index = indexOf(strategy.getId());
        if (index >= 0) {
            strategies.set(index, strategy);
            fireTableRowsUpdated(index, index);
        } else {
            strategies.add(strategy);
            fireTableRowsInserted(strategies.size() - 1, strategies.size() - 1);
        }
    }

    public void removeStrategy(StrategyNewBean strategy) {
        int index = indexOf(strategy.getId());
        if (index >= 0) {
            // Removes by the index found from the id, so a different bean with the same id still
            // removes the row; an id not listed does nothing.
            strategies.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    /** Shows the strategy's current state. */
    public void strategyChanged(StrategyNewBean strategy) {
        // Keeps the bean already listed and only fires an update, so the row is redrawn from that
        // bean's current state.
        int index = indexOf(strategy.getId());
        if (index >= 0) {
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Linear search returning the first row with the id, or -1 when none has it.
     */
    private int indexOf(int id) {
        for (int i = 0; i < strategies.size(); i++) {
            if (strategies.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
