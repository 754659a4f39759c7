/*
 * Builds a popup menu with one item per constant of an enum type. Each item is labelled by the
 * constant's toString, carries the constant's name as its action command and reports to one shared
 * listener. Items are kept in an enum-keyed map so subclasses can enable or hide them by constant.
 * show records the click point and calls the subclass's update before displaying, so the menu can
 * adapt to where it was opened.
 */
package com.dalralix.ui.components.table;

import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JMenuItem;

/**
 * Common Table Popup Menu.
 */
public abstract class CommonTablePopupMenu<T extends Enum<T>> extends CommonPopup {

    final ActionListener menuActionListener;
    protected final Map<T, CommonMenuItem> menuItems;

    private Point point;

    public CommonTablePopupMenu(final Class<T> menuActionClass, final ActionListener menuActionListener) {
        // Both fields must be set before build, because createMenuItem stores into the map and
        // attaches the listener.
        menuItems = new EnumMap<T, CommonMenuItem>(menuActionClass);
        this.menuActionListener = menuActionListener;

        build(menuActionClass);
    }

    @Override
    public void show(Component invoker, int x, int y) {
        point = new Point(x, y);
        // Runs before super.show so the enabled and visible states are current when the menu
        // appears.
        update();
        super.show(invoker, x, y);
    }

    public Point getPoint() {
        return point;
    }

    protected abstract void update();

    protected void setEnabled(T menuAction, boolean value) {
        menuItems.get(menuAction).setEnabled(value);
    }

    protected void setVisible(T menuAction, boolean value) {
        menuItems.get(menuAction).setVisible(value);
    }

    private void build(Class<T> menuActionClass) {
        final Field[] fields = menuActionClass.getFields();
        for (final Field field : fields) {
            if (field.getType().equals(menuActionClass)) { // only the enum constants
                add(createMenuItem(Enum.valueOf(menuActionClass, field.getName())));
            }
        }
    }

    private JMenuItem createMenuItem(T menuAction) {
        final CommonMenuItem menuItem = new CommonMenuItem(menuAction.toString());
        menuItem.setActionCommand(menuAction.name());
        menuItem.addActionListener(menuActionListener);
        menuItems.put(menuAction, menuItem);
        return menuItem;
    }
}
