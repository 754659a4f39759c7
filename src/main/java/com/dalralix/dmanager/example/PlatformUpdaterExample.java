package com.dalralix.dmanager.example;

import com.dalralix.dmanager.PlatformUpdater;
import com.dalralix.dmanager.PlatformUpdaterFactory;
import com.dalralix.dmanager.validator.OfflinePlatformValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the platform updater as its launcher uses it: creates it with PlatformUpdaterFactory, starts
 * it and waits until it reports a new version staged (downloaded and validated online) under
 * -Dinstall4j.appDir. The staged directory is then validated offline and the program exits: 0 when
 * a version was staged and is valid, 1 otherwise. The JNLP URLs come from -Ddmanager.demoJnlpUrl and
 * -Ddmanager.liveJnlpUrl; -Ddmanager.example.timeoutSeconds (default 60) bounds the wait.
 */
public class PlatformUpdaterExample {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformUpdaterExample.class);

    public static void main(String[] args) throws Exception {
        String appDir = System.getProperty("install4j.appDir");
        if (appDir != null && !appDir.trim().isEmpty()) {
            // The updater keeps its lock file there, so the folder must exist.
            Files.createDirectories(Paths.get(appDir.trim()));
        }
        PlatformUpdater platformUpdater = PlatformUpdaterFactory.createPlatformUpdater();

        CountDownLatch released = new CountDownLatch(1);
        AtomicReference<String[]> environmentAndVersion = new AtomicReference<>();
        platformUpdater.addNewPlatformVersionAvailabilityEvent((platformEnvironment, newPlatformVersion) -> {
            LOGGER.info("New platform version released: {} {}", platformEnvironment, newPlatformVersion);
            if (environmentAndVersion.compareAndSet(null, new String[] {platformEnvironment, newPlatformVersion})) {
                released.countDown();
            }
        });
        platformUpdater.start();

        long timeoutSeconds = Long.getLong("dmanager.example.timeoutSeconds", 60);
        if (!released.await(timeoutSeconds, TimeUnit.SECONDS)) {
            LOGGER.error("No new platform version was staged within {} s", timeoutSeconds);
            System.exit(1);
        }
        String environment = environmentAndVersion.get()[0];
        String version = environmentAndVersion.get()[1];
        Path stagedDirectory = platformUpdater.getStandAlonePathsProvider().getDownloadingDirectoryOfNewVersion(environment, version);
        try {
            new OfflinePlatformValidator().validatePlatform(environment, stagedDirectory);
        } catch (Exception e) {
            LOGGER.error("The staged platform is not valid: {}", e.getMessage());
            System.exit(1);
        }
        try (Stream<Path> files = Files.list(stagedDirectory)) {
            files.sorted().forEach(file -> LOGGER.info("  {}", file.getFileName()));
        }
        LOGGER.info("{} {} is staged in {} and valid", environment, version, stagedDirectory);
        System.exit(0);
    }
}
