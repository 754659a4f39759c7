/*
 * Exports historical market data for one or more feed descriptors into CSV or HST files, running
 * on a Swing background worker. The constructor checks the parameters, creates the output folder
 * and aligns the requested range to bar starts. doInBackground then checks the range against the
 * history each feed has, clamps it per feed through correctFromTo, and picks a file name that is
 * not taken yet. It then streams the feed through readFeedDataSynched into a listener that writes
 * rows with the matching converter and updates progress hour by hour. Errors are shown in a dialog
 * on the event thread, and the job is cancelled.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.DataType;
import com.dalralix.api.IBar;
import com.dalralix.api.ITimedData;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.IFeedListener;
import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.IPointAndFigure;
import com.dalralix.api.feed.IRangeBar;
import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.api.feed.ITickBar;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.ILoadingProgressListener;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.intraperiod.IIntraperiodBarsGenerator;
import com.dalralix.charts.data.datacache.kagi.IKagiLiveFeedListener;
import com.dalralix.charts.data.datacache.nisonrenko.IRenkoLiveFeedListener;
import com.dalralix.charts.data.datacache.nlinebreak.ILineBreakLiveFeedListener;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.data.datacache.pnf.IPointAndFigureLiveFeedListener;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;
import com.dalralix.charts.data.datacache.rangebar.IPriceRangeLiveFeedListener;
import com.dalralix.charts.data.datacache.tickbar.ITickBarLiveFeedListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.export.historicaldata.ExportDataParameters;
import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;
import com.dalralix.dds2.greed.gui.component.hdm.converters.CandleConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.IExportDataConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.KagiConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.LineBreakConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.PointAndFigureConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.PriceRangeConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.RenkoConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.TickBarConverter;
import com.dalralix.dds2.greed.gui.component.hdm.converters.TickConverter;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.utils.DateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Historical Data Export Job that runs in background thread 
 */
public class ExportJob extends SwingWorker<Void, Integer> {
    
    /**
     * Used to log write and load failures before the error dialog is shown.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ExportJob.class);
    /**
     * Parameters given by the caller; read in the constructor and again for each descriptor during
     * the export.
     */
    private final ExportDataParameters exportParameters;
    /**
     * Start of the export range in milliseconds, aligned to a bar start in the constructor; every
     * feed's own range is clamped from this value.
     */
    private final long loadFrom;
    /**
     * End of the export range, aligned the same way as loadFrom. It is a bar start, not the end of
     * the last bar, which is why the progress count adds one period for candles.
     */
    private final long loadTo;

    /**
     * Throws JFException before any state is used if the parameters fail validation, so a job that
     * was built always has descriptors, a time range and an existing output folder.
     */
    public ExportJob (ExportDataParameters exportParameters) throws JFException {
        this.exportParameters = exportParameters;
        // Runs before the dates are computed, so a CUSTOM range with a missing or reversed date
        // fails here instead of inside HDMDateParser.
        vaidateExportParameters(exportParameters);
        long from = HDMDateParser.calculateFrom(exportParameters.getIntervalDescriptor(), exportParameters.getDateFrom(), exportParameters.getClientZone());
        long to = HDMDateParser.calculateTo(exportParameters.getIntervalDescriptor(), exportParameters.getDateTo(), exportParameters.getClientZone());
        // Alignment follows only the first descriptor: if it is a candle feed, both ends snap to
        // that candle's start; otherwise they snap to whole seconds. For example, with a one-hour
        // period, a from value at 10:37 becomes 10:00.
        if (!exportParameters.getFeedDescriptors().isEmpty() &&
                DataType.TIME_PERIOD_AGGREGATION.equals(exportParameters.getFeedDescriptors().get(0).getDataType())) {
            from = DataCacheUtils.getCandleStartFast(exportParameters.getFeedDescriptors().get(0).getPeriod(), from);
            to = DataCacheUtils.getCandleStartFast(exportParameters.getFeedDescriptors().get(0).getPeriod(), to);
        } else {
            from = DataCacheUtils.getCandleStartFast(Period.ONE_SEC, from);
            to = DataCacheUtils.getCandleStartFast(Period.ONE_SEC, to);
        }
        this.loadFrom = from;
        this.loadTo = to;
    }
    
