/*
 * On each one-minute bar of the chosen instrument, adds the bid close to a window of at most
 * barCount closes and compares that close with the window's mean. Once the window is full, it
 * keeps a market order on the side the close points to: above the mean means buy, otherwise sell.
 * When the side changes, it closes a filled opposite order and submits a new one. onStart must run
 * first, since onBar and onStop use the engine and console it stores.
 */
import com.dalralix.api.*;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Example: keeps a simple moving average of the last bars' closes and holds one position in the
 * direction of the last cross of the close over the average.
 */
public class MovingAverageCross implements IStrategy {

    @Configurable("Instrument")
    public Instrument instrument = Instrument.EURUSD;
    /** The bars' period. */
    private final Period period = Period.ONE_MIN;
    @Configurable("Bars in the average")
    public int barCount = 10;
    @Configurable("Amount (millions)")
    public double amount = 0.01;

    private IEngine engine;
    private IConsole console;
    private final Deque<Double> closes = new ArrayDeque<Double>();
    private IOrder order;
    private int orderCount;

    public void onStart(IContext context) throws JFException {
        engine = context.getEngine();
        console = context.getConsole();
    }

    public void onTick(Instrument instrument, ITick tick) throws JFException {
    }

    public void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) throws JFException {
        if (instrument != this.instrument || !period.equals(this.period)) {
            return;
        }
        double close = bidBar.getClose();
        // The mean is taken before this close joins the window, only to see whether any close came
        // before; an empty window gives NaN, so the very first bar never trades, even with
        // barCount 1.
        double previousAverage = average();
        closes.addLast(close);
        // Dropping the oldest close keeps barCount closes; with barCount 10, the eleventh bar
        // removes the first.
        if (closes.size() > barCount) {
            closes.removeFirst();
        }
        if (closes.size() < barCount || Double.isNaN(previousAverage)) {
            return;
        }
        // A close equal to the mean counts as down, so it leads to a sell.
        boolean up = close > average();
        // A filled order already on the side the close points to is kept, so nothing is sent while
        // the close stays on the same side of the mean.
        if (order != null && order.getState() == IOrder.State.FILLED && order.isLong() == up) {
            return;
        }
        if (order != null && order.getState() == IOrder.State.FILLED) {
            order.close();
        }
        // The running count makes the labels cross1, cross2, and so on, so each submitted order
        // gets a label not used before.
        order = engine.submitOrder("cross" + (++orderCount), instrument,
                up ? IEngine.OrderCommand.BUY : IEngine.OrderCommand.SELL, amount, 0, 0, 0, 0);
        console.getOut().println((up ? "Buy " : "Sell ") + amount + " at close " + close);
    }

    private double average() {
        if (closes.isEmpty()) {
            return Double.NaN;
        }
        double sum = 0;
        for (double c : closes) {
            sum += c;
        }
        return sum / closes.size();
    }

    public void onMessage(IMessage message) throws JFException {
    }

    public void onAccount(IAccount account) throws JFException {
    }

    /**
     * On stop, every filled order the engine lists is closed.
     */
    public void onStop() throws JFException {
        for (IOrder o : engine.getOrders()) {
            if (o.getState() == IOrder.State.FILLED) {
                o.close();
            }
        }
    }
}
