/*
 * Turns mouse, wheel and key events on the main chart panel into chart navigation through
 * mainOperationManager. Dragging pans the time frame, the wheel zooms or scrolls depending on
 * configured modifier masks, and arrow keys scale or shift the view. Clicks toggle the cross
 * cursor, pick a candle for the OHLC display or report candle double-clicks. Press, move, drag and
 * release share the last pointer position and the dragging flags. Leaving the panel near a side
 * edge mid-drag starts auto-scrolling, which stops on release or re-entry. Most handlers return
 * early on events another handler already consumed, and consume the events they act on.
 */
package com.dalralix.charts.chartbuilder;

import com.dalralix.api.util.DateUtils;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.listeners.ChartsActionListenerRegistry;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.IChartController;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.persistence.IChartSettingsStorage;
import com.dalralix.charts.utils.PathHelper;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainChartPanelMouseAndKeyController implements ChartPanelMouseAndKeyController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainChartPanelMouseAndKeyController.class);

    private final ChartState chartState;
    private final ChartsActionListenerRegistry chartsActionListenerRegistry;
    private final ITimeToXMapper timeToXMapper;
    private final IMainOperationManager mainOperationManager;
    private final IChartController chartController;
    private final PathHelper pathHelper;
    private final InstrumentsPopupBuilder instrumentsPopupBuilder;

    /**
     * Last known pointer position, set by press, move and each drag step, so every drag call
     * passes only the movement since the previous event; -1 until the first event arrives.
     */
    private int draggedXFrom = -1;
    private int draggedYFrom = -1;
    /**
     * Component that received the latest press; mouseExited uses its width for the edge test, and
     * it is handed to the scrolling support when that is first created.
     */
    private Component draggingSource;
    /**
     * True only between a left-button press and the next release; auto-scrolling starts and stops
     * only while it is set.
     */
    private boolean isDragging;
    /**
     * True from a press until the first drag step, and passed to moveTimeFrame so that call can
     * tell a drag's first step from its continuation.
     */
    private boolean isNewDragging;
    /**
     * Set by the disable/enable listener; while true, keyPressed ignores every key.
     */
    private boolean chartReloadInProgress = false;
    private ChartScrollingSupport scrollingSupport;

    public MainChartPanelMouseAndKeyController(ChartState chartState,
                                        ChartsActionListenerRegistry chartsActionListenerRegistry,
                                        ITimeToXMapper timeToXMapper,
                                        IMainOperationManager mainOperationManager,
                                        IChartController chartController,
                                        PathHelper pathHelper,
                                        InstrumentsPopupBuilder instrumentsPopupBuilder
    ) {

        this.chartState = chartState;
        this.chartsActionListenerRegistry = chartsActionListenerRegistry;
        this.timeToXMapper = timeToXMapper;
        this.mainOperationManager = mainOperationManager;
        this.chartController = chartController;
        this.pathHelper = pathHelper;
        this.instrumentsPopupBuilder = instrumentsPopupBuilder;

        // Key handling is suspended between the controller's disabled() and enabled() calls, so
        // arrow keys cannot move the chart while it is being reloaded.
        chartController.addDisabledEnableListener(new DisableEnableListener() {
            @Override
            public void disabled() {
                chartReloadInProgress = true;
            }

            @Override
            public void enabled() {
                chartReloadInProgress = false;
            }
        });

    }

    /**
     * Created on first use with whatever draggingSource holds at that moment and never rebuilt, so
     * later presses on another component do not reach it. Its callback forwards each scroll step
     * as a moveTimeFrame call with isNewDragging false.
     */
    private ChartScrollingSupport getScrollingSupport() {
        if (scrollingSupport == null) {
            scrollingSupport = new ChartScrollingSupport(draggingSource, (xFrom, xTo, yFrom, yTo) -> {
                mainOperationManager.moveTimeFrame(xFrom, xTo, yFrom, yTo, false, null);
            });
        }
        return scrollingSupport;
    }

    @Override
    public int getDrawingSequence() {
        // Fixed ordering value for this controller; the indicators controller reads its own value
        // from chart settings instead.
        return -2;
    }

    @Override
    public int mouseClicked(MouseEvent e) {

        if (e.isConsumed()) {
            return 0;
        } else if (SwingUtilities.isMiddleMouseButton(e)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Set mouse cursor visible [{}]", !chartState.isMouseCrossCursorVisible());
            }
            chartController.setMouseCursorVisible(!chartState.isMouseCrossCursorVisible());
            e.consume();
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getClickCount() >= 2) {

                chartState.setTimeForOhlc(null);

                if (pathHelper.intersectsCandles(e.getPoint(), 10)) {
                    long time = timeToXMapper.tx(e.getX(), true);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Candle double clicked [{}]", DateUtils.format(time));
                    }
                    chartsActionListenerRegistry.candleDoubleClicked(time);
                    e.consume();
                }

            } else if (pathHelper.intersectsCandles(e.getPoint(), 10)) {
                // A click on a candle shows that candle in the OHLC informer.
                chartState.setTimeForOhlc(timeToXMapper.tx(e.getX(), true));
            }
        }

        return 0;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Position and source are recorded before the consumed check, so a later drag starts from
        // this press point even when another handler consumed the press.
        draggedXFrom = e.getX();
        draggedYFrom = e.getY();
        draggingSource = (Component) e.getSource();

        if (e.isConsumed()) {
            return;
        }

        // Only the left button arms auto-scrolling; mouseDragged separately ignores only
        // right-button drags, so middle-button drags still pan.
        isDragging = SwingUtilities.isLeftMouseButton(e);
        isNewDragging = true;

        // The popup trigger is checked on both press and release because Swing platforms differ on
        // which of the two events carries it.
        if (e.isPopupTrigger()) {
            triggerCandlePopup(e);
        }
    }

    @Override
    public int mouseMoved(MouseEvent e) {
        // Keeping the position current here means a drag begun without a fresh press still
        // measures from the last pointer location.
        draggedXFrom = e.getX();
        draggedYFrom = e.getY();

        return 0;
    }

    @Override
    public int mouseDragged(MouseEvent e) {
        if (e.isConsumed()) {
            return 0;
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            return 0;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Move time frame [{}, {}, {}, {}, {}]", draggedXFrom, e.getX(), draggedYFrom, e.getY(), isNewDragging);
        }
        mainOperationManager.moveTimeFrame(draggedXFrom, e.getX(), draggedYFrom, e.getY(), isNewDragging, null);
        draggedXFrom = e.getX();
        draggedYFrom = e.getY();
        isNewDragging = false;
        e.consume();

        return 0;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (isDragging && getScrollingSupport().isScrolling()) {
            LOGGER.debug("Stop scrolling");
            getScrollingSupport().stopScrolling();
        }
        isDragging = false;
        isNewDragging = true;

        if (e.isConsumed()) {
            return;
        }

        if (e.isPopupTrigger()) {
            triggerCandlePopup(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }
        // Auto-scroll starts only if the pointer leaves within 10 px of the left or right edge of
        // the pressed component. Example: with width 800, an exit at x=795 or x=-3 qualifies,
        // while an exit through the top at x=400 does not.
        if (isDragging && (e.getX() < 10 || e.getX() > draggingSource.getWidth() - 10)) {
            LOGGER.debug("Start scrolling");
            getScrollingSupport().startScrolling(e.getPoint());
            e.consume();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Re-entering during a drag stops auto-scroll, and panning then continues through
        // mouseDragged.
        if (isDragging && getScrollingSupport().isScrolling()) {
            LOGGER.debug("Stop scrolling");
            getScrollingSupport().stopScrolling();
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Acts only when the chart shows more than one instrument, and searches instruments from index
     * 1, so index 0 never gets this popup. The first candle path that touches a 6 x 6 px square
     * centred on the click wins; its instrument index goes to the popup builder and the event is
     * consumed.
     */
    private void triggerCandlePopup(MouseEvent e) {

        final int PX_OFFSET = 3; // half size of the area around the click point that triggers the popup
        final int instrumentsCount = chartState.getInstrumentsCount();

        if (instrumentsCount > 1) {

            boolean intersects = false;
            int idx = -1;

            // The !intersects condition ends the outer loop once the inner break has recorded a
            // hit.
            for (int i = 1; i < instrumentsCount && !intersects; i++) {
                final List<GeneralPath> paths = pathHelper.getCandlePaths(i);
                if (paths != null) {
                    for (GeneralPath path : paths) {
                        if (path.intersects(e.getX() - PX_OFFSET, e.getY() - PX_OFFSET, PX_OFFSET * 2, PX_OFFSET * 2)) {
                            intersects = true;
                            idx = i;
                            break;
                        }
                    }
                }
            }

            if (intersects) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Trigger candle popup [{}]", chartState.getInstrument(idx));
                }
                final JPopupMenu popup = instrumentsPopupBuilder.createPopup(idx);
                popup.show((Component) e.getSource(), e.getX(), e.getY());
                e.consume();
            }

        }

    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.isConsumed()) {
            return;
        }

        // Settings are fetched on every wheel event, so changed hotkey assignments apply without
        // rebuilding this controller.
        IChartSettingsStorage chartSettingsStorage = DDSChartsControllerImpl.getInstance().getChartSettingsStorage();

        int modifiers = e.getModifiers();

        // Checks run in the order zoom, scroll, fast scroll, and the first matching mask wins; if
        // zoom and scroll share a mask, only zoom ever runs.
        int mask = chartSettingsStorage.getMouseWheelHotkeyForConverted("hotkey.zoom.general");
        if (canProcess(modifiers, mask)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Scale time frame [{}, {}]", -1 * e.getWheelRotation(), e.getX());
            }
            // The rotation is negated, so a wheel rotation of -1 becomes a scale amount of +1,
            // anchored at the pointer's x.
            mainOperationManager.scaleTimeFrame(-1 * e.getWheelRotation(), e.getX());
            e.consume();
            return;
        }

        mask = chartSettingsStorage.getMouseWheelHotkeyForConverted("hotkey.scroll.chart");
        if (canProcess(modifiers, mask)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Move time frame [{}]", -e.getWheelRotation());
            }
            mainOperationManager.moveTimeFrame(-e.getWheelRotation());
            e.consume();
            return;
        }

        mask = chartSettingsStorage.getMouseWheelHotkeyForConverted("hotkey.fast.scroll.chart");
        if (canProcess(modifiers, mask)) {
            // Fast scroll simulates a fixed 100 px drag whose direction follows the rotation sign;
            // a rotation of 0 takes the else branch.
            if (e.getWheelRotation() > 0) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Move time frame [{}, {}, {}, {}, {}]", 0, 100, 0, 0, false);
                }
                mainOperationManager.moveTimeFrame(0, 100, 0, 0, false, null);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Move time frame [{}, {}, {}, {}, {}]", 100, 0, 0, 0, false);
                }
                mainOperationManager.moveTimeFrame(100, 0, 0, 0, false, null);
            }
            e.consume();
            return;
        }
    }

    /**
     * A mask of -1 or below disables the action; a mask of 0 matches only when no modifier is
     * held; any other mask needs all its bits set and allows extras. Example: mask CTRL matches
     * CTRL|SHIFT, while mask 0 rejects SHIFT alone.
     */
    private boolean canProcess(int modifiers, int mask) {
        if (mask <= -1) {
            // this mean it is turned off
            return false;
        } else if (mask == 0) {
            return modifiers == 0;
        }
        return (modifiers & mask) == mask;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Keys are dropped entirely while the chart reports itself disabled.
        if (e.isConsumed() || chartReloadInProgress) {
            return;
        }

        int pressedKeyCode = e.getKeyCode();

        // Ctrl+arrow is tested before the Shift and plain arrow branches, so Ctrl+Shift+Left
        // scales rather than moves; the order of this chain decides which action wins.
        if (KeyEvent.VK_LEFT == pressedKeyCode && e.isControlDown()) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Scale time frame [{}, {}]", 10, -1);
            }
            mainOperationManager.scaleTimeFrame(10, -1);
            e.consume();
            return;

        } else if (KeyEvent.VK_RIGHT == pressedKeyCode && e.isControlDown()) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Scale time frame [{}, {}]", -10, -1);
            }
            mainOperationManager.scaleTimeFrame(-10, -1);
            e.consume();
            return;

        } else if (KeyEvent.VK_DOWN == pressedKeyCode) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Scale main panel [{}, {}]", 0, 0.01);
            }
            // Up and Down adjust the main view's vertical scale in steps of 0.01 whatever
            // modifiers are held.
            mainOperationManager.scaleMainChartView(0, 0.01, -1);
            e.consume();

        } else if (KeyEvent.VK_UP == pressedKeyCode) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Scale main panel [{}, {}]", 0, -0.01);
            }
            mainOperationManager.scaleMainChartView(0, -0.01, -1);
            e.consume();

        } else if (KeyEvent.VK_LEFT == pressedKeyCode && e.isShiftDown()) { // shift long left

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Move time frame [{}]", -10);
            }
            mainOperationManager.moveTimeFrame(-10);
            e.consume();

        } else if (KeyEvent.VK_RIGHT == pressedKeyCode && e.isShiftDown()) { // shift long right

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Move time frame [{}]", 10);
            }
            mainOperationManager.moveTimeFrame(10);
            e.consume();

        } else if (KeyEvent.VK_LEFT == pressedKeyCode) { // shift 1 left

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Move time frame [{}]", -1);
            }
            // Plain arrows come last, so they only run when neither Ctrl nor Shift matched
            // earlier.
            mainOperationManager.moveTimeFrame(-1);
            e.consume();

        } else if (KeyEvent.VK_RIGHT == pressedKeyCode) { // shift 1 right

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Move time frame [{}]", 1);
            }
            mainOperationManager.moveTimeFrame(1);
            e.consume();

        }
    }

}
