/*
 * Before each test, opens a one-minute EUR/USD BID chart on a feed of 60 synthetic ticks, one per
 * minute; the chart is removed after each test. Tests add indicators by name through the
 * controller and paint the panel off screen into an image. Counting bluish pixels shows whether a
 * line was drawn on the main canvas or in a sub panel. The calculator outputs and latest values
 * are compared with TA-Lib Core run over the chart's own candles. A custom indicator is written to
 * a temporary source file, compiled and registered before being added.
 */
package com.dalralix.charts.indicators;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.ChartPanel;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.actions.servicesources.CompileCustIndicatorAction;
import com.tictactec.ta.lib.Core;
import com.tictactec.ta.lib.MAType;
import com.tictactec.ta.lib.MInteger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Indicators put on a chart: built-in ones calculated over its candles as TA-Lib calculates them,
 * drawn on the chart or a sub panel, recalculated on a change of parameters and on a new bar, and
 * taken away; a custom one compiled by the user and drawn.
 */
public class ChartIndicatorsTest {

    /**
     * 1_700_000_040_000 is 28,333,334 × 60,000, a minute boundary, so tick(i) starts candle i.
     */
    private static final long T0 = 1_700_000_040_000L;
    private static final int WIDTH = 800;
    private static final int HEIGHT = 500;

    /**
     * The singleton shared by every test; each chart is removed in closeChart.
     */
    private final DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
    private FeedDataProvider feed;
    private ChartBean bean;
    private ChartPanel panel;

    @Before
    public void openChart() {
        feed = new FeedDataProvider(null, null, null, null);
        // Sixty ticks, one per minute, give 60 candles, each with open, close, low and high equal
        // to its one bid.
        for (int i = 0; i < 60; i++) {
            tick(i);
        }
        bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        bean.setFeedDataProvider(feed);
        // The component returned for the new chart is its ChartPanel, which the tests paint and
        // inspect.
        panel = (ChartPanel) controller.createNewChartOrGetById(bean, null);
        controller.startLoadingData(bean.getId(), true, 0);
    }

    @After
    public void closeChart() {
        controller.removeChart(bean.getId());
    }

    private void tick(int minute) {
        // A sine wiggle plus a steady rise makes the closes go up and down, so the RSI takes
        // various values; minute 0 gives 1.1, and the ask is always the bid plus 0.0002.
        double bid = 1.1 + 0.002 * Math.sin(minute / 3.0) + minute * 0.0001;
        feed.processTick(Instrument.EURUSD, new TickData(T0 + minute * 60_000L, bid + 0.0002, bid, 1, 1));
    }

    private double[] closes() {
        return panel.getChart().getCandles().stream().mapToDouble(CandleData::getClose).toArray();
    }

    /** TA-Lib's SMA or RSI over the closes, NaN before its first value. */
    private static double[] taLib(String function, double[] closes, int period) {
        double[] out = new double[closes.length];
        MInteger begin = new MInteger();
        MInteger length = new MInteger();
        if (function.equals("SMA")) {
            new Core().sma(0, closes.length - 1, closes, period, begin, length, out);
        } else {
            new Core().rsi(0, closes.length - 1, closes, period, begin, length, out);
        }
        double[] values = new double[closes.length];
        Arrays.fill(values, Double.NaN);
        System.arraycopy(out, 0, values, begin.value, length.value);
        return values;
    }

    /** Lays out and paints the chart panel once the refreshes it was asked for are done; the image. */
    private BufferedImage paint() throws Exception {
        // An empty task run through invokeAndWait returns only after the events queued before it
        // on the event thread, so pending refreshes are done before painting.
        SwingUtilities.invokeAndWait(() -> { });
        panel.setSize(WIDTH, HEIGHT);
        layout(panel);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        return image;
    }

