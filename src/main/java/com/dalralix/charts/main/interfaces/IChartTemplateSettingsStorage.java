package com.dalralix.charts.main.interfaces;

import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;

import java.awt.Frame;
import java.io.File;
import java.net.URL;

/**
 * Saves charts as templates and opens charts from templates (files, URLs, remote storage).
 */
public interface IChartTemplateSettingsStorage {

    void saveChartTemplate(File file, int chartId);

    FileHolder saveChartTemplate(int chartId);

    FileHolder openChartTemplate(Frame frame);

    File openLocalChartTemplate(Frame frame);

    ChartBean loadChartTemplate(File file);

    ChartBean loadChartTemplate(URL url);

    void loadChartTemplate(FileHolder fileHolder, ICallBackableWithError<ChartBean> callbacker, Frame frame);

    /** Deletes the template file (a template removed from the workspace tree). */
    void removeChartTemplate(FileHolder fileHolder);

    void cleanUpChartTemplateRootNode();

    void saveFullChartData();

    void saveBasicChartData();
}
