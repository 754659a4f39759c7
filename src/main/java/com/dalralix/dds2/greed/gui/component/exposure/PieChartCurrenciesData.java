/*
 * Represents one currency slice of the exposure pie chart, with the currency code as both ID and
 * name. getValue returns the exposure converted to the account base currency, while getValueToShow
 * returns it in the slice's own currency. toString builds the localized popup text lazily and
 * caches it, rebuilding it only after setPercentage, setAmount or setAmountInBaseCurrency mark it
 * stale. The base currency code is read once, from the account statement in GreedContext, when the
 * object is constructed.
 */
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
 * Data adapter for translating currency group of trades into chart format.
 *
 */
public class PieChartCurrenciesData implements IPieChartData {
    /** Localization key for popup text */
    protected String popupTextKey;
    /** Base currency for account */
    protected String baseCurrency;
    /** Currency traded in position */
    protected String currency;
    /** Exposure in position currency */
    protected BigDecimal amount;
    /** Exposure in account base currency */
    protected BigDecimal amountInBaseCurrency;
    /** Reflects this position percentage on chart */
    protected BigDecimal percentage;

    /**
     * True while the cached string no longer matches the fields. It starts true so that the first
     * toString builds the text.
     */
    protected boolean updateToString;
    protected String string;

    /**
     * Create adapter for translating currency group of trades into chart format.
     *
     * @param currency
     * @param amount
     * @param amountInBaseCurrency
     */
    public PieChartCurrenciesData(String currency, BigDecimal amount, BigDecimal amountInBaseCurrency) {
        super();
        this.currency = currency;
        this.amount = amount;
        this.amountInBaseCurrency = amountInBaseCurrency;
        this.popupTextKey = "exposure.panel.currencies.popup.params";
        // Requires the account statement and its last state to exist. A later change of account
        // currency does not reach an object that is already built.
        AccountStatement accountStatementData = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage lastAccountState = accountStatementData.getLastAccountState();
        baseCurrency = JFCurrency.getInstance(lastAccountState.getCurrency()).getCurrencyCode();
        this.updateToString = true;
    }

    /*
     * (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getID()
     */
    public String getID() {
        return currency;
    }
    /*
     * (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getName()
     */
    public String getName() {
        return currency;
    }
    /*
     * (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getValue()
     */
    public BigDecimal getValue() {
        return amountInBaseCurrency;
    }
    /*
     * (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#getValueToShow()
     */
    public BigDecimal getValueToShow() {
        return amount;
    }
    /*
     * (non-Javadoc)
     * @see com.dalralix.ui.components.piechart.IPieChartData#setPercentage(java.math.BigDecimal)
     */
    public void setPercentage(BigDecimal percentage) {
        // Marks the text stale because the percentage is one of its arguments.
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
        // Each number is formatted with no fraction digits. An amount of 1234.56 prints as 1235
        // under DecimalFormat's default half-even rounding, before any grouping the supplied
        // format applies.
        DecimalFormat decimalFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        decimalFormat.setMaximumFractionDigits(0);
        // Arguments go to the popup text in the order currency, amount, base currency, base
        // amount, percentage. The percentage must be set first, because DecimalFormat throws
        // IllegalArgumentException when it formats null.
        string = LocalizationManager.getTextWithArguments(popupTextKey,
                currency,
                decimalFormat.format(amount),
                baseCurrency,
                decimalFormat.format(amountInBaseCurrency),
                decimalFormat.format(percentage));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Rebuilds only when the text is stale, so repeated calls between updates reuse one
        // string.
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
