/*
 * Shared base for the units in which a trade amount is entered and shown. Each unit has a lot size
 * that converts raw amounts into unit amounts, plus default values, limits and three number
 * formats. Limits and defaults are divided by the lot, and the default is clamped into the min/max
 * range, so subclasses mainly supply constants and getMinAmountLimit. Each instance registers
 * itself with JLocalizableNumberFormatManager when it is built, but only localizeFormat assigns
 * the format fields, so the formatting methods depend on it having run. valueOf looks up an
 * instance by name across the VALUES arrays of five unit families.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class AmountUnits implements IAmountUnits {

    protected final String key;
    protected final String labelKey;
    protected final String totalLabelKey;
    protected final String name;
    /**
     * This is the divisor that turns raw amounts into unit amounts, so it must be non-zero.
     * BigDecimal.divide without a MathContext throws ArithmeticException when the quotient has no
     * finite decimal form, such as 1 divided by 3.
     */
    protected final BigDecimal lot;
    protected final BigDecimal defaultAmount;
    protected final BigDecimal defaultMaxAmount;
    protected final BigDecimal amountStepSize;
    protected final String formatPattern;
    protected final String shortFormatPattern;
    protected DecimalFormat format;
    protected DecimalFormat versatileFormat;
    protected DecimalFormat shortFormat;
    private final String description;
    private final BigDecimal[] defaultAmounts;

    public AmountUnits(String name, String key, String labelKey, String totalLabelKey, BigDecimal defaultAmount, BigDecimal defaultMaxAmount, BigDecimal[] defaultAmounts,
                       BigDecimal lot, BigDecimal amountStepSize, String formatPattern, String shortFormatPattern, String description) {
        this.name = name;
        this.key = key;
        this.labelKey = labelKey;
        this.totalLabelKey = totalLabelKey;
        this.lot = lot;
        this.defaultAmount = defaultAmount;
        this.defaultMaxAmount = defaultMaxAmount;
        this.defaultAmounts = defaultAmounts;
        this.amountStepSize = amountStepSize;
        this.formatPattern = formatPattern;
        this.shortFormatPattern = shortFormatPattern;
        this.description = description;
        JLocalizableNumberFormatManager.add(this);
    }

    /**
     * Families are searched in a fixed order (forex, gold, silver, CFD, crypto), and the first
     * name match wins. A null name throws NullPointerException and an unknown name throws
     * IllegalArgumentException. For CFD, the name is the class simple name joined to the key, e.g.
     * CfdUnitspreferences.instruments.amount.contracts.
     */
    public static IAmountUnits valueOf(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        for (ForexUnits forexUnits: ForexUnits.VALUES) {
            if (ObjectUtils.isEqual(name, forexUnits.getName())) {
                return forexUnits;
            }
        }
        for (GoldUnits goldUnits: GoldUnits.VALUES) {
            if (ObjectUtils.isEqual(name, goldUnits.getName())) {
                return goldUnits;
            }
        }
        for (SilverUnits silverUnits: SilverUnits.VALUES) {
            if (ObjectUtils.isEqual(name, silverUnits.getName())) {
                return silverUnits;
            }
        }
        for (CfdUnits cfdUnits: CfdUnits.VALUES) {
            if (ObjectUtils.isEqual(name, cfdUnits.getName())) {
                return cfdUnits;
            }
        }
        for (CryptoUnits cryptoUnits: CryptoUnits.VALUES) {
            if (ObjectUtils.isEqual(name, cryptoUnits.getName())) {
                return cryptoUnits;
            }
        }
        throw new IllegalArgumentException("No enum const " + IAmountUnits.class.getSimpleName() + "." + name);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getTitle()
     */
    @Override
    public String getTitle() {
        return LocalizationManager.getText(key);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getLabelKey()
     */
    @Override
    public String getLabelKey() {
        return labelKey;
    }

    @Override
    public String getTotalLabelKey() {
        return totalLabelKey;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getLot()
     */
    @Override
    public BigDecimal getLot() {
        return lot;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getDefaultAmount()
     */
    @Override
    public BigDecimal getDefaultAmount() {
        // The raw default is converted to units and then clamped. The minimum is applied before
        // the maximum, so if a minimum exceeded the maximum, the maximum would win. Example: a
        // default of 1000 with a lot of 1000 gives 1, which is kept as is when the range is 0.01
        // to 500.
        BigDecimal amount = defaultAmount.divide(lot);


        BigDecimal minAmountLimit = getMinAmountLimit();
        BigDecimal maxAmountLimit = getMaxAmountLimit();

        if (amount.compareTo(minAmountLimit) < 0) {
            amount = minAmountLimit;
        }
        if (amount.compareTo(maxAmountLimit) > 0) {
            amount = maxAmountLimit;
        }

        return amount;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getDefaultMaxAmount()
     */
    @Override
    public BigDecimal getDefaultMaxAmount() {
        // Only the upper bound is applied here, so a default maximum below the minimum limit is
        // returned unchanged.
        BigDecimal defaultMax = defaultMaxAmount.divide(lot);

        BigDecimal maxLimit = getMaxAmountLimit();

        if (defaultMax.compareTo(maxLimit) > 0) {
            defaultMax = maxLimit;
        }

        return defaultMax;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getDefaultAmounts()
     */
    @Override
    public BigDecimal[] getDefaultAmounts() {
        return defaultAmounts;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getMaxAmountLimit()
     */
    @Override
    public BigDecimal getMaxAmountLimit() {
        // Contest mode swaps in the contest ceiling, and either ceiling is then converted into
        // units by the lot. CfdUnits overrides this method, so the contest check does not apply to
        // it.
        BigDecimal result = Instrumentarium.MAX_FOREX_TRADE_AMOUNT;
        if (GreedContext.isContest()) {
            result = Instrumentarium.MAX_CONTEST_TRADE_AMOUNT;
        }
        return result.divide(lot);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getAmountStepSize()
     */
    @Override
    public BigDecimal getAmountStepSize() {
        return amountStepSize;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getLotAmount(java.math.BigDecimal)
     */
    @Override
    public BigDecimal getLotAmount(BigDecimal amount) {
        // The lot is truncated to an int and the division runs in double precision, so the result
        // can carry binary rounding. For example, an amount of 2500 with a lot of 1000 gives 2.5.
        double volume = amount.doubleValue();
        volume /= (double) getLot().intValue();
        return BigDecimal.valueOf(volume);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getFormat()
     */
    @Override
    public DecimalFormat getFormat() {
        return format;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getShortFormat()
     */
    @Override
    public DecimalFormat getShortFormat() {
        return shortFormat;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getDescription(java.lang.String)
     */
    @Override
    public String getDescription(String amount) {
        // The amount argument is ignored here and in the two-argument overload, and both return
        // the fixed description given to the constructor.
        return description;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getDescription(java.lang.String, java.text.DecimalFormat)
     */
    @Override
    public String getDescription(String amount, DecimalFormat format) {
        return description;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getFormatedAmount(java.math.BigDecimal)
     */
    @Override
    public String getFormatedAmount(BigDecimal amount) {
        return getFormat().format(amount);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getFormatedVersatileAmount(java.math.BigDecimal)
     */
    @Override
    public String getFormatedVersatileAmount(BigDecimal amount) {
        return versatileFormat.format(amount);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getExtendedFormatedAmount(java.math.BigDecimal)
     */
    @Override
    public String getExtendedFormatedAmount(BigDecimal amount) {
        String formattedAmount = getFormatedAmount(amount);
        formattedAmount = extendAmount(formattedAmount);
        return formattedAmount;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getExtendedVersatileAmount(java.math.BigDecimal)
     */
    @Override
    public String getExtendedVersatileAmount(BigDecimal amount) {
        String formattedAmount = getFormatedVersatileAmount(amount);
        formattedAmount = extendAmount(formattedAmount);
        return formattedAmount;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getFormatedLotAmount(java.math.BigDecimal)
     */
    @Override
    public String getFormatedLotAmount(BigDecimal amount) {
        // The amount is converted to lots before formatting, so 2500 with a lot of 1000 is
        // formatted from 2.5 using the unit's main pattern.
        BigDecimal lotAmount = getLotAmount(amount);
        return getFormatedAmount(lotAmount);
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#getExtendedFormatedLotAmount(java.math.BigDecimal)
     */
    @Override
    public String getExtendedFormatedLotAmount(BigDecimal amount) {
        String formattedAmount = getFormatedLotAmount(amount);
        formattedAmount = extendAmount(formattedAmount);
        return formattedAmount;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.IAmountUnits#localizeFormat()
     */
    @Override
    public void localizeFormat() {
        // Each call builds fresh instances from the current localized number format, so a repeat
        // call replaces all three formats. The main and short formats take their patterns. The
        // versatile format has no pattern and shows every fraction digit the value has, with no
        // trailing zeros, so 1.50 prints as 1.5.
        format = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        format.applyPattern(formatPattern);

        shortFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        shortFormat.setGroupingUsed(true);
        shortFormat.applyPattern(shortFormatPattern);

        versatileFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        versatileFormat.setMinimumFractionDigits(0);
        versatileFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash uses only the name, which matches equals; equals also requires exactly the same
        // class.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AmountUnits other = (AmountUnits) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * return "ClassSimpleName (title)"
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " (" + getTitle() + ")";
    }

    /**
     * The suffix is added only when both the formatted amount and the description are non-empty.
     * With an empty description, as CFD contracts use, "1,234.5" comes back unchanged. Otherwise
     * the result is the amount, a space and the description.
     */
    private String extendAmount(String amount) {
        if (!ObjectUtils.isNullOrEmpty(amount) && !ObjectUtils.isNullOrEmpty(getDescription(amount))) {
            amount = amount + " " + getDescription(amount);
        }
        return amount;
    }

}
