package com.dalralix.ui.components.breadscrumb;

import javax.swing.Icon;

/**
 * The tree a {@link BreadcrumbBar} walks through: roots, children, parents, names and icons of
 * its locations.
 */
public interface BreadscrumbModel<T> {

    Icon getIcon(T location);

    T[] listRoots();

    T[] listChildren(T parent);

    T getParent(T location);

    String getName(T location);
}
