package com.dalralix.api;

/**
 * Receives report positions one by one as they are read.
 */
public interface ILoadingReportPositionListener {

    void newReportPosition(IReportPosition position);
}
