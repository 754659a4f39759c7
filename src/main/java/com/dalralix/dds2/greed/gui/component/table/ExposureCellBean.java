/*
 * Cell value for an exposure column: the display text from the constructor, the signed exposure
 * amount, and a percentage set afterwards that ExposureCellRenderer uses for its bar length.
 */
package com.dalralix.dds2.greed.gui.component.table;

import java.math.BigDecimal;

public class ExposureCellBean implements Comparable<ExposureCellBean> {

    private BigDecimal exposureValue;
    private BigDecimal exposurePercentage;
    private String stringValue;

    public ExposureCellBean(BigDecimal exposureValue, String stringValue) {
        this.exposureValue = exposureValue;
        this.stringValue = stringValue;
    }

    public BigDecimal getExposureValue() {
        return exposureValue;
    }

    public void setExposurePercentage(BigDecimal exposurePercentage) {
        this.exposurePercentage = exposurePercentage;
    }

    public BigDecimal getExposurePercentage() {
        return this.exposurePercentage;
    }

    /**
     * Orders by absolute exposure, so -5 and 5 compare equal and -5 sorts after 3. A null exposure
     * sorts before any non-null one, and a null argument sorts before this.
     */
    public int compareTo(ExposureCellBean o) {
        if (o == null)
            return 1;
        if (o.exposureValue == null) {
            if (exposureValue == null)
                return 0;
            else
                return 1;
        }
        if (this.exposureValue == null) {
            return -1;
        }
        return exposureValue.abs().compareTo(o.exposureValue.abs());
    }

    @Override
    public String toString() {
        return stringValue;
    }

}
