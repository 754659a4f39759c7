package com.dalralix.dds2.greed.service;

import com.dalralix.dds2.greed.service.wiki.IWikiDocumentsService;
import com.dalralix.dds2.greed.service.wiki.WikiDocumentsService;
import com.dalralix.dds2.greed.util.IDisclaimerDialogProvider;
import com.dalralix.dds2.greed.util.IMqlDetectorService;
import com.dalralix.dds2.greed.util.MqlDetectorService;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;

import java.util.Properties;

/**
 * Holds the platform-wide services that are not tied to a window: the platform properties from the
 * sign-in, the disclaimer controller and dialogs, the wiki documents and the MQL content check.
 * Services are created on first use.
 */
public final class PlatformServiceProvider {

    private static final PlatformServiceProvider INSTANCE = new PlatformServiceProvider();

    private volatile Properties platformProperties;
    private volatile IDisclaimerDialogProvider disclaimerDialogProvider;
    private PlatformDisclaimerController disclaimerController;
    private IWikiDocumentsService wikiDocumentsService;
    private IMqlDetectorService mqlDetectorService;

    private PlatformServiceProvider() {
    }

    public static PlatformServiceProvider getInstance() {
        return INSTANCE;
    }

    /** The platform properties of the session (menus, URLs, instruments); null before sign-in. */
    public Properties getPlatformProperties() {
        return platformProperties;
    }

    public void setPlatformProperties(Properties platformProperties) {
        this.platformProperties = platformProperties;
    }

    public IDisclaimerDialogProvider getDisclaimerDialogProvider() {
        return disclaimerDialogProvider;
    }

    public void setDisclaimerDialogProvider(IDisclaimerDialogProvider disclaimerDialogProvider) {
        this.disclaimerDialogProvider = disclaimerDialogProvider;
    }

    public synchronized PlatformDisclaimerController getDisclaimerController() {
        if (disclaimerController == null) {
            disclaimerController = new PlatformDisclaimerController();
        }
        return disclaimerController;
    }

    public synchronized IWikiDocumentsService getWikiDocumentsService() {
        if (wikiDocumentsService == null) {
            wikiDocumentsService = new WikiDocumentsService();
        }
        return wikiDocumentsService;
    }

    public synchronized IMqlDetectorService getMqlDetectorService() {
        if (mqlDetectorService == null) {
            mqlDetectorService = new MqlDetectorService();
        }
        return mqlDetectorService;
    }

    /** Started from the platform's own installation (system property standalone_installation). */
    public boolean isStandaloneInstallation() {
        return Boolean.getBoolean("standalone_installation");
    }
}
