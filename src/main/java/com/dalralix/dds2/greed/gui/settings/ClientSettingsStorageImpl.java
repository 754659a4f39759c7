/*
 * Reads and writes the platform's settings as text in java.util.prefs nodes that PreferenceUtils
 * finds by SettingsNode, mostly as plain keys. Most one-key setters store the value and flush at
 * once. Lists are kept as numbered keys or children ("0", "1", ..., period_n, Entry_n). The recent
 * workspaces, chart periods and last used indicators are read from 0 up to the first gap; their
 * writers clear or remove the old entries first, so a shorter list leaves nothing behind.
 * Workspace files are exports of the CrossPlatformSection subtree. Loading one replaces that
 * subtree, puts back the recent-file list and runs the settings patcher, and listeners registered
 * for recent files and backups are told of changes. Default hotkeys come from a properties
 * resource read once in the constructor; charts, indicators, drawings and tester settings are
 * handed to dedicated preference helpers.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.DataType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.INewsFilter;
import com.dalralix.api.OfferSide;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IndicatorBean;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds2.greed.gui.plugins.instant.InstantOrderPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordergrid.OrderGridPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersmirror.OrdersMirrorPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersremove.OrdersRemovePlugin;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.Period;
import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.AmountUnits;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.component.alerter.AlertRepeats;
import com.dalralix.dds2.greed.gui.settings.helper.ISettingsStorageHelper;
import com.dalralix.dds2.greed.gui.settings.patcher.WorkspaceSettingsPatcher;
import com.dalralix.dds2.greed.gui.settings.helper.Reader;
import com.dalralix.dds2.greed.gui.settings.helper.SettingsStorageHelper;
import com.dalralix.dds2.greed.gui.settings.helper.Writer;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormat;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.KeyStroke;
import javax.swing.RowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings kept as text in the settings tree. Widget properties become Entry_n children holding a
 * Key and a Value, the rest plain keys of the nodes named by {@link SettingsNode}.
 */
