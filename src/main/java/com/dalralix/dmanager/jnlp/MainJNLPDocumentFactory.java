/*
 * Builds a new JNLPDocument for each descriptor URL, handing every one the same downloader and
 * pack-ignoring flag given to the factory's constructor.
 */
package com.dalralix.dmanager.jnlp;

import com.dalralix.dmanager.downloader.IDownloader;

public class MainJNLPDocumentFactory extends AbstractJNLPDocumentFactory {

    private IDownloader downloader;
    private boolean ignorePackEnabled;

    public MainJNLPDocumentFactory(IDownloader downloader, boolean ignorePackEnabled) {
        this.downloader = downloader;
        this.ignorePackEnabled = ignorePackEnabled;
    }

    @Override
    public IJNLPDocument createJNLPDocument(String jnlpUrl) {
        return new JNLPDocument(jnlpUrl, downloader, ignorePackEnabled);
    }
}
