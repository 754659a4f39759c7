package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.ui.components.popup.CommonMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;

/**
 * Sub-menu standing for one widget group: a radio choice shown with the group's colour, whose
 * items set the group's options. The menu of "no group" (null) carries no colour.
 */
public class GroupColorRadioButtonMenu extends CommonMenu {

    private static final int ICON_SIZE = 10;

    private final WidgetGroup widgetGroup;
    private boolean checked;

    public GroupColorRadioButtonMenu(WidgetGroup widgetGroup) {
        super(widgetGroup == null ? "menu.item.group" : "menu.item.group." + widgetGroup.getIdentifier());
        this.widgetGroup = widgetGroup;
        setIcon(createIcon());
    }

    public WidgetGroup getWidgetGroup() {
        return widgetGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Checks or unchecks this group; checking unchecks the other group menus of its button group.
     * The menu's own selection (its highlight while hovered) is not touched.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked && getModel() instanceof DefaultButtonModel && ((DefaultButtonModel) getModel()).getGroup() != null) {
            Enumeration<AbstractButton> buttons = ((DefaultButtonModel) getModel()).getGroup().getElements();
            while (buttons.hasMoreElements()) {
                AbstractButton button = buttons.nextElement();
                if (button != this && button instanceof GroupColorRadioButtonMenu) {
                    ((GroupColorRadioButtonMenu) button).checked = false;
                    button.setIcon(((GroupColorRadioButtonMenu) button).createIcon());
                }
            }
        }
        setIcon(createIcon());
    }

    /**
     * A square of the group's colour, filled while this group is the chosen one.
     */
    private Icon createIcon() {
        final Color color = widgetGroup == null ? null : widgetGroup.getColor();
        final boolean checked = this.checked;
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (color == null) {
                    return;
                }
                g.setColor(color);
                if (checked) {
                    g.fillRect(x, y, ICON_SIZE, ICON_SIZE);
                } else {
                    g.drawRect(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
                }
            }

            @Override
            public int getIconWidth() {
                return ICON_SIZE;
            }

            @Override
            public int getIconHeight() {
                return ICON_SIZE;
            }
        };
    }
}
