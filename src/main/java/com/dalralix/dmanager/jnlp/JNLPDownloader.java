/*
 * Fetches JNLP descriptors through an injected downloader, parses them with SAX into XMLNode
 * trees, and copies their codebase, version, properties and jar URLs into a JNLPDocument.
 * loadLibsJnlp reads the libs descriptor URL already held by the document, which loadMainJnlp
 * stores from the AppFramework extension when the build is not a snapshot. Both descriptor loaders
 * go through downloadAndParse, which retries getRootNode with a short pause between attempts. The
 * load_ methods fetch one URL directly with URLConnection, either into memory or into a file named
 * after the URL's last path segment, and one of them can unpack a pack.gz archive into a jar.
 */
package com.dalralix.dmanager.jnlp;

import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.util.JForexStandAloneException;
import com.dalralix.login.utils.xml.XMLNode;
import com.dalralix.login.utils.xml.XMLNodesHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JNLPDownloader {

    private static final Logger LOGGER = LoggerFactory.getLogger(JNLPDownloader.class);

    private final IDownloader downloader;
    /**
     * When true, loadLibsJnlp never reads jnlp.packEnabled, so every jar URL is built without the
     * .pack.gz suffix.
     */
    private final boolean ignorePackEnabled;

    public JNLPDownloader(IDownloader downloader, boolean ignorePackEnabled) {
        this.downloader = downloader;
        this.ignorePackEnabled = ignorePackEnabled;
    }
    
    /**
     * Needs getLibsJnlpUrl to return a URL; the descriptor is tried up to three times. If the
     * codebase attribute comes back null, addForwardSlash throws NullPointerException before
     * anything is stored.
     */
    public void loadLibsJnlp(JNLPDocument jnlpDocument) throws Exception {
        Map<String, String> urlsOfJars = new HashMap<>();
        String libsJnlpUrl = jnlpDocument.getLibsJnlpUrl();
        XMLNode rootNodeOfLibsJnlp = downloadAndParse(libsJnlpUrl, 3);
        String codebaseValue = rootNodeOfLibsJnlp.getAttributeValue("codebase");
        codebaseValue = addForwardSlash(codebaseValue);
        String platformLibsVersion = rootNodeOfLibsJnlp.getAttributeValue("version");
        XMLNode resourcesNodeOfLibsJnlp = rootNodeOfLibsJnlp.getNode("resources");
        boolean packEnabled = false;
        if (!ignorePackEnabled) {
            String packEnabledAsString = resourcesNodeOfLibsJnlp.getAttributeValue("property",
                    "name", "jnlp.packEnabled", "value");
            if (packEnabledAsString != null) {
                packEnabledAsString = packEnabledAsString.trim();
                // Boolean.valueOf yields true only for "true" in any letter case, so a value such
                // as "yes" or "1" leaves packing off.
                packEnabled = Boolean.valueOf(packEnabledAsString);
            }
        }
        List<XMLNode> jarsUrls = resourcesNodeOfLibsJnlp.getNodes("jar");
        fillWithUrlsOfJars(jarsUrls, urlsOfJars, codebaseValue, packEnabled);
        // The document is updated only after parsing and jar collection succeed, so an exception
        // leaves its earlier values untouched.
        jnlpDocument.setPlatformLibsVersion(platformLibsVersion);
        jnlpDocument.setUrlsOfJar(urlsOfJars);
        jnlpDocument.setLibsJnlpUrl(libsJnlpUrl);
        jnlpDocument.setPackEnabled(packEnabled);
    }
    
    /**
     * The snapshot flag is reset first, so a document reused for a second load does not keep an
     * old true.
     */
    public void loadMainJnlp(JNLPDocument jnlpDocument) throws Exception {
        jnlpDocument.setSnapshot(false);
        String platformVersion = null;
        Map<String, String> urlsOfJars = new HashMap<>();
        String mainJnlpUrl = jnlpDocument.getMainJnlpUrl();
        XMLNode rootNodeOfMainJnlp = downloadAndParse(mainJnlpUrl, 3);
        String codebaseValue = rootNodeOfMainJnlp.getAttributeValue("codebase");
        codebaseValue = addForwardSlash(codebaseValue);
        platformVersion = rootNodeOfMainJnlp.getAttributeValue("version");
        // A snapshot is detected from the root version attribute, or from the codebase only when
        // that attribute is absent; for example version "1.2-SNAPSHOT" sets the flag and replaces
        // the version with "99.99.99".
        if (platformVersion != null) {
            platformVersion = platformVersion.trim();
            // Locale.ENGLISH keeps lowercasing independent of the default locale, where rules such
            // as the Turkish dotless i could change the match.
            if (platformVersion.toLowerCase(Locale.ENGLISH).contains("snapshot")) {
                jnlpDocument.setSnapshot(true);
                platformVersion = "99.99.99";
            }
        } else {
            if (codebaseValue.toLowerCase(Locale.ENGLISH).contains("snapshot")) {
                jnlpDocument.setSnapshot(true);
                platformVersion = "99.99.99";
            }
        }
        XMLNode resourcesNode = rootNodeOfMainJnlp.getNode("resources");
        String platformEnvironment = resourcesNode.getAttributeValue("property", "name",
                "jnlp.client.mode", "value");
        String compareFileSizeWithRemoteOne = resourcesNode.getAttributeValue("property",
                "name", "jnlp.compareFileSizeWithRemoteOne", "value");
        // compareFileSizeWithRemoteOne and md5Validation fall back to "true" when the property is
        // missing, while client mode and platformUpdateOnStartup stay null.
        if (compareFileSizeWithRemoteOne == null) {
            compareFileSizeWithRemoteOne = "true";
        }
        String md5Validation = resourcesNode.getAttributeValue("property", "name",
                "jnlp.md5Validation", "value");
        if (md5Validation == null) {
            md5Validation = "true";
        }
        String platformUpdateOnStartup = resourcesNode.getAttributeValue("property", "name",
                "jnlp.platformUpdateOnStartup", "value");
        // A snapshot descriptor lists its jars itself, so they are collected here without pack
        // suffixes and no libs URL is set. Otherwise the version from jnlp.client.version
        // overwrites whatever the root attribute gave, and the jars are left to loadLibsJnlp
        // through the AppFramework href.
        if (jnlpDocument.isSnapshot()) {
            List<XMLNode> jarNodes = resourcesNode.getNodes("jar");
            fillWithUrlsOfJars(jarNodes, urlsOfJars, codebaseValue, false);
            jnlpDocument.setUrlsOfJar(urlsOfJars);
        } else {
            platformVersion = resourcesNode.getAttributeValue("property", "name",
                    "jnlp.client.version", "value");
            String libsJnlpUrl = resourcesNode.getAttributeValue("extension", "name",
                    "AppFramework", "href");
            jnlpDocument.setLibsJnlpUrl(libsJnlpUrl);
        }
        jnlpDocument.setPlatformVersion(platformVersion);
        jnlpDocument.setPlatformEnvironment(platformEnvironment);
        jnlpDocument.setCompareFileSizeWithRemoteOne(compareFileSizeWithRemoteOne);
        jnlpDocument.setPlatformUpdateOnStartup(platformUpdateOnStartup);
        jnlpDocument.setMD5Validation(md5Validation);
    }

    private String addForwardSlash(String url) {
        url = url.trim();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    private void fillWithUrlsOfJars(List<XMLNode> jarNodes, Map<String, String> urlsOfJars,
            String codebaseValue, boolean packEnabled) {
        for (XMLNode xmlNode : jarNodes) {
            String hrefValue = xmlNode.getAttributeValue("href");
            hrefValue = hrefValue.trim();
            if (hrefValue.startsWith("/")) {
                hrefValue = hrefValue.substring(1, hrefValue.length());
            }
            String resourceUrl = codebaseValue + hrefValue;
            int lastIndexOf = resourceUrl.lastIndexOf("/");
            String fileName = resourceUrl.substring(lastIndexOf + 1);
            if (packEnabled) {
                resourceUrl = resourceUrl + ".pack.gz";
            }
            urlsOfJars.put(fileName, resourceUrl);
        }
    }
    
    /**
     * With a single attempt, any download or parse failure is thrown at once as
     * JForexStandAloneException.
     */
    public XMLNode downloadAndParse(String jnlpUrl) throws Exception {
        return downloadAndParse(jnlpUrl, 1);
    }

    /**
     * Calls getRootNode until it returns a node or attempts run out, sleeping 333 ms between tries
     * but not after the last. With maxAttemptCount 3, failures on attempts 0 and 1 are logged and
     * retried, and a failure on attempt 2 is thrown. A count of zero or less returns null without
     * any download.
     */
    public XMLNode downloadAndParse(String jnlpUrl, int maxAttemptCount) throws Exception {
        XMLNode xmlNode = null;
        int attemptIndex = 0;
        while (attemptIndex < maxAttemptCount) {
            xmlNode = getRootNode(jnlpUrl, maxAttemptCount, attemptIndex);
            if (xmlNode != null) {
                break;
            }
            ++attemptIndex;
            if ((xmlNode == null) && (attemptIndex < maxAttemptCount)) {
                try {
                    Thread.sleep(333);
                } catch (Exception e) {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                    Thread.currentThread().interrupt();
                    throw standAloneException;
                }
            }
        }
        return xmlNode;
    }

    /**
     * Downloads the whole document into memory, then parses it with XMLNodesHandler, which builds
     * the node tree. attemptIndex decides what a failure does: on the final attempt it is thrown
     * with the URL in the message; on earlier ones it is logged and null is returned so the caller
     * retries.
     */
    private XMLNode getRootNode(String jnlpUrl, int maxAttemptCount, int attemptIndex)
            throws Exception {
        XMLNode rootNode = null;
        try {
            ByteArrayInputStream inputStream =
                    downloader.getResourceAsByteArrayInputStream(jnlpUrl);
            SAXParserFactory parserFactor = SAXParserFactory.newInstance();
            // Do not resolve external entities or DTDs from the downloaded document
            parserFactor.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactor.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = parserFactor.newSAXParser();
            XMLNodesHandler handler = new XMLNodesHandler();
            parser.parse(inputStream, handler);
            rootNode = handler.getRootNode();
        } catch (Exception e) {
            String message = "Cannot parse " + jnlpUrl + ", " + e.getMessage();
            if (attemptIndex >= (maxAttemptCount - 1)) {
                throw new JForexStandAloneException(message, e);
            } else {
                // An exception already of the project's own type is logged as it is instead of
                // being wrapped a second time.
                if (e instanceof JForexStandAloneException) {
                    LOGGER.error(message, e);
                } else {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(message, e);
                    LOGGER.error(message, standAloneException);
                }
            }
        }
        return rootNode;
    }

    /**
     * Reads the full response into memory in 4 KB chunks with caching off and 5-second connect and
     * read timeouts, stopping when read reports end of stream. A failure while closing the stream
     * is only logged, so the filled buffer is still returned.
     */
    public ByteArrayOutputStream load_1(String jnlpUrl) throws Exception {
        InputStream is = null;
        try {
            URL url = new URL(jnlpUrl);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            is = connection.getInputStream();
            byte[] byteChunk = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
            int n;
            while ((n = is.read(byteChunk)) > 0) {
                baos.write(byteChunk, 0, n);
            }
            return baos;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
        }
    }

    /**
     * Saves the response to a file under C:\z87 named after the text following the URL's last
     * slash; ".../lib/a.jar" becomes C:\z87\a.jar, and an existing file of that name is
     * overwritten.
     */
    public void load_2(String jnlpUrl) throws Exception {
        InputStream is = null;
        try {
            URL url = new URL(jnlpUrl);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            is = connection.getInputStream();
            
            int lastIndexOf = jnlpUrl.lastIndexOf("/");
            String fileName = jnlpUrl.substring(lastIndexOf + 1);
            
            Path fileNamePath = Paths.get("C:\\z87", fileName);
            fileName = fileNamePath.toString();
            
            try (ReadableByteChannel readableByteChannel = Channels.newChannel(is);
                    FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
                // With a blocking source channel, transferFrom keeps copying until end of stream,
                // because the Long.MAX_VALUE limit is never reached.
                fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
        }
    }

    /**
     * Same result as load_2, but the input stream is opened inside try-with-resources, so the
     * file, channel and stream close in reverse order of opening.
     */
    public void load_2xxxxxxxxxxxxxxxxxx(String jnlpUrl) throws Exception {
        URL url = new URL(jnlpUrl);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        int lastIndexOf = jnlpUrl.lastIndexOf("/");
        String fileName = jnlpUrl.substring(lastIndexOf + 1);

        Path fileNamePath = Paths.get("C:\\z87", fileName);
        fileName = fileNamePath.toString();
        
        try (InputStream inputStream = connection.getInputStream();
                ReadableByteChannel readableByteChannel = Channels.newChannel(inputStream);
                FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
            FileChannel fileChannel = fileOutputStream.getChannel();
            fileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
        }
    }
    
    /**
     * The target file name is taken before .pack.gz is appended, so "a.jar" is written as a jar in
     * both modes. In packed mode the gzip body is expanded by Pack200 into a JarOutputStream;
     * otherwise the bytes are copied unchanged.
     */
    public void load_2xxxxxxxxxxxxxxxxxx_01(String resourceUrl, boolean packEnabled) throws Exception {
        int lastIndexOf = resourceUrl.lastIndexOf("/");
        String fileName = resourceUrl.substring(lastIndexOf + 1);
        
        Path fileNamePath = Paths.get("C:\\z87", fileName);
        fileName = fileNamePath.toString();

        if (packEnabled) {
            resourceUrl = resourceUrl + ".pack.gz";
        }
        URL url = new URL(resourceUrl);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.getHeaderField("Content-Encoding");
        
        if (packEnabled) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 40960);
                    JarOutputStream jarOutputStream = new JarOutputStream(bufferedOutputStream)) {
                // The input stream closes before the outer resources, then closing the
                // JarOutputStream writes the zip central directory ahead of the buffered and file
                // streams being flushed and closed.
                try (InputStream inputStream = connection.getInputStream()) {
                    Pack200.Unpacker unpacker = Pack200.newUnpacker();
                    unpacker.unpack(new GZIPInputStream(inputStream, 320 * 1024),
                            jarOutputStream);
                }
            }
        } else {
            try (InputStream inputStream = connection.getInputStream();
                    ReadableByteChannel readableByteChannel = Channels.newChannel(inputStream);
                    FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
                FileChannel fileChannel = fileOutputStream.getChannel();
                fileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
            }
        }
    }
    
    /**
     * Copies in 8 KB chunks, joining the path by string concatenation rather than Paths. The file
     * is created only after getInputStream succeeds, so a connection failure leaves no empty file.
     * Each close in finally logs its own failure, so a failed input close still lets the file
     * close run.
     */
    public void load_3(String jnlpUrl) throws Exception {
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            int lastIndexOf = jnlpUrl.lastIndexOf("/");
            String fileName = jnlpUrl.substring(lastIndexOf + 1);
            
            fileName = "C:\\z87\\" + fileName;
            
            URL url = new URL(jnlpUrl);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            is = connection.getInputStream();
            fileOutputStream = new FileOutputStream(fileName);
            byte[] byteChunk = new byte[8192];
            int n;
            while ((n = is.read(byteChunk)) > 0) {
                fileOutputStream.write(byteChunk, 0, n);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    JForexStandAloneException standAloneException =
                            new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
        }
    }
}
