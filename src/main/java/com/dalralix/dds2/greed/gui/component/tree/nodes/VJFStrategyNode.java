/*
 * Strategy node whose tooltip adds the bean's download date as day.month.year when one is present.
 * Its name limit is five characters shorter than the inherited one.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;

import java.text.SimpleDateFormat;

public class VJFStrategyNode extends StrategyTreeNode {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    VJFStrategyNode(VJFStrategyBean strategyBean, WorkspaceTreeNode parent) {
        super(strategyBean, parent);
    }

    @Override
    public String getToolTipText() {
        Long downloadDate = ((VJFStrategyBean) getBean()).getDownloadDate();
        // The Long is passed to DateFormat.format as a Number and is read as epoch milliseconds. A
        // null date leaves only the name.
        return getName() + (downloadDate != null ? " - " + DATE_FORMAT.format(downloadDate) : "");
    }

    @Override
    protected int getMaxNameLength() {
        return super.getMaxNameLength() - 5;
    }
}