    /**
     * Checks that are cheap and need no feed data: time range presence, at least one descriptor,
     * an offer side for every non-tick feed, and a usable output directory. The first failed check
     * throws a JFException with a message for the user.
     */
    private void vaidateExportParameters(ExportDataParameters exportParams) throws JFException {
        // For a CUSTOM range both dates must be positive and to must be strictly after from; equal
        // dates are rejected.
        if (IntervalDescriptorEnum.CUSTOM.equals(exportParams.getIntervalDescriptor()) &&
                (exportParams.getDateFrom() == null || exportParams.getDateTo() == null || exportParams.getDateTo() <= 0 
                   || exportParams.getDateFrom() <= 0 || exportParams.getDateTo() <= exportParams.getDateFrom())) {
            throw new JFException("Cannot export data through Historical Data Manager! From/to date not provided for custom time range!");
        }
        if (exportParams.getIntervalDescriptor() == null) {
            throw new JFException("Cannot export data through Historical Data Manager! Please provide time range!");
        }
        List<IFeedDescriptor> feedDescriptors = exportParams.getFeedDescriptors(); 
        if (feedDescriptors.size() == 0) {
            throw new JFException("Cannot export data through Historical Data Manager! There is no instrument selected!");
        }
        // Tick feeds may have no offer side, because ticks carry both sides; every other data type
        // needs one for loading and for the file name.
        for (IFeedDescriptor feedDescriptor : exportParams.getFeedDescriptors()) {
            if (!DataType.TICKS.equals(feedDescriptor.getDataType()) && feedDescriptor.getOfferSide() == null) {
                throw new JFException("Cannot export data through Historical Data Manager! There is no offer side selected for instrument [" + feedDescriptor.getInstrument().toString() + "]!");
            }
        }
        
        if (exportParams.getOutputDirectory() == null || exportParams.getOutputDirectory().length() == 0) {
            throw new JFException("Cannot export data through Historical Data Manager! Please provide output directory!");
        } else {
            File file = new File(exportParams.getOutputDirectory());
            // The folder is created here, at validation time, even if the export later fails. A
            // missing folder after mkdirs is turned into an exception, so the catch can wrap it
            // together with the absolute path.
            if (!file.exists()) {
                try {
                    file.mkdirs();
                    if (!file.exists()) {
                        throw new Exception("Cannot create export folder!");
                    }
                } catch (Exception e) {
                    throw new JFException("Cannot export data through Historical Data Manager to [" + file.getAbsolutePath() + "] folder!", e);
                }
            }
        }
    }
    
    /**
     * Runs in the background thread, because correctFromTo may query the feed provider and load
     * in-progress bars. It throws if the global range is reversed, or if any single feed has no
     * history before loadTo.
     */
    private void validateDates() throws JFException {
        if (loadFrom > loadTo) {
            // Both ends are formatted with the millisecond pattern, so two values that differ by
            // less than a second can still be told apart in the message.
            String fromStr = new SimpleDateFormat(exportParameters.getDateFormatMillisec()).format(loadFrom); 
            String toStr = new SimpleDateFormat(exportParameters.getDateFormatMillisec()).format(loadTo); 
            final String errorMessage = LocalizationManager.getTextWithArguments("hdm.error.message.invalid.date.interval", fromStr, toStr);
            throw new JFException(errorMessage);
        } else {            
            for (IFeedDescriptor feedDescriptor : exportParameters.getFeedDescriptors()) {
                // correctFromTo returns firstKnownTime for both ends when the whole range lies
                // before the feed's history, so fromTo[0] greater than loadTo means nothing can be
                // exported for this feed.
                long fromTo[] = correctFromTo(feedDescriptor, loadFrom, loadTo);
                if (fromTo[0] > loadTo) {
                    final String errorMessage = "Cannot export data before available history! First possible time [" + DateUtils.format(fromTo[0]) + "] for " + feedDescriptor.toString();
                    throw new JFException(errorMessage);
                }
            }
        }
    }
    
