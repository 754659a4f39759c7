package com.dalralix.dds2.greed.agent.strategy.bean;

import com.dalralix.api.IDownloadableStrategy;
import com.dalralix.api.impl.VJFStrategyWrapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy made in the visual (block) editor and downloaded from the platform's store: its
 * source and compiled pack come as bytes; the pack is kept in a file of its own to run from.
 */
public class VJFStrategyBean extends StrategyNewBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(VJFStrategyBean.class);

    private final String vjfName;
    private Long vjfId;
    private Long downloadDate;
    private boolean hasVfs;
    private boolean reqFullAccess;
    private IDownloadableStrategy.ComponentType componentType = IDownloadableStrategy.ComponentType.BLOCK_STRATEGY;

    public VJFStrategyBean(String name) {
        super(new VJFStrategyWrapper());
        this.vjfName = name;
        runnableWrapper.setTemplateName(name);
    }

    public Long getVjfId() {
        return vjfId;
    }

    public void setVjfId(Long vjfId) {
        this.vjfId = vjfId;
    }

    public Long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(Long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public boolean hasVfs() {
        return hasVfs;
    }

    public void setHasVfs(boolean hasVfs) {
        this.hasVfs = hasVfs;
    }

    public boolean isReqFullAccess() {
        return reqFullAccess;
    }

    public void setReqFullAccess(boolean reqFullAccess) {
        this.reqFullAccess = reqFullAccess;
        setFullAccessRequested(reqFullAccess);
    }

    public IDownloadableStrategy.ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(IDownloadableStrategy.ComponentType componentType) {
        this.componentType = componentType;
    }

    /** Whether the user made it (as opposed to an example of the store). */
    public boolean isUserStrategy() {
        return componentType == IDownloadableStrategy.ComponentType.BLOCK_OWN_STRATEGY;
    }

    /** Keeps the downloaded pack in a file (deleted on exit) and runs from it. */
    public void setBinaryAsBytes(byte[] binary) {
        if (binary == null) {
            return;
        }
        try {
            File file = File.createTempFile("vjf-" + (vjfId != null ? vjfId : vjfName), ".jfx");
            file.deleteOnExit();
            Files.write(file.toPath(), binary);
            runnableWrapper.setBinaryFile(file);
            updateFiles();
        } catch (IOException e) {
            LOGGER.error("Cannot keep the pack of " + vjfName, e);
            throw new UncheckedIOException("Cannot keep the pack of " + vjfName, e);
        }
    }
}
