/*
 * Part of the trading server stand-in (see TradingServerStub): price history. Outside the project;
 * stands for the server's history service.
 *
 * FeedHistoryRequestMessage (instrument, period in ms or none for ticks, offerSide ASK/BID, from,
 * to) is answered with a CandleHistoryGroupMessage holding the candles of that side (a candle
 * starts at a multiple of the period) or the ticks, oldest first, up to the last tick served: the
 * same prices the live ticks carried. The history begins MAX_TICKS ticks before the end of the
 * range asked for: an earlier start gets what there is. Unknown instruments, a missing or reversed
 * range and a non-positive period are refused. DFHistoryStartRequestMessage is answered with a
 * DFHistoryStartResponseMessage whose timestamp is where the history up to the last tick served
 * begins.
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.dfs.CandleDataMessage;
import com.dalralix.dds3.transport.msg.dfs.CandleHistoryGroupMessage;
import com.dalralix.dds3.transport.msg.dfs.DFHistoryStartRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DFHistoryStartResponseMessage;
import com.dalralix.dds3.transport.msg.feeder.FeedHistoryRequestMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.ArrayList;
import java.util.List;

final class History {

    /** Most ticks one answer spans. */
    static final long MAX_TICKS = 2_000_000;

    History(TradingServerStub server, Market market) {
        server.register(DFHistoryStartRequestMessage.class, (session, request) -> {
            DFHistoryStartResponseMessage answer = new DFHistoryStartResponseMessage();
            answer.setTimestamp(market.getLastTickTime() - MAX_TICKS * market.getGenerator().getTickInterval());
            session.reply(request, answer);
        });
        server.register(FeedHistoryRequestMessage.class, (session, request) -> {
            PriceGenerator.InstrumentSpec spec = market.spec(request.getInstrument());
            if (spec == null) {
                throw new IllegalArgumentException("Unknown instrument " + request.getInstrument());
            }
            if (request.getFrom() == null || request.getTo() == null || request.getFrom() > request.getTo()) {
                throw new IllegalArgumentException("Invalid time range " + request.getFrom() + " - " + request.getTo());
            }
            if (request.getPeriod() != null && request.getPeriod() <= 0) {
                throw new IllegalArgumentException("Invalid period " + request.getPeriod());
            }
            PriceGenerator generator = market.getGenerator();
            long to = Math.min(request.getTo(), market.lastTick(spec.name).time);
            long start = Math.max(request.getFrom(), to - MAX_TICKS * generator.getTickInterval());
            long from = request.getPeriod() == null ? start : Math.floorDiv(start, request.getPeriod()) * request.getPeriod();
            CandleHistoryGroupMessage answer = new CandleHistoryGroupMessage();
            answer.setInstrument(spec.name);
            answer.setPeriod(request.getPeriod());
            if (request.getPeriod() == null) {
                List<CurrencyMarket> ticks = new ArrayList<>();
                for (PriceGenerator.Tick tick : generator.ticks(spec, from, to)) {
                    ticks.add(Market.toMarket(spec, tick));
                }
                answer.setTicks(ticks);
            } else {
                boolean ask = "ASK".equals(request.getOfferSide());
                answer.setOfferSide(ask ? "ASK" : "BID");
                List<CandleDataMessage> candles = new ArrayList<>();
                for (PriceGenerator.Candle c : generator.candles(spec, request.getPeriod(), ask, from, to)) {
                    CandleDataMessage candle = new CandleDataMessage();
                    candle.setTime(c.time);
                    candle.setOpen(c.open);
                    candle.setClose(c.close);
                    candle.setLow(c.low);
                    candle.setHigh(c.high);
                    candle.setVolume(c.volume);
                    candles.add(candle);
                }
                answer.setCandles(candles);
            }
            session.reply(request, answer);
        });
    }
}