    /**
     * Clamps a range to what this feed can deliver. The start is raised to the first known time
     * for the data type, and the end is pulled back so that a bar still in progress is left out.
     * Returns a two-element array {from, to} in which from never exceeds to.
     */
    private long[] correctFromTo(IFeedDescriptor feedDescriptor, long from, long to) {
        FeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        IIntraperiodBarsGenerator barsGenerator = feedDataProvider.getIntraperiodBarsGenerator();
        DataType dataType = feedDescriptor.getDataType();
        Instrument instrument = feedDescriptor.getInstrument();
        Period period = feedDescriptor.getPeriod();
        // Stays equal to from for data types with no branch below, so the start is left unchanged
        // for them.
        long firstKnownTime = from;
        if (dataType == DataType.TICKS) {
            firstKnownTime = feedDataProvider.getTimeOfFirstTick(instrument);
        } else if (dataType == DataType.TICK_BAR) {
            firstKnownTime = feedDataProvider.getTimeOfFirstBar(instrument, feedDescriptor.getTickBarSize());
        } else if (dataType == DataType.TIME_PERIOD_AGGREGATION) {
            firstKnownTime = feedDataProvider.getTimeOfFirstCandle(instrument, period);
        } else if (dataType == DataType.PRICE_RANGE_AGGREGATION) {
            firstKnownTime = feedDataProvider.getTimeOfFirstBar(instrument, feedDescriptor.getPriceRange(), feedDescriptor.getDataInterpolationDescriptor());
        } else if (dataType == DataType.POINT_AND_FIGURE || DataType.RENKO.equals(dataType) || 
                DataType.LINE_BREAK.equals(dataType) || DataType.KAGI.equals(dataType)) {
            // Point-and-figure, Renko, line break and kagi take their first time from the candle
            // series of the descriptor's time session period.
            firstKnownTime = feedDataProvider.getTimeOfFirstCandle(instrument, feedDescriptor.getTimeSession());
        }
        if (from < firstKnownTime) {
            from = firstKnownTime;
        }
        // The whole range lies before the history, so there is nothing to clamp further. Both ends
        // are set to the first known time, which validateDates detects.
        if (to < firstKnownTime) {
            return new long[]{firstKnownTime, firstKnownTime};
        }
        final long lastKnownTime = feedDataProvider.getEstimatedServerOrLocalTime();
        // Candles: if the requested end reaches the candle in progress, it is moved to the
        // previous candle. Example with a one-hour period and a server time of 14:20: the
        // in-progress start is 14:00, so to=15:00 becomes 13:00; a to of 11:45 instead becomes
        // 11:00.
        if (dataType == DataType.TIME_PERIOD_AGGREGATION) {
            from = DataCacheUtils.getCandleStartFast(period, from);
            long inProgressCandleStart = DataCacheUtils.getCandleStartFast(period, lastKnownTime);
            if (to >= inProgressCandleStart) {
                to = DataCacheUtils.getPreviousCandleStartFast(period, inProgressCandleStart);
            } else {
                to = DataCacheUtils.getCandleStartFast(period, to);
            }
        } else if (dataType == DataType.TICK_BAR) {
            // For tick bars, the in-progress bar is loaded or fetched. If the end reaches its
            // start, the end moves to the start of the bar before it, so the unfinished bar is not
            // exported.
            ITickBar tickBarData = (ITickBar)barsGenerator.getOrLoadInProgress((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (tickBarData != null && to >= tickBarData.getTime()) {
                to = DataCacheUtils.getPreviousPriceAggregationBarStart(tickBarData.getTime());
            }
        } else if (dataType == DataType.PRICE_RANGE_AGGREGATION) {
            IRangeBar priceRangeData = (IRangeBar)barsGenerator.getOrLoadInProgress((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (priceRangeData != null && to >= priceRangeData.getTime()) {
                to = DataCacheUtils.getPreviousPriceAggregationBarStart(priceRangeData.getTime());
            }
        } else if (dataType == DataType.POINT_AND_FIGURE) {
            IPointAndFigure pafData = (IPointAndFigure)barsGenerator.getOrLoadInProgress((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (pafData != null && to >= pafData.getTime()) {
                to = DataCacheUtils.getPreviousPriceAggregationBarStart(pafData.getTime());
            }
        } else if (DataType.RENKO.equals(dataType)) {
            // Renko, line break and kagi use the last completed bar instead of the one in
            // progress, so the end is capped at that bar's time with a strict comparison rather
            // than stepped back.
            IRenkoBar renkoData = (IRenkoBar)barsGenerator.getOrLoadLastCompletedTimedSessionBar((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (renkoData != null && to > renkoData.getTime()) {
                to = renkoData.getTime();
            }
        } else if (DataType.LINE_BREAK.equals(dataType)) {
            ILineBreak lineBreak = (ILineBreak)barsGenerator.getOrLoadLastCompletedTimedSessionBar((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (lineBreak != null && to > lineBreak.getTime()) {
                to = lineBreak.getTime();
            }
        } else if (DataType.KAGI.equals(dataType)) {
            IKagi kagi = (IKagi)barsGenerator.getOrLoadLastCompletedTimedSessionBar((ITailoredFeedDescriptor)feedDescriptor, new PercentLoadingProgressListenerImpl());
            if (kagi != null && to > kagi.getTime()) {
                to = kagi.getTime();
            }
        }
        // Clamping the end can move it before the raised start; collapsing from onto to keeps the
        // pair ordered for the loaders and the file name.
        if (from > to) {
            from = to;
        }
        return new long[]{from, to};
    }

    @Override 
    protected Void doInBackground() throws Exception {
        Set<Instrument> instrumentsToSubscribe = exportParameters.getInstrumentsToSubscribe();
        if (!instrumentsToSubscribe.isEmpty()) {
            GreedContext.FEED_DATA_PROVIDER.get().getInstrumentManager().addToSubscribed(instrumentsToSubscribe, true);
        }
        
        try {
            validateDates();
        } catch (JFException e) {
            // Cancelling marks the worker as done without exporting. The dialog is posted with
            // invokeLater because Swing components must be used on the event thread, not on this
            // worker thread.
            cancel(true);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CommonOptionPane.showErrorMessage(null, LocalizationManager.getTextWithArguments("joption.pane.can.not.save.data", e.getMessage()));
                }
            });
            
            return null;
        }
        // Progress is measured in hours of data across all feeds. Candles add one period because
        // loadTo is the start of the last candle. Example: a range of 10:00 to 12:00 with one-hour
        // candles gives (13:00-10:00)/1h+1 = 4 hours; with two descriptors that is 8, so each hour
        // is worth a step of 12.5.
        long hourCountTo = loadTo;
        if (!exportParameters.getFeedDescriptors().isEmpty() &&
                DataType.TIME_PERIOD_AGGREGATION.equals(exportParameters.getFeedDescriptors().get(0).getDataType())) {
            hourCountTo += exportParameters.getFeedDescriptors().get(0).getPeriod().getInterval();
        }
        long hourCount = (hourCountTo - loadFrom) / Unit.Hour.getInterval() + 1;
        hourCount *= exportParameters.getFeedDescriptors().size();
        // Eight decimal places keep rounding error small when many hours are summed. hourCount is
        // at least 1 because of the +1, provided loadTo is not before loadFrom, which
        // validateDates has checked.
        final BigDecimal progressStep = new BigDecimal(100).divide(new BigDecimal(hourCount), 8, BigDecimal.ROUND_HALF_UP);
        // A one-element array, so that the anonymous listener below can change the running total,
        // which a local variable would not allow.
        final BigDecimal[] overallProgress = new BigDecimal[]{new BigDecimal(0)};
        List<IFeedDescriptor> feedDescriptors = exportParameters.getFeedDescriptors();
        // Only stopJob does real work: it reports this worker's cancellation to the loaders, and
        // the other callbacks are left empty.
        ILoadingProgressListener loadingProgress = new ILoadingProgressListener() {
            @Override
            public void dataLoaded(long startTime, long endTime, long currentTime, String information) {}
            @Override
            public boolean stopJob() {
                return isCancelled();
            }
            @Override
            public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable t) {}
        };
        for (final IFeedDescriptor feedDescriptor : feedDescriptors) {
            // Checked between feeds, so a cancel from the UI or from a write error stops the files
            // that are still left.
            if (isCancelled()) {
                break;
            }
            // Recomputed for each feed, so every file gets its own clamped range, which also goes
            // into the file name.
            long fromTo[] = correctFromTo(feedDescriptor, loadFrom, loadTo);
            int fileNum = 0;
            String fullFileName = getFullFileName(feedDescriptor, fromTo[0], fromTo[1], exportParameters.getExportFormat(), fileNum);
            // Adds a counter suffix until the name is free, so an earlier export with the same
            // name and dates is never overwritten; the first free number is used, starting at 1.
            while (new File(fullFileName).exists()) {
                fileNum++;
                fullFileName = getFullFileName(feedDescriptor, fromTo[0], fromTo[1], exportParameters.getExportFormat(), fileNum);
            }
            // Picked by data type; an unsupported type throws, and the catch below reports it and
            // ends the whole job.
            final IExportDataConverter dataConverter = createDataConverter(feedDescriptor.getDataType(), exportParameters.getDateFormat(), exportParameters.getDateFormatMillisec(), exportParameters.getDelimiter(), exportParameters.getClientZone());
            // CSV goes to a buffered text writer and HST to HSTWriter, built from the descriptor's
            // period. Try-with-resources closes and flushes the file even when loading fails.
            try (AutoCloseable writer = ExportFormat.CSV.equals(exportParameters.getExportFormat()) ? new BufferedWriter(new FileWriter(new File(fullFileName))) : new HSTWriter(fullFileName, feedDescriptor.getInstrument(), feedDescriptor.getPeriod());) {
                if (writer instanceof BufferedWriter) {
                    ((BufferedWriter)writer).write(dataConverter.getHeader());
                } else if (writer instanceof HSTWriter) {
                    ((HSTWriter)writer).writeHeader();
                }
                // Receives every loaded item in order. It writes the item, then moves the progress
                // forward by the number of whole hours passed since the last item.
                IFeedListener feedListener = new IFeedListener() {
                    
                    // Hour-aligned start of the feed's range, in epoch milliseconds, which the
                    // first item's time is compared against.
                    long currentHourStart = (fromTo[0] - fromTo[0] % Unit.Hour.getInterval()); 
                    
                    @Override
                    public void onFeedData(IFeedDescriptor feedDescriptor, ITimedData feedData) {
                        // Items that still arrive after a cancel are dropped, so nothing is
                        // written into a file that is being abandoned.
                        if (isCancelled()) {
                            return;
                        }
                        try {
                            // HST output casts every item to IBar, so it works only with feeds
                            // whose items implement IBar; other items raise a ClassCastException,
                            // which this catch does not handle.
                            if (writer instanceof BufferedWriter) {
                                ((BufferedWriter)writer).write(dataConverter.createRow(feedData));
                            } else if (writer instanceof HSTWriter) {
                                ((HSTWriter)writer).writeCandleRateInfo((IBar)feedData);
                            }
                        } catch (IOException e) {
                            LOGGER.error(e.getMessage(), e);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    CommonOptionPane.showErrorMessage(null, LocalizationManager.getTextWithArguments("joption.pane.can.not.save.data", e.getMessage()));
                                }
                            });
                            // A failed write cancels the worker. Loaders see this through stopJob,
                            // and later items are skipped by the check at the top.
                            cancel(true);
                        }
                        
                        // Progress is still updated after a failed write; setProgress is then
                        // blocked by the isCancelled test.
                        currentHourStart = calculateAndUpdateProgressStep(currentHourStart, feedData.getTime());
                    }
                    
                    // Returns the new current hour. Example: current hour 10:00 and an item at
                    // 12:30 give a dataHour of 12:00, so two steps are added and 12:00 is
                    // returned; a later item at 12:50 adds nothing.
                    private long calculateAndUpdateProgressStep(long currentHour, long time) {
                        long dataHour = time - time % Unit.Hour.getInterval();
                        if (dataHour > currentHour) {
                            overallProgress[0] = overallProgress[0].add(progressStep.multiply(new BigDecimal((dataHour - currentHour)/(Unit.Hour.getInterval()))));                        
                            // Progress only ever rises, and is set only when its whole-number part
                            // grows. This avoids repeated progress events and keeps the value
                            // inside the 0 to 100 range that setProgress accepts.
                            if (overallProgress[0].intValue() > getProgress() && !isCancelled()) {
                                setProgress(overallProgress[0].intValue());
                            }
                            currentHour = dataHour;
                        }
                        
                        return currentHour;
                    }
                };
                
                // Blocks until the feed's whole range has been delivered to feedListener or the
                // loader stops. The writer stays open during this call and is closed when the try
                // block ends.
                readFeedDataSynched(feedDescriptor, fromTo[0], fromTo[1], feedListener, loadingProgress);
            } catch(Exception e) {
                LOGGER.error(e.getMessage(), e);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CommonOptionPane.showErrorMessage(null, LocalizationManager.getTextWithArguments("joption.pane.can.not.save.data", e.getMessage()));
                    }
                });
                // Any failure while opening, writing or loading ends the whole job, not only this
                // feed. Files already finished stay in place.
                cancel(true);
                return null;
            }
        }
        
        if (!isCancelled()) {
            // Forces 100, because the summed steps can end below it: some feeds deliver no data in
            // their last hours.
            setProgress(100);
        }
        
        return null;
    }

