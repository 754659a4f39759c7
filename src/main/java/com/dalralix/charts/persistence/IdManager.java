package com.dalralix.charts.persistence;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the ids of charts and other panels: every id once, never one that was reserved.
 */
public final class IdManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(IdManager.class);

    /** Order widget panels use ids from here on, apart from the chart ids. */
    private static final int ORDER_WIDGET_PANEL_FIRST_ID = 100_000;

    /**
     * Ids below this one belong to the main window's own widgets (summary 0, positions 1, orders 2,
     * messages 3, strategies 5, news 6, calendar 7, exposure 8, alerter 9) and are never handed out.
     */
    private static final int FIRST_FREE_ID = 10;

    private static final IdManager INSTANCE = new IdManager();

    private final Set<Integer> usedIds = new HashSet<>();
    private int nextId = FIRST_FREE_ID;
    private int nextFrameId = 1;

    private IdManager() {
    }

    public static IdManager getInstance() {
        return INSTANCE;
    }

    /** The smallest id not handed out or reserved yet. */
    public synchronized int getNextId() {
        while (usedIds.contains(nextId)) {
            nextId++;
        }
        usedIds.add(nextId);
        return nextId++;
    }

    /**
     * Marks an id as taken (one read from saved settings); the owner tells whose id it is, for
     * the log when it was taken already.
     */
    public synchronized void reserveId(int id, String owner) {
        if (!usedIds.add(id)) {
            LOGGER.warn("Id " + id + " reserved again by " + owner);
        }
    }

    public synchronized boolean isIdUsed(int id) {
        return usedIds.contains(id);
    }

    public synchronized int getNextFrameId() {
        return nextFrameId++;
    }

    public synchronized int getNextFreeOrderWidgetPanelId() {
        int id = ORDER_WIDGET_PANEL_FIRST_ID;
        while (usedIds.contains(id)) {
            id++;
        }
        usedIds.add(id);
        return id;
    }
}
