package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.api.IChartObject;
import com.dalralix.api.INewsFilter;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.component.alerter.AlertRepeats;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormat;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.KeyStroke;

/**
 * The platform's settings: widget properties, window layout, hotkeys, status bar and workspace
 * files. Everything is kept as text in the settings tree of {@link PreferenceUtils}.
 */
public interface ClientSettingsStorage {

    /**
     * Stores a widget's properties under widgetsNode/&lt;uuid&gt; as Entry_n children with text
     * Key and Value; non-text values are written with String.valueOf.
     */
    void save(UUID uuid, Properties properties, Preferences widgetsNode);

    /**
     * The properties stored by save, all values as text; empty when nothing is stored.
     */
    Properties load(UUID uuid, Preferences widgetsNode);

    /** Bounds of a window (e.g. "ClientForm"), or null when none were stored. */
    Rectangle restoreFrameBounds(String frameId);

    /** Extended state of a window (Frame.NORMAL when none was stored). */
    int restoreFrameExtendedState(String frameId);

    void saveFrameBounds(String frameId, Rectangle bounds, int extendedState);

    /** Share (0..1) of the first part of a main-window split pane, or the default. */
    double restoreSplitPanePosition(String splitPaneName, double defaultValue);

    void saveSplitPanePosition(String splitPaneName, double position);

    KeyStroke getHotkeyFor(String hotkeyName);

    /** The hotkey the user stored under the name, or the given one when none is stored. */
    KeyStroke getHotkeyFor(String hotkeyName, KeyStroke defaultKeyStroke);

    /** The news or calendar filter last saved for the source; null when none is. */
    INewsFilter load(INewsFilter.NewsSource newsSource);

    void save(INewsFilter filter, INewsFilter.NewsSource newsSource);

    void setHotkeyFor(String hotkeyName, KeyStroke keyStroke);

    /** The platform's default for the hotkey, as KeyStroke text (or a description), or null. */
    String getDefaultHotkeyFor(String hotkeyName);

    /** A hotkey can be edited unless its default is a description rather than a key stroke. */
    boolean canEditHotkey(String hotkeyName);

    boolean isMouseWheelHotkey(String hotkeyName);

    int getMouseWheelHotkeyFor(String hotkeyName);

    int getDefaultMouseWheelHotkeyMask(String hotkeyName);

    void setMouseWheelHotkeyFor(String hotkeyName, int mask);

    boolean isSoundsDisabled();

    void toggleSoundsDisabled();

    Map<String, Boolean> restoreGreedStatusBar();

    void saveGreedStatusBar(Map<String, Boolean> statusBarItems);

    boolean getHeapSizeShown();

    void saveHeapSizeShown(boolean shown);

    String getMyWorkspaceSettingsFolderPath();

    /** Last-modified times of the workspace backups, newest first. */
    List<Long> getMyWorkspaceBackupFilesLastModifiedDates();

    /** File name of the backup with that time, or null if there is none or it is not a file. */
    String getValidBackupName(Long lastModified);

    /** Tells the listener the current list of recent workspace files, and again whenever it changes. */
    void addRecentWorkspaceFileListChangeListener(FileListChangeListener<String> listener);

    /** Tells the listener the current list of backup times, and again whenever a backup is made. */
    void addBackupFileListChangeListener(FileListChangeListener<Long> listener);

    /** The workspace file opened or saved last, or null when there is none. */
    File getCurrentWorkspaceFile();

    /** Writes the workspace settings into the file and makes it the current workspace file. */
    void saveWorkspaceTo(File file) throws IOException;

    /**
     * Replaces the workspace settings with the file's (brought up to the current version); the list
     * of recent workspaces is kept.
     *
     * @param makeCurrent whether the file becomes the current workspace file (not for backups)
     * @return false when the file holds no workspace settings; nothing is changed then
     */
    boolean loadWorkspaceFrom(File file, boolean makeCurrent) throws IOException;

    /** Forgets the workspace settings, so the platform's defaults apply; recent workspaces are kept. */
    void resetWorkspace();

    /** Writes the workspace settings into a new file of the backup folder. */
    File createWorkspaceBackup() throws IOException;

    /** The backup file with that time, or null when there is none. */
    File getWorkspaceBackupFile(long lastModified);

    boolean restoreOneClickState();

    void saveOneClickState(boolean value);

    boolean restoreOrderValidationOn();

    void saveOrderValidationOn(boolean value);

    boolean restoreFillOrKillOrders();

    void saveFillOrKillOrders(boolean value);

    boolean restoreApplyTimeValidationToAllMarketOrders();

    void saveApplyTimeValidationToAllMarketOrders(boolean value);

    boolean restoreApplySlippageMarketOrders();

