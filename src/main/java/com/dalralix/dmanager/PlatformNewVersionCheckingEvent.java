/*
 * For each configured platform, loads its main JNLP and, inside a transaction named after the
 * environment, compares the remote version with the current one. When they differ, or the JNLP is
 * a snapshot, it downloads every JAR and the JNLP files into the new version's downloading
 * directory, validates them online and saves their sizes and hashes into a marker file. Listeners
 * receive the environment and version once a new version is found already downloaded or has just
 * passed validation. A failed online validation clears the downloads and is retried once, and any
 * exception for one platform is logged before the loop moves on.
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.downloader.DownloadResultBean;
import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.jnlp.AbstractJNLPDocumentFactory;
import com.dalralix.dmanager.jnlp.IJNLPDocument;
import com.dalralix.dmanager.transaction.Transaction;
import com.dalralix.dmanager.transaction.TransactionFactory;
import com.dalralix.dmanager.util.FileSizeValidationResultBean;
import com.dalralix.dmanager.util.FileUtils;
import com.dalralix.dmanager.util.IStandAlonePathsProvider;
import com.dalralix.dmanager.util.JForexStandAloneException;
import com.dalralix.dmanager.util.MD5ValidationResultBean;
import com.dalralix.dmanager.util.dat.LocalResourceBean;
import com.dalralix.dmanager.util.dat.LocalResourcesBean;
import com.dalralix.dmanager.util.dat.LocalResourcesPersistenceUtil;
import com.dalralix.dmanager.validator.IPlatformValidator;
import com.dalralix.dmanager.validator.PlatformValidationResultBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformNewVersionCheckingEvent implements IPlatformNewVersionCheckingEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformNewVersionCheckingEvent.class);
    // ************************************************************************
    // Fields
    // ************************************************************************
    private List<PlatformUpdaterParametersBean> platformUpdaterParametersBeans;
    private IDownloader downloader;
    private AbstractJNLPDocumentFactory documentFactory;
    private IStandAlonePathsProvider standAlonePathsProvider;
    private IPlatformValidator platformValidator;
    /**
     * Held by reference, not copied, so listeners the caller adds or removes later are seen;
     * copy-on-write iteration in fireNewPlatformVersionEvents works on a snapshot and is not
     * disturbed by such changes.
     */
    private CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent> newPlatformVersionEvents;

    // ************************************************************************
    // Functionality
    // ************************************************************************
    public PlatformNewVersionCheckingEvent(List<PlatformUpdaterParametersBean> platformUpdaterParametersBeans, IDownloader downloader,
        AbstractJNLPDocumentFactory documentFactory, IStandAlonePathsProvider standAlonePathsProvider,
        IPlatformValidator platformValidator, CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent> newPlatformVersionEvents) {
        this.platformUpdaterParametersBeans = platformUpdaterParametersBeans;
        this.downloader = downloader;
        this.documentFactory = documentFactory;
        this.standAlonePathsProvider = standAlonePathsProvider;
        this.platformValidator = platformValidator;
        this.newPlatformVersionEvents = newPlatformVersionEvents;
    }

    /**
     * Parameter beans are processed one after another in list order; any exception for one bean,
     * including from loading its JNLP or starting its transaction, is logged and the loop
     * continues with the next.
     */
    public void newVersionCheckingEvent() {
        for (PlatformUpdaterParametersBean parametersBean : this.platformUpdaterParametersBeans) {
            try {
                // 1st step: download jforex_3.jnlp
                IJNLPDocument jnlpDocument = this.documentFactory.createJNLPDocument(parametersBean.getJnlpUrl());
                jnlpDocument.loadMainJnlp();

                String platformEnvironment = jnlpDocument.getPlatformEnvironmentInLowerCase();
                Path jForexBaseInstallationDirectory = this.standAlonePathsProvider.getJForexBaseInstallationDirectory();
                // The transaction name comes from the lower-case environment, so two parameter
                // beans whose JNLPs report the same environment get the same transaction name.
                String platformDownloadingTransactionName = TransactionFactory.getPlatformDownloadingTransactionName(platformEnvironment);
                Transaction transaction = TransactionFactory.getTransaction(jForexBaseInstallationDirectory, platformDownloadingTransactionName);

                try {
                    // startTransaction sits inside the try, so endTransaction runs in the finally
                    // even when starting the transaction throws, as well as when checkAndDownload
                    // fails.
                    transaction.startTransaction();
                    checkAndDownload(parametersBean, jnlpDocument);
                } finally {
                    transaction.endTransaction();
                }
            } catch (Exception e) {
                // Other exception types are wrapped before logging, so every log entry carries a
                // JForexStandAloneException with the original cause.
                if (e instanceof JForexStandAloneException) {
                    LOGGER.error(e.getMessage(), e);
                } else {
                    JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                    LOGGER.error(standAloneException.getMessage(), standAloneException);
                }
            }
        }
    }

    private void checkAndDownload(PlatformUpdaterParametersBean parametersBean, IJNLPDocument jnlpDocument) throws Exception {
        // Allows at most two attempts: a false result, meaning online validation failed, leads to
        // one retry with the same loaded document, while true or an exception ends the loop. If
        // both attempts return false, the method returns normally and no listener is notified.
        int maxAttemptCount = 2;
        int attemptIndex = 0;
        boolean success = false;
        // The postfix increment compares the old value: attemptIndex values 0 and 1 pass, and 2
        // stops the loop.
        while (!success && attemptIndex++ < maxAttemptCount) {
            success = checkAndDownloadImpl(parametersBean, jnlpDocument);
        }
    }

    private boolean checkAndDownloadImpl(PlatformUpdaterParametersBean parametersBean,
                                      IJNLPDocument jnlpDocument)
        throws Exception {

        // The upper-case environment is used for log text and for the downloading directories,
        // while the transaction name uses the lower-case form.
        String platformEnvironment = jnlpDocument.getPlatformEnvironmentInUpperCase();
        String mainJnlpUrl = jnlpDocument.getMainJnlpUrl();
        boolean compareFileSizeWithRemoteOne = jnlpDocument.isCompareFileSizeWithRemoteOne();
        boolean md5Validation = jnlpDocument.isMD5Validation();
        String newVersionCheckingMessage = String.format(Constants.NEW_PLATFORM_VERSION_CHECKING, platformEnvironment, platformEnvironment, parametersBean.getJnlpUrl());
        LOGGER.info(newVersionCheckingMessage);
        String currentPlatformVersion = parametersBean.getCurrentPlatformVersion();
        String newPlatformVersion = jnlpDocument.getPlatformVersion();

        // A snapshot always counts as new, even when the version strings match, so it is
        // downloaded again unless offline validation passes. newPlatformVersion must not be null
        // here, while a null current version simply compares as different.
        boolean newPlatformVersionReleased = !newPlatformVersion.equals(currentPlatformVersion) || jnlpDocument.isSnapshot();
        if (!newPlatformVersionReleased) {
            String message = String.format(Constants.PLATFORM_VERSION_IS_UP_TO_DATE, platformEnvironment, platformEnvironment,
                    currentPlatformVersion, newPlatformVersion);
            LOGGER.info(message);
            // Returning true stops checkAndDownload from retrying; no listener is told when the
            // version is unchanged.
            return true;
        }

        String newVersionMessage = String.format(Constants.PLATFORM_VERSION_IS_NOT_UP_TO_DATE, platformEnvironment, platformEnvironment,
                platformEnvironment, newPlatformVersion, parametersBean.getCurrentPlatformVersion());
        LOGGER.info(newVersionMessage);
        // Snapshot documents never load the libs JNLP, which matches the libs download further
        // down that is also skipped for them.
        if (newPlatformVersionReleased && !jnlpDocument.isSnapshot()) {
            jnlpDocument.loadLibsJnlp();
        }
        jnlpDocument.validate();

        // check is new version exists (fully) on local disk
        Path downloadingDirectoryOfNewVersion = this.standAlonePathsProvider.getDownloadingDirectoryOfNewVersion(platformEnvironment,
                                                                                                                          newPlatformVersion);
        // we take the main jnlp file here because we download main jnlp after the downloading of the jar files
        String jnlpFileName = jnlpDocument.getJnlpFileName();
        Map<String, String> urlsOfJars = jnlpDocument.getUrlsOfJars();
        Set<Map.Entry<String, String>> entriesOfUrlsOfJars = urlsOfJars.entrySet();

        // off line validation to check that the newest version is already downloaded
        boolean validateOffline = true;
        // Offline validation of the per-version directory: if an earlier run left a complete,
        // valid copy, listeners are notified and nothing is downloaded again.
        PlatformValidationResultBean platformValidationResultBean = this.platformValidator.validateInstallation(jnlpDocument,
            downloadingDirectoryOfNewVersion, compareFileSizeWithRemoteOne, md5Validation, validateOffline);
        if (platformValidationResultBean.isValid()) {
            // if the newest version already is downloaded then return
            String downloadComleteMessage = String.format(Constants.ALREADY_DOWNLOADED, platformEnvironment, platformEnvironment,
                    newPlatformVersion);
            LOGGER.info(downloadComleteMessage);

            fireNewPlatformVersionEvents(newPlatformVersionEvents, platformEnvironment, newPlatformVersion);
            return true;
        }

        // platform downloading
        Path baseDownloadingDirectoryOfNewVersion = this.standAlonePathsProvider.getBaseDownloadingDirectoryOfNewVersion(
            platformEnvironment);
        // Clears the per-environment base directory rather than only this version's directory,
        // then recreates the version directory before any JAR is fetched.
        FileUtils.deleteAllFiles(baseDownloadingDirectoryOfNewVersion, false);
        Files.createDirectories(downloadingDirectoryOfNewVersion);

        String downloadStartMessage = String.format(Constants.PLATFORM_DOWNLOADING_STARTED, platformEnvironment, platformEnvironment,
                newPlatformVersion, String.valueOf(entriesOfUrlsOfJars.size()));
        LOGGER.info(downloadStartMessage);
        long downloadStartTime = System.currentTimeMillis();
        for (Map.Entry<String, String> entry : entriesOfUrlsOfJars) {
            String fileName = entry.getKey();
            String urlAsString = entry.getValue();
            // Each JAR name comes from the JNLP and is checked before use; a name that escapes the
            // directory throws, which is not retried and ends this platform's check.
            Path pathOfFile = resolveInsideDirectory(downloadingDirectoryOfNewVersion, fileName);

            String startMessage = String.format(Constants.JAR_DOWNLOAD_STARTED, platformEnvironment, "download started", fileName);
            LOGGER.info(startMessage);

            // Downloads run one at a time; an exception from any of them propagates out without a
            // retry, and the files already fetched stay until a later run clears the base
            // directory.
            DownloadResultBean downloadResource = this.downloader.downloadResource(urlAsString, pathOfFile);

            String endMessage = String.format(Constants.JAR_DOWNLOAD_FINISHED, platformEnvironment, "download finished", fileName,
                    downloadResource.getDownloadTimeAsString(), downloadResource.getFileSize(), downloadResource.getCompressionFormatName());
            LOGGER.info(endMessage);
        }
        // The measured time covers only the JAR loop, not the JNLP files that are downloaded next.
        long downloadEndTime = System.currentTimeMillis();
        String downloadComleteMessage = String.format(Constants.PLATFORM_DOWNLOADING_FINISHED, platformEnvironment, platformEnvironment,
                newPlatformVersion, String.valueOf(downloadEndTime - downloadStartTime));
        LOGGER.info(downloadComleteMessage);

        // jforex_3.jnlp downloading
        Path pathOfJnlpFile = resolveInsideDirectory(downloadingDirectoryOfNewVersion, jnlpFileName);
        this.downloader.downloadResource(mainJnlpUrl, pathOfJnlpFile);

        // libs_3.jnlp downloading
        if (!jnlpDocument.isSnapshot()) {
            String libsJnlpUrl = jnlpDocument.getLibsJnlpUrl();
            String libsJnlpFileName = jnlpDocument.getLibsJnlpFileName();
            Path pathOfLibsJnlpFile = resolveInsideDirectory(downloadingDirectoryOfNewVersion, libsJnlpFileName);
            this.downloader.downloadResource(libsJnlpUrl, pathOfLibsJnlpFile);
        }

        // Create an empty marker file that signals the end of the download.
        Path pathOfDownloadFinishMarkerFile = downloadingDirectoryOfNewVersion.resolve(Constants.DOWNLOAD_FINISH_MARKER_FILE_NAME);
        File downloadFinishMarkerFile = new File(pathOfDownloadFinishMarkerFile.toString());
        // createNewFile returns false when the marker already exists; this is only logged, and the
        // run goes on to validate and later save the resource data to that same path.
        boolean result = downloadFinishMarkerFile.createNewFile();
        if (!result) {
            JForexStandAloneException jForexStandAloneException = new JForexStandAloneException(platformEnvironment + ". "
                        + "Something went wrong, the " + Constants.DOWNLOAD_FINISH_MARKER_FILE_NAME + " already exists.");
            LOGGER.error(jForexStandAloneException.getMessage(), jForexStandAloneException);
        }

        // on line validation of the downloaded version
        validateOffline = false;
        platformValidationResultBean = this.platformValidator.validateInstallation(jnlpDocument, downloadingDirectoryOfNewVersion,
            compareFileSizeWithRemoteOne, md5Validation, validateOffline);
        // On failure, the message is logged as an error or as info according to the result, the
        // environment's base downloading directory is cleared again, and false is returned so that
        // checkAndDownload can retry once.
        if (!platformValidationResultBean.isValid()) {
            if (platformValidationResultBean.isErrorMessage()) {
                LOGGER.error(platformValidationResultBean.getMessage());
            } else {
                LOGGER.info(platformValidationResultBean.getMessage());
            }

            baseDownloadingDirectoryOfNewVersion = this.standAlonePathsProvider.getBaseDownloadingDirectoryOfNewVersion(
                    platformEnvironment);
            FileUtils.deleteAllFiles(baseDownloadingDirectoryOfNewVersion, false);
            return false;
        }

        // The marker file now records the size and hash of each validated file; the offline size
        // and MD5 check is switched on only when every recorded file has a hash.
        LocalResourcesBean localResourcesBean = getLocalResourcesBean(platformValidationResultBean);
        // Example: three recorded files with one null hash set the flag to false; an empty
        // resource map sets it to true, because allMatch on an empty stream is true.
        localResourcesBean.setCheckSizeAndMd5(localResourcesBean.getResources().values().stream().allMatch(r -> r.getMd5Hash() != null));
        LocalResourcesPersistenceUtil.save(pathOfDownloadFinishMarkerFile, localResourcesBean);

        // Listeners hear of the new version only after the marker file has been saved with the
        // resource data.
        fireNewPlatformVersionEvents(this.newPlatformVersionEvents, platformEnvironment, newPlatformVersion);
        return true;
    }

    /**
     * Both paths are made absolute and normalized so that '..' segments collapse before the check:
     * with base /d, 'a/../../x.jar' becomes /x.jar and throws, and because startsWith compares
     * whole path elements, /d2/x.jar is rejected too. An absolute name outside the directory is
     * rejected, and so is an empty name or '.', which resolves to the base itself. An accepted
     * name is returned as directory.resolve(fileName), not in its normalized form.
     */
    private static Path resolveInsideDirectory(Path directory, String fileName) throws Exception {
        Path base = directory.toAbsolutePath().normalize();
        Path resolved = base.resolve(fileName).normalize();
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new JForexStandAloneException("The file name is outside of the downloading directory: " + fileName);
        }
        return directory.resolve(fileName);
    }

    private void fireNewPlatformVersionEvents(CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent> newPlatformVersionEvents,
                                              String platformEnvironment,
                                              String newPlatformVersion) {

        // A listener's exception is logged and the remaining listeners still run; the summary line
        // is logged after the loop whatever the listeners did.
        for (INewPlatformVersionAvailabilityEvent event : this.newPlatformVersionEvents) {
            try {
                event.newPlatformVersionReleased(platformEnvironment, newPlatformVersion);
            } catch (Exception e) {
                JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                LOGGER.error(standAloneException.getMessage(), standAloneException);
            }
        }
        String eventGeneratedMessage = String.format(Constants.NEW_PLATFORM_VERSION_EVENT_IS_GENERATED, platformEnvironment,
                platformEnvironment, newPlatformVersion);
        LOGGER.info(eventGeneratedMessage);
    }

    /**
     * Keys entries by bare file name, with the directory stripped. The size is taken from each
     * result's remote size (the size on disk when there is none) and the hash from its local MD5.
     */
    private LocalResourcesBean getLocalResourcesBean(PlatformValidationResultBean platformValidationResultBean) throws Exception {
        List<FileSizeValidationResultBean> fileSizeValidationResultBeans = platformValidationResultBean.getFileSizeValidationResultBeans();
        List<MD5ValidationResultBean> md5ValidationResultBeans = platformValidationResultBean.getMd5ValidationResultBeans();
        LocalResourcesBean localResourcesBean = new LocalResourcesBean();

        // Size entries are added first so that the MD5 loop below can attach hashes to entries
        // that already exist, keyed by bare file name.
        for (FileSizeValidationResultBean fileSizeValidationResultBean : fileSizeValidationResultBeans) {
            String localFileName = fileSizeValidationResultBean.getLocalFileName();
            Path fullPathOfFile = Paths.get(localFileName);
            // getFileName returns null for a root path such as '/', which would make the toString
            // on the next line throw.
            Path fileNamePath = fullPathOfFile.getFileName();
            String fileName = fileNamePath.toString();
            long remoteFileSize = fileSizeValidationResultBean.getRemoteFileSize();
            localResourcesBean.add(fileName, null, remoteFileSize);
        }

        for (MD5ValidationResultBean md5ValidationResultBean : md5ValidationResultBeans) {
            String localFileName = md5ValidationResultBean.getLocalFileName();
            Path fullPathOfFile = Paths.get(localFileName);
            Path fileNamePath = fullPathOfFile.getFileName();
            String fileName = fileNamePath.toString();
            // With size checking off there is no size entry yet; the size on disk is recorded then.
            LocalResourceBean localResourceBean = localResourcesBean.getLocalResourceBean(fileName);
            if (localResourceBean == null) {
                // Files.size reads the file from disk; if the file is gone, the IOException
                // propagates out of checkAndDownloadImpl, so no resource data is saved and no
                // listener is told.
                localResourceBean = new LocalResourceBean(fileName, null, Files.size(fullPathOfFile));
                localResourcesBean.add(localResourceBean);
            }
            String md5LocalHash = md5ValidationResultBean.getMd5LocalHash();
            localResourceBean.setMd5Hash(md5LocalHash);
        }

        return localResourcesBean;
    }
}
