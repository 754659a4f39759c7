package com.dalralix.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * What a running strategy is given: engine, account, history, console and its task thread.
 */
public interface IContext {

    IEngine getEngine();

    IAccount getAccount();

    IHistory getHistory();

    IConsole getConsole();

    /** Runs the task on the strategy's thread. */
    <T> Future<T> executeTask(Callable<T> callable);
}