    void saveApplySlippageMarketOrders(boolean value);

    boolean restoreApplySlippageStopOrders();

    void saveApplySlippageStopOrders(boolean value);

    boolean restoreApplySlippageMitOrders();

    boolean restoreApplyStopLossMarketOrders();

    void saveApplyStopLossMarketOrders(boolean value);

    boolean restoreApplyTakeProfitMarketOrders();

    void saveApplyTakeProfitMarketOrders(boolean value);

    boolean restoreApplyStopLossStopLimitMitOrders();

    void saveApplyStopLossStopLimitMitOrders(boolean value);

    boolean restoreApplyTakeProfitStopLimitMitOrders();

    void saveApplyTakeProfitStopLimitMitOrders(boolean value);

    boolean restoreApplyStopLossBidOfferOrders();

    void saveApplyStopLossBidOfferOrders(boolean value);

    boolean restoreApplyTakeProfitBidOfferOrders();

    void saveApplyTakeProfitBidOfferOrders(boolean value);

    boolean restoreInfoNotificationOn();

    void saveInfoNotificationOn(boolean value);

    boolean restoreReleaseNotesAndWhatsNewOn();

    void saveReleaseNotesAndWhatsNewOn(boolean value);

    boolean restoreShowNotificationsOnMainDisplay();

    void saveShowNotificationsOnMainDisplay(boolean value);

    void saveOrderNotificationOn(boolean value);

    boolean isHighlightDistanceCells();

    boolean getDefaultHighlightDistanceCells();

    void saveHighlightDistanceCells(boolean cells);

    /** Index of the distance unit (pips, ...). */
    int getHighlightDistanceUnits();

    int getDefaultHighlightDistanceUnits();

    void saveHighlightDistanceUnits(int units);

    double getHighlightDistanceValue();

    double getDefaultHighlightDistanceValue();

    void saveHighlightDistanceValue(double value);

    String getStrategiesFilterKey();

    void saveStrategiesFilterKey(String filterKey);

    /** Folder chart screenshots are saved to. */
    String getMyChartshotsPath();

    void saveMyChartshotsPath(String path);

    /** Platform version whose release notes were last shown, or null. */
    String getReleaseNotesVersion();

    /** Platform version whose "what's new" was last shown, or null. */
    String getWhatsNewVersion();

    boolean getMqlResourcesValidation();

    void setMqlResourcesValidation(boolean validation);

    /** Which toolbar items of a widget type are shown, by item key; missing keys use the default. */
    Map<String, Boolean> getWidgetToolbarConfiguration(Class<?> widgetClass);

    void setWidgetToolbarConfiguration(Class<?> widgetClass, Map<String, Boolean> configuration);

    /** Toolbar items are shown unless the user hid them. */
    boolean getWidgetToolbarConfigurationDefaultValue(String itemKey);

    Map<String, Boolean> getChartToolbarConfiguration();

    void setChartToolbarConfiguration(Map<String, Boolean> configuration);

    /** The instruments subscribed at the end of the last session. */
    List<Instrument> restoreSelectedInstruments();

    void saveSelectedInstruments(Collection<Instrument> instruments);

    /** Name of the instrument selected last (EUR/USD when none was). */
    String restoreLastSelectedInstrument();

    /** The amount unit used for the instrument family (its default unit when none was chosen). */
    IAmountUnits restoreAmountUnit(InstrumentsType type);

    void saveAmountUnit(IAmountUnits units, InstrumentsType type);

    /** The default order amount, in the family's amount unit. */
    BigDecimal restoreAmount(InstrumentsType type);

    void saveAmount(float amount, InstrumentsType type);

    BigDecimal restoreMaxAmount(InstrumentsType type);

    void saveMaxAmount(float amount, InstrumentsType type);

    /** Slippage in pips. */
    BigDecimal restoreSlippage(InstrumentsType type);

    void saveSlippage(float pips, InstrumentsType type);

    BigDecimal restoreEntryOffset(InstrumentsType type);

    void saveEntryOffset(float pips, InstrumentsType type);

    BigDecimal restoreStopLossOffset(InstrumentsType type);

    void saveStopLossOffset(float pips, InstrumentsType type);

    BigDecimal restoreTakeProfitOffset(InstrumentsType type);

    void saveTakeProfitOffset(float pips, InstrumentsType type);

    BigDecimal restoreTrailingStep(InstrumentsType type);

    void saveTrailingStep(float pips, InstrumentsType type);

    int restoreOrderValidityTime(InstrumentsType type);

    void saveOrderValidityTime(int time, InstrumentsType type);

    /** Index of the validity time unit. */
    int restoreOrderValidityTimeUnit(InstrumentsType type);

