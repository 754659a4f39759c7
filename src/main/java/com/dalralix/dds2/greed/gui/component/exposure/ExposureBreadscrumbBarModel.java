/*
 * Adapts the exposure breadcrumb tree to the generic BreadscrumbModel so the bar can list roots,
 * children and parents and show node names, localizing the ones flagged as localizable. The model
 * starts with a default chain of three nodes, one per chart level, and setRoot can replace that
 * chain. findShownLocation maps a node shown earlier, possibly from another tree, onto a node of
 * the current root by level and name. When no name matches, it falls back to the first node it can
 * reach.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.ui.components.breadscrumb.BreadscrumbModel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ExposureBreadscrumbBarModel implements BreadscrumbModel<ExposureBreadscrumbBarBean> {

    /**
     * Every lookup below walks down from this node, and setRoot replaces it as a whole.
     */
    private ExposureBreadscrumbBarBean root;

    public ExposureBreadscrumbBarModel() {
        root = createDefaultRoot();
    }

    @Override
    public Icon getIcon(ExposureBreadscrumbBarBean object) {
        return null;
    }

    public void setRoot(ExposureBreadscrumbBarBean root) {
        this.root = root;
    }

    public ExposureBreadscrumbBarBean createDefaultRoot() {
        ExposureBreadscrumbBarBean root = new ExposureBreadscrumbBarBean(null,
                "exposure.panel.breadscrumb.all.assets",
                new ArrayList<>(),
                ExposureChartLevel.CURRENCIES,
                true);
        ExposureBreadscrumbBarBean secondLevelBean = new ExposureBreadscrumbBarBean(root,
                "exposure.panel.breadscrumb.all.instruments",
                new ArrayList<>(),
                ExposureChartLevel.INSTRUMENTS,
                true);
        // The leaf gets the shared immutable empty list, so adding a child to the positions node
        // throws UnsupportedOperationException; the two upper lists are mutable ArrayLists.
        secondLevelBean.getChildren().add(new ExposureBreadscrumbBarBean(secondLevelBean,
                "exposure.panel.breadscrumb.all.positions",
                Collections.EMPTY_LIST,
                ExposureChartLevel.POSITIONS,
                true));
        root.getChildren().add(secondLevelBean);
        return root;
    }

    public ExposureBreadscrumbBarBean getRoot() {
        return root;
    }

    @Override
    public ExposureBreadscrumbBarBean[] listRoots() {
        // The bar always gets exactly one root.
        return new ExposureBreadscrumbBarBean[] {root};
    }

    @Override
    public ExposureBreadscrumbBarBean[] listChildren(ExposureBreadscrumbBarBean parent) {
        List<ExposureBreadscrumbBarBean> children = parent.getChildren();
        // The array is sized to the list so toArray fills it in place instead of allocating
        // another.
        ExposureBreadscrumbBarBean[] result = new ExposureBreadscrumbBarBean[children.size()];
        return children.toArray(result);
    }

    @Override
    public ExposureBreadscrumbBarBean getParent(ExposureBreadscrumbBarBean bean) {
        return bean.getParent();
    }

    @Override
    public String getName(ExposureBreadscrumbBarBean bean) {
        // Localizable nodes store a key that LocalizationManager turns into display text; all
        // other nodes show their stored name.
        return bean.isLocalizable() ?
                LocalizationManager.getText(bean.getName()) : bean.getName();
    }

    public ExposureBreadscrumbBarBean findShownLocation(ExposureBreadscrumbBarBean shownLocation) {
        // A null location returns the root, and a null root returns null.
        if (shownLocation == null || root == null) {
            return root;
        }
        ExposureBreadscrumbBarBean result = null;

        // The level decides the search depth, and names are matched with equals. A node from an
        // older tree therefore matches here when the names agree, e.g. a POSITIONS node named
        // all.positions resolves to the default leaf.
        switch (shownLocation.getLevel()) {
            case CURRENCIES:
                result = root;
                break;
            case INSTRUMENTS:
                // With no second-level nodes, the root stands in for an instrument location.
                if (root.getChildren().size() == 0) {
                    result = root;
                    break;
                }
                for (ExposureBreadscrumbBarBean child : root.getChildren()) {
                    if (child.getName().equals(shownLocation.getName())) {
                        result = child;
                        break;
                    }
                }
                // No name matched, so the first instrument node is used.
                if (result == null) {
                    result = root.getChildren().get(0);
                }
                break;
            case POSITIONS:
                for (ExposureBreadscrumbBarBean child : root.getChildren()) {
                    // The shown node must have a parent. The parent's name picks the second-level
                    // node and the node's own name picks the leaf. The break below ends the outer
                    // loop once the parent matches, even if no leaf matched.
                    if (child.getName().equals(shownLocation.getParent().getName())) {
                        for (ExposureBreadscrumbBarBean child2 : child.getChildren()) {
                            if (child2.getName().equals(shownLocation.getName())) {
                                result = child2;
                                break;
                            }
                        }
                        break;
                    }
                }
                // The fallback goes down the first branch as far as it reaches: the root, then its
                // first child, then that child's first child.
                if (result == null) {
                    if (root.getChildren().isEmpty()) {
                        result = root;
                        break;
                    }
                    ExposureBreadscrumbBarBean child = root.getChildren().get(0);
                    if (child.getChildren().isEmpty()) {
                        result = child;
                        break;
                    }
                    result = child.getChildren().get(0);
                }
                break;
        }
        if (result == null) {
            result = root;
        }
        return result;
    }
}
