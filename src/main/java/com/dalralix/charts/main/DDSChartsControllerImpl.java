/*
 * Runs every chart of the platform from one instance, keeping each chart's state in maps keyed by
 * the chart id: the Chart, its panel, listeners, undo and redo stacks, indicator manager,
 * controller and latest indicator values. createNewChartOrGetById builds the Chart through
 * createChart and wires its panel to mouse and key controllers and an indicator drawer. Most other
 * methods look the chart up by id, throwing IllegalArgumentException for an unknown id, then
 * change the chart's bean or state, repaint, and tell the chart's action listeners. Indicators
 * live in the bean's wrapper list and its sub panel beans. removeChart stops the chart and drops
 * its entries from the maps.
 */
package com.dalralix.charts.main;

import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.chartbuilder.ChartPanel;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.InstrumentsPopupBuilder;
import com.dalralix.charts.chartbuilder.MainChartPanelMouseAndKeyController;
import com.dalralix.charts.chartbuilder.MainIndicatorsMouseAndKeyController;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.ChartObjectFactory;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.drawings.OhlcChartObject;
import com.dalralix.charts.drawings.PopupManagerForDrawings;
import com.dalralix.charts.indicators.ChartIndicatorsCalculator;
import com.dalralix.charts.indicators.ChartIndicatorsDrawer;
import com.dalralix.charts.indicators.IndicatorsManagerImpl;
import com.dalralix.charts.listener.ChartModeChangeListener;
import com.dalralix.charts.listener.ChartModeChangeListener.ChartMode;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.listeners.ChartsActionListenerRegistry;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.main.interfaces.DDSChartsActionListener;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.main.interfaces.ProgressListener;
import com.dalralix.charts.math.dataprovider.TargetProcessEnum;
import com.dalralix.charts.dialogs.indicators.IndicatorDialogs;
import com.dalralix.charts.dialogs.indicators.IndicatorQuickSearchPanel;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartSettingsStorage;
import com.dalralix.charts.persistence.IChartSettingsStorage;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.charts.view.swing.AbstractChartPanelView;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.IChartThemeManager;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.service.IAppearanceThemesSettingsStorage;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's chart engine. Each chart is made from its bean, reads its data from the bean's
 * feed (the platform feed when the bean has none), keeps its drawings and is shown in a
 * {@link ChartPanel}. Changes go to the chart's action listeners.
 */
