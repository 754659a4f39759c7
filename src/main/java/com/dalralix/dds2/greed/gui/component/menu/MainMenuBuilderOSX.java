/*
 * Builds the main menu for MacOSX, where Quit, About and Preferences are reached from the system
 * application menu rather than from the window's menus. buildMenuBar lets the base class assemble
 * the menu and then registers its quit, about and preferences methods as handlers through
 * BaseOSXAdapter. The other overrides use localizable or plain Swing items and set no chat icon.
 * They keep the Preferences submenu off the Settings menu and leave About out of Help.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.gui.component.menu.osx.BaseOSXAdapter;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableCheckBoxMenuItem;
import com.dalralix.ui.l10n.components.JLocalizableRadioButtonMenuItem;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.OperatingSystemType;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main menu builder for MacOSX. The Quit, About and Preferences menu items
 * are hooked into the MacOSX application menu through the OSX adapter.
 */
public class MainMenuBuilderOSX extends BaseMainMenuBuilder implements IMainMenuBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(MainMenuBuilderOSX.class);
	
    /**
     * Names of the no-argument MainMenuOSX methods looked up by reflection; if those methods are
     * renamed without changing these, registration fails and only logs an error.
     */
    private static final String METHOD_NAME_QUIT        = "quit";
    private static final String METHOD_NAME_ABOUT       = "about";
    private static final String METHOD_NAME_PREFERENCES = "preferences";
    
    public MainMenuBuilderOSX() {
        super();
    }
    
    public BaseMainMenu buildMenuBar() {
        BaseMainMenu mainMenu = super.buildMenuBar();
        // Registration runs after the menu is fully built, so the handlers call into a menu whose
        // items already exist.
        registerForMacOSXEvents(mainMenu);
        return mainMenu;
    }

    protected BaseMainMenu createMainMenu() {
        // The handler methods are looked up on MainMenuOSX, the class returned here.
        return new MainMenuOSX();
    }
    
    /**
     * Registers the quit, about and preferences handlers of the given menu
     * with the MacOSX application menu.
     * @param mainMenu 
     *      the menu whose methods are used as handlers
     */
    public void registerForMacOSXEvents(BaseMainMenu mainMenu) {
        // Outside MacOSX, or when the Apple Java extension is unavailable, nothing is registered
        // and nothing is logged.
        if (OperatingSystemType.MACOSX && BaseOSXAdapter.isAppleJavaExtensionAvailable()) {
            try {
                // Register the MainMenuOSX methods as delegates for the application menu actions
                BaseOSXAdapter.setQuitHandler(mainMenu, MainMenuOSX.class.getDeclaredMethod(METHOD_NAME_QUIT, (Class[])null));
                // A null parameter-type array makes getDeclaredMethod find the no-argument method.
                // A failure at any step jumps to the catch, so the handlers after it are not
                // registered.
                BaseOSXAdapter.setAboutHandler(mainMenu, MainMenuOSX.class.getDeclaredMethod(METHOD_NAME_ABOUT, (Class[])null));
                BaseOSXAdapter.setPreferencesHandler(mainMenu, MainMenuOSX.class.getDeclaredMethod(METHOD_NAME_PREFERENCES, (Class[])null));
            } catch (Exception e) {
                LOGGER.error("Error while loading the OSXAdapter:", e);
            }
        }
    }
    
    @Override
    protected JMenuItem createCheckBoxMenuItem(String textKey) {
        return new JLocalizableCheckBoxMenuItem(textKey);
    }
    
    @Override
    protected JMenuItem createRadioButtonMenuItem(String textKey) {
        return new JLocalizableRadioButtonMenuItem(textKey);
    }
    
    @Override
    protected JMenuItem createTranslatedRadioButtonMenuItem(String text) {
        return new JRadioButtonMenuItem(text);
    }

    @Override
    protected JMenuItem createTranslatedRadioButtonMenuItem(String text, String iconName) {
        return new JRadioButtonMenuItem(text, ImageFactory.getIcon(iconName));
    }

    @Override
    protected void setChatUsMenuItemIcon(CommonMenuItem chatUs) {
        
    }
    
    @Override
    protected void buildAndAddPreferencesSubMenu(CommonMenu settings, BaseMainMenu mainMenu) {
        final JMenu preferencesSubMenu = buildPreferencesSubMenu(mainMenu);
        // The submenu is built and stored on the main menu but not added to the Settings menu.
        mainMenu.setPreferencesSubMenu(preferencesSubMenu);
    }

    @Override
    protected void addHelpMenu(JMenu helpMenu, JMenuItem helpAbout) {
    }
}
