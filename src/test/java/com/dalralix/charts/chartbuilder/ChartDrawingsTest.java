/*
 * Exercises chart drawings on a one-minute EURUSD bid chart fed with ten ticks a minute apart.
 * Drawings are made by the controller's tools or built directly, then given points, moved by code
 * and by dragging handles, removed, saved and read back through Preferences, painted, and opened
 * with a right-click menu. openChart gives each test a new chart, and its action listener writes
 * added, changed and removed events to events, which several tests compare. closeChart disposes
 * any window that canvas opened and removes the chart from the shared controller. Tests that need
 * real mouse input show the chart and dispatch events on the EDT.
 */
package com.dalralix.charts.chartbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.ChartObjectAdapter;
import com.dalralix.api.ChartObjectEvent;
import com.dalralix.api.DataType;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.drawings.BarsRangeChartObject;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.DrawingsLabelHelper;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.drawings.LevelsChartObject;
import com.dalralix.charts.drawings.PatternWidgetChartObject;
import com.dalralix.charts.drawings.PencilChartObject;
import com.dalralix.charts.drawings.RectangleChartObject;
import com.dalralix.charts.main.LevelInfo;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.utils.formatter.ValueFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A drawing tool's drawing put on a chart, moved and removed.
 */
public class ChartDrawingsTest {

    /**
     * A whole number of minutes (28_333_334 × 60_000), so each tick below opens its own one-minute
     * candle at T0 + i minutes.
     */
    private static final long T0 = 1_700_000_040_000L;

    private final DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
    /**
     * Filled by the chart's action listener in call order with "added <manualUpdates>", "changed"
     * or "removed". It is a new list per test because JUnit builds a new instance for each test.
     */
    private final List<String> events = new ArrayList<>();
    private ChartBean bean;
    private Chart chart;
    private JFrame window;

    @Before
    public void openChart() {
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        for (int i = 0; i < 10; i++) {
            // The bid of candle i is 1.1 + i × 0.001 and the ask is 0.0002 above it, giving ten
            // candles from T0 to T0 + 9 minutes, each with bid volume 1.
            feed.processTick(Instrument.EURUSD, new TickData(T0 + i * 60_000, 1.1 + i * 0.001 + 0.0002, 1.1 + i * 0.001, 1, 1));
        }
        bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        bean.setFeedDataProvider(feed);
        // Builds the chart without a window. canvas() adds a shown panel for the same bean when a
        // test needs mouse input.
        chart = controller.createChart(bean);
        controller.addChartsActionListener(bean.getId(), new DDSChartsActionAdapter() {
            @Override
            public void drawingAdded(IChartObject drawing, boolean manualUpdates) {
                events.add("added " + manualUpdates);
            }

            @Override
            public void drawingChanged(IChartObject drawing, boolean manualUpdates) {
                events.add("changed");
            }

            @Override
            public void drawingRemoved(IChartObject drawing) {
                events.add("removed");
            }
        });
        controller.startLoadingData(bean.getId(), true, 0);
        // Gives the chart a screen area of 700 by 300 for its mapper to map times and prices onto,
        // because no window shows it here.
        chart.setSize(700, 300);
    }

    @After
    public void closeChart() throws Exception {
        if (window != null) {
            // Only the tests that called canvas() have a window to dispose.
            SwingUtilities.invokeAndWait(window::dispose);
        }
        controller.removeChart(bean.getId());
    }

    /** Screen point of the middle of the candle holding the time, at the price. */
    private static Point point(ChartMapper mapper, long time, double price) {
        // xt returns a float, so Math.round gives the int x that Point needs. yv maps the price in
        // panel 0.
        return new Point(Math.round(mapper.xt(time, true)), mapper.yv(0, price));
    }