    /**
     * The panel is never shown in a window, so each container is laid out by hand, depth first, to
     * size its children.
     */
    private static void layout(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layout(child);
            }
        }
    }

    /** Pixels of the rows that are blue rather than anything else (lines are smoothed). */
    private static int bluePixels(BufferedImage image, int fromY, int toY) {
        int count = 0;
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color pixel = new Color(image.getRGB(x, y));
                if (pixel.getBlue() - Math.max(pixel.getRed(), pixel.getGreen()) > 60) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Creates the indicator through the chart's controller and fails the test if the chart refuses
     * it.
     */
    private IndicatorWrapper add(String name) {
        IndicatorWrapper indicator = controller.getChartController(bean.getId()).createIndicator(name);
        assertTrue(controller.addIndicator(bean.getId(), indicator, true));
        return indicator;
    }

    @Test
    public void smaAndRsiAreCalculatedAsTaLibDrawnFollowNewBarsAndAreRemoved() throws Exception {
        IndicatorsProvider provider = IndicatorsProvider.getInstance();
        assertTrue(provider.getAllNames().containsAll(List.of("SMA", "RSI", "MACD", "BBANDS")));
        IndicatorInfo info = provider.getRegisteredIndicatorInfo("SMA");
        assertEquals("Overlap Studies", info.getGroupName());
        assertEquals(List.of(1, 1, 1), List.of(info.getNumberOfInputs(), info.getNumberOfOptionalInputs(),
                info.getNumberOfOutputs()));

        IndicatorWrapper sma = add("SMA");
        sma.setOptParam(0, 14);
        IndicatorWrapper rsi = add("RSI");
        // A sub panel id of -1 means the SMA is drawn over the candles; the RSI gets a sub panel
        // of its own.
        assertEquals(-1, (int) sma.getSubPanelId());
        assertNotEquals(-1, (int) rsi.getSubPanelId());
        assertEquals(14, rsi.getOptParams()[0]);

        BufferedImage image = paint();
        // The lowest 120 px are treated as the sub panel area and the rest as the main canvas.
        int canvasHeight = HEIGHT - 120;
        assertEquals(List.of(rsi.getSubPanelId()), panel.getShownSubPanelIds());
        assertTrue(bluePixels(image, 0, canvasHeight) > 100);
        assertTrue(bluePixels(image, canvasHeight, HEIGHT) > 100);
        ChartIndicatorsCalculator calculator = panel.getIndicatorsDrawer().getCalculator();
        // The full arrays are compared, so the leading NaN positions must match as well as the
        // values.
        assertArrayEquals(taLib("SMA", closes(), 14), (double[]) calculator.getOutputs(sma)[0], 1e-12);
        assertArrayEquals(taLib("RSI", closes(), 14), (double[]) calculator.getOutputs(rsi)[0], 1e-12);

        // The new period takes effect only after refreshIndicator; the latest value must then
        // equal the last 20-bar SMA.
        sma.setOptParam(0, 20);
        controller.refreshIndicator(bean.getId(), -1, sma);
        paint();
        double[] sma20 = taLib("SMA", closes(), 20);
        assertEquals(sma20[sma20.length - 1], (double) controller.getIndicatorLatestValue(bean.getId(), sma.getId(), 0),
                1e-12);

        // A 61st minute; the loop gives the chart's reload thread up to 10 seconds to pick it up.
        tick(60);
        // the chart loads the new bar on its reload thread; the indicators are calculated when it paints
        long deadline = System.currentTimeMillis() + 10_000;
        while (closes().length < 61 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        paint();
        assertEquals(61, closes().length);
        double[] rsiNow = taLib("RSI", closes(), 14);
        // Index 60 is the new bar's RSI.
        assertEquals(rsiNow[60], (double) controller.getIndicatorLatestValue(bean.getId(), rsi.getId(), 0), 1e-12);

        // Removing the RSI removes its sub panel, so the bottom 100 px hold no blue while the SMA
        // is still drawn above.
        assertTrue(controller.removeIndicator(bean.getId(), rsi));
        image = paint();
        assertTrue(panel.getShownSubPanelIds().isEmpty());
        assertEquals(0, bluePixels(image, HEIGHT - 100, HEIGHT));
        assertTrue(bluePixels(image, 0, HEIGHT - 120) > 100);
    }

    /** A user's indicator: the mid point of the highest and lowest close of the last bars. */
    private static final String CUSTOM_SOURCE = String.join("\n",
            "import com.dalralix.api.indicators.*;",
            "public class MidRange implements IIndicator {",
            "    public IndicatorInfo getIndicatorInfo() {",
            "        return new IndicatorInfo(\"MIDRANGE\", \"Mid range\", \"Custom\", 1, 1, 1, false);",
            "    }",
            "    public InputParameterInfo getInputParameterInfo(int i) {",
            "        return new InputParameterInfo(\"Price\", InputParameterInfo.Type.DOUBLE, false);",
            "    }",
            "    public OptInputParameterInfo getOptInputParameterInfo(int i) {",
            "        return new OptInputParameterInfo(\"Bars\", new IntegerRangeDescription(5, 2, 100));",
            "    }",
            "    public OutputParameterInfo getOutputParameterInfo(int i) {",
            "        return new OutputParameterInfo(\"Mid\", OutputParameterInfo.Type.DOUBLE,",
            "                OutputParameterInfo.DrawingStyle.LINE);",
            "    }",
            "    public Object[] calculate(Object[] inputs, Object[] optParams) {",
            "        double[] in = (double[]) inputs[0];",
            "        int n = (Integer) optParams[0];",
            "        double[] out = new double[in.length];",
            "        for (int i = 0; i < in.length; i++) {",
            "            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;",
            "            for (int j = Math.max(0, i - n + 1); j <= i; j++) {",
            "                lo = Math.min(lo, in[j]);",
            "                hi = Math.max(hi, in[j]);",
            "            }",
            "            out[i] = i < n - 1 ? Double.NaN : (lo + hi) / 2;",
            "        }",
            "        return new Object[] {out};",
            "    }",
            "}");

    /**
     * Compiles a user source the way the GUI action does, in its before, do and after order, then
     * adds the compiled indicator to the chart.
     */
    @Test
    public void customIndicatorCompiledOnceIsRegisteredAndDrawn() throws Exception {
        // A fresh temporary directory keeps the source and the compiled MidRange.jfx away from
        // other runs.
        File dir = Files.createTempDirectory("custom-indicator").toFile();
        File source = new File(dir, "MidRange.java");
        Files.write(source.toPath(), CUSTOM_SOURCE.getBytes(StandardCharsets.UTF_8));
        CustIndicatorWrapper wrapper = new CustIndicatorWrapper();
        wrapper.setSourceFile(source);

        CompileCustIndicatorAction compile = new CompileCustIndicatorAction(this, wrapper, false);
        compile.updateGuiBefore();
        compile.doAction();
        compile.updateGuiAfter();
        IndicatorsProvider provider = IndicatorsProvider.getInstance();
        assertEquals(new File(dir, "MidRange.jfx"), wrapper.getBinaryFile());
        assertTrue(provider.isCustomIndicatorEnabled(wrapper.getBinaryFile()));
        assertEquals("MIDRANGE", provider.getCustomIndicatorName(wrapper.getBinaryFile()));
        assertTrue(provider.getAllNames().contains("MIDRANGE"));

        IndicatorWrapper mid = add("MIDRANGE");
        assertEquals(-1, (int) mid.getSubPanelId());
        BufferedImage image = paint();
        assertTrue(bluePixels(image, 0, HEIGHT) > 100);
        double[] closes = closes();
        double[] last5 = Arrays.copyOfRange(closes, closes.length - 5, closes.length);
        // For example, last closes with minimum 1.104 and maximum 1.108 give 1.106.
        double expected = (Arrays.stream(last5).min().getAsDouble() + Arrays.stream(last5).max().getAsDouble()) / 2;
        assertEquals(expected, (double) controller.getIndicatorLatestValue(bean.getId(), mid.getId(), 0), 1e-12);
        // Disabling returns the indicator's name and takes it out of the provider again.
        assertEquals("MIDRANGE", provider.disableIndicator(wrapper.getBinaryFile()));
    }

    @Test
    public void barInputsAndListedOptionsReachTaLib() throws Exception {
        IndicatorWrapper atr = add("ATR");
        IndicatorWrapper bands = add("BBANDS");
        // Option 3 of BBANDS is set to 1, which the check below expects to reach TA-Lib as
        // MAType.Ema.
        bands.setOptParam(3, 1);
        paint();
        List<CandleData> candles = panel.getChart().getCandles();
        double[] high = candles.stream().mapToDouble(CandleData::getHigh).toArray();
        double[] low = candles.stream().mapToDouble(CandleData::getLow).toArray();
        double[] close = closes();
        double[] atrOut = new double[close.length];
        double[] upper = new double[close.length];
        MInteger begin = new MInteger();
        MInteger length = new MInteger();
        // Uses TA-Lib's ATR over high, low and close with period 14; its output is packed, so the
        // newest value is at length - 1.
        new Core().atr(0, close.length - 1, high, low, close, 14, begin, length, atrOut);
        assertEquals(atrOut[length.value - 1], (double) controller.getIndicatorLatestValue(bean.getId(), atr.getId(), 0),
                1e-12);
        // BBANDS with period 5, deviations 2 and 2 and the EMA type; only the upper band, output
        // 0, is checked.
        new Core().bbands(0, close.length - 1, close, 5, 2, 2, MAType.Ema, begin, length, upper, new double[close.length],
                new double[close.length]);
        assertEquals(upper[length.value - 1],
                (double) controller.getIndicatorLatestValue(bean.getId(), bands.getId(), 0), 1e-12);
        // Only ATR opens a sub panel; the bands are drawn on the main chart.
        assertEquals(List.of(atr.getSubPanelId()), panel.getShownSubPanelIds());
    }

    /** A function with no options (ACOS) is calculated too. */
    @Test
    public void aFunctionWithoutOptionsIsCalculated() throws Exception {
        IndicatorWrapper acos = add("ACOS");
        paint();
        double[] close = closes();
        // The closes lie near 1.1, outside acos's domain of -1 to 1, so Math.acos gives NaN;
        // JUnit's assertEquals with a delta treats two NaNs as equal, so the chart's value must be
        // NaN as well.
        assertEquals(Math.acos(close[close.length - 1]),
                (double) controller.getIndicatorLatestValue(bean.getId(), acos.getId(), 0), 1e-12);
    }
}
