/*
 * Counts the ticks of one instrument and prints the bid and ask of every n-th one. It prints the
 * equity on each account update and the count on stop. onStart must run first, as it sets the
 * console the other methods use.
 */
import com.dalralix.api.*;

/**
 * Example: prints every n-th tick of an instrument and the account's equity as it changes.
 */
public class TickPrinter implements IStrategy {

    @Configurable("Instrument")
    public Instrument instrument = Instrument.EURUSD;
    @Configurable("Print every n-th tick")
    public int every = 10;

    private IConsole console;
    private long ticks;

    public void onStart(IContext context) throws JFException {
        console = context.getConsole();
        console.getOut().println("Printing every " + every + " tick of " + instrument);
    }

    public void onTick(Instrument instrument, ITick tick) throws JFException {
        // The counter grows only for the chosen instrument. A setting below 1 is treated as 1, so
        // the modulo never divides by zero. With 10, ticks 10, 20 and so on are printed.
        if (instrument == this.instrument && ++ticks % Math.max(1, every) == 0) {
            console.getOut().println(instrument + " bid " + tick.getBid() + " ask " + tick.getAsk());
        }
    }

    public void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) throws JFException {
    }

    public void onMessage(IMessage message) throws JFException {
    }

    public void onAccount(IAccount account) throws JFException {
        console.getOut().println("Equity " + account.getEquity());
    }

    public void onStop() throws JFException {
        console.getOut().println(ticks + " ticks seen");
    }
}
