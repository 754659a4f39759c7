/*
 * Builds the application's main menu bar from Swing menus, leaving the menu bar object, the item
 * factories, the chat icon, the preferences submenu and the final help-menu wiring to subclasses
 * through abstract hooks. buildMenuBar calls one private builder per top-level menu. Each builder
 * reads flags from GreedContext and values from the custom settings manager, then creates items
 * whose listeners publish events, open URLs, show frames or toggle layout panels. Key items are
 * handed to the BaseMainMenu through setters, which buildMenuBar then relies on when it disables
 * some of them. Theme, zoom and language choices are applied at once and also written into the
 * login dialog settings, and the workspace submenus are refilled by listeners registered on the
 * shared settings storage.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.api.impl.connect.PlatformSessionClientBean;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.ApplicationCloseEvent;
import com.dalralix.dds2.greed.actions.ApplicationLogOutEvent;
import com.dalralix.dds2.greed.actions.ReloginAction;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.MouseController;
import com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.status.GreedStatusBarPopupMenuBuilder;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.FileListChangeListener;
import com.dalralix.dds2.greed.gui.util.VersionChecker;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager;
import com.dalralix.dds2.greed.service.wiki.IWikiDocumentsService;
import com.dalralix.dds2.greed.util.ChatURLCreator;
import com.dalralix.dds2.greed.util.CompatibilityUtil;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.UISettingsConverter;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;
import com.dalralix.ui.components.popup.MenuWillBecomeVisibleListener;
import com.dalralix.ui.components.popup.TwoLabelMenu;
import com.dalralix.ui.components.popup.TwoLabelMenuItem;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;
import com.dalralix.util.OperatingSystemType;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class has only static fields, so every builder works on locals and on the BaseMainMenu
 * passed in. Building a second menu bar with the same instance therefore registers a second set of
 * listeners on the settings storage and starts the periodic version check again.
 */
