package com.dalralix.charts.chartbuilder;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * One of the handlers of the mouse and keys on a chart panel (chart content, indicators,
 * drawings). The panel hands each event to its handlers in their drawing sequence; a handler that
 * uses the event consumes it, and the handlers after it leave it alone. The mouse methods that
 * return an int return the cursor the panel shows (a {@link java.awt.Cursor} type, 0 for the
 * default one).
 */
public interface ChartPanelMouseAndKeyController {

    /** The order in which the panel asks the handlers; lower first. */
    int getDrawingSequence();

    int mouseClicked(MouseEvent e);

    void mousePressed(MouseEvent e);

    void mouseReleased(MouseEvent e);

    int mouseMoved(MouseEvent e);

    int mouseDragged(MouseEvent e);

    void mouseEntered(MouseEvent e);

    void mouseExited(MouseEvent e);

    void mouseWheelMoved(MouseWheelEvent e);

    void keyPressed(KeyEvent e);

    void focusGained(FocusEvent e);

    void focusLost(FocusEvent e);
}
