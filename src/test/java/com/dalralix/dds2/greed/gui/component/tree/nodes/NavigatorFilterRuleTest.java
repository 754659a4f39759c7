/*
 * Builds small folder trees of indicator entries and drives FilteredTreeNode.update, then checks
 * the children each folder reports through getChildCount and getChildAt. One test filters a filled
 * two-folder tree and then clears the filter. The other sets the filter on an empty folder before
 * adding entries, so the filter must also apply to later additions.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The filter typed over the navigator: folders show only the entries whose name contains the
 * text (ignoring case) and hide when nothing inside matches; blank text or the non-breaking
 * space the folders pass on shows everything again.
 */
public class NavigatorFilterRuleTest {

    @Test
    public void textKeepsMatchingEntriesAndTheirFoldersOnly() {
        FilteredTreeNode<WorkspaceTreeNode> root = folder(null, "root");
        FilteredTreeNode<WorkspaceTreeNode> trend = folder(root, "Trend");
        FilteredTreeNode<WorkspaceTreeNode> volume = folder(root, "Volume");
        root.addTreeNode(trend);
        root.addTreeNode(volume);
        DukaIndTreeNode ema = new DukaIndTreeNode("EMA - Exponential moving average", "EMA", "", trend);
        trend.addTreeNode(ema);
        trend.addTreeNode(new DukaIndTreeNode("SAR - Parabolic", "SAR", "", trend));
        volume.addTreeNode(new DukaIndTreeNode("OBV - On balance volume", "OBV", "", volume));

        // "moving" occurs only in the EMA name. Volume, whose single entry does not match, drops
        // out of root, and SAR drops out of Trend.
        root.update("moving");
        assertEquals(1, root.getChildCount());
        assertSame(trend, root.getChildAt(0));
        assertEquals(1, trend.getChildCount());
        assertSame(ema, trend.getChildAt(0));

        // The non-breaking space counts as no filter, so both folders and both Trend entries come
        // back.
        root.update("\u00A0");
        assertEquals(2, root.getChildCount());
        assertEquals(2, trend.getChildCount());
    }

    @Test
    public void entryAddedWhileFilteringIsShownOnlyIfItMatches() {
        FilteredTreeNode<WorkspaceTreeNode> folder = folder(null, "Custom");
        // The filter is set while the folder is still empty.
        folder.update("rsi");
        folder.addTreeNode(new DukaIndTreeNode("MACD", "MACD", "", folder));
        folder.addTreeNode(new DukaIndTreeNode("RSI", "RSI", "", folder));
        assertEquals(1, folder.getChildCount());
        assertEquals("RSI", ((WorkspaceTreeNode) folder.getChildAt(0)).getName());
    }

    private static FilteredTreeNode<WorkspaceTreeNode> folder(WorkspaceTreeNode parent, String name) {
        // The empty anonymous body builds a FilteredTreeNode directly with nothing overridden.
        return new FilteredTreeNode<WorkspaceTreeNode>(parent, name) {
        };
    }
}
