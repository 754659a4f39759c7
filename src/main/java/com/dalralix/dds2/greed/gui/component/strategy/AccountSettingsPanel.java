/*
 * Lays out the tester account fields in a two-column GridBagLayout, one row per field, with labels
 * on the left and fields on the right. The three check boxes have no label. The spinners and the
 * currency list start from AccountSettingsProvider values. Getters read spinner values as Number,
 * so integer and decimal models are handled alike. Commissions are not edited as rates: the panel
 * records only whether they are charged and whether the guarantee-deposit variant applies, and
 * rebuilds them from AccountSettingsProvider when read. Overnights keep the rates last set, and
 * the check box only switches their enabled flag.
 */
package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.api.ICurrency;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.Overnights;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.optionpane.OptionWindowType;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The tester's account: currency, initial deposit, leverage (also at weekends), margin-cut level
 * and equity, whether commissions are charged (with a guarantee deposit or not) and whether
 * overnights are charged. Shown as a modal OK/Cancel dialog.
 */
public class AccountSettingsPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final JComboBox<ICurrency> currencyComboBox = new JComboBox<>(AccountSettingsProvider.getAccountCurrencies());
    /**
     * The deposit runs from 1 to 1e12 in steps of 1000. SpinnerNumberModel throws
     * IllegalArgumentException if the provider's initial value lies outside these bounds; the same
     * holds for the other spinners.
     */
    private final JSpinner depositSpinner = new JSpinner(new SpinnerNumberModel(AccountSettingsProvider.getInitialDeposit(), 1.0, 1e12, 1000.0));
    private final JSpinner leverageSpinner = new JSpinner(new SpinnerNumberModel(AccountSettingsProvider.getLeverage(), 1, 1000, 1));
    private final JSpinner weekendLeverageSpinner = new JSpinner(new SpinnerNumberModel(AccountSettingsProvider.getWeekendLeverage(), 1, 1000, 1));
    /**
     * The margin-cut level runs from 0 to 1000 in steps of 10. Equity, on the next line, runs from
     * 0 to 1e12 in steps of 100.
     */
    private final JSpinner mcLevelSpinner = new JSpinner(new SpinnerNumberModel(AccountSettingsProvider.getMarginCutLevel(), 0, 1000, 10));
    private final JSpinner mcEquitySpinner = new JSpinner(new SpinnerNumberModel(AccountSettingsProvider.getMarginCallEquity(), 0.0, 1e12, 100.0));
    private final JCheckBox commissionsCheckBox = new JCheckBox();
    private final JCheckBox guaranteeDepositCheckBox = new JCheckBox();
    private final JCheckBox overnightsCheckBox = new JCheckBox();

    /**
     * The last Overnights passed to setOvernights, or null. Its rates are reused each time
     * getOvernights builds a result.
     */
    private Overnights overnights;

    public AccountSettingsPanel() {
        super(new GridBagLayout());
        commissionsCheckBox.setText(LocalizationManager.getText("tester.account.commissions"));
        guaranteeDepositCheckBox.setText(LocalizationManager.getText("tester.account.guarantee.deposit"));
        overnightsCheckBox.setText(LocalizationManager.getText("tester.account.overnights"));
        // The guarantee-deposit box is usable only while commissions are charged. An item listener
        // fires only on a real state change, so setCommissions also sets the enabled state itself.
        commissionsCheckBox.addItemListener(e -> guaranteeDepositCheckBox.setEnabled(commissionsCheckBox.isSelected()));
        int row = 0;
        addRow(row++, "tester.account.currency", currencyComboBox);
        addRow(row++, "tester.account.deposit", depositSpinner);
        addRow(row++, "tester.account.leverage", leverageSpinner);
        addRow(row++, "tester.account.weekend.leverage", weekendLeverageSpinner);
        addRow(row++, "tester.account.mc.level", mcLevelSpinner);
        addRow(row++, "tester.account.mc.equity", mcEquitySpinner);
        addRow(row++, null, commissionsCheckBox);
        addRow(row++, null, guaranteeDepositCheckBox);
        // This is the last row, so row is not incremented.
        addRow(row, null, overnightsCheckBox);
    }

    /**
     * The label, if any, goes in column 0 and the field in column 1, stretched horizontally.
     * Insets are 3 px vertically and 5 px horizontally.
     */
    private void addRow(int row, String labelKey, JComponent field) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 5, 3, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = row;
        if (labelKey != null) {
            gbc.gridx = 0;
            add(new JLabel(LocalizationManager.getText(labelKey)), gbc);
        }
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(field, gbc);
    }

    /** Shows the panel in a modal OK/Cancel dialog; true when OK was chosen. */
    public boolean showModalDialog(Component parent, String title) {
        // The dialog is modal, so this call returns only once a button has closed it.
        int option = CommonOptionPane.showCustomPanelDialog(parent, this, title, null,
                LocalizationManager.getText("button.ok"), null, LocalizationManager.getText("button.cancel"),
                OptionWindowType.CONFIRM_YES_CANCEL, true, false);
        // Only OK counts as acceptance; Cancel and any other outcome give false.
        return option == CommonOptionPane.OK_OPTION;
    }

    public ICurrency getAccountCurrency() {
        return (ICurrency) currencyComboBox.getSelectedItem();
    }

    /** Selects the currency with that code (added to the list when it isn't offered). */
    public void setAccountCurrency(String currencyCode) {
        // The instance is resolved up front but used only when no offered item has this code.
        ICurrency currency = JFCurrency.getInstance(currencyCode);
        boolean offered = false;
        for (int i = 0; i < currencyComboBox.getItemCount(); i++) {
            // Items are matched by currency code string. Since the loop returns on the first
            // match, the |= simply takes that comparison. Example: with USD and EUR offered, "CHF"
            // falls through, is appended and selected.
            offered |= currencyComboBox.getItemAt(i).getCurrencyCode().equals(currencyCode);
            if (offered) {
                currencyComboBox.setSelectedIndex(i);
                return;
            }
        }
        currencyComboBox.addItem(currency);
        currencyComboBox.setSelectedItem(currency);
    }

    public double getInitialDeposit() {
        return ((Number) depositSpinner.getValue()).doubleValue();
    }

    public void setInitialDeposit(double initialDeposit) {
        // The double is boxed as Double, matching the decimal model, so getInitialDeposit returns
        // it unchanged.
        depositSpinner.setValue(initialDeposit);
    }

    public Integer getLeverage() {
        return ((Number) leverageSpinner.getValue()).intValue();
    }

    public void setLeverage(int leverage) {
        // The int is boxed as Integer, matching the integer model. The same holds for the weekend
        // leverage and margin-cut level setters.
        leverageSpinner.setValue(leverage);
    }

    public Integer getWeekendLeverage() {
        return ((Number) weekendLeverageSpinner.getValue()).intValue();
    }

    public void setWeekendLeverage(int weekendLeverage) {
        weekendLeverageSpinner.setValue(weekendLeverage);
    }

    public Integer getMcLevel() {
        return ((Number) mcLevelSpinner.getValue()).intValue();
    }

    public void setMcLevel(int mcLevel) {
        mcLevelSpinner.setValue(mcLevel);
    }

    public double getMcEquity() {
        return ((Number) mcEquitySpinner.getValue()).doubleValue();
    }

    public void setMcEquity(double mcEquity) {
        mcEquitySpinner.setValue(mcEquity);
    }

    /** Null when no commissions are charged. */
    public Commissions getCommissions() {
        if (!commissionsCheckBox.isSelected()) {
            return null;
        }
        // A new Commissions is built on every call. The guarantee-deposit variant is chosen from
        // the box state.
        return AccountSettingsProvider.createCommissions(guaranteeDepositCheckBox.isSelected());
    }

    public void setCommissions(Commissions commissions) {
        commissionsCheckBox.setSelected(commissions != null);
        // Set explicitly because the item listener does not fire if the commissions box already
        // had this state.
        guaranteeDepositCheckBox.setEnabled(commissions != null);
        // the guarantee-deposit rates are the plain ones, the others carry a surcharge
        guaranteeDepositCheckBox.setSelected(commissions != null
                && commissions.getDepositLimits().equals(AccountSettingsProvider.createCommissions(true).getDepositLimits()));
    }

    /** The overnights shown, switched on or off by the check box; null when none were given and it is off. */
    public Overnights getOvernights() {
        // Stored null with the box off gives null. Stored null with the box on gives enabled
        // overnights with no rates. A stored value gives its rates with the box's enabled state.
        if (overnights == null && !overnightsCheckBox.isSelected()) {
            return null;
        }
        return new Overnights(overnightsCheckBox.isSelected(), overnights != null ? ratesOf(overnights) : Collections.emptyMap());
    }

    public void setOvernights(Overnights overnights) {
        // The object is kept for its rates. The box is checked only when overnights are given and
        // enabled.
        this.overnights = overnights;
        overnightsCheckBox.setSelected(overnights != null && overnights.isEnabled());
    }

    /**
     * Collects rates for every Instrument constant whose getRates result is non-null, in a
     * HashMap, so it carries no order.
     */
    private static java.util.Map<com.dalralix.api.Instrument, double[]> ratesOf(Overnights overnights) {
        java.util.Map<com.dalralix.api.Instrument, double[]> rates = new java.util.HashMap<>();
        for (com.dalralix.api.Instrument instrument : com.dalralix.api.Instrument.values()) {
            double[] instrumentRates = overnights.getRates(instrument);
            if (instrumentRates != null) {
                rates.put(instrument, instrumentRates);
            }
        }
        return rates;
    }
}
