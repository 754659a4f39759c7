/*
 * Part of the trading server stand-in (see TradingServerStub): the prices it serves. Outside the
 * project; stands for the server's price feed.
 *
 * A tick falls every tick interval, at whole multiples of it since the epoch, so the tick of any
 * time is known without having sent it: live ticks, last ticks, candles and tick history all come
 * from the same function and agree. Within each UTC hour the mid price is a seeded random walk
 * pinned at both ends (a bridge) to the hour's anchor prices; the anchors are seeded draws around
 * the instrument's start price, so the walk stays near it for any date.
 */
package stub.trading;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class PriceGenerator {

    static final long HOUR = 3_600_000L;

    /** An instrument the stand-in quotes, from instruments.txt. */
    static final class InstrumentSpec {
        final String name;
        final double startPrice;
        final double pip;
        final int scale;
        final double longSwap;
        final double shortSwap;

        InstrumentSpec(String name, double startPrice, double pip, double longSwap, double shortSwap) {
            this.name = name;
            this.startPrice = startPrice;
            this.pip = pip;
            this.scale = BigDecimal.valueOf(pip).stripTrailingZeros().scale() + 1;
            this.longSwap = longSwap;
            this.shortSwap = shortSwap;
        }
    }

    /** One tick: time, best ask and bid, their volumes (in millions). */
    static final class Tick {
        final long time;
        final BigDecimal ask;
        final BigDecimal bid;
        final BigDecimal askVolume;
        final BigDecimal bidVolume;

        Tick(long time, BigDecimal ask, BigDecimal bid, BigDecimal askVolume, BigDecimal bidVolume) {
            this.time = time;
            this.ask = ask;
            this.bid = bid;
            this.askVolume = askVolume;
            this.bidVolume = bidVolume;
        }
    }

    /** A candle of one side: start time, open, close, low, high, volume. */
    static final class Candle {
        final long time;
        final BigDecimal open;
        BigDecimal close;
        BigDecimal low;
        BigDecimal high;
        BigDecimal volume;

        Candle(long time, BigDecimal price, BigDecimal volume) {
            this.time = time;
            this.open = price;
            this.close = price;
            this.low = price;
            this.high = price;
            this.volume = volume;
        }

        void add(BigDecimal price, BigDecimal vol) {
            close = price;
            low = low.min(price);
            high = high.max(price);
            volume = volume.add(vol);
        }
    }

    private final long seed;
    private final long tickInterval;
    private final int ticksPerHour;
    private final Map<String, double[]> paths = new LinkedHashMap<String, double[]>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, double[]> eldest) {
            return size() > 64;
        }
    };

    PriceGenerator(long seed, long tickInterval) {
        if (tickInterval <= 0 || HOUR % tickInterval != 0) {
            throw new IllegalArgumentException("Tick interval must divide an hour: " + tickInterval);
        }
        this.seed = seed;
        this.tickInterval = tickInterval;
        this.ticksPerHour = (int) (HOUR / tickInterval);
    }

    long getTickInterval() {
        return tickInterval;
    }

    /** Time of the newest tick at or before the time. */
    long tickTimeAt(long time) {
        return Math.floorDiv(time, tickInterval) * tickInterval;
    }

    /** The tick at a tick time (a multiple of the tick interval). */
    Tick tick(InstrumentSpec instrument, long tickTime) {
        double mid = mid(instrument, tickTime);
        BigDecimal half = BigDecimal.valueOf(instrument.pip).divide(BigDecimal.valueOf(2));
        BigDecimal midPrice = BigDecimal.valueOf(mid).setScale(instrument.scale, RoundingMode.HALF_EVEN);
        long n = tickTime / tickInterval;
        BigDecimal askVolume = BigDecimal.valueOf(1 + Math.floorMod(n * 31 + instrument.name.hashCode(), 4));
        BigDecimal bidVolume = BigDecimal.valueOf(1 + Math.floorMod(n * 17 + instrument.name.hashCode(), 4));
        return new Tick(tickTime, midPrice.add(half).stripTrailingZeros(), midPrice.subtract(half).stripTrailingZeros(),
                askVolume, bidVolume);
    }

    /** The ticks with from &lt;= time &lt;= to, oldest first. */
    List<Tick> ticks(InstrumentSpec instrument, long from, long to) {
        List<Tick> result = new ArrayList<>();
        for (long t = Math.floorDiv(from + tickInterval - 1, tickInterval) * tickInterval; t <= to; t += tickInterval) {
            result.add(tick(instrument, t));
        }
        return result;
    }

    /**
     * Candles of the side (ask when true) of the period (ms) built from the ticks between from and
     * to; a candle starts at a multiple of the period. A price rounds the mid price, which keeps its
     * order, so a candle's high and low are those of its ticks of the highest and lowest mid: only
     * those ticks and its first and last are made (a day of candles is asked at once).
     */
    List<Candle> candles(InstrumentSpec instrument, long period, boolean ask, long from, long to) {
        List<Candle> result = new ArrayList<>();
        long start = Long.MIN_VALUE;
        long first = 0;
        long last = 0;
        long highest = 0;
        long lowest = 0;
        double max = 0;
        double min = 0;
        long volume = 0;
        long begin = Math.floorDiv(from, period) * period;
        for (long t = Math.floorDiv(begin + tickInterval - 1, tickInterval) * tickInterval; t <= to; t += tickInterval) {
            long candleStart = Math.floorDiv(t, period) * period;
            double mid = mid(instrument, t);
            if (candleStart != start) {
                if (start != Long.MIN_VALUE) {
                    result.add(candle(instrument, ask, start, first, last, highest, lowest, volume));
                }
                start = candleStart;
                first = t;
                highest = t;
                lowest = t;
                max = mid;
                min = mid;
                volume = 0;
            } else if (mid > max) {
                max = mid;
                highest = t;
            } else if (mid < min) {
                min = mid;
                lowest = t;
            }
            last = t;
            volume += 1 + Math.floorMod(t / tickInterval * (ask ? 31 : 17) + instrument.name.hashCode(), 4);
        }
        if (start != Long.MIN_VALUE) {
            result.add(candle(instrument, ask, start, first, last, highest, lowest, volume));
        }
        return result;
    }

    private Candle candle(InstrumentSpec instrument, boolean ask, long start, long first, long last, long highest,
            long lowest, long volume) {
        Candle candle = new Candle(start, price(instrument, first, ask), BigDecimal.valueOf(volume));
        candle.close = price(instrument, last, ask);
        candle.high = price(instrument, highest, ask);
        candle.low = price(instrument, lowest, ask);
        return candle;
    }

    private BigDecimal price(InstrumentSpec instrument, long tickTime, boolean ask) {
        Tick tick = tick(instrument, tickTime);
        return ask ? tick.ask : tick.bid;
    }

    /** The mid price (not rounded) of the tick at a tick time. */
    private double mid(InstrumentSpec instrument, long tickTime) {
        long hour = Math.floorDiv(tickTime, HOUR);
        int index = (int) ((tickTime - hour * HOUR) / tickInterval);
        return path(instrument, hour)[index];
    }

    /** Mid prices of the hour's ticks, the last one being the next hour's anchor. */
    private synchronized double[] path(InstrumentSpec instrument, long hour) {
        String key = instrument.name + '@' + hour;
        double[] path = paths.get(key);
        if (path == null) {
            path = new double[ticksPerHour + 1];
            double start = anchor(instrument, hour);
            double end = anchor(instrument, hour + 1);
            Random random = new Random(mix(instrument, hour, 0x5DEECE66DL));
            double sigma = 15 * instrument.pip / Math.sqrt(ticksPerHour);
            double[] walk = new double[ticksPerHour + 1];
            for (int i = 1; i <= ticksPerHour; i++) {
                walk[i] = walk[i - 1] + random.nextGaussian() * sigma;
            }
            for (int i = 0; i <= ticksPerHour; i++) {
                double f = (double) i / ticksPerHour;
                path[i] = start + (end - start) * f + walk[i] - walk[ticksPerHour] * f;
            }
            paths.put(key, path);
        }
        return path;
    }

    private double anchor(InstrumentSpec instrument, long hour) {
        double draw = new Random(mix(instrument, hour, 0x9E3779B97F4A7C15L)).nextGaussian();
        return instrument.startPrice + draw * 20 * instrument.pip;
    }

    private long mix(InstrumentSpec instrument, long hour, long salt) {
        return seed * 1_000_003L ^ instrument.name.hashCode() * 31L ^ hour * salt;
    }
}
