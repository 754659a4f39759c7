package com.dalralix.api.impl;

import com.dalralix.api.IStrategy;

/**
 * The workspace wrapper of a strategy.
 */
public class StrategyWrapper extends JFRunnableWrapper<IStrategy> {

    public StrategyWrapper() {
    }
}
