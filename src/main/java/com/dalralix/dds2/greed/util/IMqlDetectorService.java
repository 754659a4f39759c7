/*
 * Declares two families of calls: isMQL… queries that tell whether MQL content is present, given
 * strategy beans, an indicator wrapper, a file name, a file or a list of files, or with no
 * argument at all, and showMqlWarningDialog… calls that take the same kinds of input and show the
 * warning when the matching content exists.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;

import java.io.File;
import java.util.List;

/**
 * Finds MQL (.mq4/.mq5) strategies, indicators and converter packs among the user's files and
 * warns once about them.
 */
public interface IMqlDetectorService {

    boolean isMQLStrategyExist(List<StrategyNewBean> strategyNewBeans);

    boolean isMQLStrategyExist();

    boolean isMQLIndicatorExist();

    boolean isMQL(CustIndicatorWrapper custIndicatorWrapper);

    boolean isMQL(String fileName);

    boolean isMQL(File file);

    boolean isMQLFilesExist(List<File> files);

    boolean isMQLResourceExist();

    void showMqlWarningDialogIfMqlExists(CustIndicatorWrapper custIndicatorWrapper);

    void showMqlWarningDialogIfMqlExists(List<StrategyNewBean> strategyNewBeans);

    void showMqlWarningDialogIfMqlExists();

    void showMqlWarningDialogIfMqFileslExists(List<File> files);

    void showMqlWarningDialogIfMqSourceFileslExists(List<File> files);

    void showMqlWarningDialogIfMqFileslExists(ServiceWrapper serviceWrapper);

    void showMqlWarningDialog();

    /** @return the previous state */
    boolean activateMQLValidation(boolean activate);

    /**
     * Reports the flag that activateMQLValidation switches, the same value that call returns as
     * the previous state.
     */
    boolean isMQLValidationActive();
}
