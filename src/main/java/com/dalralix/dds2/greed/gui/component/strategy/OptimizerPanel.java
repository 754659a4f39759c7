/*
 * Backs the tester's optimisation result table. init turns each OptimizerStrategyBean into a
 * numbered Row and gathers parameter names in first-seen order to form the columns. removeReport
 * fills in a row from its bean's report when that strategy's run ends. clearResources later drops
 * the beans and strategies while keeping the results shown. Every model change goes through onEdt:
 * calls from other threads are queued on the Swing event thread, and calls already on it run at
 * once. A TableRowSorter on the table sorts by profit once the run finishes and filters rows by
 * chosen parameter values; the filter looks rows up by model index.
 */
package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.ITesterReport;
import com.dalralix.dds2.greed.agent.strategy.tester.InstrumentReportData;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.IOptimizerPanel;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The results of an optimisation in the tester: one row per combination of parameter values, with
 * its state and, once its run ended, the profit or loss, the final equity and the number of
 * trades. The heat map can narrow the rows to combinations with chosen values.
 */
public class OptimizerPanel extends TransparentPanel implements IOptimizerPanel {

    private static final long serialVersionUID = 1L;

    /** Where the run of a combination is. */
    enum RowState {
        /**
         * These texts are shown as they stand in the state column and are not localized.
         */
        WAITING("Waiting"), DONE("Done"), DROPPED("Dropped out"), SKIPPED("Skipped");

        private final String text;

