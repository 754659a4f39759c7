package com.dalralix.docking.framework.tree;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

/**
 * A node of a dockable tree. A leaf holds dockables shown as tabs (values); an inner node splits
 * its area between a left (or top) and a right (or bottom) child. The divider location is the
 * share of the left/top child, 0..1.
 */
public class DockableNode {

    private DockableNode parent;
    private DockableNode left;
    private DockableNode right;
    private final List<IDockable> values = new ArrayList<>();
    private int selectedIndex;
    private Position position;
    private double dividerLocation = 0.5;

    public DockableNode(DockableNode parent, List<IDockable> values, Position position) {
        this.parent = parent;
        if (values != null) {
            this.values.addAll(values);
        }
        this.position = position;
    }

    public DockableNode getParent() {
        return parent;
    }

    public void setParent(DockableNode parent) {
        this.parent = parent;
    }

    public DockableNode getLeft() {
        return left;
    }

    public void setLeft(DockableNode left) {
        this.left = left;
        if (left != null) {
            left.setParent(this);
        }
    }

    public DockableNode getRight() {
        return right;
    }

    public void setRight(DockableNode right) {
        this.right = right;
        if (right != null) {
            right.setParent(this);
        }
    }

    /**
     * The dockables of a leaf, in tab order. Inner nodes have none.
     */
    public List<IDockable> getValues() {
        return values;
    }

    public int getSelectedIndex() {
        if (values.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(selectedIndex, values.size() - 1));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public double getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(double dividerLocation) {
        this.dividerLocation = Math.max(0d, Math.min(1d, dividerLocation));
    }

    public boolean isLeaf() {
        return left == null && right == null;
    }

    /**
     * Split orientation of an inner node, taken from its children's positions: LEFT/RIGHT give a
     * side-by-side split, anything else a top/bottom split.
     */
    public int getOrientation() {
        Position p = left != null && left.getPosition() != null && left.getPosition() != Position.CENTER
                ? left.getPosition() : (right != null ? right.getPosition() : null);
        return p != null && p.isHorizontal() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT;
    }

    /**
     * Puts newChild where oldChild was (left or right).
     */
    public void replaceChild(DockableNode oldChild, DockableNode newChild) {
        if (left == oldChild) {
            setLeft(newChild);
        } else if (right == oldChild) {
            setRight(newChild);
        }
    }

    /**
     * Deep copy of the structure; the dockables themselves are shared.
     */
    public DockableNode copy() {
        DockableNode copy = new DockableNode(null, values, position);
        copy.selectedIndex = selectedIndex;
        copy.dividerLocation = dividerLocation;
        if (left != null) {
            copy.setLeft(left.copy());
        }
        if (right != null) {
            copy.setRight(right.copy());
        }
        return copy;
    }

    /**
     * Adds the leaves under this node, left to right, to the list.
     */
    public void collectLeaves(List<DockableNode> leaves) {
        if (isLeaf()) {
            leaves.add(this);
        } else {
            if (left != null) {
                left.collectLeaves(leaves);
            }
            if (right != null) {
                right.collectLeaves(leaves);
            }
        }
    }
}
