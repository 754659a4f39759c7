package com.dalralix.api;

import java.util.List;

/**
 * Access to past prices.
 */
public interface IHistory {

    /** The newest tick of an instrument, null when none is known. */
    ITick getLastTick(Instrument instrument) throws JFException;

    /** Time of the newest tick of an instrument, -1 when none is known. */
    long getTimeOfLastTick(Instrument instrument) throws JFException;

    /** Bars starting from from to to (both inclusive, bar start times in ms). */
    List<IBar> getBars(Instrument instrument, Period period, OfferSide side, long from, long to) throws JFException;

    /** Start of the last completed bar of a period before the time. */
    long getPreviousBarStart(Period period, long time) throws JFException;

    /** Start of the bar numberOfBars - 1 bars before the bar starting at to. */
    long getTimeForNBarsBack(Period period, long to, int numberOfBars) throws JFException;
}
