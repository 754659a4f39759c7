/*
 * Renders prices as right-aligned HTML in which the last character of the formatted price is drawn
 * in a smaller font. The text comes from a CommonTableBean's string value, a PriceBean formatted
 * to its instrument's tick scale, a plain String, or a MarketDepthTableBean's formatted value.
 * Empty text clears the cell, and a null or zero PriceBean price shows N/A. PriceBean orders
 * prices for sorting and prints either N/A or the plain price.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.marketdepth.MarketDepthTableBean;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.table.CommonTableBean;

import java.math.BigDecimal;
import java.text.MessageFormat;

import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PriceRenderer extends AbstractPriceRenderer {
	private static final Logger LOGGER = LoggerFactory.getLogger(PriceRenderer.class);

    private static final String NA = "N/A";
    /**
     * MessageFormat arguments: 0 is the price without its last character, 1 is the small font size
     * in pixels, and 2 is the last character.
     */
    private static final String TEXT_TEMPLATE = "<html>{0}<span style=\"font-size:{1}px\">{2}</span></html>";

    @Override
    protected void setValue(Object object) {
        String value;

        // Objects of any other type return early without touching the current text or alignment.
        if (object instanceof CommonTableBean) {
            CommonTableBean commonTableBean = (CommonTableBean) object;
            value = commonTableBean.getStringValue();
            // Each branch returns on null or empty text, so the substring calls below always have
            // at least one character to split off.
            if (ObjectUtils.isNullOrEmpty(value)) {
                setText("");
                return;
            }
        } else if (object instanceof PriceBean) {
            PriceBean priceBean = PriceBean.class.cast(object);
            BigDecimal price = priceBean.price;
            if (price == null || BigDecimal.ZERO.compareTo(price) == 0) {
                setText(NA);
                setHorizontalAlignment(SwingConstants.RIGHT);
                return;
            }

            Instrument instrument = priceBean.instrument;
            int tickScale = instrument.getTickScale();
            value = FormattedPriceUtil.getPriceFormat(tickScale).format(price);
        } else if(object instanceof String) {
        	value = (String) object;
        	if (ObjectUtils.isNullOrEmpty(value)) {
                setText("");
                return;
            }
        } else if (object instanceof MarketDepthTableBean) {
            value = ((MarketDepthTableBean) object).getFormattedValue();
            if (ObjectUtils.isNullOrEmpty(value)) {
                setText("");
                return;
            }
        } else return;

        // the last digit is rendered in a smaller font
        String pipValue = value.substring(value.length() - 1, value.length());
        // For example, a 12-point font gives 12 / 1.8333 ≈ 6.55, which rounds to 7.
        int smallFontSize = Math.round(getFont().getSize() / 1.8333F);

        try {
            // For example, "1.23456" with a 12-point font becomes "<html>1.2345<span
            // style="font-size:7px">6</span></html>".
            setText(MessageFormat.format(TEXT_TEMPLATE, value.substring(0, value.length() - 1), smallFontSize, pipValue));
        } catch (Exception ex) {
        	LOGGER.error("Rendering error", ex);
            // Formatting failures are logged and the cell falls back to N/A.
            setText(NA);
        }

        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public static class PriceBean implements Comparable<PriceBean> {

        private BigDecimal price;
        private Instrument instrument;

        public PriceBean(BigDecimal price, Instrument instrument) {
            this.price = price;
            this.instrument = instrument;
        }

        /**
         * Compares by price only; the instrument plays no part in the ordering.
         */
        public int compareTo(PriceBean o) {
            return ObjectUtils.compare(price, o.price);
        }

        @Override
        public String toString() {
            if (price == null || BigDecimal.ZERO.compareTo(price) == 0) {
                return NA;
            }
            return price.toPlainString();
        }
    }
}