    @Test
    public void rectangleToolDrawingIsAddedMovedAndRemoved() {
        ChartObject drawing = controller.startDrawing(bean.getId(), IChart.Type.RECTANGLE);
        assertTrue(drawing instanceof RectangleChartObject);
        DrawingsManager drawings = chart.getDrawingsManager();
        // The rectangle is given times and prices directly. The first point does not complete it
        // and the second does, after which the controller lists the drawing.
        assertEquals(false, drawings.addNewPointToNewDrawing(null, drawing, T0 + 60_000, 1.101));
        assertEquals(true, drawings.addNewPointToNewDrawing(null, drawing, T0 + 180_000, 1.103));
        assertEquals(List.of(drawing), controller.getAllDrawings(bean.getId()));

        List<ChartObjectEvent> deleted = new ArrayList<>();
        drawing.setChartObjectListener(new ChartObjectAdapter() {
            @Override
            public void deleted(ChartObjectEvent e) {
                deleted.add(e);
            }
        });
        // move puts point 0 at (T0 + 2 min, 1.104), a shift of +1 min and +0.003. Point 1 moves by
        // the same amount, from (T0 + 3 min, 1.103) to (T0 + 4 min, 1.106).
        drawing.move(T0 + 120_000, 1.104);
        assertEquals(T0 + 240_000, drawing.getTime(1));
        assertEquals(1.106, drawing.getPrice(1), 1e-9);

        // Removal through the chart fires the drawing's own deleted listener once and the chart's
        // drawingRemoved event.
        chart.remove(drawing);
        assertEquals(1, deleted.size());
        assertSame(drawing, deleted.get(0).getTarget());
        assertTrue(controller.getAllDrawings(bean.getId()).isEmpty());
        // A drawing made with a tool is reported added with manualUpdates true, and the move made
        // by code adds no "changed" event.
        assertEquals(List.of("added true", "removed"), events);
    }

