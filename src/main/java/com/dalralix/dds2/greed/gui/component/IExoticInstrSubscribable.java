package com.dalralix.dds2.greed.gui.component;

/**
 * Subscribes the instrument a disclaimer was asked for, once the user agreed to it.
 */
@FunctionalInterface
public interface IExoticInstrSubscribable {

    void subscribeInstrument();
}
