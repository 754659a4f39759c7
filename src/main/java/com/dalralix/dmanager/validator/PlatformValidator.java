/*
 * Checks that a locally installed platform directory matches the JNLP document describing it, and
 * returns a PlatformValidationResultBean that is either valid or carries the first failure's
 * message. validateInstallation works in a fixed order: the directory, each jar entry, the main
 * JNLP file, the libs JNLP file for non-snapshot documents, the download.dat file, and then an
 * optional offline check. Any failed step returns at once. The optional remote checks,
 * compareFileSizeWithRemoteOne and compareFileWithMD5, contact each entry's URL over HTTP and add
 * detail records to two instance lists, which validateInstallation clears on entry and attaches to
 * its final valid result. setHeaders gives every outgoing connection the same timeouts and
 * no-cache headers.
 */
package com.dalralix.dmanager.validator;

import com.dalralix.dmanager.jnlp.IJNLPDocument;
import com.dalralix.dmanager.util.FileSizeValidationResultBean;
import com.dalralix.dmanager.util.JForexStandAloneException;
import com.dalralix.dmanager.util.JForexStandAlonePlatformValidationException;
import com.dalralix.dmanager.util.MD5Checker;
import com.dalralix.dmanager.util.MD5ValidationResultBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformValidator implements IPlatformValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformValidator.class);
    /**
     * Set by validateInstallation and read by both compare methods when they build result beans,
     * so it is still null if a compare method is called on a fresh instance before any validation.
     */
    private IJNLPDocument jnlpDocument;
    /**
     * Collects one record per successful remote size comparison; on a failure it is cleared so
     * that it holds only the failing record.
     */
    private List<FileSizeValidationResultBean> fileSizeValidationResultBeans = new ArrayList<FileSizeValidationResultBean>();
    /**
     * Collects MD5 records: remote comparisons and the locally computed JNLP hashes. A failed
     * comparison clears it so that only the failing record remains.
     */
    private List<MD5ValidationResultBean> md5ValidationResultBeans = new ArrayList<MD5ValidationResultBean>();


    /**
     * compareFileSizeWithRemoteOne turns on an HTTP HEAD size check per file, md5Validation is
     * ignored for snapshot documents, and validateOffline runs OfflinePlatformValidator as the
     * last step.
     */
    @Override
    public PlatformValidationResultBean validateInstallation(IJNLPDocument jnlpDocument, Path platformDirectory, boolean compareFileSizeWithRemoteOne,
                                                             boolean md5Validation, boolean validateOffline) {
        PlatformValidationResultBean resultBean;
        // The lists are instance state, so without clearing them a second call would report
        // records left from the previous one.
        fileSizeValidationResultBeans.clear();
        md5ValidationResultBeans.clear();
        // Stored so that the compare methods, which take no document parameter, can build their
        // result beans.
        PlatformValidator.this.jnlpDocument = jnlpDocument;
        boolean snapshot = PlatformValidator.this.jnlpDocument.isSnapshot();
        String mainJnlpUrl = PlatformValidator.this.jnlpDocument.getMainJnlpUrl();
        String jnlpFileName = PlatformValidator.this.jnlpDocument.getJnlpFileName();
        Map<String, String> urlsOfJars = PlatformValidator.this.jnlpDocument.getUrlsOfJars();
        String platformEnvironment = PlatformValidator.this.jnlpDocument.getPlatformEnvironmentInUpperCase();
        // Checking that the directory does exist
        boolean exists = Files.exists(platformDirectory);
        if (!exists) {
            String directoryDoesNotExist = String.format("%-8s The %s directory does not exist", platformEnvironment, platformDirectory);
            LOGGER.info(directoryDoesNotExist);
            // This result is the only failure built with false as the last constructor argument;
            // every other failure passes true.
            resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, directoryDoesNotExist, false);
            return resultBean;
        }
        // Checking that the files are not absent and not empty
        Set<Map.Entry<String, String>> entries = urlsOfJars.entrySet();
        // Each entry is checked fully (existence, non-empty, remote size, MD5) before the next
        // one, and the first failure ends the whole validation. Keys are resolved as file names
        // under the directory, and values are used as download URLs. An empty map skips straight
        // to the JNLP checks.
        for (Map.Entry<String, String> entry : entries) {
            String fileName = entry.getKey();
            Path pathOfFile = platformDirectory.resolve(fileName);
            File file = pathOfFile.toFile();


            if (!file.exists()) {
                String fileAbsentMessage = String.format("%-8s The file is absent: %s", platformEnvironment, pathOfFile.toString());
                // The exception is only built so the log gets a stack trace; it is never thrown.
                JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileAbsentMessage);
                LOGGER.error(exception.getMessage(), exception);
                resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileAbsentMessage, true);
                return resultBean;
            }
            // Checking that the file size is zero
            try {
                // readAttributes throws if the file cannot be read, for example if it vanished
                // after the exists check; that case lands in the catch below.
                BasicFileAttributes attributes = Files.readAttributes(pathOfFile, BasicFileAttributes.class);
                long size = attributes.size();
                if (size == 0) {
                    String fileZeroMessage = String.format("%-8s The file size is zero: %s", platformEnvironment, pathOfFile.toString());
                    JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileZeroMessage);
                    LOGGER.error(exception.getMessage(), exception);
                    resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileZeroMessage, true);
                    return resultBean;
                }
            } catch (Exception e) {
                JForexStandAloneException exception = new JForexStandAloneException(e.getMessage(), e);
                String message = String.format("Cannot check the file for non-zero size. %s", exception.getMessage());
                LOGGER.error(message, exception);
            }
            // Checking the file size by comparing with remote one
            if (compareFileSizeWithRemoteOne) {
                // On success the method adds a record to fileSizeValidationResultBeans; an invalid
                // result already carries the reason, so it is returned as is.
                resultBean = compareFileSizeWithRemoteOne(platformEnvironment, entry.getValue(), pathOfFile);
                if (!resultBean.isValid()) {
                    return resultBean;
                }
            }
            // Checking the MD5 hash
            if (md5Validation && !snapshot) {
                resultBean = compareFileWithMD5(platformEnvironment, entry.getValue(), pathOfFile);
                if (!resultBean.isValid()) {
                    return resultBean;
                }
            }
        }
        // Checking the main jnlp file
        Path pathOfJnlpFile = platformDirectory.resolve(jnlpFileName);
        final File jnlpFile = pathOfJnlpFile.toFile();
        if (!jnlpFile.exists()) {
            String fileAbsentMessage = String.format("%-8s The file is absent: %s", platformEnvironment, pathOfJnlpFile.toString());
            JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileAbsentMessage);
            LOGGER.error(exception.getMessage(), exception);
            resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileAbsentMessage, true);
            return resultBean;
        }
        // File.length also returns 0 when the length cannot be read, so an unreadable file is
        // reported here as empty.
        if (jnlpFile.length() == 0) {
            String fileZeroMessage = String.format("%-8s The file size is zero: %s", platformEnvironment, jnlpFile.toString());
            JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileZeroMessage);
            LOGGER.error(exception.getMessage(), exception);
            resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileZeroMessage, true);
            return resultBean;
        }
        // Checking the file size by comparing with remote one
        if (compareFileSizeWithRemoteOne && !mainJnlpUrl.startsWith("file:")) {
            resultBean = compareFileSizeWithRemoteOne(platformEnvironment, mainJnlpUrl, pathOfJnlpFile);
            if (!resultBean.isValid()) {
                return resultBean;
            }
        }
        try {
            // The hash is only recorded, never compared. A failure here is thrown instead of being
            // returned as an invalid result, so callers must handle the exception.
            String md5HashOfMainJnlp = MD5Checker.generateMD5Hash(pathOfJnlpFile);
            MD5ValidationResultBean md5ValidationResultBean = new MD5ValidationResultBean();
            md5ValidationResultBean.setLocalFileName(pathOfJnlpFile.toString());
            md5ValidationResultBean.setMd5LocalHash(md5HashOfMainJnlp);
            md5ValidationResultBeans.add(md5ValidationResultBean);
        } catch (Exception e) {
            String message = "Cannot get MD5 hash for the local main JNLP file: " +
                    pathOfJnlpFile.toString() + ". ";
            throw new JForexStandAloneException(message + e.getMessage(), e);
        }
        // Only non-snapshot documents have a separate libs JNLP file to check.
        if (!snapshot) {
            String libsJnlpFileName = jnlpDocument.getLibsJnlpFileName();
            Path pathOfLibsJnlpFile = platformDirectory.resolve(libsJnlpFileName);
            final File jnlpLibsFile = pathOfLibsJnlpFile.toFile();
            if (!jnlpLibsFile.exists()) {
                String fileAbsentMessage = String.format("%-8s The file is absent: %s", platformEnvironment, pathOfLibsJnlpFile.toString());
                JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileAbsentMessage);
                LOGGER.error(exception.getMessage(), exception);
                resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileAbsentMessage, true);
                return resultBean;
            }
            // Checking that the file size is zero
            try {
                BasicFileAttributes attributes = Files.readAttributes(pathOfLibsJnlpFile, BasicFileAttributes.class);
                long size = attributes.size();
                if (size == 0) {
                    String fileZeroMessage = String.format("%-8s The file size is zero: %s", platformEnvironment, pathOfLibsJnlpFile.toString());
                    JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(fileZeroMessage);
                    LOGGER.error(exception.getMessage(), exception);
                    resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, fileZeroMessage, true);
                    return resultBean;
                }
            } catch (Exception e) {
                JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                String message = String.format("Cannot check the file for non-zero size. %s", standAloneException.getMessage());
                LOGGER.error(message, standAloneException);
            }
            String libsJnlpUrl = jnlpDocument.getLibsJnlpUrl();
            // Checking the file size by comparing with remote one
            if (compareFileSizeWithRemoteOne && !mainJnlpUrl.startsWith("file:")) {
                resultBean = compareFileSizeWithRemoteOne(platformEnvironment, libsJnlpUrl, pathOfLibsJnlpFile);
                if (!resultBean.isValid()) {
                    return resultBean;
                }
            }
            // As for the main JNLP, the hash is recorded without comparison, and an error is
            // thrown rather than reported in the result.
            try {
                String md5HashOfLibJnlp = MD5Checker.generateMD5Hash(pathOfLibsJnlpFile);
                MD5ValidationResultBean md5ValidationResultBean = new MD5ValidationResultBean();
                md5ValidationResultBean.setLocalFileName(pathOfLibsJnlpFile.toString());
                md5ValidationResultBean.setMd5LocalHash(md5HashOfLibJnlp);
                md5ValidationResultBeans.add(md5ValidationResultBean);
            } catch (Exception e) {
                String message = "Cannot get MD5 hash for the local lib JNLP file: " +
                        pathOfLibsJnlpFile.toString() + ". ";
                throw new JForexStandAloneException(message + e.getMessage(), e);
            }
        }
        // Checking that the download.dat file does exist
        Path pathOfFile = platformDirectory.resolve("download.dat");
        final File file = pathOfFile.toFile();
        if (!file.exists()) {
            String message = String.format("%-8s The download.dat file is absent, file=%s", platformEnvironment, pathOfFile);
            JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(message);
            LOGGER.error(exception.getMessage(), exception);
            resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, false, message, true);
            return resultBean;
        }

        // OfflinePlatformValidator's own exception type becomes an invalid result. Any other
        // exception is wrapped and propagates to the caller.
        if (validateOffline) {
            try {
                OfflinePlatformValidator offlinePlatformValidator = new OfflinePlatformValidator();
                offlinePlatformValidator.validatePlatform(platformEnvironment, platformDirectory);
            } catch (OfflinePlatformValidationException e) {
                JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(e.getMessage(), e);
                LOGGER.error(exception.getMessage(), exception);
                resultBean = new PlatformValidationResultBean(jnlpDocument, false, e.getMessage(), true);
                return resultBean;
            } catch (Exception e) {
                throw new JForexStandAloneException(e.getMessage(), e);
            }
        }

        // The valid result carries every size and MD5 record gathered during this call.
        resultBean = new PlatformValidationResultBean(PlatformValidator.this.jnlpDocument, true);
        resultBean.setFileSizeValidationResultBeans(fileSizeValidationResultBeans);
        resultBean.setMd5ValidationResultBeans(md5ValidationResultBeans);
        return resultBean;
    }

    /**
     * Every failure, including network errors and unusable responses, is turned into an invalid
     * result rather than thrown. Only a match adds a record to the shared list and yields a valid
     * result.
     */
    @Override
    public PlatformValidationResultBean compareFileSizeWithRemoteOne(String platformEnvironment, String urlAsString, Path pathOfFile) {
        PlatformValidationResultBean resultBean = null;
        try {
            // A pack.gz entry always goes to the catch below, so with size comparison enabled such
            // an entry always ends validation as a preparing failure.
            if (urlAsString.endsWith(".pack.gz")) {
                String message = String.format("%-8s Cannot compare the %s file size, the %s is used", platformEnvironment, pathOfFile.toString(),
                        "pack200-gzip");
                throw new JForexStandAloneException(message);
            }
            URL url = new URL(urlAsString);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // HEAD asks for the headers only, so the file body is not downloaded.
            connection.setRequestMethod("HEAD");
            setHeaders(connection);
            int responseCode = connection.getResponseCode();
            // Any status other than 200 is thrown into the catch; this includes 3xx responses,
            // which HttpURLConnection hands back as they are when it does not follow the redirect
            // itself.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String s = String.format("Cannot get the content length header, response code = %s", responseCode);
                throw new JForexStandAloneException(s);
            }
            // Content-Length of an encoded body is not the file's size on disk. The value is
            // trimmed and lower-cased first, so " Identity" passes and "GZIP" becomes "gzip" and
            // is rejected.
            String encoding = connection.getHeaderField("Content-Encoding");
            if (encoding != null) {
                encoding = encoding.trim();
                encoding = encoding.toLowerCase(Locale.ENGLISH);
            }
            if ((encoding != null) && (!"identity".equals(encoding))) {
                String message = String.format("%-8s Cannot compare the %s file size, the %s is used", platformEnvironment,
                        pathOfFile.toString(), encoding);
                throw new JForexStandAloneException(message);
            }
            long sizeFromHeader = connection.getContentLengthLong();
            // getContentLengthLong returns -1 when the header is missing or cannot be parsed.
            if (sizeFromHeader == -1) {
                throw new JForexStandAloneException("Cannot get the content length, the content length is not known");
            }
            BasicFileAttributes attributes = Files.readAttributes(pathOfFile, BasicFileAttributes.class);
            long sizeOnDisk = attributes.size();

            FileSizeValidationResultBean fileSizeValidationResultBean = new FileSizeValidationResultBean();
            fileSizeValidationResultBean.setLocalFileName(pathOfFile.toString());
            fileSizeValidationResultBean.setRemoteFileUrl(urlAsString);
            fileSizeValidationResultBean.setRemoteFileSize(sizeFromHeader);
            fileSizeValidationResultBean.setLocalFileSize(sizeOnDisk);

            // Sizes must match exactly: for example, 1048576 bytes on disk against a
            // Content-Length of 1048000 makes the file count as broken.
            if (sizeFromHeader != sizeOnDisk) {
                String message = String.format("%-8s The broken resource: %s, the file size is differ: the file size on local disk: %s bytes, the remote file size: %s bytes (%s)",
                        platformEnvironment, pathOfFile.toString(), sizeOnDisk, sizeFromHeader, urlAsString);
                JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(message);
                LOGGER.error(exception.getMessage(), exception);
                fileSizeValidationResultBean.setFileSizeDifferent(true);
                // Clearing drops the records of files that already passed, so the failing result
                // reports only this file.
                fileSizeValidationResultBeans.clear();
                fileSizeValidationResultBeans.add(fileSizeValidationResultBean);
                resultBean = new PlatformValidationResultBean(jnlpDocument, false, message, true);
                resultBean.setFileSizeDifferent(true);
                resultBean.setFileSizeValidationResultBeans(fileSizeValidationResultBeans);
                return resultBean;
            }
            // The record is added only after a match; a mismatch returned above without adding it
            // to the kept entries.
            resultBean = new PlatformValidationResultBean(jnlpDocument, true);
            fileSizeValidationResultBeans.add(fileSizeValidationResultBean);

        } catch (Exception e) {
            // The checks above throw this type on purpose, so it is logged directly; any other
            // exception is wrapped only to give the log a uniform type.
            if (e instanceof JForexStandAloneException) {
                LOGGER.error(urlAsString + ". " + e.getMessage(), e);
            } else {
                JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                LOGGER.error(urlAsString + ". " + standAloneException.getMessage(), standAloneException);
            }
            // This record carries only the failure flag, with no file name, URL or sizes.
            FileSizeValidationResultBean fileSizeValidationResultBean = new FileSizeValidationResultBean();
            fileSizeValidationResultBean.setFileSizePreparingFailed(true);
            fileSizeValidationResultBeans.clear();
            fileSizeValidationResultBeans.add(fileSizeValidationResultBean);
            // The result message is the original exception's message, not the wrapped or
            // URL-prefixed text that was logged.
            resultBean = new PlatformValidationResultBean(jnlpDocument, false, e.getMessage(), true);
            resultBean.setFileSizePreparingFailed(true);
            resultBean.setFileSizeValidationResultBeans(fileSizeValidationResultBeans);
            return resultBean;
        }
        return resultBean;
    }

    /**
     * Same contract as the size comparison: failures become invalid results, and only a matching
     * hash adds a record to the shared list.
     */
    @Override
    public PlatformValidationResultBean compareFileWithMD5(String platformEnvironment, String urlAsString, Path pathOfFile) {
        PlatformValidationResultBean resultBean = null;
        try {
            // Like the size check, a pack.gz entry always fails here when MD5 validation is
            // enabled.
            if (urlAsString.endsWith(".pack.gz")) {
                String message = String.format("%-8s Cannot check %s file by MD5, the %s is used", platformEnvironment, pathOfFile.toString(),
                        "pack200-gzip");
                throw new JForexStandAloneException(message);
            }
            // The checksum is fetched from a sibling URL: a URL ending in a.jar is read as
            // a.jar.md5.
            String md5UrlAsString = urlAsString + ".md5";
            URL md5Url = new URL(md5UrlAsString);
            // No request method is set, so this is the default GET, which reads the checksum body.
            HttpURLConnection connection = (HttpURLConnection)md5Url.openConnection();
            setHeaders(connection);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String s = String.format("Cannot get MD5 hash from the %s, response code=%s", md5UrlAsString, responseCode);
                throw new JForexStandAloneException(s);
            }
            // Declared outside the try-with-resources block so that its final value stays
            // available after the reader closes.
            String line;

            // The remote hash is the first non-blank line
            try (InputStream is = connection.getInputStream();
                 BufferedReader bReader = new BufferedReader(new InputStreamReader(is));) {

                // If the body is empty or every line is blank, the loop ends with line null, which
                // the emptiness check below rejects. The whole trimmed line is taken as the hash,
                // so any extra text on that line makes the comparison fail.
                while ((line = bReader.readLine())!= null) {
                    line =  line.trim();
                    if (!line.isEmpty()) {
                        break;
                    }
                }
            }
            String remoteMD5Hash = line;
            // The local hash is computed before the remote value is validated, so a bad remote
            // file still costs a full local read.
            String localMD5Hash = MD5Checker.generateMD5Hash(pathOfFile);
            if (remoteMD5Hash != null) {
                remoteMD5Hash = remoteMD5Hash.trim();
            }
            if (localMD5Hash != null) {
                localMD5Hash = localMD5Hash.trim();
            }
            if ((remoteMD5Hash == null) || (remoteMD5Hash.isEmpty())) {
                String s = String.format("Cannot check the MD5 hash, the remote MD5 hash is empty: %s", md5UrlAsString);
                throw new JForexStandAloneException(s);
            }
            if ((localMD5Hash == null) || (localMD5Hash.isEmpty())) {
                String s = String.format("Cannot check the MD5 hash, cannot generate the local MD5 hash from file:  %s", pathOfFile);
                throw new JForexStandAloneException(s);
            }

            MD5ValidationResultBean md5ValidationResultBean = new MD5ValidationResultBean();
            md5ValidationResultBean.setLocalFileName(pathOfFile.toString());
            md5ValidationResultBean.setMd5Url(md5UrlAsString);
            md5ValidationResultBean.setMd5LocalHash(localMD5Hash);
            md5ValidationResultBean.setMd5RemoteHash(remoteMD5Hash);

            // String.equals is case-sensitive, so both sides must use the same letter case for hex
            // digits.
            if (!(localMD5Hash.equals(remoteMD5Hash))) {
                String message = String.format("%-8s The MD5 hashes are different: local MD5[%s], remote MD5[%s], local file[%s], url[%s]", platformEnvironment, localMD5Hash,
                        remoteMD5Hash, pathOfFile.toString(), md5UrlAsString);
                JForexStandAlonePlatformValidationException exception = new JForexStandAlonePlatformValidationException(message);
                LOGGER.error(exception.getMessage(), exception);
                md5ValidationResultBean.setMd5HashDifferent(true);
                // As in the size check, the earlier success records are dropped so that the
                // failing result carries only this file's record.
                md5ValidationResultBeans.clear();
                md5ValidationResultBeans.add(md5ValidationResultBean);
                resultBean = new PlatformValidationResultBean(jnlpDocument, false, message, true);
                resultBean.setMd5Failed(true);
                resultBean.setMd5ValidationResultBeans(md5ValidationResultBeans);
                return resultBean;
            }
            resultBean = new PlatformValidationResultBean(jnlpDocument, true);
            md5ValidationResultBeans.add(md5ValidationResultBean);
        } catch (Exception e) {
            // Deliberately thrown exceptions are logged as is; others are wrapped only for
            // logging, and the result keeps the original message.
            if (e instanceof JForexStandAloneException) {
                LOGGER.error(urlAsString + ". " + e.getMessage(), e);
            } else {
                JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                LOGGER.error(urlAsString + ". " + standAloneException.getMessage(), standAloneException);
            }
            // Unlike the size method, this catch does not return early; it falls through to the
            // shared return with the same effect.
            MD5ValidationResultBean md5ValidationResultBean = new MD5ValidationResultBean();
            md5ValidationResultBean.setMd5PreparingFailed(true);
            md5ValidationResultBeans.clear();
            md5ValidationResultBeans.add(md5ValidationResultBean);
            resultBean = new PlatformValidationResultBean(jnlpDocument, false, e.getMessage(), true);
            resultBean.setMd5PreparingFailed(true);
            resultBean.setMd5ValidationResultBeans(md5ValidationResultBeans);
        }
        return resultBean;
    }

    /**
     * Shared by both remote checks. Connecting and reading each time out after 30 seconds, and
     * caching is disabled locally and requested off upstream so that sizes and hashes reflect the
     * current remote file.
     */
    private static void setHeaders(HttpURLConnection connection) {
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Pragma", "no-cache");
        int port = connection.getURL().getPort();
        String host = connection.getURL().getHost();
        // The port is left out when the URL has none (-1) or uses 80. For example, host
        // example.org with port 8080 gives "example.org:8080", while port 80 gives just
        // "example.org".
        String hostHeader = ((port == -1) || (port == 80)) ? host : host + ":" + port;
        connection.setRequestProperty("Host", hostHeader);
    }
}
