/*
 * Base for service tree nodes whose shown name and tooltip come from the ServiceWrapper a subclass
 * supplies, not from the name given to the constructor. It also keeps a fixed integer id.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;

public abstract class AbstractServiceTreeNode extends WorkspaceTreeNode {

    private final int id;


    public AbstractServiceTreeNode(int id, boolean allowsChildren, String name) {
        super(allowsChildren, name);

        this.id = id;
    }


    public abstract ServiceWrapper getServiceWrapper();


    public abstract ServiceSourceType getServiceSourceType();


    public int getId() {
        return id;
    }


    @Override
    public String getName() {

        ServiceWrapper serviceWrapper = getServiceWrapper();
        if (serviceWrapper != null && serviceWrapper.getName() != null) {
            String name = serviceWrapper.getName();

            // Only the part after the last dot is dropped, so "x.y.z" shows as "x.y", and a name
            // without a dot is shown whole.
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex != -1) {
                name = name.substring(0, dotIndex);
            }

            return name;

        } else {
            return "";
        }
    }


    @Override
    public String getToolTipText() {

        // The tooltip keeps the full wrapper name, dot suffix included, and a missing wrapper or
        // name gives an empty string.
        ServiceWrapper serviceWrapper = getServiceWrapper();
        if (serviceWrapper != null && serviceWrapper.getName() != null) {
            return serviceWrapper.getName();
        } else {
            return "";
        }
    }


}
