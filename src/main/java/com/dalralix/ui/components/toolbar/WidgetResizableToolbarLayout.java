/*
 * Lays a WidgetResizableToolbar out in one row and keeps its overflow menu in step.
 * layoutContainer places each visible, applicable entry while it and the More button still fit,
 * parks the rest at x equal to the toolbar width and hands them to fillDropdown, which rebuilds
 * the toolbar's popup only when the overflowing entries changed or setForced(true) asked for it.
 * Entries are read from the container on every layout, and the More button is found through the
 * toolbar's moreButton field, not by its position.
 */
package com.dalralix.ui.components.toolbar;

import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonSeparator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Lays the toolbar's entries out left to right at their preferred widths. When they don't all
 * fit, the "More" button (the toolbar's last child) takes the place of the first entry that
 * doesn't, the entries from there on are moved past the right edge and the toolbar's drop-down
 * menu is filled with a menu item (or sub-menu, for combo boxes) for each of them.
 */
public class WidgetResizableToolbarLayout implements LayoutManager2 {

    private final WidgetResizableToolbar toolbar;
    /**
     * Set by setForced and cleared at the end of every layout, so it forces one rebuild only.
     */
    private boolean forced;
    /**
     * Keys of the entries in the menu as last built, compared in fillDropdown.
     */
    private List<String> menuIDs = new ArrayList<>();

    public WidgetResizableToolbarLayout(WidgetResizableToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * @param forced true: the drop-down menu is rebuilt on the next layout even if the same
     *        entries overflow
     */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int height = parent.getHeight() - insets.top - insets.bottom;
            int right = parent.getWidth() - insets.right;
            Component more = toolbar.moreButton;
            int moreWidth = more.getPreferredSize().width;

            List<Component> entries = new ArrayList<>();
            for (Component c : parent.getComponents()) {
                if (c != more) {
                    entries.add(c);
                }
            }
            // Measured over all entries first: if they all fit, the More button's width is never
            // reserved, e.g. three 100-pixel entries fill a 300-pixel toolbar exactly.
            boolean allFit = insets.left + totalWidth(entries, 0) <= right;

            int x = insets.left;
            List<IWidgetToolbarComponent> overflow = new ArrayList<>();
            boolean overflowing = false;
            for (int i = 0; i < entries.size(); i++) {
                Component c = entries.get(i);
                if (!takesPart(c)) {
                    // Hidden or inapplicable entries get zero width at the current x and add
                    // nothing to x.
                    c.setBounds(x, insets.top, 0, height);
                    continue;
                }
                int width = c.getPreferredSize().width;
                // Without full fit an entry is placed only if the More button still fits after it:
                // toolbar 290 wide, More 40, entries 100 each; 100+40 and 200+40 fit, 300+40 does
                // not, so the third overflows and More goes at x 200.
                boolean roomForMore = allFit || x + width + offset(c) + moreWidth <= right;
                // Once one entry overflows every later one does too, even a narrow one that would
                // fit, so the placed entries stay a prefix of the toolbar order.
                if (!overflowing && roomForMore) {
                    c.setBounds(x, insets.top, width, height);
                    x += width + offset(c);
                } else {
                    overflowing = true;
                    // Parked just past the right edge at its preferred width, so it lies outside
                    // the visible area but keeps its size.
                    c.setBounds(parent.getWidth(), insets.top, width, height);
                    // Only IWidgetToolbarComponent entries get a menu item; other overflowing
                    // components are just moved off the edge.
                    if (c instanceof IWidgetToolbarComponent) {
                        overflow.add((IWidgetToolbarComponent) c);
                    }
                }
            }
            if (overflowing) {
                more.setVisible(true);
                more.setBounds(x, insets.top, moreWidth, height);
            } else {
                more.setVisible(false);
                more.setBounds(parent.getWidth(), insets.top, moreWidth, height);
            }
            // Called on every layout, also with an empty list, so the menu is emptied once
            // everything fits again.
            fillDropdown(overflow);
            forced = false;
        }
    }

    private static boolean takesPart(Component c) {
        if (!c.isVisible()) {
            return false;
        }
        return !(c instanceof IWidgetToolbarComponent) || ((IWidgetToolbarComponent) c).isApplicable();
    }

    private static int offset(Component c) {
        return c instanceof IWidgetToolbarComponent ? ((IWidgetToolbarComponent) c).getRightOffset() : 0;
    }

    private static int totalWidth(List<Component> entries, int from) {
        int width = 0;
        for (int i = from; i < entries.size(); i++) {
            Component c = entries.get(i);
            if (takesPart(c)) {
                width += c.getPreferredSize().width + offset(c);
            }
        }
        return width;
    }

    /**
     * Rebuilds the drop-down menu when the overflowing entries changed (or the layout is forced).
     */
    private void fillDropdown(List<IWidgetToolbarComponent> overflow) {
        List<String> ids = new ArrayList<>();
        for (IWidgetToolbarComponent wtc : overflow) {
            // The key joins the ID and the separator flag, e.g. ID copy with a separator gives
            // copytrue, so a change of either triggers a rebuild.
            ids.add(String.valueOf(wtc.getID()) + wtc.shouldAddSeparator());
        }
        if (!forced && ids.equals(menuIDs)) {
            return;
        }
        menuIDs = ids;
        JPopupMenu menu = toolbar.getDropdownMenu();
        menu.removeAll();
        for (IWidgetToolbarComponent wtc : overflow) {
            // No separator is put at the top of the menu; an entry without an ID may still add a
            // separator, but no item.
            if (wtc.shouldAddSeparator() && menu.getComponentCount() > 0) {
                menu.add(new CommonSeparator());
            }
            if (wtc.getID() == null) {
                continue;
            }
            menu.add(createMenuItem(wtc));
        }
    }

    private static JMenuItem createMenuItem(final IWidgetToolbarComponent wtc) {
        JMenuItem item;
        // Combo boxes and entries with a dynamic or fixed sub-menu become a sub-menu; when both
        // apply, the dynamic one wins.
        if (wtc.isComboBox() || wtc.isDynamicSubMenu() || wtc.getSubMenuItems() != null) {
            final JMenu subMenu = new CommonMenu(wtc.getTextKey());
            if (wtc.isDynamicSubMenu()) {
                subMenu.addMenuListener(new MenuListener() {
                    @Override
                    public void menuSelected(MenuEvent e) {
                        // Emptied and regenerated each time the sub-menu is opened, so its items
                        // reflect the state at that moment.
                        subMenu.removeAll();
                        wtc.generateSubMenu(subMenu);
                    }

                    @Override
                    public void menuDeselected(MenuEvent e) {
                    }

                    @Override
                    public void menuCanceled(MenuEvent e) {
                    }
                });
            } else if (wtc.getSubMenuItems() != null) {
                for (JMenuItem subItem : wtc.getSubMenuItems()) {
                    subMenu.add(subItem);
                }
            }
            item = subMenu;
        } else {
            item = wtc.isToggle() ? new CommonCheckBoxMenuItem(wtc.getTextKey()) : new CommonMenuItem(wtc.getTextKey());
            item.addActionListener(e -> wtc.action());
        }
        // Name, icon and enabled state are read when the item is built; a later change shows in
        // the menu only after a rebuild, which setForced(true) can trigger.
        item.setName(wtc.getID());
        if (wtc.getIcon() != null) {
            item.setIcon(wtc.getIcon());
        }
        item.setEnabled(wtc.isEnabled());
        return item;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents()) {
                // Preferred width is all taking-part entries side by side with their right
                // offsets, More excluded; the height also covers the More button.
                if (c != toolbar.moreButton && takesPart(c)) {
                    Dimension size = c.getPreferredSize();
                    width += size.width + offset(c);
                    height = Math.max(height, size.height);
                }
            }
            height = Math.max(height, toolbar.moreButton.getPreferredSize().height);
            return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension more = toolbar.moreButton.getPreferredSize();
        // The minimum is the More button alone, so the toolbar may shrink until every entry
        // overflows.
        return new Dimension(insets.left + more.width + insets.right, insets.top + more.height + insets.bottom);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * No per-component state is kept, so the invalidate, add and remove callbacks have nothing to
     * do.
     */
    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Alignment 0 horizontally and 0.5 vertically, for parent layouts that honour alignment.
        return 0f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }
}
