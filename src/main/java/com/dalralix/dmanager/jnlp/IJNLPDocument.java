/*
 * Describes a platform descriptor built from JNLP files: the platform and libs versions, the
 * environment name and checks derived from it, the main and libs JNLP URLs and file names, the map
 * of jar URLs, and flags for downloading and checking files. The load methods fetch the JNLP
 * content, and validate checks the values gathered.
 */
package com.dalralix.dmanager.jnlp;

import java.util.Map;

public interface IJNLPDocument {	
	
    String getPlatformVersion();
    
    String getPlatformLibsVersion();    
    
    String getPlatformEnvironment();

    String getPlatformEnvironmentInUpperCase();

    String getPlatformEnvironmentInLowerCase();	
    
    String getMainJnlpUrl();

    String getLibsJnlpUrl();

    void loadMainJnlp() throws Exception;
    
    void loadLibsJnlp() throws Exception;
    
    Map<String, String> getUrlsOfJars();

    boolean isSnapshot();
    
    void validate();
    
    boolean isPackEnabled();  
        
    boolean isCompareFileSizeWithRemoteOne(); 
    
    boolean isPlatformUpdateOnStartup();
    
    boolean isMD5Validation();
        
    boolean isTest();    
    
    boolean isPredemo();
    
    boolean isDemo();
    
    boolean isLive();
    
    String getJnlpFileName();
    
    String getLibsJnlpFileName();    
    
    void setLibsJnlpUrl(final String libsJnlpUrl);
}
