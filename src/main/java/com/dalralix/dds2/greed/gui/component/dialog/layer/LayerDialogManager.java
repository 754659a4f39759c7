package com.dalralix.dds2.greed.gui.component.dialog.layer;

import com.dalralix.dds2.greed.gui.component.dialog.layer.order.OrderNotificationDialogManager;
import com.dalralix.dds2.greed.gui.component.dialog.layer.webinar.WebinarNotificationDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stacks of order and webinar layer dialogs side by side. The kind shown first keeps
 * column 0 at the right edge; while it has dialogs, the other kind goes to column 1, moved left by
 * the width of the first stack. When a stack empties, the other one moves back to the edge.
 */
public final class LayerDialogManager {

    private static final List<AbstractLayerDialogManager<?>> MANAGERS = new ArrayList<>();

    private LayerDialogManager() {
    }

    static void register(AbstractLayerDialogManager<?> manager) {
        synchronized (MANAGERS) {
            MANAGERS.add(manager);
        }
    }

    /** Shift of the order dialog stack from the right edge: 0 unless webinar dialogs hold column 0. */
    public static int getXShiftForOrderDialog() {
        return getXShift(WebinarNotificationDialogManager.class);
    }

    /** Shift of the webinar dialog stack from the right edge: 0 unless order dialogs hold column 0. */
    public static int getXShiftForWebinarDialog() {
        return getXShift(OrderNotificationDialogManager.class);
    }

    public static void updateOrderDialogLocations() {
        updateDialogLocations(OrderNotificationDialogManager.class);
    }

    public static void updateWebinarDialogLocations() {
        updateDialogLocations(WebinarNotificationDialogManager.class);
    }

    private static int getXShift(Class<?> otherKind) {
        int shift = 0;
        for (AbstractLayerDialogManager<?> manager : getManagers(otherKind)) {
            if (manager.hasDialogs() && manager.getColumn() == 0) {
                shift = Math.max(shift, manager.getColumnWidth() + AbstractLayerDialogManager.MARGIN);
            }
        }
        return shift;
    }

    private static void updateDialogLocations(Class<?> kind) {
        for (AbstractLayerDialogManager<?> manager : getManagers(kind)) {
            manager.updateDialogLocations();
        }
    }

    private static List<AbstractLayerDialogManager<?>> getManagers(Class<?> kind) {
        List<AbstractLayerDialogManager<?>> result = new ArrayList<>();
        synchronized (MANAGERS) {
            for (AbstractLayerDialogManager<?> manager : MANAGERS) {
                if (kind.isInstance(manager)) {
                    result.add(manager);
                }
            }
        }
        return result;
    }
}
