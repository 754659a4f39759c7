package com.dalralix.dds2.greed.gui.component.tree.nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A folder of the navigator whose children can be filtered by the text typed over the tree.
 * All children are kept in {@link #childNodes} (ordered by {@link #findNewIndex}); the tree sees
 * only those that {@link #matches} the last pattern. A pattern of blanks or non-breaking spaces
 * counts as no filter.
 */
public abstract class FilteredTreeNode<T extends WorkspaceTreeNode> extends WorkspaceTreeNode {

    protected final List<T> childNodes = new ArrayList<>();
    private final List<T> visibleNodes = new ArrayList<>();
    private String pattern = "";

    protected FilteredTreeNode(WorkspaceTreeNode parent, String name) {
        super(true, name);
        setParent(parent);
    }

    /** Adds the child at its place and shows it if it matches the current filter. */
    public void addTreeNode(T child) {
        childNodes.add(findNewIndex(child), child);
        child.setParent(this);
        if (child instanceof FilteredTreeNode) {
            ((FilteredTreeNode<?>) child).update(pattern);
        }
        refreshVisible();
    }

    public void removeTreeNode(T child) {
        childNodes.remove(child);
        visibleNodes.remove(child);
    }

    /** Where a new child goes among all children; appended by default. */
    protected int findNewIndex(T child) {
        return childNodes.size();
    }

    /** Applies the filter text here and in every sub-folder. */
    public void update(String newPattern) {
        pattern = newPattern == null ? "" : newPattern.replace('\u00A0', ' ').trim().toLowerCase(Locale.ROOT);
        for (T child : childNodes) {
            if (child instanceof FilteredTreeNode) {
                ((FilteredTreeNode<?>) child).update(newPattern);
            }
        }
        refreshVisible();
    }

    protected String getPattern() {
        return pattern;
    }

    /** Applies the current filter again, after children were added or removed below. */
    public void refreshFilter() {
        update(pattern);
    }

    /**
     * Without a filter everything is shown. With one, a folder is shown when something inside it
     * is, a leaf when its name contains the text (ignoring case).
     */
    protected boolean matches(T child) {
        if (pattern.isEmpty()) {
            return true;
        }
        if (child instanceof FilteredTreeNode) {
            return child.getChildCount() > 0;
        }
        String childName = child.getName();
        return childName != null && childName.toLowerCase(Locale.ROOT).contains(pattern);
    }

    private void refreshVisible() {
        visibleNodes.clear();
        for (T child : childNodes) {
            if (matches(child)) {
                visibleNodes.add(child);
            }
        }
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return visibleNodes.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return visibleNodes.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        return visibleNodes.indexOf(node);
    }

    @Override
    public Enumeration<T> children() {
        return Collections.enumeration(new ArrayList<>(visibleNodes));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insert(MutableTreeNode child, int index) {
        addTreeNode((T) child);
    }

    @Override
    public void remove(int index) {
        removeTreeNode(visibleNodes.get(index));
    }
}
