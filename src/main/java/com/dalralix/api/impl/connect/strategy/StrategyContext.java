/*
 * Hands a running strategy its task manager's engine, account, history and console, asking the
 * manager anew on each call.
 */
package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IAccount;
import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IEngine;
import com.dalralix.api.IHistory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * What a running strategy gets from its task manager.
 */
public class StrategyContext implements IContext {

    protected final RunnableTaskManager<?, ?, ?> taskManager;

    public StrategyContext(RunnableTaskManager<?, ?, ?> taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public IEngine getEngine() {
        return taskManager.getEngine();
    }

    @Override
    public IAccount getAccount() {
        return taskManager.getEngine().getAccount();
    }

    @Override
    public IHistory getHistory() {
        return taskManager.getHistory();
    }

    @Override
    public IConsole getConsole() {
        return taskManager.getConsole();
    }

    /**
     * Runs the callable on the strategy's own thread; engine messages it causes are delivered
     * before its future completes, and once stopped the future fails at once.
     */
    @Override
    public <T> Future<T> executeTask(Callable<T> callable) {
        return taskManager.executeTask(callable);
    }
}
