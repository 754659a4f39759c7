package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;

/**
 * A custom indicator of the user (source and/or compiled file); its id is that of its editor.
 */
public class CustIndTreeNode extends AbstractServiceTreeNode {

    private final CustIndicatorWrapper wrapper;

    public CustIndTreeNode(int id, CustIndicatorWrapper wrapper, WorkspaceTreeNode parent) {
        super(id, false, wrapper.getName());
        this.wrapper = wrapper;
        setParent(parent);
    }

    @Override
    public CustIndicatorWrapper getServiceWrapper() {
        return wrapper;
    }

    @Override
    public ServiceSourceType getServiceSourceType() {
        return ServiceSourceType.INDICATOR;
    }
}
