/*
 * Draws a quote button that starts disabled and registers for nothing in its subscribe step. It
 * paints a rounded shape in the not-tradable background colour over a plain panel background, with
 * a border in the current colour set's TnPoints colour. Mouse input is reduced to enter and exit
 * handling, and the button is released whenever the pointer is outside it.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds3.transport.msg.types.OrderSide;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

public class ConditionalOrderTickButton extends TickButton {

    public ConditionalOrderTickButton(final OrderSide side, final Instrument instrument,
            final IInstrumentTradabilityStateManager instrumentTradabilityStateManager) {
        super(side, instrument, instrumentTradabilityStateManager);
    }

    @Override
    protected void build() {
        super.build();
        // Disabled straight after the parent has built the button, so it starts unclickable.
        setEnabled(false);
    }

    @Override
    protected void subscribe() {

    }

    @Override
    protected void drawBackground(final Graphics2D g2d) {
        g2d.setColor(UIManager.getColor("CommonPanel.background2"));
        g2d.fillRect(0, 0, getWidth(), getHeight());

        g2d.setColor(TickButtonColor.getNotTradableBGColor());
        // When not tradable the shape is inset by one pixel on the top and left, keeping the 9 px
        // corner arcs.
        if (isTradable()) {
            g2d.fillRoundRect(startX, startY, width, height, 9, 9);
        } else {
            g2d.fillRoundRect(startX + 1, startY + 1, width - 1, height - 1, 9, 9);
        }
    }

    @Override
    protected void drawBorder(final Graphics2D g2d) {
        Color c = currentColor.getTnPointsColor();

        g2d.setColor(c);
        g2d.drawRoundRect(startX, startY, width, height, 9, 9);
    }

    @Override
    protected void processMouseEvent(final MouseEvent e) {
        // When events cannot be processed, the button is released and the event goes to
        // TickButton's own handling.
        if (!canProcessMouseEvent()) {

            release();
            super.processMouseEvent(e);
            return;
        }

        switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                processMouseEntered(e);
                break;
            case MouseEvent.MOUSE_EXITED:
                processMouseExited(e);
                break;
            default:
                break;
        }

        // A press dragged outside the bounds is released even if no exit event was handled.
        if (!contains(e.getPoint())) {
            release();
        }

        // Events go to super_processMouseEvent rather than the TickButton override used on the
        // path above.
        super.super_processMouseEvent(e);
    }
}
