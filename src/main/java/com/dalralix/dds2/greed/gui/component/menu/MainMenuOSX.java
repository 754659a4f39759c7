package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.ApplicationCloseEvent;

import javax.swing.JMenu;

public class MainMenuOSX extends BaseMainMenu {
	private static final long serialVersionUID = -1539007371948002895L;

	@Override
	public JMenu addCustomMenu(JMenu menu) {
		// Custom menus are appended directly to the menu bar.
		add(menu);
		return menu;
	}
	
	public void about() {
		// Runs the Help About item's action, so the application menu's About behaves the same way.
		this.helpAbout.doClick();
	}
    /**
     * Asks the user to confirm the exit and, if confirmed,
     * publishes an application close event.
     */
    public boolean quit() {
        boolean exit = GreedContext.getFramesController().confirmExit();
        if (exit) {
            GreedContext.publishEvent(new ApplicationCloseEvent());
        }
        return exit;
    }

    /**
     * Imitates a click on the generalPreferencesMenuItem button.
     */
    public void preferences() {
        generalPreferencesMenuItem.doClick();
    }
}
