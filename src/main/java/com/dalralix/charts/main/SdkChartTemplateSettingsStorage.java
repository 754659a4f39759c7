/*
 * Stores and loads chart templates as local files. Saving streams a chart through
 * ChartTemplateSaver into a FileOutputStream, and loading reads a FileInputStream through
 * ChartTemplateLoader into a ChartBean. Stream failures are logged and not rethrown, so callers
 * see a silent return or null. The dialog-, URL- and FileHolder-based operations here return null
 * or do nothing, and removal deletes only a local file.
 */
package com.dalralix.charts.main;

import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.settings.ChartTemplateLoader;
import com.dalralix.dds2.greed.gui.settings.ChartTemplateSaver;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SdkChartTemplateSettingsStorage implements IChartTemplateSettingsStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(SdkChartTemplateSettingsStorage.class);

    private final ChartTemplateLoader chartTemplateLoader;
    private final ChartTemplateSaver chartTemplateSaver;

    SdkChartTemplateSettingsStorage(ChartTemplateLoader aChartTemplateLoader,
        ChartTemplateSaver aChartTemplateSaver) {
        chartTemplateLoader = aChartTemplateLoader;
        chartTemplateSaver = aChartTemplateSaver;
    }

    @Override
    public void saveChartTemplate(File aFile, int aChartId) {
        // A null file is ignored without logging, unlike a missing file in loadChartTemplate.
        if (aFile == null) {
            return;
        }
        FileOutputStream os;
        try {
            os = new FileOutputStream(aFile);
            // The try-with-resources on the already opened stream closes it even if the saver
            // throws, while the outer catch handles the failure to open it.
            try (os) {
                chartTemplateSaver.saveChartTemplate(aChartId, os);
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("Failed to create File Output Stream - " + aFile.getPath(), e);
        } catch (IOException e) {
            LOGGER.error("Failed to close File Output Stream", e);
        }
    }

    /**
     * No dialog or remote storage is used here, so the id-based save and both open variants return
     * null.
     */
    @Override
    public FileHolder saveChartTemplate(int aJForexId) {
        return null;
    }

    @Override
    public FileHolder openChartTemplate(Frame frame) {
        return null;
    }

    @Override
    public File openLocalChartTemplate(Frame frame) {
        return null;
    }

    @Override
    public ChartBean loadChartTemplate(File aFile) {
        // Returns null in three cases: a null file, a file that does not exist, and a stream
        // failure that leaves result unset.
        if (aFile != null && aFile.exists()) {
            ChartBean result = null;

            try {
                FileInputStream is = new FileInputStream(aFile);
                try (is) {
                    result = chartTemplateLoader.loadChartTemplate(is);
                }
            } catch (FileNotFoundException e) {
                LOGGER.error("Failed to create File Input Stream - " + aFile.getPath(), e);
            } catch (IOException e) {
                LOGGER.error("Failed to close File Input Stream", e);
            }
            return result;
        } else {
            LOGGER.error("Template file not found - " + (aFile != null ? aFile.getPath() : null));
        }
        return null;
    }

    @Override
    public ChartBean loadChartTemplate(URL aUrl) {
        return null;
    }

    @Override
    public void loadChartTemplate(FileHolder aFileHolder, ICallBackableWithError<ChartBean> aCallbacker,
            Frame aFrame) {
    }

    @Override
    public void removeChartTemplate(FileHolder aFileHolder) {
        // Only a local file can be deleted.
        if (aFileHolder != null && aFileHolder.isLocal()) {
            File file = aFileHolder.getLocalFile();
            // A missing file counts as already removed; only an existing file that fails to delete
            // is logged.
            if (file.exists() && !file.delete()) {
                LOGGER.error("Failed to delete template file - " + file.getPath());
            }
        }
    }

    /**
     * Cleanup and the full and basic data saves are no-ops here.
     */
    @Override
    public void cleanUpChartTemplateRootNode() {
    }

    @Override
    public void saveFullChartData() {
    }

    @Override
    public void saveBasicChartData() {
    }

}
