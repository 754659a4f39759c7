/*
 * Builds the second row of a strategy tester window and keeps its controls in step with a shared
 * TesterParametersObserver. The row holds the visual mode, optimization and message printing check
 * boxes, the account, instrument and settings buttons, the time range, period and offer side combo
 * boxes, the console buttons, the progress bar and the data loading card panel. Check box and
 * combo box changes are written into the observer. The panel registers itself as an observer
 * listener, so each notification calls applyChanges, which reads the observer back into the
 * controls through setParameters. buildSecondRowPanel creates the controls, so it must run before
 * any other method that touches them.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.DataType;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.wrapper.TimeInterval;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.dialog.CustomTimeRangeDialog;
import com.dalralix.dds2.greed.gui.component.hdm.DateCmbDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GUI panel for tester settings
 */
public class TesterSettingsPanel implements ITesterParametersChangesListener {
    /** Logger for TesterSettingsPanel */
    private static final Logger LOGGER = LoggerFactory.getLogger(TesterSettingsPanel.class);
    /**
     * Shared parameter model. Control changes are written into it, and the constructor adds this
     * panel to its listeners so that its notifications come back through applyChanges.
     */
    private final TesterParametersObserver testerParametersObserver;
    /**
     * Supplied by the caller and only placed in the layout, in the messages row between the
     * settings button and the execution controls.
     */
    private final JComponent progressBarPanel;
    /**
     * Its visual mode flag follows visualModeCheckbox, both when the box is clicked and when
     * setCheckBoxParameters reloads state.
     */
    private final TesterExecutionControlPanel testerExecutionControlPanel;
    /**
     * Source of the copy and clear actions, and of the table model whose changes turn the console
     * buttons on and off.
     */
    private final MessagePanel messagePanel;
    /**
     * Built from the same observer. It switches between tick and bar layouts with the period and
     * is locked and unlocked together with this panel.
     */
    private final DataLoadingCardLayoutPanel dataLoadingCardPanelWrapper;
    // console components
    /** Button for copying all messages to clipboard */
    private AbstractCommonButton copyMessageButton;
    /** Button for clearing all messages in log */
    private AbstractCommonButton clearMessagesButton;
    /**
     * Kept disabled while optimization mode is on; the optimization listener,
     * updateCheckBoxesPanel and unlockGUI all apply that rule.
     */
    private JButton testerSettingsButton;
    private JButton instrumentsButton;
    private JButton accountButton;
    /**
     * Optimization excludes the other two modes. The set...Enabled helpers disable optimization
     * while visual mode or message printing is ticked, and disable those two while optimization is
     * ticked.
     */
    private JCheckBox optimizationCheckBox;
    private JCheckBox visualModeCheckbox;
    private JCheckBox showMessagesCheckBox;
    /**
     * These combo boxes stay null until buildSecondRowPanel creates them.
     */
    private TesterComboBox<TesterPeriod> periodComboBox;
    private CommonComboBox<TimeIntervalParameter> timeIntervalComboBox;
    private TesterComboBox<OfferSide> offerSideComboBox;
    /**
     * True while the time range drop-down list is open. The renderer then leaves the custom entry
     * with its normal label instead of the formatted date range.
     */
    private Boolean popupMenuVisible = false;
    /**
     * Cleared by disableOptimizationBox and set by enableOptimizationBox. It is ANDed into the
     * optimization box's enabled state by setOptimizationCheckBoxEnabled.
     */
    private boolean canUseOptimization = true;
    /** Set once the time range box listeners have been attached by setParameters. */
    private boolean timeRangeListenersAttached = false;

    /**
     * Holds the last applied time range entry. It is set for non-custom picks and for confirmed
     * custom ranges, and it is used to roll the combo back when the custom dialog is cancelled and
     * no earlier custom range existed.
     */
    private final AtomicReference<TimeIntervalParameter> lastSelectedTimeIntervalParameter = new AtomicReference<>(null);

    /**
     * Only stores collaborators and registers as a listener. The Swing controls come later from
     * buildSecondRowPanel, so applyChanges expects that method to have run, because setParameters
     * works on those controls.
     */
    public TesterSettingsPanel(TesterParametersObserver testerParametersObserver, JComponent progressBarPanel,
            TesterExecutionControlPanel testerExecutionControlPanel, MessagePanel messagePanel) {
        this.testerParametersObserver = testerParametersObserver;
        this.progressBarPanel = progressBarPanel;
        this.testerExecutionControlPanel = testerExecutionControlPanel;
        this.dataLoadingCardPanelWrapper = new DataLoadingCardLayoutPanel(testerParametersObserver);
        this.messagePanel = messagePanel;
        // After this, every observer notification reaches applyChanges and re-reads the whole
        // parameter set into the controls.
        testerParametersObserver.getListeners().add(this);
    }

