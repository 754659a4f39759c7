/*
 * Opens the report for one report key in a browser on a worker thread, while a busy flag drops
 * further clicks until that attempt finishes. The key serves both as the action name and as the
 * lookup key for ReportURLCreator.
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

public class ReportMenuAction extends AbstractAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReportMenuAction.class);

    private String key;

    /**
     * Volatile, so the reset made on the worker thread in the finally block is seen by the thread
     * that handles the next click.
     */
    private volatile boolean busy = false;

    public ReportMenuAction(String key) {
        super(key);
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!busy) {
            busy = true;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    action();
                }
            };
            new Thread(r).start();
        } else {
            // While one open is in progress, extra clicks are only logged and no second thread
            // starts.
            LOGGER.info("Report(" + key + ") opening is in progress.");
        }
    }

    private void action() {
        try {
            String reportURL = ReportURLCreator.getUrl(key);
            // A null or empty URL means the report is not available; an error dialog is shown and
            // no browser is opened.
            if (reportURL == null || reportURL.isEmpty()) {
                CommonOptionPane.showErrorMessage(
                        GreedContext.get(GreedContext.CLIENT_GUI),
                        GuiUtilsAndConstants.LABEL_SHORT_NAME,
                        LocalizationManager.getText("joption.pane.report.not.available"), null);
                return;
            }
            GuiUtilsAndConstants.openURL(reportURL);
        } catch (Throwable e) {
            LOGGER.info(e.getMessage(), e);
        } finally {
            // Runs on every path, including the early return and any thrown error, so the action
            // never stays blocked.
            busy = false;
        }
    }
}
