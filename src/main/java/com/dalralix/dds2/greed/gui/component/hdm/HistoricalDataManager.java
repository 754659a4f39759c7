/*
 * Shows a Swing frame where the user picks instruments from a table, chooses a time range and a
 * period, and exports their history to disk. The table is narrowed by group, country and search
 * text. Controls send action commands to actionPerformed, which hands each one to a handler. On
 * download, startExport turns the selection into ExportDataParameters through
 * createExportParametersFromSelection and createFeedDescriptorFromSelection, then runs an
 * ExportJob whose progress and state events drive the progress bar; currentExportJobRef holds that
 * job and gates the download button. Window size, location and export options are restored from
 * and saved to settingsStorage, while normalSize and normalLocation feed full-screen toggling. The
 * constructor registers hotkey and time zone listeners, getCmbPeriod registers a period listener,
 * and dispose removes all three.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.api.feed.util.TicksFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.wrapper.TimeInterval;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.export.historicaldata.ExportDataParameters;
import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;
import com.dalralix.dds2.greed.gui.component.InstrumentGroupItem;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.dialog.CustomTimeRangeDialog;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenPanelAnimator;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.gui.settings.ISettingsChangedListener;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.CustomComponentInputMap;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.border.IconBorder;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.progressbar.SimpleProgressBar;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.textfield.CleanableTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFrame;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.swing.UIContext;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java component to select instruments and write history to the disc.
 */
