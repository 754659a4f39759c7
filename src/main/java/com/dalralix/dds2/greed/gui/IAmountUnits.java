package com.dalralix.dds2.greed.gui;

import com.dalralix.ui.l10n.format.INumberFormatLocalizable;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Interface providing converters between various representations of amount.
 *
 */
public interface IAmountUnits extends INumberFormatLocalizable{

    /**
     * Returns human readable short form of amount units
     *
     * @return human readable short form of amount units
     */
    public String getName();

    /**
     * Returns human readable long form of amount units
     * @return human readable long form of amount units
     */
    public String getTitle();

    /**
     * Returns key for label in UI
     * @return key for label in UI
     */
    public String getLabelKey();

    /**
     * Returns key for total amount label in UI
     * @return key for total amount label in UI
     */
    public String getTotalLabelKey();

    /**
     * Returns amount units corresponding to 1 lot
     * @return amount units corresponding to 1 lot
     */
    public BigDecimal getLot();

    /**
     * Returns default order amount
     * @return default order amount
     */
    public BigDecimal getDefaultAmount();

    /**
     * Returns shared order maximum amount
     * @return shared order maximum amount
     */
    public BigDecimal getDefaultMaxAmount();

    /**
     * Returns array of default amounts including default amount at first position.
     * @return array of default amounts
     */
    public BigDecimal [] getDefaultAmounts();

    /**
     * Returns amount units converted minimum order amount limit
     * @return amount units converted minimum order amount limit
     */
    public BigDecimal getMinAmountLimit();

    /**
     * Returns amount units converted maximum order amount limit
     * @return amount units converted maximum order amount limit
     */
    public BigDecimal getMaxAmountLimit();

    /**
     * Returns the smallest size of change to increase/decrease the amount of the order.
     *
     * @return the step size
     */
    public BigDecimal getAmountStepSize();

    /**
     * Converts input amount to corresponding number of lots
     * @param amount input amount
     * @return number of lots
     */
    public BigDecimal getLotAmount(BigDecimal amount);

    /**
     * Return formatter to represent amount units in detailed form.
     * @return formatter to represent amount units in detailed form
     */
    public DecimalFormat getFormat();

    /**
     * Return formatter to represent amount units in small form.
     * @return formatter to represent amount units in small form
     */
    public DecimalFormat getShortFormat();

    /**
     * Return amount formatted according to default format of current instance
     * @param amount input amount
     * @return formatted amount
     */
    public String getFormatedAmount(BigDecimal amount);

    /**
     * Formats the amount as display text. Unlike getFormatedAmount, this contract does not tie the
     * result to the instance's default format, so callers should not assume both give the same
     * string for the same amount.
     */
    public String getFormatedVersatileAmount(BigDecimal amount);

    /**
     * Return extended amount formatted according to default format of current instance.
     * The only difference with similar method for common units is an addition of "units" in case currency.
     * @param amount input amount
     * @return extended amount formatted according to default format of current instance
     */
    public String getExtendedFormatedAmount(BigDecimal amount);

    /**
     * Extended counterpart of getFormatedVersatileAmount, in the same way
     * getExtendedFormatedAmount extends getFormatedAmount. The result is display text, and nothing
     * in this interface parses it back into an amount.
     */
    public String getExtendedVersatileAmount(BigDecimal amount);

    /**
     * Return lot amount formatted according to default format of current instance
     * @param amount input amount
     * @return lot amount formatted according to default format of current instance
     */
    public String getFormatedLotAmount(BigDecimal amount);

    /**
     * Return extended lot amount formatted according to default format of current instance.
     * The only difference with similar method for common units is an addition of "lots" in case currency.
     * @param amount input amount
     * @return extended lot amount formatted according to default format of current instance
     */
    public String getExtendedFormatedLotAmount(BigDecimal amount);

    /**
     * Return description of this amount units.
     * @param instrument to get description for
     * @return description of this amount units
     */
    public String getDescription(String instrument);

    /**
     * Return description of this amount units.
     * The main difference with similar method for common units
     * is that min/max amount formatted according to supplied instance of DecimalFormat.
     *
     * @param instrument to get description for
     * @param formatter for min/max amount
     * @return long description of this amount units
     */
    public String getDescription(String instrument, DecimalFormat formatter);

}