    /**
     * Maps each supported data type to a converter that builds the CSV header and rows with the
     * given date patterns, delimiter and client time zone.
     */
    private IExportDataConverter createDataConverter(DataType dataType, String datePattern, String datePatternMS, String delimiter, JFTimeZone clientTimeZone) throws JFException {
        switch (dataType) {
        case KAGI:
            return new KagiConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case LINE_BREAK:
            return new LineBreakConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case POINT_AND_FIGURE:
            return new PointAndFigureConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case PRICE_RANGE_AGGREGATION:
            return new PriceRangeConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case RENKO:
            return new RenkoConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case TICK_BAR:
            return new TickBarConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case TICKS:
            return new TickConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        case TIME_PERIOD_AGGREGATION:
            return new CandleConverter(datePattern, datePatternMS, delimiter, clientTimeZone);
        default:
            throw new JFException("Cannot eksport data! Unsupported data type [" + dataType + "]");
        }
    }

    /**
     * Joins the output directory and the file name, adding a separator only when the directory
     * does not already end with one.
     */
    private String getFullFileName(IFeedDescriptor feedDescriptor, long from, long to, ExportFormat exportFormat, int fileNum) {
        String tempPath = exportParameters.getOutputDirectory();
        String fullFileName = getFileName(feedDescriptor, from, to, exportFormat, fileNum);
        if (!tempPath.endsWith(File.separator)) {
            tempPath += File.separator;
        }
        fullFileName = tempPath + fullFileName;
        return fullFileName;
    }

