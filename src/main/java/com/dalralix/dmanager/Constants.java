/*
 * Holds the marker and JNLP file names and the String.format templates for log and exception
 * messages of the platform downloading and version-checking code; most log templates open with a
 * %-8s slot that the callers fill with the upper-case environment, left-justified and padded to
 * eight characters.
 */
package com.dalralix.dmanager;

public class Constants {
    /**
     * A template whose single %s is filled by String.format; the result is a file name ending in
     * .jnlp.
     */
    public static final String JNLP_FILE_NAME_TEMPLATE = "jforex-%s.jnlp";
    /**
     * Name of the marker file in a version's downloading directory: it is created empty once all
     * files are fetched, then saved with the sizes and MD5 hashes of the validated files.
     */
    public static final String DOWNLOAD_FINISH_MARKER_FILE_NAME = "download.dat";
    public static final String LIBS_JNLP_FILE_NAME = "libs.jnlp";
    /**
     * Takes four arguments: the environment for the padded slot, the environment again, the
     * version and the resource count; for example 'ABC' in the first slot prints as ABC followed
     * by five spaces.
     */
    public static final String PLATFORM_DOWNLOADING_STARTED = "%-8s The %s platform %s download is started, the %s resources will be downloaded";
    public static final String PLATFORM_DOWNLOADING_FINISHED = "%-8s The %s platform %s download is finished, the download time: %s ms.";
    public static final String JAR_DOWNLOAD_STARTED = "%-8s %-19s %-57s";
    /**
     * %-19s and %-57s pad the step label and file name into fixed columns so the log lines align;
     * %-8d needs an integral argument such as a long or an int, or String.format throws
     * IllegalFormatConversionException.
     */
    public static final String JAR_DOWNLOAD_FINISHED = "%-8s %-19s %-57s time=%-5s size=%-8d compression=%s";
    public static final String PLATFORM_VERSION_IS_UP_TO_DATE = "%-8s The %s platform is up to date: current version: %s, remote version: %s";
    /**
     * Five slots: the environment three times, then the new version, then the current one, and the
     * caller passes them in that order.
     */
    public static final String PLATFORM_VERSION_IS_NOT_UP_TO_DATE = "%-8s The %s platform is not up to date. New %s platform version detected:%s, current version:%s";
    public static final String NEW_PLATFORM_VERSION_EVENT_IS_GENERATED = "%-8s The new platform version event is generated (environment=%s, version=%s)";
    public static final String NEW_PLATFORM_VERSION_CHECKING = "%-8s Checking for the new %s platform version. JNLP url=%s";
    /**
     * As with every template here, the argument count must match the placeholders: missing
     * arguments make String.format throw MissingFormatArgumentException, while extra ones are
     * ignored.
     */
    public static final String FILE_SIZE_IS_DIFFER = "%-8s The broken resource: %s, the file size is differ: the file size on local disk: %s bytes, the remote file size: %s bytes (%s)";
    public static final String CANNOT_COMPARE_FILE_SIZE = "%-8s Cannot compare the %s file size, the %s is used";
    public static final String CANNOT_CHECK_FILE_NON_ZERO_SIZE = "Cannot check the file for non-zero size. %s";
    public static final String CONTENT_LENGTH_IS_NOT_KNOWN = "Cannot get the content length, the content length is not known";
    public static final String CANNOT_GET_CONTENT_LENGTH = "Cannot get the content length header, response code = %s";
    public static final String ZERO_FILE_SIZE = "%-8s The file size is zero: %s";
    public static final String NEW_VERSION_CHECKING_INTERVAL_NOT_CORRECT = "New version checking interval is not correct: %s ms.";
    public static final String NEW_VERSION_CHECKING_INTERVAL_TOO_SMALL = "New version checking interval is too small: %s ms, the interval must be >= %s ms.";
    public static final String NEW_VERSION_CHECKING_STARTUP_DELAY = "Startup delay of new version checking  is not correct: %s ms.";
    public static final String MD5_DIFFERENT_HASH = "%-8s The MD5 hashes are different: local MD5[%s], remote MD5[%s], local file[%s], url[%s]";
    public static final String CANNOT_CHECK_MD5 = "%-8s Cannot check %s file by MD5, the %s is used";
    public static final String CANNOT_GET_MD5_WRONG_RESPONSE_CODE = "Cannot get MD5 hash from the %s, response code=%s";
    public static final String CANNOT_GET_MD5_HASH_IS_EMPTY = "Cannot check the MD5 hash, the remote MD5 hash is empty: %s";
    public static final String CANNOT_GET_MD5_CANNOT_GENERATE_MD5 = "Cannot check the MD5 hash, cannot generate the local MD5 hash from file:  %s";
    public static final String FILE_ABSENT = "%-8s The file is absent: %s";
    public static final String ALREADY_DOWNLOADED = "%-8s The %s platform %s already is downloaded and ready to install";
    public static final String DIRECTORY_DOES_NOT_EXIST =  "%-8s The %s directory does not exist";
    public static final String DOWNLOAD_DAT_FILE_IS_ABSENT =  "%-8s The download.dat file is absent, file=%s";
    public static final String JNLP_VERSIONS_DIFFER = "The versions of the jforex_3.jnlp(%s) and libs_3.jnlp(%s) differ from each other";
    public static final String PLATFORM_VERSION_IS_ABSENT = "The platform version is absent";
    public static final String JAR_URLS_ABSENT =  "The urls of JAR files are absent";
    public static final String CANNOT_GET_LIBS_VERSION_FROM_SNAPSHOT = "The libs_3.jnlp version cannot be obtained for the SNAPSHOT version";
    public static final String CANNOT_LOAD_LIBS_JNLP_FOR_SNAPSHOT = "Cannot load the libs JNLP for the SNAPSHOT version, the SNAPSHOT version does not contain the libs JNLP";
    public static final String CANNOT_OBTAIN_LIBS_JNLP_FOR_SNAPSHOT = "The libs JNLP url cannot be obtained for the SNAPSHOT version";
    public static final String PUBLIC_PLATFORM_VERSION_CANNOT_BE_SNAPSHOT = "The public platform version cannot be SNAPSHOT or 99.99.99. Version: %s";
}
