/*
 * Holds one node of the exposure breadcrumb tree: a name or localization key, a chart level, a
 * link back to its parent and a list of children. Equality first compares parent, name and level.
 * It then requires child lists of the same size in which each child's name is found among the
 * other node's children, in any order. The hash uses only parent, name and level, so nodes that
 * are equal always hash alike.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import java.util.List;
import java.util.Objects;

public class ExposureBreadscrumbBarBean {

    private final ExposureBreadscrumbBarBean parent;
    private final String name;
    private final List<ExposureBreadscrumbBarBean> children;
    private final ExposureChartLevel level;
    /**
     * When true, the breadcrumb model treats the name as a localization key instead of showing it
     * as it stands.
     */
    private boolean isLocalizable;

    public ExposureBreadscrumbBarBean(ExposureBreadscrumbBarBean parent,
                                      String name,
                                      List<ExposureBreadscrumbBarBean> children,
                                      ExposureChartLevel level) {

        this(parent, name, children, level, false);
    }

    public ExposureBreadscrumbBarBean(ExposureBreadscrumbBarBean parent,
                                      String name,
                                      List<ExposureBreadscrumbBarBean> children,
                                      ExposureChartLevel level,
                                      boolean isLocalizable) {
        super();
        this.parent = parent;
        this.name = name;
        // The list is kept as passed, not copied, so a caller that later adds to it, as the
        // default root builder does, changes this node's children.
        this.children = children;
        this.level = level;
        this.isLocalizable = isLocalizable;
    }

    public ExposureBreadscrumbBarBean getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public List<ExposureBreadscrumbBarBean> getChildren() {
        return children;
    }

    public ExposureChartLevel getLevel() {
        return level;
    }

    public boolean isLocalizable() {
        return isLocalizable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExposureBreadscrumbBarBean that = (ExposureBreadscrumbBarBean) o;
        // Comparing parents runs parent.equals up the chain, so each ancestor's own children are
        // compared by name as well.
        boolean equal = Objects.equals(parent, that.parent) &&
                Objects.equals(name, that.name) &&
                Objects.equals(level, that.level);
        if (!equal) {
            return false;
        }
        // Names are only looked up from this side, so child lists [a, a] and [a, b] compare equal:
        // same size, and every name here occurs over there.
        if (children.size() != that.children.size()) {
            return false;
        }
        for (ExposureBreadscrumbBarBean thisChild : children) {
            boolean contains = false;
            for (ExposureBreadscrumbBarBean thatChild : that.children) {
                // Child names must be non-null, since equals is called on them.
                if (thisChild.getName().equals(thatChild.getName())) {
                    contains = true;
                }
            }
            if (!contains) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parent, name, level);
    }

    @Override
    public String toString() {
        // Prints the parent's name and a child count instead of the objects, which keeps the
        // output from recursing through the tree.
        return "ExposureBreadscrumbBarBean{" +
                "parent=" + (parent == null ? null : parent.getName()) +
                ", name='" + name + '\'' +
                ", children=" + children.size() +
                ", level=" + level +
                '}';
    }
}
