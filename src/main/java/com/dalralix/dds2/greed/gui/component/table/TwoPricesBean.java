package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.util.FormattedPriceUtil;

import java.math.BigDecimal;

/**
 * Bean for 2 prices in 1 cell.
 *
 */
public class TwoPricesBean implements Comparable<TwoPricesBean> {

    private final static String SLASH = " / ";

    protected BigDecimal primaryPrice;
    protected BigDecimal secondaryPrice;
    protected boolean isPrimaryPriceLong;
    /**
     * Built lazily on the first toString() and then reused. It is not rebuilt if the prices change
     * later.
     */
    protected String stringValue;

    /**
     * Contructs instance without secondary price.
     *
     * @param primaryPrice       primary price, non null
     * @param isPrimaryPriceLong true if this is a long price
     */
    public TwoPricesBean(BigDecimal primaryPrice, boolean isPrimaryPriceLong) {
        this(primaryPrice, null, isPrimaryPriceLong);
    }

    /**
     * Construct this instance with long primary price.
     *
     * @param primaryPrice   primary price, non null
     * @param secondaryPrice secondary price, can be <b>null</b>
     */
    public TwoPricesBean(BigDecimal primaryPrice, BigDecimal secondaryPrice) {
        // Defaults the primary price to long.
        this(primaryPrice, secondaryPrice, true);
    }

    /**
     * Constructs instance.
     *
     * @param primaryPrice       primary price, non null
     * @param secondaryPrice     secondary price, can be <b>null</b>
     * @param isPrimaryPriceLong true if this is a long price
     */
    public TwoPricesBean(BigDecimal primaryPrice, BigDecimal secondaryPrice, boolean isPrimaryPriceLong) {
        this.primaryPrice = primaryPrice;
        this.secondaryPrice = secondaryPrice;
        this.isPrimaryPriceLong = isPrimaryPriceLong;
    }

    /**
     * With a secondary price, the bean sorts as zero. For example, bean(1.5) against bean(1.5,
     * 2.0) gives 1.
     */
    protected BigDecimal getComparingPrice() {
        if (secondaryPrice == null) {
            return primaryPrice;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getPrimaryPrice() {
        return primaryPrice;
    }

    public BigDecimal getSecondaryPrice() {
        return secondaryPrice;
    }

    public boolean isPrimaryPriceLong() {
        return isPrimaryPriceLong;
    }

    /**
     * Compares beans by their comparing prices: the primary price when there is no secondary price,
     * zero otherwise. {@link BigDecimal#compareTo} is used for comparison.
     *
     * @param o bean to compare with
     * @return result of {@link BigDecimal#compareTo} comparison for comparing prices
     * @see BigDecimal#compareTo(BigDecimal)
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(TwoPricesBean o) {
        // A null argument ranks below any bean.
        if (o == null) {
            return 1;
        }
        return getComparingPrice().compareTo(o.getComparingPrice());
    }

    @Override
    public String toString() {
        if (stringValue == null) {
            stringValue = createStringValue();
        }
        return stringValue;
    }

    private String createStringValue() {
        StringBuilder sb = new StringBuilder();
        if (getSecondaryPrice() != null) {
            // The result is, for example, "1.2345 / 1.2350".
            sb.append(FormattedPriceUtil.getFormattedPrice(getPrimaryPrice())).append(SLASH).append(FormattedPriceUtil.getFormattedPrice(getSecondaryPrice()));
        } else {
            sb.append(FormattedPriceUtil.getFormattedPrice(getPrimaryPrice()));
        }

        return sb.toString();
    }
}
