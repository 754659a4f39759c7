package com.dalralix.dds2.greed.agent.strategy.bean;

import com.dalralix.api.impl.JStoreRemoteStrategyWrapper;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;

/**
 * A strategy kept in the user's remote storage and run on the remote runner; it is known by the
 * version of the remote file it was started from.
 */
public class JStoreRemoteStrategyBean extends StrategyNewBean {

    private final RemoteVersion remoteVersion;

    public JStoreRemoteStrategyBean(RemoteVersion remoteVersion) {
        super(new JStoreRemoteStrategyWrapper());
        this.remoteVersion = remoteVersion;
        setType(StrategyType.REMOTE);
    }

    /** The remote file (of a version) the strategy runs from. */
    public RemoteVersion getRemoteVersion() {
        return remoteVersion;
    }

    @Override
    public String getName() {
        String name = remoteVersion.getName();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
