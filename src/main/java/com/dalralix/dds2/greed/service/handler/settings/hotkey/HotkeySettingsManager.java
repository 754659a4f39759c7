/*
 * Loads hotkey bindings from the client settings storage and resolves keystroke clashes. It then
 * serves two maps for each performer type: keystroke to hotkey name, and hotkey name to Swing
 * Action. init reads each known hotkey name into one of four groups and checks each group for
 * shared keystrokes, rewriting storage for the names that lose. It then merges the groups, hands
 * them to setInputMap and builds the action maps. setInputMap can be called again with an edited
 * name-to-keystroke map; it rebuilds the inverse maps, replaces only the types that differ and
 * notifies that type's listeners. saveHotkeys writes the last map back to storage.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

import com.dalralix.api.DataType;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.dialogs.themes.ChartThemesDialog;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.charts.utils.file.filter.PngFileFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.FullScreenWidgetWindow;
import com.dalralix.dds2.greed.gui.component.alerter.CreateAlertDialog;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar;
import com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.menu.OrderEntryPanelAction;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewWidget;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.ui.components.toolbar.WidgetResizableToolbarButton;
import com.dalralix.ui.controllers.colors.CustomColorsManagerImpl;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.OperatingSystemType;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps three views of the same bindings plus the listeners, all in plain HashMaps with no
 * synchronization. Until init runs, getInputMap and getActionMap return empty maps.
 */
public class HotkeySettingsManager implements IHotkeySettingsManager{
    private static final Logger LOGGER = LoggerFactory.getLogger(HotkeySettingsManager.class);

    /**
     * Hotkey name to keystroke exactly as last passed to setInputMap, including names whose
     * keystroke validation set to null; saveHotkeys writes every entry back from here.
     */
    private final Map<String, KeyStroke> allKeysInputMap = new HashMap<>();
    /**
     * Per performer type, the inverse of allKeysInputMap (keystroke to hotkey name). It holds only
     * non-null keystrokes of names that convertKeyToType can classify, minus the exclusions
     * applied in setInputMap, and each stored value is an unmodifiable or empty map.
     */
    private final Map<HotkeyPerformerType,Map<KeyStroke,String>> inputMap = new HashMap<>();
    /**
     * Per performer type, hotkey name to the Action run for it; filled by initActionMap, and a
     * type without a built map gets an immutable empty map on its first lookup.
     */
    private final Map<HotkeyPerformerType,Map<String,Action>>    actionMap = new HashMap<>();

    /**
     * Listeners grouped by the performer type they reported when added; fireHotkeysChanged
     * notifies only the list for the changed type.
     */
    private final Map<HotkeyPerformerType,List<IHotkeySettingsListener>> listenersMap = new HashMap<>();

