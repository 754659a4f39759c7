package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service detects Packed MQL strategies and indicators
 */
public class MqlDetectorService implements IMqlDetectorService {
    
    /**
     * Thin delegate to MQLResourcesDetector. It also shows a one-time warning, tracked through the
     * persisted mqlResourcesValidation setting.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MqlDetectorService.class);
    
    @Override
    public boolean isMQLStrategyExist(List<StrategyNewBean> strategyNewBeans) {
        return MQLResourcesDetector.isMQLStrategyExist(strategyNewBeans);
    }
    
    /**
     * Detect packed MQL strategies.
     *
     * @return boolean true in case that packed strategies exists.
     */
    @Override
    public boolean isMQLStrategyExist() {
        return MQLResourcesDetector.isMQLStrategyExist();
    }

    /**
     * Detect packed MQL indicators.
     *
     * @return boolean true in case that packed indiators exists.
     */
    @Override
    public boolean isMQLIndicatorExist() {
        return MQLResourcesDetector.isMQLIndicatorExist();
    }

    /**
     * Try to detect indicator packed with MQL sources
     *
     * @return boolean true in case that indicator is MQL
     */
    @Override
    public  boolean isMQL(CustIndicatorWrapper custIndicatorWrapper) {
        return MQLResourcesDetector.isMQL(custIndicatorWrapper);
    }
    /**
     * Detect packed MQL source code in user indicator file
     *
     * @return boolean true in case that detect MQL indicators
     */
    @Override
    public boolean isMQL(String fileName) {
        return MQLResourcesDetector.isMQL(fileName);
    }

    /**
     * Try to detect in indicator files MQL sources
     *
     * @return boolean true in case that indicator is MQl
     */
    @Override
    public boolean isMQL(File file) {
        return MQLResourcesDetector.isMQL(file);
    }


    /**
     * Try to detect in indicator files MQL sources
     *
     * @return boolean true in case that indicator is MQl
     */
    @Override
    public boolean isMQLFilesExist(List<File> files) {
        return MQLResourcesDetector.isMQLFiles(files);
    }

    /**
     * Try to detect strategy (.jfx) packed with MQL sources or indicators
     *
     * @return boolean true in case that strategy exists or indicator exist
     */
    @Override
    public boolean isMQLResourceExist() {
        return MQLResourcesDetector.isMQLResourceExist();
    }

    /**
     * Showns warning dialog that user should read about operating MQL in
     * Custom. Dialog shows only once, all other times dialog will NOT appear.
     */
    @Override
    public void showMqlWarningDialogIfMqlExists(final CustIndicatorWrapper custIndicatorWrapper) {
        // Early exit skips the file scans once the warning has been shown. The real guard is the
        // return value of activateMQLValidation.
        if (!isMQLValidationActive()) {
            return;
        }
        if (isMQL(custIndicatorWrapper)) {
            // shows only once: validation gets deactivated
            boolean isMQLValidation = activateMQLValidation(false);
            // Only the caller that turns validation from on to off gets true, so the dialog opens
            // once even with concurrent callers.
            if (isMQLValidation) {
                showWarningDialog();
            }
        }
    }

    /**
     * Shows warning dialog that user should read about operating MQl in Custom.
     * Dialog shows only once, all other times dialog will NOT appear.
     */
    @Override
    public void showMqlWarningDialogIfMqlExists(List<StrategyNewBean> strategyNewBeans) {
        if (!isMQLValidationActive()) {
            return;
        }
        if (isMQLStrategyExist(strategyNewBeans)) {
            // shows only once: validation gets deactivated
            boolean isMQLValidation = activateMQLValidation(false);
            if (isMQLValidation) {
                showWarningDialog();
            }
        }
    }
    
    /**
     * Shows warning dialog that user should read about operating MQl in Custom.
     * Dialog shows only once, all other times dialog will NOT appear.
     */
    @Override
    public void showMqlWarningDialogIfMqlExists() {
        if (!isMQLValidationActive()) {
            return;
        }
        if (isMQLResourceExist()) {
            // shows only once: validation gets deactivated
            boolean isMQLValidation = activateMQLValidation(false);
            if (isMQLValidation) {
                showWarningDialog();
            }
        }
    }  
    
