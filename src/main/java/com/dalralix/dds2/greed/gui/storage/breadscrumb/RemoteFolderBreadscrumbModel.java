/*
 * Serves the breadcrumb bar the storage's folders as RemoteFileTreeNode objects. The node given to
 * the constructor is the only root, and it is told apart by identity for the icon and for where
 * parent lookup stops. Children are the subfolder nodes the tree already holds.
 */
package com.dalralix.dds2.greed.gui.storage.breadscrumb;

import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileTreeNode;
import com.dalralix.ui.components.breadscrumb.BreadscrumbModel;
import com.dalralix.ui.laf.ResizableIcon;

import java.util.List;

import javax.swing.Icon;

/**
 * The remote storage's folders as the breadcrumb bar walks them: one root, and below each folder
 * the subfolders loaded so far.
 */
public class RemoteFolderBreadscrumbModel implements BreadscrumbModel<RemoteFileTreeNode> {

    private static final Icon FOLDER_ICON = new ResizableIcon("jstore/big_folder.png");
    private static final Icon ROOT_ICON = new ResizableIcon("jstore/remote.png");

    private final RemoteFileTreeNode rootNode;

    public RemoteFolderBreadscrumbModel(RemoteFileTreeNode rootNode) {
        this.rootNode = rootNode;
    }

    @Override
    public Icon getIcon(RemoteFileTreeNode location) {
        return location == rootNode ? ROOT_ICON : FOLDER_ICON;
    }

    @Override
    public RemoteFileTreeNode[] listRoots() {
        return new RemoteFileTreeNode[] {rootNode};
    }

    @Override
    public RemoteFileTreeNode[] listChildren(RemoteFileTreeNode parent) {
        // Holds only the subfolders from the node's last setContent, so a folder not loaded yet
        // lists no children.
        List<RemoteFileTreeNode> children = parent.getChildFolderNodes();
        return children.toArray(new RemoteFileTreeNode[0]);
    }

    @Override
    public RemoteFileTreeNode getParent(RemoteFileTreeNode location) {
        // Returns null at the given root even if that node sits under another parent, so the bar
        // never climbs above it.
        return location == rootNode ? null : location.getParentNode();
    }

    @Override
    public String getName(RemoteFileTreeNode location) {
        return location.getName();
    }
}