    /**
     * Loads, validates and binds all hotkeys, then builds the actions. Several GreedContext flags
     * are read once here, so the bindings reflect the mode at the time this runs.
     */
    @Override
    public void init() {
        // All bindings come from the settings storage; addToMap drops names with no keystroke, so
        // each group map holds only bound names.
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        Map<String, KeyStroke> mixedMap = new HashMap<>();
        // Names are split into groups because validateMap only looks for clashes inside one map.
        // Each group's names map to a single performer type in convertKeyToType, so a keystroke
        // shared across groups lands in different inverse maps.
        Map<String, KeyStroke> generalMap = new HashMap<>();

        // hotkey.exit is read so it is validated and saved with the others, although setInputMap
        // never binds it.
        addToMap(generalMap, "hotkey.preferences", clientSettingsStorage);
        addToMap(generalMap, "hotkey.exit", clientSettingsStorage);

        addToMap(generalMap, "hotkey.fullscreen.frame", clientSettingsStorage);
        addToMap(generalMap, "hotkey.close.widget", clientSettingsStorage);
        addToMap(generalMap, "hotkey.open.order.panel", clientSettingsStorage);
        addToMap(generalMap, "hotkey.rename.widget", clientSettingsStorage);

        addToMap(generalMap, "hotkey.general.market.overview", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.strategies", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.editor", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.historical.data.manager", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.historical.tester", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.jcloud", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.price.alerter", clientSettingsStorage);
        addToMap(generalMap, "hotkey.general.exposure", clientSettingsStorage);

        Map<String, KeyStroke> chartsMap = new HashMap<>();
        addToMap(chartsMap, "hotkey.reload", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.auto.shift", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.free.lock.mode", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.custom.range", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.zoom.general", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.zoom.in", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.zoom.out", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.zoom.area", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.chart.undo", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.chart.redo", clientSettingsStorage);

        addToMap(chartsMap, "hotkey.scroll.chart", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.fast.scroll.chart", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.add.indicator", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.quick.search", clientSettingsStorage);
        // The alert hotkey is loaded only when isSnapshotVersion is true, the same condition under
        // which createChartWidgetActionMap registers its action.
        if (GreedContext.isSnapshotVersion()) {
            addToMap(chartsMap, "hotkey.add.alert", clientSettingsStorage);
        }

        addToMap(chartsMap, "hotkey.cursor.pointer", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.new.order.widget", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.themes.dialog", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.save.image.clipboard", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.save.image.file", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.save.image.print", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.template.save", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.template.open", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.template.set.default", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.template.restore.default", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.clone.chart", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.show.hide.toolbar", clientSettingsStorage);
        addToMap(chartsMap, "hotkey.open.last.closed", clientSettingsStorage);

        // Layers and drawing types declare their own hotkey names; a null name means no hotkey and
        // is skipped, the same filter used when their actions are built.
        for (var chartLayer : ChartLayer.values()) {
            if (chartLayer.getHotkeyName() != null) {
                addToMap(chartsMap, chartLayer.getHotkeyName(), clientSettingsStorage);
            }
        }

        for (var drawingsType : DrawingsType.values()) {
            if (drawingsType.getHotkeyName() != null) {
                addToMap(chartsMap, drawingsType.getHotkeyName(), clientSettingsStorage);
            }
        }

        // One hotkey name per indicator known to the provider, formed by appending the indicator
        // name to a fixed prefix that convertKeyToType recognises and that
        // createChartWidgetActionMap reuses.
        for (var name : IndicatorsProvider.getInstance().getAllNames()) {
            addToMap(chartsMap, "hotkey.charts.indicators.name." + name, clientSettingsStorage);
        }

        // Editor names have a performer type, but no action map is built for them here, so
        // getActionMap(EDITOR_WIDGET) returns an empty map; they still reach the editor input map
        // and its listeners.
        Map<String, KeyStroke> editorMap = new HashMap<>();
        addToMap(editorMap, "hotkey.editor.save", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.undo", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.redo", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.find", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.replace", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.toggle.comment", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.toggle.bookmark", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.next.bookmark", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.previous.bookmark", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.auto.complete", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.organize.imports", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.compile", clientSettingsStorage);
        addToMap(editorMap, "hotkey.editor.help", clientSettingsStorage);

        Map<String, KeyStroke> marketOverviewMap = new HashMap<>();
        addToMap(marketOverviewMap, "hotkey.market.overview.new.tab", clientSettingsStorage);
        addToMap(marketOverviewMap, "hotkey.market.overview.delete.panel", clientSettingsStorage);

        // Each group is validated in its own try, so an exception in one group is logged and the
        // remaining groups are still checked. A failed group keeps whatever nulls were written
        // before the failure.
        try {
            validateMap(generalMap, clientSettingsStorage);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        try {
            validateMap(chartsMap, clientSettingsStorage);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        try {
            validateMap(editorMap, clientSettingsStorage);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        try {
            validateMap(marketOverviewMap, clientSettingsStorage);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }

        // The merged map still holds null values for names that lost a clash; setInputMap skips
        // them for binding but keeps them in allKeysInputMap for saving.
        mixedMap.putAll(generalMap);
        mixedMap.putAll(chartsMap);
        mixedMap.putAll(editorMap);
        mixedMap.putAll(marketOverviewMap);

        // On the first call inputMap is empty, so every type with at least one binding counts as
        // changed and its already registered listeners are notified.
        setInputMap(mixedMap);

        // Actions are built after the input map and read GreedContext flags now, so a name hidden
        // by those flags can have a keystroke but no action.
        initActionMap();
    }

    /**
     * Builds the name-to-Action maps for three performer types and replaces any earlier map for
     * them, including an empty one cached by getActionMap; EDITOR_WIDGET gets none.
     */
    private void initActionMap() {
        //bind ActionMaps

        actionMap.put(HotkeyPerformerType.WINDOW,               createWindowActionMap());
        actionMap.put(HotkeyPerformerType.CHART_WIDGET,         createChartWidgetActionMap());
        actionMap.put(HotkeyPerformerType.MARKET_OVERVIEW_WIDGET, createMarketOverviewActionMap());
    }
    /**
     * 
     * @return map from a hotkey name to its {@link Action}
     */
    private static Map<String, Action> createWindowActionMap() {
        // Window-level actions act on the currently active widget or on whole panels, not on the
        // event source. Several entries are registered only when GreedContext flags allow, and
        // those actions repeat the same check when run.
        Map<String, Action> map;
        Action action;
        map = new HashMap<>();
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SettingsTabbedFrame stf = SettingsTabbedFrame.getInstance();
                stf.display();
            }
        };
        map.put("hotkey.preferences", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The active widget comes from the selection listener, so the event source is not
                // used here.
                IWidget widget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();
                Window window = widget == null ? null : GuiUtils.getWindowAncestor(widget.getComponent());
                // A widget already inside its own full-screen window triggers the frame-level
                // full-screen action, as does a missing widget or one that does not support full
                // screen. Only a supporting widget in a normal window uses the widget-level
                // action.
                if (window instanceof FullScreenWidgetWindow) {
                    FullScreenActionProvider.provideFullScreenAction().actionPerformed(e);
                } else if (widget != null && widget.supportsFullScreen()) {
                    FullScreenActionProvider.provideFullScreenWidgetAction().actionPerformed(e);
                } else {
                    FullScreenActionProvider.provideFullScreenAction().actionPerformed(e);
                }
            }
        };
        map.put("hotkey.fullscreen.frame", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IWidget widget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();

                // Beeps instead of closing in three cases: no active widget, a widget that forbids
                // closing, or a focused window that does not contain the widget.
                if (widget == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                if (!widget.isCloseAllowed()) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                // The focus check stops the key from closing a widget that is active in the
                // selection listener but lives in a window without focus; a null focused window
                // also beeps.
                Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                if (focusedWindow != null && focusedWindow.isAncestorOf(widget.getComponent())) {
                    // Clicking the widget's own close button runs the same path as closing it with
                    // the mouse.
                    widget.getCloseWidgetButton().doClick();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        };
        map.put("hotkey.close.widget", action);
        // Order entry uses a ready-made action class instead of an inline one.
        action = new OrderEntryPanelAction();
        map.put("hotkey.open.order.panel", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IWidget widget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();
                // Unlike closing, renaming returns silently, with no beep, when no widget is
                // active or renaming is not allowed.
                if (widget == null || !widget.isRenameAllowed()) {
                    return;
                }
                // The dockable is looked up by the widget's panel id, and its header performs the
                // rename.
                ClientDockable dockable = GreedContext.getFramesController().getDockableById(widget.getPanelId());
                dockable.getHeader().doRenameAction();
            }
        };
        map.put("hotkey.rename.widget", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GreedContext.getMarketOverviewFrame().display();
            }
        };
        map.put("hotkey.general.market.overview", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The contest flag is checked again at run time; the action is also registered
                // only when the flag is false.
                if (!GreedContext.isContest()) {
                    JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    // The panel is toggled: if the frames controller has no dockable with this
                    // fixed id, the panel is added, otherwise it is closed. The jcloud, price
                    // alerter and exposure actions below follow the same pattern with their own
                    // ids.
                    ClientDockable dockable = GreedContext.getFramesController().getDockableById(5);
                    if (dockable == null) {
                        layoutManager.addStrategiesPanel();
                    } else {
                        layoutManager.closeStrategiesPanel();
                    }
                }
            }
        };
        if (!GreedContext.isContest()) {
            map.put("hotkey.general.strategies", action);
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens a new task through the tree action factory, passing null to execute;
                // nothing happens in contest, read-only or strategy contest mode.
                if (!GreedContext.isContest() && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
                    ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER)).getTreeActionFactory().createAction(TreeActionType.ADD_TASK).execute(null);
                }
            }
        };
        if (!GreedContext.isContest() && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
            map.put("hotkey.general.editor", action);
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The historical data manager frame is displayed with false as its argument,
                // except in strategy contest mode.
                if (!GreedContext.isStrategyContest()) {
                    HistoricalDataManager mgrFrame = GreedContext.get(GreedContext.HISTORICAL_DATA_MANAGER_FRAME);
                    mgrFrame.display(false);
                }
            }
        };
        if (!GreedContext.isStrategyContest()) {
            map.put("hotkey.general.historical.data.manager", action);
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The tester panel is added to the bottom container, except in strategy contest
                // and contest modes.
                if (!GreedContext.isStrategyContest() && !GreedContext.isContest()) {
                    JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    layoutManager.getBottomContainerController().addTesterPanel();
                }
            }
        };
        if (!GreedContext.isStrategyContest() && !GreedContext.isContest()) {
            map.put("hotkey.general.historical.tester", action);
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both store flags must be true for this panel to be toggled, and for the action
                // to be registered at all.
                if (GreedContext.isJStoreEnabled() && GreedContext.isMyJStoreEnabled()) {
                    JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    ClientDockable dockable = GreedContext.getFramesController().getDockableById(10001);
                    if (dockable == null) {
                        layoutManager.addRemoteStoragePanel();
                    } else {
                        layoutManager.closeRemoteStoragePanel();
                    }
                }
            }
        };
        if (GreedContext.isJStoreEnabled() && GreedContext.isMyJStoreEnabled()) {
            map.put("hotkey.general.jcloud", action);
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike the preceding panels, the price alerter and exposure toggles are
                // registered and run with no mode check.
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                ClientDockable dockable = GreedContext.getFramesController().getDockableById(9);
                if (dockable == null) {
                    layoutManager.addAlerterPanel();
                } else {
                    layoutManager.closeAlerterPanel();
                }
            }
        };
        map.put("hotkey.general.price.alerter", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                ClientDockable dockable = GreedContext.getFramesController().getDockableById(8);
                if (dockable == null) {
                    layoutManager.addExposurePanel();
                } else {
                    layoutManager.closeExposurePanel();
                }
            }
        };
        map.put("hotkey.general.exposure", action);
        return map;
    }

    /**
     * 
     * @return map from a hotkey name to its {@link Action}
     */
    private static Map<String, Action> createChartWidgetActionMap() {
        // Every chart action first resolves the ChartWidget from the event source through
        // getChartWidgetFromComponent and does nothing when none is found. It then addresses the
        // chart by its panel id through the charts controller singleton. The layer, drawing and
        // indicator actions come from the same enumerations init reads, so names and actions stay
        // paired.
        Map<String, Action> map;
        Action action;
        map = new HashMap<>();
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // The reload is handed to the feed data provider's executeTask instead of running
                // inline in the listener.
                FeedDataProvider.getDefaultInstance().executeTask(() -> DDSChartsControllerImpl.getInstance().reload(chartWidget.getPanelId()));
            }
        };
        map.put("hotkey.reload", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Toggles auto shift by passing the negation of the current state; the third
                // argument is always false here.
                DDSChartsControllerImpl.getInstance().shiftChartToFront(chartWidget.getPanelId(), !DDSChartsControllerImpl.getInstance().isChartShiftActive(chartWidget.getPanelId()), false);
            }
        };
        map.put("hotkey.auto.shift", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Free/lock mode is a toggle of this chart's vertical movement, flipped from its
                // current value.
                boolean isVerticalChartMovementEnabled = DDSChartsControllerImpl.getInstance().isVerticalChartMovementEnabled(chartWidget.getPanelId());
                DDSChartsControllerImpl.getInstance().setVerticalChartMovementEnabled(chartWidget.getPanelId(), !isVerticalChartMovementEnabled);
            }
        };
        map.put("hotkey.free.lock.mode", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // The periods offered for a custom range are read from the stored settings on
                // every key press.
                List<JForexPeriod> allowedPeriods = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreChartPeriods();
                DDSChartsControllerImpl.getInstance().selectCustomRange(chartWidget.getPanelId(), allowedPeriods);
            }
        };
        map.put("hotkey.custom.range", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Zoom in, zoom out and zoom-to-area each forward the panel id to the controller
                // with no further checks.
                DDSChartsControllerImpl.getInstance().zoomIn(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.zoom.in", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                DDSChartsControllerImpl.getInstance().zoomOut(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.zoom.out", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                DDSChartsControllerImpl.getInstance().startZoomingToArea(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.zoom.area", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Undo and redo are addressed to this chart alone through its panel id.
                DDSChartsControllerImpl.getInstance().undoLastAction(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.chart.undo", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                DDSChartsControllerImpl.getInstance().redoLastAction(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.chart.redo", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                int chartId = chartWidget.getPanelId();
                List<IndicatorWrapper> indicatorWrappers = new ArrayList<>();
                // The dialog fills indicatorWrappers; -1 and true are passed as given. When it
                // returns 2, the collected wrappers go to the workspace helper to edit their
                // sources; any other result ends here.
                int result = DDSChartsControllerImpl.getInstance().showAddIndicatorDialog(chartId, -1, true, indicatorWrappers);
                if (result == 2) {
                    ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    clientFormLayoutManager.getWorkspaceHelper().editIndicatorsSources(indicatorWrappers, chartId);
                }
            }
        };
        map.put("hotkey.add.indicator", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                DDSChartsControllerImpl.getInstance().showIndicatorQuickSearchPanel(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.quick.search", action);
        // Registered under the same isSnapshotVersion condition that init uses to load this name.
        if (GreedContext.isSnapshotVersion()) {
            action = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                    if (chartWidget == null) {
                        return;
                    }
                    // The dialog's owner is the nearest Frame above the chart widget; a widget not
                    // inside a Frame gives a null owner.
                    Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, chartWidget);
                    new CreateAlertDialog(parentFrame, chartWidget.getPanelId()).setVisible(true);
                }
            };
            map.put("hotkey.add.alert", action);
        }

        // One action per drawing type with a hotkey name, each starting a drawing of that type.
        // OHLC_INFORMER is skipped here because a separate state-cycling action is bound below
        // under its name.
        for (var drawingsType : DrawingsType.values()) {
            if (drawingsType.getHotkeyName() == null || drawingsType == DrawingsType.OHLC_INFORMER) {
                continue;
            }
            map.put(drawingsType.getHotkeyName(), new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                    if (chartWidget == null) {
                        return;
                    }
                    // Each anonymous class captures its own loop variable, so every action starts
                    // the drawing type it was created for.
                    DDSChartsControllerImpl.getInstance().startDrawing(chartWidget.getPanelId(), drawingsType.getType());
                }
            });
        }

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }

                OhlcState oldOhlcState = chartWidget.getChartBean().getOhlcState();
                // Cycles the OHLC state: DISABLED goes to WIDGET, WIDGET to TOOLTIP, and TOOLTIP
                // or any other state to DISABLED.
                OhlcState newOhlcState =
                        oldOhlcState == OhlcState.DISABLED ? OhlcState.WIDGET
                                                           : oldOhlcState == OhlcState.WIDGET ? OhlcState.TOOLTIP
                                                                                              : OhlcState.DISABLED;

                // The switch is wrapped in a ReversibleAction whose reverse step restores the old
                // state captured before the change, and the controller runs and retains it for
                // this chart.
                DDSChartsControllerImpl.getInstance().doAndRetainAction(
                    chartWidget.getPanelId(),
                    new ReversibleAction(
                        LocalizationManager.getText("label.switch.ohlc.state"),
                        () -> DDSChartsControllerImpl.getInstance().switchOhlcState(chartWidget.getPanelId(), newOhlcState),
                        () -> DDSChartsControllerImpl.getInstance().switchOhlcState(chartWidget.getPanelId(), oldOhlcState)
                    )
                );
            }
        };
        map.put(DrawingsType.OHLC_INFORMER.getHotkeyName(), action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Toggles mouse cursor visibility by inverting its current state.
                boolean isMouseCursorVisible = DDSChartsControllerImpl.getInstance().isMouseCursorVisible(chartWidget.getPanelId());
                DDSChartsControllerImpl.getInstance().switchMouseCursor(chartWidget.getPanelId(), !isMouseCursorVisible);
            }
        };
        map.put("hotkey.cursor.pointer", action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicks the instant order toolbar button, so this follows the same path as a
                // mouse click; the cast requires that button to be a WidgetResizableToolbarButton.
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                ((WidgetResizableToolbarButton) chartWidget.getChartToolBar().getButton(ChartToolBar.ButtonType.INSTANT_ORDER)).getButton().doClick();
            }
        };
        map.put("hotkey.new.order.widget", action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // The chart's own frame is preferred as the dialog owner; when the controller
                // returns none, the main client GUI frame is used.
                Frame parent = DDSChartsControllerImpl.getInstance().getFrame(chartWidget.getPanelId());
                if (parent == null) {
                    parent = GreedContext.<Frame>get(GreedContext.CLIENT_GUI);
                }
                // The dialog is constructed but not kept; nothing else is done with the instance
                // here.
                new ChartThemesDialog(parent, DDSChartsControllerImpl.getInstance(), ChartThemeManager.getInstance(), CustomColorsManagerImpl.getInstance(), chartWidget.getPanelId(), null);
            }
        };
        map.put("hotkey.themes.dialog", action);

        // One toggle per chart layer with a hotkey name, inverting that layer's visibility on this
        // chart; each action captures its own layer.
        for (var chartLayer : ChartLayer.values()) {
            if (chartLayer.getHotkeyName() != null) {
                action = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                        if (chartWidget == null) {
                            return;
                        }
                        boolean isLayerVisible = DDSChartsControllerImpl.getInstance().isLayerVisible(chartWidget.getPanelId(), chartLayer);
                        DDSChartsControllerImpl.getInstance().switchLayerVisibility(chartWidget.getPanelId(), chartLayer, !isLayerVisible);
                    }
                };
                map.put(chartLayer.getHotkeyName(), action);
            }
        }

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                DDSChartsControllerImpl.getInstance().saveWorkspaceImageToClipboard(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.save.image.clipboard", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Decides whether to export table data instead of an image: the chart's
                // presentation setting for its data type is compared with TABLE, and any data type
                // not listed leaves isTable false.
                boolean isTable = false;
                ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(chartWidget.getPanelId());
                switch (chartBean.getJForexPeriod().getDataType()) {
                    case TICKS: isTable = chartBean.getTicksPresentationType() == DataType.DataPresentationType.TABLE; break;
                    case TIME_PERIOD_AGGREGATION: isTable = chartBean.getTimePeriodPresentationType() == DataType.DataPresentationType.TABLE; break;
                    case RENKO: isTable = chartBean.getRenkoPresentationType() == DataType.DataPresentationType.TABLE; break;
                    case POINT_AND_FIGURE: isTable = chartBean.getPointAndFigurePresentationType() == DataType.DataPresentationType.TABLE; break;
                    case PRICE_RANGE_AGGREGATION: isTable = chartBean.getPriceRangePresentationType() == DataType.DataPresentationType.TABLE; break;
                    case TICK_BAR: isTable = chartBean.getTickBarPresentationType() == DataType.DataPresentationType.TABLE; break;
                    case KAGI: isTable = chartBean.getKagiPresentationType() == DataType.DataPresentationType.TABLE; break;
                    case LINE_BREAK: isTable = chartBean.getNLineBreakPresentationType() == DataType.DataPresentationType.TABLE; break;
                    default: break;
                }
                // The suggested name uses the first instrument and the period, and '/' is replaced
                // because it separates directories in file paths. An instrument printed as EUR/USD
                // gives a name starting Chart_EUR_USD_, and _snapshot is appended below.
                String initFileName = "Chart_" + chartBean.getInstruments()[0].toString() + "_" + chartBean.getPeriod().toString();
                initFileName = initFileName.replace('/', '_');
                Frame parent = DDSChartsControllerImpl.getInstance().getFrame(chartWidget.getPanelId());
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                String path = clientSettingsStorage.getMyChartshotsPath();
                // The chooser starts in the stored chart-shots directory and asks before replacing
                // a file; a null result ends the action without saving.
                File file = JLocalizableFileChooser.saveFileWithReplacementConfirmation(parent, path, new File(path, initFileName + "_snapshot"), new PngFileFilter());
                if (file == null) {
                    return;
                }
                // The chosen file's directory becomes the stored start directory for the next
                // save.
                if (file != null && file.getParentFile() != null) {
                    clientSettingsStorage.saveMyChartshotsPath(file.getParentFile().getAbsolutePath());
                }
                // Table charts are written as table data, all others as a workspace image, to the
                // same chosen file.
                if (isTable) {
                    DDSChartsControllerImpl.getInstance().saveChartTableDataToFile(chartWidget.getPanelId(), file);
                } else {
                    DDSChartsControllerImpl.getInstance().saveWorkspaceImageToFile(chartWidget.getPanelId(), file);
                }
            }
        };
        map.put("hotkey.save.image.file", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Printing forwards the panel id to the controller with no dialog handled here.
                DDSChartsControllerImpl.getInstance().printWorkspaceImage(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.save.image.print", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                // Template save and open delegate to the chart tabs controller with the panel id;
                // open passes null as its second argument.
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                layoutManager.getChartTabsController().saveTemplate(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.template.save", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                layoutManager.getChartTabsController().openTemplate(chartWidget.getPanelId(), null);
            }
        };
        map.put("hotkey.template.open", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                WorkspaceJTree workspaceJTree;
                DefaultChartTemplateTreeNode defaultChartTemplateTreeNode;
                ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(chartWidget.getPanelId());
                // The workspace tree and its default template node are available only when the
                // layout manager is the subclass checked here; with any other layout manager only
                // the stored default chart bean changes.
                if (layoutManager instanceof JForexClientFormLayoutManager) {
                    workspaceJTree = ((JForexClientFormLayoutManager) layoutManager).getWorkspaceJTree();
                    defaultChartTemplateTreeNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode().getDefaultTemplateNode();
                } else {
                    workspaceJTree = null;
                    defaultChartTemplateTreeNode = null;
                }
                // The bean is saved as the default before the tree node and toolbar button are
                // updated.
                clientSettingsStorage.saveDefaultChartBean(chartBean);
                // Marks the default template as existing and enables this chart's restore-default
                // button if its toolbar has one. It then tells the tree model the node changed so
                // tree listeners see the new state.
                if (defaultChartTemplateTreeNode != null) {
                    defaultChartTemplateTreeNode.setTemplateExists(true);
                    JComponent button = (JComponent)chartWidget.getChartToolBar().getButton(ChartToolBar.ButtonType.TEMPLATE_RESTORE_DEFAULT);
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    workspaceJTree.getModel().nodeChanged(defaultChartTemplateTreeNode);
                }
            }
        };
        map.put("hotkey.template.set.default", action);
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                WorkspaceJTree workspaceJTree;
                DefaultChartTemplateTreeNode defaultChartTemplateTreeNode;
                if (layoutManager instanceof JForexClientFormLayoutManager) {
                    workspaceJTree = ((JForexClientFormLayoutManager) layoutManager).getWorkspaceJTree();
                    defaultChartTemplateTreeNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode().getDefaultTemplateNode();
                } else {
                    workspaceJTree = null;
                    defaultChartTemplateTreeNode = null;
                }
                // Mirror of set-default: the stored default bean is reset, the node is marked as
                // not existing and this chart's restore button is disabled.
                clientSettingsStorage.resetDefaultChartBean();
                if (defaultChartTemplateTreeNode != null) {
                    defaultChartTemplateTreeNode.setTemplateExists(false);
                    JComponent button = (JComponent)chartWidget.getChartToolBar().getButton(ChartToolBar.ButtonType.TEMPLATE_RESTORE_DEFAULT);
                    if (button != null) {
                        button.setEnabled(false);
                    }
                    workspaceJTree.getModel().nodeChanged(defaultChartTemplateTreeNode);
                }
            }
        };
        map.put("hotkey.template.restore.default", action);
        // One action per indicator name, each capturing its own name. It builds a wrapper bound to
        // this chart, checks it against the chart's current period, then adds it as a reversible
        // action.
        for (var name : IndicatorsProvider.getInstance().getAllNames()) {
            map.put("hotkey.charts.indicators.name." + name, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                    if (chartWidget == null) {
                        return;
                    }
                    ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(chartWidget.getPanelId());
                    IndicatorHolder indicatorHolder = IndicatorsProvider.getInstance().getIndicatorHolder(name);
                    IndicatorWrapper indicatorWrapper = new IndicatorWrapper(indicatorHolder, Integer.valueOf(chartWidget.getPanelId()));
                    indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);

                    // The reverse step removes the same wrapper instance that the forward step
                    // added, so both lambdas must share this one object.
                    DDSChartsControllerImpl.getInstance().doAndRetainAction(
                            chartWidget.getPanelId(),
                            new ReversibleAction(
                                    LocalizationManager.getText("label.add.indicator"),
                                    () -> DDSChartsControllerImpl.getInstance().addIndicator(chartWidget.getPanelId(), indicatorWrapper, true),
                                    () -> DDSChartsControllerImpl.getInstance().removeIndicator(chartWidget.getPanelId(), indicatorWrapper)
                            )
                    );
                }
            });
        }
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }

                ClientFormLayoutManager clientFormLayoutManager =
                        GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // Cloning is delegated to the chart tabs controller with the resolved chart's
                // panel id.
                clientFormLayoutManager.getChartTabsController().cloneChart(chartWidget.getPanelId());
            }
        };
        map.put("hotkey.clone.chart", action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }

                // Toolbar visibility is toggled on the widget itself rather than through the
                // charts controller.
                chartWidget.setToolbarVisible(!chartWidget.isToolbarVisible());
            }
        };

        map.put("hotkey.show.hide.toolbar", action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChartWidget chartWidget = HotkeySettingsManager.getChartWidgetFromComponent(ChartWidget.class, e.getSource());
                if (chartWidget == null) {
                    return;
                }

                ClientFormLayoutManager clientFormLayoutManager =
                        GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // Restores only when the tabs controller reports something to restore; otherwise
                // the key does nothing.
                if (clientFormLayoutManager.getChartTabsController().canRestoreLastClosed()) {
                    clientFormLayoutManager.getChartTabsController().restoreLastClosed(chartWidget.getPanelId());
                }
            }
        };

        map.put("hotkey.open.last.closed", action);

        return map;
    }

    /**
     *
     * @return map from a hotkey name to its {@link Action}
     */
    private static Map<String, Action> createMarketOverviewActionMap() {
        // Opening a tab uses the market overview frame from context and ignores the event source;
        // deleting a panel takes the source itself as the widget.
        Map<String, Action> map;
        Action action;
        map = new HashMap<>();
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GreedContext.getMarketOverviewFrame().openNewTab();
            }
        };
        map.put("hotkey.market.overview.new.tab", action);

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike the chart actions, the source is cast directly, so this action requires
                // the key binding to be installed on a MarketOverviewWidget.
                MarketOverviewWidget widget = (MarketOverviewWidget) e.getSource();
                widget.removeFocusedMiniPanel();
            }
        };
        map.put("hotkey.market.overview.delete.panel", action);

        return map;
    }

    /**
     * Resolves the widget a key event targets by trying, in order, the source itself, the content
     * of a dockable whose header is the source, the selected tab of a tabbed pane, and the nearest
     * ancestor of the requested class. Returns null for a non-Component source or when nothing of
     * the class is found.
     */
    private static <E extends IWidget> E getChartWidgetFromComponent(Class<E> clazz, Object o) {
        if(!(o instanceof Component)) {
            return null;
        }
        Component source = (Component)o;

        E widget = null;

        if (clazz.isInstance(source)) {
            widget = clazz.cast(source);
        } else if (source instanceof ClientDockableHeader) {
            ClientDockableHeader header = (ClientDockableHeader)source;
            if (clazz.isInstance(header.getDockable().getContent())) {
                widget = clazz.cast(header.getDockable().getContent());
            }
        } else if (source instanceof CustomTabbedPane) {
            CustomTabbedPane tabbedPane = (CustomTabbedPane) source;
            if (clazz.isInstance(tabbedPane.getSelectedComponent())) {
                widget = clazz.cast(tabbedPane.getSelectedComponent());
            }
        } else {
            // getAncestorOfClass returns null when no ancestor matches, and Class.cast passes null
            // through, so this branch can also yield null.
            widget = clazz.cast(SwingUtilities.getAncestorOfClass(clazz, source));
        }

        return widget;
    }

    /**
     * Puts the stored keystroke for a name only when one exists, so unbound names are absent
     * rather than mapped to null.
     */
    private void addToMap(Map<String, KeyStroke> map, String key, ClientSettingsStorage clientSettingsStorage) {
        KeyStroke value = clientSettingsStorage.getHotkeyFor(key);
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Finds groups of names in one map that share a keystroke and keeps one name per group,
     * setting the others to null both in the map and in storage. The winner is the first
     * non-editable name, else the first name whose two-argument getHotkeyFor returns a value, else
     * the first name, in which case an error is also logged.
     */
    private void validateMap(Map<String, KeyStroke> map, ClientSettingsStorage clientSettingsStorage) {
        List<List<String>> duplicateList = new ArrayList<>();
        int mapSize = map.size();
        Set<String> keySet = map.keySet();
        Collection<KeyStroke> valuesSet = map.values();
        // Keys and values are copied into arrays and paired by index, which relies on the key set
        // and value collection of the same unmodified map iterating in the same order.
        String[] keys = keySet.toArray(new String[mapSize]);
        KeyStroke[] values = valuesSet.toArray(new KeyStroke[mapSize]);
        int duplicatesCount = 0;
        // Indices already placed in a group, stored in the order found; duplicatesCount is the
        // number of used slots, and -1 marks unused ones.
        int[] foundDuplicates = new int[mapSize];
        Arrays.fill(foundDuplicates, -1);
        // Example: names a, b, c, d with keystrokes K, K, P, K. At i=0, b and d match, giving
        // group [a, b, d] and recorded indices 0, 1, 3. At i=1 b is skipped as already grouped; at
        // i=2 c finds no match because d is already recorded. The last index is never an outer
        // index, having nothing after it.
        for (int i = 0; i < mapSize - 1; i++) {
            if (isDuplicate(foundDuplicates, duplicatesCount, i)) {
                continue;
            }
            KeyStroke valueToCompare = values[i];
            // Null keystrokes are never grouped; the inner loop also skips them.
            if (valueToCompare == null) {
                continue;
            }
            List<String> duplicates = null;
            for (int j = i + 1; j < mapSize; j++) {
                if (values[j] != null && !isDuplicate(foundDuplicates, duplicatesCount, j) && values[j].equals(valueToCompare)) {
                    // The first match starts a new group with the outer name, so every group has
                    // at least two names and the outer index is recorded only once.
                    if (duplicates == null) {
                        duplicates = new ArrayList<>();
                        duplicates.add(keys[i]);
                        foundDuplicates[duplicatesCount] = i;
                        duplicatesCount++;
                    }
                    duplicates.add(keys[j]);
                    foundDuplicates[duplicatesCount] = j;
                    duplicatesCount++;
                }
            }
            if (duplicates != null) {
                duplicateList.add(duplicates);
            }
        }
        // With no clashes, nothing is written to storage and the map is left as is.
        if (duplicateList.size() == 0) {
            return;
        }
        for (List<String> duplicates : duplicateList) {
            // The shared keystroke is read from the first name before any entry is set to null.
            KeyStroke dispute = map.get(duplicates.get(0));
            String uneditable = null;
            String firstSetByUser = null;
            // The scan stops at the first non-editable name, so firstSetByUser only comes from
            // names seen before it; that is harmless because a non-editable name wins anyway.
            for (String key : duplicates) {
                if (!clientSettingsStorage.canEditHotkey(key)) {
                    uneditable = key;
                    break;
                }
                if (firstSetByUser == null && clientSettingsStorage.getHotkeyFor(key, null) != null) {
                    firstSetByUser = key;
                }
            }
            // The winner keeps the shared keystroke, which is written back to storage; every other
            // name in the group is cleared in storage and in the map. The next branch does the
            // same with a different winner.
            if (uneditable != null) {
                for (String duplicate : duplicates) {
                    if (duplicate.equals(uneditable)) {
                        clientSettingsStorage.setHotkeyFor(duplicate, dispute);
                    } else {
                        clientSettingsStorage.setHotkeyFor(duplicate, null);
                        map.put(duplicate, null);
                    }
                }
            } else if (firstSetByUser != null) {
                for (String duplicate : duplicates) {
                    if (duplicate.equals(firstSetByUser)) {
                        clientSettingsStorage.setHotkeyFor(duplicate, dispute);
                    } else {
                        clientSettingsStorage.setHotkeyFor(duplicate, null);
                        map.put(duplicate, null);
                    }
                }
            } else {
                // With no rule to pick a winner, the clash is logged with a stack trace and the
                // first name in group order keeps the keystroke. remove(0) takes that name out of
                // the list, so the loop clears only the rest.
                try {
                    throw new IllegalStateException("Hotkeys duplicate on software level: " + duplicates.toString());
                } catch (IllegalStateException e) {
                    LOGGER.error(e.getMessage(), e);
                    clientSettingsStorage.setHotkeyFor(duplicates.remove(0), dispute);
                    for (String duplicate : duplicates) {
                        clientSettingsStorage.setHotkeyFor(duplicate, null);
                        map.put(duplicate, null);
                    }
                }
            }
        }
    }

    /**
     * Returns whether index c is among the first n recorded indices; the scan also stops at a -1
     * slot, which marks the end of the recorded ones.
     */
    private boolean isDuplicate(int[] arr, int n, int c) {
        for (int i = 0; i < n; i++) {
            if (arr[i] == c) {
                return true;
            } else if (arr[i] == -1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces the full name-to-keystroke map and rebuilds the keystroke-to-name map for each
     * performer type. Only types whose maps differ are applied, and one change event fires per
     * such type.
     */
    @Override
    public void setInputMap(Map<String, KeyStroke> mixedMap) {
        // allKeysInputMap is replaced even when the bindings turn out unchanged, so saveHotkeys
        // always writes the latest map passed in.
        allKeysInputMap.clear();
        allKeysInputMap.putAll(mixedMap);

        Map<HotkeyPerformerType,Map<KeyStroke,String>> map = new HashMap<>();
        for (String key : mixedMap.keySet()) {
            KeyStroke value = mixedMap.get(key);
            // Names cleared by validation or by the caller stay in allKeysInputMap but are never
            // bound.
            if (value == null) {
                continue;
            }
            if ("hotkey.exit".equals(key)) {
                // exit is not bound through the input map
                continue;
            }
            if ("hotkey.preferences".equals(key) && OperatingSystemType.MACOSX) {
                // preferences are not bound through the input map on Mac OS X
                continue;
            }

            // Unknown names are logged and left out rather than failing the whole update.
            HotkeyPerformerType type = convertKeyToType(key);
            if (type == null) {
                LOGGER.error("Cannot detect hotkey type: " + key);
                continue;
            }
            Map<KeyStroke, String> mapByType = map.computeIfAbsent(type, k -> new HashMap<>());
            // Within one type the map is inverted; if two names of that type share a keystroke,
            // the name iterated later replaces the earlier one.
            mapByType.put(value,key);
        }
        // If nothing changed, no map is replaced and no listener is called. A type present in
        // inputMap only because getInputMap cached an empty map for it makes this comparison fail.
        if (inputMap.equals(map)) {
            return;
        }
        // Collects each type whose new map differs from the stored one, wrapped as unmodifiable so
        // callers of getInputMap cannot alter it.
        Map<HotkeyPerformerType,Map<KeyStroke,String>> changedMaps = new HashMap<>();
        for (HotkeyPerformerType type : map.keySet()) {
            Map<KeyStroke, String> existingSubMap = inputMap.get(type);
            Map<KeyStroke, String> newSubMap = map.get(type);
            if (existingSubMap != null && existingSubMap.equals(newSubMap)) {
                continue;
            }
            changedMaps.put(type, Collections.unmodifiableMap(map.get(type)));

        }

        // A type that had bindings and now has none is reported with an empty map, so its
        // listeners learn it has no bindings left.
        for (var type : inputMap.keySet()) {
            if (!map.containsKey(type)) {
                changedMaps.put(type, Collections.emptyMap());
            }
        }

        // Stored maps are replaced only for changed types, so unchanged types keep the same map
        // instance that callers may already hold.
        for (var type : changedMaps.keySet()) {
            if (inputMap.containsKey(type)) {
                inputMap.remove(type);
                inputMap.put(type, changedMaps.get(type));
            } else {
                inputMap.put(type, changedMaps.get(type));
            }
        }

        // Listeners are notified after inputMap is fully updated, so a listener calling
        // getInputMap sees the new maps.
        changedMaps.forEach(this::fireHotkeysChanged);
    }

    /**
     * Maps a hotkey name to the performer type whose input map binds it. Fixed names are listed
     * explicitly; other names are matched as a chart layer, a drawing type or an indicator name by
     * prefix. Returns null for anything else, which setInputMap logs and skips.
     */
    protected HotkeyPerformerType convertKeyToType(String key) {
        switch (key) {
            case "hotkey.preferences":
            case "hotkey.exit":
            case "hotkey.fullscreen.frame":
            case "hotkey.close.widget":
            case "hotkey.open.order.panel":
            case "hotkey.rename.widget":
            case "hotkey.general.market.overview":
            case "hotkey.general.strategies":
            case "hotkey.general.editor":
            case "hotkey.general.historical.data.manager":
            case "hotkey.general.historical.tester":
            case "hotkey.general.jcloud":
            case "hotkey.general.price.alerter":
            case "hotkey.general.exposure":
                return HotkeyPerformerType.WINDOW;

            case "hotkey.reload":
            case "hotkey.auto.shift":
            case "hotkey.free.lock.mode":
            case "hotkey.custom.range":
            case "hotkey.zoom.general":
            case "hotkey.zoom.in":
            case "hotkey.zoom.out":
            case "hotkey.zoom.area":
            case "hotkey.chart.undo":
            case "hotkey.chart.redo":
            case "hotkey.add.indicator":
            case "hotkey.quick.search":
            case "hotkey.add.alert":
            case "hotkey.scroll.chart":
            case "hotkey.fast.scroll.chart":
            case "hotkey.cursor.pointer":
            case "hotkey.new.order.widget":
            case "hotkey.themes.dialog":
            case "hotkey.save.image.clipboard":
            case "hotkey.save.image.file":
            case "hotkey.save.image.print":
            case "hotkey.template.save":
            case "hotkey.template.open":
            case "hotkey.template.set.default":
            case "hotkey.template.restore.default":
            case "hotkey.clone.chart":
            case "hotkey.show.hide.toolbar":
            case "hotkey.open.last.closed":
                return HotkeyPerformerType.CHART_WIDGET;

            case "hotkey.editor.undo":
            case "hotkey.editor.redo":
            case "hotkey.editor.save":
            case "hotkey.editor.find":
            case "hotkey.editor.replace":
            case "hotkey.editor.toggle.comment":
            case "hotkey.editor.toggle.bookmark":
            case "hotkey.editor.next.bookmark":
            case "hotkey.editor.previous.bookmark":
            case "hotkey.editor.auto.complete":
            case "hotkey.editor.organize.imports":
            case "hotkey.editor.compile":
            case "hotkey.editor.help":
                return HotkeyPerformerType.EDITOR_WIDGET;

            case "hotkey.market.overview.new.tab":
            case "hotkey.market.overview.delete.panel":
                return HotkeyPerformerType.MARKET_OVERVIEW_WIDGET;

            default:
                // Layer names are checked before drawing names; both resolve to CHART_WIDGET, so
                // the order does not change the result.
                ChartLayer chartLayer = ChartLayer.fromHotkeyName(key);
                if (chartLayer != null) {
                    return HotkeyPerformerType.CHART_WIDGET;
                }
                DrawingsType drawingsType = DrawingsType.fromHotkeyName(key);
                if (drawingsType != null) {
                    return HotkeyPerformerType.CHART_WIDGET;
                }
                // Indicator names are matched only by the prefix used in init, so any name with
                // that prefix counts as a chart hotkey even if no such indicator exists.
                if (key.startsWith("hotkey.charts.indicators.name.")) {
                    return HotkeyPerformerType.CHART_WIDGET;
                }
                return null;
        }
    }

    @Override
    public void addListener(IHotkeySettingsListener listener) {
        // The list is chosen by the type the listener reports now, and removeListener looks it up
        // the same way, so that type must stay the same while registered. Adding the same listener
        // twice registers it twice.
        List<IHotkeySettingsListener> list = listenersMap.computeIfAbsent(listener.getHotkeyPerformerType(), k -> new ArrayList<>());
        list.add(listener);
    }

    @Override
    public void removeListener(IHotkeySettingsListener listener) {
        List<IHotkeySettingsListener> list = listenersMap.get(listener.getHotkeyPerformerType());
        if (list == null) {
            return;
        }
        // List.remove drops one occurrence; an unknown listener or type is ignored.
        list.remove(listener);
    }

    /**
     * Every listener gets the same map; an exception from one is logged and the others are still
     * called. A type with no registered list is skipped.
     */
    public void fireHotkeysChanged(HotkeyPerformerType type, Map<KeyStroke, String> map) {
        List<IHotkeySettingsListener> list = listenersMap.get(type);
        if (list == null) {
            return;
        }
        for (IHotkeySettingsListener listener : list) {
            try {
                listener.hotkeySettingsChanged(map);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public Map<KeyStroke, String> getInputMap(HotkeyPerformerType type) {
        // Before init, or for a type with no bindings, an immutable empty map is stored and
        // returned; that stored entry then takes part in setInputMap's comparisons.
        return inputMap.computeIfAbsent(type, k -> Collections.emptyMap());
    }

    @Override
    public Map<String, Action> getActionMap(HotkeyPerformerType type) {
        // A type without a built action map, such as EDITOR_WIDGET, gets an immutable empty map;
        // initActionMap overwrites only its own three types.
        return actionMap.computeIfAbsent(type, k -> Collections.emptyMap());
    }

    @Override
    public void saveHotkeys() {
        try {
            // Clears the hotkey preferences node, then writes every name in allKeysInputMap
            // through the settings storage, null keystrokes included. Any failure is logged and
            // stops the remaining writes.
            Preferences hotkeysNode = PreferenceUtils.getNode(SettingsNode.HOTKEYS_SETTINGS);
            PreferenceUtils.clearNode(hotkeysNode);

            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            allKeysInputMap.forEach(clientSettingsStorage::setHotkeyFor);
        } catch(Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }
    }
}
