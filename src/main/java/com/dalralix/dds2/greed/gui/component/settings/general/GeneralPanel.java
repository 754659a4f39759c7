/*
 * Builds and runs the general page of a settings frame. It holds the time zone and number format
 * combos, several trading toggles, cell highlighting by distance, and per-order-type defaults for
 * slippage, stop loss and take profit. build lays the controls out once and wires them to the
 * frame's shared listeners. resetFields loads stored values into them and registers each with the
 * frame through addDefaultValue. applySettings writes them back to settings storage and chart
 * settings, while resetToDefaults refills them without saving. Context flags decide which rows
 * exist or show: global mode omits stop loss and take profit, contest mode hides chart trading and
 * locks several controls, and only test or pre-demo shows fill-or-kill.
 */
package com.dalralix.dds2.greed.gui.component.settings.general;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.settings.AbstractSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormat;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ScrollPaneConstants;

/**
 * GUI for general platform settings.<br>
 * Extends {@link AbstractSettingsPanel} to get the scroll focus listener.<br>
 * <br>
 * Contains combo boxes:<br>
 * - Set platform time zone,<br>
 * - Set number format.<br>
 * Contains checkboxes to enable or disable:<br>
 * - one-click trading feature,<br>
 * - chart trading feature,<br>
 * - order validation notification when placing new orders in orders panel.
 */
public class GeneralPanel extends AbstractSettingsPanel {

    /**
     * Inset for all objects in general panel.
     */
    private static final int LEFT_INSET = 16;

    private static final long serialVersionUID = 3190247466174823584L;

    /**
     * Settings store taken from the shared context when the panel is instantiated. resetFields
     * reads from it, applySettings writes to it, and resetToDefaults asks it only for the
     * highlight defaults.
     */
    private ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

    /**
     * Both combo fields are assigned inside createComboBoxesPanel, so build must have run before
     * resetFields, applySettings or resetToDefaults dereference them.
     */
    private TimeZoneComboBox platformTimeZoneComboBox;
    private NumberFormatComboBox numberFormatComboBox;
    private JCheckBox oneClickTradingCheck;
    private JCheckBox chartTradingCheckBox;
    private JCheckBox ordersValidation;

    /*
     * ######################## Slippage #######################
     */
    private JLabel applySlippageLabel;
    /**
     * Slippage defaults per order type. The MIT box is disabled when it is created and nothing in
     * this class enables it, so its state is only changed by code, which resetToDefaults sets to
     * selected.
     */
    private JCheckBox applySlippageMarketOrders;
    private JCheckBox applySlippageStopOrders;
    private JCheckBox applySlippageMitOrders;

    /*
     * ######################## Stop Loss #######################
     */
    private JLabel applyStopLossLabel;
    /**
     * These stop-loss and take-profit controls are created only when the context is not global and
     * stay null otherwise. The restore, save and default-registration blocks therefore check
     * isGlobal before touching them.
     */
    private JCheckBox applyStopLossMarketOrders;
    private JCheckBox applyStopLossStopLimitMitOrders;
    private JCheckBox applyStopLossBidOfferOrders;

    /*
     * ######################## Take Profit #######################
     */
    private JLabel applyTakeProfitLabel;
    private JCheckBox applyTakeProfitMarketOrders;
    private JCheckBox applyTakeProfitStopLimitMitOrders;
    private JCheckBox applyTakeProfitBidOfferOrders;
    
    /**
     * Created in every mode but placed on the panel only in test or pre-demo contexts;
     * resetFields, applySettings and resetToDefaults still use it unconditionally.
     */
    private JCheckBox fillOrKillOrders;
    private JCheckBox applyTimeValidationToAll;
    /**
     * While this box is ticked the distance spinner and units combo are enabled;
     * checkHighlightState keeps the two in step with it.
     */
    private CommonCheckBox highlightDistanceCells;

    /**
     * Units selector whose index 0 means spreads and 1 means percentage. That index is what
     * storage holds, and checkHighlightState reads it to choose the spinner model.
     */
    private CommonComboBox highlightDistanceComboBox;
    private CommonNumberSpinner highlightDistanceSpinner;

    /**
     * Two models take turns inside one spinner: checkHighlightState installs the one matching the
     * selected unit, so the spinner's bounds and step follow the unit.
     */
    private CommonSpinnerBigDecimalModel highlightSpreadModel;
    private CommonSpinnerBigDecimalModel highlightPercentageModel;

    /**
     * The frame passed here is kept by the base class as parent, which the controls below use to
     * get the shared change listeners and to register defaults.
     */
    public GeneralPanel(SettingsTabbedFrame parent) {
        super(parent);
    }

