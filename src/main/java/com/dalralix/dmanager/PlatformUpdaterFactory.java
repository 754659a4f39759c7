/*
 * Assembles a ready-to-start PlatformUpdater with fixed settings: a 1 s startup delay and a 10 s
 * check interval. It uses two JNLP URLs, overridable through system properties, both marked as
 * current version 1.2, plus a downloader limited to the identity format and one listener labelled
 * "demo". The returned updater is not started; the caller must call start().
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.downloader.CompressionFormatName;
import com.dalralix.dmanager.downloader.Downloader;
import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.jnlp.AbstractJNLPDocumentFactory;
import com.dalralix.dmanager.jnlp.MainJNLPDocumentFactory;
import com.dalralix.dmanager.util.IStandAlonePathsProvider;
import com.dalralix.dmanager.util.StandAlonePathsFactory;
import com.dalralix.dmanager.validator.IPlatformValidator;
import com.dalralix.dmanager.validator.PlatformValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlatformUpdaterFactory {

    public static PlatformUpdater createPlatformUpdater() {
        boolean ignorePackEnabled = true;
        
        long startupDelay = TimeUnit.SECONDS.toMillis(1);
        // 10 s is 10000 ms, exactly the minimum TimeParametersBean accepts; any shorter interval
        // would make its constructor throw.
        long platformUpdateCheckingInterval = TimeUnit.SECONDS.toMillis(10);
        TimeParametersBean timeParametersBean = new TimeParametersBean(startupDelay,
                platformUpdateCheckingInterval);
        
        // A set system property replaces the default; its value is trimmed by the bean, and an
        // empty value fails validation in the PlatformUpdater constructor.
        String demoUrl = System.getProperty("dmanager.demoJnlpUrl", "https://updates.example/platform/demo_3/jforex_3.jnlp");
        String liveUrl = System.getProperty("dmanager.liveJnlpUrl", "https://updates.example/platform/live_3/jforex_3.jnlp");
        PlatformUpdaterParametersBean parametersBean = null;
        List<PlatformUpdaterParametersBean> platformUpdaterParametersBeans =
                new ArrayList<PlatformUpdaterParametersBean>();
        // The variable is reused, but each add stores a distinct object, so the list holds the
        // demo entry first and the live entry second.
        parametersBean = new PlatformUpdaterParametersBean(demoUrl, "1.2");
        platformUpdaterParametersBeans.add(parametersBean);
        parametersBean = new PlatformUpdaterParametersBean(liveUrl, "1.2");
        platformUpdaterParametersBeans.add(parametersBean);
        
        List<CompressionFormatName> supportedCompressionFormats = new ArrayList<CompressionFormatName>();
        // Only the identity format is offered to the downloader.
        supportedCompressionFormats.add(CompressionFormatName.IDENTITY);
        IDownloader downloader = new Downloader(supportedCompressionFormats);
        AbstractJNLPDocumentFactory jnlpDocumentFactory = new MainJNLPDocumentFactory(downloader,
                ignorePackEnabled);
        IStandAlonePathsProvider standAlonePathsProvider = StandAlonePathsFactory.createStandAlonePathsProvider();
        IPlatformValidator platformValidator = new PlatformValidator();
        
        PlatformUpdater platformUpdater = new PlatformUpdater(platformUpdaterParametersBeans, downloader,
                jnlpDocumentFactory, standAlonePathsProvider, platformValidator, timeParametersBean);
        
        INewPlatformVersionAvailabilityEvent event = new NewPlatformVersionAvailabilityEvent("demo");
        platformUpdater.addNewPlatformVersionAvailabilityEvent(event);
        
        return platformUpdater;
    }

}
