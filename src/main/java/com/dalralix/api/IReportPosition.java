package com.dalralix.api;

/**
 * A position as the account report shows it.
 */
public interface IReportPosition {

    /** REGULAR, or MERGED when the position came from merging others. */
    enum PositionType {
        REGULAR, MERGED
    }

    PositionType getPositionType();

    String getPositionId();

    boolean isLong();

    Instrument getInstrument();

    double getAmount();

    double getOpenPrice();

    double getCurrentPrice();

    double getClosePrice();

    Money getProfitLoss();

    Money getSwaps();

    Money getGrossProfitLoss();

    Money getCommission();

    long getOpenTime();

    long getCloseTime();

    boolean isClosed();
}
