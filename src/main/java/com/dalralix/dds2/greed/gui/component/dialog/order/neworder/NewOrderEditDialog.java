package com.dalralix.dds2.greed.gui.component.dialog.order.neworder;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.WindowConstants;

/**
 * Dialog placing a new conditional order whose side and entry (stop direction, price, limit or
 * stop) are fixed, e.g. by a line drawn on a chart. The panel comes from
 * {@link NewOrderEditPanelBuilder}; {@link NewOrderEditPanelDecorator} submits it and closes the
 * dialog.
 */
public class NewOrderEditDialog extends CommonDialog {

    private static final long serialVersionUID = 1L;

    private final Instrument instrument;

    /**
     * @param owner         window the dialog belongs to
     * @param instrument    instrument of the order
     * @param side          side of the order
     * @param lineName      name of the chart line the order comes from; may be null
     * @param stopDirection entry condition the order waits for
     * @param stopPrice     entry price
     * @param limit         whether the entry is a limit (rather than a stop) entry
     */
    public NewOrderEditDialog(Window owner, Instrument instrument, OrderSide side, String lineName,
                              StopDirection stopDirection, BigDecimal stopPrice, boolean limit) {
        super(owner, LocalizationManager.getText("header.new.order"), false);
        this.instrument = instrument;

        NewOrderEditPanelMediator mediator = new NewOrderEditPanelMediator();
        mediator.setDialog(this);
        mediator.setInitInstrument(instrument);
        mediator.setInitOrderSide(side);
        mediator.setInitLineName(lineName);
        mediator.setInitStopDirection(stopDirection);
        mediator.setInitStopPrice(stopPrice);
        mediator.setInitLimit(limit);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new NewOrderEditPanelBuilder().build(mediator), BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        new NewOrderEditPanelDecorator().decorate(mediator);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public Instrument getInstrument() {
        return instrument;
    }
}