public class HistoricalDataManager extends JLocalizableFrame implements ComponentListener, ActionListener,
                                                                                IFullScreenable, IHotkeySettingsListener {

    private static final long serialVersionUID = -5538504311445134237L;
    private static final Logger LOGGER = LoggerFactory.getLogger(HistoricalDataManager.class);

    /**
     * Commands carried by the frame's own combos and buttons; actionPerformed switches on these
     * strings, so a control reaches its handler only through the matching constant.
     */
    private static final String ACTION_INSTRUMENT_GROUP_CHANGED = "instrument_group_changed";
    private static final String ACTION_TIME_INTERVAL_CHANGED = "time_interval_changed";
    private static final String ACTION_PERIOD_SETTINGS_INVOKED = "period_settings_invoked";

    private static final String ACTION_BUTTON_DOWNLOAD = "action_button_download";
    private static final String ACTION_BUTTON_CANCEL = "action_button_cancel";
    private static final String ACTION_BUTTON_SETTINGS = "action_button_settings";
    private static final String ACTION_BUTTON_VIEW_FOLDER = "action_button_view_folder";
    private static final String ACTION_PERIOD_CHANGED = "action_period_changed";

    /**
     * Package-visible commands, so other classes of this package can send them into
     * actionPerformed to toggle the download button and to mark an export's start and end;
     * startExport also fires the last two itself.
     */
    static final String ACTION_ENABLE_START_BUTTON = "action_enable_start_button";
    static final String ACTION_DISABLE_START_BUTTON = "action_disable_start_button";
    static final String ACTION_EXPORT_STARTED = "export_started";
    static final String ACTION_EXPORT_FINISHED = "export_finixhed";
    /**
     * Joined with an instrument's country code to form the localization key of a country entry;
     * the country renderer lowercases the whole key before lookup, so a code "AB" is looked up as
     * instrument.country.ab.
     */
    public static final String INSTRUMENT_COUNTRY_KEY_PREFIX = "instrument.country.";

    /**
     * Backs the persisted window location, size and visibility and the export options; read in
     * setInitSize, display and restoreExportSettingsResult and written in saveBeforeClosing.
     */
    private final ClientSettingsStorageImpl settingsStorage;

    /**
     * Last known frame size: seeded from the constructor, replaced by a stored size in setInitSize
     * and by every resize, and saved on closing.
     */
    private int width;
    private int height;
    /**
     * Boxed so that null means no location is known yet; set from storage or by a move while
     * visible, and saveBeforeClosing and display use them only when both are set.
     */
    private Integer locationX;
    private Integer locationY;

    private JLocalizableLabel lblInstrumentType;
    private JLocalizableLabel lblTimeRange;
    private JLocalizableLabel lblPeriod;
    private CommonButton btnDownload;
    private CommonButton btnCancel;
    private CommonButton btnSettings;
    private CommonButton btnViewFolder;
    private CommonComboBox<InstrumentGroupItem> cmbInstrumentType;
    private CommonComboBox<TimeIntervalParameter> cmbTimeRange;
    private CommonComboBox<JForexPeriod> cmbPeriod;
    private CommonLabel lblPercent;
    private CommonToolbarButton btnPeriodSettings;
    private CleanableTextField quickSearchFilterField;
    private SimpleProgressBar progressBar;
    private CommonPanel contentPane;
    private CommonComboBox<CountryItem> cmbCountries;

    /**
     * Last time-range entry the user committed to; the custom range dialog falls back to it when
     * it is cancelled on an entry that has no range yet.
     */
    private final AtomicReference<TimeIntervalParameter> lastSelectedTimeRangeValue;

    /**
     * Created in buildTable; filter dereferences the table, so no event that reaches filter may
     * arrive before buildGui has built it.
     */
    private InstrumentTable table;
    private InstrumentTableModel model;

    /**
     * Holds the running export job, or null when none runs; set before the job executes and
     * cleared when it reports DONE, and rowsSelected enables downloading only while it is null.
     */
    private final AtomicReference<ExportJob> currentExportJobRef;
    /**
     * Period to fall back to when the trailing null entry of the period combo is picked.
     */
    private JForexPeriod lastSelectedPeriod;

    /**
     * Non-null exactly while the frame is in full screen; it holds the bounds to return to, and
     * isFullScreened reads it.
     */
    private Rectangle nonFullScreenBounds = null;
    private FullScreenPanelAnimator fullScreenPanelAnimator;

    /**
     * Size of the window in its not maximized state; used to restore the bounds when leaving
     * full screen while the window is maximized.
     */
    private Dimension normalSize = GuiUtils.getMaximumDimension();
    /**
     * Location of the window in its not maximized state; used to restore the bounds when leaving
     * full screen while the window is maximized.
     */
    private Point normalLocation = new Point(0, 0);

    /**
     * True while the time range popup list is open; the renderer then keeps the custom entry's
     * default text instead of its date range.
     */
    private boolean popupMenuVisible = false;

    /**
     * Export options shared with ExportSettingsDialog, which receives this same object; fields
     * left null fall back to defaults when parameters are built.
     */
    private final ExportSettingsResult exportSettingsResult = new ExportSettingsResult();

    /**
     * Rebuilds the period list whenever chart period settings change; subscribed once when the
     * period combo is created and removed in dispose.
     */
    private final ISettingsChangedListener periodChangeListener = new ISettingsChangedListener() {
        @Override
        public void settingsChanged(Object settings) {
            fillWithJForexPeriods(getCmbPeriod());
            cmbPeriod.revalidate();
            cmbPeriod.repaint();
        }
    };

    /**
     * Zone the custom time ranges are currently expressed in; null until the first time zone
     * event, which only records it.
     */
    private JFTimeZone currentTimeZone;
    /**
     * Kept so that dispose can unregister the same instance the constructor registered.
     */
    private final ITimeZoneListener timeZoneListener;

    public HistoricalDataManager(ClientSettingsStorageImpl settingsStorage, int width, int height) {
        setTitle("tab.historical.data.manager");
        this.width = width;
        this.height = height;
        this.settingsStorage = settingsStorage;

        // Both references must exist before buildGui, since building the time range combo stores
        // its initial selection in lastSelectedTimeRangeValue.
        currentExportJobRef = new AtomicReference<>();

        lastSelectedTimeRangeValue = new AtomicReference<>();

        // remember size
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Persists location and size when the user asks to close the window.
                saveBeforeClosing();
            }
        });
        // Registers this frame's own resize and move handlers, which keep width, height, locationX
        // and locationY current.
        addComponentListener(this);
        // Restores the stored location and size before the contents are built.
        setInitSize();

        // Order matters: createFullScreenComponents must run before hotkeySettingsChanged below,
        // because that call updates the full screen animator's label.
        buildGui();
        createFullScreenComponents();
        decorate();
        FullScreenActionProvider.provideFullScreenAction().registerForFullScreenEvents(this);

        if (!UIContext.getOperatingSystemType().equals(UIContext.OsType.WINDOWS)) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            screenSize.setSize(screenSize.getWidth(), screenSize.getHeight() - 20);
        }

        // A click on the frame itself pulls keyboard focus back to the window.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                HistoricalDataManager.this.requestFocus();
            }
        });

        // Subscribes to hotkey changes and copies the window-level actions into the root pane's
        // action map. It then installs the current key bindings through the same handler used for
        // later changes.
        GreedContext.getHotkeySettingsManager().addListener(this);
        final Map<KeyStroke, String> inputCustomMap = GreedContext.getHotkeySettingsManager().getInputMap(getHotkeyPerformerType());
        final Map<String, Action> actionCustomMap = GreedContext.getHotkeySettingsManager().getActionMap(getHotkeyPerformerType());
        ActionMap actionMap = this.getRootPane().getActionMap();
        actionCustomMap.forEach((key, action) -> {
            actionMap.put(key, action);
        });
        hotkeySettingsChanged(inputCustomMap);

        // Loads saved export options after the GUI exists, so the first export and the settings
        // dialog both start from them.
        restoreExportSettingsResult();

        // The listener's first event only records the zone; later events convert the custom
        // ranges.
        this.timeZoneListener = initTimeZoneListener();
        PlatformTimeZoneManager.add(timeZoneListener);
    }

    /**
     * Copies the stored directory, date format and delimiter as they are, possibly null. The
     * format is stored as an ExportFormat constant name and converted with valueOf, which throws
     * IllegalArgumentException for a name that matches no constant. A null leaves the format
     * unset, so exports default to CSV.
     */
    private void restoreExportSettingsResult() {
        exportSettingsResult.setExportDirectory(settingsStorage.restoreHDMExportDirectory());
        exportSettingsResult.setDateFormat(settingsStorage.restoreHDMExportDateFormat());
        exportSettingsResult.setDelimiter(settingsStorage.restoreHDMExportDelimiter());
        String formatTextValue = settingsStorage.restoreHDMExportFormat();
        if (formatTextValue != null) {
            exportSettingsResult.setExportFormat(ExportFormat.valueOf(settingsStorage.restoreHDMExportFormat()));
        }
    }

    /**
     * Drops the period, hotkey and time zone subscriptions. toggleFullScreen calls super.dispose
     * directly so these subscriptions survive its dispose and show cycle.
     */
    @Override
    public void dispose() {
        ChartSettings.unsubscribePeriodChangeListener(periodChangeListener);
        GreedContext.getHotkeySettingsManager().removeListener(this);
        PlatformTimeZoneManager.remove(timeZoneListener);
        super.dispose();
    }

    /**
     * Keeps normalSize and normalLocation equal to the last non-maximized bounds, which
     * toggleFullScreen uses when leaving full screen from a maximized window. It also publishes
     * whether the manager is open through the custom settings manager.
     */
    protected void decorate() {

        addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent e) {

                // On the change into fully maximized state, return before recording, so the stored
                // values stay the pre-maximize bounds. With MAXIMIZED_BOTH being 6, old state 0 to
                // new state 6 returns here, while 6 to 0 falls through and records the restored
                // size.
                if ((e.getNewState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) == (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)
                    && (e.getOldState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) != (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) {
                    return;
                }

                // Size is recorded even when the location cannot be read below.
                setNormalSize(getSize());

                // getLocationOnScreen throws IllegalComponentStateException when the component is
                // not showing, hence this guard.
                if (!isShowing() || !isDisplayable()) {
                    return;
                }

                // A location read while iconified is not the normal location, so it is not stored.
                if (getExtendedState() == Frame.ICONIFIED) {
                    return;
                }

                setNormalLocation(getLocationOnScreen());
            }

        });

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                // Resizes and moves made while maximized do not overwrite the normal bounds;
                // otherwise the same record steps as the state listener follow.
                if ((getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) == (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) {
                    return;
                }

                setNormalSize(getSize());

                if (!isShowing() || !isDisplayable()) {
                    return;
                }

                if (getExtendedState() == Frame.ICONIFIED) {
                    return;
                }

                setNormalLocation(getLocationOnScreen());
            }

            public void componentMoved(ComponentEvent e) {
                if ((getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) == (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ))
                    return;

                setNormalSize(getSize());

                if (!isShowing() || !isDisplayable())
                    return;

                if (getExtendedState() == Frame.ICONIFIED)
                    return;

                setNormalLocation(getLocationOnScreen());
            }
        });

        // windowClosing covers a close request and windowClosed covers a dispose, so either path
        // publishes false.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                GreedContext.getCustomSettingsManager().fireValueChanged(
                    ICustomSettingsManager.HISTORICAL_DATA_MANAGER_CREATED, true);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                GreedContext.getCustomSettingsManager().fireValueChanged(
                    ICustomSettingsManager.HISTORICAL_DATA_MANAGER_CREATED, false);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                GreedContext.getCustomSettingsManager().fireValueChanged(
                    ICustomSettingsManager.HISTORICAL_DATA_MANAGER_CREATED, false);
            }
        });
    }

    public Dimension getNormalSize() { return normalSize; }

    public void setNormalSize(Dimension normalSize) { this.normalSize = normalSize; }

    public Point getNormalLocation() { return normalLocation; }

    public void setNormalLocation(Point normalLocation) { this.normalLocation = normalLocation; }

    /**
     * Lays out one GridBagLayout with a label row, a selector row, the instrument table, the
     * percent label, the progress bar and a button row. Each getter builds its component on first
     * call, so most components and their listeners come into being here.
     */
    private void buildGui() {
        contentPane = new CommonPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;

        // gridy++ on the last add of a row moves later adds to the next row; the first argument of
        // each add is the column.
        int gridy = 0;

        // Labels sit above columns 0, 3 and 4 only; the countries combo and the search field in
        // columns 1 and 2 have none.
        GridBagLayoutHelper.add(0, gridy, 0, 0, 1, 1, 18,
            15, 5, 0, gbc, contentPane, getLblInstrumentType());
        GridBagLayoutHelper.add(3, gridy, 0, 0, 1, 1, 0,
            15, 5, 0, gbc, contentPane, getLblTimeRange());
        GridBagLayoutHelper.add(4, gridy++, 0, 0, 1, 1, 0,
            15, 5, 0, gbc, contentPane, getLblPeriod());

        GridBagLayoutHelper.add(0, gridy, 0, 0, 1, 1, 18,
            0, 5, 0, gbc, contentPane, getCmbInstrumentType());
        GridBagLayoutHelper.add(1, gridy, 0, 0, 1, 1, 0,
            0, 5, 0, gbc, contentPane, getCmbCountries());
        GridBagLayoutHelper.add(2, gridy, 0, 0, 1, 1, 0,
            0, 5, 0, gbc, contentPane, getQuickSearchFilterField());
        GridBagLayoutHelper.add(3, gridy, 0, 0, 1, 1, 0,
            0, 5, 0, gbc, contentPane, getCmbTimeRange());
        GridBagLayoutHelper.add(4, gridy, 0, 0, 1, 1, 0,
            0, 5, 0, gbc, contentPane, getCmbPeriod());
        GridBagLayoutHelper.add(5, gridy++, 1, 0, 0, 1, 0,
            0, 5, 0, gbc, contentPane, getPeriodSettingsButton());


        // buildTable reads the instrument group combo, already built in the row above, and must
        // run before the scroll pane wraps the table.
        buildTable();
        CommonScrollPane scrollPane = new CommonScrollPane(table,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // gbc is reused for every add, so fill and anchor are set for one component and reset
        // right after it.
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(0, gridy++, 1, 1, 0, 1, 18, 10,
            18, 10, gbc, contentPane, scrollPane);
        gbc.fill = GridBagConstraints.NONE;

        gbc.anchor = GridBagConstraints.EAST;
        GridBagLayoutHelper.add(0, gridy++, 1, 0, 0, 1, 18, 0,
            18, 0, gbc, contentPane, getLblPercent());
        gbc.anchor = GridBagConstraints.WEST;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, gridy++, 1, 0, 0, 1, 18, 0,
            18, 10, gbc, contentPane, getProgressBar());
        gbc.fill = GridBagConstraints.NONE;

        // Download and cancel form one group and settings and view folder another, 100 pixels
        // apart.
        Box horBox = Box.createHorizontalBox();
        horBox.add(getBtnDownload());
        horBox.add(Box.createHorizontalStrut(4));
        horBox.add(getBtnCancel());
        horBox.add(Box.createHorizontalStrut(100));
        horBox.add(getBtnSettings());
        horBox.add(Box.createHorizontalStrut(4));
        horBox.add(getBtnViewFolder());

        gbc.anchor = GridBagConstraints.CENTER;
        GridBagLayoutHelper.add(0, gridy++, 1, 0, 0, 1, 18, 0,
            18, 15, gbc, contentPane, horBox);

        this.setContentPane(contentPane);
    }

    /**
     * Creates the model for the group currently selected in the group combo and installs a row
     * sorter. filter needs that sorter: it does nothing when the table has none.
     */
    private void buildTable() {
        model = new InstrumentTableModel(this);
        // DefaultComboBoxModel selects the first element of a non-empty vector, so the first
        // sorted group is the starting group; this needs at least one group.
        model.setCurrentInstrumentGroup(((InstrumentGroupItem) getCmbInstrumentType().getSelectedItem()).getGroup());

        table = new InstrumentTable(model);
        table.setRowSorter(new CommonTableRowSorter(model));
    }

    /**
     * Maps each supported instrument name to its group, skipping names Instrument.fromString does
     * not resolve and instruments without a group. Duplicates are dropped through contains, i.e.
     * InstrumentGroupItem.equals, so two instruments of one group give a single item, and the
     * result is sorted in the items' natural order. The countries combo calls this too and builds
     * its own list.
     */
    private Vector<InstrumentGroupItem> getInstrumentGroupItems() {
        Vector<InstrumentGroupItem> elements = new Vector<>();
        List<String> instrumentNameList = new ArrayList<>(GreedContext.getSupportedInstrument());
        for (String instrumentName : instrumentNameList) {
            Instrument instrument = Instrument.fromString(instrumentName);
            if (instrument != null) {
                IInstrumentGroup group = instrument.getGroup();
                if (group != null) {
                    InstrumentGroupItem groupItem = new InstrumentGroupItem(group);
                    if (!elements.contains(groupItem)) {
                        elements.add(groupItem);
                    }
                }
            }
        }
        Collections.sort(elements);

        return elements;
    }

    /**
     * Brings the frame up. If it is already showing, it is only de-iconified and its visibility
     * re-applied. Otherwise it is packed, sized to the remembered width and height, placed at the
     * remembered location or centred on the client window, and shown.
     */
    public void display(boolean firstRun) {
        if (isShowing()) {
            int state = getExtendedState();
            // XOR clears only the ICONIFIED bit because that bit is known to be set: with
            // ICONIFIED 1 and MAXIMIZED_BOTH 6, state 7 becomes 6 and the window comes back
            // maximized.
            if ((state & Frame.ICONIFIED) != 0) {
                setExtendedState(state ^ Frame.ICONIFIED);
            }
            // Only the first run consults the stored visibility: firstRun true with a stored false
            // keeps the frame hidden, while any later call shows it.
            setVisible(firstRun && settingsStorage.restoreHDMVisibility() || !firstRun);
            return;
        }

        // pack makes the frame displayable and lays it out; setSize then replaces the packed size
        // with the remembered one.
        pack();
        setSize(width, height);
        if (locationX != null && locationY != null) {
            setLocation(locationX, locationY);
        } else {
            // Without a full stored location the frame is centred on the main client window.
            setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        }

        setVisible(firstRun && settingsStorage.restoreHDMVisibility() || !firstRun);
        // De-iconifies after showing, the same way as the branch above.
        int state = getExtendedState();
        if ((state & Frame.ICONIFIED) != 0) {
            setExtendedState(state ^ Frame.ICONIFIED);
        }
    }

    /**
     * Writes the location only when both coordinates are known, and always writes the size, which
     * at worst holds its constructor values.
     */
    public void saveBeforeClosing() {
        if (locationX != null && locationY != null) {
            settingsStorage.saveHDMLocation(new Point(locationX, locationY));
        }
        settingsStorage.saveHDMSize(new Dimension(width, height));
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
        // Tracks the actual size, including maximized or full-screen sizes; these are what
        // saveBeforeClosing persists.
        width = getWidth();
        height = getHeight();
    }

    @Override
    public void componentMoved(ComponentEvent componentEvent) {
        // Hidden frames are skipped because getLocationOnScreen needs a showing component.
        if (isVisible()) {
            locationX = getLocationOnScreen().x;
            locationY = getLocationOnScreen().y;
        }
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) {
    }

    /**
     * Enforces the 790 by 500 minimum on the frame and, dimension by dimension, on a stored size:
     * a stored 600 by 700 becomes 790 by 700. A stored location is applied and copied into
     * locationX and locationY. Without a stored size the frame is packed, and width and height
     * keep the constructor values.
     */
    public void setInitSize() {
        Dimension minimumSize = new Dimension(790, 500);
        setMinimumSize(minimumSize);

        Point p = settingsStorage.restoreHDMLocation();
        if (p != null) {
            locationX = p.x;
            locationY = p.y;
            setLocation(p);
        }

        Dimension d = settingsStorage.restoreHDMSize();
        if (d != null) {
            if (d.width < minimumSize.width) {
                d.width = minimumSize.width;
            }

            if (d.height < minimumSize.height) {
                d.height = minimumSize.height;
            }

            width = d.width;
            height = d.height;
            setSize(d);
        } else {
            pack();
        }
    }

    /**
     * Routes each command to its handler; unknown commands fall through silently. A switch on a
     * String throws NullPointerException for a null command, so every source must set one. The
     * countries combo also sends ACTION_INSTRUMENT_GROUP_CHANGED, so a country change refilters
     * through changeInstrumentSet.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        switch (actionCommand) {
            case ACTION_INSTRUMENT_GROUP_CHANGED:
                changeInstrumentSet(e.getSource());
                break;
            case ACTION_TIME_INTERVAL_CHANGED:
                timeIntervalChanged(e.getSource());
                break;
            case ACTION_PERIOD_SETTINGS_INVOKED:
                showPeriodSettings();
                break;

            case ACTION_BUTTON_DOWNLOAD:
                startExport();
                break;
            case ACTION_BUTTON_CANCEL:
                cancelExport();
                break;
            case ACTION_BUTTON_SETTINGS:
                showSettings();
                break;
            case ACTION_BUTTON_VIEW_FOLDER:
                viewFolder();
                break;

            case ACTION_ENABLE_START_BUTTON:
                rowsSelected(true);
                break;
            case ACTION_DISABLE_START_BUTTON:
                rowsSelected(false);
                break;

            case ACTION_EXPORT_STARTED:
                exportStarted();
                break;
            case ACTION_EXPORT_FINISHED:
                exportFinished();
                break;
            case ACTION_PERIOD_CHANGED:
                periodChanged();
                break;
        }
    }

    private void periodChanged() {
        // The count check skips events fired while fillWithJForexPeriods empties the combo.
        if (getCmbPeriod().getItemCount() > 0) {
            Object item = getCmbPeriod().getSelectedItem();
            // A null item is the trailing add-more entry. It opens the period preferences and
            // reselects the previous period, which re-enters this method with a non-null item.
            if (item == null) {
                showPeriodPreferences("custom.period.selection");
                getCmbPeriod().setSelectedItem(lastSelectedPeriod);
            } else {
                lastSelectedPeriod = ((JForexPeriod) item);
                // The ask and bid choice is allowed unless the entry is tick data with period
                // TICK. Since fillWithJForexPeriods sets TICK on every tick-data entry, picking
                // tick data disables it and any bar type enables it.
                model.setAllowAskBid(!DataType.TICKS.equals(((JForexPeriod) item).getDataType())
                                     || !Period.TICK.equals(((JForexPeriod) item).getPeriod()));
            }

        }
    }

    /**
     * Does nothing while the frame is hidden. Otherwise, on a later event-thread turn, it opens
     * the settings frame over this window on the period panel and selects the sub-tab named by the
     * key; the keys used here are custom.period.selection and custom.calculation.settings.
     */
    private void showPeriodPreferences(final String tabLocalizationKey) {
        if (isVisible()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    SettingsTabbedFrame stf = SettingsTabbedFrame.getInstance();
                    stf.display(HistoricalDataManager.this);
                    stf.setSelected(SettingsTabbedFrame.PreferencesTab.PERIOD_PANEL);
                    stf.setSelectedPeriodSettingsSubTab(tabLocalizationKey);
                }
            });
        }
    }

    /**
     * Lets the model fire its row-selection action again, then disables cancel on a later
     * event-thread turn. This runs from the job's DONE handler before currentExportJobRef is
     * cleared, so a deferred rowsSelected check queued from here sees the cleared reference.
     */
    private void exportFinished() {
        model.fireActionRowSelected();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBtnCancel().setEnabled(false);
            }
        });
    }

    /**
     * Swaps the button states and resets the progress display to 0%, deferred to the event thread.
     */
    private void exportStarted() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBtnDownload().setEnabled(false);
                getBtnCancel().setEnabled(true);
                getProgressBar().setValue(0);
                getLblPercent().setText("0%");
                getProgressBar().setVisible(true);
            }
        });
    }

    /**
     * Download is enabled only when rows are selected and no job is running; the running check
     * happens when the runnable executes, not when it is queued.
     */
    private void rowsSelected(final boolean selected) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBtnDownload().setEnabled(selected && currentExportJobRef.get() == null);
            }
        });
    }

    /**
     * The dialog receives exportSettingsResult itself plus the storage, so its edits reach the
     * next createExportParametersFromSelection.
     */
    private void showSettings() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ExportSettingsDialog(HistoricalDataManager.this,
                    true, exportSettingsResult, settingsStorage);
            }
        });
    }

    /**
     * Opens the export directory in the desktop file browser, or the platform default directory
     * when none is set, creating it first if it is missing. An IOException from Desktop.open is
     * logged and nothing else happens.
     */
    private void viewFolder() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    String outputDirectory = exportSettingsResult.getExportDirectory() != null
                                                 ? exportSettingsResult.getExportDirectory()
                                                 : FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
                    File file = new File(outputDirectory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Desktop.getDesktop().open(file);
                } catch (IOException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * Only requests cancellation. The job's DONE state, reported to the listener added in
     * startExport, then resets the progress display and clears the reference.
     */
    private void cancelExport() {
        ExportJob currentJob = currentExportJobRef.get();
        if (currentJob != null) {
            currentJob.cancel(true);
        }
    }

    /**
     * Builds the parameters first. A JFException, for example from an HST export with a period
     * outside the nine allowed or from a data type with no descriptor case, shows an error
     * carrying the exception message and starts nothing.
     */
    private void startExport() {
        ExportJob currentJob;
        try {
            final ExportDataParameters exportParameters = createExportParametersFromSelection();
            currentJob = new ExportJob(exportParameters);
        } catch (JFException e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CommonOptionPane.showErrorMessage(null,
                        LocalizationManager.getTextWithArguments("joption.pane.can.not.save.data", e.getMessage()));
                }
            });
            return;
        }

        // Progress and state changes from the job arrive here; only the job held in
        // currentExportJobRef at event time is considered.
        currentJob.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ExportJob exportJob = currentExportJobRef.get();
                // Progress is applied only while the job is current and not cancelled, so progress
                // reported after a cancel does not move the bar.
                if ("progress".equals(evt.getPropertyName())) {
                    if (exportJob != null  && !exportJob.isCancelled()) {
                        getProgressBar().setValue((Integer) evt.getNewValue());
                        getLblPercent().setText(evt.getNewValue() + "%");
                        getLblPercent().repaint();
                    }
                } else if ("state".equals(evt.getPropertyName())) {
                    // On DONE the finished command runs first. The bar then shows 0% for a
                    // cancelled job and 100% otherwise, and only after that is the reference
                    // cleared.
                    if (SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {
                        actionPerformed(new ActionEvent(HistoricalDataManager.this, ActionEvent.ACTION_PERFORMED,
                                ACTION_EXPORT_FINISHED));
                        if (exportJob != null && exportJob.isCancelled()) {
                            getProgressBar().setValue(0);
                            getProgressBar().setVisible(true);
                            getLblPercent().setText("0%");
                            getLblPercent().repaint();
                        } else if (exportJob != null && !exportJob.isCancelled()) {
                            getProgressBar().setValue(100);
                            getProgressBar().setVisible(true);
                            getLblPercent().setText("100%");
                            getLblPercent().repaint();
                        }
                        currentExportJobRef.set(null);
                    }
                }
            }
        });

        // The reference is set before the started command and execute, so progress events find the
        // job and rowsSelected treats the export as running.
        currentExportJobRef.set(currentJob);
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_EXPORT_STARTED));
        currentJob.execute();
    }

    /**
     * Gathers everything an export needs from the combos, the table selection and
     * exportSettingsResult into one ExportDataParameters.
     */
    private ExportDataParameters createExportParametersFromSelection() throws JFException {
        JForexPeriod jfPeriod = (JForexPeriod) getCmbPeriod().getSelectedItem();
        IInstrumentManager instrumentManager = GreedContext.FEED_DATA_PROVIDER.get().getInstrumentManager();
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The client zone comes from the platform settings storage, not from currentTimeZone.
        JFTimeZone clientZone = storage.restorePlatformJFTimeZone();
        // From and to are taken from the selected time-range entry whatever its descriptor; the
        // descriptor is passed alongside them.
        Long dateFrom = ((TimeIntervalParameter) getCmbTimeRange().getSelectedItem()).getCustomFrom();
        Long dateTo = ((TimeIntervalParameter) getCmbTimeRange().getSelectedItem()).getCustomTo();
        IntervalDescriptorEnum intervalDescriptor = ((TimeIntervalParameter) getCmbTimeRange().getSelectedItem()).getIntervalDescriptor();
        // Unset options default to a comma, CSV, the platform default directory and yyyy.MM.dd
        // HH:mm:ss.
        String delimiter = exportSettingsResult.getDelimiter() == null
                           ? ","
                           : exportSettingsResult.getDelimiter();
        ExportFormat exportFormat = exportSettingsResult.getExportFormat() == null
                                    ? ExportFormat.CSV
                                    : exportSettingsResult.getExportFormat();
        String outputDirectory = exportSettingsResult.getExportDirectory() == null
                                    ? FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath()
                                    : exportSettingsResult.getExportDirectory();
        String dateFormat = exportSettingsResult.getDateFormat() == null
                            ? "yyyy.MM.dd HH:mm:ss"
                            : exportSettingsResult.getDateFormat();
        // The millisecond pattern is the base pattern plus .SSS, so the default becomes yyyy.MM.dd
        // HH:mm:ss.SSS.
        String dateFormatMillisec = dateFormat + ".SSS";

        List<IFeedDescriptor> feedDescriptors = new ArrayList<>();
        // A set, so each instrument needing a subscription is listed once; instruments already
        // confirmed as subscribed are left out.
        Set<Instrument> instrumentsToSubscribe = new HashSet<>();
        List<InstrumentRow> selectedRows = model.getSelectedRows();
        for (InstrumentRow row : selectedRows) {
            Instrument instrument = row.getInstrument();

            if (!instrumentManager.getConfirmedSubscribedInstruments().contains(instrument)) {
                instrumentsToSubscribe.add(instrument);
            }

            // Tick data gives one descriptor per instrument with no offer side. Other types give
            // one per checked side, so a row with ask and bid checked gives two and a row with
            // neither gives none.
            if (DataType.TICKS.equals(jfPeriod.getDataType())) {
                IFeedDescriptor feedDescriptor = createFeedDescriptorFromSelection(instrument, null);
                feedDescriptors.add(feedDescriptor);
            } else {
                if (row.getAskSelected()) {
                    IFeedDescriptor feedDescriptor = createFeedDescriptorFromSelection(instrument, OfferSide.ASK);
                    feedDescriptors.add(feedDescriptor);
                }

                if (row.getBidSelected()) {
                    IFeedDescriptor feedDescriptor = createFeedDescriptorFromSelection(instrument, OfferSide.BID);
                    feedDescriptors.add(feedDescriptor);
                }
            }

        }
        ExportDataParameters params = new ExportDataParameters();

        params.setClientZone(clientZone);
        params.setDateFormat(dateFormat);
        params.setDateFormatMillisec(dateFormatMillisec);
        params.setDateFrom(dateFrom);
        params.setDateTo(dateTo);
        params.setDelimiter(delimiter);
        params.setExportFormat(exportFormat);
        params.setFeedDescriptors(feedDescriptors);
        params.setInstrumentsToSubscribe(instrumentsToSubscribe);
        params.setIntervalDescriptor(intervalDescriptor);
        params.setOutputDirectory(outputDirectory);

        // HST is accepted only for time aggregation at one of nine periods, compared with
        // compareTo. Anything else, such as a ten-minute period or tick data, throws and is
        // reported by startExport.
        if (ExportFormat.HST.equals(params.getExportFormat())) {
            Period period = jfPeriod.getPeriod();
            boolean isValidPeriod = (DataType.TIME_PERIOD_AGGREGATION.equals(jfPeriod.getDataType())) && (
                    period.compareTo(Period.ONE_MIN) == 0 ||
                            period.compareTo(Period.FIVE_MINS) == 0 ||
                            period.compareTo(Period.FIFTEEN_MINS) == 0 ||
                            period.compareTo(Period.THIRTY_MINS) == 0 ||
                            period.compareTo(Period.ONE_HOUR) == 0 ||
                            period.compareTo(Period.FOUR_HOURS) == 0 ||
                            period.compareTo(Period.DAILY) == 0 ||
                            period.compareTo(Period.WEEKLY) == 0 ||
                            period.compareTo(Period.MONTHLY) == 0
            );

            if (!isValidPeriod) {
                throw new JFException("Incorrect period [" + period.toString() + "] for HST format! Supported periods " +
                        Arrays.toString(new Period[]{
                                Period.ONE_MIN, Period.FIVE_MINS, Period.FIFTEEN_MINS, Period.THIRTY_MINS, Period.ONE_HOUR, Period.FOUR_HOURS, Period.DAILY, Period.WEEKLY, Period.MONTHLY
                        })
                );
            }
        }

        return params;
    }

    /**
     * Builds one feed descriptor for the selected period type and fills the type-specific options
     * from chart settings read on each call. A null offer side is passed through, and the tick
     * descriptor takes none.
     */
    private IFeedDescriptor createFeedDescriptorFromSelection(Instrument instrument, OfferSide offerSide) throws JFException {
        Filter savedFilter;
        // The day-start zone is read with get, the other options with getOrDefault.
        JFTimeZone dayStartZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
        Period savedTickBarsBasePeriod =
                (Period) ChartSettings.getOrDefault(ChartSettings.Option.TICK_BARS_BASE_PERIOD);
        DataInterpolationDescriptor savedInterpolationDescriptor =
                (DataInterpolationDescriptor) ChartSettings.getOrDefault(ChartSettings.Option.DATA_INTERPOLATION_DESCRIPTOR);
        Period savedRangeBarsBasePeriod =
                (Period) ChartSettings.getOrDefault(ChartSettings.Option.RANGE_BARS_BASE_PERIOD);
        Period savedPnFTimeSession = (Period) ChartSettings.getOrDefault(ChartSettings.Option.PNF_TIME_SESSION);
        CalculationMethod savedCalculationMethod =
                (CalculationMethod) ChartSettings.getOrDefault(ChartSettings.Option.PNF_CALCULATION_METHOD);
        Period savedPnFBasePeriod = (Period) ChartSettings.getOrDefault(ChartSettings.Option.PNF_BASE_PERIOD);
        Period savedRenkoNLineBreakKagiTimeSession =
                (Period) ChartSettings.getOrDefault(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION);
        CreationPoint savedCreationPoint =
                (CreationPoint) ChartSettings.getOrDefault(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT);
        Period savedRenkoNLineBreakKagiBasePeriod =
                (Period) ChartSettings.getOrDefault(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD);

        savedFilter = (Filter) ChartSettings.getOrDefault(ChartSettings.Option.FILTER);

        // Session periods that can carry an offset are rebuilt in the day-start zone when their
        // zone differs; the zones are compared by reference.
        if (Period.canHaveNonZeroOffset(savedPnFTimeSession)
            && savedPnFTimeSession.getJFTimeZone() != dayStartZone) {
            savedPnFTimeSession =
                    Period.createCustomPeriod(savedPnFTimeSession.getUnit(), savedPnFTimeSession.getNumOfUnits(),
                        dayStartZone);
        }

        if (Period.canHaveNonZeroOffset(savedRenkoNLineBreakKagiTimeSession) &&
            savedRenkoNLineBreakKagiTimeSession.getJFTimeZone() != dayStartZone) {
            savedRenkoNLineBreakKagiTimeSession =
                    Period.createCustomPeriod(savedRenkoNLineBreakKagiTimeSession.getUnit(),
                        savedRenkoNLineBreakKagiTimeSession.getNumOfUnits(), dayStartZone);
        }

        // The period is read from the combo again here, so it is the same selection
        // createExportParametersFromSelection just used.
        final JForexPeriod jfPeriod = (JForexPeriod) getCmbPeriod().getSelectedItem();
        switch (jfPeriod.getDataType()) {
            // Time aggregation periods get the same day-start zone adjustment as the sessions
            // above.
            case TIME_PERIOD_AGGREGATION:
                Period period = jfPeriod.getPeriod();
                if (Period.canHaveNonZeroOffset(jfPeriod.getPeriod())
                    && (dayStartZone != jfPeriod.getPeriod().getJFTimeZone())) {
                    period = Period.createCustomPeriod(period.getUnit(), period.getNumOfUnits(),
                        dayStartZone);
                }
                return new TimePeriodAggregationFeedDescriptor(instrument, period, offerSide, savedFilter);
            case PRICE_RANGE_AGGREGATION:
                return new RangeBarFeedDescriptor(instrument, jfPeriod.getPriceRange(),
                        offerSide, savedRangeBarsBasePeriod, savedInterpolationDescriptor);
            case RENKO:
                return new RenkoFeedDescriptor(instrument, jfPeriod.getPriceRange(), offerSide,
                        savedRenkoNLineBreakKagiTimeSession, savedCreationPoint, savedRenkoNLineBreakKagiBasePeriod,
                        jfPeriod.getRenkoType());
            case TICK_BAR:
                return new TickBarFeedDescriptor(instrument, jfPeriod.getTickBarSize(),
                        offerSide, savedTickBarsBasePeriod);
            case POINT_AND_FIGURE:
                return new PointAndFigureFeedDescriptor(instrument, jfPeriod.getPriceRange(),
                        jfPeriod.getReversalAmount(), offerSide, savedPnFTimeSession,
                        savedCalculationMethod, savedPnFBasePeriod);
            case TICKS:
                return new TicksFeedDescriptor(instrument);
            case KAGI:
                return new KagiFeedDescriptor(instrument, offerSide, jfPeriod.getPriceRange(),
                        savedRenkoNLineBreakKagiTimeSession, savedCreationPoint, savedRenkoNLineBreakKagiBasePeriod);
            case LINE_BREAK:
                return new LineBreakFeedDescriptor(instrument, offerSide, savedRenkoNLineBreakKagiTimeSession,
                        savedCreationPoint, jfPeriod.getLineBreakLookback(), savedRenkoNLineBreakKagiBasePeriod);
            // Data types without a case are rejected with a JFException, which startExport shows
            // to the user.
            default:
                throw new JFException("Unsupported data type! [" + jfPeriod.getDataType() + "]");
        }
    }

    /**
     * Opened from the toolbar button next to the period combo, on the calculation settings
     * sub-tab.
     */
    private void showPeriodSettings() {
        showPeriodPreferences("custom.calculation.settings");
    }

    /**
     * A non-custom entry is simply remembered. Choosing the custom entry opens the custom range
     * dialog on a later event-thread turn, seeded with the entry's current range and with the date
     * granularity of the selected period.
     */
    private void timeIntervalChanged(Object source) {
        if (source instanceof CommonComboBox) {
            final TimeIntervalParameter cmbValue = (TimeIntervalParameter) ((CommonComboBox) source).getSelectedItem();
            if (IntervalDescriptorEnum.CUSTOM.equals(cmbValue.getIntervalDescriptor())) {
                final TimeInterval lastCustomInterval;
                // The dialog is seeded only when both ends are set; otherwise it opens without a
                // previous range.
                if (cmbValue.getCustomFrom() != null && cmbValue.getCustomTo() != null) {
                    lastCustomInterval = new TimeInterval(cmbValue.getCustomFrom(), cmbValue.getCustomTo());
                } else {
                    lastCustomInterval = null;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CustomTimeRangeDialog dialog = new CustomTimeRangeDialog(
                            HistoricalDataManager.this, true,
                            getDateCmbDescriptorEnumFromSelection(), lastCustomInterval);
                        TimeInterval customInterval = dialog.showDialog();
                        // Cancelled with no previous range, the combo returns to the last
                        // committed entry; cancelled with a range, the custom entry stays selected
                        // with its old range.
                        if (customInterval == null) {
                            if (lastCustomInterval == null) {
                                ((CommonComboBox<TimeIntervalParameter>) source).setSelectedItem(lastSelectedTimeRangeValue.get());
                            }
                        } else {
                            // An accepted range is written into the entry object itself, which the
                            // renderer reads; the repaint then shows the new dates.
                            cmbValue.setCustomFrom(customInterval.getStart());
                            cmbValue.setCustomTo(customInterval.getEnd());
                            lastSelectedTimeRangeValue.set(cmbValue);
                        }
                        getCmbTimeRange().repaint();
                    }
                });
            } else {
                lastSelectedTimeRangeValue.set(cmbValue);
            }
        }
    }

    /**
     * Maps the selected period's data type and unit to a date descriptor; entries without a Period
     * pass a null unit. Both the dialog and the time-range renderer use it, so the shown date
     * pattern follows the period.
     */
    private DateCmbDescriptorEnum getDateCmbDescriptorEnumFromSelection() {
        JForexPeriod period = (JForexPeriod) getCmbPeriod().getSelectedItem();
        return DateCmbDescriptorEnum.byDataTypeAndUnit(
            period.getDataType(), period.getPeriod() == null ? null : period.getPeriod().getUnit());
    }

    /**
     * Serves both the group and the country combo. The group is always read from the group combo,
     * the model is switched, and the current search text is reapplied. The countries combo is
     * shown and enabled only for a CFD stocks group.
     */
    private void changeInstrumentSet(Object source) {
        if (source instanceof CommonComboBox) {
            InstrumentGroupItem selectedItem = (InstrumentGroupItem) getCmbInstrumentType().getSelectedItem();
            final IInstrumentGroup group = selectedItem.getGroup();
            model.setCurrentInstrumentGroup(group);
            filter(getQuickSearchFilterField().getText());

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    final boolean isCfdStocks = group.isCfdStocks();
                    getCmbCountries().setEnabled(isCfdStocks);
                    getCmbCountries().setVisible(isCfdStocks);
                }
            });
        }
    }

    /**
     * Refills the combo from the stored chart periods and returns the default to select. The
     * previous selection is kept when an entry equal to it ignoring time zone exists.
     */
    private JForexPeriod fillWithJForexPeriods(JComboBox<JForexPeriod> periodsComboBox) {
        JForexPeriod jfPeriod = (JForexPeriod) periodsComboBox.getSelectedItem();

        periodsComboBox.removeAllItems();
        List<JForexPeriod> chartPeriods = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreChartPeriods();

        JForexPeriod foundPeriod = null;
        if (jfPeriod != null) {
            for (JForexPeriod period : chartPeriods) {
                if (period.equalsWithoutTimeZone(jfPeriod)) {
                    foundPeriod = period;
                    break;
                }
            }
        }

        // The kept entry takes over the previous period's time zone, so a one-hour period chosen
        // in some zone stays in that zone after the list reloads.
        if (foundPeriod != null && jfPeriod.getPeriod() != null && foundPeriod.getPeriod() != null) {
            if (jfPeriod.getPeriod().getJFTimeZone() != foundPeriod.getPeriod().getJFTimeZone()) {
                foundPeriod.setPeriod(
                        Period.createCustomPeriod(foundPeriod.getPeriod().getUnit(),
                                foundPeriod.getPeriod().getNumOfUnits(),
                                jfPeriod.getPeriod().getJFTimeZone()));
            }
        }

        // Entries are added in stored order. Tick-data entries are forced to Period.TICK and time
        // aggregation entries with Period.TICK are skipped. The default is the first entry added
        // unless a later time aggregation ONE_MIN entry wins: stored [ticks, 1 min, 1 hour] gives
        // 1 min, and [1 hour, renko] gives 1 hour.
        JForexPeriod defaultPeriod = null;
        for (JForexPeriod period : chartPeriods) {
            if (DataType.TICKS.equals(period.getDataType())) {
                period.setPeriod(Period.TICK);
            }

            if (period.getDataType() == DataType.TIME_PERIOD_AGGREGATION && period.getPeriod() == Period.TICK) {
                continue;
            }

            if (defaultPeriod == null) {
                defaultPeriod = period;
            } else if (period.getDataType() == DataType.TIME_PERIOD_AGGREGATION
                       && Period.ONE_MIN.equals(period.getPeriod())) {
                defaultPeriod = period;
            }

            periodsComboBox.addItem(period);
        }

        // The trailing null is the add-more entry that the renderer labels and periodChanged
        // reacts to.
        periodsComboBox.addItem(null);

        // When nothing matched, the combo keeps whatever selection adding the items produced;
        // getCmbPeriod then selects the returned default.
        if (foundPeriod != null) {
            periodsComboBox.setSelectedItem(foundPeriod);
        }
        return defaultPeriod;
    }

    /**
     * Starts disabled; rowsSelected enables it when rows are selected and no export is running.
     */
    private CommonButton getBtnDownload() {
        if (btnDownload == null) {
            btnDownload = new CommonButton("button.download", CommonButton.ButtonType.GREEN);
            btnDownload.setActionCommand(ACTION_BUTTON_DOWNLOAD);
            btnDownload.addActionListener(this);
            btnDownload.setEnabled(false);

        }
        return btnDownload;
    }

    /**
     * Enabled only between exportStarted and exportFinished.
     */
    private CommonButton getBtnCancel() {
        if (btnCancel == null) {
            btnCancel = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
            btnCancel.setActionCommand(ACTION_BUTTON_CANCEL);
            btnCancel.addActionListener(this);
            btnCancel.setEnabled(false);
        }
        return btnCancel;
    }

    private CommonButton getBtnSettings() {
        if (btnSettings == null) {
            btnSettings = new CommonButton("hdm.dialog.button.settings", CommonButton.ButtonType.BLUE);
            btnSettings.setActionCommand(ACTION_BUTTON_SETTINGS);
            btnSettings.addActionListener(this);
        }
        return btnSettings;
    }

    private CommonButton getBtnViewFolder() {
        if (btnViewFolder == null) {
            btnViewFolder = new CommonButton("hdm.dialog.view.folder", CommonButton.ButtonType.BLUE);
            btnViewFolder.setActionCommand(ACTION_BUTTON_VIEW_FOLDER);
            btnViewFolder.addActionListener(this);
        }
        return btnViewFolder;
    }

    /**
     * Shows the job's progress value followed by a percent sign.
     */
    private CommonLabel getLblPercent() {
        if (lblPercent == null) {
            lblPercent = new CommonLabel("0%");
            lblPercent.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return lblPercent;
    }

    /**
     * The 0 to 100 range matches the percentage values the export listener writes.
     */
    private SimpleProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new SimpleProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setVisible(true);
            progressBar.setPreferredSize(new Dimension(40,4));
            progressBar.setMaximumSize(new Dimension(40,4));
            progressBar.setMinimumSize(new Dimension(40,4));
        }
        return progressBar;
    }

    /**
     * Sends ACTION_PERIOD_SETTINGS_INVOKED, which opens the calculation settings sub-tab.
     */
    private Component getPeriodSettingsButton() {
        if (btnPeriodSettings == null) {
            btnPeriodSettings = new CommonToolbarButton();
            btnPeriodSettings.setResizableIcon("settings.png", false);
            btnPeriodSettings.setToolTipKey("custom.calculation.settings");
            btnPeriodSettings.setActionCommand(ACTION_PERIOD_SETTINGS_INVOKED);
            btnPeriodSettings.addActionListener(this);
            btnPeriodSettings.setVerticalAlignment(SwingConstants.CENTER);
        }
        return btnPeriodSettings;
    }

    /**
     * The default entry is selected and stored in lastSelectedPeriod before the action listener is
     * added, so the initial selection never reaches periodChanged. The change listener is
     * subscribed here, once, as the combo is built once.
     */
    private CommonComboBox<JForexPeriod> getCmbPeriod() {
        if (cmbPeriod == null) {
            cmbPeriod = new CommonComboBox<>();
            JForexPeriod defaultPeriod = fillWithJForexPeriods(cmbPeriod);
            cmbPeriod.setSelectedItem(defaultPeriod);
            this.lastSelectedPeriod = defaultPeriod;
            cmbPeriod.setActionCommand(ACTION_PERIOD_CHANGED);
            cmbPeriod.addActionListener(this);
            cmbPeriod.setAllSizes(new Dimension(140, 22));
            cmbPeriod.setRenderer(new CommonComboboxCellRenderer<JForexPeriod>() {
                @Override
                public Component getListCellRendererComponent(
                        JList list, JForexPeriod value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    String text = null;
                    // A null value is the add-more entry.
                    if (value != null) {
                        text = ChartsLocalizator.localize(value);
                    } else {
                        text = LocalizationManager.getText("custom.period.add.more");
                    }
                    ((JLabel) comp).setText(text);
                    return comp;
                }
            });
            ChartSettings.subscribePeriodChangeListener(periodChangeListener);
        }
        return cmbPeriod;
    }

    /**
     * Holds one entry per IntervalDescriptorEnum constant, sorted in TimeIntervalParameter's
     * natural order. The custom entry starts with a range that ends at the last millisecond of the
     * current day in the platform zone.
     */
    private CommonComboBox<TimeIntervalParameter> getCmbTimeRange() {
        if (cmbTimeRange == null) {
            List<TimeIntervalParameter> cmbValues = new ArrayList();
            for (IntervalDescriptorEnum intervalDescriptor : IntervalDescriptorEnum.values()) {
                TimeIntervalParameter cmbValue = new TimeIntervalParameter(intervalDescriptor);
                if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
                    // from starts at the start of today's one-day candle and to is the next candle
                    // start minus 1 ms. from is then moved back 7 candles with
                    // getTimeForNCandlesBackFast.
                    Period period = Period.createCustomPeriod(Unit.Day, 1, PlatformTimeZoneManager.getTimeZone());
                    long from = DataCacheUtils.getCandleStartFast(period, System.currentTimeMillis());
                    long to = DataCacheUtils.getNextCandleStartFast(period, from) - 1;
                    from = DataCacheUtils.getTimeForNCandlesBackFast(period, from, 7);
                    cmbValue.setCustomFrom(from);
                    cmbValue.setCustomTo(to);
                }
                cmbValues.add(cmbValue);
            }
            Collections.sort(cmbValues);
            cmbTimeRange = new CommonComboBox<>(cmbValues.toArray(new TimeIntervalParameter[cmbValues.size()]));
            cmbTimeRange.setActionCommand(ACTION_TIME_INTERVAL_CHANGED);
            cmbTimeRange.setAllSizes(new Dimension(220, 22));
            // Recorded before the listener is attached, since building the combo fires no event
            // that would record it.
            lastSelectedTimeRangeValue.set((TimeIntervalParameter) cmbTimeRange.getSelectedItem());
            cmbTimeRange.addActionListener(this);
            cmbTimeRange.setRenderer(new CommonComboboxCellRenderer<TimeIntervalParameter>() {
                @Override
                public Component getListCellRendererComponent(
                    JList list, TimeIntervalParameter value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Only while the popup is closed does the custom entry show its dates,
                    // formatted in the platform zone with the pattern for the selected period; in
                    // the open list it keeps its default text.
                    if (value != null && (IntervalDescriptorEnum.CUSTOM).equals(value.getIntervalDescriptor())
                            && !popupMenuVisible) {
                        DateCmbDescriptorEnum dateCmbDescriptor = getDateCmbDescriptorEnumFromSelection();
                        String datePattern = dateCmbDescriptor.getDefaultPattern();

                        SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
                        formatter.setTimeZone(PlatformTimeZoneManager.getTimeZone().getTimeZone());

                        Long dateFrom = value.getCustomFrom();
                        Long dateTo = value.getCustomTo();
                        if (dateFrom != null && dateTo != null) {
                            setText(formatter.format(new Date(dateFrom))
                                    + " - " + formatter.format(new Date(dateTo)));
                        }
                    }

                    // The renderer itself is the label it has just configured.
                    return this;
                }
            });
            // Tracks popup visibility for the renderer; changes are made under the frame's
            // monitor.
            cmbTimeRange.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    synchronized (HistoricalDataManager.this) {
                        popupMenuVisible = true;
                    }
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    synchronized (HistoricalDataManager.this) {
                        popupMenuVisible = false;
                    }
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        return cmbTimeRange;
    }

    /**
     * The listener is added after the model, so the initial first-item selection fires no group
     * change.
     */
    private CommonComboBox<InstrumentGroupItem> getCmbInstrumentType() {
        if (cmbInstrumentType == null) {
            Vector<InstrumentGroupItem> availableInstrumentGroups = getInstrumentGroupItems();

            cmbInstrumentType = new CommonComboBox<>();
            cmbInstrumentType.setModel(new DefaultComboBoxModel(availableInstrumentGroups));
            cmbInstrumentType.setActionCommand(ACTION_INSTRUMENT_GROUP_CHANGED);
            cmbInstrumentType.addActionListener(this);
            cmbInstrumentType.setAllSizes(new Dimension(120, 22));
        }
        return cmbInstrumentType;
    }

    /**
     * Lists the countries of the first CFD stocks group found, non-null, deduplicated and sorted
     * by code. Each gets a flag icon named from the lowercased code, e.g. "AB" gives
     * flags/menu_flag_ab.png, and a localization key. It starts hidden, and changeInstrumentSet
     * shows it for CFD stocks groups.
     */
    private CommonComboBox<CountryItem> getCmbCountries() {
        if (cmbCountries == null) {
            cmbCountries = new CommonComboBox<>();

            Vector<InstrumentGroupItem> availableInstrumentGroups = getInstrumentGroupItems();

            //collect countries
            List<String> countries = new ArrayList<>();
            for (InstrumentGroupItem item : availableInstrumentGroups) {
                if (!item.getGroup().isCfdStocks()) {
                    continue;
                }

                Set<IFinancialInstrument> instruments = item.getGroup().getInstruments();
                for (IFinancialInstrument instrument : instruments) {
                    String country = instrument.getCountry();
                    if (country != null && !countries.contains(country)) {
                        countries.add(country);
                    }
                }
                // Only the first CFD stocks group contributes countries.
                break;
            }
            Collections.sort(countries);

            for (String country : countries) {
                String iconName = "flags/menu_flag_" + country.toLowerCase(Locale.ENGLISH) + ".png";
                Icon icon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.STATIC, null,
                        ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
                String countryKey = INSTRUMENT_COUNTRY_KEY_PREFIX + country;

                CountryItem item = new CountryItem();
                item.countryKey = countryKey;
                item.icon = icon;
                item.countryName = country;
                cmbCountries.addItem(item);
            }

            cmbCountries.setRenderer(new CommonComboboxCellRenderer<CountryItem>() {
                @Override
                public Component getListCellRendererComponent(
                    JList list, CountryItem value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Shows the localized country name with its flag.
                    if (value != null) {
                        ((JLabel) comp).setText(LocalizationManager.getText(value.countryKey.toLowerCase()));
                        ((JLabel) comp).setIcon(value.icon);
                    }
                    return comp;
                }
            });
            cmbCountries.setAllSizes(new Dimension(140, 22));
            // Shares the group command, so a country change refilters the table through
            // changeInstrumentSet.
            cmbCountries.setActionCommand(ACTION_INSTRUMENT_GROUP_CHANGED);
            cmbCountries.addActionListener(this);
            cmbCountries.setVisible(false);
        }
        return cmbCountries;
    }

    private JLocalizableLabel getLblInstrumentType() {
        if (lblInstrumentType == null) {
            lblInstrumentType = new JLocalizableLabel("hdm.instrument.type");
        }
        return lblInstrumentType;
    }

    private JLocalizableLabel getLblTimeRange() {
        if (lblTimeRange == null) {
            lblTimeRange = new JLocalizableLabel("hdm.time.range");
        }
        return lblTimeRange;
    }

    private JLocalizableLabel getLblPeriod() {
        if (lblPeriod == null) {
            lblPeriod = new JLocalizableLabel("label.period");
        }
        return lblPeriod;
    }

    /**
     * Search field with a filter icon in its border, whose line colour follows focus; every text
     * insert or removal refilters the table.
     */
    private CleanableTextField getQuickSearchFilterField() {
        if (quickSearchFilterField == null) {
            quickSearchFilterField = new CleanableTextField() {
                @Override
                protected void build() {
                    setCustomBorderCreator(new IBorderCreator() {
                        public Border createBorder() {
                            Border border;
                            // A focused field gets the focused line colour around an empty inner
                            // border; otherwise the plain line colour is used.
                            if (isFocusOwner()) {
                                border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
                                border = BorderFactory.createCompoundBorder(
                                        BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor())),
                                        border);
                            } else {
                                border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderLineColor()));
                            }

                            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon));
                            border = redrawnIcon(border);

                            return border;
                        }
                    });
                }
            };

            quickSearchFilterField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    filter(quickSearchFilterField.getText());
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    filter(quickSearchFilterField.getText());
                }

                // changedUpdate reports attribute changes, not text changes, so it needs no
                // refilter.
                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });

            quickSearchFilterField.setAllSizes(new Dimension(107, 22));
        }
        return quickSearchFilterField;
    }

    /**
     * Keeps rows whose short name or description contains the lowercased text and, in a CFD stocks
     * group, whose country equals the selected country ignoring case. Text "abc" keeps a row named
     * "xABCy", unless a CFD stocks group is shown and the row has another country. The lowercased
     * text also becomes the model's highlight pattern.
     */
    private void filter(final String filterText) {
        if (table.getRowSorter() != null) {
            RowFilter<DefaultTableModel, Object> quickSearchRowFilter = new RowFilter<DefaultTableModel, Object>() {
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
                    String text = filterText;
                    text = text.toLowerCase();
                    boolean result = true;
                    // Empty text passes every row.
                    if (text != null && !text.isEmpty()) {
                        // The instrument column's string value is the short name.
                        String shortName = entry.getStringValue(InstrumentTableModel.COLUMN_INSTRUMENT);
                        shortName = shortName.toLowerCase();
                        result = shortName.contains(text);
                    }
                    return result;
                }
            };

            RowFilter<DefaultTableModel, Object> descriptionRowFilter = new RowFilter<DefaultTableModel, Object>() {
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
                    Object value = entry.getValue(InstrumentTableModel.COLUMN_INSTRUMENT);
                    // Rows whose instrument cell is not an IFinancialInstrument fail this filter,
                    // so they pass the OR only through their short name.
                    if (value instanceof IFinancialInstrument) {
                        boolean result = true;
                        String text = filterText;
                        text = text.toLowerCase();
                        if (text != null && !text.isEmpty()) {
                            String description = ((IFinancialInstrument) value).getDescription();
                            if (description != null) {
                                description = description.toLowerCase();
                                if (!description.isEmpty()) {
                                    result = description.contains(text);
                                }
                            }
                        }
                        return result;
                    }

                    return false;
                }
            };

            RowFilter<DefaultTableModel, Object> countryRowFilter = new RowFilter<DefaultTableModel, Object>() {
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
                    InstrumentGroupItem selectedItem = (InstrumentGroupItem) getCmbInstrumentType().getSelectedItem();
                    // Country matching applies to CFD stocks groups only; other groups pass every
                    // row.
                    if (selectedItem.getGroup().isCfdStocks()) {
                        CountryItem countryItem = (CountryItem) getCmbCountries().getSelectedItem();
                        Object value = entry.getValue(InstrumentTableModel.COLUMN_INSTRUMENT);
                        if (value instanceof IFinancialInstrument) {
                            return countryItem.countryName.equalsIgnoreCase(((IFinancialInstrument) value).getCountry());
                        }
                    }
                    return true;
                }
            };

            // The two name filters are OR-ed, then AND-ed with the country filter.
            List<RowFilter<DefaultTableModel, Object>> orFilters = new ArrayList<>();
            orFilters.add(quickSearchRowFilter);
            orFilters.add(descriptionRowFilter);
            RowFilter<DefaultTableModel, Object> byNameFilter = RowFilter.orFilter(orFilters);

            List<RowFilter<DefaultTableModel, Object>> filters = new ArrayList<>();
            filters.add(byNameFilter);
            filters.add(countryRowFilter);
            RowFilter<DefaultTableModel, Object> totalFilter = RowFilter.andFilter(filters);

            ((TableRowSorter) table.getRowSorter()).setRowFilter(totalFilter);
            model.setHighlightPattern(filterText.toLowerCase());
        }
    }

    /**
     * Entering full screen stores the current bounds and covers, undecorated, the screen that
     * contains the window's centre. A window at (100, 50) sized 800 by 600 is matched by the point
     * (500, 350), and the default screen is used when no screen contains the centre. Leaving
     * restores the stored bounds, or the normal bounds when maximized, and redecorates. Both paths
     * use super.dispose so the listeners stay registered.
     */
    @Override
    public void toggleFullScreen() {
        GuiUtils.closeAllPopups();

        if (nonFullScreenBounds == null) {
            GraphicsEnvironment localEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            for (int i = 0; i < localEnvironment.getScreenDevices().length; i++) {
                if (localEnvironment.getScreenDevices()[i].getDefaultConfiguration().getBounds().contains(getLocation().x + getWidth() / 2, getLocation().y + getHeight() / 2)) {
                    nonFullScreenBounds = getBounds();
                    // setUndecorated may only be called on a frame that is not displayable, hence
                    // dispose before it and setVisible after.
                    super.dispose();
                    setUndecorated(true);
                    super.setVisible(true);

                    setBounds(localEnvironment.getScreenDevices()[i].getDefaultConfiguration().getBounds());
                    break;
                }
            }
            if (nonFullScreenBounds == null) {
                nonFullScreenBounds = getBounds();
                super.dispose();
                setUndecorated(true);
                super.setVisible(true);

                setBounds(localEnvironment.getDefaultScreenDevice().getDefaultConfiguration().getBounds());
            }

            // The full screen label is shown unless its animation is already running.
            if (fullScreenPanelAnimator.isRunning()) {
                return;
            }
            fullScreenPanelAnimator.updateLocationAndShow(this, true);
        } else {
            super.dispose();
            // A maximized frame returns to normalLocation and normalSize; otherwise it returns to
            // the bounds stored on entry.
            setBounds((getExtendedState() & (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ)) == (Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ) ? new Rectangle(normalLocation,getNormalSize()) : nonFullScreenBounds);
            setUndecorated(false);
            super.setVisible(true);
            nonFullScreenBounds = null;
        }
    }

    /**
     * The animator's panel goes into the drag layer so it is painted above the content pane.
     */
    protected void createFullScreenComponents() {
        fullScreenPanelAnimator = new FullScreenPanelAnimator(this);
        getLayeredPane().add(fullScreenPanelAnimator.getPanel(), JLayeredPane.DRAG_LAYER);
    }

    public boolean isFullScreened() {
        return nonFullScreenBounds != null;
    }

    /**
     * Changes only the full-screen flag, not the window: true records the normal bounds as the
     * bounds to restore.
     */
    public void setFullScreenedSilently(boolean fullscreened) {
        if (fullscreened) {
            nonFullScreenBounds = new Rectangle(normalLocation, normalSize);
        } else {
            nonFullScreenBounds = null;
        }
    }

    @Override
    public void showFullscreenLabel() {
        if (fullScreenPanelAnimator.isRunning()) {
            return;
        }
        fullScreenPanelAnimator.updateLocationAndShow(this, true);
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WINDOW;
    }

    /**
     * Installs the new bindings as the parent of the root pane's focused-window input map. A
     * previous custom map in that slot is replaced rather than stacked: its own parent becomes the
     * new map's parent, so the chain root, old custom, base becomes root, new custom, base.
     */
    @Override
    public void hotkeySettingsChanged(Map<KeyStroke, String> map) {
        InputMap newMap = new CustomComponentInputMap(this.getRootPane());
        map.forEach(newMap::put);

        InputMap oldParent = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).getParent();
        if (oldParent != null) {
            if (oldParent instanceof CustomComponentInputMap) {
                newMap.setParent(oldParent.getParent());
            } else {
                newMap.setParent(oldParent);
            }
        }

        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).setParent(newMap);
        // Needs fullScreenPanelAnimator, so this handler may only run after
        // createFullScreenComponents.
        fullScreenPanelAnimator.updateLabel();
    }

    /**
     * The first event only records the zone. Each later event converts both ends of every custom
     * entry that has both set from the recorded zone to the new one, then records the new zone; a
     * ParseException is logged and leaves that entry unchanged.
     */
    private ITimeZoneListener initTimeZoneListener() {
        return jfTimeZone -> {
            if (currentTimeZone == null) {
                currentTimeZone = jfTimeZone;
                return;
            }

            for (int i = 0; i < getCmbTimeRange().getModel().getSize(); i++) {
                TimeIntervalParameter element = getCmbTimeRange().getModel().getElementAt(i);

                if (IntervalDescriptorEnum.CUSTOM.equals(element.getIntervalDescriptor())) {

                    Long customFrom = element.getCustomFrom();
                    Long customTo = element.getCustomTo();

                    if (customFrom != null && customTo != null) {
                        try {
                            customFrom = HDMDateParser.convertTimeToDifferentTimeZone(customFrom, currentTimeZone, jfTimeZone);
                            customTo = HDMDateParser.convertTimeToDifferentTimeZone(customTo, currentTimeZone, jfTimeZone);
                            element.setCustomFrom(customFrom);
                            element.setCustomTo(customTo);
                        } catch (ParseException ex) {
                            LOGGER.error(ex.getMessage(), ex);
                        }
                    }

                }
            }

            currentTimeZone = jfTimeZone;
        };

    }

    /**
     * countryName is the raw code matched against instrument countries, and countryKey is its
     * localization key.
     */
    private static class CountryItem {
        Icon icon;
        String countryKey;
        String countryName;
    }

}
