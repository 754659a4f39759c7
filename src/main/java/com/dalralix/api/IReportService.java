package com.dalralix.api;

import java.util.List;

/**
 * Gives the open and closed positions of the account report.
 */
public interface IReportService {

    List<IReportPosition> getOpenPositions() throws JFException;

    void readOpenPositions(ILoadingReportPositionListener reportPositionListener, LoadingProgressListener loadingProgress)
            throws JFException;

    /** Positions closed between from and to (ms, inclusive). */
    List<IReportPosition> getClosedPositions(long from, long to) throws JFException;

    void readClosedPositions(long from, long to, ILoadingReportPositionListener reportPositionListener,
            LoadingProgressListener loadingProgress) throws JFException;
}
