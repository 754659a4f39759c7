/*
 * Checks that a CommonLabel passes a mouse move on to the panel that holds it, even after a
 * tooltip is set.
 */
package com.dalralix.ui.components.label;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Mouse events on a label reach the ancestor that listens for them.
 */
public class CommonLabelTest {

    @Test
    public void mouseMoveReachesTheParentPanel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AtomicInteger moves = new AtomicInteger();
            JPanel panel = new JPanel(null);
            panel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    moves.incrementAndGet();
                }
            });
            CommonLabel label = new CommonLabel("label");
            // Setting a tooltip registers the label with Swing's tooltip manager, which adds mouse
            // listeners to it. Swing then delivers mouse events to the label instead of its
            // parent, so the panel sees the move only if the label forwards it.
            label.setToolTipText("tip");
            panel.add(label);
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();

            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
            frame.dispose();
            assertEquals(1, moves.get());
        });
    }
}
