package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.ui.components.piechart.IPieChartData;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Data adapter for translating position group of trades into chart format.
 *
 */
public class PieChartPositionsData implements IPieChartData {
    /** Localization key for popup text */
    protected String popupTextKey;
    /** Base currency for account */
    protected String baseCurrency;
    /** Trading instrument */
    protected String instrument;
    /** Position for which exposure is represented */
    protected String positionID;
    /** Exposure created by position */
    protected BigDecimal amount;
    /** Exposure created by position in account base currency */
    protected BigDecimal amountInBaseCurrency;
    /** Reflects this position percentage on chart */
    protected BigDecimal percentage;

    /**
     * Marks the cached popup text as stale. Every setter that changes a value used in the text
     * sets it, and toString rebuilds on its next call.
     */
    protected boolean updateToString;
    protected String string;

    /**
     * Create adapter for translating position group of trades into chart format.
     *
     * @param instrument
     * @param positionID
     * @param amount
     * @param amountInBaseCurrency
     */

    public PieChartPositionsData(String instrument, String positionID, BigDecimal amount, BigDecimal amountInBaseCurrency) {
        super();
        this.instrument = instrument;
        this.positionID = positionID;
        this.amount = amount;
        this.amountInBaseCurrency = amountInBaseCurrency;
        this.popupTextKey = "exposure.panel.positions.popup.params";
        AccountStatement accountStatementData = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage lastAccountState = accountStatementData.getLastAccountState();
        // The base currency is captured once at construction; a null last account state throws
        // here. Because nothing changes it afterwards, no setter raises the stale flag for it.
        baseCurrency = JFCurrency.getInstance(lastAccountState.getCurrency()).getCurrencyCode();
        this.updateToString = true;
    }

    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getID()
     */
    public String getID() {
        // getID and getName both return the position ID, not the instrument.
        return positionID;
    }
    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getName()
     */
    public String getName() {
        return positionID;
    }
    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getValue()
     */
    public BigDecimal getValue() {
        // The value is in the account base currency, so entries are comparable with each other.
        // getValueToShow returns the amount as given for the position.
        return amountInBaseCurrency;
    }
    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getValueToShow()
     */
    public BigDecimal getValueToShow() {
        return amount;
    }
    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#setPercentage(java.math.BigDecimal)
     */
    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
        this.updateToString = true;
    }

    public BigDecimal getPercentage() {
        return percentage;
    }


    /* (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#reinitString()
     */
    public void reinitString() {
        DecimalFormat decimalFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        // All three numbers are shown as whole units using DecimalFormat's default HALF_EVEN
        // rounding, so a percentage of 12.5 shows as "12" and 13.5 as "14". setPercentage must be
        // called first, because formatting a null percentage throws.
        decimalFormat.setMaximumFractionDigits(0);
        // Unlike the other adapters, this text has six arguments with the position ID first, then
        // instrument, amount, base currency, base amount and percentage. The key's placeholders
        // must match that order.
        string = LocalizationManager.getTextWithArguments(popupTextKey,
                positionID,
                instrument,
                decimalFormat.format(amount),
                baseCurrency,
                decimalFormat.format(amountInBaseCurrency),
                decimalFormat.format(percentage));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The text is rebuilt at most once per change, however often toString is called.
        if (updateToString) {
            reinitString();
            updateToString = false;
        }
        return string;
    }


    public BigDecimal getAmount() {
        return this.amount;
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
        this.updateToString = true;
    }
    public BigDecimal getAmountInBaseCurrency() {
        return this.amountInBaseCurrency;
    }
    public void setAmountInBaseCurrency(BigDecimal amountInBaseCurrency) {
        this.amountInBaseCurrency = amountInBaseCurrency;
        this.updateToString = true;
    }



}
