package com.dalralix.dds2.greed.gui.component.menu;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Menu bar on Windows and Linux: the menus on the left, the status components (live account,
 * chat, sounds, clock, time zone) on the right. Custom menus go after the last menu, before the
 * status components.
 */
public class MainMenu extends BaseMainMenu {

    private static final long serialVersionUID = 1L;

    private BaseTopStatusComponents statusComponents;

    @Override
    public JMenu addCustomMenu(JMenu menu) {
        int index = getComponentCount();
        if (statusComponents != null) {
            for (int i = 0; i < getComponentCount(); i++) {
                Component component = getComponent(i);
                if (statusComponents.comps.contains(component)) {
                    index = i;
                    break;
                }
            }
        }
        add(menu, index);
        revalidate();
        repaint();
        return menu;
    }

    @Override
    public void setStatusComponents(BaseTopStatusComponents statusComponents) {
        this.statusComponents = statusComponents;
    }
}
