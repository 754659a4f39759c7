/*
 * Puts references to the selected indicators on the system clipboard as chart-id and indicator-id
 * pairs, under the indicators-on-chart flavor. The method accepts one indicator node, or a
 * non-empty list whose first element is an indicator node; any other parameter does nothing.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CopyIndicatorsToClipboardAction extends TreeAction {

    protected CopyIndicatorsToClipboardAction() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object executeInternal(Object param) {
        List<IndicatorTreeNode> indicatorTreeNodes;
        if (param instanceof IndicatorTreeNode) {
            indicatorTreeNodes = Collections.singletonList((IndicatorTreeNode) param);
        } else if ((param instanceof List) && (!((List) param).isEmpty())
            && (((List) param).get(0) instanceof IndicatorTreeNode)) {
            // Only the first element's type is checked, and the loop below casts each remaining
            // element.
            indicatorTreeNodes = (List) param;
        } else {
            return null;
        }
        List<WorkspaceJTreeTransferHandler.IndicatorDescriptor> indicatorsOnChartList = new ArrayList<>();
        for (IndicatorTreeNode indicatorTreeNode : indicatorTreeNodes) {
            ChartTreeNode chartTreeNode = indicatorTreeNode.getParent();
            // Each descriptor holds only the chart id and the indicator id, not a copy of the
            // indicator's settings.
            indicatorsOnChartList.add(new WorkspaceJTreeTransferHandler.IndicatorDescriptor(
                chartTreeNode.getChartId(), indicatorTreeNode.getIndicator().getId()));
        }
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // No clipboard owner is passed, so this code gets no notice when other content replaces
        // these contents.
        clipboard.setContents(
            new WorkspaceJTreeTransferHandler.WorkspaceJTreeTransferable<>(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR,
                indicatorsOnChartList.toArray(new WorkspaceJTreeTransferHandler.IndicatorDescriptor[indicatorsOnChartList.size()])),
            null);
        return null;
    }

}
