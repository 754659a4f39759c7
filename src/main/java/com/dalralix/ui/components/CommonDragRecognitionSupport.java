package com.dalralix.ui.components;

import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Recognises a drag gesture on a component with a transfer handler: once the mouse moved past the
 * platform's drag threshold from where it was pressed, the handler's export is started.
 */
public final class CommonDragRecognitionSupport {

    private static MouseEvent pressEvent;
    private static JComponent component;

    private CommonDragRecognitionSupport() {
    }

    public static void mousePressed(MouseEvent e) {
        if (e.getComponent() instanceof JComponent) {
            pressEvent = e;
            component = (JComponent) e.getComponent();
        }
    }

    /**
     * @return whether a drag was started
     */
    public static boolean mouseDragged(MouseEvent e) {
        if (pressEvent == null || component != e.getComponent()) {
            return false;
        }
        Point start = pressEvent.getPoint();
        int threshold = DragSource.getDragThreshold();
        if (Math.abs(e.getX() - start.x) <= threshold && Math.abs(e.getY() - start.y) <= threshold) {
            return false;
        }
        TransferHandler handler = component.getTransferHandler();
        MouseEvent started = pressEvent;
        clear();
        if (handler == null) {
            return false;
        }
        int actions = handler.getSourceActions(component);
        int action = (actions & TransferHandler.MOVE) != 0 ? TransferHandler.MOVE : actions & TransferHandler.COPY;
        if (action == TransferHandler.NONE) {
            return false;
        }
        handler.exportAsDrag(component, started, action);
        return true;
    }

    public static void mouseReleased(MouseEvent e) {
        clear();
    }

    private static void clear() {
        pressEvent = null;
        component = null;
    }
}
