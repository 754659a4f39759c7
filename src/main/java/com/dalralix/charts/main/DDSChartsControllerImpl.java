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
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.ChartObjectFactory;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.main.interfaces.DDSChartsActionListener;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.main.interfaces.ProgressListener;
import com.dalralix.charts.math.dataprovider.TargetProcessEnum;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.IChartThemeManager;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.service.IAppearanceThemesSettingsStorage;

import java.awt.Frame;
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

    private static DDSChartsControllerImpl instance;

    private final Map<Integer, Chart> charts = new ConcurrentHashMap<>();
    private final Map<Integer, ChartPanel> panels = new ConcurrentHashMap<>();
    private final Map<Integer, List<DDSChartsActionListener>> actionListeners = new ConcurrentHashMap<>();
    private final Map<Integer, List<ProgressListener>> progressListeners = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> nextSubPanelIds = new ConcurrentHashMap<>();
    private final Map<Integer, Deque<ReversibleAction>> undoActions = new ConcurrentHashMap<>();
    private final Map<Integer, Deque<ReversibleAction>> redoActions = new ConcurrentHashMap<>();

    private DDSChartsControllerImpl() {
    }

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
        IChartThemeManager themeManager = ChartThemeManager.getInstance();
        themeManager.setSystemSettingsStorage(settingsStorage);
        themeManager.setLastUsedTheme();
    }

    // ---- charts

    @Override
    public JComponent createNewChartOrGetById(ChartBean chartBean, Object workspaceHelper) {
        ChartPanel panel = panels.get(chartBean.getId());
        if (panel != null) {
            return panel;
        }
        panel = new ChartPanel(createChart(chartBean));
        panels.put(chartBean.getId(), panel);
        return panel;
    }

    /** Makes the chart of the bean (without a panel); an existing chart with its id is kept. */
    public Chart createChart(ChartBean chartBean) {
        return charts.computeIfAbsent(chartBean.getId(), id -> {
            IFeedDataProvider feed = chartBean.getFeedDataProvider() != null ? chartBean.getFeedDataProvider()
                    : FeedDataProvider.getDefaultInstance();
            Chart chart = new Chart(new ChartState(chartBean), feed,
                    data -> fire(id, l -> l.tableDataModified(data)));
            chart.getDrawingsManager().addListener(new DrawingsManager.Listener() {
                @Override
                public void drawingAdded(IChartObject drawing, boolean manually) {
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

    public IChart getIChartBy(int chartId) {
        return charts.get(chartId);
    }

    @Override
    public void removeChart(int chartId) {
        Chart chart = charts.remove(chartId);
        panels.remove(chartId);
        if (chart != null) {
            chart.stop();
            ChartBean bean = synchronize(chart);
            fire(chartId, l -> l.chartClosed(bean));
        }
        actionListeners.remove(chartId);
        progressListeners.remove(chartId);
        undoActions.remove(chartId);
        redoActions.remove(chartId);
        nextSubPanelIds.remove(chartId);
    }

    @Override
    public ChartBean synchronizeAndGetChartBean(int chartId) {
        Chart chart = charts.get(chartId);
        return chart == null ? null : synchronize(chart);
    }

    private static ChartBean synchronize(Chart chart) {
        ChartBean bean = chart.getChartState().getChartBean();
        bean.setChartObjects(chart.getDrawingsManager().getChartObjects());
        return bean;
    }

    @Override
    public void startLoadingData(int chartId, Boolean autoShiftActive, int chartShiftInPx) {
        Chart chart = chart(chartId);
        ChartBean bean = chart.getChartState().getChartBean();
        bean.setAutoShiftActive(Boolean.TRUE.equals(autoShiftActive));
        bean.setChartShiftInPx(chartShiftInPx);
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
        actionListeners.computeIfAbsent(chartId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void removeChartsActionListener(int chartId, DDSChartsActionListener listener) {
        List<DDSChartsActionListener> listeners = actionListeners.get(chartId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void addProgressListener(int chartId, ProgressListener listener) {
        progressListeners.computeIfAbsent(chartId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private void fire(int chartId, java.util.function.Consumer<DDSChartsActionListener> event) {
        List<DDSChartsActionListener> listeners = actionListeners.get(chartId);
        if (listeners != null) {
            for (DDSChartsActionListener listener : listeners) {
                try {
                    event.accept(listener);
                } catch (RuntimeException e) {
                    LOGGER.error("Chart listener failed", e);
                }
            }
        }
    }

    private void fireProgress(int chartId, boolean inProgress) {
        List<ProgressListener> listeners = progressListeners.get(chartId);
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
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
    public List<IChartObject> removeAllDrawings(int chartId, boolean dontRemoveOHLC) {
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
        DrawingsType drawingsType = DrawingsType.fromType(type);
        Chart chart = chart(chartId);
        ChartObject drawing = drawingsType == null ? null
                : ((ChartObjectFactory) chart.getChartObjectFactory()).create(drawingsType);
        if (drawing == null) {
            LOGGER.warn("No drawing tool for " + type);
            return null;
        }
        chart.getDrawingsManager().startNewDrawing(drawing);
        fire(chartId, l -> l.drawingCreated(drawing));
        return drawing;
    }

    // ---- indicators

    @Override
    public List<IndicatorWrapper> getIndicators(int chartId) {
        return chart(chartId).getChartState().getChartBean().getIndicatorWrappers();
    }

    /** Puts the indicator on the chart (it is kept and saved with the chart). */
    @Override
    public void addIndicator(int chartId, IndicatorWrapper indicator, boolean manually) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> indicators = bean.getIndicatorWrappers();
        indicators.add(indicator);
        bean.setIndicatorWrappers(indicators);
        fire(chartId, l -> l.indicatorAdded(indicator, indicator.getSubPanelId()));
    }

    @Override
    public void addIndicator(int chartId, int subPanelId, IndicatorWrapper indicator, boolean manually) {
        indicator.setSubPanelId(subPanelId);
        addIndicator(chartId, indicator, manually);
    }

    @Override
    public void addIndicators(int chartId, List<IndicatorWrapper> indicators, boolean manually) {
        for (IndicatorWrapper indicator : indicators) {
            addIndicator(chartId, indicator, manually);
        }
    }

    @Override
    public void removeIndicator(int chartId, IndicatorWrapper indicator) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> indicators = bean.getIndicatorWrappers();
        if (indicators.remove(indicator)) {
            bean.setIndicatorWrappers(indicators);
            fire(chartId, l -> l.indicatorRemoved(indicator));
        }
    }

    @Override
    public void removeIndicators(int chartId, List<IndicatorWrapper> indicators) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> kept = bean.getIndicatorWrappers();
        List<IndicatorWrapper> removed = new ArrayList<>();
        for (IndicatorWrapper indicator : indicators) {
            if (kept.remove(indicator)) {
                removed.add(indicator);
            }
        }
        bean.setIndicatorWrappers(kept);
        if (!removed.isEmpty()) {
            fire(chartId, l -> l.indicatorsRemoved(removed));
        }
    }

    @Override
    public void removeAllIndicators(int chartId) {
        removeIndicators(chartId, getIndicators(chartId));
    }

    @Override
    public void sortIndicatorsByDisplayOrder(int chartId) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        List<IndicatorWrapper> indicators = bean.getIndicatorWrappers();
        indicators.sort(java.util.Comparator.comparingInt(IndicatorWrapper::getDisplayOrder));
        bean.setIndicatorWrappers(indicators);
    }

    @Override
    public int getUniqueUnreservedSubPanelId(int chartId) {
        int used = -1;
        for (IndicatorWrapper indicator : getIndicators(chartId)) {
            used = Math.max(used, indicator.getSubPanelId());
        }
        int next = Math.max(used + 1, nextSubPanelIds.getOrDefault(chartId, 0));
        nextSubPanelIds.put(chartId, next + 1);
        return next;
    }

    @Override
    public void refreshContent(int chartId) {
        chart(chartId).reload();
    }

    // ---- what a chart shows

    @Override
    public Instrument[] getInstruments(int chartId) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        Instrument[] instruments = new Instrument[bean.getInstrumentsCount()];
        System.arraycopy(bean.getInstruments(), 0, instruments, 0, instruments.length);
        return instruments;
    }

    @Override
    public Set<Instrument> getAllChartInstruments() {
        Set<Instrument> instruments = new java.util.HashSet<>();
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
        chart.stop();
        chart.getChartState().getChartBean().setInstrument(index, instrument);
        chart.start();
        fire(chartId, l -> l.instrumentChanged(index, instrument));
    }

    @Override
    public void addInstrument(int chartId, Instrument instrument, DataPresentationType presentationType) {
        ChartBean bean = chart(chartId).getChartState().getChartBean();
        int index = bean.getInstrumentsCount();
        bean.setInstrument(index, instrument);
        DataPresentationType type = presentationType != null ? presentationType : bean.getPresentationType();
        chart(chartId).repaint();
        fire(chartId, l -> l.instrumentAdded(index, instrument, type));
    }

    @Override
    public void sortDrawingsByDisplayOrder(int chartId) {
        chart(chartId).getDrawingsManager().sortByDisplayOrder();
        chart(chartId).repaint();
    }

    @Override
    public com.dalralix.api.Filter getFilter() {
        return (com.dalralix.api.Filter) com.dalralix.dds2.greed.gui.settings.ChartSettings
                .getOrDefault(com.dalralix.dds2.greed.gui.settings.ChartSettings.Option.FILTER);
    }

    public JForexPeriod getJForexPeriod(int chartId) {
        return chart(chartId).getChartState().getJForexPeriod();
    }

    public void changeJForexPeriod(int chartId, JForexPeriod jForexPeriod) {
        Chart chart = chart(chartId);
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
            setTheme(chartId, themeManager.getTheme().clone());
        }
    }

    public void zoomIn(int chartId) {
        chart(chartId).zoom(true);
    }

    public void zoomOut(int chartId) {
        chart(chartId).zoom(false);
    }

    @Override
    public boolean isHistoricalTesterChart(int chartId) {
        return chart(chartId).getChartState().getChartBean().isHistoricalTesterChart();
    }

    @Override
    public void switchOhlcState(int chartId, OhlcState ohlcState) {
        chart(chartId).getChartState().getChartBean().setOhlcState(ohlcState);
        chart(chartId).repaint();
        fire(chartId, l -> l.ohlcStateChanged(ohlcState));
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
        Window window = panel == null ? null : SwingUtilities.getWindowAncestor(panel);
        return window instanceof Frame ? (Frame) window : null;
    }

    public boolean isChartShiftActive(int chartId) {
        return Boolean.TRUE.equals(chart(chartId).getChartState().getChartBean().getAutoShiftActiveAsBoolean());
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
        boolean done = action.doAction();
        if (done) {
            retainAction(chartId, action);
        }
        return done;
    }

    /** Keeps an action already done for undo. */
    @Override
    public void retainAction(int chartId, ReversibleAction action) {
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
        ReversibleAction action = actions == null ? null : actions.poll();
        if (action != null && (undo ? action.undoAction() : action.doAction())) {
            to.computeIfAbsent(chartId, id -> new ArrayDeque<>()).push(action);
        }
        chart(chartId).repaint();
        fireUndoRedo(chartId);
    }

    private void fireUndoRedo(int chartId) {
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
            ImageIO.write(getWorkspaceImage(chartId), "png", file);
        } catch (IOException e) {
            LOGGER.error("Chart image not saved to " + file, e);
        }
    }

    public void saveWorkspaceImageToClipboard(int chartId) {
        BufferedImage image = getWorkspaceImage(chartId);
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
        TableModel model = chart.getChartState().getDataType() == com.dalralix.api.DataType.TICKS
                ? chart.getTickTableModel() : chart.getTableModel();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < model.getColumnCount(); c++) {
                line.append(c == 0 ? "" : ",").append(model.getColumnName(c));
            }
            out.println(line);
            for (int r = 0; r < model.getRowCount(); r++) {
                line.setLength(0);
                for (int c = 0; c < model.getColumnCount(); c++) {
                    Object value = model.getValueAt(r, c);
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
