/*
 * Holds one row of the positions table: the source Position plus its display values, with text for
 * the identifiers, time, instrument and direction, and CommonTableBean wrappers for the numeric
 * columns such as amount, prices, stop loss, take profit, profit/loss, swap and commissions. The
 * constructor writes only the position. The other fields are protected and keep their defaults
 * (null, or false for canCancel) until a subclass or code in this package fills them, and the
 * getters return them unchanged.
 */
package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.api.Instrument;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.table.CommonTableBean;

public class PositionTableBean {
    protected Position position;
    protected String positionId;
    protected String timestamp;
    protected String extId;
    protected String instrument;
    /**
     * Parsed counterpart of the instrument string; the two are separate fields, so whatever sets
     * one must keep the other consistent.
     */
    protected Instrument parsedInstrument;
    protected String direction;
    /**
     * Numeric columns are CommonTableBean wrappers rather than plain numbers; the stop/take editor
     * in this package reads getComparableValue from such a bean as a BigDecimal price.
     */
    protected CommonTableBean amount;
    protected CommonTableBean priceOpen;
    protected CommonTableBean priceCurrent;
    protected CommonTableBean stopLoss;
    protected CommonTableBean takeProfit;
    protected CommonTableBean plPips;
    protected CommonTableBean plValue;
    protected CommonTableBean accSwap;
    protected CommonTableBean commissions;
    protected String comment;
    /**
     * False until set, so a fresh bean reports that cancelling is not allowed.
     */
    protected boolean canCancel;

    /**
     * No null check: a null position is stored and later returned as is by getPosition.
     */
    public PositionTableBean(Position position) {
        this.position = position;
    }


    public Position getPosition() {
        return position;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExtId() {
        return extId;
    }

    public String getInstrument() {
        return instrument;
    }

    public Instrument getParsedInstrument() {
        return parsedInstrument;
    }

    public String getDirection() {
        return direction;
    }

    public CommonTableBean getAmount() {
        return amount;
    }

    public CommonTableBean getPriceOpen() {
        return priceOpen;
    }

    public CommonTableBean getPriceCurrent() {
        return priceCurrent;
    }

    public CommonTableBean getStopLoss() {
        return stopLoss;
    }

    public CommonTableBean getTakeProfit() {
        return takeProfit;
    }

    public CommonTableBean getPlPips() {
        return plPips;
    }

    public CommonTableBean getPlValue() {
        return plValue;
    }

    public CommonTableBean getAccSwap() {
        return accSwap;
    }

    public CommonTableBean getCommissions() {
        return commissions;
    }

    public String getComment() {
        return comment;
    }

    public boolean isCanCancel() {
        return canCancel;
    }
}
