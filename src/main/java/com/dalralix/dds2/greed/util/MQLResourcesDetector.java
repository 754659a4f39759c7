package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.charts.persistence.EnabledIndicatorBean;
import com.dalralix.charts.persistence.SettingsStorage;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.google.common.io.Files;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class. Can try to find MQL packed (with MQl4 or MQL5 sources)
 * strategies or custom Indicators.
 */
public class MQLResourcesDetector {
    private static final Logger LOGGER = LoggerFactory.getLogger(MQLResourcesDetector.class);

    /**
     * Static helper only; no instances.
     */
    private MQLResourcesDetector() {
        
    }
    
    /**
     * A null list gives false and null entries are skipped. A failure on one bean is logged and
     * the next bean is tried. The scan stops at the first MQL hit.
     */
    public static boolean isMQLStrategyExist(List<StrategyNewBean> strategyNewBeans) {
        boolean mqlStrategyExist = false;

        try {
            if (strategyNewBeans == null) {
                return false;
            }

            for (StrategyNewBean strategyNewBean : strategyNewBeans) {
                if (strategyNewBean == null) {
                    continue;
                }
                
                try {
                    // try to detect MQL4 / MQL5 source file
                    File sourceFile = strategyNewBean.getSourceFile();
                    // Only an existing file with an .mq4 or .mq5 extension counts. It is checked
                    // first, so the pack is not loaded when the extension already matches.
                    boolean mqlSourceFile = isMQLSourceFile(sourceFile);
                    if (mqlSourceFile) {
                        mqlStrategyExist = true;
                        break;
                    }

                    // try to detect MQL sources packed into the binary
                    File binaryFile = strategyNewBean.getBinaryFile();
                    // A missing binary is skipped without trying to load it as a pack.
                    if (binaryFile != null && binaryFile.exists()) {
                        JFXPack pack = JFXPack.loadFromPack(binaryFile);
                        // The loader may return null, which counts as not MQL.
                        boolean hasConverterFiles = pack != null && pack.hasConverterFiles();
                        if (hasConverterFiles) {
                            mqlStrategyExist = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }


        return mqlStrategyExist;
    }

    /**
     * Detect whether in user Strategies there are MQL sources in packed
     * strategies or MQL4 / MQL5 source files
     *
     * @return boolean true in case that detect packed MQL or MQL4 or MQL5
     * sources
     */
    public static boolean isMQLStrategyExist() {
        // Throwable is caught, so any failure reading the settings, errors included, yields false.
        boolean mqlStrategyExist = false;
        try {
            final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            List<StrategyNewBean> strategyNewBeans = clientSettingsStorage.getStrategyNewBeans(false);
            mqlStrategyExist = isMQLStrategyExist(strategyNewBeans);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return mqlStrategyExist;
    }

    /**
     * Detect MQL4, MQL5, packed MQL source code in user Indicators
     *
     * @return boolean true in case that detect MQL indicators
     */
    public static boolean isMQLIndicatorExist() {
        // Two passes: custom indicator beans first, then enabled indicators. Unlike strategies,
        // the packed binary is checked before the source file.
        boolean mqlIndicatorExist = false;
        // try to detect packed indicators with MQL code
        try {
            final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

            List<CustomIndicatorBean> customIndicatorBeans = clientSettingsStorage.getCustomIndicatorBeans();
            if (customIndicatorBeans != null) {
                for (CustomIndicatorBean customIndicatorBean : customIndicatorBeans) {
                    // Per-entry try: one failing indicator is logged and the loop moves on to the
                    // next.
                    try {
                        String binaryFullFileName = customIndicatorBean.getBinaryFullFileName();
                        boolean hasConnectorClasses = isMQL(binaryFullFileName);
                        if (hasConnectorClasses) {
                            mqlIndicatorExist = true;
                            break;
                        }

                        // try to detect MQL4 / MQL5 source file
                        String sourceFullFileName = customIndicatorBean.getSourceFullFileName();
                        if (isMQLSourceFile(sourceFullFileName)) {
                            mqlIndicatorExist = true;
                            break;
                        }

                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // in case that was not able to detect MQL indicators
        // try to detect them among the enabled indicators
        if (!mqlIndicatorExist) {
            try {
                // Same context entry as above, read here as SettingsStorage; a failed cast is
                // caught below and the result stays false.
                SettingsStorage settingsStorage = (SettingsStorage) GreedContext.get(GreedContext.SETTINGS_STORAGE);
                List<EnabledIndicatorBean> enabledIndicators = settingsStorage.getEnabledIndicators();
                // One try surrounds the whole loop here, so a failing entry ends this pass.
                for (EnabledIndicatorBean enabledIndicatorBean : enabledIndicators) {
                    String binaryFullFileName = enabledIndicatorBean.getBinaryFullFileName();
                    boolean hasConnectorClasses = isMQL(binaryFullFileName);
                    if (hasConnectorClasses) {
                        mqlIndicatorExist = true;
                        break;
                    }

                    // try to detect MQL4 / MQL5 source file
                    String sourceFullFileName = enabledIndicatorBean.getSourceFullFileName();
                    boolean mqlSourceFile =  isMQLSourceFile(sourceFullFileName);
                    if (mqlSourceFile) {
                        mqlIndicatorExist = true;
                        break;
                    }
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return mqlIndicatorExist;
    }
    
    /**
     * Detect packed MQL source code form indicator wrapper. 
     *
     * @return boolean true in case that detect MQL indicators
     */
    public static boolean isMQL(CustIndicatorWrapper custIndicatorWrapper) {
        boolean mql = false;
        
        // Only the wrapper's binary file is inspected, never its source.
        if (custIndicatorWrapper == null) {
            return false;
        }
        
        File binaryFile = custIndicatorWrapper.getBinaryFile();
        mql = isMQL(binaryFile);
        
        return mql;
    }   
    
    /**
     * Detect packed MQL source code form indicator files.
     *
     * @return boolean true in case that detect MQL indicators
     */
    public static boolean isMQLFiles(List<File> files) {
        boolean mql = false;
        
        try {
            // A null list gives false; null or missing files inside it count as not MQL.
            if (files == null) {
                return false;
            }

            for (File file : files) {
                // try to detect packed MQL source code
                boolean mqlSourceFile = isMQL(file);
                if (mqlSourceFile) {
                    mql = true;
                    break;
                }
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        
        return mql;
    }
    
    
    /**
     * Detect packed MQL source code in user indicator file
     *
     * @return boolean file is packed with MQL sources.
     */
    public static boolean isMQL(String fileName) {
        boolean mql = false;
        try {
            // Surrounding whitespace is dropped before the path is used; a blank name gives false.
            if (fileName != null) {
                fileName = fileName.trim();
            }
            
            
            if (fileName == null || fileName.isEmpty()) {
                return false;
            }
            File f = new File(fileName);
            mql = isMQL(f);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return mql;
    }    
    
    /**
     * Detect packed MQL source code in file
     *
     * @return boolean true in case that detect MQL indicators
     */
    public static boolean isMQL(File file) {
        boolean mql = false;
        try {
            // Missing files give false without loading; load errors are logged and also give
            // false.
            if (file == null || !file.exists()) {
                return false;
            }

            JFXPack pack = JFXPack.loadFromPack(file);
            mql = pack != null && pack.hasConverterFiles();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return mql;
    }    
    
    /**
     * Detect MQL4 / MQL5 source file (.mq4 or .mq5 extension)
     *
     * @return boolean true in case that detect MQL source file
     */
    public static boolean isMQLSourceFile(String fileName) {
        boolean mql = false;
        try {
            if (fileName != null) {
                fileName = fileName.trim();
            }
            
            
            // A blank name gives false before any File is created.
            if (fileName == null || fileName.isEmpty()) {
                return false;
            }
            File f = new File(fileName);
            mql = isMQLSourceFile(f);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return mql;
    }  
        
    
    /**
     * Detect MQL4 / MQL5 source file (.mq4 or .mq5 extension)
     *
     * @return boolean true in case that detect MQL source file
     */
    public static boolean isMQLSourceFile(File file) {
        boolean mql = false;
        try {
            // The file must exist; the name alone is not enough.
            if (file == null || !file.exists()) {
                return false;
            }
            
            String fileName = file.getName();
            if (fileName == null || fileName.isEmpty()) {
                return mql;
            }
            
            // Case-insensitive test on the text after the last dot: "Test.MQ4" matches,
            // "a.mq4.bak" does not (extension "bak").
            String fileExtension = Files.getFileExtension(fileName);
            if ("mq4".equalsIgnoreCase(fileExtension) || "mq5".equalsIgnoreCase(fileExtension)) {
                return true;
            }
            
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return mql;
    }      
    
    
    /**
     * Detect MQL4, MQL5, packed MQL in strategies and indicators
     *
     * @return boolean true in case that detect MQL indicators or strategy
     */
    public static boolean isMQLResourceExist() {
        // Short-circuits: indicators are not scanned once a strategy matches.
        return (isMQLStrategyExist() || isMQLIndicatorExist());
    }
}
