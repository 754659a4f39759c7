package com.dalralix.api;

/**
 * A trading strategy, called on its own thread for each event.
 */
public interface IStrategy extends IJFRunnable<IContext> {

    @Override
    void onStart(IContext context) throws JFException;

    void onTick(Instrument instrument, ITick tick) throws JFException;

    void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) throws JFException;

    void onMessage(IMessage message) throws JFException;

    void onAccount(IAccount account) throws JFException;

    @Override
    void onStop() throws JFException;
}
