/*
 * Holds the values read from a platform's main and libs JNLP files, and hands loading to a
 * JNLPDownloader built from the given downloader, passing itself in. All fields are volatile, so a
 * value set on one thread is visible to others, but methods that read several fields, such as
 * validate, take no lock. The snapshot flag controls the libs side: the libs version, libs URL,
 * libs file name and libs loading all throw for a snapshot, and validate skips the libs checks for
 * it. The string setters trim their input.
 */
package com.dalralix.dmanager.jnlp;

import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.util.FileUtils;
import com.dalralix.dmanager.util.JForexStandAloneException;

import java.util.Locale;
import java.util.Map;

public class JNLPDocument implements IJNLPDocument {	
    
    /**
     * Created once in the constructor with the caller's downloader and ignorePackEnabled flag;
     * both load methods go through it.
     */
    private volatile JNLPDownloader jnlpDownloader;    
    /**
     * Stored by reference as the setter receives it; validate requires it to be non-null and
     * non-empty.
     */
    private volatile Map<String, String> urlsOfJars;    
    private volatile String platformVersion;
    private volatile String platformLibsVersion;
    private volatile String mainJnlpUrl;
    private volatile String libsJnlpUrl;    
    private volatile boolean snapshot;
    private volatile boolean packEnabled;      
    private volatile String platformEnvironment;    
    private volatile boolean compareFileSizeWithRemoteOne; 
        
    private volatile boolean platformUpdateOnStartup;
    private volatile boolean md5Validation;

    /**
     * Only the main URL and the downloader are set here; the other fields keep their defaults
     * (null or false) until the setters run. The environment checks below throw
     * NullPointerException until an environment is set.
     */
    public JNLPDocument(final String mainJnlpUrl, final IDownloader downloader, final boolean ignorePackEnabled) {
        this.mainJnlpUrl = mainJnlpUrl;
        this.jnlpDownloader = new JNLPDownloader(downloader, ignorePackEnabled);          
    }   	        
    
    @Override
    public Map<String, String> getUrlsOfJars() {	    	
        return this.urlsOfJars;
    }	    

    public void setUrlsOfJar(final Map<String, String> urlsOfJars) {
        this.urlsOfJars = urlsOfJars;
    }
   
    @Override
    public String getPlatformVersion() {
        return this.platformVersion;
    }

    @Override
    public boolean isSnapshot() {
        return this.snapshot;
    }

    /**
     * A null value stays null; " 3.1 " becomes "3.1". A value that is blank after trimming is
     * stored as "" and then fails validate.
     */
    public void setPlatformVersion(String platformVersion) {
        if (platformVersion != null) {
            platformVersion = platformVersion.trim();
        }
        this.platformVersion = platformVersion;
    }

