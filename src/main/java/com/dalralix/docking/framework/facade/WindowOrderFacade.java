package com.dalralix.docking.framework.facade;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the docking windows in the order they were last activated, most recent first, so a drop
 * goes to the window that is on top.
 */
public class WindowOrderFacade {

    private final LinkedList<Window> windows = new LinkedList<>();

    /**
     * Tracks the window; it moves to the front when activated and is dropped when closed.
     */
    public synchronized void add(final Window window) {
        if (window == null || windows.contains(window)) {
            return;
        }
        windows.addFirst(window);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                synchronized (WindowOrderFacade.this) {
                    windows.remove(window);
                    windows.addFirst(window);
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                synchronized (WindowOrderFacade.this) {
                    if (!window.isDisplayable()) {
                        windows.remove(window);
                    }
                }
            }
        });
    }

    /**
     * The tracked windows, most recently activated first.
     */
    public synchronized List<Window> getWindows() {
        return new ArrayList<>(windows);
    }
}
