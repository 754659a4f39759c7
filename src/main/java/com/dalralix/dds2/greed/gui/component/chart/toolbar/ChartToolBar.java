/*
 * Builds a chart's toolbar and keeps it in two-way step with the chart. The constructor runs
 * build, which makes the four choosers and one button for each ButtonType that has an icon,
 * storing each item in the items map and on the resizable toolbar; then applyChartBean shows the
 * chart's state and applyConfiguration shows or hides items. User actions on choosers and buttons
 * go to the ButtonPanelActionListener, while the chart-state setters raise the updating flag so
 * the choosers' own listeners ignore the selections those setters make. disabled and enabled save
 * and restore which items were enabled, and setButtonEnabled writes into that saved set while it
 * exists. A settings listener, added in the constructor and removed in dispose, reapplies the
 * visibility configuration when it changes.
 */
package com.dalralix.dds2.greed.gui.component.chart.toolbar;

import com.dalralix.api.DataType;
import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.listener.ChartModeChangeListener;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsManager;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.toolbar.IWidgetToolbarComponent;
import com.dalralix.ui.components.toolbar.WidgetResizableToolbar;
import com.dalralix.ui.components.toolbar.WidgetResizableToolbarButton;
import com.dalralix.ui.components.toolbar.WidgetToolbarComboBox;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The toolbar of a chart: instrument, period, presentation and side choosers, and the buttons of
 * the chart's tools (zoom, undo, drawings, indicators, layers, themes, templates...). Which items
 * show is the user's toolbar configuration (every item by default). Clicks go to the
 * {@link ButtonPanelActionListener} as the item's {@link ButtonType} name; the toolbar follows the
 * chart's state through {@link #applyChartBean} and the chart's events.
 */
public class ChartToolBar extends DockUndockToolBar implements DisableEnableListener, ChartModeChangeListener {

    private static final long serialVersionUID = 1L;

    /** The toolbar's items; the key is the text key the toolbar configuration stores. */
    public enum ButtonType {
        /**
         * Items with a null icon name are the four choosers and the template menu entry; build
         * makes a button only for types with an icon.
         */
        INSTRUMENT("menu.item.change.instrument", null, false),
        PERIOD("item.periods", null, false),
        PRESENTATION_TYPE("label.type", null, false),
        OFFER_SIDE("column.side", null, false),
        QUICK_SEARCH("tooltip.quick.search", "filter.png", false),
        RELOAD("button.reload", "toolbar_reload.png", false),
        /**
         * The third argument marks toggle buttons: a click flips their pressed state before the
         * action is passed on, and the chart's events set it through setSelected.
         */
        AUTOSHIFT("tooltip.auto.shift", "toolbar_shift_horizontal.png", true),
        VERTICAL_SHIFT("tooltip.vertical", "toolbar_unlocked.png", true),
        CUSTOM_RANGE("tooltip.custom.range", "toolbar_zoom_custom.png", false),
        ZOOM_IN("tooltip.zoom.in", "toolbar_zoom_in.png", false),
        ZOOM_OUT("tooltip.zoom.out", "toolbar_zoom_out.png", false),
        ZOOM_AREA("zoom.area.tooltip", "toolbar_zoom_area.png", false),
        UNDO("tooltip.undo", "toolbar_undo.png", false),
        REDO("tooltip.redo", "toolbar_redo.png", false),
        PRICE_MARKER("tooltip.price.marker", DrawingsType.PRICE_MARKER.getIconName(), false),
        TIME_MARKER("tooltip.time.marker", DrawingsType.TIME_MARKER.getIconName(), false),
        INDICATORS("tooltip.indicators", "toolbar_indicators.png", false),
        DRAWINGS("tooltip.drawings", "toolbar_drawings.png", false),
        RETRACEMENTS("tooltip.retracements", "toolbar_fibonacci.png", false),
        PATTERN_DRAWINGS("tooltip.pattern.drawings", "toolbar_pattern_drawings.png", false),
        OVERLAY("tooltip.overlay.instrument", "toolbar_overlay.png", false),
        LAYERS("tooltip.chart.layers", "toolbar_layers.png", false),
        PATTERNS("tooltip.patterns", DrawingsType.PATTERN_WIDGET.getIconName(), false),
        OHLC("tooltip.ohlc", DrawingsType.OHLC_INFORMER.getIconName(), true),
        CURSOR("tooltip.switch.cursor", "toolbar_cursor.png", true),
        INSTANT_ORDER("instant.order.tooltip", "toolbar_instant_order.png", true),
        THEMES("tooltip.themes", "toolbar_themes.png", false),
        SAVE_AS_IMAGE("tooltip.save.chart.as.image", "toolbar_save_to_image.png", false),
        TEMPLATES("tooltip.templates", "toolbar_templates.png", false),
        /** "Restore default template" of the templates menu; no button of its own. */
        TEMPLATE_RESTORE_DEFAULT("template.restore.default", null, false);

