/*
 * Opens the report named by its key from a background thread, so building the URL does not block
 * the Swing event thread. The busy flag is set on click and cleared when the worker finishes.
 * While it is set, further clicks are only logged.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.ReportURLCreator;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewReportsMenuAction extends AbstractAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewReportsMenuAction.class);

    private String key;
    /**
     * Set on the event thread and cleared on the worker thread, hence volatile.
     */
    private volatile boolean busy = false;

    public NewReportsMenuAction(String key) {
        super(key);
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!busy) {
            busy = true;
            Runnable r = this::action;
            Thread thread = new Thread(r);
            thread.start();
        } else {
            LOGGER.info("Report(" + key + ") opening is in progress.");
        }
    }

    private void action() {
        try {
            final String url = ReportURLCreator.getNewUrl(key);
            if (url != null && !url.isEmpty()) {
                GuiUtilsAndConstants.openURL(url);
            } else {
                // A null or empty URL means the report is not available, so an error dialog is
                // shown instead.
                CommonOptionPane.showErrorMessage(GreedContext.get(GreedContext.CLIENT_GUI),
                                                  GuiUtilsAndConstants.LABEL_SHORT_NAME,
                                                  LocalizationManager.getText("joption.pane.report.not.available"),
                                                  null);
            }
        } catch (Throwable e) {
            // Any failure while creating or opening the URL is only logged; finally still clears
            // busy, so the next click starts a new attempt.
            LOGGER.info(e.getMessage(), e);
        } finally {
            busy = false;
        }
    }
}