    /**
     * Builds a name from the instrument, a part per data type with its aggregation settings, the
     * offer side when there is one, the from and to days, an optional "(n)" counter and the
     * extension. For example: instrument name, then "_Range_", the price range, "_BID_", two days
     * in yyyy.MM.dd and "_(1).csv".
     */
    private String getFileName(IFeedDescriptor feedDescriptor, long from, long to, ExportFormat exportFormat, int fileNum) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // Days are formatted in the client zone, so the name matches the dates the user picked
        // rather than UTC days.
        format.setTimeZone(exportParameters.getClientZone().getTimeZone());
        StringBuilder result = new StringBuilder();
        if (feedDescriptor.getInstrument() != null) {
            result.append(feedDescriptor.getInstrument().name());
        }
        result.append("_");
        if (feedDescriptor.getDataType() == DataType.PRICE_RANGE_AGGREGATION) {
            result.append("Range_").append(feedDescriptor.getPriceRange().toString());
            // The interpolation part is added only when range bars are built from something other
            // than ticks, so names of tick-based range bars stay short.
            if (!Period.TICK.equals(feedDescriptor.getDataInterpolationDescriptor().getInterpolateFromPeriod(null, null))) {
                result.append("_").append(feedDescriptor.getDataInterpolationDescriptor());
            }
        } else if (feedDescriptor.getDataType() == DataType.TICKS || feedDescriptor.getDataType() == DataType.TIME_PERIOD_AGGREGATION) {
            result.append(feedDescriptor.getPeriod());
        } else if (feedDescriptor.getDataType() == DataType.TICK_BAR) {
            result.append("TickBar_").append(feedDescriptor.getTickBarSize().toString());
        } else if (feedDescriptor.getDataType() == DataType.POINT_AND_FIGURE) {
            result.append("PF_").append(feedDescriptor.getPriceRange()).append("_").append(feedDescriptor.getReversalAmount());
            result.append("_").append(feedDescriptor.getTimeSession().toString());
            // A calculation method or creation point matters only for sessions longer than a tick,
            // so it is left out of the name for tick sessions.
            if (!Period.TICK.equals(feedDescriptor.getTimeSession())) {
                result.append("_").append(feedDescriptor.getCalculationMethod());
            }
        } else if (feedDescriptor.getDataType() == DataType.RENKO) {
            result.append("Renko_").append(feedDescriptor.getRenkoType() == RenkoType.MEDIAN ? "Median_" : "").
                    append(feedDescriptor.getPriceRange().toString()).append("_").append(feedDescriptor.getTimeSession().toString());
            if (!Period.TICK.equals(feedDescriptor.getTimeSession())) {
                result.append("_").append(feedDescriptor.getCreationPoint());
            }
        } else if (DataType.LINE_BREAK.equals(feedDescriptor.getDataType())) {
            result.append("LineBreak_").append(feedDescriptor.getLineBreakLookback().getNumOfLines()).append("lines").
                    append("_").append(feedDescriptor.getTimeSession().toString());
            if (!Period.TICK.equals(feedDescriptor.getTimeSession())) {
                result.append("_").append(feedDescriptor.getCreationPoint());
            }
        } else if (DataType.KAGI.equals(feedDescriptor.getDataType())) {
            result.append("Kagi_").append(feedDescriptor.getPriceRange().toString()).append("_").append(feedDescriptor.getTimeSession().toString());
            if (!Period.TICK.equals(feedDescriptor.getTimeSession())) {
                result.append("_").append(feedDescriptor.getCreationPoint());
            }
        }
        // Tick feeds may have no offer side, and then this part is left out.
        if (feedDescriptor.getOfferSide() != null) {
            result.append("_");
            result.append(feedDescriptor.getOfferSide().toString());
        }
        result.append("_");
        result.append(format.format(from));
        result.append("_");
        result.append(format.format(to));
        if (fileNum > 0) {
            result.append("_(").append(fileNum).append(")");
        }
        // Any format other than CSV or HST gives a name with no extension.
        if (exportFormat == ExportFormat.CSV) {
            result.append(".csv");
        }
        if (exportFormat == ExportFormat.HST) {
            result.append(".hst");
        }
        return result.toString();
    }

    /**
     * Dispatches on data type to the matching synchronous loader. It wraps feedListener in that
     * loader's own callback type, so every kind of data reaches onFeedData the same way. The call
     * returns when loading ends; unsupported types throw DataCacheException.
     */
    private void readFeedDataSynched(final IFeedDescriptor feedDescriptor, long loadFrom, long loadTo, final IFeedListener feedListener, ILoadingProgressListener loadingProgress) throws DataCacheException {
        FeedDataProvider feedDataProvider = FeedDataProvider.getDefaultInstance();
        IPriceAggregationDataProvider priceAggregationDataProvider = feedDataProvider.getPriceAggregationDataProvider();
        if (DataType.TICKS.equals(feedDescriptor.getDataType())) {
            // Only ticks are forwarded; the candle callback is left empty because this load
            // delivers ticks.
            LiveFeedListener tickListener = new LiveFeedListener() {
                @Override
                public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open, double close, double low, double high, double vol) {}
                
                @Override
                public void newTick(Instrument instrument, TickData tick) {
                    feedListener.onFeedData(feedDescriptor, tick);
                }
            };
            feedDataProvider.loadTicksDataSynched(feedDescriptor.getInstrument(), loadFrom, loadTo, tickListener, loadingProgress);
        } else if (DataType.TIME_PERIOD_AGGREGATION.equals(feedDescriptor.getDataType())) {
            LiveFeedListener candleListener = new LiveFeedListener() {
                @Override
                public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open, double close, double low, double high, double vol) {
                    // Candle values arrive as separate fields and are packed into a CandleData, so
                    // that the converter and HSTWriter receive an ITimedData, and for HST an IBar.
                    feedListener.onFeedData(feedDescriptor, new CandleData(time, open, close, low, high, vol));
                }
                
                @Override
                public void newTick(Instrument instrument, TickData tick) {}
            };
            feedDataProvider.loadCandlesDataSynched(feedDescriptor.getInstrument(), feedDescriptor.getPeriod(), feedDescriptor.getOfferSide(), feedDescriptor.getFilter(), loadFrom, loadTo, candleListener, loadingProgress);
        } else if (DataType.PRICE_RANGE_AGGREGATION.equals(feedDescriptor.getDataType())) {
            IPriceRangeLiveFeedListener priceRangeLiveFeedListener = new IPriceRangeLiveFeedListener() {
                @Override
                public void newPriceData(IRangeBar priceRange) {
                    feedListener.onFeedData(feedDescriptor, priceRange);
                }
            };
            // The job's listener is wrapped in a percent listener so that cancellation reaches the
            // price aggregation loader through stopJob.
            priceAggregationDataProvider.loadPriceRangeTimeIntervalSynched((RangeBarFeedDescriptor)feedDescriptor, false, loadFrom, loadTo, priceRangeLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress), true);
        } else if (DataType.POINT_AND_FIGURE.equals(feedDescriptor.getDataType())) {
            IPointAndFigureLiveFeedListener pointAndFigureLiveFeedListener = new IPointAndFigureLiveFeedListener() {
                @Override
                public void newPriceData(IPointAndFigure pnf) {
                    feedListener.onFeedData(feedDescriptor, pnf);
                }
            };
            priceAggregationDataProvider.loadPointAndFigureTimeIntervalSynched((PointAndFigureFeedDescriptor) feedDescriptor, false, loadFrom, loadTo, pointAndFigureLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress), true);
        } else if (DataType.RENKO.equals(feedDescriptor.getDataType())) {
            IRenkoLiveFeedListener renkoLiveFeedListener = new IRenkoLiveFeedListener() {
                @Override
                public void newPriceData(IRenkoBar renko) {
                    feedListener.onFeedData(feedDescriptor, renko);
                }
            };
            priceAggregationDataProvider.loadRenkoTimeIntervalSynched((RenkoFeedDescriptor)feedDescriptor, false, loadFrom, loadTo, renkoLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress), true);
        } else if (DataType.TICK_BAR.equals(feedDescriptor.getDataType())) {
            ITickBarLiveFeedListener tickBarLiveFeedListener = new ITickBarLiveFeedListener() {
                @Override
                public void newPriceData(ITickBar tickBar) {
                    feedListener.onFeedData(feedDescriptor, tickBar);
                }
            };
            // Tick bars use a loader that takes no leading boolean flag, unlike range,
            // point-and-figure and Renko.
            priceAggregationDataProvider.loadTickBarTimeIntervalSynched((TickBarFeedDescriptor)feedDescriptor, loadFrom, loadTo, tickBarLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress), true);
        } else if (DataType.LINE_BREAK.equals(feedDescriptor.getDataType())) {
            ILineBreakLiveFeedListener lineBreakLiveFeedListener = new ILineBreakLiveFeedListener() {
                @Override
                public void newPriceData(ILineBreak nLineBreakData) {
                    feedListener.onFeedData(feedDescriptor, nLineBreakData);
                }
            };
            // Line break and kagi loaders take no trailing boolean argument, unlike the range,
            // point-and-figure, Renko and tick bar loaders above.
            priceAggregationDataProvider.loadNLineBreakTimeIntervalSynched((LineBreakFeedDescriptor)feedDescriptor, false, loadFrom, loadTo, lineBreakLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress));
        } else if (DataType.KAGI.equals(feedDescriptor.getDataType())) {
            IKagiLiveFeedListener kagiLiveFeedListener = new IKagiLiveFeedListener() {
                @Override
                public void newPriceData(IKagi kagiData) {
                    feedListener.onFeedData(feedDescriptor, kagiData);
                }
            };
            priceAggregationDataProvider.loadKagiTimeIntervalSynched((KagiFeedDescriptor)feedDescriptor, false, loadFrom, loadTo, kagiLiveFeedListener, new PercentLoadingProgressListenerImpl(loadingProgress));
        } else {
            // Reached only for types that createDataConverter also rejects, because the converter
            // is created before loading starts.
            throw new DataCacheException("Unsupported data type [" + feedDescriptor.getDataType() + "]");
        }
    }
}
