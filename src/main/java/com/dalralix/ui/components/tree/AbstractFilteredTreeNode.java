/*
 * Keeps every child node but shows the tree only those that match a filter pattern. childNodes
 * holds all children in order, and filtered holds the ascending childNodes positions of the
 * visible ones, or is null when no filter applies; the TreeNode query methods read through
 * filtered. update pushes a pattern down to child nodes first and then rebuilds this node's list.
 * insert, addTreeNode, remove and removeTreeNode adjust filtered in place and re-filter ancestors
 * when this node gains its first or loses its last visible child. Subclasses decide matching in
 * matchesContent and may choose the insert position in findNewIndex.
 */
package com.dalralix.ui.components.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class AbstractFilteredTreeNode<T extends TreeNode> extends DefaultMutableTreeNode {

    protected final static String DUMMY_PATTERN = "\u00a0";

    protected String EMPTY_PATTERN = "";

    /**
     * All children, visible or not; the entries in filtered point into this list.
     */
    protected List<T> childNodes = new ArrayList<>();

    /**
     * Ascending and without duplicates: entry k holds the childNodes index of the k-th visible
     * child.
     */
    protected List<Integer> filtered;
    protected Object pattern = EMPTY_PATTERN;

    @Override
    public int getChildCount() {
        return filtered != null ? filtered.size() : childNodes.size();
    }

    @Override
    public TreeNode getChildAt(int index) {
        if (filtered != null) {
            // The index is a visible position mapped to the real one, e.g. filtered [0, 2] maps 1
            // to childNodes[2].
            index = filtered.get(index);
        }
        return childNodes.get(index);
    }

    @Override
    public int getIndex(TreeNode child) {
        int index = childNodes.indexOf(child);
        if (filtered != null) {
            // A child that is hidden or absent yields -1.
            index = filtered.indexOf(index);
        }
        return index;
    }

    @Override
    public Enumeration<TreeNode> children() {
        if (filtered != null) {
            // Reads the live lists, unlike the unfiltered branch, which enumerates a copy.
            return new Enumeration<TreeNode>() {

                private Iterator<Integer> i = filtered.iterator();

                @Override
                public boolean hasMoreElements() {
                    return i.hasNext();
                }

                @Override
                public TreeNode nextElement() {
                    return childNodes.get(i.next());
                }

            };
        }

        return Collections.enumeration(new ArrayList<TreeNode>(childNodes));
    }

    public Enumeration<T> allChildren() {
        return Collections.enumeration(childNodes);
    }

    @Override
    public boolean isLeaf() {
        return filtered != null ? filtered.isEmpty() : childNodes.isEmpty();
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        // A child attached elsewhere is detached first; a filtered old parent uses removeTreeNode
        // so its own filtered list stays consistent.
        MutableTreeNode oldParent = (MutableTreeNode) child.getParent();
        if (oldParent instanceof AbstractFilteredTreeNode) {
            ((AbstractFilteredTreeNode) oldParent).removeTreeNode(child);
        } else if (oldParent != null) {
            oldParent.remove(child);
        }
        child.setParent(this);
        // The child is filtered before matches runs, so its visible-child count is current for the
        // auto-accept rule.
        if (isPatternSet()) {
            updateChild((T) child, pattern);
        }
        // Here index is a visible position. Example: childNodes [A,B,C] and filtered [0,2];
        // inserting a matching X at 1 duplicates entry 1, raises the old one to 3 and sets index
        // to 2, giving [A,B,X,C] with filtered [0,2,3].
        if (filtered != null) {
            for (int i = index + 1; i < filtered.size(); i++) {
                filtered.set(i, filtered.get(i) + 1);
            }
            if (matches((T) child)) {
                if (index < filtered.size()) {
                    filtered.add(index, filtered.get(index));
                    index = filtered.set(index + 1, filtered.get(index + 1) + 1);
                } else {
                    index = childNodes.size();
                    filtered.add(index);
                }
            } else {
                // A hidden child goes just before the visible child at that position, whose entry
                // moves up by one, or at the end when index is past the visible children.
                if (index < filtered.size()) {
                    index = filtered.set(index, filtered.get(index) + 1);
                } else {
                    index = childNodes.size();
                }
            }
        }
        childNodes.add(index, (T) child);
        // With this as the only visible child, this node may now pass its parent's auto-accept
        // test, so the ancestors are re-filtered.
        if (isPatternSet() && getIndex(child) >= 0 && getChildCount() == 1) {
            updateParent(pattern);
        }
    }

    @Override
    public void remove(int index) {
        // Later entries shift down and the removed entry gives the real position, e.g. filtered
        // [0,2,3] with remove(1) leaves [0,2] and removes childNodes[2].
        if (filtered != null) {
            for (int i = index + 1; i < filtered.size(); i++) {
                filtered.set(i, filtered.get(i) - 1);
            }
            index = filtered.remove(index);
        }
        childNodes.remove(index);
        if (isPatternSet() && getChildCount() == 0) {
            updateParent(pattern);
        }
    }

    public int addTreeNode(T child) {
        if (child instanceof MutableTreeNode) {
            ((MutableTreeNode) child).setParent(this);
        }
        if (isPatternSet()) {
            updateChild(child, pattern);
        }
        // Appends by default; the method returns the visible position, -1 when the child is
        // hidden, or the childNodes index when no filter is set.
        int index = findNewIndex(child);
        childNodes.add(index, child);
        if (filtered != null) {
            int i = filtered.size() - 1;
            // Walking back from the end works because filtered is ascending: every entry at or
            // after the new real index moves up, and the new entry goes just after the last
            // smaller one.
            while (i >= 0 && filtered.get(i) >= index) {
                filtered.set(i, filtered.get(i) + 1);
                i--;
            }

            if (matches(child)) {
                filtered.add(i + 1, index);
                index = i + 1;
            } else {
                index = -1;
            }
        }
        if (isPatternSet() && index >= 0 && getChildCount() == 1) {
            updateParent(pattern);
        }
        return index;
    }

    protected int findNewIndex(T child) {
        return childNodes.size();
    }

    public int removeTreeNode(T child) {
        int index = childNodes.indexOf(child);
        if (index >= 0) {
            childNodes.remove(index);
            if (filtered != null) {
                int i = filtered.size() - 1;
                // Scans from the end, shifting larger entries down, and stops at the child's own
                // entry or at the first smaller entry, which means the child was hidden and -1 is
                // returned.
                while (i >= 0) {
                    if (filtered.get(i) > index) {
                        filtered.set(i, filtered.get(i) - 1);
                        i--;
                    } else if (filtered.get(i) == index) {
                        break;
                    } else {
                        i = -1;
                        break;
                    }
                }
                index = i;
                if (index >= 0) {
                    filtered.remove(index);
                }
            }
        }
        if (isPatternSet() && index >= 0 && getChildCount() == 0) {
            updateParent(pattern);
        }
        return index;
    }

    public void removeAll(Collection<T> children) {
        if (filtered != null) {
            for (T child : children) {
                removeTreeNode(child);
            }
        } else {
            // With no filter list the children are removed in one pass, with no index bookkeeping.
            childNodes.removeAll(children);
        }
    }

    public void update(Object pattern) {
        // Children are updated before this node so the auto-accept test sees their new visible
        // counts.
        for (T child : childNodes) {
            updateChild(child, pattern);
        }
        updateItself(pattern);
    }

    protected void updateItself(Object pattern) {
        this.pattern = pattern;
        // A null pattern removes filtering; any other pattern, the empty one included, rebuilds
        // the list, though isPatternSet treats the empty one as unset.
        if (pattern == null) {
            filtered = null;
        } else {
            filtered = new ArrayList<>();
            for (int i = 0; i < childNodes.size(); i++) {
                if (matches(childNodes.get(i))) {
                    filtered.add(i);
                }
            }
        }
    }

    protected void updateChild(T child, Object pattern) {
        if (child instanceof AbstractFilteredTreeNode) {
            ((AbstractFilteredTreeNode) child).update(pattern);
        }
    }

    protected void updateParent(Object pattern) {
        // Rebuilds only each filtered ancestor's own list, not its other children.
        if (getParent() instanceof AbstractFilteredTreeNode) {
            ((AbstractFilteredTreeNode<?>) getParent()).updateItself(pattern);
            ((AbstractFilteredTreeNode<?>) getParent()).updateParent(pattern);
        }
    }

    protected boolean matches(T child) {
        if (pattern.equals(DUMMY_PATTERN)) {
            return true;
        }
        // A filtered child node with at least one visible child is shown whatever its own content.
        if (child instanceof AbstractFilteredTreeNode && child.getChildCount() > 0) { // auto-accept
            return true;
        }

        return matchesContent(child);
    }

    protected boolean isPatternSet() {
        return pattern != null && !EMPTY_PATTERN.equals(pattern);
    }

    protected abstract boolean matchesContent(T child);

}