    /**
     * Show dialog in case that indicator file contains MQL or packed with MQL source code.
     */
    @Override
    public void showMqlWarningDialogIfMqFileslExists(List<File> files) {
        if (!isMQLValidationActive()) {
            return;
        }
        if (isMQLFilesExist(files)) {
            // shows only once: validation gets deactivated
            boolean isMQLValidation = activateMQLValidation(false);
            if (isMQLValidation) {
                showWarningDialog();
            }
        }
    }       
    
    /**
     * Show dialog in case that indicator files contains MQL or packed with MQL source code.
     * (currently supports only .mq5 or .mq4 files, packed source code NOT found)
     */
    @Override
    public void showMqlWarningDialogIfMqSourceFileslExists(List<File> files) {
        if (!isMQLValidationActive()) {
            return;
        }
        // Null or empty input shows nothing. Only the extension is checked, not packed content,
        // and the loop stops at the first match.
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (MQLResourcesDetector.isMQLSourceFile(file)) {
                    // shows only once: validation gets deactivated
                    boolean isMQLValidation = activateMQLValidation(false);
                    if (isMQLValidation) {
                        showWarningDialog();
                    }
                    break;
                }
            }
        }
    }      
    
    /**
     * Show dialog in case that strategy file contains MQL packed source code.
     */
    @Override
    public  void showMqlWarningDialogIfMqFileslExists(ServiceWrapper serviceWrapper) {
        if (!isMQLValidationActive()) {
            return;
        }
        
        // Nothing to inspect without a wrapper; no dialog.
        if (serviceWrapper == null) {
            return;
        }
        File binaryFile = serviceWrapper.getBinaryFile();
        
        if (isMQL(binaryFile)) {
            // shows only once: validation gets deactivated
            boolean isMQLValidation = activateMQLValidation(false);
            if (isMQLValidation) {
                showWarningDialog();
            }
        }        
    }      
    
    
    
    /**
     * Show warning dialog. Informs the client that he was in some way operated
     * packed with sources MQL code.
     */
    @Override
    public void showMqlWarningDialog() {
        // No content check here: the dialog shows whenever validation is still active.
        if (!isMQLValidationActive()) {
            return;
        }
        boolean isMQLValidation = activateMQLValidation(false);
        if (isMQLValidation) {
            showWarningDialog();
        }
    }    

    
    /**
     * Show dialog. Informs the client that he was in some way operated
     * packed with sources MQL code.
     */
    private void showWarningDialog() {
        // Queued on the Swing event thread so callers on any thread can trigger it; the parent
        // frame is looked up when the task runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame parent = GreedContext.get(GreedContext.CLIENT_GUI);
                MQLWarningDialog mqlWarningDialog = new MQLWarningDialog(parent);
                mqlWarningDialog.setVisible(true);
            }
        });
    }       
    
    
    /**
     * Activates MQl client resources validation.
     * 
     * @param activate - flag signalizes whether MQL resources validation is activated or not.
     * 
     * @return boolean the validation activity before the call
     * (true in case that it could not be read).
     */
    @Override
    public synchronized boolean activateMQLValidation(boolean activate) {
        // Defaults to true, so a failed read reports validation as active.
        boolean previousMqlValidationActive = true;
        try {
            // store the new activity only if it differs from the current one
            previousMqlValidationActive = isMQLValidationActive();
            // Writes only on a change. If the write fails, true is still returned and the dialog
            // may appear again later.
            if (previousMqlValidationActive != activate) {
                final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                clientSettingsStorage.setMqlResourcesValidation(activate);
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            LOGGER.error(e.getMessage());
        }
        return previousMqlValidationActive;
    }    
    
    /**
     * Whether MQl warnings are active.
     * 
     * @return boolean true in case that MQl warnings are active.
     */
    @Override
    public synchronized boolean isMQLValidationActive() {
        try {
            final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            return clientSettingsStorage.getMqlResourcesValidation();
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
        
        // A read failure counts as active, so warnings still appear when the setting cannot be
        // read.
        return true;
    }
}
