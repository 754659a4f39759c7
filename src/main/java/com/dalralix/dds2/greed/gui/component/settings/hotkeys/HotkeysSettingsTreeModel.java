/*
 * Tree model for the hotkey tree, adding two notification helpers to DefaultTreeModel.
 * fireTreeResized reports a structure change from the root, and fireTreeNodesChanged reports
 * changed nodes and then has the root recompute its all-defaults state, which requires the root to
 * be a HotkeysSettingsTreeParentNode.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class HotkeysSettingsTreeModel extends DefaultTreeModel {

    public HotkeysSettingsTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Null child indices and children report the whole subtree under the root as changed.
     */
    protected void fireTreeResized() {
        fireTreeStructureChanged(
                HotkeysSettingsTreeModel.this,
                getPathToRoot(getRoot()),
                null,
                null);
    }

    /**
     * Invoke this method after you've changed how node is to be represented in
     * the tree.
     */
    protected void fireTreeNodesChanged(Object[] path) {
        fireTreeNodesChanged(
                HotkeysSettingsTreeModel.this,
                path,
                null,
                null);
        // The recheck runs after listeners are notified, and the cast fails unless the root is a
        // HotkeysSettingsTreeParentNode.
        HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode) getRoot();
        node.checkIfAllValuesDefault();
    }

    @Override
    public TreeNode getRoot() {
        return (TreeNode) super.getRoot();
    }

}
