package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.Instrument;

import java.util.List;
import java.util.Set;

/**
 * The result of a test run.
 */
public interface ITesterReport {

    String getStrategyName();

    /** The time range tested. */
    long getFrom();

    long getTo();

    double getInitialDeposit();

    /** Balance at the end (realized profit and loss included). */
    double getFinishBalance();

    /** Equity at the end (open positions valued at the last prices). */
    double getFinishEquity();

    /** Equity at the end less the initial deposit. */
    double getProfitLoss();

    Set<Instrument> getInstruments();

    /** The orders of an instrument; null when the test did not trade or see it. */
    InstrumentReportData getInstrumentReportData(Instrument instrument);

    /** The console output and order events of the run, in order. */
    List<String> getEventLog();

    /** Whether the run went through its whole time range. */
    boolean isCompleted();
}
