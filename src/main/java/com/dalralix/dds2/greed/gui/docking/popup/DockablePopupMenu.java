package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.ui.components.popup.CommonPopup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Popup of a widget tab whose items are refreshed each time it is shown.
 */
public class DockablePopupMenu extends CommonPopup {

    private static final Logger LOGGER = LoggerFactory.getLogger(DockablePopupMenu.class);

    private final List<RefreshAction> refreshActions = new CopyOnWriteArrayList<>();

    public void addRefreshAction(RefreshAction refreshAction) {
        refreshActions.add(refreshAction);
    }

    /**
     * Runs the refresh actions in the order they were added; one failing is logged and the rest
     * still run.
     */
    public void refresh() {
        for (RefreshAction refreshAction : refreshActions) {
            try {
                refreshAction.refresh();
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            refresh();
        }
        super.setVisible(visible);
    }
}