    /** Paints the chart's drawings as its panel does. */
    private void paintDrawings() {
        // A new image of the chart's 700 by 300 size. The graphics context is disposed even if
        // drawing throws.
        Graphics2D g = new BufferedImage(700, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();
        try {
            // The value formatter gets EURUSD for any index it asks about.
            chart.getDrawingsManager().draw(g, new FormattersManager(new ValueFormatter(i -> Instrument.EURUSD)),
                    new DrawingsLabelHelper(Color.WHITE));
        } finally {
            g.dispose();
        }
    }

    /**
     * Each drawing tool of the Drawings menus and the chart toolbar is clicked onto the chart (a
     * double click ends the ones of many points), drawn, listed as placed and removed.
     */
    @Test
    public void everyDrawingToolPlacesADrawingThatIsListedAndRemoved() {
        ChartMapper mapper = chart.getMapper();
        DrawingsManager drawings = chart.getDrawingsManager();
        // Every tool type in turn on the same chart. The drawing list must be empty again before
        // the next type starts.
        for (DrawingsType type : DrawingsType.values()) {
            ChartObject drawing = controller.startDrawing(bean.getId(), type.getType());
            assertNotNull(type.name(), drawing);
            boolean placed = false;
            // Up to seven clicks, one candle apart, at prices alternating between 1.101 and 1.104.
            // The loop stops as soon as the tool reports the drawing complete.
            for (int i = 0; i < 7 && !placed; i++) {
                placed = drawings.addNewPointToNewDrawing(null, drawing,
                        point(mapper, T0 + (i + 1) * 60_000, 1.101 + (i % 2) * 0.003));
            }
            // Tools that take any number of points are not complete after the clicks, so they are
            // ended here as a double click would end them.
            if (!placed) {
                drawings.finishDrawingNewDrawing(drawing);
            }
            assertEquals(type.name(), List.of(drawing), controller.getAllDrawings(bean.getId()));
            // the pencil's own checks belong to the navigator's pencil fix
            assertTrue(type.name(), type == DrawingsType.PENCIL || controller.isDrawingDrawable(bean.getId(), drawing));
            paintDrawings();
            chart.remove(drawing);
            assertTrue(type.name(), controller.getAllDrawings(bean.getId()).isEmpty());
        }
        // Each type adds one "added" and one "removed" event, so there are twice as many events as
        // types.
        assertEquals(2 * DrawingsType.values().length, events.size());
    }

    /** The levels of the leveled tools lie at their shares of the move between the points. */
    @Test
    public void levelsLieAtTheirSharesOfTheMove() {
        LevelsChartObject retracement = new LevelsChartObject(IChart.Type.FIBO);
        retracement.addNewPoint(T0, 1.100);
        retracement.addNewPoint(T0 + 240_000, 1.110);
        // Level 4 of the retracement's seven levels is the 0.618 level.
        assertEquals(7, retracement.getLevelsCount());
        LevelInfo golden = retracement.getLevel(4);
        assertEquals(0.618, golden.getValue(), 0);
        // The move is 1.110 − 1.100 = 0.010, so the 0.618 level lies at 1.110 − 0.618 × 0.010 =
        // 1.10382.
        assertEquals(1.10382, retracement.getLevelPrice(golden), 1e-9);

        LevelsChartObject percent = new LevelsChartObject(IChart.Type.PERCENT);
        percent.addNewPoint(T0, 1.100);
        percent.addNewPoint(T0 + 240_000, 1.110);
        // Level 1 lies a quarter of the move above the first point: 1.100 + 0.25 × 0.010 = 1.1025.
        assertEquals(1.1025, percent.getLevelPrice(percent.getLevel(1)), 1e-9);

        LevelsChartObject expansion = new LevelsChartObject(IChart.Type.EXPANSION);
        expansion.addNewPoint(T0, 1.100);
        expansion.addNewPoint(T0 + 60_000, 1.110);
        expansion.addNewPoint(T0 + 120_000, 1.105);
        // Level 1 adds the whole first move to the third point: 1.105 + (1.110 − 1.100) = 1.115.
        assertEquals(1.115, expansion.getLevelPrice(new LevelInfo("", 1)), 1e-9);

        LevelsChartObject zones = new LevelsChartObject(IChart.Type.FIBOTIMES);
        zones.addNewPoint(T0, 1.1);
        zones.addNewPoint(T0 + 60_000, 1.1);
        // With the two points one minute apart, level 6 lies 13 one-minute bars after T0.
        assertEquals(T0 + 13 * 60_000, zones.getLevelTime(zones.getLevel(6)));

        LevelsChartObject gann = new LevelsChartObject(IChart.Type.GANNFAN);
        // The Gann fan needs no points for its levels, and level 4 is the 1x1 line with value 1.
        assertEquals("1x1", gann.getLevel(4).getLabel());
        assertEquals(1, gann.getLevel(4).getValue(), 0);
    }

    /** The candlestick, the volume profile and the pattern widget sum up the chart's bars they span. */
    @Test
    public void barDrawingsSumUpTheChartsBars() {
        // Spans candles 2 through 5 of the chart.
        BarsRangeChartObject candlestick = new BarsRangeChartObject(IChart.Type.CANDLESTICK);
        candlestick.addNewPoint(T0 + 120_000, 1.1);
        candlestick.addNewPoint(T0 + 300_000, 1.1);
        PatternWidgetChartObject widget = new PatternWidgetChartObject();
        chart.add(candlestick);
        chart.add(widget);
        // The range candle and the pattern are read only after the drawings have been painted.
        paintDrawings();
        List<CandleData> candles = chart.getCandles();
        CandleData range = candlestick.getRangeCandle();
        // Prices rise from candle to candle, so the range opens at candle 2's open, closes at
        // candle 5's close, and takes its high from candle 5 and its low from candle 2.
        assertEquals(candles.get(2).open, range.open, 0);
        assertEquals(candles.get(5).close, range.close, 0);
        assertEquals(candles.get(5).high, range.high, 0);
        assertEquals(candles.get(2).low, range.low, 0);
        double[] profile = candlestick.getVolumeProfile(range);
        // Each of the four candles has volume 1, so the profile sums to 4.
        assertEquals(4, Arrays.stream(profile).sum(), 1e-9);
        // The widget has no points and judges the chart's last two candles, 8 and 9.
        assertEquals(PatternWidgetChartObject.recognize(candles.get(8), candles.get(9)), widget.getPattern());

        // The arguments after the time are open, close, low and high. The bear candle opens at
        // 1.105 and closes at 1.101. The next candle opens at 1.100 and closes at 1.107, so its
        // body covers the bear candle's whole body.
        CandleData bear = new CandleData(T0, 1.105, 1.101, 1.1, 1.106, 1);
        assertEquals(PatternWidgetChartObject.CandlePattern.BULLISH_ENGULFING,
                PatternWidgetChartObject.recognize(bear, new CandleData(T0, 1.100, 1.107, 1.099, 1.108, 1)));
        // With no previous candle, a body of 0.0001 against a range of 0.002 counts as a doji.
        assertEquals(PatternWidgetChartObject.CandlePattern.DOJI,
                PatternWidgetChartObject.recognize(null, new CandleData(T0, 1.1, 1.1001, 1.099, 1.101, 1)));
        // A body from 1.104 to 1.105 near the top, a lower shadow of 0.004 and an upper shadow of
        // 0.0002 make a hammer.
        assertEquals(PatternWidgetChartObject.CandlePattern.HAMMER,
                PatternWidgetChartObject.recognize(null, new CandleData(T0, 1.104, 1.105, 1.100, 1.1052, 1)));
    }

    /**
     * A pencil stroke drawn with the mouse on the chart's panel is listed as drawable (the
     * navigator's check) and, saved and read back, keeps usable points.
     */
    @Test
    public void pencilStrokeDrawnWithTheMouseKeepsUsablePoints() throws Exception {
        Component canvas = canvas(500, 300);
        PencilChartObject pencil = (PencilChartObject) controller.startDrawing(bean.getId(), IChart.Type.PENCIL);
        SwingUtilities.invokeAndWait(() -> {
            // A press, two drags and a release draw the stroke, and the double click that follows
            // ends it.
            mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 150, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, 140, 120, InputEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, 180, 160, InputEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, 180, 160, 0, 1, MouseEvent.BUTTON1);
            mouse(canvas, MouseEvent.MOUSE_CLICKED, 180, 160, 0, 2, MouseEvent.BUTTON1);
        });
        assertEquals(List.of(pencil), controller.getAllDrawings(bean.getId()));
        // isDrawingDrawable is the check the navigator uses for drawings.
        assertTrue(controller.isDrawingDrawable(bean.getId(), pencil));

        // One node per chart id. The finally block removes it, so saved drawings do not stay in
        // the user's preferences.
        Preferences node = Preferences.userRoot().node("chart-drawings-test-" + bean.getId());
        try {
            pencil.savePreferences(node, false);
            // The drawing read back through the Preferences constructor must have valid
            // coordinates and the same first time.
            PencilChartObject restored = new PencilChartObject(node);
            assertTrue(restored.checkCoordinates());
            assertEquals(pencil.getTime(0), restored.getTime(0));
        } finally {
            node.removeNode();
        }
        // a point past the pencil's is none of its
        assertFalse(pencil.isValidPoint(pencil.getPointsCount()));
    }

