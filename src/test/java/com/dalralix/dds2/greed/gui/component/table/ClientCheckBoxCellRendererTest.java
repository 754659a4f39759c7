/*
 * Renders a cell for an EXECUTING order and then, on the same renderer, a selected PENDING order,
 * and checks that the checkbox ends up checked. The rendering runs inside invokeAndWait on the
 * Swing event thread.
 */
package com.dalralix.dds2.greed.gui.component.table;

import static org.junit.Assert.assertTrue;

import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.service.UICoreServiceProvider;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The check column of the trading tables shows each row's selection, whatever row was drawn
 * before it.
 */
public class ClientCheckBoxCellRendererTest {

    @BeforeClass
    public static void installTheme() {
        // Called once before any test only for its side effect; the returned manager is discarded.
        UICoreServiceProvider.getAppearanceThemeManager();
    }

    private static OrderMessageExt order(OrderState state) {
        OrderMessageExt order = new OrderMessageExt();
        order.setState(state);
        return order;
    }

    @Test
    public void selectedRowAfterAnExecutingOrderShowsChecked() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable();
            ClientCheckBoxCellRenderer renderer = new ClientCheckBoxCellRenderer();
            // Row 0 is drawn unselected with an EXECUTING order, so the renderer has just drawn
            // that state when the next row comes.
            renderer.getTableCellRendererComponent(table, order(OrderState.EXECUTING), false, false, 0, 0);
            // Row 1 is drawn selected, and isSelected is read right after on the same reused
            // component.
            renderer.getTableCellRendererComponent(table, order(OrderState.PENDING), true, false, 1, 0);
            assertTrue(renderer.isSelected());
        });
    }
}
