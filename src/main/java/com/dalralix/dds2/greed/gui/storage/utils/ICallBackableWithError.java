package com.dalralix.dds2.greed.gui.storage.utils;

/**
 * Receives the result of a job that runs elsewhere (loading a remote folder, a chart template):
 * either the result or the error that stopped it.
 *
 * @param <T> type of the result
 */
public interface ICallBackableWithError<T> {

    /** The job finished with this result. */
    void callBack(T param);

    /** The job failed. */
    void handleException(Throwable exception);
}