    /** A pencil put back at a saved position, drawn on further and put back again has the saved stroke. */
    @Test
    public void pencilPutBackAtASavedPositionTwiceHasTheSavedStrokeBothTimes() {
        ChartMapper mapper = chart.getMapper();
        PencilChartObject pencil = new PencilChartObject();
        // A drag event with button 1 held. Its source frame is never shown.
        MouseEvent drag = new MouseEvent(new JFrame(), MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                0, 0, 0, false, MouseEvent.NOBUTTON);
        pencil.addNewPoint(drag, point(mapper, T0 + 120_000, 1.102), mapper);
        pencil.modifyNewDrawing(drag, point(mapper, T0 + 180_000, 1.104), mapper, 6);
        // Two positions taken at the same moment. saved is applied twice, and expected is kept
        // untouched for the comparison.
        ChartObject.Position saved = pencil.getPosition();
        ChartObject.Position expected = pencil.getPosition();

        saved.applyTo(pencil);
        pencil.modifyNewDrawing(drag, point(mapper, T0 + 240_000, 1.106), mapper, 6);
        // The second applyTo must not carry the point drawn after the first one.
        saved.applyTo(pencil);
        assertEquals(expected, pencil.getPosition());
    }

    /** A pencil moved and put back at the position saved before the move is where it was. */
    @Test
    public void pencilPutBackAtThePositionSavedBeforeAMoveIsWhereItWas() {
        ChartMapper mapper = chart.getMapper();
        PencilChartObject pencil = new PencilChartObject();
        MouseEvent press = new MouseEvent(new JFrame(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                0, 0, 0, false, MouseEvent.BUTTON1);
        pencil.addNewPoint(press, point(mapper, T0 + 120_000, 1.102), mapper);
        ChartObject.Position saved = pencil.getPosition();

        // Only point 0's price changes, and applyTo must bring back 1.102.
        pencil.setPrice(0, 1.106);
        saved.applyTo(pencil);
        assertEquals(1.102, pencil.getPrice(0), 0.0001);
    }

    /** A drawing with a dashed line, saved and read back, is dashed again. */
    @Test
    public void dashedDrawingSavedAndReadBackIsDashed() throws Exception {
        RectangleChartObject drawing = new RectangleChartObject("r", T0 + 60_000, 1.101, T0 + 300_000, 1.105);
        // The stroke read back from preferences must equal the stroke this line style gives.
        drawing.setLineStyle(1);
        Preferences node = Preferences.userRoot().node("chart-drawings-test-" + bean.getId());
        try {
            drawing.savePreferences(node, false);
            assertEquals(drawing.getStroke(), new RectangleChartObject(node).getStroke());
        } finally {
            node.removeNode();
        }
    }

    /** A right click on a drawing on the chart opens the drawing's menu; its item removes it. */
    @Test
    public void rightClickOnADrawingOpensItsMenu() throws Exception {
        Component canvas = canvas(500, 300);
        RectangleChartObject drawing = new RectangleChartObject("r", T0 + 60_000, 1.101, T0 + 300_000, 1.105);
        chart.add(drawing);
        Point corner = point(chart.getMapper(), T0 + 300_000, 1.105);
        MenuElement[] path = onEdt(() -> {
            // The button 3 press is marked as the popup trigger, as on platforms that open menus
            // on press. The release is not marked.
            mouse(canvas, MouseEvent.MOUSE_PRESSED, corner.x, corner.y, InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3, true);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, corner.x, corner.y, 0, 1, MouseEvent.BUTTON3, false);
            // The path is read in the same EDT task, straight after the events, while the popup is
            // the selected path.
            return MenuSelectionManager.defaultManager().getSelectedPath();
        });
        assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
        onEdt(() -> {
            ((JMenuItem) ((JPopupMenu) path[0]).getComponent(0)).doClick();
            // Clears the menu selection so no popup stays open into later tests.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
        assertTrue(controller.getAllDrawings(bean.getId()).isEmpty());
    }

    /** The chart's panel in a shown window of the size; its drawing surface. */
    private Component canvas(int width, int height) throws Exception {
        return onEdt(() -> {
            // Builds and shows the bean's panel and returns its drawing surface, the first child
            // of the panel's first child. window is stored so that closeChart disposes it.
            JComponent panel = controller.createNewChartOrGetById(bean, null);
            window = new JFrame();
            window.add(panel);
            window.setSize(width, height);
            window.setVisible(true);
            window.validate();
            return ((Container) panel.getComponent(0)).getComponent(0);
        });
    }

    private static void mouse(Component target, int id, int x, int y, int modifiers, int clicks, int button) {
        mouse(target, id, x, y, modifiers, clicks, button, false);
    }

    private static void mouse(Component target, int id, int x, int y, int modifiers, int clicks, int button,
            boolean popupTrigger) {
        // dispatchEvent delivers the event straight to the target on the calling thread, the EDT
        // here, without going through the system event queue.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, clicks, popupTrigger,
                button));
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Checked exceptions cannot leave a Runnable, so the task's exception is kept and rethrown
        // unchanged on the calling thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    @Test
    public void draggingAHandlerMovesOnePointAndDraggingTheBodyMovesAll() {
        // The corners are at (T0 + 1 min, 1.101) and (T0 + 5 min, 1.105).
        RectangleChartObject drawing = new RectangleChartObject("r", T0 + 60_000, 1.101, T0 + 300_000, 1.105);
        chart.add(drawing);
        ChartMapper mapper = chart.getMapper();
        DrawingsManager drawings = chart.getDrawingsManager();

        Point corner = point(mapper, T0 + 300_000, 1.105);
        // Pressing on the second corner grabs that corner's handle.
        assertSame(drawing, drawings.startEditing(corner));
        // Dragging the handle to T0 + 6 min at 1.107 moves only point 1, and point 0 stays where
        // it was.
        drawings.modifyEditingDrawing(null, point(mapper, T0 + 360_000, 1.107));
        drawings.stopEditing();
        assertEquals(T0 + 60_000, drawing.getTime(0));
        assertEquals(1.101, drawing.getPrice(0), 0);
        // The x from the mouse maps to a time inside the six-minute candle, so point 1's time is
        // checked by its candle start.
        assertEquals(T0 + 360_000, DataCacheUtils.getCandleStartFast(Period.ONE_MIN, drawing.getTime(1)));
        assertEquals(1.107, drawing.getPrice(1), 0.0001);

        List<ChartObjectEvent> moved = new ArrayList<>();
        drawing.setChartObjectListener(new ChartObjectAdapter() {
            @Override
            public void moved(ChartObjectEvent e) {
                moved.add(e);
            }
        });
        long width = drawing.getTime(1) - drawing.getTime(0);
        double height = drawing.getPrice(1) - drawing.getPrice(0);
        // A point on the bottom edge between the corners grabs the body, not a handle.
        Point edge = point(mapper, T0 + 120_000, 1.101);
        assertSame(drawing, drawings.startEditing(edge));
        // A drag of +1 min and +0.001 moves both points, so the width and height stay the same.
        drawings.modifyEditingDrawing(null, point(mapper, T0 + 180_000, 1.102));
        assertEquals(T0 + 120_000, drawing.getTime(0));
        assertEquals(width, drawing.getTime(1) - drawing.getTime(0));
        assertEquals(height, drawing.getPrice(1) - drawing.getPrice(0), 1e-9);
        assertEquals(1.102, drawing.getPrice(0), 0.0001);
        // The moved event carries point 0's old price, 1.101, and its new price.
        assertEquals(1.101, moved.get(0).getOldDouble(), 0);
        assertEquals(drawing.getPrice(0), moved.get(0).getNewDouble(), 0);
        // chart.add reports the drawing with manualUpdates false, and each of the two drags adds
        // one "changed" event.
        assertEquals(List.of("added false", "changed", "changed"), events);
    }

    /** As the plugins' order lines do: the listener puts the dragged line on a rounded price itself. */
    @Test
    public void orderLineListenerMovesTheDraggedLineWithoutBeingCalledAgain() {
        ChartObject line = (ChartObject) chart.getChartObjectFactory().createEntryOrderLine("entry", 1.103);
        chart.add(line);
        List<ChartObjectEvent> moved = new ArrayList<>();
        line.setChartObjectListener(new ChartObjectAdapter() {
            @Override
            public void moved(ChartObjectEvent e) {
                moved.add(e);
                // Moving the line from inside its own moved callback must not fire moved again,
                // because the test expects exactly one event.
                line.move(0, Math.round(e.getNewDouble() * 1000) / 1000.0);
            }
        });
        ChartMapper mapper = chart.getMapper();
        DrawingsManager drawings = chart.getDrawingsManager();
        assertSame(line, drawings.startEditing(point(mapper, T0 + 120_000, 1.103)));
        // The line is dragged to 1.1052, and the listener rounds it to three decimals:
        // round(1105.2) / 1000 = 1.105.
        drawings.modifyEditingDrawing(null, point(mapper, T0 + 120_000, 1.1052));
        drawings.stopEditing();

        assertEquals(1, moved.size());
        assertEquals(1.103, moved.get(0).getOldDouble(), 0);
        assertEquals(1.105, line.getPrice(0), 1e-9);
    }
}
