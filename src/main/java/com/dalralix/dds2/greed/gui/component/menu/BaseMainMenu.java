/*
 * An abstract Swing menu bar that holds the feature menu items a subclass creates and keeps them
 * in step with two application-wide settings managers. Subclasses create the items and register
 * each through a setter. The constructor subscribes the bar to hotkey changes and to changes of a
 * fixed list of boolean custom settings, and dispose removes both subscriptions. A hotkey change
 * reassigns accelerators from the client settings storage. A custom setting change is routed by
 * its key to one item and sets that item's enabled, visible or selected state.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsListener;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.util.OperatingSystemType;

import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class BaseMainMenu extends JMenuBar implements IHotkeySettingsListener {

    private static final String ID_JM_MAINMENU = "ID_JM_MAINMENU";

    private JMenu helpMenu;
    private JMenu preferencesSubMenu;

    private JMenuItem alerterMenuItem;
    private JMenuItem exposureMenuItem;
    private JMenuItem newsMenuItem;
    private JMenuItem calendarMenuItem;
    private JMenuItem marketOverviewMenuItem;
    private JMenuItem strategiesMenuItem;
    private JMenuItem strategiesEditorMenuItem;
    private JMenuItem historicalDataManagerMenuItem;
    private JMenuItem strategyTesterMenuItem;
    private JMenuItem remoteStorageMenuItem;

    private JMenuItem reconnectMenuItem;
    private JMenuItem releaseNotesMenuItem;
    private JMenuItem whatsNewMenuItem;

    /**
     * Package-private and without a getter here, so same-package code reads this field directly.
     */
    JMenuItem generalPreferencesMenuItem;

    JMenuItem helpAbout;

    /**
     * Keys this bar subscribes to and unsubscribes from; subscribe and dispose share this one list
     * so removal matches registration, and each key needs a branch in customSettingChanged or its
     * changes are ignored.
     */
    private final static List<ICustomSettingsManager.Key<? extends Boolean>> CUSTOM_SETTINGS_KEYS = new ArrayList<ICustomSettingsManager.Key<? extends Boolean>>();
    static {
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.RECONNECT_MENU_ITEM_ENABLED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.RELEASE_NOTES_MENU_ITEM_VISIBLE);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.WHATS_NEW_MENU_ITEM_VISIBLE);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.NEWS_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.CALENDAR_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.ALERTER_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.STRATEGIES_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.REMOTE_STORAGE_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.EXPOSURE_WIDGET_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.MARKET_OVERVIEW_CREATED);
        CUSTOM_SETTINGS_KEYS.add(ICustomSettingsManager.HISTORICAL_DATA_MANAGER_CREATED);
    }

    public BaseMainMenu() {
        setName(ID_JM_MAINMENU);
        // Orientation follows the default locale, so a right-to-left locale lays the menus out
        // from the right.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        // Registration runs from this base constructor, before any subclass constructor body has
        // assigned the menu items.
        subscribe();
    }

    private void subscribe() {
        GreedContext.getHotkeySettingsManager().addListener(this);
        GreedContext.getCustomSettingsManager().addListener(CUSTOM_SETTINGS_KEYS, customSettingsListener);
    }

	/**
	 * Undoes subscribe with the same key list and the same listener instance; call it when the bar
	 * is discarded.
	 */
	public void dispose() {
	    GreedContext.getHotkeySettingsManager().removeListener(this);
	    GreedContext.getCustomSettingsManager().removeListener(CUSTOM_SETTINGS_KEYS, customSettingsListener);
	}

    /**
     * Swing does not re-layout or repaint after remove alone, hence the two explicit calls.
     */
    public void removeCustomMenu(final JMenu menu) {
        remove(menu);
        this.revalidate();
        this.repaint();
    }

    /**
     * @param helpMenu the Help menu to set
     */
    public void setHelpMenu(final JMenu helpMenu) {
        this.helpMenu = helpMenu;
    }

    /**
     * @return the Help menu
     */
    public JMenu getHelpMenu() {
        return helpMenu;
    }

    void setPreferencesSubMenu(final JMenu item) {
        preferencesSubMenu = item;
    }

    JMenu getPreferencesSubMenu() {
        return preferencesSubMenu;
    }

    void setGeneralPreferencesMenuItem(final JMenuItem item) {
        generalPreferencesMenuItem = item;
    }

    public JMenuItem getReconnectMenuItem() {
        return reconnectMenuItem;
    }

    void setCalendarMenuItem(JMenuItem calendarMenuItem) {
        this.calendarMenuItem = calendarMenuItem;
    }

    public JMenuItem getCalendarMenuItem() {
        return calendarMenuItem;
    }

    void setNewsMenuItem(JMenuItem newsMenuItem) {
        this.newsMenuItem = newsMenuItem;
    }

    public JMenuItem getNewsMenuItem() {
        return newsMenuItem;
    }

    void setAlerterMenuItem(JMenuItem alerterMenuItem) {
        this.alerterMenuItem = alerterMenuItem;
    }

    public JMenuItem getAlerterMenuItem() {
        return alerterMenuItem;
    }

    public void setExposureMenuItem(final JMenuItem item) {
        this.exposureMenuItem = item;
    }

    public JMenuItem getExposureMenuItem() {
        return exposureMenuItem;
    }

    public void setMarketOverviewMenuItem(final JMenuItem item) {
        this.marketOverviewMenuItem = item;
    }

    public JMenuItem getMarketOverviewMenuItem() {
        return marketOverviewMenuItem;
    }

    public JMenuItem getStrategiesMenuItem() {
        return strategiesMenuItem;
    }

    void setStrategiesMenuItem(final JMenuItem item) {
        this.strategiesMenuItem = item;
    }

    public void setStrategiesEditorMenuItem(final JMenuItem item) {
        this.strategiesEditorMenuItem = item;
    }

    public JMenuItem getStrategiesEditorMenuItem() {
        return strategiesEditorMenuItem;
    }

    void setHistoricalDataManagerMenuItem(final JMenuItem item) {
        this.historicalDataManagerMenuItem = item;
    }

    public JMenuItem getHistoricalDataManagerMenuItem() {
        return historicalDataManagerMenuItem;
    }

    public void setStrategyTesterMenuItem(final JMenuItem item) {
        this.strategyTesterMenuItem = item;
    }

    public JMenuItem getStrategyTesterMenuItem() {
        return strategyTesterMenuItem;
    }

    void setRemoteStorageMenuItem(JMenuItem remoteStorageMenuItem) {
        this.remoteStorageMenuItem = remoteStorageMenuItem;
    }

    public JMenuItem getRemoteStorageMenuItem() {
        return remoteStorageMenuItem;
    }

    void setReconnectMenuItem(final JMenuItem item) {
        reconnectMenuItem = item;
    }

    void setHelpAbout(final JMenuItem item) {
        helpAbout = item;
    }

    public JMenuItem getReleaseNotesMenuItem() {
        return releaseNotesMenuItem;
    }

    void setReleaseNotesMenuItem(final JMenuItem item) {
        this.releaseNotesMenuItem = item;
    }

    public JMenuItem getWhatsNewMenuItem() {
        return whatsNewMenuItem;
    }

    void setWhatsNewMenuItem(final JMenuItem item) {
        this.whatsNewMenuItem = item;
    }

    /**
     * Returning true stops revalidate requests from this bar or its children at the bar, so menu
     * changes re-layout only the bar and not the enclosing window.
     */
    @Override
    public boolean isValidateRoot() {
        return true;
    }

    /**
     * Subclasses decide where the custom menu is placed in the bar.
     */
    public abstract JMenu addCustomMenu(final JMenu menu);

    /**
     * Empty hook; subclasses that show status components override it.
     */
    public void setStatusComponents(final BaseTopStatusComponents statusComponents) {
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WINDOW;
    }

    @Override
    public void hotkeySettingsChanged(final Map<KeyStroke, String> settings) {
        final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        // On macOS the preferences submenu gets no accelerator from here.
        if (!OperatingSystemType.MACOSX && getPreferencesSubMenu() != null) {
            getPreferencesSubMenu().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.preferences"));
        }
        getMarketOverviewMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.market.overview"));
        if (!GreedContext.isContest() && getStrategiesMenuItem() != null) {
            getStrategiesMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.strategies"));
        }
        if (!GreedContext.isContest() && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest()&& getStrategiesEditorMenuItem() != null) {
            getStrategiesEditorMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.editor"));
        }
        if (!GreedContext.isStrategyContest() && getHistoricalDataManagerMenuItem() != null) {
            getHistoricalDataManagerMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.historical.data.manager"));
        }
        if (!GreedContext.isStrategyContest() && !GreedContext.isContest() && getStrategyTesterMenuItem() != null) {
            getStrategyTesterMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.historical.tester"));
        }
        // The remote storage item is updated only when both store flags are on.
        if (GreedContext.isJStoreEnabled()
            && GreedContext.isMyJStoreEnabled()
            && getRemoteStorageMenuItem() != null) {
            getRemoteStorageMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.jcloud"));
        }
        if (getAlerterMenuItem() != null) {
            getAlerterMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.price.alerter"));
        }
        if (getExposureMenuItem() != null) {
            getExposureMenuItem().setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.general.exposure"));
        }
    }

    /**
     * Compares the key against each constant in turn and updates one item; a key that matches none
     * does nothing. The value is unboxed into setEnabled, setVisible or setSelected, so it must
     * not be null, and the item for the matched key must already be set.
     */
    private void customSettingChanged(final ICustomSettingsManager.Key<? extends Boolean> key, final Boolean value) {
        if (ICustomSettingsManager.RECONNECT_MENU_ITEM_ENABLED.equals(key)) {
            getReconnectMenuItem().setEnabled(value);
        } else if (ICustomSettingsManager.RELEASE_NOTES_MENU_ITEM_VISIBLE.equals(key)) {
            getReleaseNotesMenuItem().setVisible(value);
        } else if (ICustomSettingsManager.WHATS_NEW_MENU_ITEM_VISIBLE.equals(key)) {
            getWhatsNewMenuItem().setVisible(value);
        } else if (ICustomSettingsManager.NEWS_WIDGET_CREATED.equals(key)) {
            getNewsMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.CALENDAR_WIDGET_CREATED.equals(key)) {
            getCalendarMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.ALERTER_WIDGET_CREATED.equals(key)) {
            getAlerterMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.STRATEGIES_WIDGET_CREATED.equals(key)) {
            getStrategiesMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.REMOTE_STORAGE_WIDGET_CREATED.equals(key)) {
            getRemoteStorageMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.EXPOSURE_WIDGET_CREATED.equals(key)) {
            getExposureMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.HISTORICAL_DATA_MANAGER_CREATED.equals(key)) {
            getHistoricalDataManagerMenuItem().setSelected(value);
        } else if (ICustomSettingsManager.MARKET_OVERVIEW_CREATED.equals(key)) {
            getMarketOverviewMenuItem().setSelected(value);
        }
    }

    /**
     * Instance field initializers run before the constructor body whatever their textual position,
     * so this listener is already non-null when the constructor calls subscribe; the method
     * reference is created once, so add and remove pass the same object.
     */
    private final ICustomSettingsListener<Boolean> customSettingsListener = this::customSettingChanged;
}
