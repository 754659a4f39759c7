/*
 * Turns a chart toolbar's clicks and chooser choices into calls on the charts controller for one
 * chart id. actionPerformed maps the event's action command to a ButtonType, reads the source
 * button's selected state for toggles and dispatches on the type. The *Selected methods are called
 * by the instrument, period, presentation type and offer side choosers. Choosing an instrument
 * runs a disclaimer check that either subscribes at once or hands this object to a dialog, which
 * later calls subscribeInstrument, so the chosen instrument is kept in a field between the two
 * calls. The drawings, layers, themes and templates menus are built anew on each click and shown
 * under the clicked button, and the instant order decorator is held only while its panel is on the
 * chart.
 */
package com.dalralix.dds2.greed.gui.component.chart.buttons;

import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar.ButtonType;
import com.dalralix.dds2.greed.gui.component.chart.widgets.instant.InstantChartWidgetPanel;
import com.dalralix.dds2.greed.gui.component.chart.widgets.instant.InstantChartWidgetPanelBuilder;
import com.dalralix.dds2.greed.gui.component.chart.widgets.instant.InstantChartWidgetPanelDecorator;
import com.dalralix.dds2.greed.gui.component.chart.widgets.instant.InstantChartWidgetPanelMediator;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries out the clicks on a chart's toolbar: the action command of a button is its
 * {@link ButtonType} name; the choosers call the *Selected methods. Buttons that offer a choice
 * (drawings, layers, themes, templates, overlay) open their menu under the button.
 */
