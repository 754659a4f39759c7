package com.dalralix.ui.components.mouselistener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Passes the mouse events of one component on to another (in the other's coordinates), e.g. so a
 * panel notices the mouse over its children. A mask of the EVENT_* flags picks the kinds passed.
 */
public class MouseEventRedispatcher extends MouseAdapter {

    public static final int EVENT_CLICKED = 1;
    public static final int EVENT_PRESSED = 2;
    public static final int EVENT_RELEASED = 4;
    public static final int EVENT_ENTERED = 8;
    public static final int EVENT_EXITED = 16;
    public static final int EVENT_DRAGGED = 32;
    public static final int EVENT_MOVED = 64;
    public static final int ALL_EVENTS = 127;

    private final Component from;
    private final Component to;
    private final boolean consume;
    private final int eventMask;

    /**
     * @param consume whether the event is consumed once passed on
     */
    public MouseEventRedispatcher(Component from, Component to, boolean consume) {
        this(from, to, consume, ALL_EVENTS);
    }

    public MouseEventRedispatcher(Component from, Component to, boolean consume, int eventMask) {
        this.from = from;
        this.to = to;
        this.consume = consume;
        this.eventMask = eventMask;
    }

    private void redispatch(MouseEvent e, int flag) {
        if ((eventMask & flag) == 0 || to == null) {
            return;
        }
        to.dispatchEvent(SwingUtilities.convertMouseEvent(from, e, to));
        if (consume) {
            e.consume();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        redispatch(e, EVENT_CLICKED);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        redispatch(e, EVENT_PRESSED);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        redispatch(e, EVENT_RELEASED);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        redispatch(e, EVENT_ENTERED);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        redispatch(e, EVENT_EXITED);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        redispatch(e, EVENT_DRAGGED);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        redispatch(e, EVENT_MOVED);
    }
}