    public void setSnapshot(final boolean snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * For a snapshot this throws rather than returning the stored value, so callers must check
     * isSnapshot first.
     */
    @Override
    public String getPlatformLibsVersion() {
        if (!snapshot) {
            return this.platformLibsVersion;
        }
        throw new JForexStandAloneException("The libs_3.jnlp version cannot be obtained for the SNAPSHOT version");
    }

    public void setPlatformLibsVersion(final String platformLibsVersion) { 
        String value = platformLibsVersion;
        if (value != null) {
            value = value.trim();
        }
        this.platformLibsVersion = value;
    }    
    
    @Override
    public String getMainJnlpUrl() {
        return this.mainJnlpUrl;
    }

    @Override
    public String getLibsJnlpUrl() {
        if (!snapshot) {
            return this.libsJnlpUrl;
        }
        throw new JForexStandAloneException("The libs JNLP url cannot be obtained for the SNAPSHOT version");
    }
    
    /**
     * Takes the text after the last slash, so "a/b/libs.jnlp" gives "libs.jnlp" and "a/b/" gives
     * an empty string. A URL with no slash at all throws.
     */
    @Override
    public String getLibsJnlpFileName() {
        if (snapshot) {
            throw new JForexStandAloneException("The libs JNLP url cannot be obtained for the SNAPSHOT version");
        }
        
        final String url = libsJnlpUrl;
        if (url == null || url.isEmpty()) {
            throw new JForexStandAloneException("The jnlp libs is null or empty");        
        }
        final int lastIndex = url.lastIndexOf("/");
        if (lastIndex == -1) {           
            throw new JForexStandAloneException("Cannot get file name from the libs JNLP url: " + url);            
        }        
        String result = null;
        try {
            result = url.substring(lastIndex + 1, url.length());
        } catch (Exception e) {
            throw new JForexStandAloneException("Cannot get file name from the libs JNLP url: " + url, e);
        }
        return result;
    }
    
    @Override
    public void setLibsJnlpUrl(final String libsJnlpUrl) {
        String value = libsJnlpUrl;
        if (value != null) {
            value = value.trim();
        }
        this.libsJnlpUrl = value;
    }

    /**
     * Checks run in this order and the first failure throws: platform version present, libs
     * version present (non-snapshot only), the two versions equal, no snapshot or 99.99.99 marker
     * in a public version, and jar URLs present. A snapshot with a version and a non-empty jar map
     * passes.
     */
    @Override
    public void validate() {     
        if (platformVersion == null || platformVersion.isEmpty()) {
            throw new JForexStandAloneException("The platform version is absent");     
        }           
                
        if (!snapshot && (platformLibsVersion == null || platformLibsVersion.isEmpty())) {
            throw new JForexStandAloneException("The platform version is absent");
        }
        if (!snapshot) {
            // Exact string comparison after the setters' trimming, so "3.1" and "3.1.0" count as
            // different versions.
            if (!platformVersion.equals(platformLibsVersion)) {
                final String errorMessage = String.format("The versions of the jforex_3.jnlp(%s) and libs_3.jnlp(%s) differ from each other", platformVersion, platformLibsVersion);                                     
                throw new JForexStandAloneException(errorMessage);              
            }
            // The lower-case match rejects "1.0-SNAPSHOT" and "1.0-snapshot" alike when the
            // snapshot flag is false.
            if (platformVersion.toLowerCase(Locale.ENGLISH).contains("snapshot") || platformVersion.equals("99.99.99")) {
                final String msg = String.format("The public platform version cannot be SNAPSHOT or 99.99.99. Version: %s", platformVersion);
                throw new JForexStandAloneException(msg);              
            }
        }  
        if (urlsOfJars == null || urlsOfJars.isEmpty()) {
            throw new JForexStandAloneException("The urls of JAR files are absent");     
        }                
    }
      
    @Override
    public void loadMainJnlp() throws Exception {        
        // Passes this document, so the downloader acts on this same object.
        this.jnlpDownloader.loadMainJnlp(this);
    }
    
    @Override
    public void loadLibsJnlp() throws Exception {
        // Fails before any download when the document is a snapshot.
        if (snapshot) {
            throw new JForexStandAloneException("Cannot load the libs JNLP for the SNAPSHOT version, the SNAPSHOT version does not contain the libs JNLP");
        }
        this.jnlpDownloader.loadLibsJnlp(this);
    }

    @Override
    public boolean isPackEnabled() {
        return this.packEnabled;
    }

    public void setPackEnabled(final boolean packEnabled) {
        this.packEnabled = packEnabled;
    }    

    public void setPlatformEnvironment(final String platformEnvironment) {
        this.platformEnvironment = platformEnvironment;
    }

    @Override
    public String getPlatformEnvironment() {
        return this.platformEnvironment;
    }

    @Override
    public String getPlatformEnvironmentInUpperCase() {
        // Locale.ENGLISH keeps the case mapping independent of the default locale, which would
        // otherwise change results for letters like "i" under a Turkish locale.
        return this.platformEnvironment.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public String getPlatformEnvironmentInLowerCase() {
        return this.platformEnvironment.toLowerCase(Locale.ENGLISH);
    }
    
    @Override
    public String getJnlpFileName() {
        // The name is derived only from the environment, so it is not known until the environment
        // is set.
        return FileUtils.getJnlpFileName(platformEnvironment);
    }    

    @Override
    public boolean isTest() {
        // These checks ignore case, so "TEST", "Test" and "test" all match.
        return this.platformEnvironment.equalsIgnoreCase("test");
    }
    
    @Override
    public boolean isPredemo() {
        // Both the spelling without a hyphen and the one with a hyphen count as predemo.
        return this.platformEnvironment.equalsIgnoreCase("predemo") || this.platformEnvironment.equalsIgnoreCase("pre-demo");
    }    
    
    @Override
    public boolean isDemo() {
        return this.platformEnvironment.equalsIgnoreCase("demo");
    }

    @Override
    public boolean isLive() {
        return this.platformEnvironment.equalsIgnoreCase("live");
    }
       
    @Override
    public boolean isCompareFileSizeWithRemoteOne() {
        return this.compareFileSizeWithRemoteOne;
    }

    public void setCompareFileSizeWithRemoteOne(final boolean compareFileSizeWithRemoteOne) {
        this.compareFileSizeWithRemoteOne = compareFileSizeWithRemoteOne;
    }    
    
    /**
     * Parses text with Boolean.valueOf after trimming: " TRUE " gives true, while null, "yes" or
     * "1" give false.
     */
    public void setCompareFileSizeWithRemoteOne(String compareFileSizeWithRemoteOne) {
        if (compareFileSizeWithRemoteOne != null) {
            compareFileSizeWithRemoteOne = compareFileSizeWithRemoteOne.trim();
        }
        this.compareFileSizeWithRemoteOne = Boolean.valueOf(compareFileSizeWithRemoteOne);
    }

    @Override
    public boolean isPlatformUpdateOnStartup() {
        return platformUpdateOnStartup;
    }

    public void setPlatformUpdateOnStartup(final boolean platformUpdateOnStartup) {
        this.platformUpdateOnStartup = platformUpdateOnStartup;
    }
    
    /**
     * Same parsing as the other text setters: only "true" in any case, after trimming, turns the
     * flag on.
     */
    public void setPlatformUpdateOnStartup(String platformUpdateOnStartup) {
        if (platformUpdateOnStartup != null) {
            platformUpdateOnStartup = platformUpdateOnStartup.trim();
        }
        this.platformUpdateOnStartup = Boolean.valueOf(platformUpdateOnStartup);
    }
    
    @Override
    public boolean isMD5Validation() {
        return md5Validation;
    }

    public void setMD5Validation(final boolean md5Validation) {
        this.md5Validation = md5Validation;
    }    
    
    /**
     * A null or unrecognised value sets the flag to false instead of keeping its earlier value.
     */
    public void setMD5Validation(String md5Validation) {
        if (md5Validation != null) {
            md5Validation = md5Validation.trim();
        }
        this.md5Validation = Boolean.valueOf(md5Validation);
    }
}