        RowState(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** A row: the combination and what is known of its run. */
    static final class Row {
        /**
         * Numbered from 1 in the order of the optimisation data.
         */
        final int number;
        /**
         * Maps parameter name to its text, in the order of bean.valuesAsString; a repeated name
         * keeps its last value.
         */
        final Map<String, String> values;
        /**
         * strategy and bean are set to null by clearResources, after which removeReport cannot
         * match this row any more.
         */
        IStrategy strategy;
        OptimizerStrategyBean bean;
        RowState state = RowState.WAITING;
        /**
         * profitLoss, finishEquity and trades stay null until a report is taken, and also when the
         * bean has no report.
         */
        Double profitLoss;
        Double finishEquity;
        Integer trades;

        Row(int number, OptimizerStrategyBean bean) {
            this.number = number;
            this.bean = bean;
            this.strategy = bean.strategy;
            Map<String, String> shown = new java.util.LinkedHashMap<>();
            for (String[] nameValue : bean.valuesAsString) {
                shown.put(nameValue[0], nameValue[1]);
            }
            this.values = shown;
        }
    }

    private final OptimizerTableModel model = new OptimizerTableModel();
    private final JTable table = new JTable(model);
    private final TableRowSorter<OptimizerTableModel> sorter = new TableRowSorter<>(model);
    /**
     * Volatile because it may be set and read on different threads. isExecuting copies it to a
     * local so the null check and the call use the same object.
     */
    private volatile ExecutionControl executionControl;

    public OptimizerPanel() {
        super(new BorderLayout());
        table.setRowSorter(sorter);
        table.setFillsViewportHeight(true);
        add(new CommonScrollPane(table), BorderLayout.CENTER);
    }

    JTable getTable() {
        return table;
    }

    @Override
    public void setExecutionControl(ExecutionControl executionControl) {
        this.executionControl = executionControl;
    }

    /** Whether an optimisation runs now. */
    public boolean isExecuting() {
        ExecutionControl control = executionControl;
        return control != null && control.isExecuting();
    }

    @Override
    public void init(List<OptimizerStrategyBean> optimizationData) {
        // Rows are built on the caller's thread; only the hand-over to the model runs on the event
        // thread.
        List<Row> rows = new ArrayList<>(optimizationData.size());
        Set<String> names = new LinkedHashSet<>();
        for (OptimizerStrategyBean bean : optimizationData) {
            Row row = new Row(rows.size() + 1, bean);
            // The union over all beans, in first-seen order. A bean lacking a parameter shows null
            // in that column.
            names.addAll(row.values.keySet());
            rows.add(row);
        }
        // setRows fires a structure change, so columns are rebuilt for the new parameter names.
        onEdt(() -> model.setRows(rows, new ArrayList<>(names)));
    }

    @Override
    public void clearData() {
        onEdt(() -> model.setRows(Collections.emptyList(), Collections.emptyList()));
    }

    /** Forgets the strategies and beans of the rows; what was shown of them stays. */
    @Override
    public void clearResources() {
        onEdt(() -> {
            for (Row row : model.rows) {
                // A row still waiting whose bean's advanced result marks it skipped becomes
                // SKIPPED before the bean is dropped. Waiting rows without that flag stay WAITING.
                if (row.bean != null && row.state == RowState.WAITING && row.bean.advancedOptimizationResult != null
                        && row.bean.advancedOptimizationResult.isSkipped) {
                    row.state = RowState.SKIPPED;
                }
                row.bean = null;
                row.strategy = null;
            }
            model.fireTableDataChanged();
        });
    }

    @Override
    public void removeReport(IStrategy strategy) {
        onEdt(() -> {
            for (int i = 0; i < model.rows.size(); i++) {
                Row row = model.rows.get(i);
                // The strategy is matched by identity, and only the first matching row with a bean
                // is updated.
                if (row.strategy == strategy && row.bean != null) {
                    takeReport(row);
                    model.fireTableRowsUpdated(i, i);
                    return;
                }
            }
        });
    }

    private static void takeReport(Row row) {
        ITesterReport report = row.bean.getReport();
        // The state is set even without a report, so the row shows done or dropped while its
        // result cells stay empty.
        row.state = row.bean.isDroppedOut() ? RowState.DROPPED : RowState.DONE;
        if (report == null) {
            return;
        }
        // money to the cent, as the tester's report shows it
        row.profitLoss = StratUtils.roundHalfEven(report.getProfitLoss(), 2);
        row.finishEquity = StratUtils.roundHalfEven(report.getFinishEquity(), 2);
        // Counts closed plus opened orders over the report's instruments. Example: one instrument
        // with 3 closed and 1 opened, and another with no data, gives 4.
        int trades = 0;
        for (Instrument instrument : report.getInstruments()) {
            InstrumentReportData data = report.getInstrumentReportData(instrument);
            if (data != null) {
                trades += data.closedOrders.size() + data.openedOrders.size();
            }
        }
        row.trades = trades;
    }

    /**
     * The rows changed; when the run ended (finished) the rows are ordered by profit, the best
     * first.
     */
    public void fireDataUpdated(boolean finished) {
        onEdt(() -> {
            model.fireTableDataChanged();
            if (finished && model.getColumnCount() > 0) {
                // Replaces any sort the user had chosen with profit/loss descending.
                sorter.setSortKeys(Collections.singletonList(
                        new RowSorter.SortKey(model.getProfitLossColumn(), SortOrder.DESCENDING)));
            }
        });
    }

    /** Shows only the combinations having all these parameter values. */
    public void filterByChoosedParameters(Map<String, Variable> parameterValues) {
        // Each value is converted to row text first, so the filter compares plain strings.
        Map<String, String> wanted = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Variable> entry : parameterValues.entrySet()) {
            wanted.put(entry.getKey(), shown(entry.getValue()));
        }
        onEdt(() -> sorter.setRowFilter(new RowFilter<OptimizerTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends OptimizerTableModel, ? extends Integer> entry) {
                // The identifier is the model index, so the lookup is correct whatever the current
                // sort order.
                Row row = model.rows.get(entry.getIdentifier());
                for (Map.Entry<String, String> value : wanted.entrySet()) {
                    // Objects.equals lets a row without the parameter match only a wanted null.
                    if (!Objects.equals(row.values.get(value.getKey()), value.getValue())) {
                        return false;
                    }
                }
                return true;
            }
        }));
    }

    /** Shows all combinations again. */
    public void cancelTableFilter() {
        // Only the filter is removed; any sort keys stay.
        onEdt(() -> sorter.setRowFilter(null));
    }

    /**
     * The value as the rows show it: found by the same text the optimisation gave, a value with no
     * row showing it matches nothing.
     */
    private String shown(Variable variable) {
        // The first preset holding an equal Variable wins, and the text its row shows under that
        // preset key is returned. Once clearResources has run, beans are null and the fallback
        // text is always used.
        for (Row row : model.rows) {
            if (row.bean != null && row.bean.preset != null) {
                for (Map.Entry<String, Variable> entry : row.bean.preset.parameterValues.entrySet()) {
                    if (entry.getValue().equals(variable)) {
                        return row.values.get(entry.getKey());
                    }
                }
            }
        }
        return variable.getValue() == null ? "" : variable.getValue().toString();
    }

    /**
     * Running directly when already on the event thread keeps the change synchronous for callers
     * there. Other threads return before the task runs.
     */
    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** Number, the parameters, then state, profit/loss, final equity and trades. */
    static final class OptimizerTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        /**
         * The null key belongs to the state column and gives it an empty header.
         */
        private static final String[] RESULT_COLUMNS = {null, "tester.optimizer.table.column.profit.loss",
                "tester.optimizer.table.column.equity", "tester.optimizer.table.column.total.trades"};

        private List<Row> rows = new ArrayList<>();
        private List<String> parameterNames = new ArrayList<>();

        void setRows(List<Row> rows, List<String> parameterNames) {
            // Both lists are copied, so later changes to the caller's lists do not reach the
            // model.
            this.rows = new ArrayList<>(rows);
            this.parameterNames = new ArrayList<>(parameterNames);
            fireTableStructureChanged();
        }

        int getProfitLossColumn() {
            // Example: with 2 parameters, column 0 is the number, 1–2 are the parameters, 3 is the
            // state and 4 is profit/loss, which is 1 + 2 + 1.
            return 1 + parameterNames.size() + 1;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            // Always at least 5 columns; with 2 parameters there are 7.
            return 1 + parameterNames.size() + RESULT_COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return LocalizationManager.getText("tester.optimizer.table.column.pass");
            }
            if (column <= parameterNames.size()) {
                return parameterNames.get(column - 1);
            }
            // Subtracting the number column and the parameter columns gives the index into
            // RESULT_COLUMNS.
            String key = RESULT_COLUMNS[column - 1 - parameterNames.size()];
            return key == null ? "" : LocalizationManager.getText(key);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            if (column == 0) {
                return Integer.class;
            }
            if (column <= parameterNames.size()) {
                return String.class;
            }
            // Declaring Integer and Double lets the sorter compare trades, profit and equity
            // numerically rather than as text.
            switch (column - 1 - parameterNames.size()) {
                case 0:
                    return String.class;
                case 3:
                    return Integer.class;
                default:
                    return Double.class;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int column) {
            Row row = rows.get(rowIndex);
            if (column == 0) {
                return row.number;
            }
            if (column <= parameterNames.size()) {
                // Null when this row's combination has no value for that parameter.
                return row.values.get(parameterNames.get(column - 1));
            }
            switch (column - 1 - parameterNames.size()) {
                case 0:
                    return row.state.toString();
                case 1:
                    return row.profitLoss;
                case 2:
                    return row.finishEquity;
                default:
                    return row.trades;
            }
        }
    }
}
