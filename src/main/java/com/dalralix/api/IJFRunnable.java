package com.dalralix.api;

/**
 * Something the platform runs with a context until stopped: a strategy or a plugin.
 *
 * @param <CONTEXT> the context it is started with
 */
public interface IJFRunnable<CONTEXT extends IContext> {

    void onStart(CONTEXT context) throws JFException;

    void onStop() throws JFException;
}