    void saveOrderValidityTimeUnit(int unitIndex, InstrumentsType type);

    boolean restoreOrderNotificationOn();

    JLocalizableNumberFormat restorePlatformNumberFormat();

    void savePlatformNumberFormat(JLocalizableNumberFormat numberFormat);

    /** How a price alert tells the user (the first choice when none was saved). */
    AlertNotification restoreAlertEvent();

    void saveAlertEvent(AlertNotification event);

    /** The sound of price alerts, or null when none was chosen. */
    URL restoreAlertSound();

    void saveAlertSound(URL sound);

    AlertRepeats restoreAlertRepeats();

    void saveAlertRepeats(AlertRepeats repeats);

    boolean restoreAlertSendEmail();

    void saveAlertSendEmail(boolean sendEmail);

    String restoreAlertEmailAddress();

    void saveAlertEmailAddress(String emailAddress);

    /** The periods offered on chart toolbars and menus; the time-period defaults when none were saved. */
    List<JForexPeriod> restoreChartPeriods();

    void saveChartPeriods(List<JForexPeriod> periods);

    /** Time zone of the platform's charts and tables; UTC when none was saved. */
    JFTimeZone restorePlatformJFTimeZone();

    void savePlatformJFTimeZone(JFTimeZone timeZone);

    /** Stores a chart option as the text ChartSettings reads back. */
    void save(ChartSettings.Option option, String value);

    /** Whether a strategy is stopped when it throws. */
    boolean getStopStrategyByException();

    /**
     * The workspace's strategies in id order.
     *
     * @param existingFilesOnly whether strategies whose source and binary files are both gone are left out
     */
    List<StrategyNewBean> getStrategyNewBeans(boolean existingFilesOnly);

    /** Stores the strategy's files under its tree id, replacing what was there. */
    void saveStrategyNewBean(StrategyNewBean bean);

    void removeStrategyNewBean(StrategyNewBean bean);

    List<CustomIndicatorBean> getCustomIndicatorBeans();

    /** Stores the custom indicator's files under its tree id. */
    void save(CustomIndicatorBean bean);

    void removeCustomIndicatorBean(int id);

    /** Stores the plugin's files, class and example flags under its tree id, replacing what was there. */
    void savePluginBean(PluginBean bean);

    /** Forgets the plugin; an example is only marked deleted, so it is not offered again until restored. */
    void removePluginBean(PluginBean bean);

    /** The plugins the platform brings, less the ones the user deleted. */
    List<PluginBean> getPluginExamples();

    /** Offers the deleted plugin examples again. */
    void resetPluginExamples();

    /** The example strategies (files in the settings folder's strategies/examples), less the deleted ones. */
    List<StrategyNewBean> getStrategyExamples();

    /** Offers the deleted strategy examples again. */
    void resetStrategyExamples();

    /** The indicators used lately, the latest first. */
    List<LastUsedIndicatorBean> getLastUsedIndicatorNames();

    /** Puts the indicator first in the last used indicators (its settings replace older ones). */
    void saveLastUsedIndicator(LastUsedIndicatorBean bean);

    /** The indicator's last used settings, or null when it was not used lately. */
    LastUsedIndicatorBean getLastUsedIndicatorByName(String indicatorName);

    void removeLastUsedIndicatorName(LastUsedIndicatorBean bean);

    void removeLastUsedIndicatorByName(String indicatorName);

    void clearAllLastUsedIndicatorNames();

    /** The news widget's filter, or its defaults when none was saved. */
    MarketNewsBean getMarketNewsBean();

    void saveMarketNewsBean(MarketNewsBean bean);

    /** The price alerts, as stored by saveAlert. */
    List<Alert> restoreAllAlerts();

    /** Stores the alert under its id, replacing what was there. */
    void saveAlert(Alert alert);

    void removeAlert(Alert alert);

    /** The settings of the historical tester panel. */
    TesterSettingsBean getStrategyTestBean(int panelId);

    /** The stored chart (settings, indicators, drawings), or null when none is stored under the id. */
    ChartBean getChartBean(int chartId);

    /** The indicators stored with the chart; empty when none are. */
    List<IndicatorWrapper> getIndicatorWrappers(int chartId);

    /** The drawings stored with the chart, or null when nothing is stored under the id. */
    List<IChartObject> getDrawingsFor(int chartId);

    /** The chart new charts are made like (the default template), or null when none was set. */
    ChartBean getDefaultChartBean();

    void saveDefaultChartBean(ChartBean chartBean);

    void resetDefaultChartBean();

    /** Period, side and presentation of the chart opened last, or null. */
    LastUsedChartBean getLastUsedChartBean();

    void saveLastUsedChartBean(LastUsedChartBean bean);
}
