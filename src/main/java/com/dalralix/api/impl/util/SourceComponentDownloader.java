package com.dalralix.api.impl.util;

import com.dalralix.api.IDownloadableStrategy;

import java.io.IOException;

/**
 * Downloads the source of a visual strategy builder component.
 */
public final class SourceComponentDownloader {

    private static final SourceComponentDownloader INSTANCE = new SourceComponentDownloader();

    private SourceComponentDownloader() {
    }

    public static SourceComponentDownloader getInstance() {
        return INSTANCE;
    }

    /** The bytes of the component's source. */
    public byte[] downloadFile(String componentId, IDownloadableStrategy.ComponentType componentType) throws IOException {
        return ComponentDownloaderUtils.download(ComponentDownloaderUtils.FileType.SOURCE, componentId, componentType);
    }
}
