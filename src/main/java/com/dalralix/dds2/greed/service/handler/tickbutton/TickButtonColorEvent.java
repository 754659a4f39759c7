package com.dalralix.dds2.greed.service.handler.tickbutton;

import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorSet;

/**
 * The newly selected price button colour mode, with its bid and ask colour sets.
 */
public class TickButtonColorEvent {

    private final TickButtonColorMode mode;

    public TickButtonColorEvent(TickButtonColorMode mode) {
        this.mode = mode;
    }

    public TickButtonColorMode getMode() {
        return mode;
    }

    public TickButtonColorSet getBidMode() {
        return mode.getBid();
    }

    public TickButtonColorSet getAskMode() {
        return mode.getAsk();
    }
}
