/*
 * Fixed entry for the default chart template, with id -1, a localized name key, and a flag
 * recording whether the template exists, false until set.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.ui.l10n.LocalizationManager;

public class DefaultChartTemplateTreeNode extends AbstractChartTemplateTreeNode {

    private boolean templateExists = false;

    public DefaultChartTemplateTreeNode(ChartTemplatesNode parent) {
        super(-1, parent);

        setName("tree.node.default.chart.template");
    }


    @Override
    public String getName() {
        return LocalizationManager.getText(super.getName());
    }


    public boolean isTemplateExists() {
        return templateExists;
    }


    public void setTemplateExists(boolean templateExists) {
        this.templateExists = templateExists;
    }

}
