/*
 * createReport opens the file through a UTF-8 PrintWriter and writes the page top to bottom in one
 * pass: a summary table built with row, then one table per instrument, then the event log if asked
 * for. Times are printed in UTC and money values to two decimals by format. Every text taken from
 * the report passes through escape first. The helpers hold no state, so calls are independent of
 * one another.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.ICurrency;
import com.dalralix.api.IOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.strategy.EngineOrder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a test run's report as an HTML page: the summary (deposit, balance, equity, profit), the
 * closed and open positions of each instrument, and optionally the run's event log.
 */
public final class StrategyReport {

    private StrategyReport() {
    }

    public static void createReport(File file, ITesterReport report, ICurrency accountCurrency, boolean addEventLog)
            throws IOException {
        // A new SimpleDateFormat per call, because that class is not thread-safe; UTC makes the
        // times the same on any machine, e.g. 0 prints as 1970-01-01 00:00:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Without an account currency the amounts carry no suffix; with one, a code such as EUR
        // gives "12.50 EUR".
        String currency = accountCurrency == null ? "" : " " + accountCurrency.getCurrencyCode();
        // The writer replaces an existing file and is closed by try-with-resources even on
        // failure; PrintWriter keeps later write errors to itself, so the IOException can only
        // come from opening the file.
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Strategy report: "
                    + escape(report.getStrategyName()) + "</title></head><body>");
            out.println("<h1>Strategy report: " + escape(report.getStrategyName()) + "</h1>");
            out.println("<table border=\"1\">");
            row(out, "From", dateFormat.format(new Date(report.getFrom())));
            row(out, "To", dateFormat.format(new Date(report.getTo())));
            row(out, "Initial deposit", format(report.getInitialDeposit()) + currency);
            row(out, "Finish balance", format(report.getFinishBalance()) + currency);
            row(out, "Finish equity", format(report.getFinishEquity()) + currency);
            row(out, "Profit/loss", format(report.getProfitLoss()) + currency);
            row(out, "Completed", report.isCompleted() ? "yes" : "no");
            out.println("</table>");
            for (Instrument instrument : report.getInstruments()) {
                InstrumentReportData data = report.getInstrumentReportData(instrument);
                out.println("<h2>" + escape(instrument.getName()) + "</h2>");
                out.println("<table border=\"1\"><tr><th>Label</th><th>Direction</th><th>Amount</th>"
                        + "<th>Open price</th><th>Open time</th><th>Close price</th><th>Close time</th>"
                        + "<th>P/L (pips)</th><th>P/L" + currency + "</th><th>State</th></tr>");
                // Closed orders are listed before open ones; copying into a new list leaves the
                // report's own lists untouched.
                List<IOrder> orders = new ArrayList<>(data.closedOrders);
                orders.addAll(data.openedOrders);
                for (IOrder order : orders) {
                    // Whether a row is treated as closed follows the order's state, not the list
                    // it came from.
                    boolean closed = order.getState() == IOrder.State.CLOSED;
                    // Pips and profit columns need EngineOrder; other IOrder implementations leave
                    // those cells empty.
                    EngineOrder engineOrder = order instanceof EngineOrder ? (EngineOrder) order : null;
                    // A closed EngineOrder shows the amount it was closed with, any other order
                    // its current amount; close price, close time and realized profit stay empty
                    // until the order is closed.
                    out.println("<tr><td>" + escape(order.getLabel()) + "</td><td>" + (order.isLong() ? "BUY" : "SELL")
                            + "</td><td>" + format(closed && engineOrder != null ? engineOrder.getClosedAmount()
                                    : order.getAmount())
                            + "</td><td>" + order.getOpenPrice() + "</td><td>"
                            + dateFormat.format(new Date(order.getFillTime())) + "</td><td>"
                            + (closed ? String.valueOf(order.getClosePrice()) : "") + "</td><td>"
                            + (closed ? dateFormat.format(new Date(order.getCloseTime())) : "") + "</td><td>"
                            + (engineOrder == null ? "" : format(engineOrder.getProfitLossInPips())) + "</td><td>"
                            + (engineOrder == null || !closed ? "" : format(engineOrder.getRealizedProfitLoss()))
                            + "</td><td>" + order.getState() + "</td></tr>");
                }
                out.println("</table>");
            }
            // Each log line is escaped, so markup printed by the strategy shows as text inside the
            // pre block.
            if (addEventLog) {
                out.println("<h2>Event log</h2><pre>");
                for (String line : report.getEventLog()) {
                    out.println(escape(line));
                }
                out.println("</pre>");
            }
            out.println("</body></html>");
        }
    }

    /**
     * The name is written as is, since only the fixed labels above are passed; the value is
     * escaped.
     */
    private static void row(PrintWriter out, String name, String value) {
        out.println("<tr><th align=\"left\">" + name + "</th><td>" + escape(value) + "</td></tr>");
    }

    /**
     * The English locale keeps a point as decimal separator whatever the default locale is, e.g.
     * 1234.5 gives 1234.50.
     */
    private static String format(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * Null becomes an empty string; & is replaced first so the entities made by the later
     * replacements are not escaped again, e.g. "a<b & c" gives "a&lt;b &amp; c".
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
