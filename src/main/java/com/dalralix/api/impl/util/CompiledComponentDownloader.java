package com.dalralix.api.impl.util;

import com.dalralix.api.IDownloadableStrategy;

import java.io.IOException;

/**
 * Downloads the compiled pack of a visual strategy builder component.
 */
public final class CompiledComponentDownloader {

    private static final CompiledComponentDownloader INSTANCE = new CompiledComponentDownloader();

    private CompiledComponentDownloader() {
    }

    public static CompiledComponentDownloader getInstance() {
        return INSTANCE;
    }

    /** The bytes of the component's compiled pack. */
    public byte[] downloadFile(String componentId, IDownloadableStrategy.ComponentType componentType) throws IOException {
        return ComponentDownloaderUtils.download(ComponentDownloaderUtils.FileType.COMPILED, componentId, componentType);
    }
}
