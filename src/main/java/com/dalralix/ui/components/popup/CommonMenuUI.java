/*
 * A Swing menu UI delegate for CommonMenu that skips the background for disabled menus, switches
 * to a selected triangle arrow while the menu is selected, and takes its colours from UIManager
 * keys. getPath and the submenu timer both set the menu's fakeParent flag for the duration of one
 * call and then restore its previous value. Menus placed directly in a JPanel or TransparentPanel
 * open their submenu through a one-shot timer, which appends the menu's popup to the
 * MenuSelectionManager's selected path; other menus keep the standard Basic behaviour.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class CommonMenuUI extends BasicMenuUI {
    /**
     * Returns a new delegate for each component, so fields such as arrowIcon are never shared
     * between menus.
     */
    public static ComponentUI createUI(JComponent x) {
        return new CommonMenuUI();
    }

    // Need to override for proper background rendering
    protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
        // A disabled menu gets no fill, and because installDefaults makes the item non-opaque,
        // whatever lies behind it shows through.
        if (menuItem.isEnabled()) {
            super.paintBackground(g, menuItem, bgColor);
        }
    }

    // Need to override for fixing selected arrow rendering
    public void paint(Graphics g, JComponent c) {
        // A component that is not a CommonMenu always gets the unselected arrow.
        boolean selected = c instanceof CommonMenu && ((CommonMenu)c).isSelected();

        // arrowIcon is reassigned on every paint so that it follows the menu's current selection
        // state.
        arrowIcon = selected ? CommonMenu.TRIANGLE_ARROW_SELECTED: CommonMenu.TRIANGLE_ARROW;

        // Passes the arrow chosen above along with the check icon and the selection colours set in
        // installDefaults.
        super.paintMenuItem(g, c, checkIcon,
                arrowIcon, selectionBackground,
                selectionForeground, defaultTextIconGap);
    }

    public MenuElement[] getPath() {
        // The cast assumes this delegate is installed only on CommonMenu; any other JMenuItem
        // throws ClassCastException here.
        boolean oldFakeParent = ((CommonMenu) menuItem).fakeParent;
        ((CommonMenu) menuItem).fakeParent = true;

        // Whatever CommonMenu does with fakeParent applies only while the superclass builds the
        // path; the old value is put back afterwards, even when it was already true.
        MenuElement[] path = super.getPath();
        ((CommonMenu) menuItem).fakeParent = oldFakeParent;

        return path;
    }

    // For menus placed in a panel, opens the submenu by appending its popup to the selection path
    protected void setupPostTimer(JMenu menu) {
        // Only panel-hosted menus use the custom timer below.
        if (!(menu.getParent() instanceof JPanel) && !(menu.getParent() instanceof TransparentPanel)) {
            super.setupPostTimer(menu);
            return;
        }

        // The delay comes from the menu, and Swing timers fire on the event dispatch thread.
        Timer timer = new Timer(menu.getDelay(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuSelectionManager m = MenuSelectionManager.defaultManager();
                MenuElement[] oldPath = m.getSelectedPath();

                /*
                 * Unless crossMenuMnemonic is set, do nothing if the user has
                 * navigated to a different branch than this menu's.
                 */
                if (!UIManager.getBoolean("Menu.crossMenuMnemonic")) {
                    // The same save, set and restore of fakeParent as in getPath, here around
                    // getParent, so the comparison below uses the parent reported while the flag
                    // is true.
                    boolean oldFakeParent = ((CommonMenu) menu).fakeParent;
                    ((CommonMenu) menu).fakeParent = true;
                    Component parent = menu.getParent();
                    ((CommonMenu) menu).fakeParent = oldFakeParent;

                    JPopupMenu popup = null;
                    // Scans backwards, so popup ends up as the innermost open popup; an empty path
                    // leaves it null.
                    for (int i = oldPath.length - 1; popup == null && i >= 0; i--) {
                        if (oldPath[i] instanceof JPopupMenu) {
                            popup = (JPopupMenu) oldPath[i];
                        }
                    }

                    // An open popup that is not this menu's parent means the selection has moved
                    // to another branch, so nothing opens; a path with no popup at all lets the
                    // timer go on.
                    if (popup != null && popup != parent) {
                        return;
                    }
                }
                // Opens only if this menu is still the last element of the path, e.g. [bar, menu]
                // of length 2 becomes [bar, menu, menu's popup] of length 3.
                if (oldPath.length > 0 && oldPath[oldPath.length - 1] == menu) {
                    MenuElement[] newPath = new MenuElement[oldPath.length + 1];
                    System.arraycopy(oldPath, 0, newPath, 0, oldPath.length);
                    newPath[oldPath.length] = menu.getPopupMenu();
                    m.setSelectedPath(newPath);
                }
            }
        });
        // Fires once per setupPostTimer call.
        timer.setRepeats(false);
        timer.start();
    }

    protected void installDefaults() {
        super.installDefaults();

        // Being non-opaque stops the component from filling itself, leaving paintBackground as the
        // only fill, and only for enabled menus.
        menuItem.setOpaque(false);

        acceleratorForeground = CommonUIConstants.MNEMONIC_BLUE;

        // Each CommonMenu supplies its own UIManager key for the accelerator colour while
        // selected.
        acceleratorSelectionForeground = UIManager.getColor(
                ((CommonMenu) menuItem).getLafPropertyForeground());

        selectionBackground = UIManager.getColor("CommonMenu.selectionBackground");
        selectionForeground = UIManager.getColor("CommonMenu.selectionForeground");

        disabledForeground = UIManager.getColor("CommonMenuItem.disabledForeground");

        arrowIcon = CommonMenu.TRIANGLE_ARROW;
        // A zero-size check icon, so no space is reserved for a check mark.
        checkIcon = new EmptyIcon();
    }

    /**
     * The Basic installDefaults assigns acceleratorFont itself, so a value set here before the UI
     * is installed is replaced.
     */
    public void setAcceleratorFont(Font acceleratorFont) {
        this.acceleratorFont = acceleratorFont;
    }

    /**
     * Paints nothing and reports zero width and height.
     */
    class EmptyIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            //do nothing
        }

        @Override
        public int getIconWidth() {
            return 0;
        }

        @Override
        public int getIconHeight() {
            return 0;
        }
    }

}