        private final String textKey;
        private final String iconName;
        private final boolean toggle;

        ButtonType(String textKey, String iconName, boolean toggle) {
            this.textKey = textKey;
            this.iconName = iconName;
            this.toggle = toggle;
        }

        public String getTextKey() {
            return textKey;
        }

        public boolean isToggle() {
            return toggle;
        }

        /** A button of the toolbar (not a chooser and not a menu entry). */
        boolean isButton() {
            return iconName != null;
        }

        /**
         * Linear search over all values; an unknown or null key returns null.
         */
        static ButtonType fromTextKey(String textKey) {
            for (ButtonType type : values()) {
                if (type.textKey.equals(textKey)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The side chooser offers only these two sides, in this order.
     */
    private static final OfferSide[] OFFER_SIDES = {OfferSide.BID, OfferSide.ASK};
    /**
     * The presentations listed in the presentation chooser, which setPeriod enables only for
     * time-period aggregation periods.
     */
    private static final DataPresentationType[] TIME_PERIOD_TYPES = {DataPresentationType.CANDLE, DataPresentationType.BAR,
            DataPresentationType.LINE, DataPresentationType.AREA, DataPresentationType.TABLE};

    private final int chartId;
    private final ButtonPanelActionListener actionListener;
    private final WidgetResizableToolbar toolbar = new WidgetResizableToolbar();
    /**
     * One entry per built item. EnumMap iterates in ButtonType declaration order, so disabled,
     * applyConfiguration and dispose walk the items in that order.
     */
    private final Map<ButtonType, IWidgetToolbarComponent> items = new EnumMap<>(ButtonType.class);

    private ChartInstrumentsComboBox instrumentsComboBox;
    private WidgetToolbarComboBox<JForexPeriod> periodComboBox;
    private WidgetToolbarComboBox<DataPresentationType> presentationComboBox;
    private WidgetToolbarComboBox<OfferSide> offerSideComboBox;
    /**
     * The chart's main instrument as last shown; user choices are compared with it, and only
     * setInstrument and applyChartBean change it.
     */
    private Instrument instrument;
    /** Set while the toolbar shows the chart's state, so the choosers don't send it back. */
    private boolean updating;
    /** The items that were enabled when the chart stopped taking input; null while it takes input. */
    private Set<ButtonType> enabledBeforeDisable;
    /** Shows the items again when the user changes the toolbar configuration (the tab menu's "Chart toolbar"). */
    private final IClientSettingsListener settingsListener = (storage, changed) -> {
        // Only a change of all settings or of the chart toolbar setting reapplies the
        // configuration; other setting changes are ignored.
        if (changed == IClientSettingsManager.ALL || changed == IClientSettingsManager.CHART_WIDGET_TOOL_BAR) {
            applyConfiguration();
        }
    };

    public ChartToolBar(ChartBean chartBean, ButtonPanelActionListener actionListener) {
        this.chartId = chartBean.getId();
        this.actionListener = actionListener;
        this.instrument = chartBean.getInstruments()[0];
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.CENTER);
        // Order matters: build creates the choosers that applyChartBean fills, and
        // applyConfiguration needs the items map already filled.
        build();
        applyChartBean(chartBean);
        applyConfiguration();
        GreedContext.getClientSettingsManager().addListener(settingsListener);
    }

    /**
     * Whether the item with that text key shows when the user has not chosen: every item of the
     * toolbar does; keys of no toolbar item don't.
     */
    public static boolean getDefaultVisibility(String textKey) {
        ButtonType type = ButtonType.fromTextKey(textKey);
        // Example: "tooltip.undo" gives true, "template.restore.default" gives false because that
        // entry has no button, and a key of no item gives false.
        return type != null && type != ButtonType.TEMPLATE_RESTORE_DEFAULT;
    }

    /** The toolbar item, or null when the toolbar has none of that type. */
    public IWidgetToolbarComponent getButton(ButtonType type) {
        return items.get(type);
    }

    public ChartInstrumentsComboBox getInstrumentsComboBox() {
        return instrumentsComboBox;
    }

    /** Selects the chart's instrument again (after a choice was turned down, e.g. by a disclaimer). */
    public void refreshInstrComboBoxSelectedEntry() {
        setInstrument(instrument);
    }

    /** Shows the chart's state: instrument, period, presentation, side and the toggles. */
    public void applyChartBean(ChartBean chartBean) {
        // updating stays true across all the setters below, and finally clears it even if a getter
        // throws, so chooser events fired by these selections are not sent back to the chart.
        updating = true;
        try {
            instrument = chartBean.getInstruments()[0];
            // The list is rebuilt before selecting so the chart's instrument, placed first, is
            // surely among the items.
            instrumentsComboBox.updateInstruments();
            instrumentsComboBox.setSelectedItem(instrument);
            setPeriod(chartBean.getJForexPeriod());
            presentationComboBox.setSelectedItem(chartBean.getTimePeriodPresentationType());
            offerSideComboBox.setSelectedItem(chartBean.getOfferSide());
            // Same rule as in setPeriod: a tick period disables the side chooser, and a null
            // period leaves it enabled.
            offerSideComboBox.setEnabled(chartBean.getJForexPeriod() == null
                    || chartBean.getJForexPeriod().getDataType() != DataType.TICKS);
            setSelected(ButtonType.OHLC, chartBean.getOhlcState() != OhlcState.DISABLED);
            setSelected(ButtonType.INSTANT_ORDER, chartBean.getInstantChartWidgetWrapper().isVisible());
        } finally {
            updating = false;
        }
    }

    public void setInstrument(Instrument instrument) {
        // Ends with updating false whatever it was before, unlike setPeriod and updateInstruments,
        // which keep the earlier value so they can run inside applyChartBean.
        updating = true;
        try {
            this.instrument = instrument;
            instrumentsComboBox.setSelectedItem(instrument);
        } finally {
            updating = false;
        }
    }

    public void setPeriod(JForexPeriod period) {
        boolean wasUpdating = updating;
        updating = true;
        try {
            // A period missing from the list, judged by equals, is appended so it can be shown as
            // selected; a null period just clears the selection.
            if (period != null && !containsPeriod(period)) {
                periodComboBox.addItem(period);
            }
            periodComboBox.setSelectedItem(period);
            // Example: a TICKS period disables both the presentation and side choosers; a
            // TIME_PERIOD_AGGREGATION period or null enables both.
            presentationComboBox.setEnabled(period == null || period.getDataType() == DataType.TIME_PERIOD_AGGREGATION);
            offerSideComboBox.setEnabled(period == null || period.getDataType() != DataType.TICKS);
        } finally {
            updating = wasUpdating;
        }
    }

    public void setOfferSide(OfferSide offerSide) {
        updating = true;
        try {
            offerSideComboBox.setSelectedItem(offerSide);
        } finally {
            updating = false;
        }
    }

    public void setPresentationType(DataPresentationType type) {
        updating = true;
        try {
            presentationComboBox.setSelectedItem(type);
        } finally {
            updating = false;
        }
    }

    /** Selects or clears a toggle button without running its action. */
    public void setSelected(ButtonType type, boolean selected) {
        IWidgetToolbarComponent item = items.get(type);
        if (item instanceof WidgetResizableToolbarButton) {
            ((WidgetResizableToolbarButton) item).getButton().setSelected(selected);
        }
    }

    public void setButtonEnabled(ButtonType type, boolean enabled) {
        // While the chart takes no input, the state goes into the saved set instead of the item.
        // Example: UNDO enabled there adds UNDO, so enabled() turns it on later; UNDO disabled
        // removes it, so it stays off.
        if (enabledBeforeDisable != null) {
            // the chart takes no input now: the state applies once it does again
            if (enabled) {
                enabledBeforeDisable.add(type);
            } else {
                enabledBeforeDisable.remove(type);
            }
            return;
        }
        IWidgetToolbarComponent item = items.get(type);
        // A type with no item, such as TEMPLATE_RESTORE_DEFAULT, is ignored.
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /** The chart stopped taking input (its data is reloaded): so does the toolbar. */
    @Override
    public void disabled() {
        // A second call before enabled() is ignored, so the first record is not replaced by one in
        // which every item is already off.
        if (enabledBeforeDisable != null) {
            return;
        }
        // Only items enabled at this moment are recorded and turned off; items already off stay
        // off after enabled().
        enabledBeforeDisable = EnumSet.noneOf(ButtonType.class);
        for (Map.Entry<ButtonType, IWidgetToolbarComponent> entry : items.entrySet()) {
            if (entry.getValue().isEnabled()) {
                enabledBeforeDisable.add(entry.getKey());
                entry.getValue().setEnabled(false);
            }
        }
    }

    /** The chart takes input again: the items that were enabled before are again. */
    @Override
    public void enabled() {
        if (enabledBeforeDisable == null) {
            return;
        }
        Set<ButtonType> toEnable = enabledBeforeDisable;
        // Cleared before the loop so setButtonEnabled applies the state to the items instead of
        // writing it back into the saved set.
        enabledBeforeDisable = null;
        for (ButtonType type : toEnable) {
            setButtonEnabled(type, true);
        }
    }

    /** The zoom-to-area button shows whether the next drag selects the area to zoom to. */
    @Override
    public void chartModeChanged(ChartMode newMode) {
        setSelected(ButtonType.ZOOM_AREA, newMode == ChartMode.ZOOMING_TO_AREA);
    }

    /** Shows the items the user's toolbar configuration keeps. */
    public void applyConfiguration() {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // Without a settings storage every item uses its default visibility.
        Map<String, Boolean> configuration = storage == null ? Map.of() : storage.getChartToolbarConfiguration();
        for (Map.Entry<ButtonType, IWidgetToolbarComponent> entry : items.entrySet()) {
            String key = entry.getKey().getTextKey();
            // A key the user never set falls back to getDefaultVisibility, so with an empty
            // configuration every built item shows.
            if (configuration.getOrDefault(key, getDefaultVisibility(key))) {
                entry.getValue().showComponent();
            } else {
                entry.getValue().hideComponent();
            }
        }
        toolbar.render(true);
    }

    @Override
    public void dispose() {
        // Unregisters first so a settings change during teardown does not reapply the
        // configuration to disposed items.
        GreedContext.getClientSettingsManager().removeListener(settingsListener);
        for (IWidgetToolbarComponent item : items.values()) {
            item.dispose();
        }
        // After clearing, getButton returns null and the setters that look up items skip every
        // type.
        items.clear();
        super.dispose();
    }

    private void build() {
        instrumentsComboBox = new ChartInstrumentsComboBox(ButtonType.INSTRUMENT.name(), ButtonType.INSTRUMENT.getTextKey());
        instrumentsComboBox.addActionListener(e -> {
            Instrument selected = (Instrument) instrumentsComboBox.getSelectedItem();
            // The field takes the choice only when the chart shows it (setInstrument), so a choice
            // turned down leaves it on the chart's instrument.
            if (!updating && selected != null && selected != instrument) {
                actionListener.instrumentSelected(selected);
            }
        });
        add(ButtonType.INSTRUMENT, instrumentsComboBox);

        periodComboBox = new WidgetToolbarComboBox<>(null, ButtonType.PERIOD.name(), ButtonType.PERIOD.getTextKey());
        // The period list starts from the stored chart periods; with no storage it starts empty
        // and setPeriod adds the chart's period when it is shown.
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null) {
            for (JForexPeriod period : storage.restoreChartPeriods()) {
                periodComboBox.addItem(period);
            }
        }
        periodComboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Periods show their short localized name; any other value shows as it is.
                Object text = value instanceof JForexPeriod ? ChartsLocalizator.localizeShort((JForexPeriod) value) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        periodComboBox.addActionListener(e -> {
            // Ignores a cleared selection as well as selections made while updating.
            if (!updating && periodComboBox.getSelectedItem() != null) {
                actionListener.periodSelected((JForexPeriod) periodComboBox.getSelectedItem());
            }
        });
        add(ButtonType.PERIOD, periodComboBox);

        presentationComboBox = new WidgetToolbarComboBox<>(null, ButtonType.PRESENTATION_TYPE.name(), ButtonType.PRESENTATION_TYPE.getTextKey());
        for (DataPresentationType type : TIME_PERIOD_TYPES) {
            presentationComboBox.addItem(type);
        }
        presentationComboBox.setRenderer(localizingRenderer());
        presentationComboBox.addActionListener(e -> {
            if (!updating && presentationComboBox.getSelectedItem() != null) {
                actionListener.presentationTypeSelected((DataPresentationType) presentationComboBox.getSelectedItem());
            }
        });
        add(ButtonType.PRESENTATION_TYPE, presentationComboBox);

        offerSideComboBox = new WidgetToolbarComboBox<>(null, ButtonType.OFFER_SIDE.name(), ButtonType.OFFER_SIDE.getTextKey());
        for (OfferSide side : OFFER_SIDES) {
            offerSideComboBox.addItem(side);
        }
        offerSideComboBox.setRenderer(localizingRenderer());
        offerSideComboBox.addActionListener(e -> {
            if (!updating && offerSideComboBox.getSelectedItem() != null) {
                actionListener.offerSideSelected((OfferSide) offerSideComboBox.getSelectedItem());
            }
        });
        add(ButtonType.OFFER_SIDE, offerSideComboBox);

        // Buttons follow the choosers, in ButtonType declaration order; types with no icon get no
        // button.
        for (ButtonType type : ButtonType.values()) {
            if (type.isButton()) {
                add(type, createButton(type));
            }
        }
        // Undo and redo start disabled until the chart reports something to undo or redo.
        setButtonEnabled(ButtonType.UNDO, false);
        setButtonEnabled(ButtonType.REDO, false);
    }

    private WidgetResizableToolbarButton createButton(ButtonType type) {
        CommonToolbarButton button = new CommonToolbarButton();
        button.setResizableIcon(type.iconName, true);
        button.setToolTipText(LocalizationManager.getText(type.getTextKey()));
        button.setActionCommand(type.name());
        button.addActionListener(e -> {
            // For a toggle the pressed state is flipped before the listener runs, so the listener
            // can read the new state from the button.
            if (type.isToggle()) {
                button.setSelected(!button.isSelected());
            }
            actionListener.actionPerformed(e);
        });
        return new WidgetResizableToolbarButton(button, type.name(), type.getTextKey());
    }

    private void add(ButtonType type, IWidgetToolbarComponent item) {
        items.put(type, item);
        toolbar.addComponent(item);
    }

    private boolean containsPeriod(JForexPeriod period) {
        for (int i = 0; i < periodComboBox.getItemCount(); i++) {
            if (period.equals(periodComboBox.getItemAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static DefaultListCellRenderer localizingRenderer() {
        return new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Enum values are shown with the text whose key is their toString; other values
                // show as they are.
                Object text = value instanceof Enum ? LocalizationManager.getText(value.toString()) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        };
    }

    /**
     * The instruments a chart may switch to: the chart's own, the subscribed ones, then the other
     * instruments the account may trade.
     */
    public class ChartInstrumentsComboBox extends WidgetToolbarComboBox<Instrument> {

        private static final long serialVersionUID = 1L;

        ChartInstrumentsComboBox(String id, String textKey) {
            super(null, id, textKey);
        }

        /** Lists the instruments again, keeping the chart's instrument selected. */
        public void updateInstruments() {
            // Keeps the caller's flag, so when called from applyChartBean the flag stays true for
            // the steps after this one.
            boolean wasUpdating = updating;
            updating = true;
            try {
                // A LinkedHashSet keeps first-insertion order and drops repeats, so each
                // instrument appears once at its earliest place. Example: a GBP/USD chart with
                // EUR/USD and GBP/USD subscribed lists GBP/USD, then EUR/USD, then the other
                // allowed instruments by name.
                Set<Instrument> instruments = new LinkedHashSet<>();
                if (instrument != null) {
                    instruments.add(instrument);
                }
                instruments.addAll(sorted(InstrumentSubscriptionUtils.getSubscribedInstruments()));
                List<Instrument> allowed = new ArrayList<>();
                for (Instrument each : Instrument.values()) {
                    if (InstrumentAvailabilityManager.getInstance().isAllowed(each)) {
                        allowed.add(each);
                    }
                }
                instruments.addAll(sorted(allowed));
                // Removing and adding items while updating is true keeps the selection events they
                // fire from reaching the chart.
                removeAllItems();
                for (Instrument each : instruments) {
                    addItem(each);
                }
                // Selects the chart's instrument again after the refill; with a null instrument
                // the selection is cleared.
                setSelectedItem(instrument);
            } finally {
                updating = wasUpdating;
            }
        }
    }

    private static List<Instrument> sorted(Collection<Instrument> instruments) {
        List<Instrument> list = new ArrayList<>(instruments);
        // Sorts by toString, so the order follows the shown names, for example "AUD/USD" before
        // "EUR/USD".
        list.sort((a, b) -> a.toString().compareTo(b.toString()));
        return list;
    }
}
