/*
 * Builds file-lock Transactions whose lock file sits in a given base directory, or in the JVM temp
 * directory when none is given, and derives per-environment lock names by adding a lower-cased
 * environment name as a suffix.
 */
package com.dalralix.dmanager.transaction;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Factory for create Transaction for different tasks  
 */
public class TransactionFactory {
    
    public static final String PLATFORM_UPDATE_DOWNLOAD_TRANSACTION = "platform_update_download_lock";
    
    public static Transaction getTransaction(Path basePath, String name){
	if(basePath == null){
	    String tmpDir = System.getProperty("java.io.tmpdir");
	    basePath = Paths.get(tmpDir);
	}
	
	// The transaction name is also the lock file name, so processes that share a base directory
	// and a name contend for one lock.
	Path fullPath = basePath.resolve(name);
	return new Transaction(fullPath.toString(), name);
    }
    
    /**
     * 
     * @param platformEnvironment - platform environment name, used in lower case as the name suffix
     */
    public static String getPlatformDownloadingTransactionName(String platformEnvironment){
	// Example: "LP1" gives "platform_update_download_lock_lp1"; a null environment throws
	// NullPointerException.
	platformEnvironment = platformEnvironment.toLowerCase(Locale.ENGLISH);
	return getTransactionName(PLATFORM_UPDATE_DOWNLOAD_TRANSACTION, "_", platformEnvironment);
    }
    
    private static String getTransactionName(String ... names){
	StringBuffer buf = new StringBuffer(128);
	for (String s : names) {
	    buf.append(s);
	}
	return buf.toString();
    }
    
    
}
