/*
 * The constructor fixes the name, range and deposit; while running, the run adds instrument data
 * through getOrCreate and console or order lines through log, and at the end finish sets the final
 * values. Profit is derived from the final equity on each call.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.Instrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The result of a test run, filled in by the run.
 */
public class TesterReport implements ITesterReport {

    private final String strategyName;
    private final long from;
    private final long to;
    private final double initialDeposit;
    /**
     * An EnumMap, so getInstruments lists instruments in the enum's order.
     */
    private final Map<Instrument, InstrumentReportData> data = new EnumMap<>(Instrument.class);
    /**
     * Synchronized, as lines may be logged from several threads.
     */
    private final List<String> eventLog = Collections.synchronizedList(new ArrayList<>());
    private double finishBalance;
    private double finishEquity;
    private boolean completed;

    public TesterReport(String strategyName, long from, long to, double initialDeposit) {
        this.strategyName = strategyName;
        this.from = from;
        this.to = to;
        this.initialDeposit = initialDeposit;
    }

    @Override
    public String getStrategyName() {
        return strategyName;
    }

    @Override
    public long getFrom() {
        return from;
    }

    @Override
    public long getTo() {
        return to;
    }

    @Override
    public double getInitialDeposit() {
        return initialDeposit;
    }

    @Override
    public double getFinishBalance() {
        return finishBalance;
    }

    @Override
    public double getFinishEquity() {
        return finishEquity;
    }

    /**
     * E.g. deposit 10000 and final equity 10250 give 250; before finish the equity is 0, so the
     * result is minus the deposit.
     */
    @Override
    public double getProfitLoss() {
        return finishEquity - initialDeposit;
    }

    /**
     * Until called, balance and equity read 0 and the run counts as not completed.
     */
    void finish(double balance, double equity, boolean completed) {
        this.finishBalance = balance;
        this.finishEquity = equity;
        this.completed = completed;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Set<Instrument> getInstruments() {
        // A read-only view, so instruments added later still show in it.
        return Collections.unmodifiableSet(data.keySet());
    }

    @Override
    public InstrumentReportData getInstrumentReportData(Instrument instrument) {
        return data.get(instrument);
    }

    /**
     * Each instrument gets one data object; later calls return the same one, so orders collect in
     * it.
     */
    InstrumentReportData getOrCreate(Instrument instrument) {
        return data.computeIfAbsent(instrument, i -> new InstrumentReportData());
    }

    @Override
    public List<String> getEventLog() {
        // Copying iterates the list, which a synchronized list needs locked by hand; the caller
        // gets a snapshot later logging does not change.
        synchronized (eventLog) {
            return new ArrayList<>(eventLog);
        }
    }

    void log(String line) {
        eventLog.add(line);
    }
}
