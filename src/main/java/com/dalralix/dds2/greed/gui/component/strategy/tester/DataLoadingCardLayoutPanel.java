/*
 * Builds and drives a two-card Swing panel that edits a tester observer's data-loading settings.
 * One card holds a tick data-loading method combo with optional pips and time-interval filter
 * controls, and the other holds a bars interpolation method combo. Each control listener writes
 * its new value straight into the shared TesterParametersObserver, which is where the edited
 * settings are kept. setParameters pulls values back from an observer and picks the card by
 * whether the selected period is tick-based. updateForTicksLayout and updateForBarsLayout switch
 * cards and null out the other card's method in the observer, and the filter controls start
 * hidden, appearing only for their method while the method combo narrows to make room.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.dds2.greed.gui.component.strategy.CardLayoutPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;

class DataLoadingCardLayoutPanel {

    /**
     * Card keys: showComponent selects a card by the same string it was added under, so the add
     * and show calls must use these constants consistently.
     */
    private static final String ID_JT_TESTER_DATA_LOADING_PANEL = "ID_JT_TESTER_DATALOAD_PANEL";
    private static final String ID_JT_TESTER_INTERPOLATION_COMBO = "ID_JT_TESTER_INTERPOLATION_COMBO";

    /**
     * Widths and left offsets of the filter controls; besides sizing the controls they set how
     * much the method combo is narrowed, 3 + 50 = 53 for the pips spinner and 3 + 50 + 3 + 100 =
     * 156 for the time-unit pair, so changing one of them changes both the control and the
     * narrowing.
     */
    private static final int SPINNER_WIDTH_IN_PIPS = 50;
    private static final int SPINNER_LEFT_OFFSET_IN_PIPS = 3;
    private static final int TIME_UNIT_TYPE_COMBO_WIDTH = 100;
    private static final int TIME_UNIT_TYPE_COMBO_OFFSET = 3;
    private static final int TIME_UNITS_COUNT_SPINNER_WIDTH = 50;
    private static final int TIME_UNITS_COUNT_SPINNER_OFFSET = 3;

    /**
     * Height given to every control in the row so combos and spinners line up; 160 is the method
     * combo's initial preferred width.
     */
    private static final int DEFAULT_ELEMENTS_HEIGHT = 22;
    private static final int DEFAULT_DATA_LOADING_COMBO_BOX_WIDTH = 160;


    /**
     * Shared sink for every edit: each listener in this class pushes its control's value into it
     * at once.
     */
    private final TesterParametersObserver testerParametersObserver;

    /**
     * Holds two cards, the tick data-loading panel and the bare interpolation combo, of which one
     * is shown at a time.
     */
    private CardLayoutPanel cardLayoutPanel;
    private JComponent dataLoadingPanel;

    /**
     * Kept as fields because the visibility helpers, setParameters, the layout switches and the
     * lock methods all reach these controls after construction.
     */
    private TesterComboBox<ITesterClient.DataLoadingMethod> dataLoadingMethodComboBox;
    private TesterComboBox<ITesterClient.InterpolationMethod> interpolMethodsComboBox;
    private TesterComboBox<TimeUnitType> timeUnitTypeComboBox;
    private CommonNumberSpinner priceRangeInPipsSpinner;
    private CommonNumberSpinner timeUnitsCountSpinner;


    /**
     * Construction reads the interpolation method from the observer, so the observer passed in
     * must be non-null.
     */
    DataLoadingCardLayoutPanel(TesterParametersObserver testerParametersObserver) {
        // Assigned before the panel is built because createInterpolationComboBox reads the initial
        // interpolation method from this field.
        this.testerParametersObserver = testerParametersObserver;
        this.cardLayoutPanel = createCardLayoutPanel();
    }

    /**
     * Builds both cards, wires the interpolation combo to the observer and starts on the tick
     * card; the method also stores the panel in the field itself, and the constructor stores the
     * same instance again.
     */
    private CardLayoutPanel createCardLayoutPanel() {
        this.cardLayoutPanel = new CardLayoutPanel();

        this.dataLoadingPanel = createDataLoadingPanel();
        this.interpolMethodsComboBox = createInterpolationComboBox();

        // Action listener:
        interpolMethodsComboBox.addActionListener((ActionEvent e) -> {
            testerParametersObserver.setBarsInterpolationMethod(interpolMethodsComboBox.getSelectedItem());
        });


        // common ticks/bars loading panel:
        cardLayoutPanel.add(dataLoadingPanel, ID_JT_TESTER_DATA_LOADING_PANEL);
        // The interpolation combo is added directly as a card, with no wrapping panel.
        cardLayoutPanel.add(interpolMethodsComboBox, ID_JT_TESTER_INTERPOLATION_COMBO);

        // initial visible state:
        cardLayoutPanel.showComponent(ID_JT_TESTER_DATA_LOADING_PANEL);

        return cardLayoutPanel;
    }


    /**
     * Builds the single tick row: method combo first, then the pips spinner, the time-unit type
     * combo and the count spinner; the three filter controls are created hidden, so at first only
     * the combo shows.
     */
    private JComponent createDataLoadingPanel() {
        this.dataLoadingPanel = new TransparentPanel();
        this.dataLoadingPanel.setLayout(new GridBagLayout());

        this.dataLoadingMethodComboBox = createDataLoadingComboBox();
        this.dataLoadingMethodComboBox.setPreferredSize(new Dimension(DEFAULT_DATA_LOADING_COMBO_BOX_WIDTH, DEFAULT_ELEMENTS_HEIGHT));
        // ALL_TICKS is selected before the action listener is attached, so this default is neither
        // pushed to the observer nor used for a visibility update, which matters because the
        // filter controls do not exist yet.
        this.dataLoadingMethodComboBox.setSelectedItem(ITesterClient.DataLoadingMethod.ALL_TICKS);

        ActionListener dataLoadingComboActionListener = createComboBoxListener();
        dataLoadingMethodComboBox.addActionListener(dataLoadingComboActionListener);


        timeUnitTypeComboBox = createTimeUnitTypeCombo();

        // Action listener:
        timeUnitTypeComboBox.addActionListener((ActionEvent e) -> {
            testerParametersObserver.setTimeUnitType(timeUnitTypeComboBox.getSelectedItem());
        });

        // Created after the method combo's listener is attached; the hide helpers and
        // showTimeFilterComponents check their control for null, so a combo event before this
        // point is skipped there rather than failing.
        priceRangeInPipsSpinner = createPipsSpinner();

        // Change listener:
        priceRangeInPipsSpinner.addChangeListener((ChangeEvent e) -> {
            testerParametersObserver.setPriceDiffInPips(priceRangeInPipsSpinner.getIntValue());
        });

        timeUnitsCountSpinner = createTimeUnitsCountSpinner();

        //  Change listener:
        timeUnitsCountSpinner.addChangeListener((ChangeEvent e) -> {
            testerParametersObserver.setTimeUnitCount(timeUnitsCountSpinner.getIntValue());
        });

        GridBagConstraints gbc = new GridBagConstraints();
        // HORIZONTAL fill lets each control stretch across its cell; NORTHWEST keeps the row
        // pinned to the top left when the panel is larger than the row.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 0, 0, 0,
                gbc, dataLoadingPanel, dataLoadingMethodComboBox);

        GridBagLayoutHelper.add(1, 0, 0, 0, 1, 1, SPINNER_LEFT_OFFSET_IN_PIPS, 0, 0, 0,
                gbc, dataLoadingPanel, priceRangeInPipsSpinner);

        GridBagLayoutHelper.add(2, 0, 0, 0, 1, 1, TIME_UNIT_TYPE_COMBO_OFFSET, 0, 0, 0,
                gbc, dataLoadingPanel, timeUnitTypeComboBox);

        GridBagLayoutHelper.add(3, 0, 0, 0, 1, 1, TIME_UNITS_COUNT_SPINNER_OFFSET, 0, 0, 0,
                gbc, dataLoadingPanel, timeUnitsCountSpinner);

        return dataLoadingPanel;
    }

    private TesterComboBox<ITesterClient.DataLoadingMethod> createDataLoadingComboBox() {
        // Option order here is the display order in the drop-down.
        ITesterClient.DataLoadingMethod[] methods = new ITesterClient.DataLoadingMethod[]{
                ITesterClient.DataLoadingMethod.ALL_TICKS,
                ITesterClient.DataLoadingMethod.DIFFERENT_PRICE_TICKS,
                ITesterClient.DataLoadingMethod.PIVOT_TICKS,
                ITesterClient.DataLoadingMethod.TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS,
                ITesterClient.DataLoadingMethod.TICKS_WITH_TIME_INTERVAL,
        };

        TesterComboBox<ITesterClient.DataLoadingMethod> comboBox = new TesterComboBox<>(methods);
        // The renderer is given the combo and a localization key for its hint text.
        comboBox.setRenderer(new TesterComboBoxListCellRenderer(comboBox, "tester.hint.select.tick.filter"));

        return comboBox;
    }

    private ActionListener createComboBoxListener() {

        // Visibility is updated before the observer is told, so the filter groups are already
        // shown or hidden when setTicksDataLoadingMethod runs; at most one group is visible, since
        // each helper tests a different method.
        return (ActionEvent e) -> {
            updatePipSpinnerVisibility();
            updateShowTimeFilterComponentsVisibility();

            testerParametersObserver.setTicksDataLoadingMethod(dataLoadingMethodComboBox.getSelectedItem());
        };
    }

    private void updatePipSpinnerVisibility() {
        if (dataLoadingMethodComboBox.getSelectedItem() == ITesterClient.DataLoadingMethod.TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS) {
            showPipsSpinner();
        } else {
            hidePipsSpinner();
        }
    }

    private void updateShowTimeFilterComponentsVisibility() {
        if (dataLoadingMethodComboBox.getSelectedItem() == ITesterClient.DataLoadingMethod.TICKS_WITH_TIME_INTERVAL) {
            showTimeFilterComponents();
        } else {
            hideTimeFilterComponents();
        }
    }

    /**
     * Guarded by isVisible so reselecting the same method does not narrow the combo again; the
     * width is always derived from the original size, never the current one, so the narrowing
     * cannot accumulate.
     */
    private void showPipsSpinner() {
        if (!priceRangeInPipsSpinner.isVisible()) {
            priceRangeInPipsSpinner.setVisible(true);
            Dimension tempSize = getDataLoadingMethodComboPrefSize();
            int sizeCorrection = getWidthForPipsFilterComponents();
            // If the original width is 160, the combo becomes 160 - 53 = 107 wide.
            dataLoadingMethodComboBox.setPreferredSize(new Dimension(tempSize.width - sizeCorrection, tempSize.height));
            // revalidate makes the GridBagLayout lay the row out again with the new preferred
            // sizes and visibility.
            dataLoadingPanel.revalidate();
        }
    }

    private void hidePipsSpinner() {
        if (priceRangeInPipsSpinner != null && priceRangeInPipsSpinner.isVisible()) {
            priceRangeInPipsSpinner.setVisible(false);
            Dimension tempSize = getDataLoadingMethodComboPrefSize();
            // This restores the combo to its original size, taking back the 53 removed when the
            // spinner is shown.
            dataLoadingMethodComboBox.setPreferredSize(new Dimension(tempSize.width, tempSize.height));
            dataLoadingPanel.revalidate();
        }
    }


    private Dimension getDataLoadingMethodComboPrefSize() {
        return dataLoadingMethodComboBox.getOriginalSize();
    }

    private int getWidthForPipsFilterComponents() {
        return SPINNER_LEFT_OFFSET_IN_PIPS + SPINNER_WIDTH_IN_PIPS;
    }

    /**
     * Same pattern as showPipsSpinner with the larger 156 correction; the type combo's visibility
     * stands for both time controls, which are always toggled together.
     */
    private void showTimeFilterComponents() {
        int sizeCorrection = getWidthForTimeFilterComponents();
        Dimension tempSize = getDataLoadingMethodComboPrefSize();

        if (timeUnitTypeComboBox != null && !timeUnitTypeComboBox.isVisible()) {
            timeUnitTypeComboBox.setVisible(true);
            timeUnitsCountSpinner.setVisible(true);
            dataLoadingMethodComboBox.setPreferredSize(new Dimension(tempSize.width - sizeCorrection, tempSize.height));
            dataLoadingPanel.revalidate();
        }
    }

    /**
     * Restores the original width; because the pips and time groups never show together, the
     * original is the right target whichever of them was visible.
     */
    private void hideTimeFilterComponents() {
        Dimension tempSize = getDataLoadingMethodComboPrefSize();

        if (timeUnitTypeComboBox != null && timeUnitTypeComboBox.isVisible()) {
            timeUnitTypeComboBox.setVisible(false);
            timeUnitsCountSpinner.setVisible(false);
            dataLoadingMethodComboBox.setPreferredSize(new Dimension(tempSize.width, tempSize.height));
            dataLoadingPanel.revalidate();
        }
    }

    private int getWidthForTimeFilterComponents() {
        return TIME_UNITS_COUNT_SPINNER_OFFSET +
                TIME_UNITS_COUNT_SPINNER_WIDTH +
                TIME_UNIT_TYPE_COMBO_OFFSET +
                TIME_UNIT_TYPE_COMBO_WIDTH;
    }

    /**
     * Index 0 selects SECONDS, the same fallback setParameters uses; the combo starts hidden like
     * the other filter controls.
     */
    private TesterComboBox<TimeUnitType> createTimeUnitTypeCombo() {
        TimeUnitType[] timeUnits = new TimeUnitType[]{
                TimeUnitType.SECONDS,
                TimeUnitType.MINUTES,
                TimeUnitType.HOURS,
                TimeUnitType.DAYS
        };

        TesterComboBox<TimeUnitType> testerComboBox = new TesterComboBox<>(timeUnits);
        testerComboBox.setPreferredSize(new Dimension(TIME_UNIT_TYPE_COMBO_WIDTH, DEFAULT_ELEMENTS_HEIGHT));
        testerComboBox.setVisible(false);
        testerComboBox.setSelectedIndex(0);

        DefaultListCellRenderer timeUnitTypeComboCellRenderer = createTimeUnitTypeComboCellRenderer();
        testerComboBox.setRenderer(timeUnitTypeComboCellRenderer);

        return testerComboBox;
    }

    /**
     * Shows the localized text for a unit's key; a null item shows the literal text null and any
     * other object its toString, and that string is what the default renderer then displays.
     */
    private DefaultListCellRenderer createTimeUnitTypeComboCellRenderer() {
        return new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                String labelText;
                if (value == null) {
                    labelText = "null";
                } else if (value instanceof TimeUnitType) {
                    TimeUnitType ticksFilterTimeUnitType = (TimeUnitType) value;
                    labelText = LocalizationManager.getText(ticksFilterTimeUnitType.getTimeKey());
                } else {
                    labelText = value.toString();
                }
                return super.getListCellRendererComponent(list, labelText, index, isSelected, cellHasFocus);
            }
        };
    }

    private CommonNumberSpinner createPipsSpinner() {
        // Value 1 within 1 to 1000000 in steps of 1, so a price difference of 0 cannot be entered.
        CommonSpinnerBigDecimalModel spinnerNumberModel = new CommonSpinnerBigDecimalModel(1, 1, 1000000, 1);

        CommonNumberSpinner pipsSpinner = new CommonNumberSpinner(spinnerNumberModel);
        pipsSpinner.setPreferredSize(new Dimension(SPINNER_WIDTH_IN_PIPS, DEFAULT_ELEMENTS_HEIGHT));
        pipsSpinner.setVisible(false);
        return pipsSpinner;
    }

    private CommonNumberSpinner createTimeUnitsCountSpinner() {
        // Count runs from 1 to 100 in steps of 1, starting at 1.
        CommonSpinnerBigDecimalModel spinnerNumberModel = new CommonSpinnerBigDecimalModel(1, 1, 100, 1);

        CommonNumberSpinner commonNumberSpinner = new CommonNumberSpinner(spinnerNumberModel);
        commonNumberSpinner.setPreferredSize(new Dimension(TIME_UNITS_COUNT_SPINNER_WIDTH, DEFAULT_ELEMENTS_HEIGHT));
        commonNumberSpinner.setVisible(false);

        return commonNumberSpinner;
    }


    private TesterComboBox<ITesterClient.InterpolationMethod> createInterpolationComboBox() {
        ITesterClient.InterpolationMethod[] interpolationMethods = new ITesterClient.InterpolationMethod[]{
                ITesterClient.InterpolationMethod.FOUR_TICKS,
                ITesterClient.InterpolationMethod.CUBIC_SPLINE,
                ITesterClient.InterpolationMethod.OPEN_TICK,
                ITesterClient.InterpolationMethod.CLOSE_TICK,
        };

        TesterComboBox<ITesterClient.InterpolationMethod> interpolationMethodBox =
                new TesterComboBox<>(interpolationMethods);

        interpolationMethodBox.setRenderer(new TesterComboBoxListCellRenderer(interpolationMethodBox, "tester.hint.select.interpolation.method"));
        // Keeps the combo's own computed width but forces the shared 22-pixel row height.
        interpolationMethodBox.setPreferredSize(new Dimension(interpolationMethodBox.getPreferredSize().width, DEFAULT_ELEMENTS_HEIGHT));

        // Preselects whatever method the observer holds at construction time.
        ITesterClient.InterpolationMethod interpolationMethod = testerParametersObserver.getBarsInterpolationMethod();
        interpolationMethodBox.setSelectedItem(interpolationMethod);

        return interpolationMethodBox;
    }




    /**
     * Loads the controls from the given observer and refills the filter controls. Tick-based
     * periods show the loading card, other periods the interpolation card.
     */
    void setParameters(TesterParametersObserver testerParametersObserver) {
        // The period must be non-null; isTickBasedPeriod decides which card is shown and which
        // method combo is refreshed.
        Period period = testerParametersObserver.getSelectedPeriod();
        if (period.isTickBasedPeriod()) {
            // A stored 0 is treated as unset and mapped to 1, the spinners' minimum; both branches
            // refresh all filter values so they are current if the tick card is shown later.
            priceRangeInPipsSpinner.setValue(testerParametersObserver.getPriceDiffInPips() != 0
                    ? testerParametersObserver.getPriceDiffInPips() : 1);

            timeUnitsCountSpinner.setValue(testerParametersObserver.getTimeUnitCount() != 0
                    ? testerParametersObserver.getTimeUnitCount() : 1);

            // The combos use the silent setter, unlike the spinners' setValue; a null time unit
            // falls back to SECONDS, while the observer's method is passed as is, null included.
            timeUnitTypeComboBox.setSelectedItemSilently(testerParametersObserver.getTimeUnitType() != null
                    ? testerParametersObserver.getTimeUnitType() : TimeUnitType.SECONDS);

            dataLoadingMethodComboBox.setSelectedItemSilently(testerParametersObserver.getTicksDataLoadingMethod());
            cardLayoutPanel.showComponent(ID_JT_TESTER_DATA_LOADING_PANEL);
        } else{
            priceRangeInPipsSpinner.setValue(testerParametersObserver.getPriceDiffInPips() != 0
                    ? testerParametersObserver.getPriceDiffInPips() : 1);

            timeUnitsCountSpinner.setValue(testerParametersObserver.getTimeUnitCount() != 0
                    ? testerParametersObserver.getTimeUnitCount() : 1);

            timeUnitTypeComboBox.setSelectedItemSilently(testerParametersObserver.getTimeUnitType() != null
                    ? testerParametersObserver.getTimeUnitType() : TimeUnitType.SECONDS);

            interpolMethodsComboBox.setSelectedItemSilently(testerParametersObserver.getBarsInterpolationMethod());
            cardLayoutPanel.showComponent(ID_JT_TESTER_INTERPOLATION_COMBO);
        }

        // Visibility is recomputed from the method combo's current item in both branches, so this
        // path does not rely on the combo's action listener to show or hide the filter controls.
        updatePipSpinnerVisibility();
        updateShowTimeFilterComponentsVisibility();
    }

    TesterComboBox<TimeUnitType> getTimeUnitTypeComboBox() {
        return timeUnitTypeComboBox;
    }

    CommonNumberSpinner getPriceRangeInPipsSpinner() {
        return priceRangeInPipsSpinner;
    }

    CommonNumberSpinner getTimeUnitsCountSpinner() {
        return timeUnitsCountSpinner;
    }

    /**
     * Only switches the card; the tick controls keep their values.
     */
    private void showTicksLoadingLayout() {
        cardLayoutPanel.showComponent(ID_JT_TESTER_DATA_LOADING_PANEL);
    }

    CardLayoutPanel getCardLayoutPanel() {
        return cardLayoutPanel;
    }

    /**
     * Resets the tick filter controls to 1, 1 and SECONDS through the regular setters, not the
     * silent ones, before switching to the interpolation card.
     */
    private void showBarsLoadingLayout() {
        priceRangeInPipsSpinner.setValue(1);
        timeUnitsCountSpinner.setValue(1);
        timeUnitTypeComboBox.setSelectedIndex(0);

        cardLayoutPanel.showComponent(ID_JT_TESTER_INTERPOLATION_COMBO);
    }

    void updateForTicksLayout() {
        // update card layout panel before observer:
        showTicksLoadingLayout();
        // Clearing the interpolation method leaves the observer with only the tick method, taken
        // from whatever the method combo currently shows.
        testerParametersObserver.setBarsInterpolationMethod(null);

        ITesterClient.DataLoadingMethod dataLoadingMethod = dataLoadingMethodComboBox.getSelectedItem();
        testerParametersObserver.setTicksDataLoadingMethod(dataLoadingMethod);
    }

    void updateForBarsLayout() {
        // update card layout panel before observer:
        showBarsLoadingLayout();
        // Mirror of updateForTicksLayout: the tick method is cleared and the interpolation combo's
        // selection becomes the observer's method.
        testerParametersObserver.setTicksDataLoadingMethod(null);

        ITesterClient.InterpolationMethod interpolationMethod = interpolMethodsComboBox.getSelectedItem();
        testerParametersObserver.setBarsInterpolationMethod(interpolationMethod);
    }

    /**
     * Disables the same five controls that unlockGUI enables, covering both cards whichever one is
     * showing.
     */
    void lockGUI() {
        interpolMethodsComboBox.setEnabled(false);
        dataLoadingMethodComboBox.setEnabled(false);
        timeUnitTypeComboBox.setEnabled(false);
        priceRangeInPipsSpinner.setEnabled(false);
        timeUnitsCountSpinner.setEnabled(false);
    }

    void unlockGUI() {
        dataLoadingMethodComboBox.setEnabled(true);
        interpolMethodsComboBox.setEnabled(true);
        timeUnitTypeComboBox.setEnabled(true);
        priceRangeInPipsSpinner.setEnabled(true);
        timeUnitsCountSpinner.setEnabled(true);
    }

}
