/*
 * Downloads a strategy's compiled binary or its source on a SwingWorker background thread, then
 * hands the strategy to the UI on the event dispatch thread. doInBackground picks the downloader
 * by fileType and stores the bytes on the shared strategy bean. done() then opens that bean in the
 * strategies panel or in a source viewer, again chosen by fileType. Download failures are shown to
 * the user and logged, and the worker's result is then null.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions.visualforex;

import com.dalralix.api.impl.util.CompiledComponentDownloader;
import com.dalralix.api.impl.util.ComponentDownloaderUtils;
import com.dalralix.api.impl.util.SourceComponentDownloader;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.util.NotificationUtils;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrategyRetriever extends SwingWorker<byte[], Void> {
    private final static Logger LOGGER = LoggerFactory.getLogger(StrategyRetriever.class);

    private final VJFStrategyBean strategyBean;
    private final ComponentDownloaderUtils.FileType fileType;
    private final boolean selectNode;

    public StrategyRetriever(VJFStrategyBean strategyBean, ComponentDownloaderUtils.FileType fileType, boolean selectNode) {
        this.strategyBean = strategyBean;
        this.fileType = fileType;
        this.selectNode = selectNode;
    }

    @Override
    protected byte[] doInBackground() {
        // Stays null if the download throws, so a caller of get() sees null rather than an
        // exception.
        byte[] array = null;
        try {
            array = retrieveStrategy();
        } catch (Exception e1) {
            NotificationUtils.getInstance().postErrorMessage("Failed to download a file from the server. Message: " + e1.getMessage());
            LOGGER.error(e1.getMessage(), e1);
        }

        return array;
    }

    /**
     * Downloads by the bean's VJF id string and component type. For any file type other than
     * COMPILED or SOURCE, nothing is fetched, the bean is unchanged and null is returned.
     */
    private byte[] retrieveStrategy() throws Exception {
        byte[] byteStream = null;

        if (ComponentDownloaderUtils.FileType.COMPILED.equals(fileType)) {
            byteStream = CompiledComponentDownloader.getInstance().downloadFile(strategyBean.getVjfId().toString(), strategyBean.getComponentType());
            // The bytes are kept on the bean because done() reads the strategy from the bean, not
            // from this worker's result.
            strategyBean.setBinaryAsBytes(byteStream);
        } else if (ComponentDownloaderUtils.FileType.SOURCE.equals(fileType)) {
            byteStream = SourceComponentDownloader.getInstance().downloadFile(strategyBean.getVjfId().toString(), strategyBean.getComponentType());
            strategyBean.setSourceAsBytes(byteStream);
        }

        LOGGER.debug("Strategy downloaded: " + strategyBean.getName());

        return byteStream;
    }

    /**
     * Runs on the event dispatch thread after doInBackground ends, including after a caught
     * download failure.
     */
    @Override
    protected void done() {
        JForexClientFormLayoutManager clientFormLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (ComponentDownloaderUtils.FileType.COMPILED.equals(fileType)) {
            clientFormLayoutManager.getStrategiesPanel().openStrategy(strategyBean, selectNode);
        } else if (ComponentDownloaderUtils.FileType.SOURCE.equals(fileType)) {
            clientFormLayoutManager.getChartTabsController().addServiceSourceViewer(strategyBean);
        }
    }
}
