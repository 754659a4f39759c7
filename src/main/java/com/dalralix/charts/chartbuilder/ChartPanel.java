package com.dalralix.charts.chartbuilder;

import com.dalralix.api.DataType;
import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.DrawingsLabelHelper;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.drawings.OhlcChartObject;
import com.dalralix.charts.indicators.ChartIndicatorsDrawer;
import com.dalralix.charts.drawings.PopupManagerForDrawings;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.tablebuilder.component.table.renderer.CandleDataTableBackGroundRenderer;
import com.dalralix.charts.utils.PathHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.tick.TickChartDrawingStrategies;
import com.dalralix.charts.view.swing.AbstractChartPanelView;
import com.dalralix.charts.wrapper.InstantChartWidgetWrapper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Shows a chart: its candles (candles, bars or a line) or ticks (ask and bid lines) with the
 * drawings over them, or, for the table presentation, the table of its candles. With the mouse a
 * new drawing gets its points, a drawing is dragged, a price is picked, and the wheel zooms.
 */
public class ChartPanel extends AbstractChartPanelView implements GuiRefresher {

    private static final long serialVersionUID = 1L;
    private static final String CHART_CARD = "chart";
    private static final String TABLE_CARD = "table";
    /** Share of the panel's height at its bottom where a drop makes a new sub panel. */
    private static final double NEW_SUB_PANEL_ZONE = 0.2;

    private final Chart chart;
    private final Canvas canvas = new Canvas();
    /** The drawing surface with the price axis right of it and the time axis below it. */
    private final JPanel chartCard = new JPanel(new BorderLayout());
    private final TickChartDrawingStrategies tickStrategies;
    private final JTable table;
    private final CardLayout cards = new CardLayout();
    /** The handlers of the mouse and keys, in their drawing sequence. */
    private final List<ChartPanelMouseAndKeyController> controllers = new CopyOnWriteArrayList<>();
    private final PathHelper pathHelper = new PathHelper();
    private final IndicatorSubPanels subPanels;
    private ChartIndicatorsDrawer indicatorsDrawer;
    private Runnable activationListener;
    private PopupManagerForDrawings popupManagerForDrawings;

    public ChartPanel(Chart chart) {
        this.chart = chart;
        setLayout(cards);
        table = new JTable(chart.getTableModel());
        CandleDataTableBackGroundRenderer renderer = new CandleDataTableBackGroundRenderer(chart.getChartState());
        table.setDefaultRenderer(Double.class, renderer);
        table.setDefaultRenderer(Date.class, renderer);
        subPanels = new IndicatorSubPanels(chart);
        tickStrategies = new TickChartDrawingStrategies(chart.getChartState(), pathHelper,
                (instrument, from, to) -> ticksShown(instrument, from, to));
        chartCard.add(canvas, BorderLayout.CENTER);
        chartCard.add(new ChartAxisPanel(chart, true, tickStrategies), BorderLayout.EAST);
        // The indicator sub panels under the chart, the time axis below them.
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(subPanels, BorderLayout.CENTER);
        bottom.add(new ChartAxisPanel(chart, false, tickStrategies), BorderLayout.SOUTH);
        chartCard.add(bottom, BorderLayout.SOUTH);
        add(chartCard, CHART_CARD);
        add(new JScrollPane(table), TABLE_CARD);
        chart.setRepaintCallback(() -> SwingUtilities.invokeLater(this::refresh));
        refresh();
    }

    /**
     * Gives the chart's drawing surface its handlers of the mouse and keys, asked in their
     * drawing sequence after the drawings (a drawing picked or placed takes the event).
     */
    public void setMouseAndKeyControllers(List<ChartPanelMouseAndKeyController> mouseAndKeyControllers) {
        List<ChartPanelMouseAndKeyController> sorted = new ArrayList<>(mouseAndKeyControllers);
        sorted.sort(Comparator.comparingInt(ChartPanelMouseAndKeyController::getDrawingSequence));
        controllers.clear();
        controllers.addAll(sorted);
    }

    /** Run when the chart's drawing surface gets the keyboard focus: the chart becomes the active one. */
    public void setActivationListener(Runnable activationListener) {
        this.activationListener = activationListener;
    }

    /** The focus goes to the chart's drawing surface, which makes the chart the active one. */
    @Override
    public boolean requestFocusInWindow() {
        return canvas.requestFocusInWindow();
    }

    /** Draws the chart's indicators on the main panel and its sub panels. */
    public void setIndicatorsDrawer(ChartIndicatorsDrawer indicatorsDrawer) {
        this.indicatorsDrawer = indicatorsDrawer;
        subPanels.setDrawer(indicatorsDrawer);
    }