    @Override
    protected void build() {
        // Vertical column that receives all rows; at the end it is wrapped in a scroll pane so
        // long content scrolls.
        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        final int rigid = 5;
        setLayout(new BorderLayout());
        setBorder(new CommonRoundedBorder("border.preferences.general"));

        // Built first because it also assigns the time zone and number format fields.
        TransparentPanel comboBoxesPanel = createComboBoxesPanel();
        panel.add(createHolder(comboBoxesPanel));
        // Single-argument createHolder calls with a JComponent resolve to the non-varargs
        // overload, so these rows get a plain flow panel with no extra left border.
        oneClickTradingCheck = addOneClickTrading();
        panel.add(Box.createVerticalStrut(15));
        panel.add(createHolder(oneClickTradingCheck));
        // Chart trading is created even in contest mode, where addChartTrading forces the chart
        // option off, but the row is then left off the panel.
        chartTradingCheckBox = addChartTrading();
        if (!GreedContext.isContest()) {
            panel.add(Box.createVerticalStrut(rigid));
            panel.add(createHolder(chartTradingCheckBox));
        }
        ordersValidation = addOrdersValidation();
        panel.add(Box.createVerticalStrut(rigid));
        panel.add(createHolder(ordersValidation));
        // The checkbox is assigned before createHighlightHolder runs because that method's final
        // checkHighlightState call reads it; the holder also creates the spinner, models and units
        // combo.
        highlightDistanceCells = addHighlightDistanceCells();
        panel.add(Box.createVerticalStrut(rigid));
        panel.add(createHighlightHolder(highlightDistanceCells));
        applySlippageLabel = addApplySlippageLabel();
        applySlippageMarketOrders = addApplySlippageMarketOrders();
        applySlippageStopOrders = addApplySlippageStopOrders();
        applySlippageMitOrders = addApplySlippageMitOrders();
        panel.add(Box.createVerticalStrut(rigid));
        // The holder carries one LEFT_INSET and each checkbox after the label gets a second nested
        // one, so the label sits 16 pixels in and its options 32, plus the flow gaps.
        panel.add(createHolder(applySlippageLabel, applySlippageMarketOrders, applySlippageStopOrders, applySlippageMitOrders));
        if (!GreedContext.isGlobal()) {
            applyStopLossLabel = addApplyStopLossLabel();
            applyStopLossMarketOrders = addApplyStopLossMarketOrders();
            applyStopLossStopLimitMitOrders = addApplyStopLossStopLimitMitOrders();
            applyStopLossBidOfferOrders = addApplyStopLossBidOfferOrders();
            panel.add(Box.createVerticalStrut(rigid));
            panel.add(createHolder(applyStopLossLabel, applyStopLossMarketOrders, applyStopLossStopLimitMitOrders));
            applyTakeProfitLabel = addApplyTakeProfitLabel();
            applyTakeProfitMarketOrders = addApplyTakeProfitMarketOrders();
            applyTakeProfitStopLimitMitOrders = addApplyTakeProfitStopLimitMitOrders();
            applyTakeProfitBidOfferOrders = addApplyTakeProfitBidOfferOrders();
            panel.add(Box.createVerticalStrut(rigid));
            panel.add(createHolder(applyTakeProfitLabel, applyTakeProfitMarketOrders, applyTakeProfitStopLimitMitOrders));
        }
        applyTimeValidationToAll = addApplyTimeValidationToAllBidOffers();
        panel.add(Box.createVerticalStrut(rigid));
        // This single control goes through the flow holder, which has no indent, so the LEFT_INSET
        // border is added by hand to line it up with the label groups above.
        JComponent holder = createHolder(applyTimeValidationToAll);
        holder.setBorder(BorderFactory.createEmptyBorder(0, LEFT_INSET, 0, 0));
        panel.add(holder);
        // Created whatever the context, since the reset and save methods read it even when the row
        // is not shown.
        fillOrKillOrders = addFillOrKillOrders();
        if (GreedContext.isTest() || GreedContext.isPreDemo()) {
            panel.add(Box.createVerticalStrut(rigid));
            panel.add(createHolder(fillOrKillOrders));
        }
        JLabel comment = new JLocalizableLabel("preferences.general.tz.comment", Component.LEFT_ALIGNMENT);
        comment.setBorder(BorderFactory.createEmptyBorder(5, LEFT_INSET, 0, 10));
        // Glue before the strut pushes the time zone note to the bottom when the viewport is
        // taller than the rows.
        panel.add(Box.createVerticalGlue());
        panel.add(Box.createVerticalStrut(30));
        panel.add(createHolder(comment));
        panel.setFocusable(true);
        panel.setRequestFocusEnabled(true);
        // the panel takes the focus when clicked
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
        	 // Clicking empty space on the panel moves focus onto it, away from the spinner or
        	 // combo boxes; the setFocusable call above makes this check pass for the panel.
        	 if (e.getComponent().isFocusable()) {
        	     e.getComponent().requestFocus();
                 }
            }
        });
	        
        // Horizontal scrolling is turned off, so rows are limited to the viewport width and only a
        // vertical bar appears, when needed.
        CommonScrollPane scrollPane = new CommonScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        add(scrollPane);
    }

    /**
     * Wraps one component in a leading-aligned flow panel so it keeps its preferred size instead
     * of being stretched by the surrounding vertical BoxLayout.
     */
    private JComponent createHolder(JComponent c) {
        JComponent holder = new TransparentPanel(new FlowLayout(FlowLayout.LEADING));
        holder.add(c);
        return holder;
    }
    
    /**
     * Stacks a heading and its options vertically, indenting the whole group by LEFT_INSET and
     * every component after the first by another LEFT_INSET. At least one component is required,
     * since components[0] is read without a length check; with exactly one, the result is the flow
     * holder plus the group indent.
     */
    private JComponent createHolder(JComponent... components) {
        JComponent holder = new TransparentPanel();
        holder.setBorder(BorderFactory.createEmptyBorder(0, LEFT_INSET, 0, 0));
        holder.setLayout(new BoxLayout(holder, BoxLayout.PAGE_AXIS));
        JComponent child = createHolder(components[0]);
        holder.add(child);
        for (int i = 1; i < components.length; i ++) {
    	    JComponent component = components[i];
    	    child = createHolder(component);
    	    child.setBorder(BorderFactory.createEmptyBorder(0, LEFT_INSET, 0, 0));
            holder.add(child);
        }
        return holder;
    }

    /**
     * Lays out the highlight row as checkbox, value spinner and units combo side by side, and
     * assigns the spinner, both models and the combo to their fields. It ends with
     * checkHighlightState so the spinner and combo start enabled only if the checkbox is ticked.
     */
    private JComponent createHighlightHolder(CommonCheckBox checkBox) {
	JComponent holder = new TransparentPanel();
	holder.setLayout(new BoxLayout(holder, BoxLayout.LINE_AXIS));

	// Create models for spreads and percentage
	highlightSpreadModel = new CommonSpinnerBigDecimalModel(5, 1, 10, 1);
	// The percentage model works in tenths and shows at most one fraction digit, unlike the
	// whole-number spread model.
	highlightPercentageModel = new CommonSpinnerBigDecimalModel(5.0, 0.1, 10.0, 0.1);
	highlightPercentageModel.setMaximumFractionDigits(1);
	
	// Create spinner (in spreads mode initially)
	highlightDistanceSpinner = new CommonNumberSpinner(highlightSpreadModel);
	highlightDistanceSpinner.setAllSizes(new Dimension(70, 22));
	// Both spinner value changes and edits in its text field are reported to the frame's shared
	// listeners.
	highlightDistanceSpinner.addChangeListener(parent.getSpinnerListener());
	highlightDistanceSpinner.getEditor().getDocument().addDocumentListener(parent.getTextFieldListener());
	
	// Create combobox with 'spreads' and 'percentage' options
	highlightDistanceComboBox = new CommonComboBox<String>(new String[] {"combo.spreads", "combo.percentage"});
	// The combo holds localization keys; the renderer swaps each key for its translated text when
	// painting, while getSelectedItem still returns the key.
	highlightDistanceComboBox.setRenderer(new CommonComboboxCellRenderer() {
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		value = LocalizationManager.getText((String)value);
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    }
	});
	highlightDistanceComboBox.setAllSizes(new Dimension(70, 22));
	highlightDistanceComboBox.setFocusable(true);
	// Every selection change re-runs checkHighlightState, which swaps the spinner model and resets
	// its value when the unit actually changed.
	highlightDistanceComboBox.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		checkHighlightState();
	    }
	});
	highlightDistanceComboBox.addActionListener(parent.getComboBoxListener());
	
	// Add components to holder
	holder.add(Box.createHorizontalStrut(5));
	holder.add(checkBox);
	holder.add(Box.createHorizontalStrut(5));
	holder.add(highlightDistanceSpinner);
	holder.add(Box.createHorizontalStrut(5));
	holder.add(highlightDistanceComboBox);
	holder.add(Box.createHorizontalGlue());
	
	checkHighlightState();
	
	return holder;
    }

    /**
     * Enables the spinner and units combo only while highlighting is ticked, then makes sure the
     * spinner model matches the selected unit. It is called from the checkbox and combo listeners
     * as well as from build, resetFields and resetToDefaults.
     */
    private void checkHighlightState() {
	boolean checked = highlightDistanceCells.isSelected();
		
	highlightDistanceSpinner.setEnabled(checked);
	highlightDistanceComboBox.setEnabled(checked);
	
	// An index other than 0 or 1, such as -1 when nothing is selected, matches no case and leaves
	// the model as it is.
	switch(highlightDistanceComboBox.getSelectedIndex()) {
	case 0: /*SPREADS*/ 
	    // Returning when the matching model is already installed keeps the current value; only a
	    // real unit change resets it.
	    if(highlightDistanceSpinner.getModel() == highlightSpreadModel) {
		return;
	    }
	    // Going back to spreads always shows 5, so a spinner at 2.5 percent reads 5 after the
	    // switch.
	    highlightDistanceSpinner.setModel(highlightSpreadModel);
	    highlightDistanceSpinner.setValue(BigDecimal.valueOf(5));
	    break;
	case 1: /*PERCENTAGE*/ {
	    if(highlightDistanceSpinner.getModel() == highlightPercentageModel) {
		return;
	    }
	    // Going to percentage always shows 0.1, so a spinner at 7 spreads reads 0.1 after the
	    // switch.
	    highlightDistanceSpinner.setModel(highlightPercentageModel);
	    highlightDistanceSpinner.setValue(BigDecimal.valueOf(0.1));
	    break;
	}
	}
    }

    @Override
    public void resetFields() {
        platformTimeZoneComboBox.setSelectedItem(storage.restorePlatformJFTimeZone());
        numberFormatComboBox.setSelectedItem(storage.restorePlatformNumberFormat());
        oneClickTradingCheck.setSelected(storage.restoreOneClickState());
        // In contest mode chart trading shows as off whatever the chart option holds.
        boolean chartTrading = !GreedContext.isContest() && ChartSettings.getBoolean(ChartSettings.Option.TRADING);
        chartTradingCheckBox.setSelected(chartTrading);
        ordersValidation.setSelected(storage.restoreOrderValidationOn());
        
        highlightDistanceCells.setSelected(storage.isHighlightDistanceCells());
        // The stored units index is turned back into its key through the combo model, using the
        // same 0 = spreads, 1 = percentage order applySettings saves.
        highlightDistanceComboBox.setSelectedItemSilently(highlightDistanceComboBox.getModel().getElementAt(storage.getHighlightDistanceUnits()));
        // checkHighlightState must run before the stored value is set: installing a different
        // model resets the value to 5 or 0.1 and would overwrite it. For example, stored units 1
        // with value 2.5 first installs the percentage model at 0.1, then setValue makes it 2.5.
        checkHighlightState();
        highlightDistanceSpinner.setValue(storage.getHighlightDistanceValue());

        applySlippageMarketOrders.setSelected(storage.restoreApplySlippageMarketOrders());
        applySlippageStopOrders.setSelected(storage.restoreApplySlippageStopOrders());
        applySlippageMitOrders.setSelected(storage.restoreApplySlippageMitOrders());

        if (!GreedContext.isGlobal()) {
            applyStopLossMarketOrders.setSelected(storage.restoreApplyStopLossMarketOrders());
            applyStopLossStopLimitMitOrders.setSelected(storage.restoreApplyStopLossStopLimitMitOrders());
            applyStopLossBidOfferOrders.setSelected(storage.restoreApplyStopLossBidOfferOrders());

            applyTakeProfitMarketOrders.setSelected(storage.restoreApplyTakeProfitMarketOrders());
            applyTakeProfitStopLimitMitOrders.setSelected(storage.restoreApplyTakeProfitStopLimitMitOrders());
            applyTakeProfitBidOfferOrders.setSelected(storage.restoreApplyTakeProfitBidOfferOrders());
        }

        applyTimeValidationToAll.setSelected(storage.restoreApplyTimeValidationToAllMarketOrders());
        // Fill-or-kill is restored even in contexts where its row is hidden.
        fillOrKillOrders.setSelected(storage.restoreFillOrKillOrders());

        // Contest mode greys out the stop-loss and take-profit rows and one-click trading, and
        // forces order validation on and locked.
        if (GreedContext.isContest()) {
            applyStopLossLabel.setEnabled(false);
            applyStopLossMarketOrders.setEnabled(false);
            applyStopLossStopLimitMitOrders.setEnabled(false);
            applyStopLossBidOfferOrders.setEnabled(false);
            applyTakeProfitLabel.setEnabled(false);
            applyTakeProfitMarketOrders.setEnabled(false);
            applyTakeProfitStopLimitMitOrders.setEnabled(false);
            applyTakeProfitBidOfferOrders.setEnabled(false);
            oneClickTradingCheck.setEnabled(false);
            ordersValidation.setSelected(true);
            ordersValidation.setEnabled(false);
        }

        // From here on each control's current value is passed to the frame as its default, so
        // these calls must follow all the restoring and contest overrides above.
        parent.addDefaultValue(platformTimeZoneComboBox, platformTimeZoneComboBox.getSelectedItem());
        parent.addDefaultValue(numberFormatComboBox, numberFormatComboBox.getSelectedItem());

        parent.addDefaultValue(oneClickTradingCheck, oneClickTradingCheck.isSelected());
        parent.addDefaultValue(chartTradingCheckBox, chartTradingCheckBox.isSelected());
        parent.addDefaultValue(ordersValidation, ordersValidation.isSelected());
        
        parent.addDefaultValue(highlightDistanceCells, highlightDistanceCells.isSelected());
        parent.addDefaultValue(highlightDistanceComboBox, highlightDistanceComboBox.getSelectedItem());
        // The spinner value recorded here is the one set after checkHighlightState, so it is
        // already in the stored unit.
        parent.addDefaultValue(highlightDistanceSpinner, highlightDistanceSpinner.getValue());        

        parent.addDefaultValue(applySlippageMarketOrders, applySlippageMarketOrders.isSelected());
        parent.addDefaultValue(applySlippageStopOrders, applySlippageStopOrders.isSelected());
        parent.addDefaultValue(applySlippageMitOrders, applySlippageMitOrders.isSelected());

        if (!GreedContext.isGlobal()) {
            parent.addDefaultValue(applyStopLossMarketOrders, applyStopLossMarketOrders.isSelected());
            parent.addDefaultValue(applyStopLossStopLimitMitOrders, applyStopLossStopLimitMitOrders.isSelected());
            parent.addDefaultValue(applyStopLossBidOfferOrders, applyStopLossBidOfferOrders.isSelected());

            parent.addDefaultValue(applyTakeProfitMarketOrders, applyTakeProfitMarketOrders.isSelected());
            parent.addDefaultValue(applyTakeProfitStopLimitMitOrders, applyTakeProfitStopLimitMitOrders.isSelected());
            parent.addDefaultValue(applyTakeProfitBidOfferOrders, applyTakeProfitBidOfferOrders.isSelected());
        }
        parent.addDefaultValue(applyTimeValidationToAll, applyTimeValidationToAll.isSelected());
        parent.addDefaultValue(fillOrKillOrders, fillOrKillOrders.isSelected());

        // Order validation is forced on again and its default registered once more, so the last
        // value recorded for it is true.
        if (GreedContext.isContest()) {
            // Show notification when placing new orders in orders panel, it is forced on if it is contest mode
            ordersValidation.setSelected(true);
            parent.addDefaultValue(ordersValidation, ordersValidation.isSelected());
        }
    }

    @Override
    public boolean verifySettings() {
        return true;
    }

    @Override
    public void applySettings() {
        // The client window is fetched so the status bar's one-click checkbox can be updated along
        // with storage.
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);

        storage.savePlatformJFTimeZone(JFTimeZone.class.cast(platformTimeZoneComboBox.getSelectedItem()));
        storage.savePlatformNumberFormat(JLocalizableNumberFormat.class.cast(numberFormatComboBox.getSelectedItem()));

        // Mirrors the one-click choice into the status bar checkbox before it is written to
        // storage.
        clientForm.getStatusBar().getAccountStatement().getOneClickCheckbox().setSelected(oneClickTradingCheck.isSelected());

        storage.saveOneClickState(oneClickTradingCheck.isSelected());
        // Chart trading is applied to ChartSettings in memory and also saved as the text true or
        // false; contest mode always gives false, whatever the hidden box holds.
        boolean chartTrading = !GreedContext.isContest() && chartTradingCheckBox.isSelected();
        ChartSettings.set(ChartSettings.Option.TRADING, chartTrading);
        storage.save(ChartSettings.Option.TRADING, String.valueOf(chartTrading));
        storage.saveOrderValidationOn(ordersValidation.isSelected());
        
        storage.saveHighlightDistanceCells(highlightDistanceCells.isSelected());
        // The spinner's last valid value is saved as a double beside the units index, and the two
        // are read together: value 2.5 with index 1 means 2.5 percent, with index 0 it means 2.5
        // spreads.
        storage.saveHighlightDistanceValue(highlightDistanceSpinner.getLastValidValue().doubleValue());
        storage.saveHighlightDistanceUnits(highlightDistanceComboBox.getSelectedIndex());

        storage.saveApplySlippageMarketOrders(applySlippageMarketOrders.isSelected());
        storage.saveApplySlippageStopOrders(applySlippageStopOrders.isSelected());
        // In contest mode the stored stop-loss and take-profit values are left untouched, since
        // their controls are locked there.
        if (!GreedContext.isGlobal() && !GreedContext.isContest()) {
            storage.saveApplyStopLossMarketOrders(applyStopLossMarketOrders.isSelected());
            storage.saveApplyStopLossStopLimitMitOrders(applyStopLossStopLimitMitOrders.isSelected());
            storage.saveApplyStopLossBidOfferOrders(applyStopLossBidOfferOrders.isSelected());

            storage.saveApplyTakeProfitMarketOrders(applyTakeProfitMarketOrders.isSelected());
            storage.saveApplyTakeProfitStopLimitMitOrders(applyTakeProfitStopLimitMitOrders.isSelected());
            storage.saveApplyTakeProfitBidOfferOrders(applyTakeProfitBidOfferOrders.isSelected());
        }
        storage.saveApplyTimeValidationToAllMarketOrders(applyTimeValidationToAll.isSelected());
        storage.saveFillOrKillOrders(fillOrKillOrders.isSelected());

    }

    @Override
    public void resetToDefaults() {
        boolean isContest = GreedContext.isContest();

        platformTimeZoneComboBox.setSelectedItem(PlatformTimeZoneUtils.getDefault());
        numberFormatComboBox.setSelectedItem(JLocalizableNumberFormatManager.getDefault(GreedContext.isJapanWL()));
        oneClickTradingCheck.setSelected(false);
        // Chart trading defaults to on except in contest mode.
        boolean chartTrading = !GreedContext.isContest();
        chartTradingCheckBox.setSelected(chartTrading);
        ordersValidation.setSelected(true);

        highlightDistanceCells.setSelected(storage.getDefaultHighlightDistanceCells());
        highlightDistanceComboBox.setSelectedIndex(storage.getDefaultHighlightDistanceUnits());
        // As in resetFields, the model is settled before the default value is set, so a model swap
        // cannot overwrite that value.
        checkHighlightState();
        highlightDistanceSpinner.setValue(storage.getDefaultHighlightDistanceValue());
        
        applySlippageMarketOrders.setSelected(false);
        applySlippageStopOrders.setSelected(false);
        // The disabled MIT slippage box defaults to selected while market and stop slippage
        // default to clear.
        applySlippageMitOrders.setSelected(true);

        if (!GreedContext.isGlobal()) {
            // Stop-loss and take-profit boxes default to ticked in contest mode and unticked in
            // every other mode.
            applyStopLossMarketOrders.setSelected(isContest);
            applyStopLossStopLimitMitOrders.setSelected(isContest);
            applyStopLossBidOfferOrders.setSelected(isContest);

            applyTakeProfitMarketOrders.setSelected(isContest);
            applyTakeProfitStopLimitMitOrders.setSelected(isContest);
            applyTakeProfitBidOfferOrders.setSelected(isContest);
        }

        applyTimeValidationToAll.setSelected(false);
        fillOrKillOrders.setSelected(false);

        // The same contest locks as in resetFields are applied again, because the setSelected
        // calls above do not touch enabled state.
        if (isContest) {
            oneClickTradingCheck.setEnabled(false);

            applyStopLossLabel.setEnabled(false);
            applyStopLossMarketOrders.setEnabled(false);
            applyStopLossStopLimitMitOrders.setEnabled(false);
            applyStopLossBidOfferOrders.setEnabled(false);
            applyTakeProfitLabel.setEnabled(false);
            applyTakeProfitMarketOrders.setEnabled(false);
            applyTakeProfitStopLimitMitOrders.setEnabled(false);
            applyTakeProfitBidOfferOrders.setEnabled(false);

            ordersValidation.setSelected(true);
            ordersValidation.setEnabled(false);
        }
    }

    /**
     * Create check box that enables or disables one-click trading feature.
     *
     * @return check box.
     */
    private JCheckBox addOneClickTrading() {
        // Labels are passed as localization keys to the localizable checkbox, as in every builder
        // below.
        JCheckBox oneClickTradingCheck = new JLocalizableCheckBox("check.one.click.trading");
        oneClickTradingCheck.setToolTipText("check.one.click.trading.tooltip");
        oneClickTradingCheck.setFocusable(true);
        // scrollRectFocusListener comes from the base class and is attached to most controls on
        // this page.
        oneClickTradingCheck.addFocusListener(scrollRectFocusListener);
        oneClickTradingCheck.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Alt+T toggles one-click trading from the keyboard.
        oneClickTradingCheck.setMnemonic('T');

        // Changes are reported to the frame's shared checkbox listener, like most other boxes
        // here.
        oneClickTradingCheck.addItemListener(parent.getCheckBoxListener());
        return oneClickTradingCheck;
    }

    /**
     * Create check box that enables or disables chart trading feature.
     *
     * @return check box.
     */
    private JCheckBox addChartTrading() {
        JCheckBox chartTradingCheckBox = new JLocalizableCheckBox("check.chart.trading");
        chartTradingCheckBox.setToolTipText("check.chart.trading.tooltip");
        chartTradingCheckBox.setFocusable(true);
        chartTradingCheckBox.addFocusListener(scrollRectFocusListener);
        // In contest mode the chart trading option is switched off as soon as the box is built,
        // and the box gets no change listener, so its edits are never reported to the frame.
        if (GreedContext.isContest()) {
            ChartSettings.set(ChartSettings.Option.TRADING, false);
        }
        else {
            chartTradingCheckBox.addItemListener(parent.getCheckBoxListener());
        }
        return chartTradingCheckBox;
    }

    /**
     * Create check box that enables or disables order validation notification when placing new orders in orders panel.
     *
     * @return check box.
     */
    private JCheckBox addOrdersValidation() {
        JCheckBox ordersValidation = new JLocalizableCheckBox("check.orders.validation");
        ordersValidation.setToolTipText("check.orders.validation.tooltip");
        ordersValidation.setFocusable(true);
        ordersValidation.addFocusListener(scrollRectFocusListener);
        // In contest mode this box is later forced on and disabled by resetFields and
        // resetToDefaults.
        ordersValidation.addItemListener(parent.getCheckBoxListener());
        return ordersValidation;
    }

    /**
     * Create check box that enables or disables orders notification when order was placed/changed/canceled.
     *
     * @return check box.
     */
    @SuppressWarnings("unused")
    private JCheckBox addShowOrdersNotification() {
        JCheckBox ordersNotification = new JLocalizableCheckBox("check.show.orders.notification");
        ordersNotification.setToolTipText("check.show.orders.notification.tooltip");
        ordersNotification.setFocusable(true);
        ordersNotification.addFocusListener(scrollRectFocusListener);
        ordersNotification.addItemListener(parent.getCheckBoxListener());
        return ordersNotification;
    }

    /**
     * Create check box that enables or disables highlighting of UI cells where order distance to market price is smaller than a threshold
     *
     * @return check box.
     */
    private CommonCheckBox addHighlightDistanceCells() {
        CommonCheckBox highlightDistanceCells = new JLocalizableCheckBox("check.highlight.distance.cells");
        highlightDistanceCells.setToolTipText("check.highlight.distance.cells.tooltip");
        highlightDistanceCells.setFocusable(true);
        highlightDistanceCells.addFocusListener(scrollRectFocusListener);
        // Ticking or unticking re-runs checkHighlightState to enable or disable the spinner and
        // units combo; the listener only fires after build has created both.
        highlightDistanceCells.addItemListener(new ItemListener(){
    	    @Override
    	    public void itemStateChanged(ItemEvent itemEvent) {
    		checkHighlightState();
    	    }
        });

        // Added after the local listener so the frame also learns of the change.
        highlightDistanceCells.addItemListener(parent.getCheckBoxListener());
        return highlightDistanceCells;
    }

    /*
     * ######################## Slippage #######################
     */

    private JLocalizableLabel addApplySlippageLabel() {
        // Heading for the slippage group; createHolder indents the checkboxes that follow it.
        return new JLocalizableLabel("label.apply.default.max.slippage.to");
    }

    private JCheckBox addApplySlippageMarketOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.market.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplySlippageStopOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.stop.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplySlippageMitOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.mit.orders");
        // Disabled at creation; only code changes its state, through resetFields and
        // resetToDefaults.
        checkBox.setEnabled(false);
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    /*
     * ######################## Stop Loss #######################
     */

    private JLocalizableLabel addApplyStopLossLabel() {
        // Heading for the stop-loss group, built only outside global mode.
        return new JLocalizableLabel("label.apply.default.sl.to");
    }

    private JCheckBox addApplyStopLossMarketOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.market.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplyStopLossStopLimitMitOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.stop.limit.mit.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplyStopLossBidOfferOrders() {
        // Shares its label key with the take-profit bid/offer box; the two differ only by the
        // field and storage key they map to.
        JCheckBox checkBox = new JLocalizableCheckBox("check.place.bid.offer.orders");
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    /*
     * ######################## Take Profit #######################
     */

    private JLocalizableLabel addApplyTakeProfitLabel() {
        // Heading for the take-profit group, built only outside global mode.
        return new JLocalizableLabel("label.apply.default.tp.to");
    }

    private JCheckBox addApplyTakeProfitMarketOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.market.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplyTakeProfitStopLimitMitOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.stop.limit.mit.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    private JCheckBox addApplyTakeProfitBidOfferOrders() {
        JCheckBox checkBox = new JLocalizableCheckBox("check.place.bid.offer.orders");
        checkBox.setFocusable(true);
        checkBox.addFocusListener(scrollRectFocusListener);
        checkBox.addItemListener(parent.getCheckBoxListener());
        return checkBox;
    }

    /*
     * ######################## Time Validation #######################
     */

    private JCheckBox addApplyTimeValidationToAllBidOffers() {
        // The label and tooltip keys are used exactly as written, since they must match the
        // localization resources.
        JCheckBox applyTimeValidationToAll = new JLocalizableCheckBox("check.deafault.good.for");
        applyTimeValidationToAll.setToolTipText("check.deafault.good.for.tooltip");
        applyTimeValidationToAll.setFocusable(true);
        applyTimeValidationToAll.addFocusListener(scrollRectFocusListener);
        applyTimeValidationToAll.addItemListener(parent.getCheckBoxListener());
        return applyTimeValidationToAll;
    }

    /*
     * ######################## FillOrKill #######################
     */

    private JCheckBox addFillOrKillOrders() {
        // Built in every context, though build adds its row only in test or pre-demo.
        JCheckBox fillOrKillOrders = new JLocalizableCheckBox("check.fill.or.kill");
        fillOrKillOrders.setToolTipText("check.fill.or.kill.tooltip");
        fillOrKillOrders.setFocusable(true);
        fillOrKillOrders.addFocusListener(scrollRectFocusListener);
        fillOrKillOrders.addItemListener(parent.getCheckBoxListener());
        return fillOrKillOrders;
    }

    /*
     * ######################## END #######################
     */


    /**
     * Create panel with combo-boxes which allow to set time zone used by platform and
     * number format - in notification messages, for instrument price, etc.
     */
    private TransparentPanel createComboBoxesPanel() {
        // Labels and their combos are laid out in a grid, one setting per row, followed by a
        // filler row.
        TransparentPanel comboBoxesPanel = new TransparentPanel();
        comboBoxesPanel.setLayout(new GridBagLayout());
        comboBoxesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboBoxesPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        GridBagConstraints gbc = new GridBagConstraints();

        // set platform time zone
        JLocalizableLabel timeZoneLabel = new JLocalizableLabel("preferences.general.tz");
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1,
                LEFT_INSET, 10, 5, 10,
                0, 21, gbc,
                comboBoxesPanel, timeZoneLabel);

        // Assigning the field here is what later lets resetFields, applySettings and
        // resetToDefaults reach the time zone combo.
        platformTimeZoneComboBox = new TimeZoneComboBox();
        platformTimeZoneComboBox.setFocusable(true);
        platformTimeZoneComboBox.addFocusListener(scrollRectFocusListener);
        platformTimeZoneComboBox.addActionListener(parent.getComboBoxListener());
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1,
                0, 10, 5, 10,
                0, 21, gbc,
                comboBoxesPanel, platformTimeZoneComboBox);

        // set number format
        JLocalizableLabel numberFormatLabel = new JLocalizableLabel("preferences.general.number.format");
        GridBagLayoutHelper.add(0, 1, 0.0, 0.0, 1, 1,
                LEFT_INSET, 0, 5, 0,
                0, 21, gbc,
                comboBoxesPanel, numberFormatLabel);

        // Same wiring as the time zone combo: scroll focus listener plus the frame's shared combo
        // listener.
        numberFormatComboBox = new NumberFormatComboBox();
        numberFormatComboBox.setFocusable(true);
        numberFormatComboBox.addFocusListener(scrollRectFocusListener);
        numberFormatComboBox.addActionListener(parent.getComboBoxListener());
        GridBagLayoutHelper.add(1, 1, 1.0, 0.0, 1, 1,
                0, 0, 5, 0,
                0, 21, gbc,
                comboBoxesPanel, numberFormatComboBox);

        // filler that takes the remaining space
        GridBagLayoutHelper.add(0, 2, 1.0, 1.0, 2, 1,
                0, 0, 5, 0,
                3, 10, gbc,
                comboBoxesPanel, Box.createVerticalStrut(1));

        // Returned to build, which places it first in the column.
        return comboBoxesPanel;
    }

}
