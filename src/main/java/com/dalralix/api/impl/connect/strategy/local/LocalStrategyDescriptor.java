package com.dalralix.api.impl.connect.strategy.local;

import com.dalralix.api.strategy.local.ILocalStrategyDescriptor;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;

import java.util.UUID;

/**
 * A strategy running in this platform under a process id.
 */
public class LocalStrategyDescriptor implements ILocalStrategyDescriptor {

    private final UUID id;
    private final String name;

    public LocalStrategyDescriptor(long processId, StrategyNewBean bean) {
        this.id = LocalStrategyManager.toUUID(processId);
        this.name = bean.getName();
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " [" + id + "]";
    }
}
