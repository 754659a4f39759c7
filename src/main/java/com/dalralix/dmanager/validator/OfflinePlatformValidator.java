/*
 * Checks an already downloaded platform directory without network access and throws
 * OfflinePlatformValidationException with a formatted message at the first problem it finds.
 * validatePlatform loads download.dat first. When that file asks for size and MD5 checking, each
 * listed file must exist, match its recorded size and hash, and the directory must hold nothing
 * beyond the list. In every case it then parses the main JNLP, plus the libs JNLP for non-snapshot
 * builds, and checks that each referenced jar exists. The directory must also contain only
 * JNLP-listed files apart from download.dat. The parsed JNLP document is kept in a field so
 * callers can read it through getJnlpDocument after a run.
 */
package com.dalralix.dmanager.validator;

import com.dalralix.dmanager.downloader.CompressionFormatName;
import com.dalralix.dmanager.downloader.Downloader;
import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.jnlp.AbstractJNLPDocumentFactory;
import com.dalralix.dmanager.jnlp.IJNLPDocument;
import com.dalralix.dmanager.jnlp.MainJNLPDocumentFactory;
import com.dalralix.dmanager.util.FileUtils;
import com.dalralix.dmanager.util.MD5Checker;
import com.dalralix.dmanager.util.dat.LocalResourceBean;
import com.dalralix.dmanager.util.dat.LocalResourcesBean;
import com.dalralix.dmanager.util.dat.LocalResourcesPersistenceUtil;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflinePlatformValidator {

    /**
     * Used only for the final success message; every failure is reported by throwing instead of
     * logging.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(OfflinePlatformValidator.class);
    
    
    public final static String RESOURCES_SUCCESSFULLY_LOADED_FROM_DAT_FILE = "%-8s Offline validation: successfully loaded %s resources from the %s";

    public final static String NO_RESOURCES_IN_DAT_FILE = "%-8s Offline validation: no resources in %s";

    /**
     * Each template starts with the environment left-aligned and padded to eight characters, so
     * "DEMO" is printed as "DEMO    " followed by a space.
     */
    private final static String ABSENT_FILE_TEMPLATE = "%-8s The platform (%s) is not valid, the %s file is absent.";

    private final static String NOT_VALID_RESOURCES_TEMPLATE = "%-8s The platform (%s) is not valid, the %s is empty or does not contain valid resources";
    
    private final static String ABSENT_FILES_TEMPLATE = "%-8s The platform (%s) is not valid, the following files are absent in the %s file:%s";

    private final static String FILE_SIZE_IS_ZERO= "%-8s The platform (%s) is not valid, the file size is zero: %s";
    
    private final static String FILE_SIZE_IS_DIFFER = "%-8s The platform (%s) is not valid (file size is different from the original size), the file name: %s, the actual file size: %s, the original file size: %s";

    private final static String MD5_HASH_IS_DIFFER = "%-8s The platform (%s) is not valid (MD5 hash is different from the original hash), the file name: %s, the actual hash: %s, the original hash %s";
    
    private final static String PLATFORM_VALIDATE_COMPLETED = "%-8s Offline validation: checking of the platform (%s) is successfully completed";
    
    /**
     * Set by the JNLP step of validatePlatform, so it stays null until a call gets that far; a
     * later call that fails earlier leaves the previous document in place.
     */
    private volatile IJNLPDocument jnlpDocument;
    
    public void validatePlatform(String platformEnvironment, 
                                  Path platformDirectoryPath) throws Exception {
        
        // The version is the last path segment of the directory, for example ".../demo/1.2.3"
        // gives "1.2.3", and is used only inside messages.
        Path platformVersionAsPath = platformDirectoryPath.getFileName();
        String platformVersion = platformVersionAsPath.toString();
        
        Path pathOfDownloadDatFile = platformDirectoryPath.resolve("download.dat");
        boolean exists = Files.exists(pathOfDownloadDatFile);

        // download.dat is required in both modes, even when only the JNLP-based checks run later.
        if (!exists) {
            String message = String.format(ABSENT_FILE_TEMPLATE, platformEnvironment, platformVersion, pathOfDownloadDatFile.toString());
            throw new OfflinePlatformValidationException(message);
        } 
       
        LocalResourcesBean localResourcesBean = LocalResourcesPersistenceUtil.load(pathOfDownloadDatFile, platformEnvironment);

        // Rejects the file only when it has neither resources nor settings; a file with settings
        // but no resources passes this check.
        if (!localResourcesBean.isResourcesExists() && !localResourcesBean.isSettingsExists()) {
            String message = String.format(NOT_VALID_RESOURCES_TEMPLATE, platformEnvironment, platformVersion, pathOfDownloadDatFile.toString());
            throw new OfflinePlatformValidationException(message);
        } 
        
        boolean checkSizeAndMd5 = localResourcesBean.isCheckSizeAndMd5();
        // The existence check runs first so that the size and MD5 steps, which read every listed
        // file, do not fail with an I/O error on a missing file instead of a validation message.
        if (checkSizeAndMd5) {
            //1 the files listed in the download.dat exist
            validateFilesExistenceThroughDownloadDat(platformEnvironment, platformVersion, localResourcesBean, platformDirectoryPath);
            //2 the sizes of all files is correct 
            validateSizes(platformEnvironment, platformVersion, localResourcesBean, platformDirectoryPath);
            //3 the md5 of all files is correct         
            validateMd5(platformEnvironment, platformVersion, localResourcesBean, platformDirectoryPath);
            //4 check files from download.dat list
            validatePlatformDirectory(platformEnvironment, platformVersion, localResourcesBean, platformDirectoryPath);
        }
        
        //5 the files listed in the main and libs jnlp files exist
        Collection<String> filesFromJnlp = validateFilesExistenceThroughJNLP(platformEnvironment, platformVersion, localResourcesBean, platformDirectoryPath);
        
        // In this mode the files listed by the JNLPs, including both JNLP files themselves, are
        // checked only for being non-empty.
        if (!checkSizeAndMd5) {
            //6 sizes does not equal to zero
            validateForZeroSize(platformEnvironment, platformVersion, filesFromJnlp);
        }

        //7 check files from jnlp list
        validatePlatformDirectory(platformEnvironment, platformVersion, filesFromJnlp, platformDirectoryPath);

        // Reaching this point means every check passed, because each failed check throws before
        // returning.
        String message = String.format(PLATFORM_VALIDATE_COMPLETED, platformEnvironment, platformVersion);
        LOGGER.info(message);
    }


    /**
     * Compares the size recorded in download.dat with the size on disk for every resource; for
     * example, a recorded size of 1024 against 1000 on disk throws with 1000 as the actual size
     * and 1024 as the original.
     */
    private void validateSizes(String platformEnvironment, 
                                 String platformVersion, 
                                 LocalResourcesBean localResourcesBean, 
                                 Path platformDirectoryPath) throws Exception {
        
        Map<String, LocalResourceBean> resources = localResourcesBean.getResources();
        Collection<LocalResourceBean> beans = resources.values();
        for (LocalResourceBean localResourceBean : beans) {
            String fileName = localResourceBean.getFileName();
            Path pathOfFile = platformDirectoryPath.resolve(fileName);
            long originalSize = localResourceBean.getSize();
            
            // Throws an I/O exception rather than a validation exception if the file is missing,
            // which the earlier existence step rules out for listed files.
            BasicFileAttributes attributes = Files.readAttributes(pathOfFile, BasicFileAttributes.class);
            long sizeOnDisk = attributes.size();
            
            if (originalSize != sizeOnDisk) {
                String message = String.format(FILE_SIZE_IS_DIFFER, platformEnvironment, platformVersion, pathOfFile.toString(), sizeOnDisk, originalSize);
                throw new OfflinePlatformValidationException(message);    
            }
        }
    }
    
    private void validateMd5(String platformEnvironment, 
                               String platformVersion, 
                               LocalResourcesBean localResourcesBean, 
                               Path platformDirectoryPath) throws Exception {
        
        Map<String, LocalResourceBean> resources = localResourcesBean.getResources();
        Collection<LocalResourceBean> beans = resources.values();
        for (LocalResourceBean localResourceBean : beans) {
            String fileName = localResourceBean.getFileName();
            Path pathOfFile = platformDirectoryPath.resolve(fileName);
            
            String originalMd5Hash = localResourceBean.getMd5Hash();
            // A null or empty result is treated as a failure to compute the hash and gets its own
            // message without the environment and version prefix.
            String actualMD5Hash = MD5Checker.generateMD5Hash(pathOfFile);
            
            // The comparison is an exact string match, so the recorded hash must use the same
            // letter case as MD5Checker produces.
            if (actualMD5Hash == null || actualMD5Hash.isEmpty()) {
                String message = String.format("Cannot check the MD5 hash, cannot generate the local MD5 hash from file:  %s", pathOfFile);
                throw new OfflinePlatformValidationException(message);    
            } else if (!actualMD5Hash.equals(originalMd5Hash)) {
                String message = String.format(MD5_HASH_IS_DIFFER, platformEnvironment, platformVersion, pathOfFile.toString(), actualMD5Hash, originalMd5Hash);
                throw new OfflinePlatformValidationException(message);    
            }
        }
    }

    /**
     * Uses the map keys as file names relative to the platform directory and stops at the first
     * entry that does not exist.
     */
    private void validateFilesExistenceThroughDownloadDat(String platformEnvironment, 
                                                           String platformVersion, 
                                                           LocalResourcesBean localResourcesBean, 
                                                           Path platformDirectoryPath) throws Exception {

        
        Map<String, LocalResourceBean> resources = localResourcesBean.getResources();
        Set<String> files = resources.keySet();
        for (String fileName : files) {
            Path pathOfFile = platformDirectoryPath.resolve(fileName);
            
            if (!Files.exists(pathOfFile)) {
                String message = String.format(ABSENT_FILE_TEMPLATE, platformEnvironment, platformVersion, pathOfFile);
                throw new OfflinePlatformValidationException(message);    
            }
        }
    }

    /**
     * Returns absolute path strings, each resolved against the platform directory, for the main
     * JNLP, the libs JNLP when one applies, and every jar key. This list is later used both as the
     * list of allowed files and as the input for the zero-size check.
     */
    private Collection<String> validateFilesExistenceThroughJNLP(String platformEnvironment, 
                                                                String platformVersion, 
                                                                LocalResourcesBean localResourcesBean, 
                                                                Path platformDirectoryPath) throws Exception {
        List<String> filesList = new ArrayList<>();
        // The main JNLP file name depends on the environment, so each environment is checked
        // against its own JNLP.
        String jnlpFileName = FileUtils.getJnlpFileName(platformEnvironment);
        Path pathOfMainJnlp = platformDirectoryPath.resolve(jnlpFileName);
        
        if (!Files.exists(pathOfMainJnlp)) {
            String message = String.format(ABSENT_FILE_TEMPLATE, platformEnvironment, platformVersion, pathOfMainJnlp);
            throw new OfflinePlatformValidationException(message);    
        }
        
        // Added before parsing so that the JNLP file itself counts as an allowed file in the later
        // directory comparison.
        filesList.add(pathOfMainJnlp.toString());
        // The downloader supports only the IDENTITY format, so it reads the local JNLP files
        // through their file URIs as plain, uncompressed data.
        List<CompressionFormatName> supportedCompressionFormats = new ArrayList<>();
        supportedCompressionFormats.add(CompressionFormatName.IDENTITY);

        IDownloader downloader = new Downloader(supportedCompressionFormats);
        AbstractJNLPDocumentFactory jnlpDocumentFactory = new MainJNLPDocumentFactory(downloader, true);
        URI uri = pathOfMainJnlp.toUri();
        // The document is built from the file URI of the local JNLP, so loadMainJnlp reads from
        // disk.
        jnlpDocument = jnlpDocumentFactory.createJNLPDocument(uri.toString());  
        jnlpDocument.loadMainJnlp();

        if (!jnlpDocument.isSnapshot()) { // for the snapshot links to libs_jnlp files are absent
        
            String libsJnlpLocalFileName = jnlpDocument.getLibsJnlpFileName();
            Path libsJnlpPath = platformDirectoryPath.resolve(libsJnlpLocalFileName);
            
            URI libsJnlpUri = libsJnlpPath.toUri();
            String libsJnlpUriAsString = libsJnlpUri.toString();
            
            filesList.add(libsJnlpPath.toString());
            
            if (!Files.exists(libsJnlpPath)) {
                String message = String.format(ABSENT_FILE_TEMPLATE, platformEnvironment, platformVersion, libsJnlpPath);
                throw new OfflinePlatformValidationException(message);    
            }

            // The libs URL must point at the local file before loadLibsJnlp is called; otherwise
            // the libs JNLP would be read from whatever location the main JNLP named.
            jnlpDocument.setLibsJnlpUrl(libsJnlpUriAsString);
            jnlpDocument.loadLibsJnlp();
        }

        // Runs only after the main JNLP and, where applicable, the libs JNLP have been loaded, so
        // it sees the full set of entries.
        jnlpDocument.validate(); 
        
        // Only the keys are used here, taken as jar file names relative to the platform directory;
        // the URL values are ignored offline.
        Map<String, String> urlsOfJars = jnlpDocument.getUrlsOfJars();
        Set<String> files = urlsOfJars.keySet();
        for (String fileName : files) {
            Path pathOfFile = platformDirectoryPath.resolve(fileName);
            filesList.add(pathOfFile.toString());
            
            if (!Files.exists(pathOfFile)) {
                String message = String.format(ABSENT_FILE_TEMPLATE, platformEnvironment, platformVersion, pathOfFile);
                throw new OfflinePlatformValidationException(message);    
            }
        }

        return filesList;
    }
    
    /**
     * Lists the top-level directory entries and removes those named in download.dat; any entry
     * left over throws a message that names each one on its own line, indented by two spaces.
     */
    private void validatePlatformDirectory(String platformEnvironment, 
                                            String platformVersion, 
                                            LocalResourcesBean localResourcesBean, 
                                            Path platformDirectoryPath) throws Exception {
        
        Collection<String> filesFromDirectory = getAllFiles(platformDirectoryPath);
        Collection<String> filesFromDownloadDatFile = getAllFiles(platformDirectoryPath, localResourcesBean);

        // removeAll matches exact strings; both sides are built by resolving against the same
        // directory, so equal files yield equal strings.
        filesFromDirectory.removeAll(filesFromDownloadDatFile);
        
        if (filesFromDirectory.size() > 0) {
            StringBuffer buf = new StringBuffer(256);
            for (String fileName : filesFromDirectory) {
                buf.append("\n");
                buf.append("  ");
                buf.append(fileName);
            }
            
            String message = String.format(ABSENT_FILES_TEMPLATE, platformEnvironment, platformVersion, "<dat>", buf.toString());
            throw new OfflinePlatformValidationException(message);    
        }
    }

    /**
     * Works like the download.dat variant, but the allowed names come from the JNLP step, and the
     * message names "JNLP" as the source list.
     */
    private void validatePlatformDirectory(String platformEnvironment, 
                                            String platformVersion, 
                                            Collection<String> filesFromJnlp, 
                                            Path platformDirectoryPath) throws Exception {
        
        Collection<String> filesFromDirectory = getAllFiles(platformDirectoryPath);
        filesFromDirectory.removeAll(filesFromJnlp);
        
        if (filesFromDirectory.size() > 0) {
            StringBuffer buf = new StringBuffer(256);
            for (String fileName : filesFromDirectory) {
                buf.append("\n");
                buf.append("  ");
                buf.append(fileName);
            }
            
            String message = String.format(ABSENT_FILES_TEMPLATE, platformEnvironment, platformVersion, ("JNLP"), buf.toString());
            throw new OfflinePlatformValidationException(message);    
        }
    }
    
    /**
     * Files.list is not recursive, so a subdirectory appears as one entry and its contents are
     * never checked. The try-with-resources closes the open directory stream.
     */
    private List<String> getAllFiles(Path platformDirectoryPath) throws Exception {
        try (Stream<Path> stream = Files.list(platformDirectoryPath)) {
            // The suffix test works on the whole path string, so any entry whose name ends in
            // "download.dat", such as "old_download.dat", is also left out.
            return stream.map(x -> x.toString())
                         .filter(f -> !f.endsWith("download.dat"))
                         .collect(Collectors.toList());
        }
    }
    
    /**
     * Turns the download.dat keys into path strings in the same form as getAllFiles(Path), so the
     * two lists can be compared as strings.
     */
    private Collection<String> getAllFiles(Path platformDirectoryPath, LocalResourcesBean localResourcesBean) throws Exception {
        
        Map<String, LocalResourceBean> resources = localResourcesBean.getResources();
        
        return resources.keySet()
                        .stream()
                        .map(x -> platformDirectoryPath.resolve(x).toString()).collect(Collectors.toList());
    }


    /**
     * Every path here was already confirmed to exist by the JNLP step, so readAttributes only
     * reads the size; the first empty file throws.
     */
    private void validateForZeroSize(String platformEnvironment, 
                                       String platformVersion, 
                                       Collection<String> files) throws Exception {
        
        for (String fileName : files) {
            Path pathOfFile = Paths.get(fileName);
            BasicFileAttributes attributes = Files.readAttributes(pathOfFile, BasicFileAttributes.class);
            long sizeOnDisk = attributes.size();
            if (sizeOnDisk == 0) {
                String message = String.format(FILE_SIZE_IS_ZERO, platformEnvironment, platformVersion, fileName);
                throw new OfflinePlatformValidationException(message);    
            }
        }
    }

    
    /**
     * Returns null if no validation has reached the JNLP step yet.
     */
    public IJNLPDocument getJnlpDocument() {
        return jnlpDocument;
    }

    /**
     * Manual entry point that validates one fixed directory for the DEMO environment and prints
     * the stack trace of any failure.
     */
    public static void main(String[] args) {
        try {
            OfflinePlatformValidator offlinePlatformValidator = new OfflinePlatformValidator();
            offlinePlatformValidator.validatePlatform("DEMO", Paths.get("C:\\Program Files\\JForex_snapshot\\libs\\demo\\3.6.215"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
