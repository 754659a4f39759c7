/*
 * Supplies the editing component for the price column of the orders table. The view row and column
 * are first mapped to model indexes, then the row bean is fetched, and any column other than the
 * price column is refused. For the price column, the inherited priceField is filled with the
 * offer's client price, or with the stop price for any other order, and that same field is
 * returned. Each call therefore overwrites the text left by the previous edit.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.positions.StopLossTakeProfitPriceEditor;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;

/**
 * Price column editor for orders table (offers, orders, and stop-loss
 * take-profit orders)
 */
public class OrdersPriceEditor extends StopLossTakeProfitPriceEditor {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        OrdersTable ordersTable = OrdersTable.class.cast(table);
        OrderCommonTableModel model = ordersTable.getModel();
        // Sorting or column moves make view indexes differ from model indexes, so both are
        // converted before the bean lookup and the column check.
        row = table.convertRowIndexToModel(row);
        column = table.convertColumnIndexToModel(column);
        OrdersTableBean bean = model.getBean(row);
        
        if (column == OrderCommonTableModel.COLUMN_PRICE) {
            return getPriceEditorComponent(bean);
        }
        // Only the price column may use this editor; any other column signals a wiring error.
        throw new IllegalStateException("Inapplicable for column: " + column);
    }
    
    protected Component getPriceEditorComponent(OrdersTableBean bean) {
        OrderMessageExt order = bean.getOrder();
        Instrument instrument = bean.getParsedInstrument();
        BigDecimal price = null;
        // With no parsed instrument the price stays null and the field shows zero.
        if (instrument != null) {
            if (order.isPlaceOffer()) {
                price = order.getPriceClient();
            } else {
                price = order.getPriceStop(); 
            }
        }
        // toPlainString avoids exponent notation, so a price of 1E+3 shows as "1000"; a null or
        // negative price such as -1 shows as "0".
        if (price != null && price.compareTo(BigDecimal.ZERO) >= 0) {
            priceField.setText(price.toPlainString(), instrument);
        } else {
        	priceField.setText(BigDecimal.ZERO.toPlainString(), instrument);
        }
        return priceField;
    }
    
}
