/*
 * Part of the trading server stand-in (see TradingServerStub): instruments, subscriptions, live
 * ticks, rollovers. Outside the project; stands for the server's feed.
 *
 * Instruments come from instruments.txt ("name startPrice pip longSwap shortSwap"). What it
 * answers:
 *  - InstrumentSubscriptionRequestMessage: the instruments of its configurations become the
 *    session's subscription (each request carries the whole set); the answer is an
 *    InstrumentSubscriptionResponseMessage with, per known instrument, SUBSCRIBED and, as asked,
 *    the last tick, the trading status and the rollover;
 *  - RolloverGroupRequestMessage: a RolloverGroupMessage with the rollovers of the known names.
 * Every tick interval it sends each session the tick (CurrencyMarket, with its depth of market) of
 * each instrument it subscribed to, and tells its price listeners (the order triggers) of the new
 * prices.
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionConfig;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionRequestMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.api.RolloverDetails;
import com.dalralix.dds3.transport.msg.api.RolloverGroupMessage;
import com.dalralix.dds3.transport.msg.api.RolloverGroupRequestMessage;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

final class Market implements AutoCloseable {

    /** Ticks missed by a late step are sent up to this many; older ones only in the history. */
    private static final int MAX_CATCH_UP = 10;

    /** Levels each side of a live tick, as many as the depth of market shows at most. */
    private static final int DEPTH = 10;

    private final TradingServerStub server;
    private final PriceGenerator generator;
    private final Map<String, PriceGenerator.InstrumentSpec> instruments = new LinkedHashMap<>();
    private final Map<TradingServerStub.Session, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final List<Consumer<Collection<String>>> priceListeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "trading-stub-prices");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long lastTickTime;

    Market(TradingServerStub server, Path instrumentsFile, long seed, long tickInterval) throws IOException {
        this.server = server;
        this.generator = new PriceGenerator(seed, tickInterval);
        for (String line : Files.readAllLines(instrumentsFile)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 5 && !f[0].startsWith("#")) {
                instruments.put(f[0], new PriceGenerator.InstrumentSpec(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        Double.parseDouble(f[3]), Double.parseDouble(f[4])));
            }
        }
        lastTickTime = generator.tickTimeAt(now());
        server.register(InstrumentSubscriptionRequestMessage.class, this::subscribe);
        server.register(RolloverGroupRequestMessage.class, (session, request) -> {
            RolloverGroupMessage answer = new RolloverGroupMessage();
            Map<String, RolloverDetails> rollovers = new HashMap<>();
            for (Object name : request.getInstrumentNames() == null ? Set.of() : request.getInstrumentNames()) {
                PriceGenerator.InstrumentSpec spec = instruments.get(String.valueOf(name));
                if (spec != null) {
                    rollovers.put(spec.name, rollover(spec));
                }
            }
            answer.setRollovers(rollovers);
            session.reply(request, answer);
        });
        timer.scheduleAtFixedRate(this::step, tickInterval, tickInterval, TimeUnit.MILLISECONDS);
    }

    long now() {
        return System.currentTimeMillis();
    }

    PriceGenerator getGenerator() {
        return generator;
    }

    boolean isKnown(String instrument) {
        return instrument != null && instruments.containsKey(instrument);
    }

    PriceGenerator.InstrumentSpec spec(String instrument) {
        return instruments.get(instrument);
    }

    /** The newest tick sent (or due, before the first step) of a known instrument. */
    PriceGenerator.Tick lastTick(String instrument) {
        return generator.tick(instruments.get(instrument), lastTickTime);
    }

    /** Time of the newest tick sent (or due, before the first step). */
    long getLastTickTime() {
        return lastTickTime;
    }

    void addPriceListener(Consumer<Collection<String>> listener) {
        priceListeners.add(listener);
    }

    /** Instrument name to mid price of its last tick. */
    Map<String, BigDecimal> midPrices() {
        Map<String, BigDecimal> prices = new HashMap<>();
        for (String name : instruments.keySet()) {
            prices.put(name, mid(name));
        }
        return prices;
    }

    /** The amount in another currency at the mid prices, directly or through USD. */
    BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equals(to)) {
            return amount;
        }
        if (instruments.containsKey(from + "/" + to)) {
            return amount.multiply(mid(from + "/" + to));
        }
        if (instruments.containsKey(to + "/" + from)) {
            return amount.divide(mid(to + "/" + from), MathContext.DECIMAL64);
        }
        if (!"USD".equals(from) && !"USD".equals(to)) {
            return convert(convert(amount, from, "USD"), "USD", to);
        }
        throw new IllegalStateException("No price to convert " + from + " to " + to);
    }

    private BigDecimal mid(String instrument) {
        PriceGenerator.Tick tick = lastTick(instrument);
        return tick.ask.add(tick.bid).divide(BigDecimal.valueOf(2));
    }

    private void subscribe(TradingServerStub.Session session, InstrumentSubscriptionRequestMessage request) {
        Map<String, InstrumentSubscriptionConfig> wanted = new LinkedHashMap<>();
        if (request.getGroupedInstrumentSubscriptionConfig() != null) {
            for (Object config : request.getGroupedInstrumentSubscriptionConfig()) {
                InstrumentSubscriptionConfig c = (InstrumentSubscriptionConfig) config;
                for (Object name : c.getInstruments() == null ? Set.of() : c.getInstruments()) {
                    wanted.put(String.valueOf(name), c);
                }
            }
        }
        if (request.getInstrumentSubscriptionConfig() != null) {
            for (Object entry : request.getInstrumentSubscriptionConfig().entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                InstrumentSubscriptionConfig c = (InstrumentSubscriptionConfig) e.getValue();
                Collection<?> names = c.getInstruments() == null ? List.of(e.getKey()) : c.getInstruments();
                for (Object name : names) {
                    wanted.put(String.valueOf(name), c);
                }
            }
        }
        Set<String> subscribed = new HashSet<>();
        Map<String, InstrumentSubscriptionResult> results = new HashMap<>();
        for (Map.Entry<String, InstrumentSubscriptionConfig> e : wanted.entrySet()) {
            PriceGenerator.InstrumentSpec spec = instruments.get(e.getKey());
            if (spec == null) {
                continue;
            }
            subscribed.add(spec.name);
            InstrumentSubscriptionConfig config = e.getValue();
            InstrumentSubscriptionResult result = new InstrumentSubscriptionResult();
            result.setSubscribeToTicksResult(SubscribeResult.SUBSCRIBED);
            if (config.isNeedLastTick()) {
                result.setLastTick(toMarket(spec, generator.tick(spec, lastTickTime), DEPTH));
            }
            if (config.isNeedInstrumentStatus()) {
                InstrumentStatusUpdateMessage status = new InstrumentStatusUpdateMessage();
                status.setInstrument(spec.name);
                status.setState(TradabilityState.TRADING_ALLOWED);
                result.setInstrumentStatus(status);
            }
            if (config.isSubscribeOnRollovers()) {
                result.setLastRolloverDetails(rollover(spec));
            }
            results.put(spec.name, result);
        }
        subscriptions.put(session, Collections.unmodifiableSet(subscribed));
        InstrumentSubscriptionResponseMessage answer = new InstrumentSubscriptionResponseMessage();
        answer.setInstrumentSubscriptionResult(results);
        session.reply(request, answer);
    }

    private static RolloverDetails rollover(PriceGenerator.InstrumentSpec spec) {
        RolloverDetails details = new RolloverDetails();
        details.setLongSwapRateCoefficient(spec.longSwap);
        details.setShortSwapRateCoefficient(spec.shortSwap);
        return details;
    }

    /** The tick with its best level each side, as the tick history keeps it. */
    static CurrencyMarket toMarket(PriceGenerator.InstrumentSpec spec, PriceGenerator.Tick tick) {
        return toMarket(spec, tick, 1);
    }

    /**
     * The tick with that many levels each side, a pip apart from the best outwards, level i
     * holding the best level's volume plus i, and each side's total volume and volume-weighted
     * average price of its levels.
     */
    static CurrencyMarket toMarket(PriceGenerator.InstrumentSpec spec, PriceGenerator.Tick tick, int levels) {
        CurrencyMarket market = new CurrencyMarket();
        int slash = spec.name.indexOf('/');
        market.setInstrumentPrimary(spec.name.substring(0, slash));
        market.setInstrumentSecondary(spec.name.substring(slash + 1));
        market.setCreationTimestamp(tick.time);
        List<CurrencyOffer> asks = new ArrayList<>();
        List<CurrencyOffer> bids = new ArrayList<>();
        for (int i = 0; i < levels; i++) {
            BigDecimal away = BigDecimal.valueOf(spec.pip).multiply(BigDecimal.valueOf(i));
            asks.add(offer(tick.ask.add(away), tick.askVolume.add(BigDecimal.valueOf(i))));
            bids.add(offer(tick.bid.subtract(away), tick.bidVolume.add(BigDecimal.valueOf(i))));
        }
        market.setAsks(asks);
        market.setBids(bids);
        market.setTotalLiquidityAsk(total(asks, false));
        market.setTotalLiquidityBid(total(bids, false));
        market.setAveragePriceAsk(total(asks, true).divide(market.getTotalLiquidityAsk(), MathContext.DECIMAL64));
        market.setAveragePriceBid(total(bids, true).divide(market.getTotalLiquidityBid(), MathContext.DECIMAL64));
        return market;
    }

    /** Sum of the levels' volumes, or of their prices times volumes. */
    private static BigDecimal total(List<CurrencyOffer> offers, boolean weighted) {
        BigDecimal sum = BigDecimal.ZERO;
        for (CurrencyOffer offer : offers) {
            sum = sum.add(weighted ? offer.getPrice().multiply(offer.getAmount()) : offer.getAmount());
        }
        return sum;
    }

    private static CurrencyOffer offer(BigDecimal price, BigDecimal volume) {
        CurrencyOffer offer = new CurrencyOffer();
        offer.setPrice(price);
        offer.setAmount(volume);
        return offer;
    }

    /** Sends the ticks due since the last step and lets the listeners act on them. */
    private void step() {
        try {
            Collection<TradingServerStub.Session> sessions = server.getSessions();
            subscriptions.keySet().retainAll(sessions);
            long due = generator.tickTimeAt(now());
            long interval = generator.getTickInterval();
            for (long t = Math.max(lastTickTime + interval, due - (MAX_CATCH_UP - 1) * interval); t <= due; t += interval) {
                for (Map.Entry<TradingServerStub.Session, Set<String>> e : subscriptions.entrySet()) {
                    for (String name : e.getValue()) {
                        e.getKey().send(toMarket(instruments.get(name), generator.tick(instruments.get(name), t), DEPTH));
                    }
                }
                lastTickTime = t;
                for (Consumer<Collection<String>> listener : priceListeners) {
                    listener.accept(instruments.keySet());
                }
            }
        } catch (RuntimeException e) {
            System.err.println("Trading server stand-in, prices: " + e);
        }
    }

    @Override
    public void close() {
        timer.shutdownNow();
    }

    /** Known instrument names. */
    Collection<String> names() {
        return new ArrayList<>(instruments.keySet());
    }
}