public class ButtonPanelActionListener implements ActionListener, IExoticInstrSubscribable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ButtonPanelActionListener.class);

    private final int chartId;
    private final DDSChartsControllerImpl charts;
    /** The instrument chosen last, kept for subscribeInstrument after a disclaimer was agreed. */
    private Instrument selectedInstrument;
    /** The instant order panel's decorator while the panel is on the chart. */
    private InstantChartWidgetPanelDecorator instantOrder;

    public ButtonPanelActionListener(int chartId, DDSChartsController ddsChartsController) {
        this.chartId = chartId;
        // When the given controller is not the implementation type, the shared controller instance
        // is used instead, and every chart call in this class goes through the field set here.
        this.charts = ddsChartsController instanceof DDSChartsControllerImpl
                ? (DDSChartsControllerImpl) ddsChartsController : DDSChartsControllerImpl.getInstance();
        // When this chart closes, the listener disposes the held instant order decorator and
        // clears the panel, so it does not outlive the chart.
        charts.addChartsActionListener(chartId, new DDSChartsActionAdapter() {
            @Override
            public void chartClosed(ChartBean chartBean) {
                showInstantOrder(null);
            }
        });
    }

    public int getChartPanelId() {
        return chartId;
    }

    /**
     * Shows the chart on the instrument; an instrument that needs a disclaimer the user has not
     * agreed to asks for it first (declining puts the chart's instrument back in the chooser).
     */
    public void instrumentSelected(Instrument instrument) {
        // Stored before any dialog opens because the disclaimer dialogs receive this object and
        // call back subscribeInstrument, which reads this field rather than taking a parameter.
        selectedInstrument = instrument;
        InstrumentAvailabilityManager availability = InstrumentAvailabilityManager.getInstance();
        // The first matching check wins, so order matters: exotic plus US CFD takes the combined
        // path, and an exotic crypto instrument gets the exotic dialog, not the crypto one.
        if (availability.isExoticInstrument(instrument) && availability.isUsCfdInstrument(instrument)) {
            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(this);
        } else if (availability.isExoticInstrument(instrument)) {
            DisclaimerDialogProvider.instance().getExoticInstrDisclaimerDialog().showDialog(this);
        } else if (InstrumentUtils.isCrypto(instrument)) {
            DisclaimerDialogProvider.instance().getCryptoDisclaimerDialog().showDialog(this);
        } else if (availability.isUsCfdInstrument(instrument)) {
            DisclaimerDialogProvider.instance().getNonProfessionalDisclaimerDialog().showDialog(this);
        } else if (InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
            DisclaimerDialogProvider.instance().getMaximumExposureDisclaimerDialog().showDialog(this);
        } else {
            // No disclaimer applies, so the chart switches without any dialog.
            subscribeInstrument();
        }
    }

    /** Subscribes the chosen instrument when needed and shows the chart on it. */
    @Override
    public void subscribeInstrument() {
        Instrument instrument = selectedInstrument;
        // Nothing has been chosen yet, so a dialog callback that comes before any
        // instrumentSelected does nothing.
        if (instrument == null) {
            return;
        }
        // Only instruments missing from the subscribed set are subscribed, so choosing the same
        // instrument again does not subscribe it twice.
        if (!InstrumentSubscriptionUtils.getSubscribedInstruments().contains(instrument)) {
            InstrumentSubscriptionUtils.subscribe(instrument);
        }
        charts.changeInstrument(chartId, 0, instrument);
    }

    public void periodSelected(JForexPeriod period) {
        charts.changeJForexPeriod(chartId, period);
    }

    public void presentationTypeSelected(DataPresentationType type) {
        charts.changeTimePeriodPresentationType(chartId, type);
    }

    public void offerSideSelected(OfferSide offerSide) {
        charts.changeOfferSide(chartId, offerSide);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ButtonType type;
        try {
            // valueOf needs the exact constant name; a null command or an unknown name is logged
            // and ignored instead of letting the exception escape the event handler.
            type = ButtonType.valueOf(e.getActionCommand());
        } catch (IllegalArgumentException | NullPointerException ex) {
            LOGGER.warn("Unknown chart toolbar command: " + e.getActionCommand());
            return;
        }
        // Null when the event did not come from a component; show() then displays nothing, and the
        // disclaimer dialog gets null.
        Component source = e.getSource() instanceof Component ? (Component) e.getSource() : null;
        // Toggle buttons report their new state here; plain buttons and sources that are not
        // buttons give false.
        boolean selected = e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isSelected();
        switch (type) {
            case QUICK_SEARCH:
                charts.showIndicatorQuickSearchPanel(chartId);
                break;
            case RELOAD:
                charts.reload(chartId);
                break;
            case AUTOSHIFT:
                // The toggle's new state turns auto-shift of the chart to its latest data on or
                // off.
                charts.shiftChartToFront(chartId, selected, false);
                break;
            case VERTICAL_SHIFT:
                // selected = the price scale is locked
                charts.setVerticalChartMovementEnabled(chartId, !selected);
                break;
            case CUSTOM_RANGE:
                ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                // The custom range selection is given the chart periods restored from the client
                // settings storage.
                charts.selectCustomRange(chartId, storage.restoreChartPeriods());
                break;
            case ZOOM_IN:
                charts.zoomIn(chartId);
                break;
            case ZOOM_OUT:
                charts.zoomOut(chartId);
                break;
            case ZOOM_AREA:
                charts.startZoomingToArea(chartId);
                break;
            case UNDO:
                charts.undoLastAction(chartId);
                break;
            case REDO:
                charts.redoLastAction(chartId);
                break;
            case PRICE_MARKER:
                charts.startDrawing(chartId, DrawingsType.PRICE_MARKER.getType());
                break;
            case TIME_MARKER:
                charts.startDrawing(chartId, DrawingsType.TIME_MARKER.getType());
                break;
            case PATTERNS:
                // Pattern widget drawing is not started here; it is handed to the disclaimer
                // dialog as a callback, together with the clicked button.
                DisclaimerDialogProvider.instance().getPatternWidgetDisclaimerDialog().showDialog(
                        () -> charts.startDrawing(chartId, DrawingsType.PATTERN_WIDGET.getType()), source);
                break;
            case INDICATORS:
                charts.showAddIndicatorDialog(chartId, -1, true, new ArrayList<>());
                break;
            case DRAWINGS:
            case RETRACEMENTS:
            case PATTERN_DRAWINGS:
                // The three buttons share one menu builder; the button type decides which drawing
                // tools it lists.
                show(drawingsMenu(type), source);
                break;
            case OVERLAY:
                JPopupMenu overlay = new CommonPopup();
                overlay.addPopupMenuListener(new ChartInstrumentOverlayPopupMenuListener(chartId));
                // Shown directly rather than through show(), which skips menus with no items, as
                // this popup is when it is created.
                overlay.show(source, 0, source.getHeight());
                break;
            case LAYERS:
                show(layersMenu(), source);
                break;
            case THEMES:
                show(themesMenu(), source);
                break;
            case TEMPLATES:
                show(templatesMenu(), source);
                break;
            case OHLC:
                // Selected shows the OHLC information as a widget; deselected disables it.
                charts.switchOhlcState(chartId, selected ? OhlcState.WIDGET : OhlcState.DISABLED);
                break;
            case CURSOR:
                charts.switchMouseCursor(chartId, selected);
                break;
            case INSTANT_ORDER:
                ChartBean chartBean = charts.synchronizeAndGetChartBean(chartId);
                // A chart without a bean ignores the toggle. Otherwise the wrapper's visibility
                // follows the button, the panel is built or removed to match, and the chart is
                // refreshed.
                if (chartBean != null) {
                    chartBean.getInstantChartWidgetWrapper().setVisible(selected);
                    showInstantOrder(selected ? chartBean : null);
                    charts.refreshContent(chartId);
                }
                break;
            case SAVE_AS_IMAGE:
                saveAsImage(source);
                break;
            default:
                // Reached for ButtonType constants that have no case above.
                LOGGER.warn("Chart toolbar command without action: " + type);
        }
    }

    /** Puts the instant order panel (one-click SELL and BUY) on the chart of the bean; null takes it off. */
    private void showInstantOrder(ChartBean chartBean) {
        // The previous decorator is disposed before anything new is built, so this listener holds
        // at most one; with a null bean that is all, apart from clearing the chart's panel.
        if (instantOrder != null) {
            instantOrder.dispose();
            instantOrder = null;
        }
        JComponent panel = null;
        if (chartBean != null) {
            InstantChartWidgetPanelMediator mediator = new InstantChartWidgetPanelMediator();
            mediator.setGroupId(chartId);
            // The panel is built for the bean's first instrument only, with the bean's widget
            // wrapper.
            mediator.setPanel(new InstantChartWidgetPanel(chartId, chartBean.getInstruments()[0],
                    chartBean.getInstantChartWidgetWrapper()));
            panel = new InstantChartWidgetPanelBuilder().build(mediator);
            // The sentiment and day range bars follow the visibility flags stored in the chart's
            // widget wrapper.
            mediator.getSentimentBarContainer().setVisible(chartBean.getInstantChartWidgetWrapper().isSentimentIndexVisible());
            mediator.getDayRangeBarContainer().setVisible(chartBean.getInstantChartWidgetWrapper().isDaysRangeVisible());
            instantOrder = new InstantChartWidgetPanelDecorator();
            instantOrder.decorate(mediator);
        }
        // A null panel removes the instant order panel from the chart.
        charts.setInstantOrderPanel(chartId, panel);
    }

    private static void show(JPopupMenu menu, Component invoker) {
        // A missing invoker or an empty menu shows nothing; otherwise the menu opens at the
        // invoker's left edge, just below it.
        if (invoker != null && menu.getComponentCount() > 0) {
            menu.show(invoker, 0, invoker.getHeight());
        }
    }

    /** The drawing tools of the button's kind; the chosen one starts drawing on the chart. */
    private JPopupMenu drawingsMenu(ButtonType type) {
        JPopupMenu menu = new CommonPopup();
        // These tools have their own toolbar buttons, so the general drawings menu leaves them
        // out.
        List<DrawingsType> ownButtons = Arrays.asList(DrawingsType.PRICE_MARKER, DrawingsType.TIME_MARKER,
                DrawingsType.PATTERN_WIDGET, DrawingsType.OHLC_INFORMER);
        for (DrawingsType drawingsType : DrawingsType.values()) {
            // RETRACEMENTS lists only retracements and PATTERN_DRAWINGS only patterns; the
            // DRAWINGS button lists every type that is neither and is not in ownButtons, so
            // ownButtons is checked only for DRAWINGS.
            boolean wanted = type == ButtonType.RETRACEMENTS ? drawingsType.isRetracement()
                    : type == ButtonType.PATTERN_DRAWINGS ? drawingsType.isPattern()
                    : !drawingsType.isRetracement() && !drawingsType.isPattern() && !ownButtons.contains(drawingsType);
            if (!wanted) {
                continue;
            }
            CommonMenuItem item = new CommonMenuItem(drawingsType.getLocalizationKey(), drawingsType.getIcon());
            // Each item's lambda captures its own drawing type, so choosing the item starts that
            // tool on this chart.
            item.addActionListener(e -> charts.startDrawing(chartId, drawingsType.getType()));
            menu.add(item);
        }
        return menu;
    }

    private JPopupMenu layersMenu() {
        JPopupMenu menu = new CommonPopup();
        for (ChartLayer layer : ChartLayer.values()) {
            CommonCheckBoxMenuItem item = new CommonCheckBoxMenuItem(layer.getLocalizationKey());
            // The ticks show each layer's visibility at the moment the menu is built; a click
            // passes the item's new checked state.
            item.setSelected(charts.isLayerVisible(chartId, layer));
            item.addActionListener(e -> charts.switchLayerVisibility(chartId, layer, item.isSelected()));
            menu.add(item);
        }
        return menu;
    }

    private JPopupMenu themesMenu() {
        JPopupMenu menu = new CommonPopup();
        IChartTheme current = charts.getTheme(chartId);
        for (IChartTheme theme : ChartThemeManager.getInstance().getThemes()) {
            CommonCheckBoxMenuItem item = new CommonCheckBoxMenuItem(theme.getName());
            // Themes are matched by name, so the current theme is ticked even when it is a
            // different object; a chart without a theme ticks none.
            item.setSelected(current != null && current.getName().equals(theme.getName()));
            // The chart gets a clone of the chosen theme, not the instance held by the theme
            // manager.
            item.addActionListener(e -> charts.setTheme(chartId, theme.clone()));
            menu.add(item);
        }
        return menu;
    }

    /** Save as / open template, and the default template new charts are made like. */
    private JPopupMenu templatesMenu() {
        JPopupMenu menu = new CommonPopup();
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        CommonMenuItem save = new CommonMenuItem("save.template.popup.menu.item");
        // Disabled for historical tester charts, so they cannot be saved as templates from this
        // menu.
        save.setEnabled(!charts.isHistoricalTesterChart(chartId));
        save.addActionListener(e -> layoutManager.getChartTabsController().saveTemplate(chartId));
        menu.add(save);

        CommonMenuItem open = new CommonMenuItem("open.template.popup.menu.item");
        // A null file makes openTemplate ask the user to pick one.
        open.addActionListener(e -> layoutManager.getChartTabsController().openTemplate(chartId, null));
        menu.add(open);
        menu.addSeparator();

        CommonMenuItem setDefault = new CommonMenuItem("template.set.default");
        setDefault.addActionListener(e -> {
            // The default is saved from the synchronized bean; a chart without a bean saves
            // nothing.
            ChartBean chartBean = charts.synchronizeAndGetChartBean(chartId);
            if (chartBean != null) {
                storage.saveDefaultChartBean(chartBean);
            }
        });
        menu.add(setDefault);

        CommonMenuItem restoreDefault = new CommonMenuItem(ButtonType.TEMPLATE_RESTORE_DEFAULT.getTextKey());
        // Read once when the menu is built, so a default saved while the menu is open is seen only
        // the next time the menu is built.
        ChartBean defaultBean = storage.getDefaultChartBean();
        // Enabled only when a default exists and the layout manager is the type cast to below,
        // which supplies the tree action factory.
        restoreDefault.setEnabled(defaultBean != null && layoutManager instanceof JForexClientFormLayoutManager);
        restoreDefault.addActionListener(e -> {
            // The default template replaces the chart's content, on the chart's instrument.
            Instrument instrument = charts.getInstruments(chartId)[0];
            // The stored default bean itself is given this chart's id before it is opened on the
            // chart.
            defaultBean.setId(chartId);
            ((JForexClientFormLayoutManager) layoutManager).getTreeActionFactory().createAction(TreeActionType.OPEN_CHART_TEMPLATE)
                    .execute(new Object[] {null, instrument, defaultBean, chartId});
        });
        menu.add(restoreDefault);
        return menu;
    }

    private void saveAsImage(Component parent) {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        String folder = storage.getMyChartshotsPath();
        // The dialog starts in the last chartshot folder with chart_<id>.png, e.g. chart_7.png for
        // chart 7, and filters to png files.
        File file = JLocalizableFileChooser.saveFileWithReplacementConfirmation(parent, folder,
                new File(folder, "chart_" + chartId + ".png"), new FileNameExtensionFilter("*.png", "png"));
        // A cancelled dialog saves nothing and keeps the stored folder.
        if (file == null) {
            return;
        }
        // The check ignores case: "eurusd" becomes "eurusd.png", while "A.PNG" is kept as it is.
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getParentFile(), file.getName() + ".png");
        }
        charts.saveWorkspaceImageToFile(chartId, file);
        // The folder used is stored for the next save; a file without a parent folder leaves the
        // stored path unchanged.
        if (file.getParentFile() != null) {
            storage.saveMyChartshotsPath(file.getParentFile().getAbsolutePath());
        }
    }
}
