/*
 * Stores, per instrument and period, a real first pair of ASK and BID candles and a current candle
 * time, then hands them back to the IntraperiodCandlesGenerator as formed candles. addFirstFlats
 * records each pair and widens one shared interval, held in theVeryFirstFlatTime and
 * theVeryLastFlatTime, that covers every entry. fireFlatsOneByOne walks that interval one daily
 * chunk at a time. For each chunk it emits the stored candles plus zero-volume copies of their
 * close for later candles, and fires them in order of candle end. composeLastPossibleData builds a
 * single flat pair at each entry's current time and fires nothing. The public methods lock on the
 * instance, so generator callbacks run while that lock is held.
 */
package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.util.DateUtils;
import com.dalralix.charts.utils.map.ITwoKeyMap;
import com.dalralix.charts.utils.map.TwoKeyMap;
import com.dalralix.charts.utils.map.entry.ITwoKeyEntry;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FormedFlatsKeeper {

    private final static Logger LOGGER = LoggerFactory.getLogger(FormedFlatsKeeper.class);

    private final IntraperiodCandlesGenerator candlesGenerator;

    /**
     * One FlatsDescriptor per instrument and period pair. Nothing here removes entries, so each
     * call of fireFlatsOneByOne replays all of them.
     */
    private final ITwoKeyMap<Instrument, Period, FlatsDescriptor> descriptors = new TwoKeyMap<>();

    /**
     * MAX_VALUE and MIN_VALUE mean nothing has been added yet. addFirstFlats only moves them
     * outward: to the earliest first ASK candle time and to the latest current candle time it has
     * been given.
     */
    private long theVeryFirstFlatTime = Long.MAX_VALUE;
    private long theVeryLastFlatTime = Long.MIN_VALUE;

    FormedFlatsKeeper(IntraperiodCandlesGenerator candlesGenerator) {
        this.candlesGenerator = candlesGenerator;
    }

    public synchronized void fireFlatsOneByOne() {
        // Still the sentinel, so no entry exists and there is nothing to fire.
        if (theVeryFirstFlatTime == Long.MAX_VALUE) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("All flats interval: " + DateUtils.format(theVeryFirstFlatTime) + " - " + DateUtils.format(theVeryLastFlatTime));
        }

        long currentChunkStartTime = theVeryFirstFlatTime;
        while (currentChunkStartTime <= theVeryLastFlatTime) {
            // The chunk ends one millisecond before the next daily candle start, so a chunk never
            // spans two days. The first chunk may begin mid-day, at the earliest flat time.
            long currentChunkEnd = DataCacheUtils.getNextCandleStartFast(Period.DAILY, currentChunkStartTime) - 1;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Current flats chunk: " + DateUtils.format(currentChunkStartTime) + " - " + DateUtils.format(currentChunkEnd));
            }

            List<CandlePair> chunkData = new ArrayList<>();
            for (ITwoKeyEntry<Instrument, Period, FlatsDescriptor> entry : descriptors.entrySet()) {
                // An entry whose first candle starts after this chunk is skipped here and handled
                // in a later chunk.
                if (currentChunkEnd < entry.getValue().firstAskCandle.getTime()) {
                    continue;
                }
                if (!entry.getValue().fireFlats) {
                    continue;
                }
                IntraPeriodCandleData firstAskCandle = entry.getValue().firstAskCandle;
                IntraPeriodCandleData firstBidCandle = entry.getValue().firstBidCandle;
                long lastInterestedTime = DataCacheUtils.getPreviousCandleStartFast(entry.getKey2(), entry.getValue().currentCandleTime);
                // The generation range is clamped into the chunk. For example, a chunk from 00:00
                // to 23:59:59.999 with the first ASK candle at 10:00 gives generateFromTime 10:00.
                long generateFromTime = currentChunkStartTime < firstAskCandle.getTime() ? firstAskCandle.getTime() : currentChunkStartTime;
                long generateToTime = currentChunkEnd > lastInterestedTime ? lastInterestedTime : currentChunkEnd;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(entry.getKey1() + ", " + entry.getKey2() + ", generate: " + DateUtils.format(generateFromTime)
                    + " - " + DateUtils.format(generateToTime));
                }
                long currentCandleTime = generateFromTime;
                // The do-while runs its body at least once, even when generateFromTime is past
                // generateToTime. The checks below then decide whether anything is added.
                do {
                    if (currentCandleTime == firstAskCandle.getTime()) { //generate flat with actual data
                        chunkData.add(new CandlePair(entry.getKey1(), entry.getKey2(), firstAskCandle, firstBidCandle));
                    } else {
                        long candleStart = DataCacheUtils.getCandleStartFast(entry.getKey2(), currentCandleTime);
                        // A flat is added only if its candle starts inside this chunk and ends by
                        // currentCandleTime. For example, an hourly candle at 13:00 ends at
                        // 13:59:59.999 and passes when currentCandleTime is 14:00.
                        if (candleStart >= currentChunkStartTime && DataCacheUtils.getNextCandleStartFast(entry.getKey2(), candleStart) - 1 <= entry.getValue().currentCandleTime) {
                            // The flat repeats the first candle's close as open, high, low and
                            // close, with zero volume.
                            IntraPeriodCandleData newAskCandle = new IntraPeriodCandleData(false, candleStart, firstAskCandle.getClose(), firstAskCandle.getClose(),
                                    firstAskCandle.getClose(), firstAskCandle.getClose(), 0);
                            IntraPeriodCandleData newBidCandle = new IntraPeriodCandleData(false, candleStart, firstBidCandle.getClose(), firstBidCandle.getClose(),
                                    firstBidCandle.getClose(), firstBidCandle.getClose(), 0);
                            chunkData.add(new CandlePair(entry.getKey1(), entry.getKey2(), newAskCandle, newBidCandle));
                        }
                    }
                    // The loop steps by the period's fixed interval; getCandleStartFast realigns
                    // each step to a candle start.
                    currentCandleTime += entry.getKey2().getInterval();
                } while (currentCandleTime <= generateToTime);
            }
    
            if (!chunkData.isEmpty()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Flats generated: " + chunkData.size());
                }
                if (chunkData.size() > 1) {
                    //need to sort by candle end time:
                    Collections.sort(chunkData, new Comparator<CandlePair>() {
    
                        @Override
                        public int compare(CandlePair o1, CandlePair o2) {
                            // Candles are ordered by end time, which is start plus interval minus
                            // one. An hourly candle at 10:00 ends at 10:59:59.999, so it fires
                            // before a daily candle at 00:00, which ends at 23:59:59.999.
                            // Collections.sort is stable, so ties keep their iteration order.
                            long time1 = o1.askCandle.getTime() + o1.period.getInterval() - 1;
                            long time2 = o2.askCandle.getTime() + o2.period.getInterval() - 1;
    
                            return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
                        }
                    });
                }
    
                for (CandlePair pair : chunkData) {
                    fireCandlePair(pair.instrument, pair.period, pair.askCandle, pair.bidCandle);
                }
            }

            // The next chunk starts at the daily boundary after this chunk's start, and the loop
            // ends once that boundary passes theVeryLastFlatTime.
            currentChunkStartTime = DataCacheUtils.getNextCandleStartFast(Period.DAILY, currentChunkStartTime);
        }
    }

    private void fireCandlePair(Instrument instrument, Period period, IntraPeriodCandleData askCandle, IntraPeriodCandleData bidCandle) {
        if (LOGGER.isTraceEnabled()) {
            // The formatter is created only when trace is on, and it prints times in GMT.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            LOGGER.trace("Candle for instrument [" + instrument + "] period [" + period 
                    + "] at time [" + format.format(new Date(askCandle.getTime())) + "] closed by timeout. Last tick time [" 
                    + format.format(new Date(candlesGenerator.getFeedDataProvider().getCurrentTime())) + "]"
                    + ", current calculated time [" + format.format(new Date(theVeryLastFlatTime)) + "]");
        }
        // Both candles are rounded in place before firing, so stored first candles that are fired
        // here are modified too.
        candlesGenerator.fireCandlesFormed(instrument, period, closeCandle(askCandle), closeCandle(bidCandle));
    }

    /**
     * Rounds prices to 5 decimal places and volume to 6 via StratUtils.round, changes the given
     * object and returns it.
     */
    private IntraPeriodCandleData closeCandle(IntraPeriodCandleData candle) {
        candle.open = StratUtils.round(candle.open, 5);
        candle.close = StratUtils.round(candle.close, 5);
        candle.high = StratUtils.round(candle.high, 5);
        candle.low = StratUtils.round(candle.low, 5);
        candle.vol = StratUtils.round(candle.vol, 6);
        return candle;
    }

    public synchronized void addFirstFlats(Instrument instrument, Period period,
                                           IntraPeriodCandleData askCandle, IntraPeriodCandleData bidCandle,
                                           long theVeryLastFlatTime, boolean fireFlats) {
        // If either candle is null, the call is ignored and the interval stays as it was.
        if (askCandle == null || bidCandle == null) {
            return;
        }

        if (theVeryFirstFlatTime > askCandle.getTime()) {
            theVeryFirstFlatTime = askCandle.getTime();
        }
        // The parameter shadows the field. The field keeps the latest time overall, while the
        // parameter becomes this entry's currentCandleTime.
        if (this.theVeryLastFlatTime < theVeryLastFlatTime) {
            this.theVeryLastFlatTime = theVeryLastFlatTime;
        }

        descriptors.put(instrument, period, new FlatsDescriptor(askCandle, bidCandle, theVeryLastFlatTime, fireFlats));
    }

    /**
     * @return ASK and BID flats
     */
    public synchronized ITwoKeyMap<Instrument, Period, Map<OfferSide, IntraPeriodCandleData>> composeLastPossibleData() throws DataCacheException {
        ITwoKeyMap<Instrument, Period, Map<OfferSide, IntraPeriodCandleData>> result = new TwoKeyMap<>();
        for (ITwoKeyEntry<Instrument, Period, FlatsDescriptor> entry : descriptors.entrySet()) {
            long lastCandleStart = entry.getValue().currentCandleTime;
            IntraPeriodCandleData firstAskFlat = entry.getValue().firstAskCandle;
            IntraPeriodCandleData firstBidFlat = entry.getValue().firstBidCandle;
            // A flat here would share its time with the stored real candle, so the call fails and
            // any results built so far are discarded.
            if (lastCandleStart == firstAskFlat.getTime()) {
                throw new DataCacheException("Last tick candle time is equal with in-progress candle time! This logic should not be used in this way!"
                        + " Instrument [" + entry.getKey1() + "], period [" + entry.getKey2() + "], last flat time [" + lastCandleStart
                        + " / " + DateUtils.format(lastCandleStart) + "]");
            }
            IntraPeriodCandleData lastAskFlat = new IntraPeriodCandleData(false, lastCandleStart, firstAskFlat.getClose(), firstAskFlat.getClose(),
                    firstAskFlat.getClose(), firstAskFlat.getClose(), 0);
            IntraPeriodCandleData lastBidFlat = new IntraPeriodCandleData(false, lastCandleStart, firstBidFlat.getClose(), firstBidFlat.getClose(),
                    firstBidFlat.getClose(), firstBidFlat.getClose(), 0);

            Map<OfferSide, IntraPeriodCandleData> offerSidesMap = new HashMap<>();
            offerSidesMap.put(OfferSide.ASK, closeCandle(lastAskFlat));
            offerSidesMap.put(OfferSide.BID, closeCandle(lastBidFlat));

            result.put(entry.getKey1(), entry.getKey2(), offerSidesMap);
        }

        return result;
    }

    /**
     * Holds the real first candles, the time that bounds generation and the flag that lets
     * fireFlatsOneByOne emit for this entry.
     */
    private static class FlatsDescriptor {
        public final IntraPeriodCandleData firstAskCandle;
        public final IntraPeriodCandleData firstBidCandle;
        public final long currentCandleTime;
        public final boolean fireFlats;

        private FlatsDescriptor(IntraPeriodCandleData firstAskCandle,
                                IntraPeriodCandleData firstBidCandle,
                                long currentCandleTime, boolean fireFlats) {
            this.firstAskCandle = firstAskCandle;
            this.firstBidCandle = firstBidCandle;
            this.currentCandleTime = currentCandleTime;
            this.fireFlats = fireFlats;
        }
    }

    /**
     * Holds the candles gathered for one chunk, so that all entries can be sorted together before
     * firing.
     */
    private static class CandlePair {
        public final Instrument instrument;
        public final Period period;
        public final IntraPeriodCandleData askCandle;
        public final IntraPeriodCandleData bidCandle;
        private CandlePair(Instrument instrument, Period period, IntraPeriodCandleData askCandle, IntraPeriodCandleData bidCandle) {
            this.instrument = instrument;
            this.period = period;
            this.askCandle = askCandle;
            this.bidCandle = bidCandle;
        }
    }
}
