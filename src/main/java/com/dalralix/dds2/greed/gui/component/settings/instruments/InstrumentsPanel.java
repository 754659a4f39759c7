/*
 * Builds the instruments tab of the settings frame. It shows one column of order-default controls
 * (amount unit, amount, maximum amount, slippage, entry, stop-loss and take-profit offsets,
 * trailing step, validity time and unit) for each instrument group that InstrumentsSettingsUtils
 * reports as available. Each group lives in an inner InstrumentTypeControls that owns its widgets
 * and loads them from ClientSettingsStorage, validates them, saves them back, or fills them from
 * InstrumentsType defaults. The inherited settings methods fan out to every group that was built
 * and skip the null ones. build must run first so the groups exist, and applySettings validates
 * all groups before saving any, then publishes an UpdateGuiDefaultsAction.
 */
package com.dalralix.dds2.greed.gui.component.settings.instruments;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.UpdateGuiDefaultsAction;
import com.dalralix.dds2.greed.gui.CfdUnits;
import com.dalralix.dds2.greed.gui.CryptoUnits;
import com.dalralix.dds2.greed.gui.ForexUnits;
import com.dalralix.dds2.greed.gui.GoldUnits;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.SilverUnits;
import com.dalralix.dds2.greed.gui.component.dialog.JTimeUnitComboBox;
import com.dalralix.dds2.greed.gui.component.settings.AbstractSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.TrailingStepJSpinner;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class InstrumentsPanel extends AbstractSettingsPanel {
    private static final long serialVersionUID = 2873789237301663268L;
    
    /**
     * Shared storage that every group reads in reset and writes in applySettings; it is fetched
     * from GreedContext once, when the panel is created.
     */
    private final ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
    
    /**
     * Each group field stays null when its instrument type is not available, so every method that
     * touches the groups checks for null first.
     */
    private InstrumentTypeControls<ForexUnits> fxInstrumentTypeControls;
    private InstrumentTypeControls<GoldUnits> xauInstrumentTypeControls;
    private InstrumentTypeControls<SilverUnits> xagInstrumentTypeControls;
    private InstrumentTypeControls<CfdUnits> cfdInstrumentTypeControls;
    private InstrumentTypeControls<CryptoUnits> cryptoInstrumentTypeControls;
    
    public InstrumentsPanel(SettingsTabbedFrame parent) {
        super(parent);
    }

    @Override
    protected void build() {
        setBorder(new CommonRoundedBorder("border.preferences.instruments", 18, 10, 18, 10));
        setLayout(new GridBagLayout());
        // Making the panel itself focusable lets the mouse listener below pull focus to it, so a
        // click on empty space takes focus away from whichever spinner editor or combo had it.
        setFocusable(true);
        setRequestFocusEnabled(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                e.getComponent().requestFocus();
            }
        });
        
        // One constraints object serves both the outer row of group panels and, inside
        // createInstrumentSettingsPanel, the inner grid of each group, so that method has to hand
        // back insets, weightx and gridwidth the way this setup leaves them.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 4, 5);
        gbc.weighty = 2;
        gbc.weightx = 2;
        
        // Only the first available group gets the extra column of row captions; the blocks clear
        // the flag once it has been used.
        boolean displayLabels = true;
        // Outer column index; after the five blocks it equals the number of groups shown, from 0
        // to 5.
        int gridX = 0;
        
        if (InstrumentsSettingsUtils.hasForexInstrumentsAvailable()) {
            fxInstrumentTypeControls = new InstrumentTypeControls<ForexUnits>(InstrumentsType.FX_CCY, "preferences.instruments.fx", 
                    ForexUnits.VALUES);
            JComponent currenciesPanel = createInstrumentSettingsPanel(gbc, fxInstrumentTypeControls, displayLabels);
            displayLabels = false;
            // The anchor is switched to FIRST_LINE_START only for this add, so the group column
            // sticks to the top-left of its cell, and is set back to CENTER for the next call that
            // reuses the constraints.
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, currenciesPanel);
            gbc.anchor = GridBagConstraints.CENTER;
            gridX++;
        }
        
        if (InstrumentsSettingsUtils.hasXauInstrumentAvailable()) {
            xauInstrumentTypeControls = new InstrumentTypeControls<GoldUnits>(InstrumentsType.GOLD, "preferences.instruments.xau",
                    GoldUnits.VALUES);
            JComponent xauPanel = createInstrumentSettingsPanel(gbc, xauInstrumentTypeControls, displayLabels);
            displayLabels = false;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, xauPanel);
            gbc.anchor = GridBagConstraints.CENTER;
            gridX++;
        }
        
        if (InstrumentsSettingsUtils.hasXagInstrumentAvailable()) {
            xagInstrumentTypeControls = new InstrumentTypeControls<SilverUnits>(InstrumentsType.SILVER, "preferences.instruments.xag",
                    SilverUnits.VALUES);
            JComponent xagPanel = createInstrumentSettingsPanel(gbc, xagInstrumentTypeControls, displayLabels);
            displayLabels = false;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, xagPanel);
            gbc.anchor = GridBagConstraints.CENTER;
            gridX++;
        }
        
        if (InstrumentsSettingsUtils.hasCfdInstrumentsAvailable()) {
            cfdInstrumentTypeControls = new InstrumentTypeControls<CfdUnits>(InstrumentsType.CFD, "preferences.instruments.cfd",
                    CfdUnits.VALUES);
            JComponent cfdPanel = createInstrumentSettingsPanel(gbc, cfdInstrumentTypeControls, displayLabels);
            displayLabels = false;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, cfdPanel);
            gbc.anchor = GridBagConstraints.CENTER;
            gridX++;
        }
        
        if (InstrumentsSettingsUtils.hasCryptoInstrumentsAvailable()) {
            cryptoInstrumentTypeControls = new InstrumentTypeControls<CryptoUnits>(InstrumentsType.CRYPTO, "preferences.instruments.crypto", 
                    CryptoUnits.VALUES);
            JComponent cryptoPanel = createInstrumentSettingsPanel(gbc, cryptoInstrumentTypeControls, displayLabels);
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, cryptoPanel);
            gbc.anchor = GridBagConstraints.CENTER;
            gridX++;
        }
        
        // Fills unused width when fewer than three groups are shown. With fx and gold only, gridX
        // is 2 and remainder is 2, so a glue with weightx 6 takes column 2. With three groups
        // remainder is 1 and no glue is added, and with four or five it is 0 or negative.
        int remainder = 4 - gridX;
        if (remainder > 1) {
            gbc.weightx = 3 * remainder;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            GridBagLayoutHelper.add(gridX, 0, gbc, this, Box.createHorizontalGlue());
            gbc.anchor = GridBagConstraints.CENTER;
        }
        
        // Called once at the end of build; calling it again would register the same listeners a
        // second time, because Swing keeps duplicate listeners.
        addChangeListeners();
    }

    /**
     * Lays out one group as its own transparent sub-panel: an optional caption column, then the
     * header in row 0, the unit combo in row 1 and the spinners down to the validity row 9. Rows 0
     * to 8 span two columns so that row 9 can place the validity spinner and its unit combo side
     * by side beneath them. On exit insets, weightx and gridwidth are back to the caller's values,
     * while gridx has advanced by one, or by two when captions were drawn.
     */
    private JComponent createInstrumentSettingsPanel(GridBagConstraints gbc, 
            InstrumentTypeControls<? extends IAmountUnits> instrumentTypeControls, boolean displayLabels) {
        JComponent panel = new TransparentPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        
        gbc.gridx++;
        // Captions share one column with a small left inset. Afterwards the left inset and weight
        // are set back and the controls move one column to the right of the captions.
        if (displayLabels) {
            gbc.insets.left = 5;
            gbc.weightx = 1;
            GridBagLayoutHelper.add(gbc.gridx, 1, gbc, panel, new JLocalizableLabel("preferences.instruments.amount.in"));
            GridBagLayoutHelper.add(gbc.gridx, 2, gbc, panel, new JLocalizableLabel("preferences.instruments.amount"));
            GridBagLayoutHelper.add(gbc.gridx, 3, gbc, panel, new JLocalizableLabel("preferences.instruments.maximum.amount"));
            GridBagLayoutHelper.add(gbc.gridx, 4, gbc, panel, new JLocalizableLabel("preferences.instruments.slippage"));
            GridBagLayoutHelper.add(gbc.gridx, 5, gbc, panel, new JLocalizableLabel("preferences.instruments.entry"));
            GridBagLayoutHelper.add(gbc.gridx, 6, gbc, panel, new JLocalizableLabel("preferences.instruments.sl"));
            GridBagLayoutHelper.add(gbc.gridx, 7, gbc, panel, new JLocalizableLabel("preferences.instruments.tp"));
            GridBagLayoutHelper.add(gbc.gridx, 8, gbc, panel, new JLocalizableLabel("preferences.instruments.trailing.step"));
            GridBagLayoutHelper.add(gbc.gridx, 9, gbc, panel, new JLocalizableLabel("preferences.instruments.good.for"));
            
            gbc.insets.left = 0;
            gbc.weightx = 2;
            gbc.gridx++;
        }
        
        // The header and rows 1 to 8 span two columns, which is the width taken together by the
        // two row-9 widgets.
        gbc.gridwidth = 2;
        JLabel header = instrumentTypeControls.header;
        header.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // The header label gets a fixed 125 by 16 minimum and preferred size.
        Dimension size = new Dimension(125, 16);
        header.setMinimumSize(size);
        header.setPreferredSize(size);
        GridBagLayoutHelper.add(gbc.gridx, 0, gbc, panel, header);
        // The header keeps the right inset of 5, but the control rows drop it; it is restored at
        // the end because the constraints object belongs to the caller.
        gbc.insets.right = 0;
        GridBagLayoutHelper.add(gbc.gridx, 1, gbc, panel, instrumentTypeControls.unitsComboBox);
        GridBagLayoutHelper.add(gbc.gridx, 2, gbc, panel, instrumentTypeControls.amountSpinner);
        GridBagLayoutHelper.add(gbc.gridx, 3, gbc, panel, instrumentTypeControls.maxAmountSpinner);
        GridBagLayoutHelper.add(gbc.gridx, 4, gbc, panel, instrumentTypeControls.slippageSpinner);
        GridBagLayoutHelper.add(gbc.gridx, 5, gbc, panel, instrumentTypeControls.entrySpinner);
        GridBagLayoutHelper.add(gbc.gridx, 6, gbc, panel, instrumentTypeControls.slSpinner);
        GridBagLayoutHelper.add(gbc.gridx, 7, gbc, panel, instrumentTypeControls.tpSpinner);
        GridBagLayoutHelper.add(gbc.gridx, 8, gbc, panel, instrumentTypeControls.trailingStepSpinner);
        gbc.gridwidth = 1;
        // Row 9 splits the two columns. The validity spinner takes the left one with weight 0.5
        // and the time-unit combo the right one with weight 3, so the combo gets most of any extra
        // width.
        gbc.weightx = 0.5;
        GridBagLayoutHelper.add(gbc.gridx, 9, gbc, panel, instrumentTypeControls.goodForTimeSpinner);
        gbc.gridx++;
        gbc.weightx = 3;
        GridBagLayoutHelper.add(gbc.gridx, 9, gbc, panel, instrumentTypeControls.goodForTimeUnitComboBox);
        // Steps gridx back and restores weight 2 and right inset 5, the values build set up before
        // calling this method.
        gbc.gridx--;
        gbc.weightx = 2;
        gbc.insets.right = 5;
        
        return panel;
    }
    
    private void addChangeListeners() {
        if (fxInstrumentTypeControls != null) {
            fxInstrumentTypeControls.addListeners();
        }
        if (xauInstrumentTypeControls != null) {
            xauInstrumentTypeControls.addListeners();
        }
        if (xagInstrumentTypeControls != null) {
            xagInstrumentTypeControls.addListeners();
        }
        if (cfdInstrumentTypeControls != null) {
            cfdInstrumentTypeControls.addListeners();
        }
        if (cryptoInstrumentTypeControls != null) {
            cryptoInstrumentTypeControls.addListeners();
        }
    }
    
    @Override
    public void resetFields() {
        if (fxInstrumentTypeControls != null) {
            fxInstrumentTypeControls.reset();
        }
        if (xauInstrumentTypeControls != null) {
            xauInstrumentTypeControls.reset();
        }
        if (xagInstrumentTypeControls != null) {
            xagInstrumentTypeControls.reset();
        }
        if (cfdInstrumentTypeControls != null) {
            cfdInstrumentTypeControls.reset();
        }
        if (cryptoInstrumentTypeControls != null) {
            cryptoInstrumentTypeControls.reset();
        }
    }

    @Override
    public boolean verifySettings() {
        boolean valid = true;
        if (fxInstrumentTypeControls != null) {
            valid = fxInstrumentTypeControls.verify();
        }
        if (valid && xauInstrumentTypeControls != null) {
            valid = xauInstrumentTypeControls.verify();
        }
        if (valid && xagInstrumentTypeControls != null) {
            valid = xagInstrumentTypeControls.verify();
        }
        if (valid && cfdInstrumentTypeControls != null) {
            valid = cfdInstrumentTypeControls.verify();
        }
        if (valid && cryptoInstrumentTypeControls != null) {
            valid = cryptoInstrumentTypeControls.verify();
        }
        return valid;
    }

    @Override
    public void applySettings() {
        if (!verifySettings()) {
            return;
        }
        
        if (fxInstrumentTypeControls != null) {
            fxInstrumentTypeControls.applySettings();
        }
        if (xauInstrumentTypeControls != null) {
            xauInstrumentTypeControls.applySettings();
        }
        if (xagInstrumentTypeControls != null) {
            xagInstrumentTypeControls.applySettings();
        }
        if (cfdInstrumentTypeControls != null) {
            cfdInstrumentTypeControls.applySettings();
        }
        if (cryptoInstrumentTypeControls != null) {
            cryptoInstrumentTypeControls.applySettings();
        }
        
        updateGuiWithDefaults();
    }
    
    @Override
    public void resetToDefaults() {
        if (fxInstrumentTypeControls != null) {
            fxInstrumentTypeControls.resetToDefaults();
        }
        if (xauInstrumentTypeControls != null) {
            xauInstrumentTypeControls.resetToDefaults();
        }
        if (xagInstrumentTypeControls != null) {
            xagInstrumentTypeControls.resetToDefaults();
        }
        if (cfdInstrumentTypeControls != null) {
            cfdInstrumentTypeControls.resetToDefaults();
        }
        if (cryptoInstrumentTypeControls != null) {
            cryptoInstrumentTypeControls.resetToDefaults();
        }
    }
    
    /**
     * The backend-updated flag is cleared before the event is published, so handlers of the
     * UpdateGuiDefaultsAction, which carries this panel, already see it as false.
     */
    private void updateGuiWithDefaults() {
        CommonContext.setConfig(CommonContext.BACKEND_SETTINGS_UPDATED, false);
        UpdateGuiDefaultsAction updateGuiDefaultsAction = new UpdateGuiDefaultsAction(this);
        GreedContext.publishEvent(updateGuiDefaultsAction);
    }
    
    /**
     * Owns the widgets of one instrument group, typed by its amount-unit kind, and listens to its
     * own unit combo so that changing the unit switches the lot of both amount spinners.
     */
    private class InstrumentTypeControls<AU extends IAmountUnits> implements ActionListener {
        /**
         * Selects this group in every storage call and supplies the defaults used in
         * resetToDefaults and in the contest check of verify.
         */
        private final InstrumentsType instrumentType;
        
        private final JLabel header;
        
        private final AmountUnitsComboBox<AU> unitsComboBox;
        
        private final AmountJSpinner amountSpinner;
        private final AmountJSpinner maxAmountSpinner;
        private final CommonJSpinner slippageSpinner;
        private final CommonJSpinner entrySpinner;
        private final CommonJSpinner slSpinner;
        private final CommonJSpinner tpSpinner;
        private final CommonJSpinner trailingStepSpinner;
        private final CommonJSpinner goodForTimeSpinner;
        
        private final JTimeUnitComboBox goodForTimeUnitComboBox;
        
        /**
         * Creates every widget for the group; this object's listeners and the parent's are
         * attached later by addListeners, and values arrive through reset or resetToDefaults.
         */
        public InstrumentTypeControls(InstrumentsType instrumentType, String headerKey, AU[] unitsComboBoxValues) {
            this.instrumentType = instrumentType;
            this.header = new JLocalizableLabel(headerKey);
            this.unitsComboBox = new AmountUnitsComboBox<AU>(unitsComboBoxValues, instrumentType);
            
            // Both amount spinners are built for the same instrument type and later receive the
            // same lot change in amountUnitChanged.
            this.amountSpinner = AmountJSpinner.getInstance(instrumentType, false);
            this.maxAmountSpinner = AmountJSpinner.getInstance(instrumentType, false);
            this.slippageSpinner = new InstrumentsSlippageSpinner();
            this.entrySpinner = new InstrumentsPipSpinner();
            this.slSpinner = new InstrumentsPipSpinner();
            this.tpSpinner = new InstrumentsPipSpinner();
            this.trailingStepSpinner = new TrailingStepJSpinner(GuiUtilsAndConstants.TEN.doubleValue());
            // The validity time is limited to the range 1 to 1,000,000,000, in steps of 1.
            this.goodForTimeSpinner = new CommonJSpinner(1d, 1d, 1000000000d, 1d, 0);
            this.goodForTimeUnitComboBox = new JTimeUnitComboBox();
            
            amountSpinner.getEditor().setLeftImagePosition(false);
            maxAmountSpinner.getEditor().setLeftImagePosition(false);
            slippageSpinner.getEditor().setLeftImagePosition(false);
            entrySpinner.getEditor().setLeftImagePosition(false);
            slSpinner.getEditor().setLeftImagePosition(false);
            tpSpinner.getEditor().setLeftImagePosition(false);
            trailingStepSpinner.getEditor().setLeftImagePosition(false);
            goodForTimeSpinner.getEditor().setLeftImagePosition(false);
            
            // Every input gets the superclass's scrollRectFocusListener; for spinners it goes on
            // the editor, through the recursion in decorateFocusable.
            decorateFocusable(unitsComboBox);
            decorateFocusable(amountSpinner);
            decorateFocusable(maxAmountSpinner);
            decorateFocusable(slippageSpinner);
            decorateFocusable(entrySpinner);
            decorateFocusable(slSpinner);
            decorateFocusable(tpSpinner);
            decorateFocusable(trailingStepSpinner);
            decorateFocusable(goodForTimeSpinner);
            decorateFocusable(goodForTimeUnitComboBox);
        }
        
        /**
         * Recurses once for a CommonJSpinner so the listener lands on its editor rather than on
         * the spinner wrapper; any other component is made focusable and gets the listener
         * directly.
         */
        public void decorateFocusable(Component c) {
            if (c instanceof CommonJSpinner) {
                decorateFocusable(((CommonJSpinner) c).getEditor());
            } else {
                c.setFocusable(true);
                c.addFocusListener(scrollRectFocusListener);
            }
        }

        /**
         * Registers this object on both combos, then the parent's shared combo and spinner
         * listeners on every input. Events from the time-unit combo also reach actionPerformed but
         * match no branch there.
         */
        public void addListeners() {
            unitsComboBox.addActionListener(this);
            goodForTimeUnitComboBox.addActionListener(this);
            
            unitsComboBox.addActionListener(parent.getComboBoxListener());
            amountSpinner.addChangeListener(parent.getSpinnerListener());
            maxAmountSpinner.addChangeListener(parent.getSpinnerListener());
            slippageSpinner.addChangeListener(parent.getSpinnerListener());
            entrySpinner.addChangeListener(parent.getSpinnerListener());
            slSpinner.addChangeListener(parent.getSpinnerListener());
            tpSpinner.addChangeListener(parent.getSpinnerListener());
            trailingStepSpinner.addChangeListener(parent.getSpinnerListener());
            goodForTimeSpinner.addChangeListener(parent.getSpinnerListener());
            goodForTimeUnitComboBox.addActionListener(parent.getComboBoxListener());
        }

        /**
         * Loads each widget from storage. The unit is set first, so once listeners are attached
         * the lot change fired by the unit combo happens before the amounts are written over it.
         */
        public void reset() {
            unitsComboBox.setSelectedItem(settings.restoreAmountUnit(instrumentType));
            amountSpinner.setValue(settings.restoreAmount(instrumentType), true);
            maxAmountSpinner.setValue(settings.restoreMaxAmount(instrumentType), true);
            slippageSpinner.setValue(settings.restoreSlippage(instrumentType), true);
            entrySpinner.setValue(settings.restoreEntryOffset(instrumentType), true);
            slSpinner.setValue(settings.restoreStopLossOffset(instrumentType), true);
            tpSpinner.setValue(settings.restoreTakeProfitOffset(instrumentType), true);
            trailingStepSpinner.setValue(settings.restoreTrailingStep(instrumentType), true);
            goodForTimeSpinner.setValue(settings.restoreOrderValidityTime(instrumentType), true);
            // The time unit is stored as a combo index, matching applySettings, which saves
            // getSelectedIndex, so it depends on the combo's item order.
            goodForTimeUnitComboBox.setSelectedIndex(settings.restoreOrderValidityTimeUnit(instrumentType));
            
            // Records each loaded value with the parent as its default value, keyed by the combo
            // itself or by the spinner's model.
            parent.addDefaultValue(unitsComboBox, unitsComboBox.getSelectedItem());
            parent.addDefaultValue(amountSpinner.getModel(), amountSpinner.getValue());
            parent.addDefaultValue(maxAmountSpinner.getModel(), maxAmountSpinner.getValue());
            parent.addDefaultValue(slippageSpinner.getModel(), slippageSpinner.getValue());
            parent.addDefaultValue(entrySpinner.getModel(), entrySpinner.getValue());
            parent.addDefaultValue(slSpinner.getModel(), slSpinner.getValue());
            parent.addDefaultValue(tpSpinner.getModel(), tpSpinner.getValue());
            parent.addDefaultValue(trailingStepSpinner.getModel(), trailingStepSpinner.getValue());
            parent.addDefaultValue(goodForTimeSpinner.getModel(), goodForTimeSpinner.getValue());
            parent.addDefaultValue(goodForTimeUnitComboBox, goodForTimeUnitComboBox.getSelectedItem());
        }
        
        public boolean verify() {
            // Each spinner's editor is validated in turn, and && stops at the first one that
            // fails.
            boolean valid = amountSpinner.validateEditor() &&
                    maxAmountSpinner.validateEditor() && slippageSpinner.validateEditor() &&
                            entrySpinner.validateEditor() && slSpinner.validateEditor() &&
                                tpSpinner.validateEditor() && trailingStepSpinner.validateEditor() &&
                                    goodForTimeSpinner.validateEditor();
            if (!valid) {
                return false;
            }
            
            // Reading every value as a number makes unreadable values surface here; any Throwable
            // during these reads or the contest checks marks the group invalid instead of
            // propagating.
            try {
                amountSpinner.getValue().floatValue();
                maxAmountSpinner.getValue().floatValue();
                slippageSpinner.getValue().floatValue();
                float entry = entrySpinner.getValue().floatValue();
                float sl = slSpinner.getValue().floatValue();
                float tp = tpSpinner.getValue().floatValue();
                // In contest mode only the forex group must keep its entry, stop-loss and
                // take-profit offsets at or above the FX_CCY defaults. The checks run in that
                // order and only the first shortfall is reported. For example, if the default
                // entry were 10 and the user entered 8, an information message citing 10 is shown
                // and verify returns false without checking SL or TP.
                if (GreedContext.isContest() && ObjectUtils.isEqual(InstrumentsType.FX_CCY, instrumentType)) {
                    if (entry < InstrumentsType.FX_CCY.getDefaultEntry()) {
                        CommonOptionPane.showInformationMessage(InstrumentsPanel.this,
                                LocalizationManager.getTextWithArguments("validation.contest.min.entry", InstrumentsType.FX_CCY.getDefaultEntry()));
                        return false;
                    } else if (sl < InstrumentsType.FX_CCY.getDefaultStopLoss()) {
                        CommonOptionPane.showInformationMessage(InstrumentsPanel.this,
                                LocalizationManager.getTextWithArguments("validation.contest.min.sl", InstrumentsType.FX_CCY.getDefaultStopLoss()));
                        return false;
                    } else if (tp < InstrumentsType.FX_CCY.getDefaultTakeProfit()) {
                        CommonOptionPane.showInformationMessage(InstrumentsPanel.this,
                                LocalizationManager.getTextWithArguments("validation.contest.min.tp", InstrumentsType.FX_CCY.getDefaultTakeProfit()));
    
                        return false;
                    }
                }
                trailingStepSpinner.getValue().floatValue();
                // Validity is read as an int, the same conversion applySettings uses when saving
                // it.
                goodForTimeSpinner.getValue().intValue();
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        
        /**
         * Writes every widget to storage for this group's type: amounts and offsets as float,
         * validity time as int and its unit as the combo index. It relies on verify having passed,
         * which InstrumentsPanel.applySettings checks before calling it.
         */
        public void applySettings() {
            // The combo holds AU values, which all implement IAmountUnits, so the cast matches
            // what storage expects.
            IAmountUnits amountUnits = (IAmountUnits) unitsComboBox.getSelectedItem();
            settings.saveAmountUnit(amountUnits, instrumentType);
            
            float amount = amountSpinner.getValue().floatValue();
            settings.saveAmount(amount, instrumentType);
            
            float maxAmount = maxAmountSpinner.getValue().floatValue();
            settings.saveMaxAmount(maxAmount, instrumentType);
            
            float slippage = slippageSpinner.getValue().floatValue();
            settings.saveSlippage(slippage, instrumentType);
            
            float entryOffset = entrySpinner.getValue().floatValue();
            settings.saveEntryOffset(entryOffset, instrumentType);
            
            float slOffset = slSpinner.getValue().floatValue();
            settings.saveStopLossOffset(slOffset, instrumentType);
            
            float tpOffset = tpSpinner.getValue().floatValue();
            settings.saveTakeProfitOffset(tpOffset, instrumentType);
    
            float trailingStep = trailingStepSpinner.getValue().floatValue();
            settings.saveTrailingStep(trailingStep, instrumentType);
            
            int goodForTimeValue = goodForTimeSpinner.getValue().intValue();
            settings.saveOrderValidityTime(goodForTimeValue, instrumentType);
            settings.saveOrderValidityTimeUnit(goodForTimeUnitComboBox.getSelectedIndex(), instrumentType);
        }
        
        /**
         * Takes the unit and both amounts from the type's default amount unit and the other values
         * from the type itself, wrapped in BigDecimal for the spinners. The unit is selected
         * first, so any lot change fired through actionPerformed comes before the default amounts
         * are set.
         */
        public void resetToDefaults() {
            unitsComboBox.setSelectedItem(instrumentType.getDefaultAmountUnits());
            amountSpinner.setValue(instrumentType.getDefaultAmountUnits().getDefaultAmount());
            maxAmountSpinner.setValue(instrumentType.getDefaultAmountUnits().getDefaultMaxAmount());
            slippageSpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultSlippage()));
            entrySpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultEntry()));
            slSpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultStopLoss()));
            tpSpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultTakeProfit()));
            trailingStepSpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultTrailingStep()));
            goodForTimeSpinner.setValue(BigDecimal.valueOf(instrumentType.getDefaultValidityTime()));
            goodForTimeUnitComboBox.setSelectedIndex(instrumentType.getDefaultValidityTimeUnit());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == unitsComboBox) {
                amountUnitChanged(IAmountUnits.class.cast(unitsComboBox.getSelectedItem()), amountSpinner, maxAmountSpinner);
            }
        }
        
        /**
         * The parameters share names with the fields; the only caller passes those fields, so both
         * of this group's amount spinners switch to the new unit together.
         */
        private void amountUnitChanged(IAmountUnits amountUnit, AmountJSpinner amountSpinner, AmountJSpinner maxAmountSpinner) {
            amountSpinner.changeLot(amountUnit);
            maxAmountSpinner.changeLot(amountUnit);
        }
    }
}
