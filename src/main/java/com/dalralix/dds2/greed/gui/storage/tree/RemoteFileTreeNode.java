package com.dalralix.dds2.greed.gui.storage.tree;

import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder of the remote storage in the explorer's folder tree and breadcrumb. It keeps what was
 * last loaded of the folder: its files and folders, and a child node per subfolder (nodes of
 * folders still there are kept, so their own loaded content stays).
 */
public class RemoteFileTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private List<AbstractRemoteFile> content = Collections.emptyList();
    private boolean loaded;

    public RemoteFileTreeNode(RemoteFolder folder) {
        super(folder, true);
    }

    /** The folder; null for the root of a storage. */
    public RemoteFolder getFolder() {
        return (RemoteFolder) getUserObject();
    }

    /** The name shown for the folder. */
    public String getName() {
        RemoteFolder folder = getFolder();
        return folder == null ? "" : folder.getName();
    }

    /** True once the folder's content was loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** The folders and files last loaded, folders first. */
    public List<AbstractRemoteFile> getContent() {
        return content;
    }

    /** The child nodes (subfolders), in the order of the content. */
    public List<RemoteFileTreeNode> getChildFolderNodes() {
        List<RemoteFileTreeNode> nodes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            nodes.add((RemoteFileTreeNode) getChildAt(i));
        }
        return nodes;
    }

    /** The child node of the subfolder; null when it is not one of the loaded subfolders. */
    public RemoteFileTreeNode findChild(RemoteFolder folder) {
        for (RemoteFileTreeNode node : getChildFolderNodes()) {
            if (node.getFolder().equals(folder)) {
                return node;
            }
        }
        return null;
    }

    /** Takes the folder's freshly loaded content and makes the child nodes match its subfolders. */
    public void setContent(List<AbstractRemoteFile> newContent) {
        List<RemoteFileTreeNode> nodes = new ArrayList<>();
        for (AbstractRemoteFile remoteFile : newContent) {
            if (remoteFile instanceof RemoteFolder) {
                RemoteFileTreeNode node = findChild((RemoteFolder) remoteFile);
                if (node == null) {
                    node = new RemoteFileTreeNode((RemoteFolder) remoteFile);
                } else {
                    node.setUserObject(remoteFile);
                }
                nodes.add(node);
            }
        }
        removeAllChildren();
        for (RemoteFileTreeNode node : nodes) {
            add(node);
        }
        content = Collections.unmodifiableList(new ArrayList<>(newContent));
        loaded = true;
    }

    /** The node of the folder holding this one; null for the root. */
    public RemoteFileTreeNode getParentNode() {
        return (RemoteFileTreeNode) getParent();
    }

    @Override
    public String toString() {
        return getName();
    }
}
