package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.Instrument;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TicksFeedDescriptor;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.utils.PathHelper;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.main.MainAxisYPanelMovableLabelDrawingStrategyTick;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The drawing strategies of a tick chart: its ticks as a line, or an area for the area
 * presentation, and the labels of the last prices on its price axis (of the main instrument and of
 * the second one). They draw the ticks of the chart's instruments between the first and the last
 * bar of the mapper they are given before drawing.
 */
public class TickChartDrawingStrategies {

    private static final Logger LOGGER = LoggerFactory.getLogger(TickChartDrawingStrategies.class);

    private final ChartState chartState;
    private final PathHelper pathHelper;
    private final TicksSource ticks;
    private final GeometryCalculator geometryCalculator = new GeometryCalculator(GeometryCalculator.MIN_DATA_UNIT_WIDTH);
    private final PanelValueToYMapper mainValueToYMapper = new PanelValueToYMapper(0);
    private final PanelValueToYMapper secondValueToYMapper = new PanelValueToYMapper(1);
    private final ITimeToXMapper timeToXMapper = new ITimeToXMapper() {
        @Override
        public float xt(long time) {
            return mapper.xt(time);
        }

        @Override
        public float getPreciseXForTime(double time) {
            return mapper.getPreciseXForTime(time);
        }

        @Override
        public long tx(int x, boolean stickToCandle) {
            return mapper.tx(x, stickToCandle);
        }

        @Override
        public long getTime(int barIndex) {
            return mapper.getTime(barIndex);
        }
    };
    /** The instruments the strategies below were made for; they are made again when the chart's change. */
    private List<Instrument> instruments;
    private MICombinedTicksSequenceProvider ticksProvider;
    private TickLineVisualisationDrawingStrategy lineStrategy;
    private TickLineVisualisationDrawingStrategy areaStrategy;
    private MainAxisYPanelMovableLabelDrawingStrategyTick mainLabelStrategy;
    private MainAxisYPanelMovableLabelDrawingStrategyTick secondLabelStrategy;
    private volatile ChartMapper mapper;

    /**
     * @param ticks gives the ticks of the chart's instruments in a time range
     */
    public TickChartDrawingStrategies(ChartState chartState, PathHelper pathHelper, TicksSource ticks) {
        this.chartState = chartState;
        this.pathHelper = pathHelper;
        this.ticks = ticks;
        build(chartInstruments());
    }

    private List<Instrument> chartInstruments() {
        List<Instrument> chartInstruments = new ArrayList<>();
        for (int i = 0; i < chartState.getInstrumentsCount(); i++) {
            chartInstruments.add(chartState.getInstrument(i));
        }
        return chartInstruments;
    }

    /** Makes the ticks provider of the instruments and the strategies drawing its ticks. */
    private void build(List<Instrument> newInstruments) {
        instruments = newInstruments;
        List<IFeedDescriptor> feedDescriptors = new ArrayList<>();
        for (Instrument instrument : newInstruments) {
            feedDescriptors.add(new TicksFeedDescriptor(instrument));
        }
        ticksProvider = new MICombinedTicksSequenceProvider(null, feedDescriptors) {
            @Override
            protected BufferedTicksSequence loadTimedDataSequence(IFeedDescriptor feedDescriptor, long from, long to) {
                List<TickData> loaded = ticks.getTicks(feedDescriptor.getInstrument(), from, to);
                return new BufferedTicksSequence(loaded.toArray(new TickData[0]), from, to);
            }
        };
        ValueFormatter valueFormatter = new ValueFormatter(chartState::getInstrument);
        DateFormatter dateFormatter = new DateFormatter();
        lineStrategy = new TickLineVisualisationDrawingStrategy(dateFormatter, valueFormatter, chartState,
                ticksProvider, geometryCalculator, timeToXMapper, mainValueToYMapper, pathHelper);
        areaStrategy = new TickAreaVisualisationDrawingStrategy(dateFormatter, valueFormatter, chartState,
                ticksProvider, geometryCalculator, timeToXMapper, mainValueToYMapper, pathHelper);
        MouseControllerMetaDrawingsState metaDrawingsState = new MouseControllerMetaDrawingsState();
        mainLabelStrategy = new MainAxisYPanelMovableLabelDrawingStrategyTick(chartState, metaDrawingsState,
                valueFormatter, mainValueToYMapper, ticksProvider, null, null, null);
        secondLabelStrategy = new SecondAxisYPanelMovableLabelDrawingStrategyTick(chartState, metaDrawingsState,
                valueFormatter, secondValueToYMapper, ticksProvider, null, null, null);
    }

    /** Gives the ticks of an instrument in a time range. */
    public interface TicksSource {
        List<TickData> getTicks(Instrument instrument, long from, long to);
    }

    /**
     * Maps the prices of one of the chart's instruments to y as the chart's mapper of the moment
     * does: the range shown and the panel's height are taken up from it by computeGeometry.
     */
    private final class PanelValueToYMapper implements IValueToYMapper {

        private final int instrumentIndex;
        private volatile int height = 1;
        private volatile double top = 1;
        private volatile double bottom;

        PanelValueToYMapper(int instrumentIndex) {
            this.instrumentIndex = instrumentIndex;
        }

        @Override
        public int yv(double value) {
            return (int) Math.round((top - value) / (top - bottom) * (height - 1));
        }

        @Override
        public double vy(int y) {
            return top - y / (double) (height - 1) * (top - bottom);
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void computeGeometry() {
            computeGeometry(mapper.getHeight());
        }

        @Override
        public void computeGeometry(int newHeight) {
            height = Math.max(2, newHeight);
            top = mapper.vyPrecise(instrumentIndex, 0);
            bottom = mapper.vyPrecise(instrumentIndex, height - 1);
        }
    }

    /**
     * Takes the mapper of the bars shown and the ticks of the instruments between its first and
     * last bar; the strategies draw those.
     */
    public void setMapper(ChartMapper mapper) {
        this.mapper = mapper;
        List<Instrument> chartInstruments = chartInstruments();
        if (!chartInstruments.equals(instruments)) {
            build(chartInstruments);
        }
        mainValueToYMapper.computeGeometry();
        secondValueToYMapper.computeGeometry();
        geometryCalculator.setDataUnitWidth(mapper.getBarWidth());
        if (mapper.getBarsCount() > 0) {
            try {
                ticksProvider.loadDataSequence(mapper.getStartTime(), mapper.getEndTime());
            } catch (Exception e) {
                LOGGER.warn("Ticks of chart {} not drawn: {}", chartState.getChartId(), e.toString());
            }
        }
    }

    /** Draws the ticks: an area for the area presentation, else a line. */
    public void drawTicks(Graphics g, JComponent drawingPanel) {
        if (mapper == null || mapper.getBarsCount() == 0) {
            return;
        }
        boolean area = chartState.getPresentationType() == DataPresentationType.AREA;
        (area ? areaStrategy : lineStrategy).draw(g, drawingPanel);
    }

    /** Draws the labels of the last prices (the main and the second instrument's) on the price axis panel. */
    public void drawAxisLabels(Graphics g, JComponent axisPanel) {
        if (mapper == null || mapper.getBarsCount() == 0) {
            return;
        }
        if (chartState.getInstrumentsCount() > 1) {
            secondLabelStrategy.draw(g, axisPanel);
        }
        mainLabelStrategy.draw(g, axisPanel);
    }
}