public final class DDSChartsControllerImpl implements DDSChartsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DDSChartsControllerImpl.class);

    /**
     * Created on first use by getInstance.
     */
    private static DDSChartsControllerImpl instance;

    /**
     * Per-chart state keyed by chart id. Apart from charts and panels, the entries are made on
     * first use with computeIfAbsent, so a registry or stack can exist before its chart does.
     */
    private final Map<Integer, Chart> charts = new ConcurrentHashMap<>();
    private final Map<Integer, ChartPanel> panels = new ConcurrentHashMap<>();
    private final Map<Integer, ChartsActionListenerRegistry> actionListeners = new ConcurrentHashMap<>();
    private final Map<Integer, List<ProgressListener>> progressListeners = new ConcurrentHashMap<>();
    /**
     * The lowest sub panel id each chart may still give out; getUniqueUnreservedSubPanelId raises
     * it on every call.
     */
    private final Map<Integer, Integer> nextSubPanelIds = new ConcurrentHashMap<>();
    private final Map<Integer, Deque<ReversibleAction>> undoActions = new ConcurrentHashMap<>();
    private final Map<Integer, Deque<ReversibleAction>> redoActions = new ConcurrentHashMap<>();
    private final Map<Integer, IndicatorsManagerImpl> indicatorsManagers = new ConcurrentHashMap<>();
    private final Map<Integer, ChartController> chartControllers = new ConcurrentHashMap<>();
    /**
     * Latest output values of each indicator, under the "chartId:indicatorId" key from
     * indicatorValueKey, filled by the indicator calculator and cleared when the indicator is
     * removed or refreshed.
     */
    private final Map<String, Object[]> indicatorLatestValues = new ConcurrentHashMap<>();
    /** Per chart, the first point (time, price) of the candles being measured. */
    private final Map<Integer, double[]> measuringStarts = new ConcurrentHashMap<>();
    /**
     * Replaced through setChartSettingsStorage; until then a default ChartSettingsStorage is used.
     */
    private IChartSettingsStorage chartSettingsStorage = new ChartSettingsStorage();

    private DDSChartsControllerImpl() {
    }

    /**
     * Synchronized so that concurrent first calls cannot make two instances.
     */
    public static synchronized DDSChartsControllerImpl getInstance() {
        if (instance == null) {
            instance = new DDSChartsControllerImpl();
        }
        return instance;
    }

    /**
     * Gives the chart theme manager the storage the chosen theme is saved in, and makes the theme
     * saved last current.
     */
    public void setThemesSettingsStorage(IAppearanceThemesSettingsStorage settingsStorage) {
        // The storage is given to the manager before setLastUsedTheme, so the theme made current
        // comes from this storage.
        IChartThemeManager themeManager = ChartThemeManager.getInstance();
        themeManager.setSystemSettingsStorage(settingsStorage);
        themeManager.setLastUsedTheme();
    }

    // ---- charts

    @Override
    public JComponent createNewChartOrGetById(ChartBean chartBean, Object workspaceHelper) {
        // An existing panel for the bean's id is returned as it is; the bean passed in is then not
        // applied to it.
        ChartPanel panel = panels.get(chartBean.getId());
        if (panel != null) {
            return panel;
        }
        int chartId = chartBean.getId();
        // createChart keeps a chart already made for the id, so a chart created earlier without a
        // panel gets its panel here.
        Chart chart = createChart(chartBean);
        panel = new ChartPanel(chart);
        ChartController chartController = getChartController(chartId);
        PopupManagerForDrawings popupManagerForDrawings = new PopupManagerForDrawings(this, chartId);
        panel.setPopupManagerForDrawings(popupManagerForDrawings);
        // The indicators controller comes first in the list, ahead of the main chart controller;
        // both share the chart state and this chart's controller.
        panel.setMouseAndKeyControllers(java.util.Arrays.asList(
                new MainIndicatorsMouseAndKeyController(chart.getChartState(), panel, chartController,
                        popupManagerForDrawings, getIndicatorsManager(chartId)),
                new MainChartPanelMouseAndKeyController(chart.getChartState(), getChartsActionListenerRegistry(chartId),
                        chart.getTimeToXMapper(), chart, chartController, panel.getPathHelper(),
                        new InstrumentsPopupBuilder(this, chartId))));
        // Activating the panel records it as the last active chart; removeChart resets that record
        // to -1 for this id.
        panel.setActivationListener(() -> chartSettingsStorage.setLastActiveChartPanelId(chartId));
        // The calculator reports each indicator's outputs at the last bar; they are stored under
        // this chart's id so getIndicatorLatestValue can read them.
        panel.setIndicatorsDrawer(new ChartIndicatorsDrawer(new ChartIndicatorsCalculator(chart,
                (indicator, values) -> setIndicatorLatestValues(chartId, indicator.getId(), values)),
                getIndicatorsManager(chartId)));
        panels.put(chartId, panel);
        return panel;
    }

    /** Makes the chart of the bean (without a panel); an existing chart with its id is kept. */
    public Chart createChart(ChartBean chartBean) {
        // With computeIfAbsent, a second call for an id already present ignores its bean and
        // returns the chart made first.
        return charts.computeIfAbsent(chartBean.getId(), id -> {
            // The third argument passes changes of the chart's table data on to the listeners as
            // tableDataModified.
            Chart chart = new Chart(new ChartState(chartBean), chartBean.getFeedDataProvider(),
                    data -> fire(id, l -> l.tableDataModified(data)));
            chart.getDrawingsManager().addListener(new DrawingsManager.Listener() {
                @Override
                public void drawingAdded(IChartObject drawing, boolean manually) {
                    // A drawing added while the chart is in DRAWING mode returns it to DEFAULT
                    // only once the drawings manager no longer has a new drawing in progress, so a
                    // drawing still receiving points keeps the mode.
                    if (chart.getMode() == ChartMode.DRAWING && !chart.getDrawingsManager().isDrawingNew()) {
                        chart.setMode(ChartMode.DEFAULT);
                    }
                    fire(id, l -> l.drawingAdded(drawing, manually));
                }

                @Override
                public void drawingChanged(IChartObject drawing) {
                    fire(id, l -> l.drawingChanged(drawing, true));
                }

                @Override
                public void drawingRemoved(IChartObject drawing) {
                    fire(id, l -> l.drawingRemoved(drawing));
                }
            });
            return chart;
        });
    }

    /** The chart with the id; null when there is none. */
    public Chart getChart(int chartId) {
        return charts.get(chartId);
    }

    /**
     * The same chart typed as IChart; null for an unknown id.
     */
    public IChart getIChartBy(int chartId) {
        return charts.get(chartId);
    }

    @Override
    public void removeChart(int chartId) {
        // The chart and panel leave the maps first, so lookups by this id during the listener
        // calls below already find nothing.
        Chart chart = charts.remove(chartId);
        panels.remove(chartId);
        if (chart != null) {
            // The chart is stopped before its drawings are copied into the bean handed to
            // chartClosed.
            chart.stop();
            ChartBean bean = synchronize(chart);
            // This must run before actionListeners.remove below; after it there would be no
            // registry and the close event would reach nobody.
            fire(chartId, l -> l.chartClosed(bean));
        }
        actionListeners.remove(chartId);
        progressListeners.remove(chartId);
        undoActions.remove(chartId);
        redoActions.remove(chartId);
        nextSubPanelIds.remove(chartId);
        indicatorsManagers.remove(chartId);
        // Only a record pointing at this chart is cleared; -1 stands for no active chart.
        if (chartSettingsStorage.getLastActiveChartPanelId() == chartId) {
            chartSettingsStorage.setLastActiveChartPanelId(-1);
        }
        measuringStarts.remove(chartId);
        ChartController controller = chartControllers.remove(chartId);
        if (controller != null) {
            // The controller may still show a quick search panel in the chart's window; it is
            // taken off before the controller is dropped.
            controller.hideIndicatorQuickSearchPanel();
        }
    }

    @Override
    public ChartBean synchronizeAndGetChartBean(int chartId) {
        Chart chart = charts.get(chartId);
        return chart == null ? null : synchronize(chart);
    }

    /**
     * Puts the drawings manager's current drawings into the bean the chart state returns and
     * returns that bean, ready to be saved.
     */
    private static ChartBean synchronize(Chart chart) {
        ChartBean bean = chart.getChartState().getChartBean();
        bean.setChartObjects(chart.getDrawingsManager().getChartObjects());
        return bean;
    }

    @Override
    public void startLoadingData(int chartId, Boolean autoShiftActive, int chartShiftInPx) {
        Chart chart = chart(chartId);
        ChartBean bean = chart.getChartState().getChartBean();
        // A null autoShiftActive counts as false.
        bean.setAutoShiftActive(Boolean.TRUE.equals(autoShiftActive));
        bean.setChartShiftInPx(chartShiftInPx);
        // Progress is reported on before start and off in finally, so listeners see loading end
        // even when start throws.
        fireProgress(chartId, true);
        try {
            chart.start();
        } finally {
            fireProgress(chartId, false);
        }
    }

    /** Loads the chart's data again. */
    public void reload(int chartId) {
        chart(chartId).reload();
    }

    /**
     * Unlike getChart, which returns null, this throws, so each method using it fails for a closed
     * or unknown chart.
     */
    private Chart chart(int chartId) {
        Chart chart = charts.get(chartId);
        if (chart == null) {
            throw new IllegalArgumentException("No chart with id " + chartId);
        }
        return chart;
    }

    // ---- listeners

    @Override
    public void addChartsActionListener(int chartId, DDSChartsActionListener listener) {
        getChartsActionListenerRegistry(chartId).addListener(listener);
    }

    @Override
    public void removeChartsActionListener(int chartId, DDSChartsActionListener listener) {
        // No registry is created only to remove a listener from it.
        ChartsActionListenerRegistry registry = actionListeners.get(chartId);
        if (registry != null) {
            registry.removeListener(listener);
        }
    }

    /** The action listeners of the chart. */
    public ChartsActionListenerRegistry getChartsActionListenerRegistry(int chartId) {
        // Made on first use, so listeners can register before the chart exists; fire only reaches
        // registries already made.
        return actionListeners.computeIfAbsent(chartId, id -> new ChartsActionListenerRegistry());
    }

    @Override
    public void addEnableDisableListener(int chartId, DisableEnableListener listener) {
        chart(chartId).addDisableEnableListener(listener);
    }

    @Override
    public void addChartModeChangeListener(int chartId, ChartModeChangeListener listener) {
        chart(chartId).addChartModeChangeListener(listener);
    }

    @Override
    public void addProgressListener(int chartId, ProgressListener listener) {
        // A CopyOnWriteArrayList lets fireProgress go through the listeners while others are being
        // added.
        progressListeners.computeIfAbsent(chartId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private void fire(int chartId, java.util.function.Consumer<DDSChartsActionListener> event) {
        // With no registry for the chart nobody has registered, and the event is dropped.
        ChartsActionListenerRegistry registry = actionListeners.get(chartId);
        if (registry != null) {
            registry.fire(event);
        }
    }

    private void fireProgress(int chartId, boolean inProgress) {
        List<ProgressListener> listeners = progressListeners.get(chartId);
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                // Every report from here is tagged DATA_LOADING.
                listener.setProgress(inProgress, TargetProcessEnum.DATA_LOADING);
            }
        }
    }

    // ---- drawings

    @Override
    public List<IChartObject> addDrawings(int chartId, List<IChartObject> drawings, boolean manually) {
        DrawingsManager manager = chart(chartId).getDrawingsManager();
        List<IChartObject> added = new ArrayList<>();
        for (IChartObject drawing : drawings) {
            // Only drawings the manager accepts are returned; the chart is repainted once after
            // the whole list.
            if (manager.addDrawing(drawing, manually)) {
                added.add(drawing);
            }
        }
        chart(chartId).repaint();
        return added;
    }

    @Override
    public List<IChartObject> getAllDrawings(int chartId) {
        return chart(chartId).getDrawingsManager().getChartObjects();
    }

    @Override
    public List<IChartObject> getMainChartDrawings(int chartId) {
        return getAllDrawings(chartId);
    }

    @Override
    public List<IChartObject> removeDrawings(int chartId, List<IChartObject> drawings) {
        DrawingsManager manager = chart(chartId).getDrawingsManager();
        List<IChartObject> removed = new ArrayList<>();
        for (IChartObject drawing : drawings) {
            if (manager.removeDrawing(drawing)) {
                removed.add(drawing);
            }
        }
        chart(chartId).repaint();
        return removed;
    }

    /** A copy with a key of its own, put on the chart. */
    @Override
    public IChartObject cloneDrawing(int chartId, IChartObject drawing, int subPanelId) {
        // Only ChartObject can be copied; any other IChartObject gives null.
        if (!(drawing instanceof ChartObject)) {
            return null;
        }
        ChartObject copy = ((ChartObject) drawing).copyWithNewKey();
        // Null also when the drawings manager rejects the copy. The copy is added as a manual
        // drawing, so listeners see it as made by the user.
        return addDrawings(chartId, java.util.Collections.singletonList(copy), true).isEmpty() ? null : copy;
    }

    /** A drawing from another chart is put on this one as a copy of its own. */
    @Override
    public IChartObject pasteDrawing(int chartId, IChartObject drawing, int subPanelId) {
        // The drawing is never moved: the chart gets a copy with a new key, exactly as
        // cloneDrawing makes it.
        return cloneDrawing(chartId, drawing, subPanelId);
    }

    @Override
    public List<IChartObject> getSelectedDrawings(int chartId) {
        return chart(chartId).getDrawingsManager().getSelectedDrawings();
    }

    /** Selects the drawing (the chart edits one drawing at a time: the last of several). */
    @Override
    public void setSelectedDrawings(int chartId, List<IChartObject> drawings) {
        // An empty list clears the selection through selectDrawing(null); with several drawings
        // only the last is selected, so [a, b, c] selects c.
        chart(chartId).getDrawingsManager().selectDrawing(drawings.isEmpty() ? null : drawings.get(drawings.size() - 1));
        chart(chartId).repaint();
    }

    /** The drawing the user has picked with the mouse. */
    @Override
    public IChartObject getHighlightedDrawing(int chartId) {
        // The highlighted drawing is the one the drawings manager is editing.
        return chart(chartId).getDrawingsManager().getEditedChartObject();
    }

    /** Whether the drawing is on the chart, shown, and placed at usable points. */
    public boolean isDrawingDrawable(int chartId, IChartObject drawing) {
        Chart chart = charts.get(chartId);
        // Uses charts.get rather than chart(), so an unknown chart gives false instead of
        // throwing.
        return chart != null && drawing instanceof ChartObject && chart.getDrawingsManager().containsDrawing(drawing)
                && !((ChartObject) drawing).isHidden() && ((ChartObject) drawing).checkCoordinates();
    }

    @Override
    public List<IChartObject> removeAllDrawings(int chartId, boolean dontRemoveOHLC) {
        // Listeners get one drawingsRemoved event with the whole list, and none when nothing was
        // removed; the chart is repainted either way.
        List<IChartObject> removed = chart(chartId).getDrawingsManager().removeAllDrawings(dontRemoveOHLC);
        if (!removed.isEmpty()) {
            fire(chartId, l -> l.drawingsRemoved(removed));
        }
        chart(chartId).repaint();
        return removed;
    }

    /**
     * Starts a new drawing of the type on the chart; its points are placed by clicks on the chart.
     *
     * @return the new drawing, null when there is no drawing tool for the type
     */
    public ChartObject startDrawing(int chartId, IChart.Type type) {
        // fromType can give null for a type with no drawing tool; the factory is then not asked
        // and null is returned after the warning.
        DrawingsType drawingsType = DrawingsType.fromType(type);
        Chart chart = chart(chartId);
        ChartObject drawing = drawingsType == null ? null
                : ((ChartObjectFactory) chart.getChartObjectFactory()).create(drawingsType);
        if (drawing == null) {
            LOGGER.warn("No drawing tool for " + type);
            return null;
        }
        // The drawing is registered as new before the mode changes to DRAWING; the drawingAdded
        // listener set up in createChart switches back to DEFAULT once the manager no longer holds
        // it as new.
        chart.getDrawingsManager().startNewDrawing(drawing);
        chart.setMode(ChartMode.DRAWING);
        fire(chartId, l -> l.drawingCreated(drawing));
        return drawing;
    }

    // ---- indicators

    @Override
    public List<IndicatorWrapper> getIndicators(int chartId) {
        return chart(chartId).getChartState().getChartBean().getIndicatorWrappers();
    }

    @Override
    public List<IndicatorWrapper> getIndicators(int chartId, int subPanelId) {
        // Keeps the chart's indicators on the given panel, in chart order; -1 selects the main
        // panel.
        List<IndicatorWrapper> onPanel = new ArrayList<>();
        for (IndicatorWrapper indicator : getIndicators(chartId)) {
            if (indicator.getSubPanelId() == subPanelId) {
                onPanel.add(indicator);
            }
        }
        return onPanel;
    }

    /**
     * Puts the indicator on the chart (it is kept and saved with the chart); an indicator already
     * on it is not added again. One whose values are not prices, put on the main panel, gets a new
     * sub panel of its own.
     */
    @Override
    public boolean addIndicator(int chartId, IndicatorWrapper indicator, boolean manually) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> indicators = bean.getIndicatorWrappers();
        // An indicator already on the chart, by the wrapper's equals, is never added twice and
        // gives false; only the event below may still fire.
        if (indicators.contains(indicator)) {
            if (!manually) {
                // restored with the chart's bean (template, workspace): on the chart, its listeners are told
                fire(chartId, l -> l.indicatorAdded(indicator, indicator.getSubPanelId()));
            }
            return false;
        }
        // Main panel indicators whose values belong in a sub window get a new sub panel. With
        // indicators on panels -1, 0 and 2 and a stored counter of 1, the new id is 3.
        if (indicator.getSubPanelId() == -1 && indicator.shouldBeShownOnSubWin()) {
            indicator.setSubPanelId(getUniqueUnreservedSubPanelId(chartId));
        }
        indicator.setChartPanelId(chartId);
        indicators.add(indicator);
        // The list with the new indicator is set back on the bean.
        bean.setIndicatorWrappers(indicators);
        int subPanelId = indicator.getSubPanelId();
        // A sub panel bean is made for an id the bean does not yet know; then the indicator's id
        // is appended to that panel's indicator ids.
        if (subPanelId != -1 && bean.getSubPanel(subPanelId) == null) {
            bean.setSubPanel(new SubPanelBean(subPanelId));
        }
        if (subPanelId != -1) {
            SubPanelBean subPanel = bean.getSubPanel(subPanelId);
            List<Integer> ids = subPanel.getIndicatorIds();
            ids.add(indicator.getId());
            subPanel.setIndicatorIds(ids);
        }
        chart(chartId).repaint();
        // Manual additions fire indicatorCreated, others indicatorAdded; subPanelId is read after
        // a possible new sub panel id, so listeners get the panel the indicator ended up on.
        fire(chartId, manually ? l -> l.indicatorCreated(indicator, subPanelId) : l -> l.indicatorAdded(indicator, subPanelId));
        return true;
    }

    @Override
    public boolean addIndicator(int chartId, int subPanelId, IndicatorWrapper indicator, boolean manually) {
        // The sub panel is set before delegating, so passing -1 for an indicator meant for a sub
        // window still gets it a new sub panel.
        indicator.setSubPanelId(subPanelId);
        return addIndicator(chartId, indicator, manually);
    }

    @Override
    public List<IndicatorWrapper> addIndicators(int chartId, List<IndicatorWrapper> indicators, boolean manually) {
        List<IndicatorWrapper> added = new ArrayList<>();
        for (IndicatorWrapper indicator : indicators) {
            // Only indicators actually added are returned; ones already on the chart are left out.
            if (addIndicator(chartId, indicator, manually)) {
                added.add(indicator);
            }
        }
        return added;
    }

    @Override
    public boolean removeIndicator(int chartId, IndicatorWrapper indicator) {
        // True only when the indicator was on the chart.
        List<IndicatorWrapper> removed = removeIndicators(chartId, java.util.Collections.singletonList(indicator));
        return !removed.isEmpty();
    }

    /** Removes the indicators; a sub panel left without indicators is removed with them. */
    @Override
    public List<IndicatorWrapper> removeIndicators(int chartId, List<IndicatorWrapper> indicators) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> kept = bean.getIndicatorWrappers();
        List<IndicatorWrapper> removed = new ArrayList<>();
        // The loop walks a copy, so the argument may be the very list kept.remove shrinks, as when
        // removeAllIndicators passes getIndicators.
        for (IndicatorWrapper indicator : new ArrayList<>(indicators)) {
            if (kept.remove(indicator)) {
                removed.add(indicator);
                // Main panel indicators have no sub panel bean, so the null case only skips the id
                // bookkeeping.
                SubPanelBean subPanel = bean.getSubPanel(indicator.getSubPanelId());
                if (subPanel != null) {
                    List<Integer> ids = subPanel.getIndicatorIds();
                    ids.remove(Integer.valueOf(indicator.getId()));
                    subPanel.setIndicatorIds(ids);
                }
            }
        }
        bean.setIndicatorWrappers(kept);
        // After the removals, each sub panel that no indicator of the chart is on any more is
        // removed from the bean.
        for (SubPanelBean subPanel : bean.getSubPanels()) {
            if (getIndicators(chartId, subPanel.getId()).isEmpty()) {
                bean.removeSubPanel(subPanel.getId());
            }
        }
        // The indicator manager forgets each removed indicator, ending its highlight or selection,
        // and its cached latest values are dropped.
        for (IndicatorWrapper indicator : removed) {
            getIndicatorsManager(chartId).removeIndicator(indicator);
            indicatorLatestValues.remove(indicatorValueKey(chartId, indicator.getId()));
        }
        // One removed indicator fires indicatorRemoved, several fire a single indicatorsRemoved,
        // and none fires nothing.
        if (removed.size() == 1) {
            fire(chartId, l -> l.indicatorRemoved(removed.get(0)));
        } else if (!removed.isEmpty()) {
            fire(chartId, l -> l.indicatorsRemoved(removed));
        }
        chart(chartId).repaint();
        return removed;
    }

    @Override
    public List<IndicatorWrapper> removeAllIndicators(int chartId) {
        return removeIndicators(chartId, getIndicators(chartId));
    }

    @Override
    public boolean refreshIndicator(int chartId, int subPanelId, IndicatorWrapper indicator) {
        // An indicator not on the chart is left untouched and gives false.
        if (!getIndicators(chartId).contains(indicator)) {
            return false;
        }
        indicator.setSubPanelId(subPanelId);
        // The cached values are dropped so getIndicatorLatestValue gives null until the indicator
        // is calculated again.
        indicatorLatestValues.remove(indicatorValueKey(chartId, indicator.getId()));
        chart(chartId).repaint();
        fire(chartId, l -> l.indicatorChanged(indicator, subPanelId, true));
        return true;
    }

    @Override
    public void moveSubPanel(int chartId, int subPanelId, int targetSubPanelId, boolean after) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        SubPanelBean moved = bean.getSubPanel(subPanelId);
        // A missing sub panel, or moving one onto itself, changes nothing.
        if (moved == null || subPanelId == targetSubPanelId) {
            return;
        }
        List<SubPanelBean> order = bean.getSubPanels();
        order.remove(moved);
        int target = -1;
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getId() == targetSubPanelId) {
                target = i;
                break;
            }
        }
        // A target not found puts the panel at the end. With [A, B, C], moving A after C: A is
        // removed to leave [B, C], C is at 1, so A goes in at 2, giving [B, C, A].
        int index = target < 0 ? order.size() : (after ? target + 1 : target);
        order.add(index, moved);
        // Each sub panel is removed and set again in the new order, so the bean receives them in
        // that sequence.
        for (SubPanelBean subPanel : order) {
            bean.removeSubPanel(subPanel.getId());
            bean.setSubPanel(subPanel);
        }
        chart(chartId).repaint();
    }

    @Override
    public void applySubPanelSettings(int chartId, int subPanelId, SubPanelBean settings) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        // The settings are copied into a new bean under this panel's id; only the indicator ids
        // are rebuilt below.
        SubPanelBean applied = new SubPanelBean(subPanelId, settings);
        List<Integer> ids = new ArrayList<>();
        // First the ids from the settings that are indicators on this panel, in the settings'
        // order, then the panel's indicators not listed yet: settings [5, 9] with indicators 7 and
        // 9 on the panel give [9, 7].
        for (Integer id : applied.getIndicatorIds()) {
            for (IndicatorWrapper indicator : getIndicators(chartId, subPanelId)) {
                if (indicator.getId() == id) {
                    ids.add(id);
                }
            }
        }
        for (IndicatorWrapper indicator : getIndicators(chartId, subPanelId)) {
            if (!ids.contains(indicator.getId())) {
                ids.add(indicator.getId());
            }
        }
        applied.setIndicatorIds(ids);
        bean.setSubPanel(applied);
        chart(chartId).repaint();
    }

    @Override
    public List<IChartObject> getSubChartDrawings(int chartId, int subPanelId, int indicatorId) {
        // A copy of the drawings of the indicator with that id on that panel; an empty list when
        // no indicator matches.
        for (IndicatorWrapper indicator : getIndicators(chartId, subPanelId)) {
            if (indicator.getId() == indicatorId) {
                return new ArrayList<>(indicator.getChartObjects());
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void sortIndicatorsByDisplayOrder(int chartId) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> indicators = bean.getIndicatorWrappers();
        // List.sort is stable, so indicators with equal display order keep their relative
        // positions.
        indicators.sort(java.util.Comparator.comparingInt(IndicatorWrapper::getDisplayOrder));
        bean.setIndicatorWrappers(indicators);
    }

    @Override
    public int getUniqueUnreservedSubPanelId(int chartId) {
        // Starting at -1, a chart with indicators only on the main panel gives 0 as the first
        // used-plus-one value.
        int used = -1;
        for (IndicatorWrapper indicator : getIndicators(chartId)) {
            used = Math.max(used, indicator.getSubPanelId());
        }
        // The id is one above the highest in use but never below the stored counter, and the
        // counter moves past it, so an id handed out but not yet used is not given again: highest
        // 2, counter 4, gives 4 and stores 5.
        int next = Math.max(used + 1, nextSubPanelIds.getOrDefault(chartId, 0));
        nextSubPanelIds.put(chartId, next + 1);
        return next;
    }

    /** Which indicator of the chart the mouse points at and which one is selected. */
    public IndicatorsManagerImpl getIndicatorsManager(int chartId) {
        // The highlight range is read from the chart state once, when the manager is made;
        // chart(id) throws when the chart is unknown.
        return indicatorsManagers.computeIfAbsent(chartId,
                id -> new IndicatorsManagerImpl(chart(id).getChartState().getHighlightRange()));
    }

    @Override
    public IndicatorWrapper getSelectedIndicator(int chartId) {
        return getIndicatorsManager(chartId).getSelectedIndicator();
    }

    /** Selects the indicator of the chart (null: none). */
    public void setSelectedIndicator(int chartId, IndicatorWrapper indicator) {
        // Null unselects, anything else replaces the selection; the chart is repainted in both
        // cases.
        if (indicator == null) {
            getIndicatorsManager(chartId).unselectSelectedIndicator();
        } else {
            getIndicatorsManager(chartId).setSelectedIndicator(indicator);
        }
        chart(chartId).repaint();
    }

    @Override
    public IndicatorWrapper getHighlightedIndicator(int chartId) {
        return getIndicatorsManager(chartId).getHighlightedIndicator();
    }

    /**
     * The last value of the indicator's output; null while the indicator has no calculated value
     * (or is not on the chart).
     */
    public Object getIndicatorLatestValue(int chartId, int indicatorId, int outputIndex) {
        Object[] values = indicatorLatestValues.get(indicatorValueKey(chartId, indicatorId));
        // Null when nothing was stored for the indicator or the output index is outside the stored
        // array.
        return values == null || outputIndex < 0 || outputIndex >= values.length ? null : values[outputIndex];
    }

    /** Keeps the values of the indicator's outputs at the last bar, as the calculation gives them. */
    public void setIndicatorLatestValues(int chartId, int indicatorId, Object[] outputValues) {
        // The array is cloned, so later writes by the calculator to its own array do not change
        // the kept values; the elements themselves are not copied.
        indicatorLatestValues.put(indicatorValueKey(chartId, indicatorId), outputValues.clone());
    }

    private static String indicatorValueKey(int chartId, int indicatorId) {
        // Chart 3 and indicator 12 give the key "3:12".
        return chartId + ":" + indicatorId;
    }

    @Override
    public void showEditIndicatorDialog(int chartId, int subPanelId, IndicatorWrapper indicator) {
        // The dialog is told whether the chart shows ticks; the indicator is refreshed only when
        // the dialog returns true.
        if (IndicatorDialogs.editIndicator(getFrame(chartId), getChartController(chartId), indicator,
                chart(chartId).getChartState().getDataType() == com.dalralix.api.DataType.TICKS)) {
            refreshIndicator(chartId, subPanelId, indicator);
        }
    }

    @Override
    public int showAddIndicatorDialog(int chartId, int subPanelId, boolean manually,
            List<IndicatorWrapper> addedIndicators) {
        // Each chosen indicator is added to the given sub panel. The result is 1 when
        // addedIndicators is not empty, and that includes entries the caller put in it beforehand.
        List<IndicatorWrapper> chosen = IndicatorDialogs.chooseIndicators(getFrame(chartId), chartId);
        for (IndicatorWrapper indicator : chosen) {
            if (addIndicator(chartId, subPanelId, indicator, manually)) {
                addedIndicators.add(indicator);
            }
        }
        return addedIndicators.isEmpty() ? 0 : 1;
    }

    /**
     * Shows the quick search panel over the chart: the user finds an indicator by its name or
     * title, and the indicator chosen is put on the chart (the action can be undone).
     */
    public void showIndicatorQuickSearchPanel(int chartId) {
        ChartController controller = getChartController(chartId);
        // The controller is passed for both constructor arguments. Without a panel for the chart,
        // the component is null and the controller shows nothing.
        controller.showIndicatorQuickSearchPanel(new IndicatorQuickSearchPanel(controller, controller), panels.get(chartId));
    }

    /** The controller of the chart's panels and pop-up panels. */
    public ChartController getChartController(int chartId) {
        // One controller per chart, made on first use; removeChart drops it after hiding its quick
        // search panel.
        return chartControllers.computeIfAbsent(chartId, id -> new ChartController(this, id));
    }

    /** Floats the instant order panel over the chart; null takes it off. */
    public void setInstantOrderPanel(int chartId, JComponent instantOrderPanel) {
        ChartPanel panel = panels.get(chartId);
        if (panel != null) {
            // Without a panel for the chart, the call does nothing.
            panel.setInstantOrderPanel(instantOrderPanel);
        }
    }

    @Override
    public void refreshContent(int chartId) {
        // Same as reload: the chart loads its data again.
        chart(chartId).reload();
    }

    // ---- what a chart shows

    @Override
    public Instrument[] getInstruments(int chartId) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        // Copies the first getInstrumentsCount entries of the bean's array; the bean's array may
        // hold more slots than that.
        Instrument[] instruments = new Instrument[bean.getInstrumentsCount()];
        System.arraycopy(bean.getInstruments(), 0, instruments, 0, instruments.length);
        return instruments;
    }

    @Override
    public Set<Instrument> getAllChartInstruments() {
        Set<Instrument> instruments = new java.util.HashSet<>();
        // A union over all charts, so an instrument shown on several charts appears once.
        for (Integer chartId : charts.keySet()) {
            instruments.addAll(java.util.Arrays.asList(getInstruments(chartId)));
        }
        return instruments;
    }

    @Override
    public int getInstrumentsCount(int chartId) {
        return chart(chartId).getChartState().getInstrumentsCount();
    }

    @Override
    public void changeInstrument(int chartId, int index, Instrument instrument) {
        Chart chart = chart(chartId);
        // The chart is stopped, its instrument changed and started again, so its data is loaded
        // for the new instrument before listeners hear of it.
        chart.stop();
        chart.getChartState().getChartBean().setInstrument(index, instrument);
        chart.start();
        fire(chartId, l -> l.instrumentChanged(index, instrument));
    }

    @Override
    public void addInstrument(int chartId, Instrument instrument, DataPresentationType presentationType) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        // The new instrument goes in at index count, after the last one; a null presentation type
        // falls back to the bean's type, used only in the event.
        int index = bean.getInstrumentsCount();
        bean.setInstrument(index, instrument);
        DataPresentationType type = presentationType != null ? presentationType : bean.getPresentationType();
        chart(chartId).reload();
        fire(chartId, l -> l.instrumentAdded(index, instrument, type));
    }

    @Override
    public void removeInstrument(int chartId, int instrumentIndex) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        int count = bean.getInstrumentsCount();
        // Index 0, the chart's first instrument, is never removed, and an index outside the list
        // is ignored.
        if (instrumentIndex <= 0 || instrumentIndex >= count) {
            return;
        }
        List<Instrument> instruments = new ArrayList<>(java.util.Arrays.asList(getInstruments(chartId)));
        instruments.remove(instrumentIndex);
        bean.setInstruments(instruments.toArray(new Instrument[0]));
        // The instruments are rebuilt from the count-limited copy without the removed one, and the
        // count drops by one; the event gives the removed index and the new count.
        bean.setInstrumentsCount(count - 1);
        chart(chartId).reload();
        fire(chartId, l -> l.instrumentRemoved(instrumentIndex, count - 1));
    }

    @Override
    public JPopupMenu createPopupMenuForInstrument(int chartId, int instrumentIndex) {
        JPopupMenu popup = new CommonPopup();
        CommonMenuItem remove = new CommonMenuItem("item.remove");
        // Disabled for index 0, matching removeInstrument, which ignores that index.
        remove.setEnabled(instrumentIndex > 0);
        remove.addActionListener(e -> removeInstrument(chartId, instrumentIndex));
        popup.add(remove);
        return popup;
    }

    @Override
    public JPopupMenu createPopupMenuForDrawings(int chartId, List<IChartObject> drawings, JComponent invoker,
            boolean multiple) {
        JPopupMenu popup = new CommonPopup();
        // A copy, so the undo action keeps the same drawings even if the caller's list changes
        // later.
        List<IChartObject> chosen = new ArrayList<>(drawings);
        CommonMenuItem remove = new CommonMenuItem(multiple ? "item.remove.selected" : "item.remove");
        // Removal goes through doAndRetainAction: doing removes the drawings, undoing adds them
        // back as manual ones, and each step counts as done only when some drawing was affected.
        remove.addActionListener(e -> doAndRetainAction(chartId, new ReversibleAction(
                LocalizationManager.getText("item.remove"),
                () -> !removeDrawings(chartId, chosen).isEmpty(),
                () -> !addDrawings(chartId, chosen, true).isEmpty())));
        popup.add(remove);
        return popup;
    }

    @Override
    public void sortDrawingsByDisplayOrder(int chartId) {
        chart(chartId).getDrawingsManager().sortByDisplayOrder();
        chart(chartId).repaint();
    }

    @Override
    public com.dalralix.api.Filter getFilter() {
        // The filter comes from the global chart settings, not from any one chart.
        return (com.dalralix.api.Filter) com.dalralix.dds2.greed.gui.settings.ChartSettings
                .getOrDefault(com.dalralix.dds2.greed.gui.settings.ChartSettings.Option.FILTER);
    }

    public JForexPeriod getJForexPeriod(int chartId) {
        return chart(chartId).getChartState().getJForexPeriod();
    }

    public void changeJForexPeriod(int chartId, JForexPeriod jForexPeriod) {
        Chart chart = chart(chartId);
        // The new period goes into the bean, then the chart reloads its data for it before
        // listeners are told.
        chart.getChartState().getChartBean().setJForexPeriod(jForexPeriod);
        chart.reload();
        fire(chartId, l -> l.jForexPeriodChanged(jForexPeriod));
    }

    public OfferSide getOfferSide(int chartId) {
        return chart(chartId).getChartState().getOfferSide();
    }

    public void changeOfferSide(int chartId, OfferSide offerSide) {
        Chart chart = chart(chartId);
        chart.getChartState().getChartBean().setOfferSide(offerSide);
        chart.reload();
        fire(chartId, l -> l.offerSideChanged(offerSide));
    }

    /** Shows the chart's time period data as candles, bars, a line or the data table. */
    public void changeTimePeriodPresentationType(int chartId, DataPresentationType type) {
        Chart chart = chart(chartId);
        chart.getChartState().getChartBean().setTimePeriodPresentationType(type);
        ChartPanel panel = panels.get(chartId);
        // Without a panel only the bean changes and listeners are told.
        if (panel != null) {
            panel.refresh();
        }
        fire(chartId, l -> l.candleTypeChanged(type));
    }

    public IChartTheme getTheme(int chartId) {
        return chart(chartId).getTheme();
    }

    /** Gives the chart a theme of its own. */
    public void setTheme(int chartId, IChartTheme theme) {
        Chart chart = chart(chartId);
        // The old theme is read before the bean changes, so themeChanged gets both.
        IChartTheme old = chart.getTheme();
        chart.getChartState().getChartBean().setTheme(theme);
        chart.repaint();
        fire(chartId, l -> l.themeChanged(theme, old));
    }

    /**
     * Makes the named theme the current one of the theme manager (which saves the choice) and
     * puts it on every chart.
     */
    public void applyTheme(String themeName) {
        IChartThemeManager themeManager = ChartThemeManager.getInstance();
        themeManager.setTheme(themeName);
        for (Integer chartId : charts.keySet()) {
            // Each chart gets its own clone of the manager's current theme, set through setTheme,
            // so each fires its own themeChanged.
            setTheme(chartId, themeManager.getTheme().clone());
        }
    }

    public void zoomIn(int chartId) {
        zoom(chartId, true);
    }

    public void zoomOut(int chartId) {
        zoom(chartId, false);
    }

    /** Zooms in or out; when the bar width changed, zoom in (out) is enabled below the largest (above the smallest). */
    private void zoom(int chartId, boolean in) {
        Chart chart = chart(chartId);
        // Listeners hear only when zoom reports a change; when the bar width reaches
        // MAX_BAR_WIDTH, zoomInEnabled(false) is sent.
        if (chart.zoom(in)) {
            fire(chartId, l -> l.zoomInEnabled(chart.getBarWidth() < Chart.MAX_BAR_WIDTH));
            fire(chartId, l -> l.zoomOutEnabled(chart.getBarWidth() > Chart.MIN_BAR_WIDTH));
        }
    }

    @Override
    public boolean isHistoricalTesterChart(int chartId) {
        return chart(chartId).getChartState().getChartBean().isHistoricalTesterChart();
    }

    /** Puts the OHLC informer on the chart (any state but DISABLED) or takes it off. */
    @Override
    public boolean switchOhlcState(int chartId, OhlcState ohlcState) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IChartObject> informers = new ArrayList<>();
        // Collects every OHLC informer on the chart: DISABLED removes them all, any other state
        // adds one with the theme's colours only when none is there.
        for (IChartObject drawing : getAllDrawings(chartId)) {
            if (drawing instanceof OhlcChartObject) {
                informers.add(drawing);
            }
        }
        if (ohlcState == OhlcState.DISABLED) {
            removeDrawings(chartId, informers);
        } else if (informers.isEmpty()) {
            OhlcChartObject informer = new OhlcChartObject();
            informer.setDefaultColor(getTheme(chartId).getColor(IChartTheme.ColoredElement.OHLC));
            informer.setDefaultFillColor(getTheme(chartId).getColor(IChartTheme.ColoredElement.OHLC_BACKGROUND));
            addDrawings(chartId, java.util.Collections.singletonList(informer), false);
        }
        // The informers are brought in line first; the result only says whether the bean's state
        // changed, and listeners are told only then.
        if (bean.getOhlcState() == ohlcState) {
            return false;
        }
        bean.setOhlcState(ohlcState);
        chart(chartId).repaint();
        fire(chartId, l -> l.ohlcStateChanged(ohlcState));
        return true;
    }

    public boolean isVerticalChartMovementEnabled(int chartId) {
        return chart(chartId).getChartState().isVerticalChartMovementEnabled();
    }

    @Override
    public void setVerticalChartMovementEnabled(int chartId, boolean enabled) {
        chart(chartId).getChartState().setVerticalChartMovementEnabled(enabled);
        fire(chartId, l -> l.verticalChartMovementChanged(enabled));
    }

    public void requestFocus(int chartId) {
        ChartPanel panel = panels.get(chartId);
        if (panel != null) {
            panel.requestFocusInWindow();
        }
    }

    public Frame getFrame(int chartId) {
        ChartPanel panel = panels.get(chartId);
        // Null when the chart has no panel, the panel is in no window, or that window is not a
        // Frame.
        Window window = panel == null ? null : SwingUtilities.getWindowAncestor(panel);
        return window instanceof Frame ? (Frame) window : null;
    }

    @Override
    public boolean isChartShiftActive(int chartId) {
        // A null flag counts as inactive.
        return Boolean.TRUE.equals(chart(chartId).getChartState().getChartBean().getAutoShiftActiveAsBoolean());
    }

    // ---- scrolling, cursor and measuring

    @Override
    public void shiftChartToTime(int chartId, long time, int margin) {
        Chart chart = chart(chartId);
        // Auto shift is turned off before moving, so the chart stays at the chosen time.
        chart.getChartState().getChartBean().setAutoShiftActive(false);
        chart.shiftToTime(time, margin);
        fire(chartId, l -> l.timeFrameMoved(false, time, 0));
    }

    @Override
    public void shiftChartToFront(int chartId, boolean active, boolean reload) {
        Chart chart = chart(chartId);
        chart.getChartState().getChartBean().setAutoShiftActive(active);
        // Auto shift is always stored; the chart moves to its latest data only when auto shift is
        // on and a reload is asked for or the chart is currently shifted.
        if (active && (reload || chart.isShifted())) {
            chart.shiftToFront();
            fire(chartId, l -> l.timeFrameMoved(false, chart.getEndTime(), 0));
        }
    }

    @Override
    public long getEndTime(int chartId) {
        return chart(chartId).getEndTime();
    }

    @Override
    public int getMargin(int chartId) {
        return chart(chartId).getMargin();
    }

    /** Shows the cross cursor at the time: the OHLC informer shows the bar at the time. */
    @Override
    public void moveMouseCrossCursor(int chartId, long time, double price, Instrument instrument) {
        Chart chart = chart(chartId);
        // A null instrument matches the chart; a different instrument, compared by identity, is
        // ignored.
        if (instrument != null && instrument != chart.getInstrument()) {
            return;
        }
        chart.getChartState().setTimeForOhlc(time);
        chart.repaint();
    }

    @Override
    public void startMeasuringCandles(int chartId, long time, double price, Instrument instrument) {
        // The start is kept as doubles: the time is widened from long, exact up to 2^53
        // milliseconds.
        measuringStarts.put(chartId, new double[] {time, price});
        chart(chartId).setMode(ChartMode.MEASURING_CANDLES);
        fire(chartId, l -> l.measuringCandlesStarted(time, price, instrument));
    }

    @Override
    public void moveMeasuringCandlesSecondPoint(int chartId, long time, double price, Instrument instrument) {
        // Moves before startMeasuringCandles, or after stopMeasuringCandles, are ignored.
        if (measuringStarts.containsKey(chartId)) {
            fire(chartId, l -> l.measuringCandlesChanged(time, price, instrument));
        }
    }

    @Override
    public void stopMeasuringCandles(int chartId) {
        // Only a measurement actually started is ended; the chart returns to DEFAULT mode and
        // listeners are told.
        if (measuringStarts.remove(chartId) != null) {
            chart(chartId).setMode(ChartMode.DEFAULT);
            fire(chartId, l -> l.measuringCandlesEnded());
        }
    }

    /** Lets the user choose one of the allowed periods for the chart. */
    public void selectCustomRange(int chartId, List<JForexPeriod> allowedPeriods) {
        if (allowedPeriods == null || allowedPeriods.isEmpty()) {
            return;
        }
        // The dialog preselects the current period; cancelling returns null, and choosing the
        // current period again changes nothing.
        Object chosen = JOptionPane.showInputDialog(getFrame(chartId),
                LocalizationManager.getText("custom.period.selection"), LocalizationManager.getText("column.period"),
                JOptionPane.PLAIN_MESSAGE, null, allowedPeriods.toArray(), getJForexPeriod(chartId));
        if (chosen instanceof JForexPeriod && !chosen.equals(getJForexPeriod(chartId))) {
            changeJForexPeriod(chartId, (JForexPeriod) chosen);
        }
    }

    /** The next drag on the chart selects the area the chart zooms to. */
    public void startZoomingToArea(int chartId) {
        chart(chartId).setZoomingToArea(true);
        fire(chartId, l -> l.zoomToAreaChanged(true));
    }

    /** Prints the chart's image on a printer the user chooses. */
    public void printWorkspaceImage(int chartId) {
        BufferedImage image = getWorkspaceImage(chartId);
        java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
        job.setPrintable((graphics, pageFormat, pageIndex) -> {
            // The image is printed on a single page, scaled down to fit the printable area but
            // never enlarged: a 2000-pixel-wide image on a 500-point-wide area gets a scale of at
            // most 0.25.
            if (pageIndex > 0) {
                return java.awt.print.Printable.NO_SUCH_PAGE;
            }
            java.awt.Graphics2D g = (java.awt.Graphics2D) graphics;
            g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            double scale = Math.min(1, Math.min(pageFormat.getImageableWidth() / image.getWidth(),
                    pageFormat.getImageableHeight() / image.getHeight()));
            g.scale(scale, scale);
            g.drawImage(image, 0, 0, null);
            return java.awt.print.Printable.PAGE_EXISTS;
        });
        // Printing happens only when the user confirms the print dialog; printer errors are
        // logged, not thrown.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (java.awt.print.PrinterException e) {
                LOGGER.error("Chart " + chartId + " not printed", e);
            }
        }
    }

    @Override
    public AbstractChartPanelView.DropLocation getChartPanelDropLocation(int chartId, Point screenPoint) {
        ChartPanel panel = panels.get(chartId);
        // Null when the chart has no panel or it is not on screen; the screen point is converted
        // into the panel's own coordinates.
        if (panel == null || !panel.isShowing()) {
            return null;
        }
        Point point = new Point(screenPoint);
        SwingUtilities.convertPointFromScreen(point, panel);
        return panel.getDropLocation(point);
    }

    @Override
    public List<IChart> getICharts() {
        // A new list, so later changes to the chart map do not show in it.
        return new ArrayList<>(charts.values());
    }

    @Override
    public IChartSettingsStorage getChartSettingsStorage() {
        return chartSettingsStorage;
    }

    /** Gives the charts the platform's chart settings. */
    public void setChartSettingsStorage(IChartSettingsStorage chartSettingsStorage) {
        this.chartSettingsStorage = chartSettingsStorage;
    }

    public boolean isMouseCursorVisible(int chartId) {
        return chart(chartId).getChartState().isMouseCrossCursorVisible();
    }

    public void switchMouseCursor(int chartId, boolean visible) {
        chart(chartId).getChartState().setMouseCrossCursorVisible(visible);
        chart(chartId).repaint();
        fire(chartId, l -> l.mouseCursorVisibilityChanged(visible));
    }

    // ---- layers

    public boolean isLayerVisible(int chartId, ChartLayer layer) {
        return chart(chartId).getChartState().isLayerVisible(layer);
    }

    public void switchLayerVisibility(int chartId, ChartLayer layer, boolean visible) {
        chart(chartId).getChartState().setLayerVisible(layer, visible);
        chart(chartId).repaint();
        fire(chartId, l -> l.layerVisibilityChanged(layer, visible));
    }

    // ---- undo and redo

    /** Does the action and keeps it for undo; a new action clears the redo list. */
    @Override
    public boolean doAndRetainAction(int chartId, ReversibleAction action) {
        // Only an action whose doAction returns true is kept for undo.
        boolean done = action.doAction();
        if (done) {
            retainAction(chartId, action);
        }
        return done;
    }

    /** Keeps an action already done for undo. */
    @Override
    public void retainAction(int chartId, ReversibleAction action) {
        // The action goes on top of the undo stack and the redo stack is emptied, since redone
        // steps would no longer follow from the new state.
        undoActions.computeIfAbsent(chartId, id -> new ArrayDeque<>()).push(action);
        redoActions.computeIfAbsent(chartId, id -> new ArrayDeque<>()).clear();
        fireUndoRedo(chartId);
    }

    public void undoLastAction(int chartId) {
        moveAction(chartId, undoActions, redoActions, true);
    }

    public void redoLastAction(int chartId) {
        moveAction(chartId, redoActions, undoActions, false);
    }

    private void moveAction(int chartId, Map<Integer, Deque<ReversibleAction>> from,
            Map<Integer, Deque<ReversibleAction>> to, boolean undo) {
        Deque<ReversibleAction> actions = from.get(chartId);
        // poll takes the newest action, the one push put at the head. It moves to the other stack
        // only when undoing or redoing it succeeds; a failing action is dropped from both.
        ReversibleAction action = actions == null ? null : actions.poll();
        if (action != null && (undo ? action.undoAction() : action.doAction())) {
            to.computeIfAbsent(chartId, id -> new ArrayDeque<>()).push(action);
        }
        // Repaint and listener updates happen even when there was nothing to move.
        chart(chartId).repaint();
        fireUndoRedo(chartId);
    }

    private void fireUndoRedo(int chartId) {
        // getOrDefault with an empty deque reads without creating stack entries; listeners get
        // whether each stack has an action and the description of the top one.
        ReversibleAction undo = undoActions.getOrDefault(chartId, new ArrayDeque<>()).peek();
        ReversibleAction redo = redoActions.getOrDefault(chartId, new ArrayDeque<>()).peek();
        fire(chartId, l -> l.undoActionEnabled(undo != null, undo == null ? null : undo.getDescription()));
        fire(chartId, l -> l.redoActionEnabled(redo != null, redo == null ? null : redo.getDescription()));
    }

    // ---- export

    /** The chart's panel drawn into an image of its size. */
    public BufferedImage getWorkspaceImage(int chartId) {
        ChartPanel panel = panels.get(chartId);
        if (panel == null) {
            throw new IllegalArgumentException("Chart " + chartId + " is not shown");
        }
        // At least 1 by 1 pixels, because BufferedImage rejects a zero width or height, as an
        // unlaid-out panel would have.
        BufferedImage image = new BufferedImage(Math.max(1, panel.getWidth()), Math.max(1, panel.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        try {
            panel.printAll(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    public void saveWorkspaceImageToFile(int chartId, File file) {
        try {
            // Written as PNG; I/O errors are logged, not thrown.
            ImageIO.write(getWorkspaceImage(chartId), "png", file);
        } catch (IOException e) {
            LOGGER.error("Chart image not saved to " + file, e);
        }
    }

    public void saveWorkspaceImageToClipboard(int chartId) {
        BufferedImage image = getWorkspaceImage(chartId);
        // The image is drawn now, when the call is made; the clipboard content offers it only as
        // imageFlavor and refuses any other flavor.
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        }, null);
    }

    /** Writes the rows of the chart's data table (candles, or ticks) to the file as CSV. */
    public void saveChartTableDataToFile(int chartId, File file) {
        Chart chart = chart(chartId);
        // Tick charts export the tick table, all others the candle table.
        TableModel model = chart.getChartState().getDataType() == com.dalralix.api.DataType.TICKS
                ? chart.getTickTableModel() : chart.getTableModel();
        // The file is written as UTF-8 and closed by the try-with-resources, also on error.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < model.getColumnCount(); c++) {
                // The first line holds the column names separated by commas; values are not
                // quoted.
                line.append(c == 0 ? "" : ",").append(model.getColumnName(c));
            }
            out.println(line);
            for (int r = 0; r < model.getRowCount(); r++) {
                line.setLength(0);
                for (int c = 0; c < model.getColumnCount(); c++) {
                    Object value = model.getValueAt(r, c);
                    // Dates are written as epoch milliseconds, other values with String.valueOf,
                    // so a null cell becomes the text null.
                    line.append(c == 0 ? "" : ",").append(value instanceof java.util.Date
                            ? ((java.util.Date) value).getTime() : String.valueOf(value));
                }
                out.println(line);
            }
        } catch (IOException e) {
            LOGGER.error("Chart data not saved to " + file, e);
        }
    }
}
