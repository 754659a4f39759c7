/*
 * Static entry point that builds a JNLPDocument for a main JNLP URL and returns it as
 * IJNLPDocument.
 */
package com.dalralix.dmanager.jnlp;

import com.dalralix.dmanager.downloader.IDownloader;

public class JNLPDocumentFactory {
    
    public static IJNLPDocument create(final String jnlpUrl, final IDownloader downloader, final boolean ignorePackEnabled) {
        return new JNLPDocument(jnlpUrl, downloader, ignorePackEnabled);
    }        
    
}
