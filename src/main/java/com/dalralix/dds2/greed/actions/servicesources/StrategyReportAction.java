/*
 * Writes a strategy tester report to a file in doAction and, in updateGuiAfter, either opens the
 * written file or shows a localized error. Any exception from report creation is caught, logged
 * and kept in the exception field. That field is the only link between the two phases, so
 * updateGuiAfter must run after doAction.
 */
package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.api.ICurrency;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.tester.ITesterReport;
import com.dalralix.dds2.greed.agent.strategy.tester.StrategyReport;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.io.File;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A report creation action.
 * 
 */
public class StrategyReportAction extends AppActionEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyReportAction.class);
    
    private File file;
    private ITesterReport report;
    private ICurrency accountCurrency;
    private boolean addEventLog;
    private boolean showReport;
    private String errMsgKey;
    /**
     * Stays null when the report was written successfully, and only doAction sets it.
     */
    private Exception exception;

    public StrategyReportAction(Object source, File file, ITesterReport report,
            ICurrency accountCurrency, boolean addEventLog, boolean showReport, String errMsgKey) {
        super(source, false, true);
        this.file = file;
        this.report = report;
        this.accountCurrency = accountCurrency;
        this.addEventLog = addEventLog;
        this.showReport = showReport;
        this.errMsgKey = errMsgKey;
    }

    /**
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#doAction()
     */
    @Override
    public void doAction() {
        // Catching every exception keeps failures from escaping doAction, and the stored exception
        // decides which branch updateGuiAfter takes.
        try {
            StrategyReport.createReport(file, report, accountCurrency, addEventLog);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            exception = e;
        }
    }

    /**
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#updateGuiAfter()
     */
    @Override
    public void updateGuiAfter() {
        if (exception == null) {
            // When showReport is false, a successful report is written but never opened.
            if (showReport) {
                URI fileURI = convertFileToURI(file);
                if (fileURI != null) {
                    GuiUtilsAndConstants.openURL(fileURI);
                } else {
                    LOGGER.error("URI is null");
                }
            }
        } else if (errMsgKey != null) {
            // The exception's localized message is filled in as the single argument of the
            // localized text for errMsgKey.
            String message = LocalizationManager.getTextWithArguments(errMsgKey, exception.getLocalizedMessage());
            // The dialog is parented to the source only when the source is an AWT Component, and
            // to null otherwise.
            CommonOptionPane.showErrorMessage(source instanceof Component ? (Component) source : null,
                    message);
        }
    }
    
    
    /**
     * Returns null instead of throwing when conversion fails, including when file is null, because
     * the resulting exception is caught here.
     */
    private URI convertFileToURI(File file) {
        try {
            return file.toURI();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
