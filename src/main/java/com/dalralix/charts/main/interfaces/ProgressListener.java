package com.dalralix.charts.main.interfaces;

import com.dalralix.charts.math.dataprovider.TargetProcessEnum;

/**
 * Told when a chart starts and stops a long job (loading data, calculating indicators) and how far
 * it got.
 */
public interface ProgressListener {

    void setProgress(boolean isProgress, TargetProcessEnum targetProcess);

    void updatePercent(int percent);
}
