/*
 * Hosts one chart in a dockable widget. A ChartBean describes the chart, and setChartBean hands it
 * to the shared charts controller, which builds the chart component shown here under a
 * ChartToolBar. load reads the bean from settings storage by panel id; each later bean swap
 * disposes the previous chart and rebuilds it through buildChart, which restores stored drawings
 * and indicators, wires controller listeners and starts data loading last. Charts in one
 * WidgetGroup stay in step: local cursor, measuring and scroll events go out through the grouping
 * event manager, and events from other members are replayed here by panel id.
 */
package com.dalralix.dds2.greed.gui.component.widget.chart;

import com.dalralix.api.DataType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.OhlcChartObject;
import com.dalralix.charts.drawings.TimeMarkerChartObject;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.main.interfaces.ProgressListener;
import com.dalralix.charts.math.dataprovider.TargetProcessEnum;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.charts.view.swing.AbstractChartPanelView;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterFeedDataProvider;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.chart.listeners.ChartToolBarDDSChartsActionListener;
import com.dalralix.dds2.greed.gui.component.chart.listeners.TabsAndTreeDDSChartsActionListener;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.group.IWidgetGroupingEventListener;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.dds2.greed.gui.helpers.ddimport.ChartsPanelTransferHandler;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.toolbar.WidgetResizableToolbarButton;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartWidget extends AbstractWidget implements ProgressListener, IWidgetGroupingEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartWidget.class);
    /**
     * Shown in the dock header while data loads; applyNewTheme re-reads it so a theme switch takes
     * effect.
     */
    public Icon iconLoading = UIManager.getIcon("CustomIcons.loading");

    /**
     * Rebuilt from getTitleImageName in setChartBean and applyZoomMode, so it follows both the
     * tester flag and the zoom size.
     */
    private ImageIcon titleImageIcon;
    /**
     * False for historical tester charts. It blocks restoring stored drawings and indicators in
     * buildChart and adds the "* " prefix to titles.
     */
    private boolean shouldSaveSettings;

    private ChartBean chartBean;
    private ChartToolBar chartToolBar;
    private ClientDockableHeader dockableHeader;
    /**
     * Mirrors the last setProgress call so applyNewTheme knows whether to put the new loading icon
     * back on the header.
     */
    private boolean isLoading;
    /**
     * Registered in the constructor and removed in dispose; it only refreshes the instrument combo
     * box after subscription changes.
     */
    private final InstrumentListener subscriptionListener;
    // Grouping stuff
    private WidgetGroup widgetGroup;
    /**
     * True only while scrollingChanged moves this chart to follow another group member. The
     * timeFrameMoved handler checks it so the replayed scroll is not broadcast back to the group.
     */
    private boolean adjustingTime;
    /**
     * Set while another group member measures candles. Incoming scrolls are then stored instead of
     * applied, and this chart's own scrolls are not broadcast.
     */
    private boolean measuringCandles;
    /**
     * Position to restore when measuring ends. It is captured in measuringCandlesStarted and
     * overwritten by any group scroll that arrives during measuring.
     */
    private boolean savedChartShift;
    private long savedTime;
    private int savedMargin;

    /**
     * Only wires input and listeners; no chart exists until load or setChartBean supplies a bean.
     */
    public ChartWidget(Integer panelId) {
        super(panelId, "tab.header.chart");

        setTransferHandler(new ChartsPanelTransferHandler());
        // Ctrl+C and Ctrl+V map to the transfer handler's copy and paste actions whenever focus is
        // anywhere inside this widget.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "paste");
        getActionMap().put("copy", TransferHandler.getCopyAction());
        getActionMap().put("paste", TransferHandler.getPasteAction());

        containerType = ContainerType.TOP;

        subscriptionListener = new InstrumentListener() {
            @Override
            public void init(Set<Instrument> subscribedInstruments) {

            }

            @Override
            public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap,
                                            IInstrumentManager instrumentManager,
                                            Collection<CurrencyMarket> lastTicks,
                                            boolean waitForTicks) {
                // The listener is live from construction, before buildChart has created the
                // toolbar, so early events are dropped.
                if (chartToolBar == null || chartToolBar.getInstrumentsComboBox() == null) {
                    return;
                }

                // Subscription callbacks may arrive off the Swing thread, so the combo box update
                // is moved onto the AWT thread.
                AWTThreadExecutor.execute(() -> chartToolBar.getInstrumentsComboBox().updateInstruments());
            }
        };

        // Both registrations are undone in dispose; a widget that is never disposed stays
        // referenced by these managers.
        InstrumentSubscriptionUtils.addInstrumentListener(subscriptionListener);
        GreedContext.getWidgetGroupingEventManager().addListener(this);

    }

    /**
     * Needs a bean to be set first. Only the first instrument counts as the chart's instrument
     * here, in toString and in titles.
     */
    public Instrument getInstrument() {
        return this.chartBean.getInstruments()[0];
    }

    public ChartToolBar getChartToolBar() {
        return chartToolBar;
    }

    public boolean isShouldSaveSettings() {
        return shouldSaveSettings;
    }

    /**
     * Goes through the controller rather than the bean, so the chart reloads and its listeners see
     * the change.
     */
    public void changePeriod(JForexPeriod period) {
        DDSChartsControllerImpl.getInstance().changeJForexPeriod(getPanelId(), period);
    }

    @Override
    public String toString() {
        return "ChartPanel(" + getPanelId() + ", " + chartBean.getInstruments()[0] + ")";
    }

    /**
     * Index 0 targets the chart's primary instrument slot.
     */
    public void changeInstrument(Instrument instrument) {
        DDSChartsControllerImpl.getInstance().changeInstrument(getPanelId(), 0, instrument);
    }

    @Override
    public void load(Properties properties) {
        // The stored bean must already exist under this panel id; a missing one is treated as a
        // broken layout and fails loudly.
        super.load(properties);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        ChartBean chartBean = storage.getChartBean(getPanelId());
        if (chartBean == null) {
            throw new IllegalStateException("Cannot load ChartBean for id: " + getPanelId());
        }

        // Only the primary instrument is swapped here, unconditionally, to the default.
        // checkInstrument then handles every slot, including the case where the default itself is
        // not allowed.
        if (!InstrumentAvailabilityManager.getInstance().isAllowed(chartBean.getInstruments()[0])) {
            chartBean.getInstruments()[0] = GreedContext.getDefaultInstrument();
        }

        setChartBean(chartBean);
    }

    /**
     * Replaces the displayed chart. The old chart, if any, is disposed before the new bean is
     * stored, and buildChart then creates the new chart from scratch.
     */
    public void setChartBean(ChartBean chartBean) {
        checkInstrument(chartBean);

        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        WorkspaceTreeController workspaceTreeController = layoutManager.getChartTabsController().getWorkspaceController();

        Object testerFeedDataProviderConsumer = null;
        // Distinguishes the first call, which announces a newly created widget, from later swaps,
        // which report a dispose and a create to the workspace tree.
        boolean chartIsNotEmpty = this.chartBean != null;

        if (chartIsNotEmpty) {
            // A tester chart keeps its tester data in the new bean. A placeholder consumer is
            // added to the shared feed provider while the old chart is removed and the new one
            // built, and it is released only at the end of this method.
            if (this.chartBean.isHistoricalTesterChart()) {
                copyHTChartSettings(chartBean);
                ((TesterFeedDataProvider) this.chartBean.getFeedDataProvider()).
                        addHTFeedConsumer(testerFeedDataProviderConsumer = new Object());
            }
            workspaceTreeController.chartDisposed(this.chartBean);
            disposeChart();
        }
        // Must be assigned before getTitleImageName, which reads the tester flag from
        // this.chartBean.
        this.chartBean = chartBean;
        this.chartBean.setTransferHandler(getTransferHandler());

        String iconName = getTitleImageName();
        titleImageIcon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);

        // Derived from the new bean, so swapping a tester chart for a normal one turns persistence
        // back on.
        shouldSaveSettings = !chartBean.isHistoricalTesterChart();
        if (chartIsNotEmpty) {
            workspaceTreeController.chartCreated(this.chartBean);
        } else {
            GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);
        }
        buildChart();
        setCustomTitle(chartBean.getCustomTitle());
        // Restores the toolbar visibility that setToolbarVisible stored in the bean.
        toolbar.setVisible(chartBean.isWidgetToolbarVisible());

        // The consumer is non-null only when the old chart was a tester chart, so this releases
        // exactly the placeholder added above.
        if (this.chartBean.isHistoricalTesterChart() && testerFeedDataProviderConsumer != null) {
            ((TesterFeedDataProvider) this.chartBean.getFeedDataProvider()).
                    removeHTFeedConsumer(testerFeedDataProviderConsumer);
        }

    }

    /**
     * Runs before anything reads the instruments. Each disallowed slot gets the default instrument
     * if that is allowed. Otherwise it gets the white-list entry at the position equal to how many
     * slots were replaced before it, or null when the list is too short or parsing fails. Example:
     * the default is blocked, the white list is [A, B], and slots one and three are blocked; slot
     * one gets A and slot three gets B.
     */
    private void checkInstrument(ChartBean chartBean) {
        // Replaces instruments that are not allowed with the default or a white-listed one, dropping the rest
        Instrument[] instruments = chartBean.getInstruments();

        // Counts every disallowed slot, including ones set to null, so it doubles as the
        // white-list index for the next replacement.
        int defaultInstrumentAdjusted = 0;
        boolean defaultInstrumentAllowed = InstrumentAvailabilityManager.getInstance().isAllowed(GreedContext.getDefaultInstrument());

        for (int i = 0; i < instruments.length; i++) {
            Instrument instrument = instruments[i];
            if (InstrumentAvailabilityManager.getInstance().isAllowed(instrument)) {
                continue;
            }
            if (defaultInstrumentAllowed) {
                instruments[i] = GreedContext.getDefaultInstrument();
            }
            else if (InstrumentAvailabilityManager.getInstance().getWhiteList().size() > 0) {
                Iterator<String> iterator = InstrumentAvailabilityManager.getInstance().getWhiteList().iterator();
                // The iterator is advanced to position defaultInstrumentAdjusted. Earlier entries
                // are skipped by the continue, and only the entry at that position is parsed.
                for (int j = 0; j <= defaultInstrumentAdjusted; j++) {
                    if(!iterator.hasNext()) {
                        instruments[i] = null;
                        break;
                    }
                    String allowedInstrument = iterator.next();
                    if (j != defaultInstrumentAdjusted) {
                        continue;
                    }
                    try {
                        instruments[i] = Instrument.fromString(allowedInstrument);
                    } catch (Throwable t) {
                        LOGGER.error(t.getLocalizedMessage(), t);
                        instruments[i] = null;
                    }
                }
            } else {
                instruments[i] = null;
            }
            defaultInstrumentAdjusted++;
        }

        // Only rewritten when something changed. Nulls are dropped and duplicates collapsed, so
        // replacing two slots with the same default leaves one entry, and the count is kept in
        // step with the array.
        if (defaultInstrumentAdjusted > 0) {
            instruments = Arrays.stream(instruments).filter(Objects::nonNull).distinct().toArray(Instrument[]::new);
            chartBean.setInstrumentsCount(instruments.length);
            chartBean.setInstruments(instruments);
        }
    }

    public boolean isHistoricalTesterChart() {
        return chartBean.isHistoricalTesterChart();
    }

    private void buildChart() {
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        IChartTabsAndFramesController chartTabsAndFramesController = layoutManager.getChartTabsController();
        final WorkspaceTreeController workspaceTreeController = chartTabsAndFramesController.getWorkspaceController();

        // Stored on the bean instead of run here so the controller can restart loading later with
        // the bean's current autoshift and chart shift.
        chartBean.setStartLoadingDataRunnable(() -> ddsChartsController.startLoadingData(getPanelId(), chartBean.getAutoShiftActiveAsBoolean(),
                chartBean.getChartShiftInPx()));

        // A bean without a theme gets a clone of the current global theme, so per-chart changes go
        // to the clone.
        if (chartBean.getTheme() == null) {
            chartBean.setTheme(ChartThemeManager.getInstance().getTheme().clone());
        }
        // Stored drawings are applied only when the bean asks for them and the chart is not a
        // tester chart.
        if (chartBean.needToSetChartObjects() && isShouldSaveSettings()) {
            List<IChartObject> drawings = clientSettingsStorage.getDrawingsFor(getPanelId());
            if (drawings != null) {
                IChartTheme theme = chartBean.getTheme();
                List<IChartObject> drawingsToRemove = new ArrayList<>();
                boolean ohlcFound = false;
                // Only the first OHLC object is kept, and it is recoloured from the theme. Later
                // OHLC objects and any object failing its coordinate check are collected and
                // removed after the loop, so the list is not changed while being iterated.
                for (IChartObject chartObject : drawings) {
                    if (chartObject instanceof OhlcChartObject) {
                        if (ohlcFound) {
                            drawingsToRemove.add(chartObject);
                            continue;
                        }
                        ohlcFound = true;
                        ((OhlcChartObject)chartObject).setDefaultColor(theme.getColor(IChartTheme.ColoredElement.OHLC));
                        ((OhlcChartObject)chartObject).setDefaultFillColor(theme.getColor(IChartTheme.ColoredElement.OHLC_BACKGROUND));
                        // When the outline and fill colours match, the fill is made fully
                        // transparent.
                        if (Objects.equals(chartObject.getColor(), ((OhlcChartObject)chartObject).getFillColor())) {
                            ((OhlcChartObject)chartObject).setFillOpacity(0f);
                        }
                    }
                    if (!((ChartObject)chartObject).checkCoordinates()) {
                        drawingsToRemove.add(chartObject);
                    }
                }
                if (!drawingsToRemove.isEmpty()) {
                    drawings.removeAll(drawingsToRemove);
                }
                chartBean.setChartObjects(drawings);
            }
        }

        // Create new chart with chartbean passed in
        JComponent chartJComponent = ddsChartsController.createNewChartOrGetById(chartBean, layoutManager.getWorkspaceHelper());
        // Indicator wrappers are restored under the same rule as drawings: requested by the bean
        // and not a tester chart.
        if (chartBean.needToSetIndicatorWrappers() && isShouldSaveSettings()) {
            List<IndicatorWrapper> indicatorWrappers = clientSettingsStorage.getIndicatorWrappers(chartBean.getId());
            if(indicatorWrappers != null){
                for (IndicatorWrapper indicatorWrapper : indicatorWrappers) {
                    List<IChartObject> chartObjects = indicatorWrapper.getChartObjects();
                    if(chartObjects == null) continue;
                    
                    // Walks backwards so removing by index does not skip the next element.
                    for (int i = chartObjects.size() - 1; i >= 0; i--) {
                        IChartObject chartObject = chartObjects.get(i);
                        if(!((ChartObject)chartObject).checkCoordinates()){
                            chartObjects.remove(i);
                        }else if (((ChartObject)chartObject).isGlobal()) {
                            chartObjects.remove(i);
                            chartBean.addChartObject(chartObject);
                        }
                    }
                }
                chartBean.setIndicatorWrappers(indicatorWrappers);
            }
        }
        // Built only after the chart component exists; it receives the chart's button events
        // through the controller.
        chartToolBar = new ChartToolBar(chartBean, new ButtonPanelActionListener(chartBean.getId(), ddsChartsController));

        // The toolbar follows enable and disable changes and chart mode changes for this panel id.
        ddsChartsController.addEnableDisableListener(getPanelId(), getChartToolBar());
        ddsChartsController.addChartModeChangeListener(getPanelId(), getChartToolBar());
        ddsChartsController.addChartsActionListener(getPanelId(), new TabsAndTreeDDSChartsActionListener(getPanelId(), workspaceTreeController,
                chartTabsAndFramesController, ddsChartsController, clientSettingsStorage));
        ddsChartsController.addChartsActionListener(getPanelId(), new ChartToolBarDDSChartsActionListener(getChartToolBar()));
        
        // Indicators and drawings from the bean, including the global objects moved above, are
        // pushed into the newly created chart.
        ddsChartsController.addIndicators(getPanelId(), chartBean.getIndicatorWrappers(), false);
        ddsChartsController.addDrawings(getPanelId(), chartBean.getChartObjects(), false);

        // Registered after the restored indicators and drawings are added, so the storage adapter
        // only sees later changes.
        ddsChartsController.addChartsActionListener(getPanelId(),
                new SettingsStorageDDSChartsActionAdapter(chartBean, clientSettingsStorage));
        // Publishes this chart's cursor, measuring and scroll events to the rest of its group
        // under this panel id; the group handlers below ignore events carrying their own id.
        ddsChartsController.addChartsActionListener(getPanelId(), new DDSChartsActionAdapter() {
            @Override
            public void mouseCrossCursorChanged(long time, double value, Instrument instrument) {
                GreedContext.getWidgetGroupingEventManager().fireMouseCrossCursorChanged(getPanelId(),
                        time, value, instrument);
            }

            @Override
            public void measuringCandlesStarted(long time, double value, Instrument instrument) {
                GreedContext.getWidgetGroupingEventManager().fireMeasuringCandlesStarted(getPanelId(),
                        time, value, instrument);
            }

            @Override
            public void measuringCandlesChanged(long time, double value, Instrument instrument) {
                GreedContext.getWidgetGroupingEventManager().fireMeasuringCandlesChanged(getPanelId(),
                        time, value, instrument);
            }

            @Override
            public void measuringCandlesEnded() {
                GreedContext.getWidgetGroupingEventManager().fireMeasuringCandlesEnded(getPanelId());
            }

            @Override
            public void timeFrameMoved(boolean isAuotoScrollActive, long time, int margin) {
                // Scrolls caused by replaying another chart, or made while measuring, stay local
                // so group members do not bounce the same scroll back and forth.
                if (!adjustingTime && !measuringCandles) {
                    GreedContext.getWidgetGroupingEventManager().fireTimeScrolled(getPanelId(), isAuotoScrollActive, time, margin);
                }
            }
        });
        // Syncs the toolbar with the bean once all listeners are in place.
        applyChartBeanForToolBar(chartBean, getChartToolBar());
        // The OHLC state is pushed only together with restored drawings, and only when it is not
        // DISABLED.
        if (chartBean.needToSetChartObjects() && chartBean.getOhlcState() != OhlcState.DISABLED) {
            ddsChartsController.switchOhlcState(getPanelId(), chartBean.getOhlcState());
        }
        setContentPanel(chartJComponent);
        setButtonsPanel(getChartToolBar());
        chartBean.setChartSelectFromAPI(chartTabsAndFramesController);
        // A visible instant order panel is reopened by clicking the toolbar button, and the button
        // is then forced to selected so it matches the shown panel.
        if (chartBean.getInstantChartWidgetWrapper().isVisible()) {
            ((WidgetResizableToolbarButton)getChartToolBar().getButton(ChartToolBar.ButtonType.INSTANT_ORDER)).getButton().doClick();
            ((WidgetResizableToolbarButton)getChartToolBar().getButton(ChartToolBar.ButtonType.INSTANT_ORDER)).getButton().setSelected(true);
        }
        // The chart, new or restored, loads its data and follows the feed from now on.
        chartBean.getStartLoadingDataRunnable().run();
    }

    /**
     * The toolbar is disposed before the chart is removed from the controller; buildChart creates
     * both again.
     */
    private void disposeChart() {
        DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        chartToolBar.dispose();
        ddsChartsController.removeChart(getPanelId());
    }

    /**
     * Reads from the old this.chartBean and writes to newBean. Only the start and finish time
     * markers and TesterIndicatorWrapper indicators move to the new bean; all other drawings and
     * indicators stay behind.
     */
    private void copyHTChartSettings(ChartBean newBean) {
        newBean.setHistoricalTesterChart(chartBean.isHistoricalTesterChart());
        newBean.setFeedDataProvider(chartBean.getFeedDataProvider());
        newBean.setReadOnly(chartBean.getReadOnly());
        newBean.setHistories(chartBean.getHistories());
        newBean.setInitialTime(chartBean.getInitialTime());
        newBean.setInitialDeposit(chartBean.getInitialDeposit());
        newBean.setStrategyDataStorage(chartBean.getStrategyDataStorage());

        List<IChartObject> oldObjects = chartBean.getChartObjects();
        for (IChartObject iChartObject : oldObjects) {
            if (iChartObject instanceof TimeMarkerChartObject) {
                String localizationKey = ((TimeMarkerChartObject) iChartObject).getLocalizationKey();
                if (localizationKey.equals("item.time.marker.start") || localizationKey.equals("item.time.marker.finish")) {
                    newBean.addChartObject(iChartObject);
                }
            }
        }

        List<IndicatorWrapper> oldIndicators = chartBean.getIndicatorWrappers();
        for (IndicatorWrapper indicatorWrapper : oldIndicators) {
            if (indicatorWrapper instanceof TesterIndicatorWrapper) {
                newBean.addIndicatorWrapper(indicatorWrapper);
            }
        }
    }

    /**
     * Reads the bean through the controller so the title reflects the live instrument and period,
     * and does nothing if the controller has no bean for this panel.
     */
    private void updateTitle() {
        ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(getPanelId());
        if (chartBean == null) {
            return;
        }
        Instrument[] instruments = chartBean.getInstruments();

        // Widget title: optional "* " for tester charts, the primary instrument name, then the
        // short period label.
        String title = new StringBuilder()
                .append(Boolean.TRUE.equals(!isShouldSaveSettings()) ? "* " : "")
                .append(InstrumentUtils.getName(instruments[0])).append(", ")
                .append(ChartsLocalizator.localizeShort(chartBean.getJForexPeriod()))
                .toString();
        setTitle(title);

        // A custom title replaces the header text, but the tooltip still shows the full details
        // after it.
        if (dockableHeader != null) {
            if (customTitle == null)
                dockableHeader.setTitle(title);
            else
                dockableHeader.setTitle(customTitle);

            // The tooltip uses the long period name and appends the offer side unless the period
            // is tick data or no side is set.
            StringBuilder sb = new StringBuilder(customTitle == null ? "" : customTitle + ", ");
            sb.append(Boolean.TRUE.equals(!isShouldSaveSettings()) ? "* " : "");
            sb.append(InstrumentUtils.getName(instruments[0]));
            sb.append(", ");
            sb.append(ChartsLocalizator.localize(chartBean.getJForexPeriod()));
            if (chartBean.getJForexPeriod().getDataType() != DataType.TICKS && chartBean.getOfferSide() != null) {
                sb.append(", ");
                sb.append(LocalizationManager.getText(chartBean.getOfferSide().toString()));
            }
            dockableHeader.setToolTipText(sb.toString());
        }
    }

    @Override
    public void localizeTitle() {
        updateTitle();
    }

    @Override
    public void setCustomTitle(String customTitle) {
        chartBean.setCustomTitle(customTitle);
        this.customTitle = customTitle;
        updateTitle();
    }

    private void applyChartBeanForToolBar(ChartBean chartBean, ChartToolBar chartToolBar) {
        // The toolbar's own state comes from the bean first; the three toggle buttons are then set
        // directly.
        chartToolBar.applyChartBean(chartBean);
        ((WidgetResizableToolbarButton)chartToolBar.getButton(ChartToolBar.ButtonType.CURSOR)).getButton().setSelected(chartBean.getMouseCursorVisible() == 1);
        ((WidgetResizableToolbarButton)chartToolBar.getButton(ChartToolBar.ButtonType.VERTICAL_SHIFT)).getButton().setSelected(!chartBean.getVerticalMovementEnabledAsBoolean());
        ((WidgetResizableToolbarButton)chartToolBar.getButton(ChartToolBar.ButtonType.AUTOSHIFT)).getButton().setSelected(chartBean.getAutoShiftActiveAsBoolean());
    }

    public ChartBean getChartBean() {
        return chartBean;
    }

    @Override
    public boolean isRestorable() {
        // Tester charts are never restored, which matches their settings not being saved.
        return getChartBean() != null && !getChartBean().isHistoricalTesterChart();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Re-read even when idle so the next setProgress uses the new theme's icon.
        iconLoading = UIManager.getIcon("CustomIcons.loading");
        if (isLoading) {
            dockableHeader.setIconLabelIcon(iconLoading);
        }
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // Skipped before a bean exists, because getTitleImageName reads the tester flag from it.
        if (chartBean != null) {
            String iconName = this.getTitleImageName();
            titleImageIcon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
            dockableHeader.setIconLabelIcon(titleImageIcon);
        }
    }

    @Override
    public ImageIcon getTitleImageIcon() {
        return titleImageIcon;
    }

    @Override
    public String getTitleImageName() {
        // Tester charts get a separate title bar icon so they stand out from live charts.
        return isHistoricalTesterChart() ? "titlebar_historical_tester.png" : "titlebar_chart.png";
    }

    public void setDockableHeader(ClientDockableHeader dockableHeader) {
        this.dockableHeader = dockableHeader;
    }



    // Progress listener --------
    @Override
    public void setProgress(boolean isProgress, TargetProcessEnum targetProcess) {
        // Swaps the header icon between the loading icon and the title icon; needs
        // setDockableHeader to have been called first.
        this.isLoading = isProgress;
        if (isProgress) {
            dockableHeader.setIconLabelIcon(iconLoading);
        } else {
            dockableHeader.setIconLabelIcon(getTitleImageIcon());
        }
    }

    @Override
    public void updatePercent(int percent) { }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (isActive) {
            // Focus is requested only when it is not already on a "MainChartPanel" inside this
            // widget, so activating a focused chart does not pull focus again.
            boolean needRequestFocus = true;
            Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusComponent != null) {
                if ("MainChartPanel".equals(focusComponent.getName())) {
                    if (isAncestorOf(focusComponent)) {
                        needRequestFocus = false;
                    }
                }
            }
            if (needRequestFocus) {
                DDSChartsControllerImpl.getInstance().requestFocus(getPanelId());
            }

            // Activation tells other components that this chart's primary instrument is now
            // selected.
            IInstrumentEventManager iInstrumentEventManager = GreedContext.getInstrumentEventManager();
            iInstrumentEventManager.fireInstrumentSelected(getInstrument());
        }
    }

    @Override
    public void dispose() {
        // Mirrors disposeChart and then drops every listener registered in the constructor.
        super.dispose();
        chartToolBar.dispose();
        GreedContext.get(GreedContext.CHARTS_CONTROLLER).removeChart(getPanelId());

        InstrumentSubscriptionUtils.removeInstrumentListener(subscriptionListener);
        GreedContext.getWidgetGroupingEventManager().removeListener(this);

        IInstrumentEventManager iInstrumentEventManager = GreedContext.getInstrumentEventManager();
        // Clears the instrument selection tied to this panel id.
        iInstrumentEventManager.fireInstrumentSelected(Long.valueOf(getPanelId()), null);
    }

    public AbstractChartPanelView.DropLocation getChartPanelDropLocation(Point screenPoint, Component container) {
        // Works on a copy, treating the given point as relative to container and converting it to
        // screen coordinates before asking the controller.
        Point panelScreenPoint = new Point(screenPoint);
        SwingUtilities.convertPointToScreen(panelScreenPoint, container);
        DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        return ddsChartsController.getChartPanelDropLocation(getPanelId(), panelScreenPoint);
    }

    @Override
    public boolean beforeDispose() {
        DDSChartsController ddsChartController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
        ChartBean chartInfoBean = ddsChartController.synchronizeAndGetChartBean(getPanelId());
        // Falls back to the local bean when the controller no longer has this panel, so a close
        // can still be recorded.
        if (chartInfoBean == null) {
            chartInfoBean = chartBean;
        }
        ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The bean and group of the closing chart are kept as the last closed chart.
        clientFormLayoutManager.getChartTabsController().setLastClosed(new Object[] {chartInfoBean, getGroup()});
        return super.beforeDispose();
    }

    @Override
    public boolean isGroupable() {
        // Tester charts never join groups; before a bean is set the widget counts as groupable.
        return chartBean == null || !isHistoricalTesterChart();
    }

    @Override
    public WidgetGroup getGroup() {
        // The stored group is hidden for tester charts even if one was set earlier.
        if (!isGroupable()) {
            return null;
        }
        return widgetGroup;
    }

    @Override
    public void setGroup(WidgetGroup group) {
        if (!isGroupable()) {
            return;
        }
        WidgetGroup oldGroup = widgetGroup;
        // Setting the same group again fires no event.
        if (ObjectUtils.isEqual(oldGroup, group)) {
            return;
        }
        this.widgetGroup = group;
        GreedContext.getWidgetEventManager().fireWidgetGroupChangedEvent(this);
    }

    @Override
    public void instrumentChanged(WidgetGroup group, int id, Instrument instrument) {
        // Each group handler ignores events carrying this panel's id, since that event came from
        // this chart, and acts only when the sender's group equals this one.
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsControllerImpl.getInstance().changeInstrument(getPanelId(), 0, instrument);
        }
    }

    @Override
    public void periodChanged(WidgetGroup group, int id, JForexPeriod period) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsControllerImpl.getInstance().changeJForexPeriod(getPanelId(), period);
        }
    }

    @Override
    public void sideChanged(WidgetGroup group, int id, OfferSide side) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsControllerImpl.getInstance().changeOfferSide(getPanelId(), side);
        }
    }

    @Override
    public void scrollingChanged(WidgetGroup group, int id, boolean isAutoscroll, long time, int margin) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            // While measuring, the latest group scroll only updates the saved position;
            // measuringCandlesEnded applies it afterwards.
            if (measuringCandles) {
                savedChartShift = isAutoscroll;
                savedTime = time;
                savedMargin = margin;
                return;
            }
            // Raised around the shifts so the resulting timeFrameMoved events are not rebroadcast.
            adjustingTime = true;
            DDSChartsController controller = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            controller.shiftChartToTime(getPanelId(), time, margin);
            // An autoscrolling sender also pulls this chart to the latest data after it moves to
            // the given time.
            if (isAutoscroll) {
                controller.shiftChartToFront(getPanelId(), true, true);
            }
            adjustingTime = false;
        }
    }

    @Override
    public void mouseCrossCursorChanged(WidgetGroup group, int id, long time, double value,
                                        Instrument instrument) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsController controller = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            controller.moveMouseCrossCursor(getPanelId(), time, value, instrument);
        }
    }

    @Override
    public void measuringCandlesStarted(WidgetGroup group, int id, long timeFrom,
                                        double valueFrom, Instrument instrument) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsController controller = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            // The current shift state, end time and margin are saved before measuring starts,
            // because measuring can move the view.
            measuringCandles = true;
            savedChartShift = controller.isChartShiftActive(getPanelId());
            savedTime = controller.getEndTime(getPanelId());
            savedMargin = controller.getMargin(getPanelId());
            controller.startMeasuringCandles(getPanelId(), timeFrom, valueFrom, instrument);
        }
    }

    @Override
    public void measuringCandlesChanged(WidgetGroup group, int id, long time, double value,
                                        Instrument instrument) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsController controller = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            controller.moveMeasuringCandlesSecondPoint(getPanelId(), time, value, instrument);
        }
    }

    @Override
    public void measuringCandlesEnded(WidgetGroup group, int id) {
        if (id == getPanelId()) return;
        if (widgetGroup != null && widgetGroup.equals(group)) {
            DDSChartsController controller = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            controller.stopMeasuringCandles(getPanelId());

            // Restores the position saved when measuring started, or the last group scroll
            // received during measuring.
            controller.shiftChartToTime(getPanelId(), savedTime, savedMargin);
            if (savedChartShift) {
                controller.shiftChartToFront(getPanelId(), true, true);
            }
            // Cleared only after the restoring shifts, so they are not broadcast.
            measuringCandles = false;
        }
    }

    @Override
    public Dimension getMinimumSize() {
        // Width stays 100 and height grows with zoom: 189 at 110 percent, 202 at 125, 222 at 150,
        // and 183 for any other mode.
        int minWidth = 100;
        int minHeight = 183;

        switch (UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode()) {
            case LARGE_125:
                minHeight = 202;
                break;
            case LARGE_150:
                minHeight = 222;
                break;
            case LARGE_110:
                minHeight = 189;
                break;
            default:
                break;
        }

        return new Dimension(minWidth, minHeight);

    }

    @Override
    public void setToolbarVisible(boolean visible) {
        super.setToolbarVisible(visible);
        // Persists the choice in the bean, which setChartBean reads back when the chart is rebuilt
        // or restored.
        chartBean.setWidgetToolbarVisible(visible);
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.CHART_WIDGET;
    }

    @Override
    public boolean isRenameAllowed() {
        return true;
    }
}