public abstract class BaseMainMenuBuilder implements IMainMenuBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseMainMenuBuilder.class);

    /**
     * Set as the Swing component name of the File menu; it is distinct from the displayed text,
     * which comes from the "menu.item.file" key.
     */
    private static final String ID_JM_FILE              = "ID_JM_FILE";
    public static final String  AUTH_KEY_REPORTS        = "reports";

    @Override
    public BaseMainMenu buildMenuBar() {
        BaseMainMenu mainMenu = createMainMenu();

        JMenu fileMenu = buildFileMenu(mainMenu);
        JMenu accountMenu = buildAccountMenu();
        JMenu reportsMenu = buildReportsMenu();
        JMenu calendarsMenu = buildNewsCalendarsMenu(mainMenu);
        JMenu servicesMenu = buildServicesMenu();
        JMenu settingsMenu = buildSettingsMenu(mainMenu);
        JMenu viewMenu = buildViewMenu(mainMenu);
        JMenu helpMenu = buildHelpMenu(mainMenu);

        mainMenu.add(fileMenu);
        mainMenu.add(accountMenu);
        mainMenu.add(reportsMenu);
        mainMenu.add(calendarsMenu);
        // The services menu is added only if its builders produced at least one entry. For
        // example, if the factory builder adds nothing, the "menu.item.fxspider" property is
        // absent and isDalralixPlatform() is false, the popup has 0 components and the menu is
        // left out of the bar.
        if (servicesMenu.getPopupMenu().getComponentCount() > 0) {
            mainMenu.add(servicesMenu);
        }

        mainMenu.add(viewMenu);
        mainMenu.add(settingsMenu);
        mainMenu.add(helpMenu);

        // In read-only or strategy-contest mode, services, preferences, news and calendar are
        // disabled but stay visible. A services menu that was never added above is still disabled,
        // which does nothing visible.
        if (GreedContext.isReadOnly() || GreedContext.isStrategyContest()) {
            servicesMenu.setEnabled(false);
            mainMenu.getPreferencesSubMenu().setEnabled(false);
            mainMenu.getNewsMenuItem().setEnabled(false);
            mainMenu.getCalendarMenuItem().setEnabled(false);
        }
        return mainMenu;
    }

    /**
     * Returns the File menu: a workspace submenu, then reconnect and logout, then exit. The
     * recent-workspace and backup entries are not fixed here; they are rebuilt by listeners
     * registered on the settings storage whenever it reports a change.
     */
    private JMenu buildFileMenu(BaseMainMenu mainMenu) {
        final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        ICustomSettingsManager customSettingsManager = GreedContext.getCustomSettingsManager();

        JMenuItem reconnectMenuItem = new CommonMenuItem("menu.item.reconnect");
        reconnectMenuItem.setName("menu.item.reconnect");
        reconnectMenuItem.setAction(new AbstractAction("menu.item.reconnect") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The source passed to ReloginAction is this AbstractAction, not the menu item;
                // the relogin itself runs wherever the published event is handled.
                ReloginAction reloginAction = new ReloginAction(this);
                GreedContext.publishEvent(reloginAction);
            }
        });
        // The enabled state is read from the custom settings once, when the menu is built; the
        // item is also handed to mainMenu so it can be reached later.
        reconnectMenuItem.setEnabled(customSettingsManager.getValue(ICustomSettingsManager.RECONNECT_MENU_ITEM_ENABLED).booleanValue());
        mainMenu.setReconnectMenuItem(reconnectMenuItem);

        /**Workspace*/
        final CommonMenu workspaceActions = new CommonMenu("menu.item.workspace");

        final TwoLabelMenu openRecentMenu = new TwoLabelMenu("menu.item.open.recent");

        // The listener rebuilds the whole Open Recent submenu from the list it receives. An empty
        // list leaves the submenu disabled with no children, and each path becomes one item in
        // list order.
        FileListChangeListener<String> listener = (newList -> {
            openRecentMenu.removeAll();
            if (newList.size() == 0) {
                openRecentMenu.setEnabled(false);
            } else {
                openRecentMenu.setEnabled(true);
                for (String s : newList) {
                    File f = new File(s);
                    // Each entry shows the file name as its first label and the parent directory
                    // as its second; a path such as /a/b/work.xml gives "work.xml" and "/a/b".
                    TwoLabelMenuItem recentItem = new TwoLabelMenuItem(f.getName(), f.getParent());
                    recentItem.addActionListener(e -> {
                        // The lambda captures the File built for this entry, so each item opens
                        // its own workspace even though all of them share one loop.
                        MouseController.openWorkspace(f);
                    });
                    openRecentMenu.add(recentItem);
                }
            }
        });
        settingsStorage.addRecentWorkspaceFileListChangeListener(listener);

        JMenuItem openInFileExplorerItem = new CommonMenuItem("tooltip.open.in.file.explorer");
        openInFileExplorerItem.setAction(new AbstractAction("tooltip.open.in.file.explorer") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The folder path is read when the item is clicked rather than at build time, so
                // it follows the storage's current value. If the desktop cannot open the folder,
                // the IOException is only logged.
                File file = new File(settingsStorage.getMyWorkspaceSettingsFolderPath());
                try {
                    Desktop.getDesktop().open(file);
                } catch (IOException e1) {
                    LOGGER.error(e1.getLocalizedMessage(), e1);
                }
            }
        });

        JMenuItem openWorkspaceItem = new CommonMenuItem("menu.item.open.workspace");
        openWorkspaceItem.setAction(new AbstractAction("menu.item.open.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.openWorkspace();
            }
        });
        JMenuItem saveWorkspaceItem = new CommonMenuItem("menu.item.save.workspace");
        saveWorkspaceItem.setAction(new AbstractAction("menu.item.save.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.saveWorkspace();
            }
        });
        JMenuItem saveAsWorkspaceItem = new CommonMenuItem("menu.item.save.as.workspace");
        saveAsWorkspaceItem.setAction(new AbstractAction("menu.item.save.as.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.saveAsWorkspace();
            }
        });

        JMenuItem createBackupMenuItem = new CommonMenuItem("menu.item.create.backup");
        createBackupMenuItem.setAction(new AbstractAction("menu.item.create.backup") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.createBackup();
            }
        });

        final JMenu restoreDefaultMenu = new CommonMenu("menu.item.restore.default");
        CommonMenuItem openJForexWorkspaceItem = new CommonMenuItem();
        // A white-label platform name, when the property is set and non-empty, is shown as literal
        // text. Otherwise the item falls back to the localized "menu.item.restore.jforex" key.
        String wLblPlatformName = (String) GreedContext.getProperty("wlabel.platformName");

        if (null != wLblPlatformName && !"".equals(wLblPlatformName)) {
            openJForexWorkspaceItem.setTranslatedText(wLblPlatformName);
        } else {
            openJForexWorkspaceItem.setTextKey("menu.item.restore.jforex");
        }

        openJForexWorkspaceItem.addActionListener(e -> {
            MouseController.loadDefaultJForexWorkspace();
        });
        JMenuItem openStandardWorkspaceItem = new CommonMenuItem("menu.item.restore.standard");
        openStandardWorkspaceItem.setAction(new AbstractAction("menu.item.restore.standard") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.loadDefaultStandardWorkspace();
            }
        });
        restoreDefaultMenu.add(openJForexWorkspaceItem);
        restoreDefaultMenu.add(openStandardWorkspaceItem);

        // One listener serves two items: the plain "restore from" item used when there are no
        // backups, and the open-workspace entry placed at the bottom of the backups submenu.
        final ActionListener restoreFromExternalBackupActionListener = (ActionEvent e) -> {
            MouseController.openWorkspaceBackup();
        };
        final CommonMenuItem restoreFromBackupMenuItem = new CommonMenuItem("menu.item.restore.from");
        restoreFromBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);

        final CommonMenu restoreFromBackupMenu = new CommonMenu("menu.item.restore.from");
        CommonMenuItem restoreFromExternalBackupMenuItem = new CommonMenuItem("menu.item.open.workspace");
        restoreFromExternalBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);

        // The listener ignores its argument and reloads the backup dates from the storage. It
        // first removes whichever restore entry is present, so exactly one of the two ends up
        // appended after the fixed workspace items each time it runs.
        FileListChangeListener<Long> backupListener = (backupsLastModifiedDates) -> {
            final ClientSettingsStorage backupSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

            workspaceActions.remove(restoreFromBackupMenuItem);
            workspaceActions.remove(restoreFromBackupMenu);

            List<Long> backups = backupSettingsStorage.getMyWorkspaceBackupFilesLastModifiedDates();

            // With no backups, the single item opens an external backup. Otherwise the submenu
            // lists one entry per backup, then a separator, then the external option.
            if (backups.size() == 0) {
                workspaceActions.add(restoreFromBackupMenuItem);
            } else {
                restoreFromBackupMenu.removeAll();

                for (final Long backup : backups) {
                    String validBackupName = backupSettingsStorage.getValidBackupName(backup);
                    // Dates for which the storage gives no valid name are skipped. If every date
                    // is skipped, the submenu still appears, holding only the separator and the
                    // external-backup entry.
                    if (validBackupName == null) {
                        continue;
                    }
                    CommonMenuItem menuItem = new CommonMenuItem();
                    menuItem.setTranslatedText(validBackupName);
                    menuItem.addActionListener((ActionEvent e) ->
                            MouseController.restoreBackup(backup.longValue()));
                    restoreFromBackupMenu.add(menuItem);
                }

                restoreFromBackupMenu.addSeparator();
                restoreFromBackupMenu.add(restoreFromExternalBackupMenuItem);
                workspaceActions.add(restoreFromBackupMenu);
            }
        };

        JMenuItem logout = new CommonMenuItem("menu.item.logout");
        logout.setAction(new AbstractAction("menu.item.logout") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The clicked logout item is disabled before the event is published, so it cannot
                // be used again while logout is in progress. Nothing in this method re-enables it.
                Object source = e.getSource();
                if (source instanceof JMenuItem) {
                    JMenuItem jMenuItem = (JMenuItem) source;
                    jMenuItem.setEnabled(false);
                }
                GreedContext.publishEvent(new ApplicationLogOutEvent());
            }
        });
        JMenuItem itemExit = new CommonMenuItem("menu.item.exit");
        itemExit.setAction(new AbstractAction("menu.item.exit") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The close event is published only when the frames controller's confirmExit
                // returns true; otherwise the click does nothing.
                if (GreedContext.getFramesController().confirmExit()) {
                    GreedContext.publishEvent(new ApplicationCloseEvent());
                }
            }
        });

        workspaceActions.add(openRecentMenu);
        workspaceActions.add(openInFileExplorerItem);
        workspaceActions.add(openWorkspaceItem);
        workspaceActions.add(saveWorkspaceItem);
        workspaceActions.add(saveAsWorkspaceItem);
        workspaceActions.add(createBackupMenuItem);
        workspaceActions.addSeparator();
        workspaceActions.add(restoreDefaultMenu);

        // Registered once the fixed workspace items are in place. Every run of backupListener
        // appends the restore entry after the restore-defaults submenu.
        settingsStorage.addBackupFileListChangeListener(backupListener);

        // The instance initializer of the anonymous CommonMenu fills the File menu after the
        // CommonMenu constructor has run, adding the prepared items in display order.
        JMenu helpMenu = new CommonMenu("menu.item.file") {
            {
                setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
                setName(ID_JM_FILE);
                setMnemonic('f');

                add(workspaceActions);
                addSeparator();
                add(reconnectMenuItem);
                add(logout);
                addSeparator();
                add(itemExit);
            }
        };
        return helpMenu;
    }

    private JMenu buildAccountMenu() {
        // The Account menu is disabled, not removed, when GreedContext.isHideReports() is true.
        // Its items come entirely from the builder returned by MainMenuBuilderFactory.
        CommonMenu accountMenu = new CommonMenu("menu.item.account");
        accountMenu.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
        accountMenu.setEnabled(!GreedContext.isHideReports());
        accountMenu.setMnemonic('a');

        AbstractCustomMenuBuilder accountMenuBuilder = MainMenuBuilderFactory.createAccountMenuBuilder();
        accountMenuBuilder.createMenu(accountMenu);

        return accountMenu;
    }

    private CommonMenu buildReportsMenu() {
        CommonMenu reportesMenu = new CommonMenu("menu.item.reports");
        reportesMenu.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
        // Like Account, Reports is disabled under isHideReports(), and its content is supplied by
        // the factory's reports builder.
        reportesMenu.setEnabled(!GreedContext.isHideReports());
        reportesMenu.setMnemonic('r');

        AbstractCustomMenuBuilder reportsMenuBuilder = MainMenuBuilderFactory.createReportsMenuBuilder();
        reportsMenuBuilder.createMenu(reportesMenu);

        return reportesMenu;
    }

    private JMenu buildNewsCalendarsMenu(BaseMainMenu mainMenu) {
        // Returns the News menu: the news and calendar panel toggles, then, only on the platform
        // or the Japan white label, a separator and whichever link items are enabled.
        ICustomSettingsManager customSettingsManager = GreedContext.getCustomSettingsManager();

        /** Calendars */
        final ObjectUtils.Holder<JMenuItem> calendarEconomicMenuContainer = ObjectUtils.getHolder();
        // Each link item is created only if CalendarMenuAction reports its key enabled. It is
        // parked in a Holder so the instance initializer below can read it; an empty holder yields
        // null, which the null checks treat as absent.
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.economic.calendar")) {
            JMenuItem calEconMenu = new HyperlinkMenuItem("menu.item.economic.calendar");
            calEconMenu.setAction(new CalendarMenuAction("menu.item.economic.calendar"));
            calendarEconomicMenuContainer.setValue(calEconMenu);
        }
        final ObjectUtils.Holder<JMenuItem> calendarHolidaysMenuContainer = ObjectUtils.getHolder();
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.holidays.calendar")) {
            JMenuItem calHldsMenu = new HyperlinkMenuItem("menu.item.holidays.calendar");
            calHldsMenu.setAction(new CalendarMenuAction("menu.item.holidays.calendar"));
            calendarHolidaysMenuContainer.setValue(calHldsMenu);
        }
        final ObjectUtils.Holder<JMenuItem> interestRatesCalendarMenuContainer = ObjectUtils.getHolder();
        // The key that is checked ("menu.item.interest.rates") differs from the label key. Both
        // are passed to CalendarMenuAction, and the margin-level item below uses the same pattern.
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.interest.rates")) {
            JMenuItem calRatsMenu = new HyperlinkMenuItem("menu.item.interest.rates.calendar");
            calRatsMenu.setAction(new CalendarMenuAction("menu.item.interest.rates.calendar", "menu.item.interest.rates"));
            interestRatesCalendarMenuContainer.setValue(calRatsMenu);
        }
        final ObjectUtils.Holder<JMenuItem> dailyHLMenuContainer = ObjectUtils.getHolder();
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.dayly.hl")) {
            JMenuItem dailyHL = new HyperlinkMenuItem("menu.item.dayly.hl");
            dailyHL.setAction(new CalendarMenuAction("menu.item.dayly.hl"));
            dailyHLMenuContainer.setValue(dailyHL);
        }
        final ObjectUtils.Holder<JMenuItem> forexCalculationContainer = ObjectUtils.getHolder();
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.forex.calculator")) {
            JMenuItem forexCalc = new HyperlinkMenuItem("menu.item.forex.calculator");
            forexCalc.setAction(new CalendarMenuAction("menu.item.forex.calculator"));
            forexCalculationContainer.setValue(forexCalc);
        }
        final ObjectUtils.Holder<JMenuItem> marginLevelCalculatorContainer = ObjectUtils.getHolder();
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.margin.level")) {
            JMenuItem marginLevelCalc = new HyperlinkMenuItem("menu.item.margin.level.calculator");
            marginLevelCalc.setAction(new CalendarMenuAction("menu.item.margin.level.calculator", "menu.item.margin.level"));
            marginLevelCalculatorContainer.setValue(marginLevelCalc);
        }
        JMenuItem newsMenuItem = createCheckBoxMenuItem("tab.dowjones.news");
        // The checkbox state after the click decides the action: selected adds the news panel
        // through the layout manager, unselected closes it. The layout manager is looked up on
        // each click, not at build time.
        newsMenuItem.addActionListener((ActionEvent e) -> {

            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            if (newsMenuItem.isSelected()) {
                layoutManager.addNewsPanel();
            } else {
                layoutManager.closeNewsPanel();
            }

        });

        // The initial checkmark comes from the saved NEWS_WIDGET_CREATED flag, so it matches
        // whether the panel was created before.
        newsMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.NEWS_WIDGET_CREATED).booleanValue());
        mainMenu.setNewsMenuItem(newsMenuItem);

        JMenuItem calendarMenuItem = createCheckBoxMenuItem("tab.dowjones.calendar");
        // Same toggle pattern as news, driven by the calendar checkbox and the
        // CALENDAR_WIDGET_CREATED flag.
        calendarMenuItem.addActionListener((ActionEvent e) -> {

            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            if (calendarMenuItem.isSelected()) {
                layoutManager.addCalendarPanel();
            } else {
                layoutManager.closeCalendarPanel();
            }

        });
        calendarMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.CALENDAR_WIDGET_CREATED).booleanValue());
        mainMenu.setCalendarMenuItem(calendarMenuItem);

        return new CommonMenu("menu.item.news") {
            {
                setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
                setMnemonic('n');

                add(newsMenuItem);
                add(calendarMenuItem);

                /**Calendars*/
                if (GreedContext.isDalralixPlatform() || GreedContext.isJapanWL()) {

                    // Items are collected first so the separator is added only when at least one
                    // link will follow it.
                    List<JMenuItem> menuItems = new ArrayList<>();

                    // On the Japan white label the economic calendar, forex calculator and
                    // margin-level calculator are left out. Holidays, interest rates and daily
                    // high/low are kept.
                    if (!GreedContext.isJapanWL()) {
                        JMenuItem calEconMenu = calendarEconomicMenuContainer.getValue();
                        if (calEconMenu != null) {
                            menuItems.add(calEconMenu);
                        }
                    }
                    JMenuItem calHldsMenu = calendarHolidaysMenuContainer.getValue();
                    if (calHldsMenu != null) {
                        menuItems.add(calHldsMenu);
                    }
                    JMenuItem calRatsMenu = interestRatesCalendarMenuContainer.getValue();
                    if (calRatsMenu != null) {
                        menuItems.add(calRatsMenu);
                    }

                    JMenuItem dailyHL = dailyHLMenuContainer.getValue();
                    if (dailyHL != null) {
                        menuItems.add(dailyHL);
                    }

                    if (!GreedContext.isJapanWL()) {
                        JMenuItem forexCalc = forexCalculationContainer.getValue();
                        if (forexCalc != null) {
                            menuItems.add(forexCalc);
                        }
                        JMenuItem marginLevelCalc = marginLevelCalculatorContainer.getValue();
                        if (marginLevelCalc != null) {
                            menuItems.add(marginLevelCalc);
                        }
                    }

                    // For example, on the Japan white label with only the holidays and daily
                    // high/low keys enabled, the menu gets a separator followed by those two
                    // items. With none enabled, no separator is added.
                    if (!ObjectUtils.isNullOrEmpty(menuItems)) {
                        addSeparator();
                        for (JMenuItem menuItem : menuItems) {
                            add(menuItem);
                        }
                    }
                }
            }
        };
    }

    private JMenu buildServicesMenu() {
        // Returns the Services menu: factory-supplied items first, then the optional market-news
        // link, then platform-only links. buildMenuBar drops the menu if it ends up empty.
        CommonMenu result = new CommonMenu("menu.item.services");
        result.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
        result.setMnemonic('s');

        AbstractCustomMenuBuilder servicesMenuBuilder = MainMenuBuilderFactory.createServicesMenuBuilder();
        servicesMenuBuilder.createMenu(result);

        // The item exists only when the property is available, but the URL is read again at click
        // time. This is why the action still guards against a null or blank value.
        if (GreedContext.isPropertyAvailable("menu.item.fxspider")) {
            JMenuItem menuItem = new HyperlinkMenuItem("menu.item.fx.spider");
            menuItem.setAction(new AbstractAction("menu.item.fx.spider") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String url = (String) GreedContext.getProperty("menu.item.fxspider");
                    if (url != null) {
                        url = url.trim();
                    }

                    // A URL that is missing, or blank after trimming, is logged and nothing is
                    // opened.
                    if (url == null || url.isEmpty()) {
                        LOGGER.error("Cannot open Market News page, url is empty or absent");
                        return;
                    }

                    LocalizationManager.Language currentLanguage = LocalizationManager.getLanguage();
                    Locale currentLocale = currentLanguage.locale;
                    String language = currentLocale.getLanguage();
                    // The current UI language's ISO code is appended as a query parameter; with a
                    // trimmed URL U and a German UI this opens U?languages=de.
                    GuiUtilsAndConstants.openURL(url + "?" + "languages" + "=" + language);
                }
            });
            result.add(menuItem);
        }

        // JStore board and Visual JForex links are offered only on the Dalralix platform. The
        // JStore link also needs JStore enabled and its URL property present, and Visual JForex is
        // hidden in contests.
        if (GreedContext.isDalralixPlatform()) {
            if (GreedContext.isJStoreEnabled() && GreedContext.isPropertyAvailable("menu.item.jstore")) {
                JMenuItem menuItem = new HyperlinkMenuItem("menu.item.jstore.board");
                menuItem.setAction(new AbstractAction("menu.item.jstore.board") {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        GuiUtilsAndConstants.openUrlByPropertyName("menu.item.jstore");
                    }
                });
                result.add(menuItem);
            }
            if (!GreedContext.isContest()) {
                JMenuItem visualJForexMenuItem = new HyperlinkMenuItem("menu.item.visual.jforex");
                // The URL is built only when the item is clicked, so it uses the account, ticket
                // and session values current at that moment.
                visualJForexMenuItem.addActionListener(e -> {
                    openVisualJForex();
                });
                result.add(visualJForexMenuItem);
            }
        }

        return result;
    }

    private JMenu buildSettingsMenu(BaseMainMenu mainMenu) {
        // The Settings menu holds languages, a separator, then themes and zoom. The subclass hook
        // appends the preferences submenu and registers it on mainMenu as it sees fit.
        CommonMenu settings = new CommonMenu("menu.item.settins");
        settings.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
        settings.setMnemonic('t');

        /**Languages */
        settings.add(buildLaunguagesSubMenu());
        settings.addSeparator();
        /**Themes*/
        settings.add(buildChangeThemesSubMenu());
        /**Zoom*/
        settings.add(buildChangeZoomSubMenu());

        buildAndAddPreferencesSubMenu(settings, mainMenu);

        return settings;
    }

    private JMenu buildViewMenu(BaseMainMenu mainMenu) {
        // Returns the View menu of panel and frame toggles. Most items are check boxes whose
        // initial state comes from saved *_WIDGET_CREATED flags, and whose accelerators are read
        // once from the settings storage's hotkey table.
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        ICustomSettingsManager customSettingsManager = GreedContext.getCustomSettingsManager();

        CommonMenu result = new CommonMenu("menu.view");
        result.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
        result.setMnemonic('v');

        JMenuItem marketOverview = createCheckBoxMenuItem("menu.item.market.overview");
        // Market overview is toggled by the frame's actual visibility, not by the checkbox state:
        // a visible frame is hidden, otherwise display() is called.
        marketOverview.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                MarketOverviewFrame marketOverviewFrame = GreedContext.getMarketOverviewFrame();
                if (marketOverviewFrame.isVisible()) {
                    marketOverviewFrame.setVisible(false);
                } else {
                    marketOverviewFrame.display();
                }
            }
        });
        KeyStroke keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.market.overview");
        // The accelerator is only a shortcut for this item; it is whatever KeyStroke the storage
        // holds for the hotkey name at build time.
        marketOverview.setAccelerator(keyStroke);
        mainMenu.setMarketOverviewMenuItem(marketOverview);
        result.add(marketOverview);

        /**my strategies */
        if (!GreedContext.isContest()) {
            JMenuItem strategiesMenuItem = createCheckBoxMenuItem("tab.strategies");
            strategiesMenuItem.addActionListener((ActionEvent e) -> {

                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                if (strategiesMenuItem.isSelected()) {
                    layoutManager.addStrategiesPanel();
                } else {
                    layoutManager.closeStrategiesPanel();
                }

            });
            keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.strategies");
            strategiesMenuItem.setAccelerator(keyStroke);
            strategiesMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.STRATEGIES_WIDGET_CREATED).booleanValue());
            mainMenu.setStrategiesMenuItem(strategiesMenuItem);
            result.add(strategiesMenuItem);

            if (!GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
                JMenuItem strategyEditor = new CommonMenuItem("menu.item.converters");
                strategyEditor.addActionListener((ActionEvent e) ->
                {
                    JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    // The editor item runs the tree action factory's ADD_TASK action with a null
                    // argument rather than opening a panel directly.
                    layoutManager.getTreeActionFactory().createAction(TreeActionType.ADD_TASK).execute(null);
                });

                keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.editor");
                strategyEditor.setAccelerator(keyStroke);
                mainMenu.setStrategiesEditorMenuItem(strategyEditor);
                result.add(strategyEditor);
            }
        }

        /**My Historical data manager*/
        JMenuItem historicalDataManagerMenuItemNew = createCheckBoxMenuItem("tab.historical.data.manager");

        // Like market overview, the historical data manager is toggled by frame visibility, and it
        // is shown through display(false).
        historicalDataManagerMenuItemNew.addActionListener(e -> {
            HistoricalDataManager mgrFrame = GreedContext.get(GreedContext.HISTORICAL_DATA_MANAGER_FRAME);
            if (mgrFrame.isVisible()) {
                mgrFrame.setVisible(false);
            } else {
                mgrFrame.display(false);
            }
        });
        keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.historical.data.manager");
        historicalDataManagerMenuItemNew.setAccelerator(keyStroke);
        mainMenu.setHistoricalDataManagerMenuItem(historicalDataManagerMenuItemNew);
        result.add(historicalDataManagerMenuItemNew);
        // The item is always added and registered, but it is hidden in strategy contests rather
        // than removed.
        historicalDataManagerMenuItemNew.setVisible(!GreedContext.isStrategyContest());

        if (!GreedContext.isContest()) {
            /**Historical tester */
            JMenuItem strategyTesterMenuItem = new CommonMenuItem("tab.historical.tester");
            strategyTesterMenuItem.addActionListener((ActionEvent e) ->
            {
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // The tester item is a plain item, not a check box: each click asks the bottom
                // container controller to add the tester panel.
                layoutManager.getBottomContainerController().addTesterPanel();
            });
            result.add(strategyTesterMenuItem);
            keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.historical.tester");
            strategyTesterMenuItem.setAccelerator(keyStroke);
            mainMenu.setStrategyTesterMenuItem(strategyTesterMenuItem);
            strategyTesterMenuItem.setVisible(!GreedContext.isStrategyContest());
        }

        /**JStore */
        JMenuItem remoteStorageMenuItem = createCheckBoxMenuItem("tab.jstore");
        remoteStorageMenuItem.addActionListener((ActionEvent e) -> {

            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            if (remoteStorageMenuItem.isSelected()) {
                layoutManager.addRemoteStoragePanel();
            } else {
                layoutManager.closeRemoteStoragePanel();
            }

        });

        keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.jcloud");
        remoteStorageMenuItem.setAccelerator(keyStroke);
        // The JStore item is added to the menu only when isJStoreEnabled() is true, yet it is
        // always configured and registered on mainMenu. Its visibility is controlled separately by
        // isMyJStoreEnabled().
        if (GreedContext.isJStoreEnabled()) {
            result.add(remoteStorageMenuItem);
        }
        remoteStorageMenuItem.setVisible(GreedContext.isMyJStoreEnabled());
        remoteStorageMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.REMOTE_STORAGE_WIDGET_CREATED).booleanValue());
        mainMenu.setRemoteStorageMenuItem(remoteStorageMenuItem);

        /**Price alerter */
        JMenuItem alerterMenuItem = getAlerterMenuItem();
        keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.price.alerter");
        alerterMenuItem.setAccelerator(keyStroke);
        alerterMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.ALERTER_WIDGET_CREATED).booleanValue());
        mainMenu.setAlerterMenuItem(alerterMenuItem);
        result.add(alerterMenuItem);

        /**Exposure */
        JMenuItem exposureMenuItem = createCheckBoxMenuItem("menu.item.exposure");
        // Exposure is toggled by whether its dockable currently exists, not by the checkbox state:
        // with no dockable the panel is added, otherwise it is closed.
        exposureMenuItem.addActionListener((ActionEvent e) -> {
            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            // 8 is the dockable id of the exposure panel
            ClientDockable dockable = GreedContext.getFramesController().getDockableById(8);
            if (dockable == null) {
                layoutManager.addExposurePanel();
            } else {
                layoutManager.closeExposurePanel();
            }
        });
        keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.general.exposure");
        exposureMenuItem.setAccelerator(keyStroke);
        exposureMenuItem.setSelected(customSettingsManager.getValue(ICustomSettingsManager.EXPOSURE_WIDGET_CREATED).booleanValue());
        mainMenu.setExposureMenuItem(exposureMenuItem);
        result.add(exposureMenuItem);

        /**Full screen */
        CommonMenuItem fullScreenMenuItem = new CommonMenuItem("label.full.screen");
        // The full-screen behaviour comes entirely from FullScreenActionProvider; only the label
        // and accelerator are set here.
        fullScreenMenuItem.addActionListener(FullScreenActionProvider.provideFullScreenAction());
        keyStroke = clientSettingsStorage.getHotkeyFor("hotkey.fullscreen.frame");
        fullScreenMenuItem.setAccelerator(keyStroke);

        CommonMenu statusBarMenu = buildStatusBarSubMenu();

        // The status bar submenu and full screen sit below a separator at the end of the View
        // menu.
        result.addSeparator();
        result.add(statusBarMenu);
        result.add(fullScreenMenuItem);

        return result;
    }

    private CommonMenu buildStatusBarSubMenu() {
        // The status bar submenu is built by GreedStatusBarPopupMenuBuilder, so its items are
        // defined there rather than in this class.
        return new GreedStatusBarPopupMenuBuilder().buildMenu();
    }

    private JMenuItem getAlerterMenuItem() {
        // The alerter check box adds or closes the price alerter panel according to its state
        // after the click. The accelerator, initial selection and registration are done by the
        // caller.
        JMenuItem alerterMenuItem = createCheckBoxMenuItem("tab.price.alerter");
        alerterMenuItem.addActionListener((ActionEvent e) -> {
            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            if (alerterMenuItem.isSelected()) {
                layoutManager.addAlerterPanel();
            } else {
                layoutManager.closeAlerterPanel();
            }
        });
        return alerterMenuItem;
    }

    private JMenu buildHelpMenu(BaseMainMenu mainMenu) {
        // Returns the Help menu. Optional items are created up front into Holders depending on
        // properties and flags, then arranged into groups separated only when a group is
        // non-empty. The subclass hook receives the menu together with the About item for final
        // placement.
        ICustomSettingsManager customSettingsManager = GreedContext.getCustomSettingsManager();

        final ObjectUtils.Holder<JMenuItem> chatMenuContainer = ObjectUtils.getHolder();
        // The chat item is created only when ChatURLCreator reports a chat URL. Its icon is left
        // to the subclass hook.
        if (ChatURLCreator.isChatUrlAvailable()) {
            CommonMenuItem chatUs = new HyperlinkMenuItem();
            chatUs.setAction(new ChatMenuAction());
            chatMenuContainer.setValue(chatUs);
            setChatUsMenuItemIcon(chatUs);
        }
        final ObjectUtils.Holder<JMenuItem> contactUsMenuContainer = ObjectUtils.getHolder();
        if (GreedContext.isPropertyAvailable("contact.us.url")) {
            JMenuItem contactUs = new HyperlinkMenuItem("menu.item.contact.us");
            contactUs.setAction(new AbstractAction("menu.item.contact.us") {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    GuiUtilsAndConstants.openUrlByPropertyName("contact.us.url");
                }
            });
            contactUsMenuContainer.setValue(contactUs);
        }
        final ObjectUtils.Holder<JMenuItem> onLineHelpMenuContainer = ObjectUtils.getHolder();
        if (GreedContext.isPropertyAvailable("menu.item.platform.manual")) {
            JMenuItem onLineHelp = new HyperlinkMenuItem("menu.item.platform.manual");
            onLineHelp.setAction(new AbstractAction("menu.item.platform.manual") {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    GuiUtilsAndConstants.openUrlByPropertyName("menu.item.platform.manual");
                }
            });
            onLineHelpMenuContainer.setValue(onLineHelp);
        }
        final ObjectUtils.Holder<JMenuItem> videoTutorialMenuContainer = ObjectUtils.getHolder();
        if (GreedContext.isPropertyAvailable("menu.item.video.tutorial")) {
            JMenuItem videoTutorial = new HyperlinkMenuItem("menu.item.video.tutorials");
            videoTutorial.setAction(new AbstractAction("menu.item.video.tutorials") {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    GuiUtilsAndConstants.openUrlByPropertyName("menu.item.video.tutorial");
                }
            });
            videoTutorialMenuContainer.setValue(videoTutorial);
        }
        final ObjectUtils.Holder<JMenuItem> faqMenuContainer = ObjectUtils.getHolder();
        // The FAQ label key is "menu.item.faq", while its availability is checked and passed under
        // "menu.item.FAQ".
        if (CalendarMenuAction.isCalendarMenuEnabled("menu.item.FAQ")) {
            JMenuItem faqHelp = new HyperlinkMenuItem("menu.item.faq");
            faqHelp.setAction(new CalendarMenuAction("menu.item.faq", "menu.item.FAQ"));
            faqMenuContainer.setValue(faqHelp);
        }
        final ObjectUtils.Holder<JMenuItem> reportAnIssueMenuContainer = ObjectUtils.getHolder();
        // Report an issue requires both the Dalralix platform or Japan white label and an enabled
        // key.
        if ((GreedContext.isDalralixPlatform() || GreedContext.isJapanWL()) && CalendarMenuAction.isCalendarMenuEnabled("menu.item.report.issue")) {
            JMenuItem reportAnIssue = new HyperlinkMenuItem("menu.item.report.issue");
            reportAnIssue.setAction(new CalendarMenuAction("menu.item.report.issue"));
            reportAnIssueMenuContainer.setValue(reportAnIssue);
        }
        JMenuItem helpAbout = new CommonMenuItem("menu.item.about");
        // F1 is bound to About here, and the item is handed to mainMenu. It is not added to the
        // Help menu in this method; addHelpMenu receives it.
        helpAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpAbout.setAction(new AboutThisApplicationMenuAction("menu.item.about"));
        mainMenu.setHelpAbout(helpAbout);
        final ObjectUtils.Holder<JMenuItem> forumMenuContainer = ObjectUtils.getHolder();
        if (GreedContext.isPropertyAvailable("menu.item.forum")) {
            JMenuItem forum = new HyperlinkMenuItem("menu.item.forum");
            forum.setAction(new AbstractAction("menu.item.forum") {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    GuiUtilsAndConstants.openUrlByPropertyName("menu.item.forum");
                }
            });
            forumMenuContainer.setValue(forum);
        }

        final ObjectUtils.Holder<JMenuItem> releaseNotesMenuContainer = ObjectUtils.getHolder();
        PlatformServiceProvider platformServiceProvider = PlatformServiceProvider.getInstance();

        IWikiDocumentsService wikiDocumentsService = platformServiceProvider.getWikiDocumentsService();
        // The release notes and what's-new items exist only if the wiki documents service enables
        // them. Their visibility comes from separate custom settings, so an item can exist and be
        // registered while hidden.
        if (wikiDocumentsService.isReleaseNotesEnabled()) {
            JMenuItem releaseNotes = new CommonMenuItem();
            releaseNotes.setVisible(customSettingsManager.getValue(ICustomSettingsManager.RELEASE_NOTES_MENU_ITEM_VISIBLE).booleanValue());
            releaseNotes.setAction(new ReleaseNotesMenuAction());
            releaseNotesMenuContainer.setValue(releaseNotes);
            mainMenu.setReleaseNotesMenuItem(releaseNotes);
        }

        final ObjectUtils.Holder<JMenuItem> whatsNewsMenuContainer = ObjectUtils.getHolder();
        if (wikiDocumentsService.isWhatsNewEnabled()) {
            JMenuItem whatsNew = new CommonMenuItem();
            whatsNew.setVisible(customSettingsManager.getValue(ICustomSettingsManager.WHATS_NEW_MENU_ITEM_VISIBLE).booleanValue());
            whatsNew.setAction(new WhatsNewMenuAction());
            whatsNewsMenuContainer.setValue(whatsNew);
            mainMenu.setWhatsNewMenuItem(whatsNew);
        }

        // Starts VersionChecker's periodic check as a side effect of building the Help menu.
        VersionChecker.startPeriodicalCheck();

        final JMenu helpMenu = new CommonMenu("menu.item.help") {
            {
                setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
                setMnemonic('h');
                /**Live help */
                {
                    // Chat and contact-us form the first group and are added whenever available,
                    // on every platform.
                    JMenuItem supportChat = chatMenuContainer.getValue();
                    if (supportChat != null) {
                        add(supportChat);
                    }
                    JMenuItem contactUs = contactUsMenuContainer.getValue();
                    if (contactUs != null) {
                        add(contactUs);
                    }
                }

                // The forum and video tutorial links are shown only on the Dalralix platform.
                // Report an issue and FAQ are shown on both the Dalralix platform and the Japan
                // white label.
                if (GreedContext.isDalralixPlatform() || GreedContext.isJapanWL()) {
                    if (GreedContext.isDalralixPlatform()) {
                        JMenuItem forum = forumMenuContainer.getValue();
                        if (forum != null) {
                            add(forum);
                        }
                    }
                    JMenuItem reportAnIssue = reportAnIssueMenuContainer.getValue();
                    if (reportAnIssue != null) {
                        add(reportAnIssue);
                    }
                    // The first separator is added only on the platform or the Japan white label,
                    // and only if something precedes it; this avoids a leading separator.
                    if (getMenuComponentCount() > 0) {
                        addSeparator();
                    }
                }

                // The count is recorded before the documentation group so the later separator
                // appears only if that group added something. For example, off the platform, with
                // chat and the manual present, the menu reads chat, manual, separator, then
                // release notes.
                int menuComponentCount = getMenuComponentCount();
                JMenuItem onLineHelp = onLineHelpMenuContainer.getValue();
                if (onLineHelp != null) {
                    add(onLineHelp);
                }
                if (GreedContext.isDalralixPlatform() || GreedContext.isJapanWL()) {
                    if (GreedContext.isDalralixPlatform()) {
                        JMenuItem videoTutorial = videoTutorialMenuContainer.getValue();
                        if (videoTutorial != null) {
                            add(videoTutorial);
                        }
                    }

                    JMenuItem faqHelp = faqMenuContainer.getValue();
                    if (faqHelp != null) {
                        add(faqHelp);
                    }
                }
                if (getMenuComponentCount() > menuComponentCount) {
                    addSeparator();
                }

                JMenuItem releaseNotes = releaseNotesMenuContainer.getValue();
                if (releaseNotes != null) {
                    add(releaseNotes);
                }

                JMenuItem whatsNew = whatsNewsMenuContainer.getValue();
                if (whatsNew != null) {
                    add(whatsNew);
                }

                JMenuItem versionCheckItem = new CommonMenuItem("menu.item.check.for.updates");
                versionCheckItem.setAction(new AbstractAction("menu.item.check.for.updates") {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // The manual check runs on a new thread so the network work in
                        // checkVersion does not block the event dispatch thread.
                        Thread t = new Thread(VersionChecker::checkVersion);
                        t.start();
                    }
                });
                versionCheckItem.addActionListener(event -> {
                    // This listener runs alongside the action on each click and repaints the item.
                    versionCheckItem.repaint();
                });
                add(versionCheckItem);
            }
        };
        // The subclass decides where About goes; mainMenu gets a reference to the finished Help
        // menu afterwards.
        addHelpMenu(helpMenu, helpAbout);
        mainMenu.setHelpMenu(helpMenu);

        helpMenu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // The menu is repainted each time it is opened; the deselect and cancel callbacks
                // do nothing.
                helpMenu.repaint();
            }

            @Override
            public void menuDeselected(MenuEvent e) {

            }

            @Override
            public void menuCanceled(MenuEvent e) {

            }
        });

        return helpMenu;
    }

    private JMenu buildChangeThemesSubMenu() {
        // Returns the theme radio group. Each choice applies the theme through the appearance
        // theme manager and then saves it to the login dialog settings. A listener resyncs the
        // selection each time the submenu is about to show, because the theme can change
        // elsewhere.
        CommonMenu themes = new CommonMenu("menu.item.themes");

        ButtonGroup themesGroup = new ButtonGroup();
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

        JMenuItem lightTheme = createRadioButtonMenuItem("menu.item.default");
        lightTheme.setSelected(themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.LIGHT);
        lightTheme.addActionListener(e -> {
            // Clicking the theme already in use returns early, so the theme is neither reapplied
            // nor saved again; the dark and dark-blue handlers do the same.
            if (themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.LIGHT) {
                //already the current theme
                return;
            }
            themeManager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.LIGHT, null);
            saveThemeToLoginDialogSettings(IAppearanceThemeManager.AppearanceTheme.LIGHT);
        });

        JMenuItem darkTheme = createRadioButtonMenuItem("menu.item.dark");
        darkTheme.setSelected(themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.DARK);
        darkTheme.addActionListener(e -> {
            if (themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.DARK) {
                //already the current theme
                return;
            }
            themeManager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.DARK, null);
            saveThemeToLoginDialogSettings(IAppearanceThemeManager.AppearanceTheme.DARK);
        });
        JMenuItem darkBlueTheme = createRadioButtonMenuItem("menu.item.dark.blue");
        darkBlueTheme.setSelected(themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.DARK_BLUE);
        darkBlueTheme.addActionListener(e -> {
            if (themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.DARK_BLUE) {
                //already the current theme
                return;
            }
            themeManager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.DARK_BLUE, null);
            saveThemeToLoginDialogSettings(IAppearanceThemeManager.AppearanceTheme.DARK_BLUE);
        });

        addToMenu(lightTheme, themes, themesGroup);
        addToMenu(darkTheme, themes, themesGroup);

        if (CompatibilityUtil.isPlatformCompatibleWithLoginDialog("JFOREX_10302")) {
            // the dark blue theme is offered only when the login dialog is compatible with it
            addToMenu(darkBlueTheme, themes, themesGroup);
        }

        // The custom-theme entry exists only in snapshot builds. Its label is literal text, not a
        // localization key.
        if (GreedContext.isSnapshotVersion()) {
            JMenuItem customTheme = createTranslatedRadioButtonMenuItem("Apply custom...");
            customTheme.setSelected(themeManager.getCurrentTheme() == IAppearanceThemeManager.AppearanceTheme.CUSTOM);

            // setDoNotHideOnClick(false) is applied only when the factory returned a
            // CommonRadioButtonMenuItem.
            if (customTheme instanceof CommonRadioButtonMenuItem) {
                ((CommonRadioButtonMenuItem) customTheme).setDoNotHideOnClick(false);
            }

            customTheme.addActionListener((ActionEvent e) ->
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JFileChooser fileChooser = JLocalizableFileChooser.createFileChooser(null, null);
                            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                            fileChooser.setMultiSelectionEnabled(false);
                            fileChooser.setAcceptAllFileFilterUsed(false);
                            fileChooser.addChoosableFileFilter(new FileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    // Only files ending in ".xml" and directories are listed;
                                    // directories must pass so the user can navigate into them.
                                    return file.getName().endsWith(".xml") || file.isDirectory();
                                }

                                @Override
                                public String getDescription() {
                                    return "Platform themes file (*.xml)";
                                }
                            });
                            int result = fileChooser.showOpenDialog(null);
                            // The custom theme is applied, and its item selected, only when the
                            // user approves a file. Unlike the built-in themes, the choice is not
                            // saved to the login dialog settings.
                            if (result == JFileChooser.APPROVE_OPTION) {
                                themeManager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.CUSTOM, fileChooser.getSelectedFile().getAbsolutePath());
                                customTheme.setSelected(true);
                            }
                        }
                    })
            );
            addToMenu(customTheme, themes, themesGroup);
        }

        themes.addMenuWillBecomeVisibleListener(new MenuWillBecomeVisibleListener() {
            @Override
            public void menuWillBecomeVisible(boolean becomesVisible) {
                IAppearanceThemeManager.AppearanceTheme currentTheme = themeManager.getCurrentTheme();
                // While a custom theme is active the resync is skipped, leaving the custom entry
                // selected. Otherwise, setting the matching built-in item to true makes the button
                // group clear the others.
                if (IAppearanceThemeManager.AppearanceTheme.CUSTOM == currentTheme) {
                    return;
                }
                lightTheme.setSelected(currentTheme == IAppearanceThemeManager.AppearanceTheme.LIGHT);
                darkTheme.setSelected(currentTheme == IAppearanceThemeManager.AppearanceTheme.DARK);
                darkBlueTheme.setSelected(currentTheme == IAppearanceThemeManager.AppearanceTheme.DARK_BLUE);
            }
        });

        return themes;
    }

    private JMenu buildChangeZoomSubMenu() {
        // Returns the zoom radio group with four fixed levels. The labels are literal text, and
        // each item's listener applies and saves its own ZoomMode.
        JMenu zoom = new CommonMenu("menu.item.zoom");

        ButtonGroup fontsGroup = new ButtonGroup();
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

        JMenuItem standardZoom = createTranslatedRadioButtonMenuItem("100 %");
        standardZoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.STANDARD);
        // Unlike the theme handlers, the zoom listener has no early return, so re-clicking the
        // current level applies and saves it again.
        standardZoom.addActionListener(createZoomModeMenuItemListener(IAppearanceThemeManager.ZoomMode.STANDARD));

        JMenuItem large110Zoom = createTranslatedRadioButtonMenuItem("110 %");
        large110Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_110);
        large110Zoom.addActionListener(createZoomModeMenuItemListener(IAppearanceThemeManager.ZoomMode.LARGE_110));

        JMenuItem large125Zoom = createTranslatedRadioButtonMenuItem("125 %");
        large125Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_125);
        large125Zoom.addActionListener(createZoomModeMenuItemListener(IAppearanceThemeManager.ZoomMode.LARGE_125));

        JMenuItem large150Zoom = createTranslatedRadioButtonMenuItem("150 %");
        large150Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_150);
        large150Zoom.addActionListener(createZoomModeMenuItemListener(IAppearanceThemeManager.ZoomMode.LARGE_150));

        addToMenu(standardZoom, zoom, fontsGroup);
        addToMenu(large110Zoom, zoom, fontsGroup);
        addToMenu(large125Zoom, zoom, fontsGroup);
        addToMenu(large150Zoom, zoom, fontsGroup);


        zoom.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // Selection is resynced from the theme manager each time the zoom menu is
                // selected, so a zoom change made elsewhere is reflected here.
                standardZoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.STANDARD);
                large110Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_110);
                large125Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_125);
                large150Zoom.setSelected(themeManager.getCurrentZoomMode() == IAppearanceThemeManager.ZoomMode.LARGE_150);
            }

            @Override
            public void menuDeselected(MenuEvent e) {

            }

            @Override
            public void menuCanceled(MenuEvent e) {

            }
        });

        return zoom;
    }

    private void openVisualJForex() {
        // The query carries the login name, ticket, session id and the session client's scheme, in
        // that order, all taken from the current CommonContext config when called.
        String url = GuiUtilsAndConstants.getVisualJForexURL() + "?login=" + CommonContext.getConfig(CommonContext.ACCOUNT_NAME) + "&ticket=" + CommonContext.getConfig(CommonContext.TICKET)
                + "&session=" + CommonContext.getConfig(CommonContext.SESSION_ID) + "&scheme=" + PlatformSessionClientBean.getInstance().getScheme();
        GuiUtilsAndConstants.openURL(url);
    }

    private JMenu buildLaunguagesSubMenu() {
        JMenu languages = new CommonMenu("menu.item.languages");

        ButtonGroup group = new ButtonGroup();

        // One radio item is created per LocalizationManager.Language value, in declaration order,
        // all sharing one button group so only one language shows as selected.
        for (int i = 0; i < LocalizationManager.Language.values().length; i++) {
            addToMenu(createLangItem(LocalizationManager.Language.values()[i]), languages, group);
        }

        return languages;
    }

    private JMenuItem createLangItem(final LocalizationManager.Language language) {
        // The label is the language's shortKey text looked up in English, paired with the
        // language's own icon.
        String languageText = LocalizationManager.getTextForLang(LocalizationManager.Language.ENGLISH, language.shortKey);
        JMenuItem menuItem = createTranslatedRadioButtonMenuItem(languageText, language.getIconName());
        if (menuItem instanceof CommonMenuItem) {
            CommonMenuItem commonMenuItem = (CommonMenuItem) menuItem;

            // Certain languages get a font name from UIManager so their labels render; Georgian,
            // Arabic and Persian all use the "FontName.CJKV" font. Any other language keeps the
            // default font, and non-CommonMenuItem results get no font override.
            if (language == LocalizationManager.Language.CHINESE) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.Chinese"));
            } else if (language == LocalizationManager.Language.JAPANESE) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.Japanese"));
            } else if (language == LocalizationManager.Language.KOREAN) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.Korean"));
            } else if (language == LocalizationManager.Language.GEORGIAN) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.CJKV"));
            } else if (language == LocalizationManager.Language.ARABIC) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.CJKV"));
            } else if (language == LocalizationManager.Language.PERSIAN) {
                commonMenuItem.setCustomFontName(UIManager.getString("FontName.CJKV"));
            }
        }
        // An item starts selected when its locale equals the currently selected locale.
        menuItem.setSelected(language.locale.equals(LocalizationManager.getSelectedLocale()));
        menuItem.addActionListener((ActionEvent e) ->
        {
            // The language is switched first. Persisting to the login dialog is done afterwards,
            // inside a try block, so a failure there is only logged and does not undo the switch.
            LocalizationManager.changeLanguage(language);

            try {
                ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
                List<Language> platformLanguages = loginDialogController.getPlatformLanguages();
                // The platform language list is searched for the same locale; the first match is
                // saved and the loop stops. If none matches, the login dialog settings are left
                // unchanged.
                for (Language lang : platformLanguages) {
                    if (language.locale.equals(lang.getLocale())) {
                        LoginDialogBean loginDialogBean = loginDialogController.loadAndGetSettings();
                        loginDialogBean.setPlatformLanguage(lang);
                        loginDialogController.saveSettings(loginDialogBean);
                        break;
                    }
                }
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }

            // The conditional order widget state is cleared after every language change, whether
            // or not saving succeeded.
            IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
            conditionalOrderWidgetStateController.clearEverything();
        });
        return menuItem;
    }


    /**
     * Builds one item per PreferencesTab, each opening the shared SettingsTabbedFrame on its tab.
     * A left click on the submenu header opens the first tab, and the GENERAL tab's item is
     * registered on mainMenu.
     */
    JMenu buildPreferencesSubMenu(BaseMainMenu mainMenu) {
        JMenu preferences = new CommonMenu("menu.item.preferences");
        final ObjectUtils.Holder<ActionListener> listenerHolder = ObjectUtils.getHolder();
        for (SettingsTabbedFrame.PreferencesTab tab : SettingsTabbedFrame.PreferencesTab.values()) {
            CommonMenuItem menuItem = new CommonMenuItem(tab.getTitleKey());
            ActionListener listener = e -> {
                SettingsTabbedFrame stf = SettingsTabbedFrame.getInstance();
                stf.display();
                stf.setSelected(tab);
            };
            menuItem.addActionListener(listener);
            preferences.add(menuItem);
            // The listener of the tab with ordinal 0 is kept for the header click; it ignores its
            // event, which is why the header handler can pass null.
            if (tab.ordinal() == 0) {
                listenerHolder.setValue(listener);
            }
            if (ObjectUtils.isEqual(SettingsTabbedFrame.PreferencesTab.GENERAL, tab)) {
                mainMenu.setGeneralPreferencesMenuItem(menuItem);
            }
        }
        preferences.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    listenerHolder.getValue().actionPerformed(null);
                }
            }
        });

        // On macOS no accelerator is set on the submenu; elsewhere the "hotkey.preferences" value
        // is read from the settings storage.
        if (!OperatingSystemType.MACOSX) {
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            preferences.setAccelerator(clientSettingsStorage.getHotkeyFor("hotkey.preferences"));
        }
        return preferences;
    }

    private void saveThemeToLoginDialogSettings(IAppearanceThemeManager.AppearanceTheme appearanceTheme) {
        // Loads the login dialog settings, replaces only the theme value (converted by
        // UISettingsConverter) and saves them back. Any Throwable is logged and swallowed, so the
        // UI theme change already made stays in effect.
        try {
            ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
            LoginDialogBean loginDialogBean = loginDialogController.loadAndGetSettings();
            PlatformThemeValue platformThemeValue = UISettingsConverter.convert(appearanceTheme);
            loginDialogBean.setPlatformThemeValue(platformThemeValue);
            loginDialogController.saveSettings(loginDialogBean);
        } catch (Throwable ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    private void addToMenu(JMenuItem item, JMenu menu, ButtonGroup group) {
        // Adds the item to both the menu and the button group; radio items must be in the group so
        // that selecting one deselects the rest.
        menu.add(item);
        group.add(item);
    }

    private ActionListener createZoomModeMenuItemListener(IAppearanceThemeManager.ZoomMode zoomMode) {
        // The returned listener changes the zoom through a fresh lookup of the appearance theme
        // manager, then persists it.
        return e -> {
            UICoreServiceProvider.getAppearanceThemeManager().changeZoomMode(zoomMode);
            saveZoomToLoginDialogSettings(zoomMode);
        };
    }

    private void saveZoomToLoginDialogSettings(IAppearanceThemeManager.ZoomMode zoomMode) {
        // Mirrors the theme save: load, replace only the zoom value converted by
        // UISettingsConverter, save, and log and swallow any Throwable.
        try {
            ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
            LoginDialogBean loginDialogBean = loginDialogController.loadAndGetSettings();
            PlatformZoomValue platformZoomValue = UISettingsConverter.convert(zoomMode);
            loginDialogBean.setPlatformZoomValue(platformZoomValue);
            loginDialogController.saveSettings(loginDialogBean);
        } catch (Throwable ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * Supplies the menu bar that buildMenuBar fills; it must also return the stored items that the
     * read-only block asks for.
     */
    protected abstract BaseMainMenu createMainMenu();

    /**
     * Factory for the toggle items; callers rely on isSelected reflecting the state after a click.
     */
    protected abstract JMenuItem createCheckBoxMenuItem(String text);

    /**
     * Factory for radio items labelled by a localization key.
     */
    protected abstract JMenuItem createRadioButtonMenuItem(String text);

    /**
     * Factory for radio items whose text is shown as given, such as the zoom percentages.
     */
    protected abstract JMenuItem createTranslatedRadioButtonMenuItem(String text);

    /**
     * Like the single-argument variant, with an icon name; used for the language items.
     */
    protected abstract JMenuItem createTranslatedRadioButtonMenuItem(String text, String iconName);

    /**
     * Lets the subclass decorate the chat item, which exists only when a chat URL is available.
     */
    protected abstract void setChatUsMenuItemIcon(CommonMenuItem chatUsMenuItem);

    /**
     * Must build the preferences submenu and add it to the given Settings menu.
     * buildPreferencesSubMenu is available for this.
     */
    protected abstract void buildAndAddPreferencesSubMenu(CommonMenu menu, BaseMainMenu mainMenu);

    /**
     * Places the finished Help menu and the About item, which this class creates but does not add
     * to any menu.
     */
    protected abstract void addHelpMenu(JMenu helpMenu, JMenuItem helpAbout);

}
