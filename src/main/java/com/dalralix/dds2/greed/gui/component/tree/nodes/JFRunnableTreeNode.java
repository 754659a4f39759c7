/*
 * Tree node that wraps one runnable bean and answers every question about name, editability,
 * remote type and run state by reading that bean on each call. The node therefore reflects later
 * changes to the bean without being rebuilt.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.JFRunnableWrapper;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;

public class JFRunnableTreeNode<BEAN extends JFRunnableBean<?, ?>> extends AbstractServiceTreeNode {

    private final BEAN bean;

    JFRunnableTreeNode(BEAN bean, WorkspaceTreeNode parent) {
        // bean.getId() is evaluated first, so a null bean fails here with a NullPointerException
        // before the parent check runs.
        super(bean.getId(), false, bean.getName());
        if (parent == null) {
            throw new IllegalArgumentException("JFRunnableTreeNode parent cannot be null!");
        }
        // Only the parent link is set. This constructor does not add the node to the parent's
        // children.
        setParent(parent);
        this.bean = bean;
    }

    public BEAN getBean() {
        return bean;
    }

    @Override
    public JFRunnableWrapper<?> getServiceWrapper() {
        return bean.getRunnableWrapper();
    }

    @Override
    public ServiceSourceType getServiceSourceType() {
        return ServiceSourceType.STRATEGY;
    }

    @Override
    public String getName() {
        return bean.getName();
    }

    public boolean isEditable() {
        return bean.isEditable();
    }

    public boolean isRemote() {
        return StrategyType.REMOTE.equals(bean.getType());
    }

    public boolean isStopped() {
        return JFRunnableStatus.STOPPED.equals(bean.getStatus());
    }

    public boolean isRunning() {
        // STARTING counts as running here and also as initializing in isInitializing, so both can
        // be true at once. A null status makes every state check false.
        return JFRunnableStatus.RUNNING.equals(bean.getStatus()) || JFRunnableStatus.STARTING.equals(bean.getStatus());
    }

    public boolean isRunningRemotely() {
        // True only when the bean is running or starting and is of the remote type.
        return isRunning() && StrategyType.REMOTE.equals(bean.getType());
    }

    public boolean isInitializing() {
        return JFRunnableStatus.STARTING.equals(bean.getStatus()) || JFRunnableStatus.INITIALIZING.equals(bean.getStatus()) ||
                JFRunnableStatus.WAITING_FOR_PARAMETERS.equals(bean.getStatus());
    }
}
