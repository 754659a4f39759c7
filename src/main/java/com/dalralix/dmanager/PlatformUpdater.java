/*
 * Builds a periodic new-version check for one or more platform JNLP locations and lets callers
 * register listeners for newly available versions. The constructor validates every parameter bean.
 * It then wires the downloader, document factory, paths provider and validator into a single
 * checking event, and registers that event with a scheduler driven by the time parameters. Nothing
 * runs until start() launches the scheduler's thread; listeners can be registered before or after
 * that.
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.downloader.IDownloader;
import com.dalralix.dmanager.jnlp.AbstractJNLPDocumentFactory;
import com.dalralix.dmanager.util.IStandAlonePathsProvider;
import com.dalralix.dmanager.validator.IPlatformValidator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformUpdater {

    /**
     * Stored as passed by the caller, not copied; it is non-empty and every element has passed
     * validate().
     */
    private List<PlatformUpdaterParametersBean> platformUpdaterParametersBeans;

    private SchedulerOfPlatformNewVersionChecking scheduler;
    private PlatformNewVersionCheckingEvent platformNewVersionCheckingEvent;
    private IDownloader downloader;
    private AbstractJNLPDocumentFactory documentFactory;
    private TimeParametersBean timeParametersBean;
    private IStandAlonePathsProvider standAlonePathsProvider;
    private IPlatformValidator platformValidator;
    /**
     * The listener list object itself is handed to the checking event at construction; being
     * copy-on-write, it can be changed from other threads while it is iterated.
     */
    private CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent> newPlatformVersionEvents =
            new CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent>();

    public PlatformUpdater(List<PlatformUpdaterParametersBean> platformUpdaterParametersBeans,
                           IDownloader downloader,
                           AbstractJNLPDocumentFactory documentFactory,
                           IStandAlonePathsProvider standAlonePathsProvider,
                           IPlatformValidator platformValidator,
                           TimeParametersBean timeParametersBean) {
        // A null or empty list throws IllegalArgumentException; a null element fails with
        // NullPointerException in the loop below, and a bean with a blank URL or version throws
        // IllegalStateException from validate().
        if (platformUpdaterParametersBeans == null || platformUpdaterParametersBeans.size() == 0) {
            throw new IllegalArgumentException("The platform updater parameter beans are not set");
        }
        for (PlatformUpdaterParametersBean platformUpdaterParametersBean : platformUpdaterParametersBeans) {
            platformUpdaterParametersBean.validate();
        }
        this.downloader = downloader;
        this.platformUpdaterParametersBeans = platformUpdaterParametersBeans;
        this.documentFactory = documentFactory;
        this.standAlonePathsProvider = standAlonePathsProvider;
        this.platformValidator = platformValidator;
        this.timeParametersBean = timeParametersBean;
        scheduler = new SchedulerOfPlatformNewVersionChecking(this.timeParametersBean);
        platformNewVersionCheckingEvent = new PlatformNewVersionCheckingEvent(this.platformUpdaterParametersBeans,
                this.downloader, this.documentFactory, this.standAlonePathsProvider,
                this.platformValidator, newPlatformVersionEvents);
        scheduler.addEvent(platformNewVersionCheckingEvent);
    }

    /**
     * Can be called only once; a second call throws IllegalStateException from the scheduler.
     */
    public void start() {
        scheduler.start();
    }

    public void addNewPlatformVersionAvailabilityEvent(
               INewPlatformVersionAvailabilityEvent newPlatformVersionAvailabilityEvent) {
        newPlatformVersionEvents.add(newPlatformVersionAvailabilityEvent);
    }

    public void removeNewPlatformVersionAvailabilityEvent(
            INewPlatformVersionAvailabilityEvent newPlatformVersionAvailabilityEvent) {
        // Removes only the first equal entry, so a listener added twice stays registered once
        // after one removal.
        newPlatformVersionEvents.remove(newPlatformVersionAvailabilityEvent);
    }

    public IStandAlonePathsProvider getStandAlonePathsProvider() {
        return standAlonePathsProvider;
    }

}
