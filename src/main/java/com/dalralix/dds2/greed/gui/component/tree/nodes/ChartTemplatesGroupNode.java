/*
 * Groups chart-template nodes under a localized heading and keeps them sorted by name as they are
 * inserted.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class ChartTemplatesGroupNode <T extends AbstractChartTemplateTreeNode> extends FilteredTreeNode<T> {

    public ChartTemplatesGroupNode(ChartTemplatesNode parent, String name) {
        super(parent, name);
    }


    @Override
    public String getName() {
        return LocalizationManager.getText(super.getName());
    }

    /**
     * Returns the position of the first child whose name sorts after the new one. With children
     * "A" and "C", a new "B" goes to index 1, and an equal name goes after its twin;
     * String.compareTo is case-sensitive.
     */
    @Override
    protected int findNewIndex(T child) {
        int i = 0;
        for (; i < childNodes.size(); i++) {
            T node = childNodes.get(i);
            if (node.getName().compareTo(child.getName()) > 0) {
                break;
            }
        }
        return i;
    }

    public List<AbstractChartTemplateTreeNode> getChartTemplateTreeNodes() {
        return new ArrayList<AbstractChartTemplateTreeNode>(this.childNodes);
    }

}
