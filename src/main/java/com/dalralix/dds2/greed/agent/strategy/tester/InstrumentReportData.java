package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IOrder;
import com.dalralix.api.ITick;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test run leaves of one instrument: its orders still open, those closed, and its first
 * and last ticks.
 */
public class InstrumentReportData {

    public final List<IOrder> openedOrders = new ArrayList<>();
    public final List<IOrder> closedOrders = new ArrayList<>();
    public ITick firstTick;
    public ITick lastTick;
}
