/*
 * A checked exception, so callers of each method that declares it must handle the failure; it
 * carries a message, a cause, or both.
 */
package com.dalralix.charts.data.datacache;

/**
 * Failure of loading or building feed data.
 */
public class DataCacheException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataCacheException(String message) {
        super(message);
    }

    public DataCacheException(Throwable cause) {
        super(cause);
    }

    public DataCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
