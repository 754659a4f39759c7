package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.ITableFilter;

import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * The table of the Strategies tab: status icon, name (bold while running) and run type; rows can
 * be filtered by name.
 */
public class StrategiesTable extends JTable implements ITableFilter {

    private static final long serialVersionUID = 1L;

    private final StrategiesTableModel model;
    private final TableRowSorter<StrategiesTableModel> sorter;
    private String filterText = "";

    public StrategiesTable(StrategiesTableModel model) {
        super(model);
        this.model = model;
        sorter = new TableRowSorter<>(model);
        setRowSorter(sorter);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getColumnModel().getColumn(StrategiesTableModel.COLUMN_STATUS).setCellRenderer(new StatusTableCellRenderer());
        getColumnModel().getColumn(StrategiesTableModel.COLUMN_NAME).setCellRenderer(new NameTableCellRenderer());
    }

    /** The strategy of a view row. */
    public StrategyNewBean getStrategy(int viewRow) {
        return model.getStrategy(convertRowIndexToModel(viewRow));
    }

    public StrategiesTableModel getStrategiesModel() {
        return model;
    }

    /** Shows only strategies whose name contains the text (ignoring case); blank shows all. */
    public void setFilter(String text) {
        String trimmed = text == null ? "" : text.trim();
        filterText = trimmed;
        sorter.setRowFilter(trimmed.isEmpty() ? null
                : RowFilter.regexFilter("(?iu)" + Pattern.quote(trimmed), StrategiesTableModel.COLUMN_NAME));
    }

    @Override
    public void refilter() {
        setFilter(filterText);
    }
}