    /**
     * Builds the second row panel of Strategy Tester
     * @return JComponent
     */
    JComponent buildSecondRowPanel() {
        // main panel
        JComponent panel = new TransparentPanel();
        // The outer grid holds the check box column and, beside it, mainSettingsPanel with the
        // settings row above the messages row.
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;

        final JComponent mainSettingsPanel = new TransparentPanel();
        mainSettingsPanel.setOpaque(false);
        mainSettingsPanel.setLayout(new GridBagLayout());
        final JComponent checkBoxesPanel = new TransparentPanel();
        checkBoxesPanel.setLayout(new GridBagLayout());

        visualModeCheckbox = new JLocalizableCheckBox("tester.visual.mode");
        visualModeCheckbox.setFocusable(false);

        optimizationCheckBox = new JLocalizableCheckBox("tester.optimization");
        optimizationCheckBox.setFocusable(false);

        showMessagesCheckBox = new JLocalizableCheckBox("tester.show.messages");
        showMessagesCheckBox.setFocusable(false);

        // Ticking optimization turns it on in the observer, disables the settings button, and
        // clears visual mode and message printing in the observer. The box is only enabled when
        // those two are unticked. updateCheckBoxesPanel runs first; while optimization is ticked,
        // it leaves their selection alone and only disables them.
        optimizationCheckBox.addActionListener(e -> {
            testerParametersObserver.setOptimizationMode(optimizationCheckBox.isSelected());
            updateCheckBoxesPanel();

            testerSettingsButton.setEnabled(!optimizationCheckBox.isSelected());
            if(optimizationCheckBox.isSelected()){
                testerParametersObserver.setVisualModeEnabled(false);
                testerParametersObserver.setPrintMessagesToConsole(false);
            }
        });

        // When message printing is ticked, updateCheckBoxesPanel has already disabled the
        // optimization box, so setOptimizationCheckBoxSelected does not touch it. Optimization
        // mode is then forced off in the observer.
        showMessagesCheckBox.addActionListener(e -> {
            testerParametersObserver.setPrintMessagesToConsole(showMessagesCheckBox.isSelected());
            updateCheckBoxesPanel();
            if(showMessagesCheckBox.isSelected()){
                testerParametersObserver.setOptimizationMode(false);
            }
        });

        // Visual mode is pushed both to the observer and to the execution control panel. Ticking
        // it also forces optimization mode off in the observer after the boxes are resynced.
        visualModeCheckbox.addActionListener(e -> {
            testerParametersObserver.setVisualModeEnabled(visualModeCheckbox.isSelected());
            testerExecutionControlPanel.setVMEnabled(visualModeCheckbox.isSelected());
            updateCheckBoxesPanel();
            if(visualModeCheckbox.isSelected()){
                testerParametersObserver.setOptimizationMode(false);
            }
        });

        //add visualModeCheckbox
        GridBagLayoutHelper.add(0, 0, 0, 0, 1, 1, 0, 7, 0, 0,
            gbc, checkBoxesPanel, visualModeCheckbox);
        //add optimizationCheckBox
        GridBagLayoutHelper.add(0, 1, 0, 0, 1, 1, 0, 0, 0, 0,
            gbc, checkBoxesPanel, optimizationCheckBox);
        //add showMessagesCheckBox
        GridBagLayoutHelper.add(0, 2, 0, 0, 1, 1, 0, 0, 0, 4,
            gbc, checkBoxesPanel, showMessagesCheckBox);
        GridBagLayoutHelper.add(0, 0, 0, 0, 1, 2, 0, 1, 0, 0,
            gbc, panel, checkBoxesPanel);

        testerSettingsButton = new CommonButton("tester.settings", CommonButton.ButtonType.BLUE);
        instrumentsButton = new CommonButton("tester.instruments", CommonButton.ButtonType.BLUE);
        accountButton = new CommonButton("button.account", CommonButton.ButtonType.BLUE);

        // From here on, buttons and combo boxes stretch horizontally within their cells.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        final JComponent helperPanel = new TransparentPanel();
        helperPanel.setLayout(new GridBagLayout());

        // The time range box must exist before setTimeRangeParameters selects the observer's
        // interval in it. buildTimeRangeComboBox also assigns the field itself.
        timeIntervalComboBox = buildTimeRangeComboBox();
        setTimeRangeParameters();

        periodComboBox = buildPeriodComboBox();
        // Preselects the tick entry. The period action listener is only added further down, so
        // this selection is not sent to the observer.
        periodComboBox.setSelectedItem(new TesterPeriod(Period.TICK));

        // Starts disabled, which matches the tick preselection, and shows the observer's current
        // offer side.
        offerSideComboBox = buildOfferSideComboBox();

        // The replacement renderer shows the custom entry as a from - to date range when the list
        // is closed.
        CommonComboboxCellRenderer<TimeIntervalParameter> timeIntervalBoxRenderer = createTimeRangeComboBoxCellRenderer();
        timeIntervalComboBox.setRenderer(timeIntervalBoxRenderer);

        // Tick-based periods have no offer side, so the box is disabled and the side is cleared
        // both in the box and in the observer, and the card panel switches to its tick layout. Bar
        // periods re-enable the box, show the observer's side and switch to the bar layout.
        periodComboBox.addActionListener(e -> {
            TesterPeriod testerPeriod = periodComboBox.getSelectedItem();
            if (testerPeriod == null) {
                LOGGER.error("Selected period is null");
                return;
            }
            Period period = testerPeriod.getPeriod();
            testerParametersObserver.setSelectedPeriod(period);

            if (period.isTickBasedPeriod()) {
                offerSideComboBox.setEnabled(false);
                // The offer side listener ignores null selections, so the observer is cleared
                // explicitly on the next line.
                offerSideComboBox.setSelectedItem(null);
                testerParametersObserver.setSelectedOfferSide(null);

                // set custom time interval layout
                dataLoadingCardPanelWrapper.updateForTicksLayout();
            } else {
                offerSideComboBox.setEnabled(true);
                offerSideComboBox.setSelectedItem(testerParametersObserver.getSelectedOfferSide());

                // set custom time interval layout
                dataLoadingCardPanelWrapper.updateForBarsLayout();
            }

            // The custom entry's date pattern depends on the period through
            // getDateCmbDescriptorEnumFromSelection, so the time range box is repainted to
            // re-render its text.
            timeIntervalComboBox.repaint();

        });
        // Only non-null choices reach the observer; clearing the box for tick periods is handled
        // by the period listener.
        offerSideComboBox.addActionListener(e -> {
            if (offerSideComboBox.getSelectedItem() != null) {
                testerParametersObserver.setSelectedOfferSide(offerSideComboBox.getSelectedItem());
            }
        });

        // Creates copyMessageButton and clearMessagesButton, which must exist before they are
        // added to messagesPanel below.
        initializeButtonsAndEventsListening(messagePanel);

        // The settings row is filled left to right: account, instruments, time range, period,
        // offer side and the data loading card panel.
        GridBagLayoutHelper.add(0, 0, 0, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, accountButton);
        GridBagLayoutHelper.add(1, 0, 0, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, instrumentsButton);
        GridBagLayoutHelper.add(2, 0, 0.25, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, timeIntervalComboBox);
        GridBagLayoutHelper.add(3, 0, 0.25, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, periodComboBox);
        GridBagLayoutHelper.add(4, 0, 0.15, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, offerSideComboBox);
        GridBagLayoutHelper.add(5, 0, 0.45, 0, 1, 1, 3, 3, 3, 3, gbc,
            helperPanel, dataLoadingCardPanelWrapper.getCardLayoutPanel());

        GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 0, 1, 0,
            gbc, mainSettingsPanel, helperPanel);

