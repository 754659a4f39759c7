package com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter;

import com.dalralix.charts.data.datacache.ILoadingProgressListener;

/**
 * A loading progress listener that keeps the progress as a percent of the loaded time range and
 * passes every call on to the listener it wraps (which can also stop the job).
 */
public interface IPercentLoadingProgressListener extends ILoadingProgressListener {

    /** The listener calls are passed on to; null for none. */
    void setOriginalListener(ILoadingProgressListener originalListener);

    /** 0..100: how much of the time range was loaded. */
    int getPercent();
}
