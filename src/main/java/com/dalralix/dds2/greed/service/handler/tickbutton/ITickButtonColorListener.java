package com.dalralix.dds2.greed.service.handler.tickbutton;

/**
 * Told when the user picks another colour mode for the price buttons.
 */
public interface ITickButtonColorListener {

    void onTickButtonColorChanged(TickButtonColorEvent event);
}