        // The messages row holds the copy and clear buttons, the settings button, the caller's
        // progress bar and the execution control panel.
        final JComponent messagesPanel = new TransparentPanel();
        messagesPanel.setLayout(new GridBagLayout());
        GridBagLayoutHelper.add(0, 0, 0, 0, 1, 1, 2, 2, 2, 0,
            gbc, messagesPanel, copyMessageButton);
        GridBagLayoutHelper.add(1, 0, 0, 0, 1, 1, 2, 2, 2, 0, gbc,
            messagesPanel, clearMessagesButton);
        GridBagLayoutHelper.add(2, 0, 0, 0, 1, 1, 7, 2, 3, 0, gbc,
            messagesPanel, testerSettingsButton);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // progress bar panel
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(3, 0, 1, 0, 1, 1, 2, 2, 10, 0, gbc,
            messagesPanel, progressBarPanel);
        // control panel
        GridBagLayoutHelper.add(4, 0, 0, 0, 1, 1, 2, 2, 2, 0, gbc,
            messagesPanel, testerExecutionControlPanel);
        // messagesPanel goes below helperPanel inside mainSettingsPanel, giving the two rows of
        // settings.
        GridBagLayoutHelper.add(0, 1, 1, 0, 1, 1, 0, 4,
            2, 0, gbc, mainSettingsPanel,
            messagesPanel);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(1, 1, 1, 0, 1, 1, 0, 0, 0, 0, gbc,
            panel,
            mainSettingsPanel);
        return panel;
    }

    /**
     * The listener acts only when the event source is a CommonComboBox. Picking the custom entry
     * opens the range dialog instead of applying the entry at once. Any other entry is remembered
     * in lastSelectedTimeIntervalParameter and sent to the observer.
     */
    private ActionListener initTimeRangeListener() {
        return e -> {
            if (e.getSource() instanceof CommonComboBox) {
                TimeIntervalParameter timeInterval = (TimeIntervalParameter) ((CommonComboBox<?>) e.getSource()).getSelectedItem();

                // No selection means nothing to apply or remember.
                if (timeInterval == null) {
                    return;
                }
                if (IntervalDescriptorEnum.CUSTOM.equals(timeInterval.getIntervalDescriptor())) {
                    openTimeRangeSelectionDialogWindow(timeInterval, e);
                } else {
                    lastSelectedTimeIntervalParameter.set(timeInterval);
                    setSelectedTimeRange(timeInterval);
                }
            }
        };
    }

    private void setSelectedTimeRange(TimeIntervalParameter timeIntervalParameter) {
        testerParametersObserver.setTimeIntervalParameter(timeIntervalParameter);
    }

    /**
     * Seeds the dialog with the custom entry's current bounds when both are set; otherwise the
     * dialog starts with no range. The dialog is built inside invokeLater, so it opens only after
     * the combo's current event dispatch has finished.
     */
    private void openTimeRangeSelectionDialogWindow(final TimeIntervalParameter timeIntervalParameter, final ActionEvent e) {

        TimeInterval preselectedCustomTimeRangeFromCache = null;
        if (timeIntervalParameter.getCustomFrom() != null && timeIntervalParameter.getCustomTo() != null) {
            preselectedCustomTimeRangeFromCache = new TimeInterval(timeIntervalParameter.getCustomFrom(), timeIntervalParameter.getCustomTo());
        }
        // Effectively final copy of the seed range for use in the invokeLater lambda.
        final TimeInterval lastCustomInterval = preselectedCustomTimeRangeFromCache;

        SwingUtilities.invokeLater(() -> {
            CustomTimeRangeDialog dialog = new CustomTimeRangeDialog(
                SwingUtilities.getWindowAncestor(timeIntervalComboBox),
                true,
                getDateCmbDescriptorEnumFromSelection(),
                lastCustomInterval
            );

            TimeInterval customInterval = dialog.showDialog();
            // A null result means cancel. With no earlier custom range, the selection reverts to
            // the last applied entry. If an earlier range exists, the custom entry stays selected
            // with its old bounds.
            if (customInterval == null) {
                // if Cancel button pressed and no custom interval was defined
                if (lastCustomInterval == null) {
                    ((CommonComboBox<?>) e.getSource()).setSelectedItem(lastSelectedTimeIntervalParameter.get());
                }
            } else {
                // The combo's own custom entry takes the new bounds so the renderer can display
                // them. The same entry becomes the last applied selection.
                timeIntervalParameter.setCustomFrom(customInterval.getStart());
                timeIntervalParameter.setCustomTo(customInterval.getEnd());
                lastSelectedTimeIntervalParameter.set(timeIntervalParameter);

                // The observer receives a new CUSTOM parameter that carries the same bounds,
                // rather than the combo's entry object.
                TimeIntervalParameter parameter = new TimeIntervalParameter(
                    com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum.CUSTOM);
                parameter.setCustomFrom(customInterval.getStart());
                parameter.setCustomTo(customInterval.getEnd());
                testerParametersObserver.setTimeIntervalParameter(parameter);
            }
            // Repaints so the closed combo shows the new or restored range text.
            timeIntervalComboBox.repaint();
        });
    }

    /**
     * Renders each entry with the default renderer, then overwrites the custom entry's text. This
     * happens only while the drop-down is closed and both bounds are set. For example, with a
     * period pattern of day precision, the entry reads as the from date, a dash, then the to date,
     * both in the platform time zone.
     */
    private CommonComboboxCellRenderer<TimeIntervalParameter> createTimeRangeComboBoxCellRenderer() {
        return new CommonComboboxCellRenderer<TimeIntervalParameter>() {

            @Override
            public Component getListCellRendererComponent(
                JList<? extends TimeIntervalParameter> list,
                TimeIntervalParameter value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // format text of the "Custom" item to display selected time range
                if (value != null && IntervalDescriptorEnum.CUSTOM.equals(value.getIntervalDescriptor())) {
                    if (!popupMenuVisible) {
                        // getting a pattern for displayed time range
                        DateCmbDescriptorEnum dateCmbDescriptor = getDateCmbDescriptorEnumFromSelection();
                        // A new formatter is built on every render because the pattern follows
                        // whichever period is currently selected.
                        String datePattern = dateCmbDescriptor.getDefaultPattern();
                        SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
                        formatter.setTimeZone(PlatformTimeZoneManager.getTimeZone().getTimeZone());

                        Long dateFrom = value.getCustomFrom();
                        Long dateTo = value.getCustomTo();

                        // If either bound is missing, the text set by the default renderer is
                        // kept.
                        if (dateFrom != null && dateTo != null) {
                            String timeRangeText = formatter.format(new Date(dateFrom)) + " - " +
                            formatter.format(new Date(dateTo));
                            setText(timeRangeText);
                        }
                    }
                }
                return this;
            }
        };
    }

    /**
     * Opening the list sets popupMenuVisible and closing it clears the flag. Cancelling leaves the
     * flag to popupMenuWillBecomeInvisible.
     */
    private PopupMenuListener createTimeRangeComboBoxPopupMenuListener() {
        return new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                synchronized (this) {
                    popupMenuVisible = true;
                }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                synchronized (this) {
                    popupMenuVisible = false;
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        };
    }

    /**
     * Maps the selected period to a date descriptor: TICK gives the TICKS data type, and every
     * other period gives TIME_PERIOD_AGGREGATION together with that period's unit. A period must
     * be selected, because the selected TesterPeriod is dereferenced without a check.
     */
    private DateCmbDescriptorEnum getDateCmbDescriptorEnumFromSelection() {
        Period period = (periodComboBox.getSelectedItem()).getPeriod();
        return DateCmbDescriptorEnum.byDataTypeAndUnit(
            Period.TICK.equals(period) ? DataType.TICKS : DataType.TIME_PERIOD_AGGREGATION,
            period == null ? null : period.getUnit()
        );
    }

    /**
     * The console buttons wrap the message panel's copy and clear actions. Each starts enabled
     * only if the panel already holds messages.
     */
    private void initializeButtonsAndEventsListening(MessagePanel messagePanel) {
        // add console listeners
        copyMessageButton = new CommonToolbarButton();
        copyMessageButton.setAction(messagePanel.getActionCopyMessages());
        // Text is cleared after setAction so the toolbar button shows only its icon, with the
        // tooltip key giving the label.
        copyMessageButton.setText(null);
        copyMessageButton.setResizableIcon("toolbar_copy.png", true);
        copyMessageButton.setToolTipKey("item.copy.message");
        copyMessageButton.setEnabled(!messagePanel.isEmpty());
        clearMessagesButton = new CommonToolbarButton();
        clearMessagesButton.setAction(messagePanel.getActionClearLog());
        clearMessagesButton.setText(null);
        clearMessagesButton.setResizableIcon("toolbar_clear.png", false);
        clearMessagesButton.setToolTipKey("item.clear.all");
        clearMessagesButton.setEnabled(!messagePanel.isEmpty());

        // Every change to the message table model re-evaluates emptiness, so both buttons follow
        // the log as it fills or is cleared.
        messagePanel.getMessageList().getModel().addTableModelListener(e -> {
            copyMessageButton.setEnabled(!messagePanel.isEmpty());
            clearMessagesButton.setEnabled(!messagePanel.isEmpty());
        });
    }

    /**
     * Assigns the field as well as returning the box. The array cast holds because
     * createComboBoxModel builds a TimeIntervalParameter array.
     */
    private CommonComboBox<TimeIntervalParameter> buildTimeRangeComboBox() {
        Object[] timeRangeComboBoxModel = createComboBoxModel();
        timeIntervalComboBox = new CommonComboBox<>((TimeIntervalParameter[]) timeRangeComboBoxModel);
        timeIntervalComboBox.setPreferredSize(new Dimension(130, 22));
        return timeIntervalComboBox;
    }

    /**
     * Returns the sorted TimeIntervalParameter[] with one item per IntervalDescriptorEnum value.
     *
     * @return combo model containing TimeIntervalParameter[] default values
     */
    private TimeIntervalParameter[] createComboBoxModel() {
        List<TimeIntervalParameter> timeRangeValues = new ArrayList<>();
        for (IntervalDescriptorEnum intervalDescriptor : IntervalDescriptorEnum.values()) {
            TimeIntervalParameter parameter = new TimeIntervalParameter(intervalDescriptor);

            // Only the custom entry gets default bounds. The other entries carry just their
            // descriptor.
            if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
                createCustomIntervalValues(parameter);
            }

            timeRangeValues.add(parameter);

        }
        // The order is TimeIntervalParameter's natural ordering, which is also the order shown in
        // the drop-down.
        Collections.sort(timeRangeValues);
        return timeRangeValues.toArray(new TimeIntervalParameter[0]);
    }

    /**
     * Computes the default custom range from daily candles in the platform time zone. The end is
     * the last millisecond of today's candle. The start is moved seven daily candles back from
     * today's start using getTimeForNCandlesBackFast.
     */
    private void createCustomIntervalValues(TimeIntervalParameter parameter) {
        Period period = Period.createCustomPeriod(Unit.Day, 1, PlatformTimeZoneManager.getTimeZone());
        long from = DataCacheUtils.getCandleStartFast(period, System.currentTimeMillis());
        // Subtracting 1 makes the end inclusive. For example, if tomorrow's candle starts at T,
        // the range ends at T minus 1 ms.
        long to = DataCacheUtils.getNextCandleStartFast(period, from) - 1;
        // This runs after the end is computed, because both steps start from today's candle start
        // held in from.
        from = DataCacheUtils.getTimeForNCandlesBackFast(period, from, 7);
        parameter.setCustomFrom(from);
        parameter.setCustomTo(to);
    }

    private TesterComboBox<TesterPeriod> buildPeriodComboBox() {
        TesterPeriod[] periods = getPeriods();
        periodComboBox = new TesterComboBox<>(periods);
        // The visible row count equals the number of periods, so all entries show without
        // scrolling.
        periodComboBox.setMaximumRowCount(periods.length);
        TesterComboBoxListCellRenderer periodComboBoxCellRenderer = createPeriodComboBoxCellRenderer();
        periodComboBox.setRenderer(periodComboBoxCellRenderer);
        // Keeps the natural width but fixes the height at 22 pixels, matching the time range box.
        periodComboBox.setPreferredSize(new Dimension(periodComboBox.getPreferredSize().width, 22));
        return periodComboBox;
    }

    /**
     * The tester offers exactly four periods: ticks, one minute, one hour and daily.
     */
    private TesterPeriod[] getPeriods() {
        List<TesterPeriod> result = new ArrayList<>();
        result.add(new TesterPeriod(Period.TICK));
        result.add(new TesterPeriod(Period.ONE_MIN));
        result.add(new TesterPeriod(Period.ONE_HOUR));
        result.add(new TesterPeriod(Period.DAILY));
        return result.toArray(new TesterPeriod[result.size()]);
    }

    /**
     * Tick-based periods use the tester's ticks label, and the two special daily variants get
     * their own keys. Other periods use the charts localization. Values that are not periods are
     * looked up by their string form as a localization key.
     */
    private TesterComboBoxListCellRenderer createPeriodComboBoxCellRenderer() {
        return new TesterComboBoxListCellRenderer(periodComboBox, "tester.hint.select.period") {
            @Override
            protected String getLocalizedText(Object value) {
                if (value instanceof TesterPeriod) {
                    TesterPeriod testerPeriod = (TesterPeriod) value;
                    String text = ChartsLocalizator.getLocalized(testerPeriod.getPeriod());
                    if (testerPeriod.getPeriod().isTickBasedPeriod()) {
                        text = LocalizationManager.getText("tester.combo.period.ticks");
                    } else if (testerPeriod.getPeriod() == Period.DAILY_SKIP_SUNDAY) {
                        text = LocalizationManager.getText("tester.period.day.skip.sunday");
                    } else if (testerPeriod.getPeriod() == Period.DAILY_SUNDAY_IN_MONDAY) {
                        text = LocalizationManager.getText("tester.period.day.sunday.in.monday");
                    }
                    return text;
                }
                return LocalizationManager.getText(String.valueOf(value));
            }
        };
    }

    /**
     * Lists every OfferSide value and starts disabled; the period listener and setParameters
     * enable it for bar periods. The box is built before its action listener is added, so
     * selecting the observer's side here is not sent back to the observer.
     */
    private TesterComboBox<OfferSide> buildOfferSideComboBox() {
        TesterComboBox<OfferSide> testerComboBox = new TesterComboBox<>(OfferSide.values());
        testerComboBox.setRenderer(new TesterComboBoxListCellRenderer(testerComboBox, "tester.hint.select.offerside"));
        testerComboBox.setEnabled(false);
        testerComboBox.setPreferredSize(new Dimension(testerComboBox.getPreferredSize().width, 22));

        OfferSide offerSide = testerParametersObserver.getSelectedOfferSide();
        testerComboBox.setSelectedItem(offerSide);
        return testerComboBox;
    }

    /**
     * Reads the observer's interval and falls back to PREVIOUS_WEEK when there is none. For a
     * custom interval, it copies the bounds onto the combo's custom entry without changing the
     * selection. For other intervals, it selects the entry that equals a fresh parameter with the
     * same descriptor.
     */
    private void setTimeRangeParameters() {
        TimeIntervalParameter timeIntervalParameter = testerParametersObserver.getTimeIntervalParameter();

        if (timeIntervalParameter == null) {
            timeIntervalParameter = new TimeIntervalParameter(IntervalDescriptorEnum.PREVIOUS_WEEK);
        }
        IntervalDescriptorEnum selectedIntervalValue = timeIntervalParameter.getIntervalDescriptor();

        if (selectedIntervalValue.equals(IntervalDescriptorEnum.CUSTOM)) {
            // restore custom time interval element
            TimeIntervalParameter itemAt = getTimeRangeItemByIntervalDescriptor(IntervalDescriptorEnum.CUSTOM);
            if (itemAt != null && IntervalDescriptorEnum.CUSTOM.equals(itemAt.getIntervalDescriptor())) {
                // copy bounds from timeInterval
                itemAt.setCustomFrom(timeIntervalParameter.getCustomFrom());
                itemAt.setCustomTo(timeIntervalParameter.getCustomTo());
            }
        } else {
            IntervalDescriptorEnum timeRangeDescriptor = timeIntervalParameter.getIntervalDescriptor();
            TimeIntervalParameter timeIntervalValue = new TimeIntervalParameter(timeRangeDescriptor);
            timeIntervalComboBox.setSelectedItem(timeIntervalValue);
            // The selection is read back so the remembered value is the combo's own entry, or
            // whatever stays selected if no equal entry was found.
            lastSelectedTimeIntervalParameter.set((TimeIntervalParameter) timeIntervalComboBox.getSelectedItem());
        }
    }

    /**
     * Linear scan that returns the first entry with the given descriptor, or null when none
     * matches.
     */
    private TimeIntervalParameter getTimeRangeItemByIntervalDescriptor(IntervalDescriptorEnum intervalDescriptor) {
        final int itemCount = timeIntervalComboBox.getItemCount();
        for (int x = 0; x < itemCount; x++) {
            TimeIntervalParameter itemAt = timeIntervalComboBox.getItemAt(x);
            if (itemAt != null && itemAt.getIntervalDescriptor().equals(intervalDescriptor)) {
                return itemAt;
            }
        }

        return null;
    }

    /**
     * Disables the console buttons
     */
    void disableConsoleButtons() {
        // The buttons stay off until the next message table change, when the model listener
        // re-enables them if the log has messages.
        copyMessageButton.setEnabled(false);
        clearMessagesButton.setEnabled(false);
    }

    /**
     * Sets the parameters
     * @param testerParametersObserver - testerParametersObserver
     */
    public void setParameters(TesterParametersObserver testerParametersObserver) {
        // Reloads every control from the observer in a fixed order: time range, check boxes,
        // period, the custom interval, one-time listener setup, card panel, and finally offer
        // side. The period and offer side boxes are set through setSelectedItemSilently rather
        // than setSelectedItem.
        setTimeRangeParameters();
        setCheckBoxParameters(testerParametersObserver);

        // The observer must hold a selected period, because its tick-based flag is read at the end
        // of this method.
        TesterPeriod selectedTesterPeriod = new TesterPeriod(testerParametersObserver.getSelectedPeriod());
        periodComboBox.setSelectedItemSilently(selectedTesterPeriod);

        // No PREVIOUS_WEEK default is applied on this path, so the observer must hold an interval
        // by now.
        setTimeIntervalParameter(testerParametersObserver.getTimeIntervalParameter());
        // The flag ensures the time range listeners are attached only once, however many times
        // applyChanges runs.
        if (!timeRangeListenersAttached) {
            timeRangeListenersAttached = true;
            ActionListener timeRangeListener = initTimeRangeListener();
            PopupMenuListener timeRangeComboBoxPopupMenuListener = createTimeRangeComboBoxPopupMenuListener();

            // Forwards the raw selection, including the custom entry with its current bounds, to
            // the observer captured from this first call.
            timeIntervalComboBox.addActionListener(e -> {
                TimeIntervalParameter timeIntervalParameter = (TimeIntervalParameter) timeIntervalComboBox.getSelectedItem();
                testerParametersObserver.setTimeIntervalParameter(timeIntervalParameter);
            });

            timeIntervalComboBox.addPopupMenuListener(timeRangeComboBoxPopupMenuListener);
            // JComboBox notifies action listeners in reverse order of addition, so
            // timeRangeListener runs before the forwarding listener above. For a custom pick, the
            // dialog is only scheduled at that point and opens after both have run.
            timeIntervalComboBox.addActionListener(timeRangeListener);
        }

        dataLoadingCardPanelWrapper.setParameters(testerParametersObserver);

        Period period = selectedTesterPeriod.getPeriod();
        // Same tick rule as the period listener: no offer side for tick-based periods.
        if (period.isTickBasedPeriod()) {
            offerSideComboBox.setEnabled(false);
            offerSideComboBox.setSelectedItemSilently(null);
        } else {
            offerSideComboBox.setEnabled(true);
            offerSideComboBox.setSelectedItemSilently(testerParametersObserver.getSelectedOfferSide());
        }
    }

    /**
     * Handles only custom intervals. It copies their bounds onto the combo's custom entry and
     * selects that entry; non-custom selection is left to setTimeRangeParameters.
     */
    private void setTimeIntervalParameter(TimeIntervalParameter timeIntervalParameter) {
        if (timeIntervalParameter.getIntervalDescriptor().equals(IntervalDescriptorEnum.CUSTOM)) {
            // restore custom time interval element
            TimeIntervalParameter customTimeInterval = retrieveCustomParameterFromBox();

            if (customTimeInterval != null) {
                // copy bounds from timeInterval
                customTimeInterval.setCustomFrom(timeIntervalParameter.getCustomFrom());
                customTimeInterval.setCustomTo(timeIntervalParameter.getCustomTo());
            }

            timeIntervalComboBox.setSelectedItemSilently(customTimeInterval);
        }
    }

    /**
     * Returns the first custom entry in the combo, or null when none exists.
     */
    private TimeIntervalParameter retrieveCustomParameterFromBox() {
        int timeIntervalParametersCount = timeIntervalComboBox.getItemCount();
        for (int i = 0; i < timeIntervalParametersCount; i++) {
            TimeIntervalParameter parameter = timeIntervalComboBox.getItemAt(i);
            if (parameter.getIntervalDescriptor().equals(IntervalDescriptorEnum.CUSTOM)) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Copies the three mode flags from the observer, then derives enablement from the selections.
     * Optimization is enabled only when neither other box is ticked, and the other two only when
     * optimization is not ticked.
     */
    private void setCheckBoxParameters(TesterParametersObserver testerParametersObserver) {
        optimizationCheckBox.setSelected(testerParametersObserver.isOptimizationMode());
        visualModeCheckbox.setSelected(testerParametersObserver.isVisualModeEnabled());
        showMessagesCheckBox.setSelected(testerParametersObserver.isPrintMessagesToConsole());
        optimizationCheckBox.setEnabled(!visualModeCheckbox.isSelected() && !showMessagesCheckBox.isSelected());
        visualModeCheckbox.setEnabled(!optimizationCheckBox.isSelected());
        showMessagesCheckBox.setEnabled(!optimizationCheckBox.isSelected());
        testerExecutionControlPanel.setVMEnabled(visualModeCheckbox.isSelected());
    }

    JButton getTesterSettingsButton() {
        return testerSettingsButton;
    }

    JButton getInstrumentsButton() {
        return instrumentsButton;
    }

    JButton getAccountButton() {
        return accountButton;
    }

    TesterComboBox<TesterPeriod> getPeriodComboBox() {
        return periodComboBox;
    }

    CommonComboBox<TimeIntervalParameter> getTimeIntervalComboBox() {
        return timeIntervalComboBox;
    }

    DataLoadingCardLayoutPanel getDataLoadingCardPanelWrapper() {
        return dataLoadingCardPanelWrapper;
    }

    /**
     * Locks GUI
     */
    void lockGUI() {
        // Disables every control in the row, including the card panel. unlockGUI recomputes each
        // state instead of re-enabling them all.
        timeIntervalComboBox.setEnabled(false);
        periodComboBox.setEnabled(false);
        offerSideComboBox.setEnabled(false);
        testerSettingsButton.setEnabled(false);
        instrumentsButton.setEnabled(false);
        accountButton.setEnabled(false);

        visualModeCheckbox.setEnabled(false);
        optimizationCheckBox.setEnabled(false);
        showMessagesCheckBox.setEnabled(false);
        dataLoadingCardPanelWrapper.lockGUI();
    }

    /**
     * Unlocks GUI
     */
    void unlockGUI() {
        // The settings button comes back only outside optimization mode. For example, with
        // optimization on, it stays disabled after unlocking.
        testerSettingsButton.setEnabled(!testerParametersObserver.isOptimizationMode());
        instrumentsButton.setEnabled(true);
        accountButton.setEnabled(true);
        timeIntervalComboBox.setEnabled(true);
        periodComboBox.setEnabled(true);
        // The offer side box is re-enabled only for bar periods, using isTickMode on the current
        // selection.
        offerSideComboBox.setEnabled(!isTickMode());
        setOptimizationCheckBoxEnabled();
        setVisualModeCheckBoxEnabled();
        setShowMessagesCheckBoxEnabled();
        dataLoadingCardPanelWrapper.unlockGUI();
    }

    /**
     * If no period is selected, a warning is logged and the panel is treated as bar mode.
     */
    private boolean isTickMode() {
        TesterPeriod testerPeriod = periodComboBox.getSelectedItem();
        if (testerPeriod == null) {
            LOGGER.warn("Tester period is not selected");
            return false;
        }
        Period period = testerPeriod.getPeriod();
        return period.isTickBasedPeriod();
    }

    /**
     * Updates panel with check boxes
     */
    void updateCheckBoxesPanel() {
        // Selections are pulled from the observer first; the two sync steps skip while
        // optimization is active. Enablement is then derived from those selections. Optimization's
        // own selection comes last, because it is applied only when the box ended up enabled. For
        // example, with visual mode ticked, optimization is disabled and its selection is left
        // unchanged.
        setVisualModeCheckBoxSelected();
        setShowMessagesCheckBoxSelected();
        setOptimizationCheckBoxEnabled();
        setVisualModeCheckBoxEnabled();
        setShowMessagesCheckBoxEnabled();
        setOptimizationCheckBoxSelected();

        // The settings button follows the observer's optimization mode, not the check box.
        testerSettingsButton.setEnabled(!testerParametersObserver.isOptimizationMode());
    }

    void enableOptimizationBox() {
        // Allows optimization again, but the box is enabled only if visual mode and message
        // printing are both unticked. Its selection is not restored.
        canUseOptimization = true;
        setOptimizationCheckBoxEnabled();
    }

    void disableOptimizationBox() {
        // Unticks the box, clears optimization mode in the observer, then resyncs the other boxes
        // and the settings button.
        canUseOptimization = false;
        optimizationCheckBox.setEnabled(false);
        optimizationCheckBox.setSelected(false);
        testerParametersObserver.setOptimizationMode(false);
        updateCheckBoxesPanel();
    }

    private void setVisualModeCheckBoxSelected() {
        // While optimization is both on in the observer and ticked, the visual mode box keeps its
        // selection instead of copying the observer.
        if (testerParametersObserver.isOptimizationMode() && optimizationCheckBox.isSelected()) {
            return;
        }
        boolean visualMode = testerParametersObserver.isVisualModeEnabled();
        visualModeCheckbox.setSelected(visualMode);
    }

    private void setShowMessagesCheckBoxSelected() {
        if (testerParametersObserver.isOptimizationMode() && optimizationCheckBox.isSelected()) {
            return;
        }
        boolean showMessages = testerParametersObserver.isPrintMessagesToConsole();
        showMessagesCheckBox.setSelected(showMessages);
    }

    private void setOptimizationCheckBoxEnabled() {
        // Optimization needs both of these: neither other mode ticked, and canUseOptimization
        // still set.
        boolean needToBlockOptimizationCheckBox = visualModeCheckbox.isSelected() || showMessagesCheckBox.isSelected();
        optimizationCheckBox.setEnabled(!needToBlockOptimizationCheckBox && canUseOptimization);
    }

    private void setVisualModeCheckBoxEnabled() {
        // The visual mode and message boxes are locked only by a ticked optimization box.
        boolean needToBlockVisualModeCheckBox = optimizationCheckBox.isSelected();
        visualModeCheckbox.setEnabled(!needToBlockVisualModeCheckBox);
    }

    private void setShowMessagesCheckBoxEnabled() {
        boolean needToBlockShowMessagesCheckBox = optimizationCheckBox.isSelected();
        showMessagesCheckBox.setEnabled(!needToBlockShowMessagesCheckBox);
    }

    private void setOptimizationCheckBoxSelected() {
        boolean isOptimizationMode = testerParametersObserver.isOptimizationMode();
        // A disabled optimization box keeps its current selection; only an enabled box is set to
        // the observer's mode.
        if (optimizationCheckBox.isEnabled()) {
            optimizationCheckBox.setSelected(isOptimizationMode);
        }
        if (!optimizationCheckBox.isEnabled() && isOptimizationMode) {
        }
    }

    @Override
    public void applyChanges(TesterParametersObserver testerParametersObserver) {
        // Observer callback: it re-reads the observer's full state into the controls through
        // setParameters.
        setParameters(testerParametersObserver);
    }
}
