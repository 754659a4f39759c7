/*
 * Top of the charts section. Its children are either per-instrument groups or single chart nodes,
 * kept in instrument order. Lookups search direct chart children and go one level into groups. The
 * label shows the localized title with the total chart count across both kinds.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.ui.l10n.LocalizationManager;

public class ChartsNode extends FilteredTreeNode<WorkspaceTreeNode> {

    public ChartsNode(WorkspaceRootNode parent){
        super(parent, "tree.node.charts");
    }

    @Override
    public String getName() {
        String name = LocalizationManager.getText(super.getName());
        int count = getChartsCount();
        return name + " (" + count + ")";
    }


    /**
     * Children that are neither groups nor charts are appended at the end. Otherwise the new node
     * goes before the first existing node of another type or with a greater instrument, so equal
     * instruments follow existing ones. With existing A and C, a B child lands at index 1.
     */
    @Override
    protected int findNewIndex(WorkspaceTreeNode child) {

        Instrument childInstrument;
        if (child instanceof ChartsGroupNode) {
            childInstrument = ((ChartsGroupNode)child).getInstrument();
        } else if (child instanceof ChartTreeNode) {
            childInstrument = ((ChartTreeNode)child).getInstrument();
        } else {
            return childNodes.size();
        }

        int i = 0;
        for (; i < childNodes.size(); i++) {
            WorkspaceTreeNode node = childNodes.get(i);

            Instrument nodeInstrument;
            if (node instanceof ChartsGroupNode) {
                nodeInstrument = ((ChartsGroupNode)node).getInstrument();
            } else if (node instanceof ChartTreeNode) {
                nodeInstrument = ((ChartTreeNode)node).getInstrument();
            } else {
                break;
            }

            if (childInstrument.compareTo(nodeInstrument) < 0) {
                break;
            }
        }

        return i;
    }


    /**
     * Children are checked in list order and the first match wins, whether found directly or
     * inside a group; null means no chart has that id.
     */
    public ChartTreeNode getChartTreeNode(int chartId) {
        ChartTreeNode chartTreeNode = null;
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof ChartsGroupNode) {
                chartTreeNode = ((ChartsGroupNode)child).getChartTreeNode(chartId);
                if (chartTreeNode != null) {
                    break;
                }
            } else if (child instanceof ChartTreeNode && ((ChartTreeNode)child).getChartId() == chartId) {
                chartTreeNode = (ChartTreeNode)child;
                break;
            }
        }
        return chartTreeNode;
    }


    /**
     * Same search by instrument equality; the given instrument must be non-null once any chart
     * node is compared.
     */
    public ChartTreeNode getChartTreeNode(Instrument instrument) {
        ChartTreeNode chartTreeNode = null;
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof ChartsGroupNode) {
                chartTreeNode = ((ChartsGroupNode)child).getChartTreeNode(instrument);
                if (chartTreeNode != null) {
                    break;
                }
            } else if (child instanceof ChartTreeNode && instrument.equals(((ChartTreeNode)child).getInstrument())) {
                chartTreeNode = (ChartTreeNode)child;
                break;
            }
        }
        return chartTreeNode;
    }


    /**
     * Group children add their own counts and each direct chart counts one, so groups of 2 and 1
     * plus one direct chart give 4; other node types add nothing.
     */
    public int getChartsCount() {
        int count = 0;
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof ChartsGroupNode) {
                count += ((ChartsGroupNode)child).getChartsCount();
            } else if (child instanceof ChartTreeNode) {
                count++;
            }
        }
        return count;
    }

}