    public ChartIndicatorsDrawer getIndicatorsDrawer() {
        return indicatorsDrawer;
    }

    /** The ids of the indicator sub panels shown under the chart, top to bottom. */
    public List<Integer> getShownSubPanelIds() {
        return subPanels.getShownIds();
    }

    /** Shows the menu of a drawing right-clicked on the chart. */
    public void setPopupManagerForDrawings(PopupManagerForDrawings popupManagerForDrawings) {
        this.popupManagerForDrawings = popupManagerForDrawings;
    }

    /** The shapes of the bars last painted, for the mouse handlers. */
    public PathHelper getPathHelper() {
        return pathHelper;
    }

    public Chart getChart() {
        return chart;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Shows the chart or its table (of candles, or of ticks for a tick chart), as its
     * presentation type asks, and repaints.
     */
    public void refresh() {
        TableModel model = chart.getChartState().getDataType() == DataType.TICKS ? chart.getTickTableModel()
                : chart.getTableModel();
        if (table.getModel() != model) {
            table.setModel(model);
        }
        cards.show(this, isTablePresentation() ? TABLE_CARD : CHART_CARD);
        chartCard.repaint();
        subPanels.refresh();
    }

    /**
     * The chart's ticks of [from, to] for its main instrument; for the other ones (whose ticks the
     * chart does not load) the feed's last tick when it falls in the range.
     */
    private List<TickData> ticksShown(Instrument instrument, long from, long to) {
        List<TickData> shown = new ArrayList<>();
        if (instrument != chart.getInstrument()) {
            TickData last = chart.getFeed().getLastTick(instrument);
            if (last != null && last.getTime() >= from && last.getTime() <= to) {
                shown.add(last);
            }
            return shown;
        }
        for (TickData tick : chart.getTicks()) {
            if (tick.getTime() >= from && tick.getTime() <= to) {
                shown.add(tick);
            }
        }
        return shown;
    }

    /**
     * The chart's indicators are drawn on its main panel; a drop in the bottom part of the panel
     * asks for a new sub panel below it.
     */
    @Override
    public DropLocation getDropLocation(Point point) {
        boolean bottom = point.y > getHeight() * (1 - NEW_SUB_PANEL_ZONE);
        return new DropLocation(-1, bottom ? 1 : 0);
    }

    @Override
    public void repaintMainContent() {
        chartCard.repaint();
    }

    @Override
    public void refreshAllContent() {
        refresh();
    }

    /**
     * Floats the panel (the instant order panel) over the chart where the chart's settings place
     * it; null takes the one shown off.
     */
    public void setInstantOrderPanel(JComponent panel) {
        canvas.removeAll();
        if (panel != null) {
            canvas.add(panel);
        }
        canvas.revalidate();
        canvas.repaint();
    }

    public boolean isTablePresentation() {
        return chart.getChartState().getPresentationType() == DataPresentationType.TABLE;
    }

    /** The chart's drawing surface. */
    private final class Canvas extends JComponent {

        private static final long serialVersionUID = 1L;

        /** Where a drag selecting the area to zoom to started; null when none. */
        private Point zoomAreaStart;
        /** Where the mouse is over the chart, for the cross cursor; null while it is outside. */
        private Point mousePoint;

        Canvas() {
            setFocusable(true);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    requestFocusInWindow();
                    pressed(e);
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mousePressed(e);
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    mapper();
                    DrawingsManager drawings = chart.getDrawingsManager();
                    if (drawings.isDrawingNew()) {
                        drawings.modifyNewDrawing(e, drawings.getNewChartObject(), e.getPoint());
                        e.consume();
                    } else if (drawings.isEditingDrawing()) {
                        drawings.modifyEditingDrawing(e, e.getPoint());
                        e.consume();
                    } else if (zoomAreaStart != null) {
                        e.consume();
                    }
                    int cursor = Cursor.DEFAULT_CURSOR;
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        cursor = Math.max(cursor, controller.mouseDragged(e));
                    }
                    setCursor(Cursor.getPredefinedCursor(cursor));
                    mousePoint = e.getPoint();
                    repaint();
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    mousePoint = e.getPoint();
                    if (chart.getChartState().isMouseCrossCursorVisible()) {
                        repaint();
                    }
                    DrawingsManager drawings = chart.getDrawingsManager();
                    if (drawings.isDrawingNew()) {
                        mapper();
                        drawings.modifyNewDrawing(e, drawings.getNewChartObject(), e.getPoint());
                        repaint();
                    }
                    int cursor = Cursor.DEFAULT_CURSOR;
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        cursor = Math.max(cursor, controller.mouseMoved(e));
                    }
                    setCursor(Cursor.getPredefinedCursor(cursor));
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // a double click ends a drawing of many points (a pencil stroke)
                    DrawingsManager drawings = chart.getDrawingsManager();
                    if (e.getClickCount() == 2 && drawings.isDrawingNew()) {
                        drawings.finishDrawingNewDrawing(drawings.getNewChartObject());
                        e.consume();
                        repaint();
                    }
                    mapper();
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mouseClicked(e);
                    }
                    repaint();
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (zoomAreaStart != null) {
                        mapper();
                        chart.zoomToArea(zoomAreaStart.x, e.getX());
                        zoomAreaStart = null;
                        e.consume();
                    } else if (e.isPopupTrigger() && chart.getDrawingsManager().startEditing(e.getPoint()) != null) {
                        showDrawingPopup(chart.getDrawingsManager().getEditedChartObject(), e);
                        e.consume();
                    }
                    chart.getDrawingsManager().stopEditing();
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mouseReleased(e);
                    }
                    repaint();
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mouseEntered(e);
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    mousePoint = null;
                    repaint();
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mouseExited(e);
                    }
                }

                /** Without mouse handlers the wheel zooms. */
                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    if (controllers.isEmpty()) {
                        chart.zoom(e.getWheelRotation() < 0);
                        return;
                    }
                    mapper();
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.mouseWheelMoved(e);
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addMouseWheelListener(mouse);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    mapper();
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.keyPressed(e);
                    }
                }
            });
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (activationListener != null) {
                        activationListener.run();
                    }
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.focusGained(e);
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    for (ChartPanelMouseAndKeyController controller : controllers) {
                        controller.focusLost(e);
                    }
                }
            });
        }

        /** Opens the menu of the drawing under the mouse (a right click on it). */
        private void showDrawingPopup(ChartObject drawing, MouseEvent e) {
            if (popupManagerForDrawings != null && drawing.isMenuEnabled()) {
                popupManagerForDrawings.triggerPopupDialogForDrawing(drawing, e);
            }
        }

        /** The floating panels take their preferred size, at their place as shares of the chart's size. */
        @Override
        public void doLayout() {
            InstantChartWidgetWrapper place = chart.getChartState().getChartBean().getInstantChartWidgetWrapper();
            for (java.awt.Component floating : getComponents()) {
                floating.setSize(floating.getPreferredSize());
                floating.setLocation(Math.round(place.getPosX() * getWidth()), Math.round(place.getPosY() * getHeight()));
            }
        }

        private ChartMapper mapper() {
            chart.setSize(getWidth(), getHeight());
            return chart.getMapper();
        }

        private void pressed(MouseEvent e) {
            ChartMapper mapper = mapper();
            double price = mapper.vy(0, e.getY());
            DrawingsManager drawings = chart.getDrawingsManager();
            if (chart.isZoomingToArea()) {
                zoomAreaStart = e.getPoint();
            } else if (chart.getPricePickingListener() != null) {
                chart.getPricePickingListener().pricePicked(price, chart.getInstrument());
                chart.switchPickingPriceMode(false, null);
            } else if (drawings.isDrawingNew()) {
                ChartObject newDrawing = drawings.getNewChartObject();
                drawings.addNewPointToNewDrawing(e, newDrawing, e.getPoint());
            } else if (drawings.startEditing(e.getPoint()) == null) {
                repaint();
                return;
            } else if (e.isPopupTrigger()) {
                showDrawingPopup(drawings.getEditedChartObject(), e);
            }
            e.consume();
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            IChartTheme theme = chart.getTheme();
            g2d.setColor(theme.getColor(ColoredElement.BACKGROUND));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            ChartMapper mapper = mapper();
            ChartState state = chart.getChartState();
            if (state.isLayerVisible(ChartLayer.GRID)) {
                ChartAxisPanel.drawGrid(g2d, mapper, theme);
            }
            if (state.isLayerVisible(ChartLayer.CANDLES)) {
                if (state.getDataType() == DataType.TICKS) {
                    paintTicks(g2d, mapper, theme);
                } else {
                    paintCandles(g2d, mapper, theme);
                }
            }
            if (indicatorsDrawer != null && state.isLayerVisible(ChartLayer.INDICATORS)) {
                indicatorsDrawer.draw(g2d, mapper, -1, getWidth(), getHeight());
            }
            if (state.isMouseCrossCursorVisible() && mousePoint != null) {
                g2d.setColor(theme.getColor(ColoredElement.DEFAULT));
                g2d.fillRect(0, mousePoint.y, getWidth(), 1);
                g2d.fillRect(mousePoint.x, 0, 1, getHeight());
            }
            if (!state.isLayerVisible(ChartLayer.DRAWINGS)) {
                return;
            }
            FormattersManager formatters = new FormattersManager(new ValueFormatter(i -> chart.getChartState().getInstrument(i)));
            updateOhlcInformers(mapper);
            chart.getDrawingsManager().draw(g2d, formatters,
                    new DrawingsLabelHelper(theme.getColor(ColoredElement.BACKGROUND)));
        }

        /**
         * Gives the OHLC informers the bar the chart points at: the bar at the OHLC time (the
         * cursor's), else the last one shown.
         */
        private void updateOhlcInformers(ChartMapper mapper) {
            List<CandleData> candles = chart.getCandles();
            if (candles.isEmpty()) {
                return;
            }
            CandleData bar = candles.get(candles.size() - 1);
            Long time = chart.getChartState().getTimeForOhlc();
            if (time != null && mapper.getBarsCount() > 0) {
                int index = mapper.timeIndex(time);
                int first = candles.size() - mapper.getBarsCount();
                if (index >= 0 && first + index < candles.size()) {
                    bar = candles.get(first + index);
                }
            }
            for (IChartObject drawing : chart.getDrawingsManager().getChartObjects()) {
                if (drawing instanceof OhlcChartObject) {
                    ((OhlcChartObject) drawing).setOhlcValues(bar.getTime(), bar.getOpen(), bar.getHigh(), bar.getLow(),
                            bar.getClose(), bar.getVolume());
                }
            }
        }

        /** The bars of the chart's instrument and of those overlaid on it, each on the scale of its prices. */
        private void paintCandles(Graphics2D g, ChartMapper mapper, IChartTheme theme) {
            pathHelper.clear();
            for (int index = 0; index < chart.getChartState().getInstrumentsCount(); index++) {
                paintCandles(g, index == 0 ? mapper : chart.getMapper(index), theme, index);
            }
        }

        private void paintCandles(Graphics2D g, ChartMapper mapper, IChartTheme theme, int instrumentIndex) {
            List<CandleData> candles = chart.getCandles(instrumentIndex);
            int first = candles.size() - mapper.getBarsCount();
            DataPresentationType type = chart.getChartState().getPresentationType();
            int body = Math.max(1, mapper.getBarWidth() - 2);
            List<GeneralPath> barPaths = new ArrayList<>();
            for (int i = 0; i < mapper.getBarsCount(); i++) {
                CandleData c = candles.get(first + i);
                barPaths.add(new GeneralPath(new Rectangle(Math.round(mapper.getBarX(i)) - body / 2,
                        mapper.yv(0, c.getHigh()), Math.max(1, body), Math.max(1, mapper.yv(0, c.getLow()) - mapper.yv(0, c.getHigh())))));
                int x = Math.round(mapper.getBarX(i));
                int yOpen = mapper.yv(0, c.getOpen());
                int yClose = mapper.yv(0, c.getClose());
                boolean bull = c.getClose() >= c.getOpen();
                if (type == DataPresentationType.LINE || type == DataPresentationType.AREA) {
                    if (i > 0) {
                        CandleData prev = candles.get(first + i - 1);
                        g.setColor(theme.getColor(ColoredElement.DEFAULT));
                        g.drawLine(Math.round(mapper.getBarX(i - 1)), mapper.yv(0, prev.getClose()), x, yClose);
                    }
                    continue;
                }
                g.setColor(theme.getColor(bull ? ColoredElement.CANDLE_BULL_BORDER : ColoredElement.CANDLE_BEAR_BORDER));
                g.drawLine(x, mapper.yv(0, c.getHigh()), x, mapper.yv(0, c.getLow()));
                if (type == DataPresentationType.BAR) {
                    g.drawLine(x - body / 2, yOpen, x, yOpen);
                    g.drawLine(x, yClose, x + body / 2, yClose);
                } else {
                    g.setColor(theme.getColor(bull ? ColoredElement.CANDLE_BULL : ColoredElement.CANDLE_BEAR));
                    g.fillRect(x - body / 2, Math.min(yOpen, yClose), body, Math.max(1, Math.abs(yOpen - yClose)));
                }
            }
            pathHelper.setCandlePaths(instrumentIndex, barPaths);
        }

        /**
         * The ticks through the tick chart's drawing strategies (a line, or an area), and the bars of
         * the instruments overlaid on it, each on the scale of its prices.
         */
        private void paintTicks(Graphics2D g, ChartMapper mapper, IChartTheme theme) {
            pathHelper.clear();
            tickStrategies.setMapper(mapper);
            tickStrategies.drawTicks(g, this);
            for (int index = 1; index < chart.getChartState().getInstrumentsCount(); index++) {
                paintCandles(g, chart.getMapper(index), theme, index);
            }
        }
    }
}
