/*
 * Base of every navigator node: it holds a name, a parent and whether it may have children, and
 * answers the Swing MutableTreeNode calls as a leaf. Labels, tooltips and toString all go through
 * getName, which subclasses override to translate keys or read live objects. Removal goes upward:
 * removeFromParent asks the parent's remove(MutableTreeNode), which finds the index and calls
 * remove(int), which folders override.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node of the navigator (workspace) tree: a name (often a localization key that subclasses
 * translate), a tooltip and a parent. Without an override it has no children; folder nodes
 * extend {@link FilteredTreeNode}.
 */
public abstract class WorkspaceTreeNode implements MutableTreeNode {

    /** Longest label before a subclass shortens it. */
    private static final int MAX_NAME_LENGTH = 40;

    private final boolean allowsChildren;
    private String name;
    private WorkspaceTreeNode parent;

    protected WorkspaceTreeNode(boolean allowsChildren, String name) {
        this.allowsChildren = allowsChildren;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToolTipText() {
        return getName();
    }

    protected int getMaxNameLength() {
        return MAX_NAME_LENGTH;
    }

    @Override
    public WorkspaceTreeNode getParent() {
        return parent;
    }

    /** Only workspace nodes can be parents; anything else clears the parent. */
    @Override
    public void setParent(MutableTreeNode newParent) {
        this.parent = newParent instanceof WorkspaceTreeNode ? (WorkspaceTreeNode) newParent : null;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        // A leaf has no valid child index, so every index is out of range.
        throw new ArrayIndexOutOfBoundsException(childIndex);
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return allowsChildren;
    }

    /**
     * This uses the child count rather than allowsChildren, so a folder whose children are all
     * filtered out reports itself as a leaf.
     */
    @Override
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        throw new IllegalStateException(getClass().getSimpleName() + " has no children");
    }

    @Override
    public void remove(int index) {
        throw new IllegalStateException(getClass().getSimpleName() + " has no children");
    }

    /**
     * -1 means the node is not a child here. In a filtered folder that also covers a hidden child,
     * which is then left in place.
     */
    @Override
    public void remove(MutableTreeNode node) {
        int index = getIndex(node);
        if (index >= 0) {
            remove(index);
        }
    }

    /**
     * Editing a label in the tree stores the text of the edited value as the name; a null value
     * becomes the text "null".
     */
    @Override
    public void setUserObject(Object object) {
        setName(String.valueOf(object));
    }

    @Override
    public void removeFromParent() {
        // A root has no parent, so the call does nothing there.
        if (parent != null) {
            parent.remove(this);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
