package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;

/**
 * Base of the navigator's custom indicator actions: opens an indicator's source in the editor.
 */
abstract class CustomIndicatorAction extends TreeAction {

    /** Opens (or brings forward) the editor of the indicator's source. */
    protected void edit(CustIndTreeNode custIndTreeNode, boolean readOnly) {
        chartTabsAndFramesController.addServiceSourceEditor(custIndTreeNode.getId(), custIndTreeNode.getServiceWrapper(),
                ServiceSourceType.INDICATOR, readOnly);
    }
}
