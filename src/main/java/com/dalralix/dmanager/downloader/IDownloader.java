/*
 * Contract for fetching a URL either into an in-memory stream or into a local file with a result
 * summary.
 */
package com.dalralix.dmanager.downloader;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

public interface IDownloader {

    ByteArrayInputStream getResourceAsByteArrayInputStream(String urlAsString) throws Exception;

    DownloadResultBean downloadResource(String urlAsString, Path pathToSaveLocally) throws Exception;
}
