package com.dalralix.api.strategy.local;

import java.util.UUID;

/**
 * A strategy running in this platform.
 */
public interface ILocalStrategyDescriptor {

    /** Id of the running strategy. */
    UUID getId();

    String getName();
}
