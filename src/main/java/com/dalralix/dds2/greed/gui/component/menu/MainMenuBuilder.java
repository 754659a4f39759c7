/*
 * Builds the main menu bar for systems other than MacOSX by filling the hooks of
 * BaseMainMenuBuilder with the common popup components. buildMenuBar lets the base class assemble
 * the menu and then attaches top status components to it. The factory methods supply check box and
 * radio items. The other overrides put Preferences at the bottom of Settings and About at the end
 * of Help, since no system application menu holds them here.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;
import com.dalralix.util.ImageFactory;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MainMenuBuilder extends BaseMainMenuBuilder implements IMainMenuBuilder {

    public MainMenuBuilder() {
        super();
    }
    
    public BaseMainMenu buildMenuBar(){
        BaseMainMenu mainMenu = super.buildMenuBar();
        // The status components are created for this menu and populated before being handed to it,
        // so the menu receives them already filled.
        BaseTopStatusComponents topStatusComponents = TopStatusComponentsFactory.createBaseTopStatusComponents(mainMenu);
        topStatusComponents.addComponents();
        mainMenu.setStatusComponents(topStatusComponents);
        return mainMenu;
    }

    protected BaseMainMenu createMainMenu() {
        return new MainMenu();
    }

    protected JMenuItem createCheckBoxMenuItem(String textKey) {
        return new CommonCheckBoxMenuItem(textKey);
    }

    protected JMenuItem createRadioButtonMenuItem(String textKey) {
        return new CommonRadioButtonMenuItem(textKey);
    }

    protected JMenuItem createTranslatedRadioButtonMenuItem(String text) {
        // A null text key is passed because the text is already translated and is set directly on
        // the next line.
        CommonRadioButtonMenuItem menuItem = new CommonRadioButtonMenuItem(null);
        menuItem.setTranslatedText(text);
        return menuItem;
    }

    protected JMenuItem createTranslatedRadioButtonMenuItem(String text, String iconName) {
        CommonRadioButtonMenuItem menuItem = new CommonRadioButtonMenuItem(null);
        menuItem.setTranslatedText(text);
        // Same as the one-argument variant, plus an icon scaled with the previous default image
        // ratio.
        menuItem.setResizableIcon(iconName, null, false, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
        return menuItem;
    }

    @Override
    protected void setChatUsMenuItemIcon( CommonMenuItem chatUs) {
        chatUs.setResizableIcon("support_chat.png", null, true);
    }

    @Override
    protected void buildAndAddPreferencesSubMenu(CommonMenu settings, BaseMainMenu mainMenu) {
        final JMenu preferencesSubMenu = buildPreferencesSubMenu(mainMenu);
        // The separator goes in first so Preferences sits apart at the end of Settings; the
        // submenu is also stored on the main menu.
        settings.addSeparator();
        settings.add( preferencesSubMenu );
        mainMenu.setPreferencesSubMenu( preferencesSubMenu );
    }

    @Override
    protected void addHelpMenu(JMenu helpMenu, JMenuItem helpAbout) {
        // A separator keeps About apart from the other Help entries.
        helpMenu.addSeparator();
        helpMenu.add( helpAbout );
    }

}
