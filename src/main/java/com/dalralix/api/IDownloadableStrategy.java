package com.dalralix.api;

/**
 * A strategy or indicator that can be downloaded from the platform's store.
 */
public interface IDownloadableStrategy {

    /** What a downloadable component is. */
    enum ComponentType {
        STRATEGY, INDICATOR, BLOCK_STRATEGY, BLOCK_OWN_STRATEGY, BLOCK_INDICATOR
    }
}