public class ClientSettingsStorageImpl implements ClientSettingsStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientSettingsStorageImpl.class);

    /**
     * Read with Class.getResourceAsStream, where the leading slash makes the path absolute from
     * the classpath root rather than relative to this class's package.
     */
    private static final String DEFAULT_HOTKEYS_RESOURCE = "/res/settings/hotkeys.properties";
    /**
     * A hotkey name N counts as a mouse-wheel hotkey when the defaults resource has a key
     * "N.wheel"; that entry's value is its default modifier mask.
     */
    private static final String WHEEL_SUFFIX = ".wheel";
    /**
     * Key names inside each widget entry child come from SettingsNode, so ENTRY_WRITER and
     * ENTRY_READER use the same two keys.
     */
    private static final String ENTRY_KEY = SettingsNode.WIDGET_ENTRY_KEY.getTagTitle();
    private static final String ENTRY_VALUE = SettingsNode.WIDGET_ENTRY_VALUE.getTagTitle();
    private static final String SOUNDS_DISABLED = "soundsDisabled";
    /**
     * Each news source has its own key: this prefix followed by the NewsSource constant name, in
     * the MARKET_NEWS node.
     */
    private static final String NEWS_FILTER_PREFIX = "filter.";
    /**
     * This key lives in the STATUS_BAR node beside the status bar item flags, which is why
     * restoreGreedStatusBar skips it.
     */
    private static final String HEAP_SIZE_SHOWN = "heapSizeShown";
    /**
     * A child of WORKSPACE_SETTINGS whose keys "0", "1", ... hold the absolute paths of recent
     * workspace files, the most recent at "0".
     */
    private static final String RECENT_WORKSPACES = "RecentWorkspaces";
    /**
     * These three are plain keys on the PANES node itself, next to the per-pane child nodes that
     * saveSplitPanePosition uses.
     */
    private static final String LEFT_SELECTED_TAB = "leftContainerSelectedTab";
    private static final String LEFT_INSTRUMENTS_SPLIT = "leftContainerInstrumentsSplit";
    private static final String LEFT_TREE_SPLIT = "leftContainerDockableTreeSplit";
    private static final String SORT_KEYS = "sortKeys";

    /**
     * Writes one map entry as a Key and a Value into the child node it is given.
     */
    private static final Writer<Map.Entry<String, String>> ENTRY_WRITER = (node, entry) -> {
        node.put(ENTRY_KEY, entry.getKey());
        node.put(ENTRY_VALUE, entry.getValue());
    };
    /**
     * Reads one entry back. A child without a Key yields null, and a missing Value reads as empty
     * text.
     */
    private static final Reader<Map.Entry<String, String>> ENTRY_READER = node -> {
        String key = node.get(ENTRY_KEY, null);
        return key == null ? null : new AbstractMap.SimpleEntry<>(key, node.get(ENTRY_VALUE, ""));
    };

    /**
     * Used only for widget properties, together with ENTRY_WRITER and ENTRY_READER.
     */
    private final ISettingsStorageHelper helper = new SettingsStorageHelper();
    /**
     * Default hotkeys and wheel masks from DEFAULT_HOTKEYS_RESOURCE; the constructor fills it and
     * afterwards it is only read.
     */
    private final Properties defaultHotkeys = new Properties();

    public ClientSettingsStorageImpl() {
        // A missing resource leaves defaultHotkeys empty, so getDefaultHotkeyFor gives null for
        // every name and every default wheel mask is -1. A read error is only logged, so
        // construction does not fail on it.
        try (InputStream in = ClientSettingsStorageImpl.class.getResourceAsStream(DEFAULT_HOTKEYS_RESOURCE)) {
            if (in != null) {
                defaultHotkeys.load(in);
            }
        } catch (IOException e) {
            LOGGER.error("Cannot read default hotkeys: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------ widget properties

    @Override
    public void save(UUID uuid, Properties properties, Preferences widgetsNode) {
        // The widget's entries go into a child named by the UUID's text, so each widget has its
        // own node.
        save(properties, widgetsNode.node(uuid.toString()));
    }

    @Override
    public Properties load(UUID uuid, Preferences widgetsNode) {
        // Checked first because Preferences.node would create an empty child for an unknown UUID
        // just by reading it.
        if (!PreferenceUtils.nodeExists(widgetsNode, uuid.toString())) {
            return new Properties();
        }
        return load(widgetsNode.node(uuid.toString()));
    }

    /**
     * Stores the properties as Entry_n children of the node, replacing what was there.
     */
    public void save(Properties properties, Preferences node) {
        // Properties may hold keys or values that are not Strings; String.valueOf turns, for
        // example, an Integer 5 into "5", so load gives back text only.
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // The whole map goes to the helper at once; the flush that follows sends the entries to
        // the backing store immediately.
        helper.saveCleanMap(node, map, ENTRY_WRITER);
        PreferenceUtils.flush(node);
    }

    /**
     * The properties stored in the node's Entry_n children.
     */
    public Properties load(Preferences node) {
        Properties properties = new Properties();
        // A null map from the helper is treated as no entries and gives empty Properties.
        Map<String, String> map = helper.loadMap(node, ENTRY_READER);
        if (map != null) {
            properties.putAll(map);
        }
        return properties;
    }

    /**
     * Stores a table's sort keys as "column:ORDER" pairs.
     */
    public void saveTableSortKeys(Object tableId, List<? extends RowSorter.SortKey> sortKeys) {
        // Builds, for example, "2:ASCENDING,0:DESCENDING" for column 2 ascending then column 0
        // descending. An empty list stores empty text.
        StringBuilder text = new StringBuilder();
        for (RowSorter.SortKey sortKey : sortKeys) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(sortKey.getColumn()).append(':').append(sortKey.getSortOrder());
        }
        // Each table gets a child of TABLE_SETTINGS named by String.valueOf(tableId), so a table's
        // id must give the same text every session to find its keys again.
        Preferences node = PreferenceUtils.getNode(SettingsNode.TABLE_SETTINGS).node(String.valueOf(tableId));
        node.put(SORT_KEYS, text.toString());
        PreferenceUtils.flush(node);
    }

    // ------------------------------------------------------------ window layout

    private Preferences frameNode(String frameId) {
        // One child of FRAME_SETTINGS per window id, holding X, Y, width, height and extended
        // state as text.
        return PreferenceUtils.getNode(SettingsNode.FRAME_SETTINGS).node(frameId);
    }

    @Override
    public Rectangle restoreFrameBounds(String frameId) {
        Preferences node = frameNode(frameId);
        String width = node.get(SettingsNode.FRAME_WIDTH.getTagTitle(), null);
        String height = node.get(SettingsNode.FRAME_HEIGHT.getTagTitle(), null);
        // Width and height must both be stored; if either is missing the window has no saved
        // bounds and null is returned.
        if (width == null || height == null) {
            return null;
        }
        try {
            // X and Y default to 0 when missing: stored width 800 and height 600 with no X or Y
            // give (0, 0, 800, 600). Any unparsable number makes the whole result null.
            return new Rectangle(Integer.parseInt(node.get(SettingsNode.FRAME_X.getTagTitle(), "0")),
                    Integer.parseInt(node.get(SettingsNode.FRAME_Y.getTagTitle(), "0")),
                    Integer.parseInt(width), Integer.parseInt(height));
        } catch (NumberFormatException e) {
            LOGGER.warn("Bad stored bounds of " + frameId);
            return null;
        }
    }

    @Override
    public int restoreFrameExtendedState(String frameId) {
        // Preferences.getInt also falls back to Frame.NORMAL when the stored text is not an
        // integer.
        return frameNode(frameId).getInt(SettingsNode.FRAME_EXTENDED_STATE.getTagTitle(), Frame.NORMAL);
    }

    @Override
    public void saveFrameBounds(String frameId, Rectangle bounds, int extendedState) {
        // All five values are put before the single flush at the end.
        Preferences node = frameNode(frameId);
        node.put(SettingsNode.FRAME_X.getTagTitle(), String.valueOf(bounds.x));
        node.put(SettingsNode.FRAME_Y.getTagTitle(), String.valueOf(bounds.y));
        node.put(SettingsNode.FRAME_WIDTH.getTagTitle(), String.valueOf(bounds.width));
        node.put(SettingsNode.FRAME_HEIGHT.getTagTitle(), String.valueOf(bounds.height));
        node.put(SettingsNode.FRAME_EXTENDED_STATE.getTagTitle(), String.valueOf(extendedState));
        PreferenceUtils.flush(node);
    }

    @Override
    public double restoreSplitPanePosition(String splitPaneName, double defaultValue) {
        // Each split pane has its own child of PANES; getDouble falls back to the caller's default
        // when the key is missing or not a number.
        return PreferenceUtils.getNode(SettingsNode.PANES).node(splitPaneName).getDouble("position", defaultValue);
    }

    @Override
    public void saveSplitPanePosition(String splitPaneName, double position) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.PANES).node(splitPaneName);
        // Stored as Double text, e.g. 0.35 as "0.35", which getDouble parses back.
        node.put("position", String.valueOf(position));
        PreferenceUtils.flush(node);
    }

    public int loadLeftContainerSelectedTabIndex() {
        // Tab 0 when nothing was saved or the stored text is not an integer.
        return PreferenceUtils.getNode(SettingsNode.PANES).getInt(LEFT_SELECTED_TAB, 0);
    }

    public void saveLeftContainerSelectedTabIndex(int index) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.PANES), LEFT_SELECTED_TAB, String.valueOf(index));
    }

    public double loadLeftContainerInstrumentsSplitPosition() {
        // Half (0.5) when no position was saved or the text is not a number.
        return PreferenceUtils.getNode(SettingsNode.PANES).getDouble(LEFT_INSTRUMENTS_SPLIT, 0.5);
    }

    public void saveLeftContainerInstrumentsSplitPosition(double position) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.PANES), LEFT_INSTRUMENTS_SPLIT, String.valueOf(position));
    }

    public double loadLeftContainerDockableTreeSplitPosition() {
        // Same 0.5 default as the instruments split, read from its own key.
        return PreferenceUtils.getNode(SettingsNode.PANES).getDouble(LEFT_TREE_SPLIT, 0.5);
    }

    public void saveLeftContainerDockableTreeSplitPosition(double position) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.PANES), LEFT_TREE_SPLIT, String.valueOf(position));
    }

    // ------------------------------------------------------------ hotkeys

    @Override
    public KeyStroke getHotkeyFor(String hotkeyName) {
        // A stored value wins over the default from the resource. A stored "none" (see
        // setHotkeyFor) is not key stroke text, so KeyStroke.getKeyStroke gives null and the
        // hotkey stays unset instead of falling back.
        String stored = PreferenceUtils.getNode(SettingsNode.HOTKEYS_SETTINGS).get(hotkeyName, null);
        String text = stored != null ? stored : getDefaultHotkeyFor(hotkeyName);
        // Null when there is neither stored nor default text; text that cannot be parsed also
        // gives null from KeyStroke.getKeyStroke.
        return text == null ? null : KeyStroke.getKeyStroke(text);
    }

    @Override
    public KeyStroke getHotkeyFor(String hotkeyName, KeyStroke defaultKeyStroke) {
        // Unlike the one-argument form, this ignores the defaults resource: only a stored value or
        // the caller's key stroke is used.
        String stored = PreferenceUtils.getNode(SettingsNode.HOTKEYS_SETTINGS).get(hotkeyName, null);
        return stored == null ? defaultKeyStroke : KeyStroke.getKeyStroke(stored);
    }

    /** Kept as the filter's serialized form in Base64, one key per source. */
    @Override
    public INewsFilter load(INewsFilter.NewsSource newsSource) {
        String stored = PreferenceUtils.getNode(SettingsNode.MARKET_NEWS).get(NEWS_FILTER_PREFIX + newsSource.name(), null);
        if (stored == null) {
            return null;
        }
        // The stored text is Base64 of Java serialization. A decoding, class or cast failure
        // (RuntimeException covers bad Base64 and ClassCastException) is logged and treated as no
        // saved filter.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(stored)))) {
            return (INewsFilter) in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            LOGGER.warn("Unreadable stored filter of " + newsSource, e);
            return null;
        }
    }

    @Override
    public void save(INewsFilter filter, INewsFilter.NewsSource newsSource) {
        // The filter is serialized fully in memory first, so a failure returns before anything is
        // written and the previously stored filter stays.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(filter);
        } catch (IOException e) {
            LOGGER.error("Cannot store the filter of " + newsSource, e);
            return;
        }
        // Base64 turns the bytes into text, since every value here is kept as a string.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.MARKET_NEWS), NEWS_FILTER_PREFIX + newsSource.name(),
                Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    /**
     * A null key stroke is kept as "none", so the hotkey stays unset rather than falling back to
     * the default.
     */
    @Override
    public void setHotkeyFor(String hotkeyName, KeyStroke keyStroke) {
        // keyStroke.toString() gives text that KeyStroke.getKeyStroke parses back in getHotkeyFor.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.HOTKEYS_SETTINGS), hotkeyName,
                keyStroke == null ? "none" : keyStroke.toString());
    }

    @Override
    public String getDefaultHotkeyFor(String hotkeyName) {
        // Null when the resource has no entry for the name; the value can be a description instead
        // of key stroke text (see canEditHotkey).
        return defaultHotkeys.getProperty(hotkeyName);
    }

    @Override
    public boolean canEditHotkey(String hotkeyName) {
        String defaultValue = getDefaultHotkeyFor(hotkeyName);
        // Editable when there is no default, an empty one, or one that parses as a key stroke; a
        // default that getKeyStroke cannot parse is a fixed description.
        return defaultValue == null || defaultValue.isEmpty() || KeyStroke.getKeyStroke(defaultValue) != null;
    }

    @Override
    public boolean isMouseWheelHotkey(String hotkeyName) {
        // Decided only by the defaults resource, never by anything the user stored.
        return defaultHotkeys.containsKey(hotkeyName + WHEEL_SUFFIX);
    }

    @Override
    public int getMouseWheelHotkeyFor(String hotkeyName) {
        // The stored mask wins; getInt falls back to the default mask when nothing or a
        // non-integer is stored.
        return PreferenceUtils.getNode(SettingsNode.MOUSE_WHEEL_HOTKEYS_SETTINGS)
                .getInt(hotkeyName, getDefaultMouseWheelHotkeyMask(hotkeyName));
    }

    @Override
    public int getDefaultMouseWheelHotkeyMask(String hotkeyName) {
        try {
            // The mask text is trimmed before parsing, so " 2 " gives 2; missing or unparsable
            // text gives -1.
            return Integer.parseInt(defaultHotkeys.getProperty(hotkeyName + WHEEL_SUFFIX, "-1").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void setMouseWheelHotkeyFor(String hotkeyName, int mask) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.MOUSE_WHEEL_HOTKEYS_SETTINGS), hotkeyName, String.valueOf(mask));
    }

    // ------------------------------------------------------------ sounds and status bar

    @Override
    public boolean isSoundsDisabled() {
        // Sounds stay on unless the flag was stored as true.
        return PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).getBoolean(SOUNDS_DISABLED, false);
    }

    @Override
    public void toggleSoundsDisabled() {
        // Reads the current value and stores its inverse, so two calls bring the setting back to
        // where it was.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), SOUNDS_DISABLED, String.valueOf(!isSoundsDisabled()));
    }

    @Override
    public Map<String, Boolean> restoreGreedStatusBar() {
        // Every key of STATUS_BAR is an item flag except HEAP_SIZE_SHOWN, which shares the node.
        Preferences node = PreferenceUtils.getNode(SettingsNode.STATUS_BAR);
        Map<String, Boolean> map = new LinkedHashMap<>();
        try {
            for (String key : node.keys()) {
                if (!HEAP_SIZE_SHOWN.equals(key)) {
                    // Boolean.valueOf is true only for "true" in any case; any other text reads as
                    // false.
                    map.put(key, Boolean.valueOf(node.get(key, "true")));
                }
            }
        } catch (BackingStoreException e) {
            // On a backing store failure, the items read so far are returned.
            LOGGER.error(e.getMessage(), e);
        }
        return map;
    }

    @Override
    public void saveGreedStatusBar(Map<String, Boolean> statusBarItems) {
        // Keys missing from the map keep their stored values; nothing is cleared first, unlike
        // writeFlags.
        Preferences node = PreferenceUtils.getNode(SettingsNode.STATUS_BAR);
        for (Map.Entry<String, Boolean> entry : statusBarItems.entrySet()) {
            node.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        PreferenceUtils.flush(node);
    }

    @Override
    public boolean getHeapSizeShown() {
        // Default false: the heap size stays hidden until turned on.
        return PreferenceUtils.getNode(SettingsNode.STATUS_BAR).getBoolean(HEAP_SIZE_SHOWN, false);
    }

    @Override
    public void saveHeapSizeShown(boolean shown) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.STATUS_BAR), HEAP_SIZE_SHOWN, String.valueOf(shown));
    }

    // ------------------------------------------------------------ workspace files

    @Override
    public String getMyWorkspaceSettingsFolderPath() {
        // Creates the folder on first use. If that fails the path is still returned, so a caller
        // can get the path of a folder that does not exist.
        File folder = new File(PreferenceUtils.getSettingsFolder(), "workspaces");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LOGGER.warn("Cannot create workspace folder " + folder);
        }
        return folder.getAbsolutePath();
    }

    private File getBackupFolder() {
        // Calling this creates the workspaces folder through getMyWorkspaceSettingsFolderPath but
        // not the backup folder itself; createWorkspaceBackup makes that one.
        return new File(getMyWorkspaceSettingsFolderPath(), "backup");
    }

    @Override
    public List<Long> getMyWorkspaceBackupFilesLastModifiedDates() {
        List<Long> dates = new ArrayList<>();
        // Only regular files count. listFiles gives null when the folder does not exist, which
        // leaves the list empty.
        File[] files = getBackupFolder().listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                dates.add(file.lastModified());
            }
        }
        // Newest first: times 100, 300, 200 come out as 300, 200, 100.
        dates.sort(Collections.reverseOrder());
        return dates;
    }

    @Override
    public String getValidBackupName(Long lastModified) {
        // Backups are found by modification time rather than by name; if two files share a time,
        // the first one listFiles returns is used.
        File[] files = getBackupFolder().listFiles(File::isFile);
        if (files == null || lastModified == null) {
            return null;
        }
        for (File file : files) {
            // The Long is unboxed to compare with the long, so values are compared, not
            // references.
            if (file.lastModified() == lastModified) {
                return file.getName();
            }
        }
        return null;
    }

    /**
     * The recent workspace files, most recent first, dropping files that no longer exist.
     */
    private List<String> getRecentWorkspaceFiles() {
        // Keys are read from "0" upward until the first missing one; entries after a gap are never
        // seen.
        Preferences node = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).node(RECENT_WORKSPACES);
        List<String> files = new ArrayList<>();
        for (int i = 0; node.get(String.valueOf(i), null) != null; i++) {
            String path = node.get(String.valueOf(i), null);
            // Paths of files that no longer exist are left out here, so callers see only existing
            // files and the next rewrite removes those paths from storage.
            if (new File(path).isFile()) {
                files.add(path);
            }
        }
        return files;
    }

    @Override
    public void addRecentWorkspaceFileListChangeListener(FileListChangeListener<String> listener) {
        // The listener is registered and then told the current list at once, so it starts with a
        // full picture.
        recentWorkspaceListeners.add(listener);
        listener.fileListChanged(getRecentWorkspaceFiles());
    }

    @Override
    public void addBackupFileListChangeListener(FileListChangeListener<Long> listener) {
        // Same order as for recent files: register, then report the current backup times.
        backupListeners.add(listener);
        listener.fileListChanged(getMyWorkspaceBackupFilesLastModifiedDates());
    }

    /**
     * The cap addRecentWorkspaceFile applies; entries beyond ten are dropped from the old end.
     */
    private static final int MAX_RECENT_WORKSPACES = 10;
    /**
     * A backup's name is this prefix plus System.currentTimeMillis at the moment it is made.
     */
    private static final String BACKUP_PREFIX = "workspace.backup_";

    /**
     * Copy-on-write lists let listeners be added while a notification loop runs over them without
     * ConcurrentModificationException.
     */
    private final List<FileListChangeListener<String>> recentWorkspaceListeners = new CopyOnWriteArrayList<>();
    private final List<FileListChangeListener<Long>> backupListeners = new CopyOnWriteArrayList<>();

    /** Puts the file first in the recent workspaces and tells the listeners. */
    private void addRecentWorkspaceFile(File file) {
        // Starts from the list of existing files, so paths of missing files are purged as a side
        // effect.
        List<String> files = getRecentWorkspaceFiles();
        String path = file.getAbsolutePath();
        // Removing the path first prevents duplicates: with [a, b, c] and b opened again, the list
        // becomes [b, a, c].
        files.remove(path);
        files.add(0, path);
        // With ten entries and a new file added, the eleventh entry, the oldest, is dropped.
        while (files.size() > MAX_RECENT_WORKSPACES) {
            files.remove(files.size() - 1);
        }
        Preferences node = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).node(RECENT_WORKSPACES);
        // Cleared before rewriting, so no numbered key from a longer old list survives past the
        // new end.
        PreferenceUtils.clear(node);
        for (int i = 0; i < files.size(); i++) {
            node.put(String.valueOf(i), files.get(i));
        }
        PreferenceUtils.flush(node);
        for (FileListChangeListener<String> listener : recentWorkspaceListeners) {
            // Each listener gets its own copy, so changing it affects neither the other listeners
            // nor the stored list.
            listener.fileListChanged(new ArrayList<>(files));
        }
    }

    @Override
    public File getCurrentWorkspaceFile() {
        List<String> files = getRecentWorkspaceFiles();
        // The current workspace is the first recent file that still exists; if it was deleted, the
        // next existing one becomes current.
        return files.isEmpty() ? null : new File(files.get(0));
    }

    @Override
    public void saveWorkspaceTo(File file) throws IOException {
        // The file is written before it joins the recent list, so a write failure throws and
        // leaves the list unchanged.
        writeWorkspace(file);
        addRecentWorkspaceFile(file);
    }

    @Override
    public boolean loadWorkspaceFrom(File file, boolean makeCurrent) throws IOException {
        Document document;
        // The file is parsed completely before any setting is touched, so a parse error throws and
        // leaves the settings as they were.
        try (InputStream in = new FileInputStream(file)) {
            document = PreferencesXml.parse(in);
        }
        Preferences workspaceNode = PreferenceUtils.getNode(SettingsNode.CROSS_PLATFORM_SECTION);
        // The file must hold a node at the workspace node's absolute path; any other export is
        // refused with false.
        Element stored = PreferencesXml.findNode(document, workspaceNode.absolutePath());
        if (stored == null) {
            LOGGER.warn("No workspace settings in " + file);
            return false;
        }
        // The list of recent workspaces belongs to this installation, not to the workspace.
        List<String> recent = getRecentWorkspaceFiles();
        // Clearing before copying means keys absent from the file are gone rather than left over
        // from the previous workspace.
        PreferenceUtils.clearNode(workspaceNode);
        PreferencesXml.copyInto(stored, workspaceNode);
        // The list read above is written back after the copy, so whatever the copy or the clearing
        // did to this node is replaced by this installation's list.
        Preferences recentNode = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).node(RECENT_WORKSPACES);
        PreferenceUtils.clear(recentNode);
        for (int i = 0; i < recent.size(); i++) {
            recentNode.put(String.valueOf(i), recent.get(i));
        }
        // The patcher runs on the copied settings before the flush, so the patched form is what
        // gets persisted.
        new WorkspaceSettingsPatcher(null).patch();
        PreferenceUtils.flush(workspaceNode);
        // Backups are loaded with makeCurrent false, so they never enter the recent list.
        if (makeCurrent) {
            addRecentWorkspaceFile(file);
        }
        return true;
    }

    @Override
    public void resetWorkspace() {
        // The recent list is read before the workspace node is cleared, then written back key by
        // key from "0".
        List<String> recent = getRecentWorkspaceFiles();
        Preferences workspaceNode = PreferenceUtils.getNode(SettingsNode.CROSS_PLATFORM_SECTION);
        PreferenceUtils.clearNode(workspaceNode);
        Preferences recentNode = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).node(RECENT_WORKSPACES);
        for (int i = 0; i < recent.size(); i++) {
            recentNode.put(String.valueOf(i), recent.get(i));
        }
        // The patcher runs on the emptied settings, and the flush after it persists the result.
        new WorkspaceSettingsPatcher(null).patch();
        PreferenceUtils.flush(workspaceNode);
    }

    @Override
    public File createWorkspaceBackup() throws IOException {
        File folder = getBackupFolder();
        // Unlike getMyWorkspaceSettingsFolderPath, a folder that cannot be created is an error
        // here.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create backup folder " + folder);
        }
        // A backup made at time T in milliseconds is named workspace.backup_T.
        File file = new File(folder, BACKUP_PREFIX + System.currentTimeMillis());
        writeWorkspace(file);
        // The list is built after writing, so it includes the new file's time; every listener
        // receives this same list object.
        List<Long> backups = getMyWorkspaceBackupFilesLastModifiedDates();
        for (FileListChangeListener<Long> listener : backupListeners) {
            listener.fileListChanged(backups);
        }
        return file;
    }

    @Override
    public File getWorkspaceBackupFile(long lastModified) {
        // Goes through getValidBackupName, so the lookup is by modification time and null means no
        // matching file.
        String name = getValidBackupName(lastModified);
        return name == null ? null : new File(getBackupFolder(), name);
    }

    /** The workspace settings (CrossPlatformSection) as a settings export. */
    private static void writeWorkspace(File file) throws IOException {
        Preferences workspaceNode = PreferenceUtils.getNode(SettingsNode.CROSS_PLATFORM_SECTION);
        // Flushed first so the export reflects every pending change.
        PreferenceUtils.flush(workspaceNode);
        try (OutputStream out = new FileOutputStream(file)) {
            // exportSubtree writes the node and all its descendants in the Preferences XML format,
            // which loadWorkspaceFrom parses back.
            workspaceNode.exportSubtree(out);
        } catch (BackingStoreException e) {
            // A backing store failure is reported as IOException, so callers deal with a single
            // exception type.
            throw new IOException("Cannot read the workspace settings", e);
        }
    }

    // ------------------------------------------------------------ trading and workspace options

    @Override
    public boolean restoreOneClickState() {
        // Boolean.parseBoolean is false for anything but "true" in any case, so damaged text turns
        // an option off. One-click trading is off by default.
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("oneClickState", "false"));
    }

    @Override
    public void saveOneClickState(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "oneClickState", String.valueOf(value));
    }

    @Override
    public boolean restoreOrderValidationOn() {
        // Order validation is on by default; once a value is stored, only "true" keeps it on.
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("orderValidationOn", "true"));
    }

    @Override
    public void saveOrderValidationOn(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "orderValidationOn", String.valueOf(value));
    }

    @Override
    public boolean restoreFillOrKillOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("fillOrKillOrders", "false"));
    }

    @Override
    public void saveFillOrKillOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "fillOrKillOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyTimeValidationToAllMarketOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyTimeValidationToAllMarketOrders", "false"));
    }

    @Override
    public void saveApplyTimeValidationToAllMarketOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyTimeValidationToAllMarketOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplySlippageMarketOrders() {
        // Slippage defaults to on for market, stop and MIT orders; the stop-loss, take-profit and
        // time validation options default to off.
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applySlippageMarketOrders", "true"));
    }

    @Override
    public void saveApplySlippageMarketOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applySlippageMarketOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplySlippageStopOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applySlippageStopOrders", "true"));
    }

    @Override
    public void saveApplySlippageStopOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applySlippageStopOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplySlippageMitOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applySlippageMitOrders", "true"));
    }

    @Override
    public boolean restoreApplyStopLossMarketOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyStopLossMarketOrders", "false"));
    }

    @Override
    public void saveApplyStopLossMarketOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyStopLossMarketOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyTakeProfitMarketOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyTakeProfitMarketOrders", "false"));
    }

    @Override
    public void saveApplyTakeProfitMarketOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyTakeProfitMarketOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyStopLossStopLimitMitOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyStopLossStopLimitMitOrders", "false"));
    }

    @Override
    public void saveApplyStopLossStopLimitMitOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyStopLossStopLimitMitOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyTakeProfitStopLimitMitOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyTakeProfitStopLimitMitOrders", "false"));
    }

    @Override
    public void saveApplyTakeProfitStopLimitMitOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyTakeProfitStopLimitMitOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyStopLossBidOfferOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyStopLossBidOfferOrders", "false"));
    }

    @Override
    public void saveApplyStopLossBidOfferOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyStopLossBidOfferOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreApplyTakeProfitBidOfferOrders() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).get("applyTakeProfitBidOfferOrders", "false"));
    }

    @Override
    public void saveApplyTakeProfitBidOfferOrders(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "applyTakeProfitBidOfferOrders", String.valueOf(value));
    }

    @Override
    public boolean restoreInfoNotificationOn() {
        // The notification options are kept in WORKSPACE_SETTINGS rather than COMMON_DEFAULTS like
        // the trading options, and default to on.
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("infoNotificationOn", "true"));
    }

    @Override
    public void saveInfoNotificationOn(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), "infoNotificationOn", String.valueOf(value));
    }

    @Override
    public boolean restoreReleaseNotesAndWhatsNewOn() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("releaseNotesAndWhatsNewOn", "true"));
    }

    @Override
    public void saveReleaseNotesAndWhatsNewOn(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), "releaseNotesAndWhatsNewOn", String.valueOf(value));
    }

    @Override
    public boolean restoreShowNotificationsOnMainDisplay() {
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("showNotificationsOnMainDisplay", "true"));
    }

    @Override
    public void saveShowNotificationsOnMainDisplay(boolean value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), "showNotificationsOnMainDisplay", String.valueOf(value));
    }

    @Override
    public void saveOrderNotificationOn(boolean value) {
        // restoreOrderNotificationOn reads this key back, with true as its default.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), "orderNotificationOn", String.valueOf(value));
    }

    /**
     * Tag titles from SettingsNode used as plain keys of WORKSPACE_SETTINGS.
     */
    private static final String HIGHLIGHT_CELLS = SettingsNode.WORKSPACE_HIGHLIGHT_DISTANCE_CELLS.getTagTitle();
    private static final String HIGHLIGHT_UNITS = SettingsNode.WORKSPACE_HIGHLIGHT_DISTANCE_UNITS.getTagTitle();
    private static final String HIGHLIGHT_VALUE = SettingsNode.WORKSPACE_HIGHLIGHT_DISTANCE_VALUE.getTagTitle();

    @Override
    public boolean isHighlightDistanceCells() {
        // getBoolean falls back to getDefaultHighlightDistanceCells when nothing or non-boolean
        // text is stored.
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).getBoolean(HIGHLIGHT_CELLS, getDefaultHighlightDistanceCells());
    }

    @Override
    public boolean getDefaultHighlightDistanceCells() {
        return false;
    }

    @Override
    public void saveHighlightDistanceCells(boolean cells) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), HIGHLIGHT_CELLS, String.valueOf(cells));
    }

    @Override
    public int getHighlightDistanceUnits() {
        // Same fallback through getInt: unit index 0 when nothing usable is stored.
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).getInt(HIGHLIGHT_UNITS, getDefaultHighlightDistanceUnits());
    }

    @Override
    public int getDefaultHighlightDistanceUnits() {
        return 0;
    }

    @Override
    public void saveHighlightDistanceUnits(int units) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), HIGHLIGHT_UNITS, String.valueOf(units));
    }

    @Override
    public double getHighlightDistanceValue() {
        // Distance 10, in the chosen unit, when none is stored or the text is not a number.
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).getDouble(HIGHLIGHT_VALUE, getDefaultHighlightDistanceValue());
    }

    @Override
    public double getDefaultHighlightDistanceValue() {
        return 10d;
    }

    @Override
    public void saveHighlightDistanceValue(double value) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), HIGHLIGHT_VALUE, String.valueOf(value));
    }

    @Override
    public String getStrategiesFilterKey() {
        // Empty text when no filter key is stored.
        return PreferenceUtils.getNode(SettingsNode.STRATEGIES).get(SettingsNode.STRATEGIES_FILTER_KEY.getTagTitle(), "");
    }

    @Override
    public void saveStrategiesFilterKey(String filterKey) {
        // A null key is stored as empty text, which reads back the same as no filter at all.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.STRATEGIES), SettingsNode.STRATEGIES_FILTER_KEY.getTagTitle(),
                filterKey == null ? "" : filterKey);
    }

    @Override
    public String getMyChartshotsPath() {
        // Defaults to a chartshots folder inside the settings folder; that folder is not created
        // here.
        return PreferenceUtils.getNode(SettingsNode.JFOREX_DEFAULTS).get("chartshotsPath",
                new File(PreferenceUtils.getSettingsFolder(), "chartshots").getAbsolutePath());
    }

    @Override
    public void saveMyChartshotsPath(String path) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.JFOREX_DEFAULTS), "chartshotsPath", path);
    }

    @Override
    public String getReleaseNotesVersion() {
        // Null until a version is stored under this key.
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("releaseNotesVersion", null);
    }

    @Override
    public String getWhatsNewVersion() {
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("whatsNewVersion", null);
    }

    @Override
    public boolean getMqlResourcesValidation() {
        // Validation is on by default.
        return PreferenceUtils.getNode(SettingsNode.JFOREX_DEFAULTS).getBoolean("mqlResourcesValidation", true);
    }

    @Override
    public void setMqlResourcesValidation(boolean validation) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.JFOREX_DEFAULTS), "mqlResourcesValidation", String.valueOf(validation));
    }

    /**
     * Every key of the node becomes an item; Boolean.valueOf makes any text other than "true"
     * false.
     */
    private Map<String, Boolean> readFlags(Preferences node) {
        Map<String, Boolean> map = new LinkedHashMap<>();
        try {
            for (String key : node.keys()) {
                map.put(key, Boolean.valueOf(node.get(key, "true")));
            }
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return map;
    }

    private void writeFlags(Preferences node, Map<String, Boolean> flags) {
        // Cleared first, so an item left out of the map returns to the default, which
        // getWidgetToolbarConfigurationDefaultValue gives as shown.
        PreferenceUtils.clear(node);
        for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
            node.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        PreferenceUtils.flush(node);
    }

    private static Preferences toolbarNode(String name) {
        // Toolbars of all widget types sit under COMMON_DEFAULTS/Toolbars, one child per name.
        return PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS).node("Toolbars").node(name);
    }

    @Override
    public Map<String, Boolean> getWidgetToolbarConfiguration(Class<?> widgetClass) {
        // Keyed by the class's simple name, so two widget classes with the same simple name in
        // different packages share one configuration.
        return readFlags(toolbarNode(widgetClass.getSimpleName()));
    }

    @Override
    public void setWidgetToolbarConfiguration(Class<?> widgetClass, Map<String, Boolean> configuration) {
        writeFlags(toolbarNode(widgetClass.getSimpleName()), configuration);
    }

    @Override
    public boolean getWidgetToolbarConfigurationDefaultValue(String itemKey) {
        return true;
    }

    @Override
    public Map<String, Boolean> getChartToolbarConfiguration() {
        // The chart toolbar uses the fixed name "Chart" in the same Toolbars node.
        return readFlags(toolbarNode("Chart"));
    }

    @Override
    public void setChartToolbarConfiguration(Map<String, Boolean> configuration) {
        writeFlags(toolbarNode("Chart"), configuration);
    }

    // ------------------------------------------------------------ instruments

    private static final String INSTRUMENTS_KEY = "instruments";
    private static final String LAST_SELECTED_INSTRUMENT = "lastSelectedInstrument";

    @Override
    public List<Instrument> restoreSelectedInstruments() {
        List<Instrument> instruments = new ArrayList<>();
        // Stored as one text of instrument names separated by ';'.
        String stored = PreferenceUtils.getNode(SettingsNode.SELECTED_INSTRUMENTS).get(INSTRUMENTS_KEY, "");
        // "EUR/USD;GBP/USD" gives two names; empty text splits into a single empty name, which is
        // skipped, so nothing stored gives an empty list.
        for (String name : stored.split(";")) {
            // Names that Instrument.fromString does not turn into an instrument are left out
            // rather than failing the whole list.
            Instrument instrument = name.isEmpty() ? null : Instrument.fromString(name);
            if (instrument != null) {
                instruments.add(instrument);
            }
        }
        return instruments;
    }

    @Override
    public void saveSelectedInstruments(Collection<Instrument> instruments) {
        StringBuilder text = new StringBuilder();
        for (Instrument instrument : instruments) {
            if (text.length() > 0) {
                text.append(';');
            }
            // Written with each instrument's toString, the text restoreSelectedInstruments later
            // hands to Instrument.fromString.
            text.append(instrument);
        }
        putAndFlush(PreferenceUtils.getNode(SettingsNode.SELECTED_INSTRUMENTS), INSTRUMENTS_KEY, text.toString());
    }

    @Override
    public String restoreLastSelectedInstrument() {
        // The text of EUR/USD when nothing is stored under this key.
        return PreferenceUtils.getNode(SettingsNode.SELECTED_INSTRUMENTS).get(LAST_SELECTED_INSTRUMENT, Instrument.EURUSD.toString());
    }

    // ------------------------------------------------------------ per instrument family

    private static Preferences familyNode(InstrumentsType type) {
        // Each instrument family has its own child of CLIENT_DEFAULTS, named by the enum constant.
        return PreferenceUtils.getNode(SettingsNode.CLIENT_DEFAULTS).node(type.name());
    }

    private static BigDecimal restoreDecimal(InstrumentsType type, String key, BigDecimal defaultValue) {
        // Missing text gives the default; unparsable text is logged and also gives the default.
        String stored = familyNode(type).get(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            // BigDecimal from the stored text keeps exactly the decimal written, so "0.1" is
            // exactly 0.1 rather than the float's binary value.
            return new BigDecimal(stored);
        } catch (NumberFormatException e) {
            LOGGER.warn("Bad stored " + key + " of " + type + ": " + stored);
            return defaultValue;
        }
    }

    /**
     * Floats are kept by their shortest text (0.1f as "0.1"), so they read back as that decimal.
     */
    private static void saveDecimal(InstrumentsType type, String key, float value) {
        // Small values come out in exponent form, e.g. 0.0001f as "1.0E-4", which new BigDecimal
        // also reads, as 0.00010.
        putAndFlush(familyNode(type), key, Float.toString(value));
    }

    @Override
    public IAmountUnits restoreAmountUnit(InstrumentsType type) {
        // Read back with AmountUnits.valueOf; an unknown name is logged and the family's default
        // unit is used.
        String name = familyNode(type).get("amountUnit", null);
        if (name != null) {
            try {
                return AmountUnits.valueOf(name);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Unknown stored amount unit " + name);
            }
        }
        return type.getDefaultAmountUnits();
    }

    @Override
    public void saveAmountUnit(IAmountUnits units, InstrumentsType type) {
        // Stored as units.getName(), the text restoreAmountUnit passes to AmountUnits.valueOf.
        putAndFlush(familyNode(type), "amountUnit", units.getName());
    }

    @Override
    public BigDecimal restoreAmount(InstrumentsType type) {
        // The fallback depends on the current unit: with no amount stored, changing the unit
        // changes the default amount returned.
        return restoreDecimal(type, "amount", restoreAmountUnit(type).getDefaultAmount());
    }

    @Override
    public void saveAmount(float amount, InstrumentsType type) {
        saveDecimal(type, "amount", amount);
    }

    @Override
    public BigDecimal restoreMaxAmount(InstrumentsType type) {
        // As with the amount, the fallback maximum comes from the family's current unit.
        return restoreDecimal(type, "maxAmount", restoreAmountUnit(type).getDefaultMaxAmount());
    }

    @Override
    public void saveMaxAmount(float amount, InstrumentsType type) {
        saveDecimal(type, "maxAmount", amount);
    }

    @Override
    public BigDecimal restoreSlippage(InstrumentsType type) {
        // BigDecimal.valueOf keeps the default's short decimal form (for a double, its
        // Double.toString text, so 0.5 gives 0.5).
        return restoreDecimal(type, "slippage", BigDecimal.valueOf(type.getDefaultSlippage()));
    }

    @Override
    public void saveSlippage(float pips, InstrumentsType type) {
        saveDecimal(type, "slippage", pips);
    }

    @Override
    public BigDecimal restoreEntryOffset(InstrumentsType type) {
        return restoreDecimal(type, "entryOffset", BigDecimal.valueOf(type.getDefaultEntry()));
    }

    @Override
    public void saveEntryOffset(float pips, InstrumentsType type) {
        saveDecimal(type, "entryOffset", pips);
    }

    @Override
    public BigDecimal restoreStopLossOffset(InstrumentsType type) {
        return restoreDecimal(type, "stopLossOffset", BigDecimal.valueOf(type.getDefaultStopLoss()));
    }

    @Override
    public void saveStopLossOffset(float pips, InstrumentsType type) {
        saveDecimal(type, "stopLossOffset", pips);
    }

    @Override
    public BigDecimal restoreTakeProfitOffset(InstrumentsType type) {
        return restoreDecimal(type, "takeProfitOffset", BigDecimal.valueOf(type.getDefaultTakeProfit()));
    }

    @Override
    public void saveTakeProfitOffset(float pips, InstrumentsType type) {
        saveDecimal(type, "takeProfitOffset", pips);
    }

    @Override
    public BigDecimal restoreTrailingStep(InstrumentsType type) {
        return restoreDecimal(type, "trailingStep", BigDecimal.valueOf(type.getDefaultTrailingStep()));
    }

    @Override
    public void saveTrailingStep(float pips, InstrumentsType type) {
        saveDecimal(type, "trailingStep", pips);
    }

    @Override
    public int restoreOrderValidityTime(InstrumentsType type) {
        // getInt falls back to the family's default when the key is missing or holds a
        // non-integer.
        return familyNode(type).getInt("validityTime", type.getDefaultValidityTime());
    }

    @Override
    public void saveOrderValidityTime(int time, InstrumentsType type) {
        putAndFlush(familyNode(type), "validityTime", String.valueOf(time));
    }

    @Override
    public int restoreOrderValidityTimeUnit(InstrumentsType type) {
        // An index into the validity time units, defaulting per family.
        return familyNode(type).getInt("validityTimeUnit", type.getDefaultValidityTimeUnit());
    }

    @Override
    public void saveOrderValidityTimeUnit(int unitIndex, InstrumentsType type) {
        putAndFlush(familyNode(type), "validityTimeUnit", String.valueOf(unitIndex));
    }

    // ------------------------------------------------------------ notifications, number format, alerter

    @Override
    public boolean restoreOrderNotificationOn() {
        // saveOrderNotificationOn writes this key; true when nothing is stored.
        return Boolean.parseBoolean(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).get("orderNotificationOn", "true"));
    }

    @Override
    public JLocalizableNumberFormat restorePlatformNumberFormat() {
        // The first constant of JLocalizableNumberFormat is the fallback, so the enum's order
        // decides what users without a saved choice get.
        return restoreEnum(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "numberFormat", JLocalizableNumberFormat.class,
                JLocalizableNumberFormat.values()[0]);
    }

    @Override
    public void savePlatformNumberFormat(JLocalizableNumberFormat numberFormat) {
        // Stored by constant name, which restoreEnum reads back with Enum.valueOf.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.COMMON_DEFAULTS), "numberFormat", numberFormat.name());
    }

    private static Preferences alerterNode() {
        // The single alerter options are keys of the JFOREX_ALERTER_SETTINGS node.
        return PreferenceUtils.getNode(SettingsNode.JFOREX_ALERTER_SETTINGS);
    }

    /**
     * The enum constant stored under the key; the default when none or an unknown one is stored.
     */
    private static <E extends Enum<E>> E restoreEnum(Preferences node, String key, Class<E> type, E defaultValue) {
        // Works for any enum and node; a null default, as for the offer side of last used
        // indicators, lets callers tell "not stored" apart.
        String name = node.get(key, null);
        if (name != null) {
            try {
                // Enum.valueOf needs the exact constant name; a name that no longer matches a
                // constant falls back to the default with a warning.
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Unknown stored " + key + ": " + name);
            }
        }
        return defaultValue;
    }

    @Override
    public AlertNotification restoreAlertEvent() {
        // The first AlertNotification constant when nothing or an unknown name is stored.
        return restoreEnum(alerterNode(), "event", AlertNotification.class, AlertNotification.values()[0]);
    }

    @Override
    public void saveAlertEvent(AlertNotification event) {
        putAndFlush(alerterNode(), "event", event.name());
    }

    @Override
    public URL restoreAlertSound() {
        // Stored as URL text; missing or malformed text gives null, meaning no sound was chosen.
        String sound = alerterNode().get("sound", null);
        if (sound == null) {
            return null;
        }
        try {
            return new URL(sound);
        } catch (java.net.MalformedURLException e) {
            LOGGER.warn("Bad stored alert sound " + sound);
            return null;
        }
    }

    @Override
    public void saveAlertSound(URL sound) {
        // A null sound removes the key instead of storing text, so restoreAlertSound gives null
        // again.
        if (sound == null) {
            alerterNode().remove("sound");
            PreferenceUtils.flush(alerterNode());
        } else {
            // toExternalForm gives the text that new URL parses back.
            putAndFlush(alerterNode(), "sound", sound.toExternalForm());
        }
    }

    @Override
    public AlertRepeats restoreAlertRepeats() {
        // ONCE when nothing or an unknown name is stored.
        return restoreEnum(alerterNode(), "repeats", AlertRepeats.class, AlertRepeats.ONCE);
    }

    @Override
    public void saveAlertRepeats(AlertRepeats repeats) {
        putAndFlush(alerterNode(), "repeats", repeats.name());
    }

    @Override
    public boolean restoreAlertSendEmail() {
        return alerterNode().getBoolean("sendEmail", false);
    }

    @Override
    public void saveAlertSendEmail(boolean sendEmail) {
        putAndFlush(alerterNode(), "sendEmail", String.valueOf(sendEmail));
    }

    @Override
    public String restoreAlertEmailAddress() {
        // Empty text when nothing is stored; saveAlertEmailAddress also stores null as empty text,
        // so both read back the same.
        return alerterNode().get("emailAddress", "");
    }

    @Override
    public void saveAlertEmailAddress(String emailAddress) {
        putAndFlush(alerterNode(), "emailAddress", emailAddress == null ? "" : emailAddress);
    }

    // ------------------------------------------------------------ historical data manager window

    private static Preferences hdmNode() {
        // Window position and size of the historical data manager live in this node.
        return PreferenceUtils.getNode(SettingsNode.HISTORICAL_DATA_MANAGER);
    }

    private static Preferences hdmExportNode() {
        return PreferenceUtils.getNode(SettingsNode.HDM_EXPORT_SETTINGS);
    }

    /** Whether the manager was open when the platform last closed. */
    public boolean restoreHDMVisibility() {
        // Read from its own HDM_VISIBLE node, under the key "visible".
        return PreferenceUtils.getNode(SettingsNode.HDM_VISIBLE).getBoolean("visible", false);
    }

    /** The manager's window position, or null when none was saved. */
    public Point restoreHDMLocation() {
        Preferences node = hdmNode();
        String x = node.get("x", null);
        String y = node.get("y", null);
        // Both coordinates must be stored, else the result is null.
        return x == null || y == null ? null : new Point(Integer.parseInt(x), Integer.parseInt(y));
    }

    public void saveHDMLocation(Point location) {
        Preferences node = hdmNode();
        node.put("x", String.valueOf(location.x));
        node.put("y", String.valueOf(location.y));
        PreferenceUtils.flush(node);
    }

    /** The manager's window size, or null when none was saved. */
    public Dimension restoreHDMSize() {
        Preferences node = hdmNode();
        String width = node.get("width", null);
        String height = node.get("height", null);
        // Same rule as for the location: null unless width and height are both stored.
        return width == null || height == null ? null : new Dimension(Integer.parseInt(width), Integer.parseInt(height));
    }

    public void saveHDMSize(Dimension size) {
        Preferences node = hdmNode();
        node.put("width", String.valueOf(size.width));
        node.put("height", String.valueOf(size.height));
        PreferenceUtils.flush(node);
    }

    public String restoreHDMExportDirectory() {
        // The user's home folder when no export folder was chosen.
        return hdmExportNode().get("directory", System.getProperty("user.home"));
    }

    public void saveHDMExportDirectory(String directory) {
        putAndFlush(hdmExportNode(), "directory", directory);
    }

    public String restoreHDMExportDateFormat() {
        // The default pattern has a four-digit year, dots between the date parts and time down to
        // seconds.
        return hdmExportNode().get("dateFormat", "yyyy.MM.dd HH:mm:ss");
    }

    public void saveHDMExportDateFormat(String dateFormat) {
        putAndFlush(hdmExportNode(), "dateFormat", dateFormat);
    }

    public String restoreHDMExportDelimiter() {
        // A comma when no delimiter was chosen.
        return hdmExportNode().get("delimiter", ",");
    }

    public void saveHDMExportDelimiter(String delimiter) {
        putAndFlush(hdmExportNode(), "delimiter", delimiter);
    }

    /** Name of the export format, or null when none was chosen. */
    public String restoreHDMExportFormat() {
        return hdmExportNode().get("format", null);
    }

    public void saveHDMExportFormat(String format) {
        putAndFlush(hdmExportNode(), "format", format);
    }

    /**
     * Most one-key setters use this, so each such change is flushed as soon as it is made.
     */
    private static void putAndFlush(Preferences node, String key, String value) {
        node.put(key, value);
        PreferenceUtils.flush(node);
    }

    // ------------------------------------------------------------ chart periods, time zone, chart options

    private static final String PERIOD_PREFIX = "period_";
    private static final String PLATFORM_TIME_ZONE = "platformTimeZone";
    private static final String STOP_STRATEGY_BY_EXCEPTION = "stopStrategyByException";
    private static final String SOURCE_FILE = "source";
    private static final String BINARY_FILE = "binary";

    @Override
    public List<JForexPeriod> restoreChartPeriods() {
        // Periods are child nodes period_0, period_1, ... of PERIOD_SETTINGS.
        Preferences node = PreferenceUtils.getNode(SettingsNode.PERIOD_SETTINGS);
        List<JForexPeriod> periods = new ArrayList<>();
        // Reading stops at the first missing index: with period_0, period_1 and period_3 stored,
        // only the first two are read.
        for (int i = 0; PreferenceUtils.nodeExists(node, PERIOD_PREFIX + i); i++) {
            JForexPeriod period = JForexPeriodPreferences.restoreJForexPeriod(node.node(PERIOD_PREFIX + i));
            // A child that JForexPeriodPreferences cannot turn into a period is skipped, and the
            // later ones keep their order.
            if (period != null) {
                periods.add(period);
            }
        }
        // With nothing usable stored, the defaults are ticks followed by every other Period
        // constant as time-period aggregation, in declaration order.
        if (periods.isEmpty()) {
            periods.add(new JForexPeriod(DataType.TICKS, Period.TICK));
            for (Period period : Period.values()) {
                if (period != Period.TICK) {
                    periods.add(new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, period));
                }
            }
        }
        return periods;
    }

    @Override
    public void saveChartPeriods(List<JForexPeriod> periods) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.PERIOD_SETTINGS);
        // All old period_ children are removed before writing, so saving a shorter list leaves no
        // stale period_n that restoreChartPeriods would pick up.
        for (String child : PreferenceUtils.getChildrenNames(node)) {
            if (child.startsWith(PERIOD_PREFIX)) {
                PreferenceUtils.removeNode(node.node(child));
            }
        }
        for (int i = 0; i < periods.size(); i++) {
            JForexPeriodPreferences.saveJForexPeriod(node.node(PERIOD_PREFIX + i), periods.get(i));
        }
        PreferenceUtils.flush(node);
        // Listeners are told of the new periods only after they are flushed.
        ChartSettings.firePeriodsChanged(periods);
    }

    @Override
    public JFTimeZone restorePlatformJFTimeZone() {
        // UTC when nothing is stored or the stored name is not a JFTimeZone constant.
        return restoreEnum(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), PLATFORM_TIME_ZONE, JFTimeZone.class, JFTimeZone.UTC);
    }

    @Override
    public void savePlatformJFTimeZone(JFTimeZone timeZone) {
        putAndFlush(PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS), PLATFORM_TIME_ZONE, timeZone.name());
    }

    @Override
    public void save(ChartSettings.Option option, String value) {
        // The key is the option's constant name in CHART_SETTINGS.
        putAndFlush(PreferenceUtils.getNode(SettingsNode.CHART_SETTINGS), option.name(), value);
    }

    @Override
    public boolean getStopStrategyByException() {
        // False when nothing is stored under this key.
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).getBoolean(STOP_STRATEGY_BY_EXCEPTION, false);
    }

    // ------------------------------------------------------------ strategies, plugins, custom indicators

    /** The numeric children of a node in id order. */
    private static List<Integer> ids(Preferences node) {
        List<Integer> ids = new ArrayList<>();
        for (String child : PreferenceUtils.getChildrenNames(node)) {
            // Only all-digit child names count as ids; other children of the node are ignored.
            if (child.matches("\\d+")) {
                ids.add(Integer.valueOf(child));
            }
        }
        // Sorted as integers, so 10 follows 9, where a text sort would put "10" before "9".
        Collections.sort(ids);
        return ids;
    }

    private static File file(Preferences node, String key) {
        String path = node.get(key, null);
        // Null when the key is absent; whether the file exists is not checked here.
        return path == null ? null : new File(path);
    }

    private static void putFile(Preferences node, String key, File file) {
        // A null file removes the key, so file() gives null again.
        if (file == null) {
            node.remove(key);
        } else {
            node.put(key, file.getAbsolutePath());
        }
    }

    @Override
    public List<StrategyNewBean> getStrategyNewBeans(boolean existingFilesOnly) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.STRATEGIES);
        List<StrategyNewBean> beans = new ArrayList<>();
        for (int id : ids(node)) {
            Preferences beanNode = node.node(String.valueOf(id));
            File source = file(beanNode, SOURCE_FILE);
            File binary = file(beanNode, BINARY_FILE);
            // Left out only when both files are missing: a strategy whose source was deleted but
            // whose binary exists is still listed.
            if (existingFilesOnly && (source == null || !source.exists()) && (binary == null || !binary.exists())) {
                continue;
            }
            StrategyWrapper wrapper = new StrategyWrapper();
            wrapper.setSourceFile(source);
            wrapper.setBinaryFile(binary);
            StrategyNewBean bean = new StrategyNewBean(wrapper);
            // The id comes from the node name, so saveStrategyNewBean writes back to the same
            // node.
            bean.setId(id);
            beans.add(bean);
        }
        return beans;
    }

    @Override
    public void saveStrategyNewBean(StrategyNewBean bean) {
        // Only the source and binary keys are written; other keys in this node stay.
        Preferences node = PreferenceUtils.getNode(SettingsNode.STRATEGIES).node(String.valueOf(bean.getId()));
        putFile(node, SOURCE_FILE, bean.getSourceFile());
        putFile(node, BINARY_FILE, bean.getBinaryFile());
        PreferenceUtils.flush(node);
    }

    @Override
    public void removeStrategyNewBean(StrategyNewBean bean) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.STRATEGIES);
        // Checked first so removing an unknown id does not create an empty node through node().
        if (PreferenceUtils.nodeExists(node, String.valueOf(bean.getId()))) {
            PreferenceUtils.removeNode(node.node(String.valueOf(bean.getId())));
        }
    }

    @Override
    public List<CustomIndicatorBean> getCustomIndicatorBeans() {
        Preferences node = PreferenceUtils.getNode(SettingsNode.CUSTOM_INDICATORS);
        List<CustomIndicatorBean> beans = new ArrayList<>();
        for (int id : ids(node)) {
            Preferences beanNode = node.node(String.valueOf(id));
            // Paths are handed over as the stored text; a missing one is null.
            beans.add(new CustomIndicatorBean(id, beanNode.get(SOURCE_FILE, null), beanNode.get(BINARY_FILE, null)));
        }
        return beans;
    }

    @Override
    public void save(CustomIndicatorBean bean) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.CUSTOM_INDICATORS).node(String.valueOf(bean.getId()));
        // Null names remove their keys, so a cleared source or binary does not keep its old path.
        if (bean.getSourceFullFileName() == null) {
            node.remove(SOURCE_FILE);
        } else {
            node.put(SOURCE_FILE, bean.getSourceFullFileName());
        }
        if (bean.getBinaryFullFileName() == null) {
            node.remove(BINARY_FILE);
        } else {
            node.put(BINARY_FILE, bean.getBinaryFullFileName());
        }
        PreferenceUtils.flush(node);
    }

    @Override
    public void removeCustomIndicatorBean(int id) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.CUSTOM_INDICATORS);
        if (PreferenceUtils.nodeExists(node, String.valueOf(id))) {
            PreferenceUtils.removeNode(node.node(String.valueOf(id)));
        }
    }

    // ------------------------------------------------------------ plugins and examples

    private static final String PLUGINS = "Plugins";
    private static final String PLUGIN_CLASS = "pluginClass";
    private static final String EXAMPLE = "example";
    private static final String DELETED_PLUGIN_EXAMPLES = "DeletedPluginExamples";
    private static final String DELETED_STRATEGY_EXAMPLES = "DeletedStrategyExamples";
    private static final String STRATEGY_EXAMPLES_FOLDER = "strategies" + File.separator + "examples";

    /** The plugins the platform brings. */
    private static final List<Class<? extends Plugin>> PLUGIN_EXAMPLE_CLASSES = List.of(
            InstantOrderPlugin.class, OrderGridPlugin.class, OrdersMirrorPlugin.class, OrdersRemovePlugin.class);

    private static Preferences pluginsNode() {
        // Plugins sit under the JFOREX node's Plugins child, one numbered child per id.
        return PreferenceUtils.getNode(SettingsNode.JFOREX).node(PLUGINS);
    }

    @Override
    public void savePluginBean(PluginBean bean) {
        Preferences node = pluginsNode().node(String.valueOf(bean.getId()));
        putFile(node, SOURCE_FILE, bean.getSourceFile());
        putFile(node, BINARY_FILE, bean.getBinaryFile());
        if (bean.getPluginClass() == null) {
            node.remove(PLUGIN_CLASS);
        } else {
            node.put(PLUGIN_CLASS, bean.getPluginClass().getName());
        }
        // The example flag is always written, as "true" or "false".
        node.put(EXAMPLE, String.valueOf(bean.isPluginExample()));
        PreferenceUtils.flush(node);
    }

    @Override
    public void removePluginBean(PluginBean bean) {
        Preferences node = pluginsNode();
        if (PreferenceUtils.nodeExists(node, String.valueOf(bean.getId()))) {
            PreferenceUtils.removeNode(node.node(String.valueOf(bean.getId())));
        }
        // Examples are remembered by name in DeletedPluginExamples, which getPluginExamples checks
        // before offering them.
        if (bean.isPluginExample()) {
            Preferences deleted = PreferenceUtils.getNode(SettingsNode.JFOREX).node(DELETED_PLUGIN_EXAMPLES);
            deleted.put(bean.getName(), "true");
            PreferenceUtils.flush(deleted);
        }
    }

    @Override
    public List<PluginBean> getPluginExamples() {
        Preferences deleted = PreferenceUtils.getNode(SettingsNode.JFOREX).node(DELETED_PLUGIN_EXAMPLES);
        List<PluginBean> examples = new ArrayList<>();
        // One bean per shipped class, in list order, unless its name is marked deleted.
        for (Class<? extends Plugin> pluginClass : PLUGIN_EXAMPLE_CLASSES) {
            PluginBean bean = new PluginBean(pluginClass);
            // Marked names hold "true"; any other text, or no entry, keeps the example.
            if (Boolean.parseBoolean(deleted.get(bean.getName(), "false"))) {
                continue;
            }
            // Set on each offered bean, so removing it later marks its name as deleted.
            bean.setPluginExample(true);
            examples.add(bean);
        }
        return examples;
    }

    @Override
    public void resetPluginExamples() {
        Preferences deleted = PreferenceUtils.getNode(SettingsNode.JFOREX).node(DELETED_PLUGIN_EXAMPLES);
        // Clearing the marks makes all four shipped plugins appear again.
        PreferenceUtils.clearNode(deleted);
        PreferenceUtils.flush(deleted);
    }

    /** The folder the strategy examples are restored to. */
    public static File getStrategyExamplesFolder() {
        return new File(PreferenceUtils.getSettingsFolder(), STRATEGY_EXAMPLES_FOLDER);
    }

    @Override
    public List<StrategyNewBean> getStrategyExamples() {
        Preferences deleted = PreferenceUtils.getNode(SettingsNode.JFOREX).node(DELETED_STRATEGY_EXAMPLES);
        File folder = getStrategyExamplesFolder();
        // Only regular .java and .jfx files count; a missing folder makes listFiles return null.
        File[] files = folder.listFiles(f -> f.isFile() && (f.getName().endsWith(".java") || f.getName().endsWith(".jfx")));
        List<StrategyNewBean> examples = new ArrayList<>();
        if (files == null) {
            return examples;
        }
        // Sorted by path, so the list comes out in the same order on every call.
        Arrays.sort(files);
        for (File file : files) {
            // Deletion marks are keyed by the plain file name, not the full path.
            if (Boolean.parseBoolean(deleted.get(file.getName(), "false"))) {
                continue;
            }
            StrategyWrapper wrapper = new StrategyWrapper();
            // A .java file becomes the source and a .jfx file the binary; these beans get no id
            // here.
            if (file.getName().endsWith(".java")) {
                wrapper.setSourceFile(file);
            } else {
                wrapper.setBinaryFile(file);
            }
            examples.add(new StrategyNewBean(wrapper));
        }
        return examples;
    }

    /** The shipped strategy examples: the list file names the sources beside it. */
    private static final String STRATEGY_EXAMPLES_RESOURCE = "res/strategies/examples/";

    /** The examples folder gets the shipped examples again, as shipped, and none is deleted any more. */
    @Override
    public void resetStrategyExamples() {
        Preferences deleted = PreferenceUtils.getNode(SettingsNode.JFOREX).node(DELETED_STRATEGY_EXAMPLES);
        // The marks are cleared before copying, so no example stays hidden even if copying fails
        // later.
        PreferenceUtils.clearNode(deleted);
        PreferenceUtils.flush(deleted);
        File folder = getStrategyExamplesFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LOGGER.warn("Cannot create folder " + folder);
            return;
        }
        ClassLoader loader = ClientSettingsStorageImpl.class.getClassLoader();
        // ClassLoader resources take paths without a leading slash, unlike the Class-based lookup
        // of the hotkeys resource.
        try (InputStream list = loader.getResourceAsStream(STRATEGY_EXAMPLES_RESOURCE + "examples.txt")) {
            if (list == null) {
                LOGGER.warn("No strategy examples are shipped");
                return;
            }
            // The list holds one file name per line; \R accepts \n, \r\n and \r line ends, blank
            // lines are skipped and names are trimmed.
            for (String name : new String(list.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\\R")) {
                if (name.isBlank()) {
                    continue;
                }
                try (InputStream in = loader.getResourceAsStream(STRATEGY_EXAMPLES_RESOURCE + name.trim())) {
                    if (in == null) {
                        LOGGER.warn("Strategy example " + name + " is missing");
                        continue;
                    }
                    // REPLACE_EXISTING overwrites a file of the same name in the folder, including
                    // one the user edited.
                    java.nio.file.Files.copy(in, new File(folder, name.trim()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            // An I/O error stops the remaining copies; files copied before it stay.
            LOGGER.error("Cannot restore the strategy examples: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------ last used indicators

    private static final String LAST_USED_NAME = "name";
    private static final String LAST_USED_PERIOD = "period";
    private static final String LAST_USED_SIDE = "offerSide";
    private static final String LAST_USED_OPT_PARAMS = "optParams";

    /** Entry_0 (latest) ... as the stored list. */
    private static List<Preferences> lastUsedIndicatorNodes() {
        // Reading stops at the first missing Entry_n, as with the chart periods.
        Preferences node = PreferenceUtils.getNode(SettingsNode.LAST_USED_INDICATORS);
        List<Preferences> nodes = new ArrayList<>();
        for (int i = 0; PreferenceUtils.nodeExists(node, "Entry_" + i); i++) {
            nodes.add(node.node("Entry_" + i));
        }
        return nodes;
    }

    /** The stored entry; only the name when the indicator is no longer registered. */
    private static LastUsedIndicatorBean readLastUsedIndicator(Preferences node) {
        String name = node.get(LAST_USED_NAME, null);
        if (name == null) {
            return null;
        }
        // An indicator that IndicatorsProvider does not know keeps only its name, so it stays in
        // the list without settings.
        IndicatorHolder holder = IndicatorsProvider.getInstance().getIndicatorHolder(name);
        if (holder == null) {
            return new LastUsedIndicatorBean(name);
        }
        IndicatorWrapper wrapper = new IndicatorWrapper(holder, -1);
        // Period and offer side are applied only when they are stored and readable.
        Period period = Period.valueOfToString(node.get(LAST_USED_PERIOD, null));
        if (period != null) {
            wrapper.setPeriod(period);
        }
        OfferSide side = restoreEnum(node, LAST_USED_SIDE, OfferSide.class, null);
        if (side != null) {
            wrapper.setOfferSide(side);
        }
        Object[] optParams = IndicatorPreferences.loadOptParams(node.node(LAST_USED_OPT_PARAMS));
        // Stored parameters are used only when their count matches the indicator's current
        // parameter count; otherwise the wrapper keeps the values it started with.
        // recheckOptParams runs after all are set.
        if (optParams.length == wrapper.getOptParams().length) {
            for (int i = 0; i < optParams.length; i++) {
                wrapper.setOptParam(i, optParams[i]);
            }
            wrapper.recheckOptParams();
        }
        return new LastUsedIndicatorBean(wrapper);
    }

    /** Writes the list back as Entry_0 ... Entry_n, replacing what was stored. */
    private static void writeLastUsedIndicators(List<LastUsedIndicatorBean> beans) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.LAST_USED_INDICATORS);
        // Cleared first, so entries beyond the new list's end vanish; an empty list leaves no
        // entries.
        PreferenceUtils.clearNode(node);
        for (int i = 0; i < beans.size(); i++) {
            LastUsedIndicatorBean bean = beans.get(i);
            Preferences entry = node.node("Entry_" + i);
            entry.put(LAST_USED_NAME, bean.getName());
            // Only non-null parts are written, so a name-only bean stores just its name.
            if (bean.getPeriod() != null) {
                entry.put(LAST_USED_PERIOD, bean.getPeriod().toString());
            }
            if (bean.getOfferSide() != null) {
                entry.put(LAST_USED_SIDE, bean.getOfferSide().name());
            }
            if (bean.getOptParams() != null) {
                IndicatorPreferences.saveOptParams(bean.getOptParams(), entry.node(LAST_USED_OPT_PARAMS));
            }
        }
        PreferenceUtils.flush(node);
    }

    @Override
    public List<LastUsedIndicatorBean> getLastUsedIndicatorNames() {
        List<LastUsedIndicatorBean> beans = new ArrayList<>();
        for (Preferences node : lastUsedIndicatorNodes()) {
            LastUsedIndicatorBean bean = readLastUsedIndicator(node);
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }

    private static final int MAX_LAST_USED_INDICATORS = 10;

    @Override
    public void saveLastUsedIndicator(LastUsedIndicatorBean bean) {
        // The list is read back first, so unregistered indicators come back name-only and are
        // written that way.
        List<LastUsedIndicatorBean> beans = getLastUsedIndicatorNames();
        // Matching is by name: with [A, B, C] stored and B saved, the result is [B, A, C] with B's
        // new settings.
        beans.removeIf(stored -> stored.getName().equals(bean.getName()));
        beans.add(0, bean);
        // When the list grows to eleven, the last (oldest) entry is dropped.
        while (beans.size() > MAX_LAST_USED_INDICATORS) {
            beans.remove(beans.size() - 1);
        }
        writeLastUsedIndicators(beans);
    }

    @Override
    public LastUsedIndicatorBean getLastUsedIndicatorByName(String indicatorName) {
        // Reads and rebuilds the whole list on every call.
        for (LastUsedIndicatorBean bean : getLastUsedIndicatorNames()) {
            if (bean.getName().equals(indicatorName)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void removeLastUsedIndicatorName(LastUsedIndicatorBean bean) {
        removeLastUsedIndicatorByName(bean.getName());
    }

    @Override
    public void removeLastUsedIndicatorByName(String indicatorName) {
        List<LastUsedIndicatorBean> beans = getLastUsedIndicatorNames();
        // Storage is rewritten only when something was removed.
        if (beans.removeIf(bean -> bean.getName().equals(indicatorName))) {
            writeLastUsedIndicators(beans);
        }
    }

    @Override
    public void clearAllLastUsedIndicatorNames() {
        // Writing an empty list clears the node.
        writeLastUsedIndicators(new ArrayList<>());
    }

    // ------------------------------------------------------------ news, alerts, tester

    @Override
    public MarketNewsBean getMarketNewsBean() {
        Preferences node = PreferenceUtils.getNode(SettingsNode.MARKET_NEWS);
        // A stored time frame marks saved settings; without it the defaults are returned even if a
        // date or keywords are stored.
        String timeFrame = node.get(SettingsNode.TIME_FRAME.getTagTitle(), null);
        if (timeFrame == null) {
            return MarketNewsBean.createDefaultValues();
        }
        return new MarketNewsBean(node.get(SettingsNode.FROM_DATE.getTagTitle(), ""),
                node.get(SettingsNode.KEYWORDS.getTagTitle(), ""), timeFrame);
    }

    @Override
    public void saveMarketNewsBean(MarketNewsBean bean) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.MARKET_NEWS);
        // Null dates and keywords are stored as empty text.
        node.put(SettingsNode.FROM_DATE.getTagTitle(), bean.getFromDate() == null ? "" : bean.getFromDate());
        node.put(SettingsNode.KEYWORDS.getTagTitle(), bean.getKeywords() == null ? "" : bean.getKeywords());
        // A null time frame is not stored, so a bean saved without one into an empty node reads
        // back as the defaults.
        if (bean.getTimeFrame() != null) {
            node.put(SettingsNode.TIME_FRAME.getTagTitle(), bean.getTimeFrame());
        }
        PreferenceUtils.flush(node);
    }

    private static final String ALERT_LIST = "List";

    private static Preferences alertsNode() {
        // Alerts are children of JFOREX_ALERTS/List, one per alert id.
        return PreferenceUtils.getNode(SettingsNode.JFOREX_ALERTS).node(ALERT_LIST);
    }

    @Override
    public List<Alert> restoreAllAlerts() {
        Preferences node = alertsNode();
        List<Alert> alerts = new ArrayList<>();
        // The order is that of the child names as the node returns them; no sort is applied.
        for (String id : PreferenceUtils.getChildrenNames(node)) {
            Preferences alertNode = node.node(id);
            String instrumentName = alertNode.get("instrument", null);
            Instrument instrument = instrumentName == null ? null : Instrument.fromString(instrumentName);
            String price = alertNode.get("price", null);
            BigDecimal priceValue = null;
            try {
                // A damaged price is logged and becomes null; the alert is still kept.
                priceValue = price == null ? null : new BigDecimal(price);
            } catch (NumberFormatException e) {
                LOGGER.warn("Alert " + id + ": damaged price " + price);
            }
            // Missing fields fall back to BID, CROSSING, ACTIVE, a null comment and -1 for the
            // chart id, indicator ids and output indexes.
            Alert alert = new Alert(id, instrument,
                    restoreEnum(alertNode, "offerSide", OfferSide.class, OfferSide.BID),
                    restoreEnum(alertNode, "condition", Condition.class, Condition.CROSSING),
                    priceValue,
                    restoreEnum(alertNode, "status", AlertStatus.class, AlertStatus.ACTIVE),
                    alertNode.get("comment", null),
                    alertNode.getInt("chartId", -1),
                    alertNode.getInt("firstIndicatorId", -1),
                    alertNode.getInt("firstOutputIndex", -1),
                    alertNode.getInt("secondIndicatorId", -1),
                    alertNode.getInt("secondOutputIndex", -1));
            // An alert needs an instrument or a chart id of 0 or more; one with neither is
            // dropped.
            if (instrument == null && alert.getChartId() < 0) {
                LOGGER.warn("Alert " + id + " has neither instrument nor chart, left out");
                continue;
            }
            alerts.add(alert);
        }
        return alerts;
    }

    @Override
    public void saveAlert(Alert alert) {
        Preferences node = alertsNode().node(alert.getId());
        // Cleared first so fields that are now null, such as a removed comment, do not keep their
        // old values.
        PreferenceUtils.clear(node);
        if (alert.getInstrument() != null) {
            node.put("instrument", alert.getInstrument().toString());
        }
        if (alert.getOfferSide() != null) {
            node.put("offerSide", alert.getOfferSide().name());
        }
        node.put("condition", alert.getCondition().name());
        if (alert.getPrice() != null) {
            // toPlainString avoids exponent text, so 1.2E+3 is stored as "1200".
            node.put("price", alert.getPrice().toPlainString());
        }
        node.put("status", alert.getStatus().name());
        if (alert.getComment() != null) {
            node.put("comment", alert.getComment());
        }
        // The ids and indexes are always written, -1 included, so restoreAllAlerts reads them back
        // unchanged.
        node.put("chartId", String.valueOf(alert.getChartId()));
        node.put("firstIndicatorId", String.valueOf(alert.getFirstIndicatorId()));
        node.put("firstOutputIndex", String.valueOf(alert.getFirstOutputIndex()));
        node.put("secondIndicatorId", String.valueOf(alert.getSecondIndicatorId()));
        node.put("secondOutputIndex", String.valueOf(alert.getSecondOutputIndex()));
        PreferenceUtils.flush(node);
    }

    @Override
    public void removeAlert(Alert alert) {
        Preferences node = alertsNode();
        if (PreferenceUtils.nodeExists(node, alert.getId())) {
            PreferenceUtils.removeNode(node.node(alert.getId()));
            // The parent is flushed because the removal changes its children.
            PreferenceUtils.flush(node);
        }
    }

    @Override
    public TesterSettingsBean getStrategyTestBean(int panelId) {
        // Delegated to TesterPreferences by panel id.
        return TesterPreferences.getStrategyTestBean(panelId);
    }

    // ------------------------------------------------------------ charts

    private final ChartBeanPreferences chartBeanPreferences = new ChartBeanPreferences(new ThemePreferences());
    /**
     * Declared before indicatorPreferences, which is built on it; field initializers run from top
     * to bottom.
     */
    private final DrawingsPreferences drawingsPreferences = new DrawingsPreferences(new ChartDrawingsFactory());
    /**
     * Gets the same drawings handler that the chart methods below use.
     */
    private final IndicatorPreferences indicatorPreferences = new IndicatorPreferences(drawingsPreferences);

    @Override
    public ChartBean getChartBean(int chartId) {
        Preferences chartsNode = MainPreferenceNodes.getChartsNode();
        // Checked first, so an unknown id creates no empty node and gives null.
        if (!PreferenceUtils.nodeExists(chartsNode, String.valueOf(chartId))) {
            return null;
        }
        ChartBean chartBean = chartBeanPreferences.loadChartBean(chartsNode.node(String.valueOf(chartId)));
        if (chartBean != null) {
            // The id is set from the requested chart id.
            chartBean.setId(chartId);
        }
        return chartBean;
    }

    @Override
    public List<IndicatorWrapper> getIndicatorWrappers(int chartId) {
        Preferences chartsNode = MainPreferenceNodes.getChartsNode();
        if (!PreferenceUtils.nodeExists(chartsNode, String.valueOf(chartId))) {
            return new ArrayList<>();
        }
        // Indicators are read from the same chart node and given the chart id.
        return indicatorPreferences.loadIndicatorWrappers(chartsNode.node(String.valueOf(chartId)), chartId);
    }

    @Override
    public List<IChartObject> getDrawingsFor(int chartId) {
        // Looks drawings up by chart id, unlike the node-based lookup used for the default
        // template.
        return drawingsPreferences.getDrawingsFor(Integer.valueOf(chartId));
    }

    @Override
    public ChartBean getDefaultChartBean() {
        Preferences node = PreferenceUtils.getNode(SettingsNode.DEFAULT_CHART_TEMPLATE);
        // When the template node holds no chart, null is returned and no indicators or drawings
        // are read.
        ChartBean chartBean = chartBeanPreferences.loadChartBean(node);
        if (chartBean == null) {
            return null;
        }
        // Indicators and drawings are kept in the template node itself, beside the chart settings.
        chartBean.setIndicatorWrappers(indicatorPreferences.loadIndicatorWrappers(node, chartBean.getId()));
        chartBean.setChartObjects(drawingsPreferences.getDrawingsFor(node));
        return chartBean;
    }

    @Override
    public void saveDefaultChartBean(ChartBean chartBean) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.DEFAULT_CHART_TEMPLATE);
        // Cleared first so indicators and drawings of the old template do not remain.
        PreferenceUtils.clearNode(node);
        chartBeanPreferences.saveChartBean(chartBean, node);
        if (chartBean.getIndicatorWrappers() != null) {
            List<IndicatorBean> indicators = new ArrayList<>();
            for (IndicatorWrapper wrapper : chartBean.getIndicatorWrappers()) {
                // Each wrapper becomes an IndicatorBean that carries the wrapper's own drawings,
                // so drawings attached to indicators are saved with them.
                IndicatorBean indicatorBean = new IndicatorBean(wrapper);
                indicatorBean.setChartObjects(wrapper.getChartObjects());
                indicators.add(indicatorBean);
            }
            indicatorPreferences.saveIndicatorBeans(indicators, node);
        }
        // Chart drawings are saved whether or not there are indicators; the one flush at the end
        // covers everything written.
        drawingsPreferences.saveChartObjects(chartBean.getChartObjects(), node);
        PreferenceUtils.flush(node);
    }

    @Override
    public void resetDefaultChartBean() {
        Preferences node = PreferenceUtils.getNode(SettingsNode.DEFAULT_CHART_TEMPLATE);
        // Clearing and flushing leaves an empty template node for getDefaultChartBean to read.
        PreferenceUtils.clearNode(node);
        PreferenceUtils.flush(node);
    }

    @Override
    public LastUsedChartBean getLastUsedChartBean() {
        // Read from the LAST_USED_CHARTS_SETTINGS node by ChartBeanPreferences.
        return chartBeanPreferences.loadLastUsedChartBean(PreferenceUtils.getNode(SettingsNode.LAST_USED_CHARTS_SETTINGS));
    }

    @Override
    public void saveLastUsedChartBean(LastUsedChartBean bean) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.LAST_USED_CHARTS_SETTINGS);
        // Written by ChartBeanPreferences, then flushed here.
        chartBeanPreferences.saveLastUsedChartBean(bean, node);
        PreferenceUtils.flush(node);
    }
}
