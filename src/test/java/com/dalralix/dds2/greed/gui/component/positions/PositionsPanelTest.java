package com.dalralix.dds2.greed.gui.component.positions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The positions widget's panel as the positions widget builds it: positions reported by the order
 * update events appear with their profit in pips, the selection drives the status bar, and a
 * closed position leaves the table.
 */
public class PositionsPanelTest {

    private static Position position(String id, PositionSide side, String open, String current) {
        Position position = new Position();
        position.setPositionId(id);
        position.setInstrument("EUR/USD");
        position.setPositionSide(side);
        position.setAmount(BigDecimal.valueOf(100_000));
        position.setPriceOpen(new BigDecimal(open));
        position.setPriceCurrent(new BigDecimal(current));
        position.setProfitLoss(new BigDecimal("20.00"));
        return position;
    }

    @Test
    public void positionsFromOrderUpdatesAreShownAndRemovedWhenClosed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PositionsPanel panel = new PositionsPanel();
            panel.build();
            PositionsTable table = panel.getTable();
            PositionsTableModel model = table.getModel();

            model.updatePositions(Collections.singletonList(new ClientOrderUpdateEvent(position("P1", PositionSide.LONG, "1.10000", "1.10200"), false)));
            model.updatePositions(Collections.singletonList(new ClientOrderUpdateEvent(position("P2", PositionSide.SHORT, "1.10000", "1.10200"), false)));
            assertEquals(2, table.getRowCount());
            // a long gains when the price rises, a short loses
            assertEquals(new BigDecimal("20.0"), model.getBean(0).getPlPips().getValue());
            assertEquals(new BigDecimal("-20.0"), model.getBean(1).getPlPips().getValue());

            table.setRowSelectionInterval(1, 1);
            assertEquals("P2", table.getSelectedPosition().getPositionId());
            assertEquals("1", table.getPositionsStatusBar().getPositionsSelectedLabel().getText());

            // the position of P2 was closed
            model.updatePositions(Collections.singletonList(new ClientOrderUpdateEvent(position("P2", PositionSide.SHORT, "1.10000", "1.10200"), true)));
            assertEquals(1, table.getRowCount());
            assertEquals("P1", model.getPosition(0).getPositionId());
            assertNull(table.getSelectedPosition());
        });
    }
}
