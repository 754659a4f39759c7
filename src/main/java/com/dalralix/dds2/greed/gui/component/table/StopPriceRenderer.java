/*
 * Renders an order's stop price column as right-aligned HTML and writes a markup-free copy back
 * into the CommonTableBean that carried the order. setValue takes the order either from a
 * CommonTableBean or directly. A place-offer order shows its client price. Otherwise the cell
 * shows a stop direction with the stop price and an optional trailing slippage price, or @MKT with
 * an optional slippage in pips, followed by a trailing step when the order has a price limit.
 * Prices go through getWrappedPrice, and a failure there clears the cell and stops rendering. Each
 * instance registers for number format changes, and localizeFormat replaces the two formatters
 * shared by all instances.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopPriceRenderer extends AbstractPriceRenderer implements INumberFormatLocalizable {
    private static final Logger LOGGER = LoggerFactory.getLogger(StopPriceRenderer.class);

    protected static final String SLIPPAGE_FORMATTER_PATTERN = "#,##0.0";
    protected static final String TRAILING_STEP_FORMATTER_PATTERN = "0.0000";

    /**
     * These formatters are static and reassigned by every instance's localizeFormat, so all
     * instances share whichever formatters were installed last.
     */
    protected static DecimalFormat SLIPPAGE_FORMATTER = new DecimalFormat("#,##0.0");
    /**
     * Four fixed decimals: 0.0005 shows as "0.0005" and 0.001 as "0.0010".
     */
    protected static DecimalFormat TRAILING_STEP_FORMATTER = new DecimalFormat("0.0000");

    private static final String OPEN_HTML_TAG = "<html>";
    private static final String CLOSE_HTML_TAG = "</html>";
    private static final String OPEN_SCOPE = " (";
    private static final String CLOSE_SCOPE = " )";
    private static final String STEP = " step ";
    private static final String AT_MARKET = "@MKT";
    private static final String LIMIT = " LIMIT ";
    private static final String PPS = " pps";
    /**
     * Arguments 0 and 1 come from parts 0 and 1 of the split price; argument 2 is part 3, drawn in
     * a smaller font.
     */
    private static final String TEMPLATE_WHITE = "{0}{1}<font size=-2>{2}</font>";

    public StopPriceRenderer() {
        JLocalizableNumberFormatManager.add(this);
    }

    @Override
    public void setValue(Object value) {
        // Clearing first means every early return below, including on null input or a failed price
        // wrap, leaves an empty cell with no icon.
        clearCell();
        setHorizontalAlignment(SwingConstants.RIGHT);
        if (null == value) {
            return;
        }
        OrderMessage order = null;
        if (value instanceof CommonTableBean) {
            CommonTableBean bean = (CommonTableBean) value;
            // A bean holding a String shows it as is; any other non-null bean value must be an
            // OrderMessage or the cast throws.
            if (bean.getValue() instanceof String) {
                setText((String) bean.getValue());
                return;
            } else {
                order = (OrderMessage) ((CommonTableBean) value).getValue();
            }
        } 
        else if (value instanceof OrderMessage) {
            order = (OrderMessage) value;
        }

        if (order != null) {

            BigDecimal stopPrice = order.getPriceStop();
            StringBuilder result = new StringBuilder();
            // string representation
            StringBuilder stringResult = new StringBuilder();

            // The place-offer branch shows only the client price; no direction, slippage or step
            // is appended to it.
            if (stopPrice == null && order.isPlaceOffer()) {
                StringBuffer wrappedClient = getWrappedPrice(order.getPriceClient(), order.getInstrument());
                if (null == wrappedClient) {
                    return;
                }
                result.append(wrappedClient);
                // The plain copy uses the client price as stored, without rescaling.
                stringResult.append(order.getPriceClient().toString());
            } else {
                if (null != order.getStopDirection() && null != stopPrice) {
                    String stopDir = getStopDirection(order);
                    result.append(stopDir);

                    StringBuffer wrappedStop = getWrappedPrice(stopPrice, order.getInstrument());
                    if (null == wrappedStop) {
                        return;
                    }
                    result.append(wrappedStop);

                    stringResult.append(stopDir);
                    // The plain copy rounds the stop price to the tick scale, so 1.23456 with tick
                    // scale 4 gives 1.2346.
                    stringResult.append(stopPrice.setScale(Instrument.fromString(order.getInstrument()).getTickScale(), RoundingMode.HALF_EVEN).toString());
                    // trailing steps
                    if (!"".equalsIgnoreCase(stopDir) && null != order.getPriceTrailingLimit()) {
                        BigDecimal slippage = order.getPriceTrailingLimit();
                        if (OrderSide.SELL == order.getSide()) {
                            // The sign depends on the side: stop 1.2000 with trailing limit 0.0005
                            // gives 1.2005 for a buy and 1.1995 for a sell.
                            slippage = slippage.negate();
                        }
                        BigDecimal priceSlippSUM = order.getPriceStop().add(slippage);
                        StringBuffer wrappedSlippage = getWrappedPrice(priceSlippSUM, order.getInstrument());
                        if (null == wrappedSlippage) {
                            return;
                        }
                        result.append(OPEN_SCOPE).append(wrappedSlippage).append(CLOSE_SCOPE);
                        stringResult.append(OPEN_SCOPE).append(priceSlippSUM.toString()).append(CLOSE_SCOPE);
                    }

                } else {
                    // Reached when the order has no stop direction or no stop price.
                    result.append(AT_MARKET);
                    stringResult.append(AT_MARKET);
                    if (null != order.getPriceTrailingLimit()) {
                        // For example, trailing limit 0.0005 with pip value 0.0001 appends " (
                        // LIMIT 5.0 pps )".
                        result.append(OPEN_SCOPE).append(LIMIT).append(SLIPPAGE_FORMATTER.format(getSllipage(order))).append(PPS).append(CLOSE_SCOPE);
                        stringResult.append(OPEN_SCOPE).append(LIMIT).append(SLIPPAGE_FORMATTER.format(getSllipage(order))).append(PPS).append(CLOSE_SCOPE);
                    }
                }
                // The step comes from the price limit and is appended after both the stop branch
                // and the market branch.
                if (null != order.getPriceLimit()) {
                    result.append(OPEN_SCOPE).append(STEP).append(TRAILING_STEP_FORMATTER.format(order.getPriceLimit())).append(CLOSE_SCOPE);
                    stringResult.append(OPEN_SCOPE).append(STEP).append(TRAILING_STEP_FORMATTER.format(order.getPriceLimit())).append(CLOSE_SCOPE);
                }
            }
            wrapHtml(result);
            setText(result.toString());

            // The bean receives the markup-free text built alongside the HTML.
            if (value instanceof CommonTableBean) {
                ((CommonTableBean) value).setStringValue(stringResult.toString());
            }
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        // Replaces the foreground the parent left with the table's own selection or normal
        // foreground.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
            label.setForeground(table.getSelectionForeground());
        } else {
            label.setForeground(table.getForeground());
        }
        return label;
    }

    /**
     * Returns the trailing limit of the order expressed in pips.
     */
    private BigDecimal getSllipage(OrderMessage order) {
        // divide(BigDecimal, RoundingMode) keeps the trailing limit's scale, so 0.0005 / 0.0001
        // gives 5.0000, which is displayed as "5.0".
        return order.getPriceTrailingLimit().divide(BigDecimal.valueOf(Instrument.fromString(order.getInstrument()).getPipValue()), RoundingMode.HALF_EVEN);
    }

    /**
     * Returns <code>String</code> representation of the stop direction of the order.
     * A zero trailing limit on a LESS_ASK buy or GREATER_BID sell order is rendered
     * as a <code>null</code> stop direction.
     *
     * @param order the order
     * @return the stop direction string
     */
    private String getStopDirection(OrderMessage order) {
        // Only a trailing limit numerically equal to zero, at any scale such as 0 or 0.00000, can
        // lead to the null direction; a null or non-zero limit always uses the order's own
        // direction.
        if(null != order.getPriceTrailingLimit() && order.getPriceTrailingLimit().compareTo(BigDecimal.ZERO) == 0) {
            if ((StopDirection.LESS_ASK.equals(order.getStopDirection()) && OrderSide.BUY.equals(order.getSide())) ||
            		(StopDirection.GREATER_BID.equals(order.getStopDirection()) && OrderSide.SELL.equals(order.getSide()))) {
                return GuiUtilsAndConstants.getStopDirectionString(null);
            }
        }
        return GuiUtilsAndConstants.getStopDirectionString(order.getStopDirection());
    }

    /**
     * Returns wrapped price
     *
     * @param priceValue price value for wrapping
     * @param instrument instrument
     * @return the wrapped price value, <code>null</code> in case of any errors
     */
    private StringBuffer getWrappedPrice(BigDecimal priceValue, String instrument) {
        try {
            // The price is split at the instrument's pip scale; any exception, such as an index
            // beyond the returned array, lands in the catch.
            String[] parts = GuiUtilsAndConstants.splitPriceForRendering(priceValue, Instrument.fromString(instrument).getPipScale());
            return new StringBuffer(MessageFormat.format(TEMPLATE_WHITE, parts[0], parts[1], parts[3]));
        } catch (Exception e) {
            // Callers return as soon as they get null, so a half-built result never reaches the
            // cell and the cell stays empty.
            clearCell();
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * @param text the text to use
     */
    @Override
    public void setText(String text) {
        super.setText(text);
    }

    private void clearCell() {
        // Delegates to the parent's setValue with null to reset the text, then drops any icon.
        super.setValue(null);
        setIcon(null);
    }

    private static void wrapHtml(StringBuilder script) {
        if (null != script) {
            // A null builder is ignored; otherwise the text is wrapped in place.
            script.insert(0, OPEN_HTML_TAG).append(CLOSE_HTML_TAG);
        }
    }

    public void localizeFormat() {
        // Each formatter is a fresh locale-aware instance with the fixed pattern reapplied, so
        // grouping and decimal separators follow the current locale.
        SLIPPAGE_FORMATTER = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        SLIPPAGE_FORMATTER.applyPattern(SLIPPAGE_FORMATTER_PATTERN);

        TRAILING_STEP_FORMATTER = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        TRAILING_STEP_FORMATTER.applyPattern(TRAILING_STEP_FORMATTER_PATTERN);
    }
}
