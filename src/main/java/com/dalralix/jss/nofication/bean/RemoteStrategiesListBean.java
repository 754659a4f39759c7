/*
 * Wraps the list of remote strategy process descriptors handed to onStrategiesList, with a getter
 * and a toString.
 */
package com.dalralix.jss.nofication.bean;

import com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor;

import java.util.List;

/**
 * The remote strategy processes of the user.
 */
public class RemoteStrategiesListBean {

    private final List<StrategyProcessDescriptor> strategyProcessDescriptors;

    /**
     * @param strategyProcessDescriptors one descriptor per remote process
     */
    public RemoteStrategiesListBean(List<StrategyProcessDescriptor> strategyProcessDescriptors) {
        // The list is kept by reference, not copied, so later changes by its owner show through
        // the getter; null is stored as is.
        this.strategyProcessDescriptors = strategyProcessDescriptors;
    }

    public List<StrategyProcessDescriptor> getStrategyProcessDescriptors() {
        return strategyProcessDescriptors;
    }

    @Override
    public String toString() {
        return "RemoteStrategiesListBean[strategyProcessDescriptors=" + strategyProcessDescriptors + "]";
    }
}
