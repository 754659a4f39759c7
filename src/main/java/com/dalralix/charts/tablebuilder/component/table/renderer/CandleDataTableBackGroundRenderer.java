/*
 * Colours the text of candle-based table rows by trend. Each cell's foreground comes from UI
 * colour keys, chosen by the selection state and then by detectTrend for the row's model object.
 * Subclasses override detectTrend to reuse the same colouring for their own row types.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.tablebuilder.component.model.DataTablePresentationAbstractModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

public class CandleDataTableBackGroundRenderer extends AbstractDataTableBackgroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public CandleDataTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // The view row is mapped to the model row so sorting or filtering does not colour a cell
        // by another row's data. The table model must be a DataTablePresentationAbstractModel, or
        // the cast throws.
        final int modelRow = table.convertRowIndexToModel(row);
        final Object rowData = ((DataTablePresentationAbstractModel)table.getModel()).getRowData(modelRow);
        final Boolean trend = detectTrend(rowData);
        
        // Selection overrides trend. Example: open 10, close 12 gives TRUE and green; open 12,
        // close 10 gives red; equal prices give null and the table's own foreground.
        if (isSelected) {
            comp.setForeground(UIManager.getColor("CommonTable.selectionForeground"));
        } else if (Boolean.FALSE.equals(trend)) {
            comp.setForeground(UIManager.getColor("CommonTable.redForeground"));
        } else if (Boolean.TRUE.equals(trend)) {
            comp.setForeground(UIManager.getColor("CommonTable.greenForeground"));
        } else {
            comp.setForeground(table.getForeground());
        }
        
        return comp;
    }
    
    /**
     * Returns TRUE for a rising row, FALSE for a falling one, null if no trend applies.
     */
    protected Boolean detectTrend(Object rowData) {
        if (rowData instanceof CandleData) {
            final CandleData candleData = (CandleData)rowData;
            if (candleData.getOpen() > candleData.getClose()) {
                return Boolean.FALSE;
            } else if (candleData.getOpen() < candleData.getClose()) {
                return Boolean.TRUE;
            }
        }
        return null;
    }
}
