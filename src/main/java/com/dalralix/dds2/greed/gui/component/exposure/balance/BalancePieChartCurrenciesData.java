/*
 * Holds the balance amount as one slice of the currencies pie chart. The constructor passes the
 * same amount twice to the parent, together with a fixed key. getID and getName reuse that same
 * key. reinitString turns the amount and the inherited percentage into the popup text.
 */
package com.dalralix.dds2.greed.gui.component.exposure.balance;

import com.dalralix.dds2.greed.gui.component.exposure.PieChartCurrenciesData;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BalancePieChartCurrenciesData extends PieChartCurrenciesData {
    public BalancePieChartCurrenciesData(BigDecimal amount) {
        super("exposure.panel.balance.chunk", amount, amount);
        this.popupTextKey = "exposure.panel.balance.popup.params";
    }

    public String getID() {
        return "exposure.panel.balance.chunk";
    }

    public String getName() {
        return LocalizationManager.getText("exposure.panel.balance.chunk");
    }

    public void reinitString() {
        DecimalFormat df = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        // Rounds both values to whole numbers before they go into the popup template, so 1234.56
        // and 12.7 are shown as 1235 and 13.
        df.setMaximumFractionDigits(0);
        this.string = LocalizationManager.getTextWithArguments(this.popupTextKey, new Object[] { df.format(this.amount), df.format(this.percentage) });
    }
}
