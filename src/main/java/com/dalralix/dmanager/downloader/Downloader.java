/*
 * Downloads a URL to a local file, decodes the body according to the response's Content-Encoding,
 * and reports the elapsed time, a format label and the resulting file size; it can also read a URL
 * fully into memory. Both public methods open a fresh URLConnection, turn off caching, and apply
 * the same no-cache and Host headers and 30-second timeouts before any data is read. Only
 * downloadResource advertises the configured formats in accept-encoding, using the list kept by
 * the constructor. Any IOException while streaming goes to processIOException, which rethrows it
 * with the HTTP status and error body attached.
 */
package com.dalralix.dmanager.downloader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Downloader implements IDownloader {
    private static final Logger LOGGER = LoggerFactory.getLogger(Downloader.class);
    /**
     * Never null or empty, because the constructor checks it, and its order is the order of names
     * in the accept-encoding header. The constructor keeps the caller's list itself, so later
     * changes the caller makes to it show up in the header.
     */
    private List<CompressionFormatName> supportedCompressionFormats;

    public Downloader(List<CompressionFormatName> supportedCompressionFormats) {
        if (supportedCompressionFormats == null || supportedCompressionFormats.size() == 0) {
            throw new IllegalArgumentException("The compression format name (accept-encoding) is not set");
        }
        this.supportedCompressionFormats = supportedCompressionFormats;
    }

    @Override
    public DownloadResultBean downloadResource(String urlAsString,
                                               Path pathToSaveLocally) throws Exception {
        boolean isPack200 = false;
        boolean isGzip = false;
        String compressionFormatName;
        // Timing starts before the connection opens, so downloadTime covers connecting and reading
        // headers as well as the transfer.
        long startTime = System.currentTimeMillis();
        long endTime;
        long downloadTime;
        long fileSize;

        URL url = new URL(urlAsString);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        // All request properties must be set here, before the getHeaderField call below, because
        // reading a header connects, and a connected URLConnection rejects further request
        // properties.
        setHeaders(connection);
        setTimeouts(connection);
        setAcceptEncoding(connection);
        // Trimmed and lower-cased so that a value such as " GZIP " matches "gzip".
        String encoding = connection.getHeaderField("Content-Encoding");
        if (encoding != null) {
            encoding = encoding.trim();
            encoding = encoding.toLowerCase(Locale.ENGLISH);
        }
        // The URL suffix wins over the header, so "a.jar.pack.gz" served with Content-Encoding
        // gzip or with none still takes the Pack200 path. A missing or identity encoding leaves
        // both flags false and copies the bytes unchanged. Any other value throws before a file is
        // created.
        if(urlAsString.endsWith(".pack.gz") || "pack200-gzip".equals(encoding)) {
            isPack200 = true;
        } else if ("gzip".equals(encoding)) {
            isGzip = true;
        } else if ("identity".equals(encoding)) {//identity
        } else if (encoding == null){//identity
        } else {
            throw new RuntimeException("Not supported compression format: " + encoding);
        }

        if (isPack200) {
            compressionFormatName = "PACK2000";
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(pathToSaveLocally.toString());
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 40*1024);
                     JarOutputStream jarOutputStream = new JarOutputStream(bufferedOutputStream);
                     InputStream inputStream = connection.getInputStream();
                ) {
                    Pack200.Unpacker unpacker = Pack200.newUnpacker();
                    // The gzip layer is removed first, and the Pack200 stream is then expanded
                    // into a JAR written through the buffered file stream.
                    unpacker.unpack(new GZIPInputStream(inputStream, 320 * 1024), jarOutputStream);
                }
            } catch (IOException e) {
                // processIOException always throws, so a failed transfer never reaches the size
                // measurement below, and the partly written file stays on disk.
                processIOException(connection, e);
            }
        } else if (isGzip) {
            compressionFormatName = "GZIP";
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(pathToSaveLocally.toString());
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 40*1024);
                     InputStream inputStream = connection.getInputStream();
                     GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream, 320*1024);

                ) {
                    int length = 0;
                    byte[] buffer = new byte[320*1024];
                    // Reads decompressed bytes, so the file holds the expanded content.
                    while ((length = gzipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, length);
                    }
                }
            } catch (IOException e) {
                processIOException(connection, e);
            }
        } else {
            compressionFormatName = "No compression";
            try {
                try (FileOutputStream fileOutputStream = new FileOutputStream(pathToSaveLocally.toString());
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 320*1024);
                     InputStream inputStream = connection.getInputStream();
                ) {
                    int length = -1;
                    byte[] buffer = new byte[320*1024];
                    while ((length = inputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, length);
                    }
                }
            } catch (IOException e) {
                processIOException(connection, e);
            }
        }
        // The size is read back from disk, so for gzip and Pack200 it is the decoded size, not the
        // number of bytes transferred.
        File file = new File(pathToSaveLocally.toString());
        fileSize = file.length();
        endTime = System.currentTimeMillis();
        downloadTime = endTime - startTime;
        return new DownloadResultBean(downloadTime, compressionFormatName, fileSize);
    }
    @Override
    public ByteArrayInputStream getResourceAsByteArrayInputStream(String urlAsString) throws Exception {
        ByteArrayInputStream bais = null;
        URL url = new URL(urlAsString);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        setHeaders(connection);
        setTimeouts(connection);
        // No accept-encoding is set here, so the server's default applies and the bytes are
        // buffered exactly as received, without decoding.
        int length = 0;
        byte[] buffer = new byte[4096];
        try {
            try(InputStream inputStream = connection.getInputStream()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
                while ((length = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                bais = new ByteArrayInputStream(baos.toByteArray());
            }
        } catch (IOException e) {
            processIOException(connection, e);
        }
        return bais;
    }

    /**
     * Rethrows the given exception with the HTTP response code and error body attached as a suppressed exception.
     */
    private void processIOException(URLConnection connection, IOException e) throws Exception {
        int length = 0;
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
        try {
            // The casts assume an HTTP connection. A ClassCastException, or any failure while
            // reading the error body, is caught below and also ends up suppressed on e.
            try(InputStream errorStream = ((HttpURLConnection) connection).getErrorStream()) {
                int responseCode = ((HttpURLConnection) connection).getResponseCode();
                if (errorStream != null) {
                    while ((length = errorStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                }
                String errorMessage = "HTTP response code:" + responseCode + ", error message:" + baos.toString();
                // The handler below catches this wrapper at once, so the caller always receives
                // the original e, with the detailed exception (status and body text) available as
                // its suppressed exception.
                throw new IOException(errorMessage, e);
            }
        } catch (Exception e2) {
            e.addSuppressed(e2);
            throw e;
        }
    }
    private void setTimeouts(URLConnection connection) {
        // 30000 ms gives 30 seconds to connect and up to 30 seconds without data on each read.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
    }
    private void setHeaders(URLConnection connection) {
        int port = connection.getURL().getPort();
        String host = connection.getURL().getHost();
        String hostHeader = ((port == -1 || port == 80 ) ? (host) : (host + ":" + port));
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Host", hostHeader);
    }

    private void setAcceptEncoding(URLConnection connection) {
        //ex: gzip,pack200-gzip,identity
        StringBuilder buf = new StringBuilder(128);
        int size = supportedCompressionFormats.size();
        for (int i =0; i < size; i++) {
            CompressionFormatName compressionFormatName = supportedCompressionFormats.get(i);
            String compressionFormatNameAsString = compressionFormatName.getCompressionName();
            buf.append(compressionFormatNameAsString);
            // A comma goes only between names, never after the last one, so three names give
            // "a,b,c" and a single name gives just "a".
            if (size > 1 && i < size-1) {
                buf.append(",");
            }
        }
        String names = buf.toString();
        connection.setRequestProperty("accept-encoding", names);
    }
}
