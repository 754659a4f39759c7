package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.types.OrderSide;

/**
 * Places a one-click (instant) market order when a tick button is pressed: a buy on the ask
 * button, a sell on the bid button.
 */
public interface IInstantOrderSubmitter {

    void quickieOrder(Instrument instrument, OrderSide side);
}
