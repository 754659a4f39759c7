/*
 * Lets the user compose a chart period and move it into a list of custom periods. A period is
 * built either from a time unit plus a time frame or from a price-based data type plus its value.
 * Every time unit and price type owns a lazily built combo box, and all of them are stacked in one
 * grid cell; selection listeners hide the old box, point cmbTimeFrame or
 * cmbCurrentKeeperForPriceValue at the matching one and show it. Each change then runs
 * doTimeBasedJob or doPriceBasedJob, which enables the add button only when getSelectedPeriod has
 * enough input to build a JForexPeriod. The two radio buttons share one group; resetToDefaults and
 * reset refill the list and finish by selecting the time-based radio.
 */
package com.dalralix.dds2.greed.gui.component.settings.period.panel;

import com.dalralix.api.DataType;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.priceaggregation.TimeDataUtils;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.settings.period.PeriodSettingsPanel;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;
import com.dalralix.ui.swing.utils.FormBuilder;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PeriodPanel extends CommonPanel {

	private final String title;
	/**
	 * Periods handed in by the creator; getDefaultPeriods returns them and resetToDefaults merges
	 * them with the periods in use.
	 */
	private final List<JForexPeriod> defaultPeriods; 
	
	protected final SettingsTabbedFrame parent;
	protected final PeriodSettingsPanel outerTabbedPanel;
	
	private CommonButton addButton;
	private CommonButton deleteButton;
	
	private CustomPeriodListPanel customPeriodTablePanel;
	
	private JLocalizableRadioButton radioTimePeriods;
	private JLocalizableRadioButton radioPricePeriods;
	
	private CommonComboBox<Unit> timeUnitsComboBox;
	/**
	 * Holds whichever time-frame box is currently shown. Once getTimeUnitsComboBox has run, it
	 * refers to an entry of timeFrameCmbMap rather than to a box of its own.
	 */
	private CommonComboBox<Period> cmbTimeFrame;
	/**
	 * One time-frame box per unit from createTimeUnits, built together on the first lookup and
	 * never rebuilt.
	 */
	private Map<Unit, CommonComboBox<Period>> timeFrameCmbMap;
	private CommonComboBox<DataType> cmbPriceType;
	private CommonComboBox<ReversalAmount> cmbPriceReversalAmount;
	private CommonComboBox<RenkoType> cmbRenkoType;
	/**
	 * Holds whichever price value box is currently shown. It starts as a disabled placeholder and
	 * is later swapped for an entry of priceValueCmbMap or for emptyComboBox.
	 */
	private CommonComboBox cmbCurrentKeeperForPriceValue;
	/**
	 * One value box per price type from createDataTypes. The switch in
	 * getPriceBasedValueComboBoxFromMap gives each of the six types a box, so lookups for those
	 * types never return null.
	 */
	private Map<DataType, CommonComboBox> priceValueCmbMap;
	/**
	 * Custom-points spinners exist only for the four price-range based types; lookups for
	 * LINE_BREAK or TICK_BAR return null.
	 */
	private Map<DataType, PointsPanel> customPointsMap;
	
	private JLocalizableLabel lblTimeUnits;
	private JLocalizableLabel lblTimeFrame;
	private JLocalizableLabel lblPriceType;
	private JLocalizableLabel lblPriceValue;
	private JLocalizableLabel lblPriceRevAmount;
	private JLocalizableLabel lblRenkoType;
	
	/**
	 * A single renderer instance shared by every combo box here, so it must handle every item type
	 * they hold.
	 */
	private ListCellRenderer<Object> cellRenderer;
	
	private ButtonGroup radioGroup;
	
	private JComponent addDeleteCustomPeriodButtonPanel;

	/**
	 * Placeholder shown in the value cell while no price type is selected; it is always disabled.
	 */
	private CommonComboBox emptyComboBox = new CommonComboBox();

	public PeriodPanel(String title, List<JForexPeriod> defaultPeriods, SettingsTabbedFrame parent, PeriodSettingsPanel outerTabbedPanel) {
		this.title = title;
		this.defaultPeriods = defaultPeriods;
		this.parent = parent;
		this.outerTabbedPanel = outerTabbedPanel;

		// build runs last because the lazy getters it calls read parent and outerTabbedPanel,
		// which must already be set.
		build();
	}

	private void build() {
		setLayout(new GridBagLayout());
	      
		setFocusable(true);
		setRequestFocusEnabled(true);

	      // Clicking empty panel space pulls focus away from an open combo box or spinner and onto
	      // the panel itself.
	      addMouseListener(new MouseAdapter() {
	          @Override
	          public void mousePressed(MouseEvent e) {
	        	  	e.getComponent().requestFocus();
	          }
	      });
			
		GridBagConstraints gbc = new GridBagConstraints();
		// Grouping the two radios ensures that selecting one deselects the other, which fires the
		// DESELECTED branch of that radio's item listener.
		radioGroup = new ButtonGroup();
		radioGroup.add(getRadioTimePeriods());
		radioGroup.add(getRadioPricePeriods());

		TransparentPanel leftPanel = new TransparentPanel(new GridBagLayout());
		
		// Row counter for the left panel. Several components are placed in the same row and cell,
		// and visibility decides which one is shown.
		int gridy = 0;
		
		GridBagLayoutHelper.add(0, gridy++, 1.0, 1.0, 2, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_START, gbc, leftPanel, getRadioTimePeriods());
				
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblTimeUnits());
		GridBagLayoutHelper.add(1, gridy++, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getTimeUnitsComboBox());
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblTimeFrame());
		// getTimeUnitsComboBox has already pointed cmbTimeFrame at the Millisecond box from the
		// map, so this adds that box. The loop below re-adds it together with the other unit
		// boxes.
		GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getTimeFrameComboBox());
		
		// Stacks every unit's time-frame box into the same cell and hides them all, so that only
		// the currently held box is made visible again below.
		for (Unit unit : createTimeUnits()) {
			CommonComboBox<Period> timeFrameComboBoxFromMap = getTimeFrameComboBoxFromMap(unit);
			
			timeFrameComboBoxFromMap.setVisible(false);
			GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, timeFrameComboBoxFromMap);
		}
		
		getTimeFrameComboBox().setVisible(true);

		// Advances past the time-frame row only once all the stacked boxes share it.
		gridy++;
		
		GridBagLayoutHelper.add(0, gridy++, 1.0, 1.0, 2, 1, 20, 20, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_START, gbc, leftPanel, getRadioPricePeriods());
		
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblPriceType());
		GridBagLayoutHelper.add(1, gridy++, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getPriceTypeComboBox());
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblPriceValue());
		// Adds the initial placeholder held by cmbCurrentKeeperForPriceValue. It stays visible
		// until a price type is chosen.
		GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getCurrentPriceValueKeeperComboBox());

		// Stacks every price type's value box into the value cell, all hidden until the price type
		// listener shows one of them.
		for (DataType dataType : createDataTypes()) {
			CommonComboBox priceBasedValueComboBoxFromMap = getPriceBasedValueComboBoxFromMap(dataType);

			priceBasedValueComboBoxFromMap.setVisible(false);
			GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, priceBasedValueComboBoxFromMap);
		}

		// The empty box sits in the same cell and is shown only when the price type selection is
		// cleared.
		GridBagLayoutHelper.add(1, gridy, 1.0d, 1.0d, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, emptyComboBox);
		emptyComboBox.setVisible(false);


		gridy++;

		
		// The custom-points panels share one row under the value box. At most one is shown, namely
		// the one for the selected type when its Custom entry is chosen.
		for (DataType type : new DataType[] { DataType.PRICE_RANGE_AGGREGATION, DataType.RENKO, DataType.KAGI, DataType.POINT_AND_FIGURE }) {
			PointsPanel pointPanel = getCustomPointsSpinnerFromMap(type);
			pointPanel.setVisible(false);
			
			GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, pointPanel);
		}
		
		gridy++;

		// The reversal amount and Renko type controls share one row. The price type listener shows
		// at most one pair, for POINT_AND_FIGURE or RENKO respectively.
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblPriceRevAmount());
		GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getPriceReversalAmountComboBox());
		
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 1, 1, 20, 0, 0, 10, GridBagConstraints.NONE, GridBagConstraints.LINE_END, gbc, leftPanel, getLblRenkoType());
		GridBagLayoutHelper.add(1, gridy, 1.0, 1.0, 1, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, getRenkoTypeComboBox());

		// A strut spanning both columns in the same row gives the left panel a minimum width of
		// 250 pixels even when every optional control is hidden.
		GridBagLayoutHelper.add(0, gridy, 1.0, 1.0, 2, 1, 5, 0, 0, 10, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, gbc, leftPanel, Box.createHorizontalStrut(250));
		
		gridy = 0;

		// The left panel gets zero horizontal weight, so extra width goes to the custom period
		// list beside it.
		GridBagLayoutHelper.add(0, gridy, 0.0, 1.0, 1, 1, 0, 10, 50, 10, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, gbc, this, leftPanel);
		GridBagLayoutHelper.add(1, gridy, 0.8, 1.0, 1, 1, 0, 10, 0, 10, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, gbc, this, getCustomPeriodTablePanel());
	}
	
	/**
	 * @return the customPeriodTablePanel
	 */
	protected CustomPeriodListPanel getCustomPeriodTablePanel() {
		// Built on first use. The parent's list listener is attached to the model, so any add,
		// remove or replace in this list reaches the settings frame.
		if (customPeriodTablePanel == null) {
			customPeriodTablePanel = new CustomPeriodListPanel();
			
			// Places the add and delete buttons at the line-start side of the list panel, between
			// the selectors and the list.
			customPeriodTablePanel.add(getAddDeleteCustomPeriodButtonPanel(), BorderLayout.BEFORE_LINE_BEGINS);

			customPeriodTablePanel.getPeriodsListModel().addListDataListener(parent.getListListener());
			
			// Delete is enabled only while at least one list entry is selected.
			customPeriodTablePanel.getPeriodsList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					getDeleteButton().setEnabled(customPeriodTablePanel.getPeriodsList().getSelectedValues().length != 0);
				}
			});
		}
		return customPeriodTablePanel;
	}

	protected JComponent getAddDeleteCustomPeriodButtonPanel() {
		// Glue on both sides of each button centres it in its row; the empty right border keeps
		// the buttons 30 pixels away from the list.
		if (addDeleteCustomPeriodButtonPanel == null) {
			addDeleteCustomPeriodButtonPanel = new TransparentPanel(new GridBagLayout()); 

			FormBuilder fb = new FormBuilder(addDeleteCustomPeriodButtonPanel);
			fb.addFirstField(Box.createGlue());
			fb.addMiddleField(getAddButton());
			fb.addLastField(Box.createGlue());
			fb.startNewRow();
			
			fb.addFirstField(Box.createGlue());
			fb.addMiddleField(getDeleteButton());
			fb.addLastField(Box.createGlue());
			fb.startNewRow();
			
			addDeleteCustomPeriodButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 30));
		}
		return addDeleteCustomPeriodButtonPanel;
	}
	
	private JLocalizableRadioButton createRadioButton(String key) {
		JLocalizableRadioButton radio = new JLocalizableRadioButton(key);
		radio.setBorderOnFocusMode(true);
		radio.setFocusable(true);
		// The outer panel's focus listener is attached to every focusable control here, so
		// keyboard focus can bring the control into view.
		radio.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
		
		return radio;
	}

	/**
	 * Replaces the box contents with the periods from Period.generateCompliantPeriods for 1 up to
	 * maxUnitCount units. When forPriceAggregation is set and a period is valid in EET, that entry
	 * is rebuilt with the default session period's time zone.
	 */
	private void fillWithPeriods(JComboBox<Period> cmb, Unit unit, int maxUnitCount, boolean forPriceAggregation) {
		List<Period> periods = Period.generateCompliantPeriods(unit, 1, maxUnitCount);
		cmb.removeAllItems();
		for (Period p : periods) {
			Period periodWithShift = p;
			if (forPriceAggregation && Period.isTimeZoneValid(p.getUnit(), p.getNumOfUnits(), JFTimeZone.EET)) {
				periodWithShift = Period.createCustomPeriod(p.getUnit(), p.getNumOfUnits(), TimeDataUtils.getDefaultSessionPeriod().getJFTimeZone());
			}
			cmb.addItem(periodWithShift);
		}
	}

	/**
	 * Lists the counts of periodUnit that divide a day evenly without landing on a whole multiple
	 * of the next declared Unit. Units of a day or longer are skipped. For Hour the loop runs x
	 * from 1 to 24 and keeps the divisors 1, 2, 3, 4, 6, 8, 12 and 24; if the next Unit is Day, 24
	 * is then dropped as a whole multiple of it. Unlike fillWithPeriods, it appends without
	 * clearing the box.
	 */
	private void calculateSmallGuiPeriods(Unit periodUnit, JComboBox<Period> cmb, boolean forPriceAggregation) {
		if (Unit.Day.getInterval() <= periodUnit.getInterval()) {
			return;
		}
		// Maps ordinals back to units so that the next declared unit can be looked up by adding
		// one to the ordinal.
		Map<Integer, Unit> ordinalsMap = new HashMap<Integer, Unit>();
		for (Unit unit : Unit.values()) {
			ordinalsMap.put(unit.ordinal(), unit);
		}
		Unit largerUnit = ordinalsMap.get(periodUnit.ordinal() + 1); //a period whose cycle we will not exceed, if we fit our number of units in a day
		List<Period> periods = new ArrayList<Period>();
		// Upper bound for x: the number of periodUnit intervals that fit in one day.
		int maxCount = (int) (Unit.Day.getInterval() / periodUnit.getInterval());
		for (int x = 1; x <= maxCount; x++) {
			if (Unit.Day.getInterval() % (x * periodUnit.getInterval()) == 0 && (x * periodUnit.getInterval()) % largerUnit.getInterval() != 0) {
				periods.add(Period.createCustomPeriod(periodUnit, x));
			}
		}
		for (Period p : periods) {
			Period periodWithShift = p;
			if (forPriceAggregation && Period.isTimeZoneValid(p.getUnit(), p.getNumOfUnits(), JFTimeZone.EET)) {
				periodWithShift = Period.createCustomPeriod(p.getUnit(), p.getNumOfUnits(), TimeDataUtils.getDefaultSessionPeriod().getJFTimeZone());
			}
			cmb.addItem(periodWithShift);
		}
	}
	
	/**
	 * Fills the box with catalogue price ranges and then one PriceRangeCmbValue whose range is
	 * null, which stands for the Custom entry. updateX produces 37 values: 1 to 9, 10 to 90, 100
	 * to 900 and 1000 to 10000.
	 */
	private void fillWithPriceRanges(JComboBox<PriceRangeCmbValue> cmb) {
		cmb.removeAllItems();
		// fill with catalog values
		List<PriceRange> priceRanges = new ArrayList<PriceRange>();
		for (int x = 1; x <= 10000; x = updateX(x)) {
			priceRanges.add(PriceRange.valueOf(x));
		}
		
		for (PriceRange pr : priceRanges) {
			cmb.addItem(new PriceRangeCmbValue(pr));
		}
		
		// add "Custom value" option
		cmb.addItem(new PriceRangeCmbValue(null));
	}
	
	/**
	 * Step size grows by a factor of ten at each decade boundary. For example, 9 becomes 10, 90
	 * becomes 100, 900 becomes 1000 and 10000 becomes 11000, which ends the loop in
	 * fillWithPriceRanges.
	 */
	private static int updateX(int x) {
		if (x < 10) {
			x += 1;
			return x;
		}
		if (x < 100) {
			x += 10;
			return x;
		}
		if (x < 1000) {
			x += 100;
			return x;
		}
		x += 1000;
		return x;
	}
	
	/**
	 * Lists every lookback value that LineBreakLookback reports as possible, in the order it
	 * returns them.
	 */
	private void fillWithLookbackLines(JComboBox<LineBreakLookback> box) {
		box.removeAllItems();
		LineBreakLookback[] lookbackLines = LineBreakLookback.createAllPossibleNLineBreakLookbackValues();
		for (LineBreakLookback line : lookbackLines) {
			box.addItem(line);
		}
	}
	
	/**
	 * Lists the reversal amounts supplied by ReversalAmount.createJForexPriceRanges, in the order
	 * it returns them.
	 */
	private void fillWithReversalAmounts(JComboBox<ReversalAmount> cmb) {
		cmb.removeAllItems();
		List<ReversalAmount> reversalAmounts = ReversalAmount.createJForexPriceRanges();
		for (ReversalAmount ra : reversalAmounts) {
			cmb.addItem(ra);
		}
	}
	
	/**
	 * Lists every RenkoType constant in declaration order.
	 */
	private void fillWithRenkoTypes(JComboBox<RenkoType> cmb) {
		cmb.removeAllItems();
		for (RenkoType renkoType : RenkoType.values()) {
			cmb.addItem(renkoType);
		}
	}
	
	/**
	 * Selects index when the box has that many items, and clears the selection otherwise. For
	 * example, asking for index 0 on the empty Millisecond time-frame box leaves it with no
	 * selection instead of throwing.
	 */
	private void selectIndexOrNothing(JComboBox comboBox, int index) {
		if (comboBox.getItemCount() > index) {
			comboBox.setSelectedIndex(index);
		} else {
			comboBox.setSelectedIndex(-1);
		}
	}
	
	private JLocalizableRadioButton getRadioTimePeriods() {
		if (this.radioTimePeriods == null) {
			this.radioTimePeriods = createRadioButton("label.time.based.periods");
			this.radioTimePeriods.addItemListener(new ItemListener() {
				// Remembers the unit that was selected when this radio was last deselected, so it
				// can be restored on reselection; it is per listener and survives resets.
				Object lastSelectedItem;

				public void itemStateChanged(ItemEvent e) {
					// Clearing the unit box runs that box's action listener, which swaps in the
					// disabled Millisecond box and disables the add button through doTimeBasedJob.
					if (ItemEvent.DESELECTED == e.getStateChange()) {
						lastSelectedItem = getTimeUnitsComboBox().getSelectedItem();
						getTimeUnitsComboBox().setSelectedIndex(-1);
						getTimeUnitsComboBox().setEnabled(false);
					} else {
						if (lastSelectedItem != null) {
							getTimeUnitsComboBox().setSelectedItem(lastSelectedItem);
						} else {
							// On first selection there is no remembered unit, so the first unit,
							// Millisecond, is picked.
							selectIndexOrNothing(getTimeUnitsComboBox(), 0);
						}
						getTimeUnitsComboBox().setEnabled(radioTimePeriods.isSelected());
					}
				}
			});
		}
		return this.radioTimePeriods;
	}

	private JLocalizableRadioButton getRadioPricePeriods() {
		if (this.radioPricePeriods == null) {
			this.radioPricePeriods = createRadioButton("label.price.based.periods");
			this.radioPricePeriods.addItemListener(new ItemListener() {
				// Same pattern as the time radio: stores the price type on deselection so it can
				// be restored when the radio is selected again.
				Object lastSelectedItem;

				public void itemStateChanged(ItemEvent e) {
					if (ItemEvent.DESELECTED == e.getStateChange()) {
						lastSelectedItem = getPriceTypeComboBox().getSelectedItem();
						// Clearing the price type runs that box's action listener, which hides the
						// value, reversal, Renko and custom-points controls and shows the empty
						// placeholder.
						getPriceTypeComboBox().setSelectedIndex(-1);
						getPriceTypeComboBox().setEnabled(false);
					} else {
						if (lastSelectedItem != null) {
							getPriceTypeComboBox().setSelectedItem(lastSelectedItem);
						} else {
							selectIndexOrNothing(getPriceTypeComboBox(), 0);
						}
						getPriceTypeComboBox().setEnabled(true);
					}
				}
			});
		}
		return this.radioPricePeriods;
	}
	
	private JComboBox<Unit> getTimeUnitsComboBox() {
		// Created disabled, so it only becomes usable once the time radio's SELECTED branch
		// enables it. It also sets cmbTimeFrame to the Millisecond map box, which build relies on
		// when laying out the time-frame cell.
		if (this.timeUnitsComboBox == null) {
			timeUnitsComboBox = new CommonComboBox<Unit>();
			timeUnitsComboBox.setFocusable(true);
			timeUnitsComboBox.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
			
			timeUnitsComboBox.setEnabled(false);
			timeUnitsComboBox.setRenderer(getCellRenderer());
			timeUnitsComboBox.removeAllItems();
			
			for (Unit u : createTimeUnits()) {
				timeUnitsComboBox.addItem(u);
			}
			selectIndexOrNothing(timeUnitsComboBox, 0);
			
			setTimeFrameComboBox(getTimeFrameComboBoxFromMap(Unit.Millisecond));
			
			// Swaps the visible time-frame box to the selected unit's box and re-evaluates the add
			// button.
			timeUnitsComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (timeUnitsComboBox.getSelectedItem() != null) {
						Unit u = (Unit) timeUnitsComboBox.getSelectedItem();

						getTimeFrameComboBox().setVisible(false);
						setTimeFrameComboBox(timeFrameCmbMap.get(u));
						getTimeFrameComboBox().setVisible(true);
						getTimeFrameComboBox().setEnabled(true);
						if (getRadioTimePeriods().isSelected()) {
							// While the time radio is selected, the Millisecond box, which is
							// always empty, stays disabled; every other unit's box is enabled.
							getTimeFrameComboBoxFromMap(u).setEnabled(!Unit.Millisecond.equals(u));
						}
					} else {
						// With no unit selected, the empty Millisecond box is shown, disabled, as
						// a placeholder.
						getTimeFrameComboBox().setVisible(false);
						setTimeFrameComboBox(getTimeFrameComboBoxFromMap(Unit.Millisecond));
						getTimeFrameComboBox().setVisible(true);
						getTimeFrameComboBox().setEnabled(false);
					}
					doTimeBasedJob();
				}
			});
		}
		return this.timeUnitsComboBox;
	}

	private JComboBox<DataType> getPriceTypeComboBox() {
		if (cmbPriceType == null) {
			cmbPriceType = new CommonComboBox<DataType>();
			cmbPriceType.setFocusable(true);
			cmbPriceType.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
			
			cmbPriceType.setEnabled(false);
			cmbPriceType.removeAllItems();
			
			for (DataType dt : createDataTypes()) {
				cmbPriceType.addItem(dt);
			}
			
			// Unlike the unit box, no price type is preselected, so the value controls stay hidden
			// until the price radio is selected and picks a type.
			cmbPriceType.setSelectedIndex(-1);	
			cmbPriceType.setRenderer(getCellRenderer());
			cmbPriceType.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (cmbPriceType.getSelectedItem() != null) {
						DataType type = (DataType) cmbPriceType.getSelectedItem();
						// Swaps in the value box for the chosen type and gives it a first
						// selection if it has none, so that doPriceBasedJob sees a value.
						CommonComboBox correctBox = getPriceBasedValueComboBoxFromMap(type);
						getCurrentPriceValueKeeperComboBox().setVisible(false);
						setCurrentPriceValueKeeperComboBox(correctBox);
						getCurrentPriceValueKeeperComboBox().setVisible(true);
						correctBox.setEnabled(true);
						if (correctBox.getSelectedIndex() == -1) {
							selectIndexOrNothing(correctBox, 0);
						}

						// The reversal amount control is shown and enabled only for
						// POINT_AND_FIGURE.
						if (!DataType.POINT_AND_FIGURE.equals(type)) {
							getPriceReversalAmountComboBox().setVisible(false);
							getLblPriceRevAmount().setVisible(false);
							getPriceReversalAmountComboBox().setEnabled(false);
						} else {
							getPriceReversalAmountComboBox().setVisible(true);
							getLblPriceRevAmount().setVisible(true);
							getPriceReversalAmountComboBox().setEnabled(true);
						}
						
						// The Renko type control is shown and enabled only for RENKO.
						if (!DataType.RENKO.equals(type)) {
							getRenkoTypeComboBox().setVisible(false);
							getLblRenkoType().setVisible(false);
							getRenkoTypeComboBox().setEnabled(false);
						} else {
							getRenkoTypeComboBox().setVisible(true);
							getLblRenkoType().setVisible(true);
							getRenkoTypeComboBox().setEnabled(true);
						}

						DataType[] dataTypes = { DataType.PRICE_RANGE_AGGREGATION, DataType.RENKO, DataType.KAGI, DataType.POINT_AND_FIGURE };
						for (DataType t : dataTypes) {
							// The cast is evaluated only when t equals the selected type, and t
							// covers only the four price-range types, so LINE_BREAK and TICK_BAR
							// boxes are never cast. A panel shows only when its type is selected
							// and its box holds the Custom entry.
							getCustomPointsSpinnerFromMap(t).setVisible(t.equals(type) && correctBox.getSelectedItem() != null && ((PriceRangeCmbValue) correctBox.getSelectedItem()).priceRange == null);
						}
					} else {
						getPriceReversalAmountComboBox().setVisible(false);
						getLblPriceRevAmount().setVisible(false);
						getPriceReversalAmountComboBox().setEnabled(false);

						getRenkoTypeComboBox().setVisible(false);
						getLblRenkoType().setVisible(false);
						getRenkoTypeComboBox().setEnabled(false);

						// The old value box is hidden and disabled before the empty placeholder
						// replaces it, so no box remains enabled while no type is chosen.
						getCurrentPriceValueKeeperComboBox().setVisible(false);
						getCurrentPriceValueKeeperComboBox().setEnabled(false);
						setCurrentPriceValueKeeperComboBox(emptyComboBox);
						getCurrentPriceValueKeeperComboBox().setVisible(true);
						getCurrentPriceValueKeeperComboBox().setEnabled(false);

						DataType[] dataTypes = { DataType.PRICE_RANGE_AGGREGATION, DataType.RENKO, DataType.KAGI, DataType.POINT_AND_FIGURE };
						for (DataType t : dataTypes) {
							getCustomPointsSpinnerFromMap(t).setVisible(false);
						}
					}
					doPriceBasedJob();
				}
			});
		}
		return cmbPriceType;
	}

	private JComboBox<Period> getTimeFrameComboBox() {
		// Creates a standalone box only if it is called before getTimeUnitsComboBox has assigned a
		// map box.
		if (cmbTimeFrame == null) {
			cmbTimeFrame = new CommonComboBox<Period>();
			cmbTimeFrame.setEnabled(false);
			cmbTimeFrame.setFocusable(true);
			cmbTimeFrame.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
		}
		return cmbTimeFrame;
	}

	private CommonComboBox<ReversalAmount> getPriceReversalAmountComboBox() {
		if (cmbPriceReversalAmount == null) {
			cmbPriceReversalAmount = new CommonComboBox<ReversalAmount>();
			// Hidden, disabled and preselected to the first amount; the price type listener shows
			// and enables it only for POINT_AND_FIGURE.
			fillWithReversalAmounts(cmbPriceReversalAmount);
			cmbPriceReversalAmount.setFocusable(true);
			cmbPriceReversalAmount.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
			cmbPriceReversalAmount.setRenderer(getCellRenderer());
			cmbPriceReversalAmount.setEnabled(false);
			selectIndexOrNothing(cmbPriceReversalAmount, 0);
			cmbPriceReversalAmount.setVisible(false);
			cmbPriceReversalAmount.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doPriceBasedJob();
				}
			});
		}
		return cmbPriceReversalAmount;
	}
	
	private CommonComboBox<RenkoType> getRenkoTypeComboBox() {
		if (cmbRenkoType == null) {
			cmbRenkoType = new CommonComboBox<RenkoType>();
			// Hidden, disabled and preselected to the first Renko type; the price type listener
			// shows and enables it only for RENKO.
			fillWithRenkoTypes(cmbRenkoType);
			cmbRenkoType.setFocusable(true);
			cmbRenkoType.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
			cmbRenkoType.setRenderer(getCellRenderer());
			cmbRenkoType.setEnabled(false);
			selectIndexOrNothing(cmbRenkoType, 0);
			cmbRenkoType.setVisible(false);
			cmbRenkoType.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doPriceBasedJob();
				}
			});
		}
		return cmbRenkoType;
	}
	
	private JComboBox getCurrentPriceValueKeeperComboBox() {
		// Initial placeholder held before any price type is chosen; build adds it to the value
		// cell.
		if (cmbCurrentKeeperForPriceValue == null) {
			cmbCurrentKeeperForPriceValue = new CommonComboBox();
			cmbCurrentKeeperForPriceValue.setFocusable(true);
			cmbCurrentKeeperForPriceValue.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
			cmbCurrentKeeperForPriceValue.setEnabled(false);
		}
		return cmbCurrentKeeperForPriceValue;
	}

	public JLocalizableLabel getLblTimeUnits() {
		if (lblTimeUnits == null) {
			lblTimeUnits = new JLocalizableLabel("radio.lot.units");
		}
		return lblTimeUnits;
	}
	
	public JLocalizableLabel getLblTimeFrame() {
		if (lblTimeFrame == null) {
			lblTimeFrame = new JLocalizableLabel("label.time.frame");
		}
		return lblTimeFrame;
	}

	public JLocalizableLabel getLblPriceType() {
		if (lblPriceType == null) {
			lblPriceType = new JLocalizableLabel("label.type");
		}
		return lblPriceType;
	}
	
	public JLocalizableLabel getLblPriceValue() {
		if (lblPriceValue == null) {
			lblPriceValue = new JLocalizableLabel("label.value");
		}
		return lblPriceValue;
	}
	
	public JLocalizableLabel getLblPriceRevAmount() {
		if (lblPriceRevAmount == null) {
			lblPriceRevAmount = new JLocalizableLabel("label.caption.reversal.amount");
			// Hidden at creation to match its combo box, which also starts hidden.
			lblPriceRevAmount.setVisible(false);
		}
		return lblPriceRevAmount;
	}
	
	public JLocalizableLabel getLblRenkoType() {
		if (lblRenkoType == null) {
			lblRenkoType = new JLocalizableLabel("label.caption.renko.type");
			// Hidden at creation to match the Renko type combo box.
			lblRenkoType.setVisible(false);
		}
		return lblRenkoType;
	}
	
	private CommonComboBox<Period> getTimeFrameComboBoxFromMap(Unit selectedUnit) {
		// Builds the boxes for all units on the first call, whatever unit is asked for.
		// Millisecond falls into the default case and stays empty; getSelectedPeriod treats that
		// unit as ticks instead.
		if (timeFrameCmbMap == null) {
			timeFrameCmbMap = new HashMap<Unit, CommonComboBox<Period>>();
			
			for (Unit u : createTimeUnits()) {
				CommonComboBox<Period> box = new CommonComboBox<Period>();
				box.setFocusable(true);
				box.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
				box.setRenderer(getCellRenderer());
				
				switch (u) {
					case Second:
					case Minute:
					case Hour:
						calculateSmallGuiPeriods(u, box, false);
						break;
					case Day:
						fillWithPeriods(box, u, 6, false);
						break;
					case Week:
						fillWithPeriods(box, u, 4, false);
						break;
					case Month:
						// Months 1 to 12 come from Period.generateCompliantPeriods; 24 and 36
						// months are appended after them.
						fillWithPeriods(box, u, 12, false);
						box.addItem(Period.createCustomPeriod(u, 24));
						box.addItem(Period.createCustomPeriod(u, 36));
						break;
					default:
						break;
				}
				
				selectIndexOrNothing(box, 0);
				
				// Each box starts disabled; the unit box listener enables the one it makes
				// visible.
				box.setEnabled(false);

				box.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doTimeBasedJob();
					}
				});
				
				timeFrameCmbMap.put(u, box);
			}
		}
		return timeFrameCmbMap.get(selectedUnit);
	}

	/**
	 * Creates the four custom-points panels on the first call. Each panel hides itself in its
	 * constructor.
	 */
	private PointsPanel getCustomPointsSpinnerFromMap(DataType selectedDataType) {
		if (customPointsMap == null) {
			customPointsMap = new HashMap<DataType, PointsPanel>();
		
			DataType[] dataTypes = { DataType.PRICE_RANGE_AGGREGATION, DataType.RENKO, DataType.KAGI, DataType.POINT_AND_FIGURE };
			for (DataType type : dataTypes) {
				PointsPanel panel = new PointsPanel();
				customPointsMap.put(type, panel);
			}
		}
		
		return customPointsMap.get(selectedDataType);
	}
	
	/**
	 * Builds value boxes for all six price types on the first call. The four price-range types
	 * share the same catalogue list plus the Custom entry and an item listener that toggles their
	 * custom-points panel.
	 */
	private CommonComboBox getPriceBasedValueComboBoxFromMap(DataType selectedDataType) {
		if (priceValueCmbMap == null) {
			priceValueCmbMap = new HashMap<DataType, CommonComboBox>();
			
			for (DataType dt : createDataTypes()) {
				CommonComboBox box = null;

				switch (dt) {
					case PRICE_RANGE_AGGREGATION:
					case RENKO:
					case POINT_AND_FIGURE:
					case KAGI:
						box = new CommonComboBox<PriceRangeCmbValue>();
						fillWithPriceRanges(box);
						box.addItemListener(createPriceRangeCmbItemListener());
						break;
					case LINE_BREAK:
						box = new CommonComboBox<LineBreakLookback>();
						fillWithLookbackLines(box);
						break;
					case TICK_BAR:
						box = new CommonComboBox<TickBarSize>();
						for (TickBarSize size : TickBarSize.JFOREX_TRADE_BAR_SIZES) {
							box.addItem(size);
						}
						break;
					default:
						break;
				}
				
				if (box != null) {
					box.setFocusable(true);
					box.addFocusListener(outerTabbedPanel.getScrollRectFocusListener());
					
					selectIndexOrNothing(box, 0);
					
					box.setRenderer(getCellRenderer());
					box.setEnabled(false);
					
					// Any value change re-evaluates whether the add button can be enabled.
					box.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							doPriceBasedJob();
						}
					});
					
					priceValueCmbMap.put(dt, box);
				}
			}
		}
		
		return priceValueCmbMap.get(selectedDataType);
	}
	
	/**
	 * Combo boxes report both the deselected and the selected item, but this listener reads the
	 * box's current selection each time, so both events lead to the same result.
	 */
	private ItemListener createPriceRangeCmbItemListener() {
		return new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getSource() instanceof JComboBox ){
					Object selectedItem = ((JComboBox)e.getSource()).getSelectedItem();
					
					if(selectedItem != null && selectedItem instanceof PriceRangeCmbValue){
						PriceRangeCmbValue value = (PriceRangeCmbValue) selectedItem;
						DataType selectedType = (DataType) getPriceTypeComboBox().getSelectedItem();

						DataType[] allTypes = { DataType.PRICE_RANGE_AGGREGATION, DataType.RENKO, DataType.KAGI, DataType.POINT_AND_FIGURE  };

						// With no price type chosen, every custom-points panel is hidden,
						// whichever entry was picked.
						if (selectedType == null) {
							for (DataType type : allTypes) {
								getCustomPointsSpinnerFromMap(type).setVisible(false);
							}
							return;
						}
						
						if(value.priceRange==null){//Custom value was selected. Display custom points panel 
							for (DataType type : allTypes) {
								getCustomPointsSpinnerFromMap(type).setVisible(type.equals(selectedType));
							}
						} else{//Hide custom points only for selected type
							PointsPanel pointsPanel = getCustomPointsSpinnerFromMap(selectedType);
							if(pointsPanel!=null){
								pointsPanel.setVisible(false);
							}
						}
					}
				}
				
			}
		};
	}
	
	/**
	 * Converts each item type to display text before delegating to the common renderer. A null
	 * value renders as empty text; any unlisted non-null type raises IllegalArgumentException, so
	 * new item types added to a box need a branch here.
	 */
	private ListCellRenderer<Object> getCellRenderer() {
		if (cellRenderer == null) {
			cellRenderer = new CommonComboboxCellRenderer<Object>() {
				private static final long serialVersionUID = 1L;
				
				@Override
				public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					String text = "";
					
					if (value instanceof Period) {
						Period period = (Period) value;
						text = ChartsLocalizator.getLocalized(period);
					} else if (value instanceof ReversalAmount) {
						text = String.valueOf(((ReversalAmount) value).getAmount());
					} else if (value instanceof TickBarSize) {
						text = ChartsLocalizator.getLocalized((TickBarSize)value);
					} else if (value instanceof PriceRange) {
						text = ChartsLocalizator.getLocalized((PriceRange)value);
					} else if (value instanceof PriceRangeCmbValue) {
						PriceRangeCmbValue val = (PriceRangeCmbValue)value;
						if (val.priceRange != null) {
							text = ChartsLocalizator.getLocalized(val.priceRange);
						} else {
							text = LocalizationManager.getText("label.custom.pricerange.value");
						}
					} else if (value instanceof LineBreakLookback) {
						text = ChartsLocalizator.getLocalized((LineBreakLookback)value);
					} else if (value instanceof RenkoType) {
						text = ChartsLocalizator.getLocalized((RenkoType)value);
					} else if (value instanceof Unit) {
						text = ((Unit) value).getCompactDescription();
						
						// The Millisecond unit's compact description "MilliSec" is replaced by the
						// localized "TICK" text.
						if ("MilliSec".equals(text)) {
							text = LocalizationManager.getText("TICK");
						}
						
					} else if (value instanceof DataType) {
						DataType type = (DataType) value;
						
						switch (type) {
							case PRICE_RANGE_AGGREGATION:
								text = LocalizationManager.getText("PRICE_RANGE_AGGREGATION");
								break;
							case RENKO:
								text = LocalizationManager.getText("RENKO");
								break;
							case POINT_AND_FIGURE:
								text = LocalizationManager.getText("label.caption.point.and.figure");
								break;
							case KAGI:
								text = LocalizationManager.getText("label.caption.kagi");
								break;
							case LINE_BREAK:
								text = LocalizationManager.getText("label.caption.nlinebreak");
								break;
							case TICK_BAR:
								text = LocalizationManager.getText("label.caption.trade.bars");
								break;
							default:
								break;
						}
					} else if (value instanceof String) {
						text = (String) value;
					} else if (value != null) {
						throw new IllegalArgumentException("Unknown value type - " + value);
					}
					
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			};
		}
		return cellRenderer;
	}
	
	/**
	 * This order sets the unit box order; Millisecond comes first, so it is the default picked at
	 * index 0.
	 */
	private List<Unit> createTimeUnits() {
		List<Unit> list = new ArrayList<Unit>();
		list.add(Unit.Millisecond);
		list.add(Unit.Second);
		list.add(Unit.Minute);
		list.add(Unit.Hour);
		list.add(Unit.Day);
		list.add(Unit.Week);
		list.add(Unit.Month);
		return list;
	}
	
	/**
	 * This order sets the price type box order and the set of value boxes built in
	 * getPriceBasedValueComboBoxFromMap.
	 */
	private List<DataType> createDataTypes() {
		List<DataType> list = new ArrayList<DataType>();
		list.add(DataType.PRICE_RANGE_AGGREGATION);
		list.add(DataType.RENKO);
		list.add(DataType.LINE_BREAK);
		list.add(DataType.KAGI);
		list.add(DataType.POINT_AND_FIGURE);
		list.add(DataType.TICK_BAR);
		return list;
	}
	
	private void setTimeFrameComboBox(CommonComboBox<Period> newCmbBox) {
		// A null box is ignored, so a unit with no map entry leaves the current time-frame box in
		// place.
		if (newCmbBox == null) {
			return;
		}
		
		cmbTimeFrame = newCmbBox;
	}
	
	private void setCurrentPriceValueKeeperComboBox(CommonComboBox box) {
		if (box != null) {
			cmbCurrentKeeperForPriceValue = box;
		}
	}
	
	@SuppressWarnings("unchecked")
	public JForexPeriod getSelectedPeriod() {
		JForexPeriod jForexPeriod = null;
		
		if (getRadioTimePeriods().isSelected() && getTimeUnitsComboBox().getSelectedItem() != null) {
			Unit u = (Unit) getTimeUnitsComboBox().getSelectedItem();
			
			if (Unit.Millisecond.equals(u)) {
				jForexPeriod = new JForexPeriod(DataType.TICKS, Period.TICK);
			}
			
			// Reads from the map by unit rather than through cmbTimeFrame; after a unit change
			// both refer to the same box.
			Object timeObject = getTimeFrameComboBoxFromMap(u).getSelectedItem();

			if (timeObject != null) {
				Period period = (Period) timeObject;
				jForexPeriod = new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, period);
			}
		} else if (getRadioPricePeriods().isSelected() && getPriceTypeComboBox().getSelectedItem() != null) {
			DataType type = (DataType) getPriceTypeComboBox().getSelectedItem();
			
			if (DataType.POINT_AND_FIGURE.equals(type)) {
				PriceRangeCmbValue cmbValue = (PriceRangeCmbValue) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				PriceRange range = cmbValue.priceRange == null ? PriceRange.valueOf(getCustomPointsSpinnerFromMap(type).spinner.getValue().intValue()) : cmbValue.priceRange;
				ReversalAmount revAmount = (ReversalAmount) getPriceReversalAmountComboBox().getSelectedItem();
				Period timeSession = (Period) ChartSettings.get(ChartSettings.Option.PNF_TIME_SESSION);
	    		CalculationMethod calculationMethod = (CalculationMethod) ChartSettings.get(ChartSettings.Option.PNF_CALCULATION_METHOD);
	    		Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.PNF_BASE_PERIOD);
	    		jForexPeriod = new JForexPeriod(type, basePeriod, range, revAmount, timeSession, calculationMethod);
			} else if (DataType.TICK_BAR.equals(type)) {
				TickBarSize size = (TickBarSize) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.TICK_BARS_BASE_PERIOD);
				jForexPeriod = new JForexPeriod(type, basePeriod, size);
			} else if (DataType.RENKO.equals(type)) {
				PriceRangeCmbValue cmbValue = (PriceRangeCmbValue) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				PriceRange boxSize = cmbValue.priceRange == null ? PriceRange.valueOf(getCustomPointsSpinnerFromMap(type).spinner.getValue().intValue()) : cmbValue.priceRange;
				RenkoType renkoType = (RenkoType) getRenkoTypeComboBox().getSelectedItem();
				Period timeSession = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION);
				CreationPoint renkoPricePoint = (CreationPoint) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT);
				Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD);
				jForexPeriod = new JForexPeriod(type, basePeriod, boxSize, renkoType, timeSession, renkoPricePoint);
			} else if (DataType.LINE_BREAK.equals(type)) {
				LineBreakLookback linesLookback = (LineBreakLookback) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				Period timeSession = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION);
				CreationPoint creationPoint = (CreationPoint) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT);
				Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD);
				jForexPeriod = new JForexPeriod(type, basePeriod, linesLookback, timeSession, creationPoint);
			} else if (DataType.KAGI.equals(type)) {
				PriceRangeCmbValue cmbValue = (PriceRangeCmbValue) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				PriceRange priceRange = cmbValue.priceRange == null ? PriceRange.valueOf(getCustomPointsSpinnerFromMap(type).spinner.getValue().intValue()) : cmbValue.priceRange;
				Period timeSession = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_TIME_SESSION);
				CreationPoint creationPoint = (CreationPoint) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_CREATION_POINT);
				Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.RENKO_NLINE_BREAK_KAGI_BASE_PERIOD);
				jForexPeriod = new JForexPeriod(type, basePeriod, priceRange, timeSession, creationPoint);
			} else if (DataType.PRICE_RANGE_AGGREGATION.equals(type)) {
				PriceRangeCmbValue cmbValue = (PriceRangeCmbValue) getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
				PriceRange range = cmbValue.priceRange == null ? PriceRange.valueOf(getCustomPointsSpinnerFromMap(type).spinner.getValue().intValue()) : cmbValue.priceRange;
				DataInterpolationDescriptor interpolationDescriptor = (DataInterpolationDescriptor) ChartSettings.get(ChartSettings.Option.DATA_INTERPOLATION_DESCRIPTOR);
				Period basePeriod = (Period) ChartSettings.get(ChartSettings.Option.RANGE_BARS_BASE_PERIOD);
				jForexPeriod = new JForexPeriod(type, basePeriod, range, interpolationDescriptor);
			}
		}
		
		return jForexPeriod;
	}

	/**
	 * Enables add for Millisecond, or for any unit whose time frame has a selection, and in both
	 * cases only while the time radio is selected.
	 */
	private void doTimeBasedJob() {
		Object unitObject = getTimeUnitsComboBox().getSelectedItem();
		
		Unit selectedUnit = unitObject == null ? null : (Unit) unitObject;

		if (Unit.Millisecond.equals(selectedUnit) || (selectedUnit != null && getTimeFrameComboBox().getSelectedItem() != null)) {
			getAddButton().setEnabled(getRadioTimePeriods().isSelected());
		} else {
			getAddButton().setEnabled(false);
		}
	}

	/**
	 * Does not check the price radio itself: deselecting that radio clears the price type, which
	 * leaves canEnable false. P&F also needs a reversal amount and Renko a Renko type.
	 */
	private void doPriceBasedJob() {
		boolean canEnable = false;

		if (getPriceTypeComboBox().getSelectedItem() != null) {
			DataType type = (DataType) getPriceTypeComboBox().getSelectedItem();
			
			Object selectedValue = getPriceBasedValueComboBoxFromMap(type).getSelectedItem();
			
			if (selectedValue != null) {
				if (DataType.POINT_AND_FIGURE.equals(type)) {
					if (getPriceReversalAmountComboBox().getSelectedItem() != null) {
						canEnable = true;
					}
				} else if (DataType.RENKO.equals(type)) {
					if (getRenkoTypeComboBox().getSelectedItem() != null) {
						canEnable = true;
					}
				} else {
					canEnable = true;
				}
			}
		}

		getAddButton().setEnabled(canEnable);
	}

	// restoring the listModel
	public void resetToDefaults() {
		// Starts from the defaults with saved settings applied, then appends in-use periods that
		// are not already present.
		List<JForexPeriod> periods = new ArrayList<JForexPeriod>();
		
		periods.addAll(ChartSettings.applySavedSettingsToPeriods(getDefaultPeriods()));
		
		List<JForexPeriod> inUsePeriods = ChartSettings.applySavedSettingsToPeriods(CustomPeriodsRenderer.getInUsePeriods());
		
		for (JForexPeriod period : inUsePeriods) {
			
			if (!periods.contains(period)) {
				boolean alreadyPresent = false;
				
				// For time-based periods, an entry that differs only by time zone from a listed
				// one counts as a duplicate.
				if (DataType.TIME_PERIOD_AGGREGATION.equals(period.getDataType())) {
					for (JForexPeriod pp : periods) {
						if (pp.equalsWithoutTimeZone(period)) {
							alreadyPresent = true;
							break;
						}
					}
				}
				
				if (!alreadyPresent) {
					periods.add(period);
				}
			}
		}
		
		Collections.sort(periods);
		
		List<JForexPeriod> currentPeriods = getCustomPeriodTablePanel().getPeriods();
		// The list is replaced only when the merged, sorted result differs from what is shown.
		if (!ObjectUtils.equals(periods, currentPeriods)) {
			getCustomPeriodTablePanel().setPeriods(periods);
		}
		
		resetRadioButtonPeriods();
	}

	protected List<JForexPeriod> getDefaultPeriods() {
		return defaultPeriods;
	}

	/**
	 * Loads the stored periods into the list, then passes the model and its elements as an array
	 * to the parent frame's addDefaultValue.
	 */
	public void reset() {
		List<JForexPeriod> periods = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreChartPeriods();
		getCustomPeriodTablePanel().setPeriods(periods);
		CustomPeriodListPanel.PeriodListModel<JForexPeriod> model = getCustomPeriodTablePanel().getPeriodsListModel();
		parent.addDefaultValue(model, GuiUtils.getArrayFromJListModel(model));
		
		resetRadioButtonPeriods();
	}

	private void resetRadioButtonPeriods() {
		// Clearing first means the time radio fires a SELECTED event even if it was already
		// selected, so its listener re-enables and refills the unit box.
		radioGroup.clearSelection();
		radioTimePeriods.setSelected(true);
	}
	
	protected String getTitle() {
		return title;
	}

	protected JButton getAddButton() {
		if (this.addButton == null) {
			// The label is replaced by an arrow that points toward the list for the current
			// orientation, ">>" left to right and "<<" right to left.
			this.addButton = new CommonButton("button.cancel", CommonButton.ButtonType.GREEN) {
				@Override
				public void setComponentOrientation(ComponentOrientation o) {
					super.setComponentOrientation(o);
					setTranslatedText(o.isLeftToRight() ? ">>" : "<<");
				}
			};

			addButton.setAdjustWidth(true);
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addPeriod(getSelectedPeriod());
				}
			});
			// Disabled until doTimeBasedJob or doPriceBasedJob finds a complete selection.
			this.addButton.setEnabled(false);
		}
		return this.addButton;
	}

	/**
	 * Add given period to a list of periods
	 * @param period
	 * @return added period or null if it's already in the list
	 */
	protected JForexPeriod addPeriod(JForexPeriod period){
		// A null period, which getSelectedPeriod returns for incomplete input, or a period already
		// in the list is ignored.
		if(period != null && !getCustomPeriodTablePanel().periodAlreadyAdded(period)){
			getCustomPeriodTablePanel().addPeriod(period);
			return period;
		}
		return null;
	}

	protected JButton getDeleteButton() {
		if (this.deleteButton == null) {
			// Like the add button, the label becomes an arrow, pointing away from the list for the
			// current orientation.
			this.deleteButton = new CommonButton("button.submit", CommonButton.ButtonType.RED) {
				@Override
				public void setComponentOrientation(ComponentOrientation o) {
					super.setComponentOrientation(o);
					setTranslatedText(o.isLeftToRight() ? "<<" : ">>");
				}
			};
			
			deleteButton.setAdjustWidth(true);
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deletePeriods(getCustomPeriodTablePanel().getSelectedPeriods());
				}
			});
			// Disabled until the list selection listener sees a selected entry.
			this.deleteButton.setEnabled(false);
		}
		return this.deleteButton;
	}

	protected void deletePeriods(List<JForexPeriod> list){
		getCustomPeriodTablePanel().removePeriods(list);
	}

	public List<JForexPeriod> getPresentedPeriods() {
		return getCustomPeriodTablePanel().getPresentedPeriods();
	}
	
	/**
	 * Wraps a catalogue price range; a null priceRange marks the Custom entry, which switches to
	 * the custom-points spinner.
	 */
	private class PriceRangeCmbValue {
		private PriceRange priceRange;
		
		PriceRangeCmbValue(PriceRange priceRange) {
			this.priceRange = priceRange;
		}
	}
	
	@SuppressWarnings("unchecked")
	private class PointsPanel extends CommonPanel {
		private static final long serialVersionUID = -1266718904498825936L;
		/**
		 * getSelectedPeriod reads this spinner's value as an int when the Custom entry is chosen.
		 */
		private CommonJSpinner spinner = new CommonJSpinner(1.0, 1.0, PriceRange.MAXIMAL_PIP_COUNT, 1.0, 0);
		private JLocalizableLabel lblPoints = new JLocalizableLabel("label.custom.pricerange.points");
		
		private PointsPanel() {
			super(new GridBagLayout());
			
			GridBagConstraints cons = new GridBagConstraints();
			cons.anchor = GridBagConstraints.CENTER;
			cons.fill = GridBagConstraints.HORIZONTAL;
			
			GridBagLayoutHelper.add(0, 0, 1.0d, 1.0d, 1, 1, 0, 0, 0, 0, cons, this,  spinner);
			GridBagLayoutHelper.add(1, 0, 0.0d, 1.0d, 1, 1, 10, 0, 0, 0, cons, this,  lblPoints);

			setVisible(false);
		}
		
		
		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			spinner.setVisible(visible);
			lblPoints.setVisible(visible);
		}
	}

}
