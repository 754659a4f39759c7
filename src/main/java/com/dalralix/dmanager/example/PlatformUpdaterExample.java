package com.dalralix.dmanager.example;

import com.dalralix.dmanager.PlatformUpdater;
import com.dalralix.dmanager.PlatformUpdaterFactory;
import com.dalralix.dmanager.validator.OfflinePlatformValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the platform updater as its launcher uses it: creates it with PlatformUpdaterFactory, starts
 * it and waits until it reports new versions staged (downloaded and validated online) under
 * -Dinstall4j.appDir. Each staged directory is then validated offline and the program exits: 0 when
 * every environment's new version was staged and is valid, 1 when any was not (a download that fails
 * validation is never reported) or is not valid. The JNLP URLs come from -Ddmanager.demoJnlpUrl and
 * -Ddmanager.liveJnlpUrl; -Ddmanager.example.timeoutSeconds (default 60) bounds the wait.
 */
public class PlatformUpdaterExample {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformUpdaterExample.class);

    /** The environments of PlatformUpdaterFactory's JNLPs, in the order each check goes through them. */
    private static final List<String> ENVIRONMENTS = List.of("DEMO", "LIVE");

    public static void main(String[] args) throws Exception {
        String appDir = System.getProperty("install4j.appDir");
        if (appDir != null && !appDir.trim().isEmpty()) {
            // The updater keeps its lock file there, so the folder must exist.
            Files.createDirectories(Paths.get(appDir.trim()));
        }
        PlatformUpdater platformUpdater = PlatformUpdaterFactory.createPlatformUpdater();

        // A check goes through the environments in order, so once the last one is released the
        // others have been checked too.
        CountDownLatch lastReleased = new CountDownLatch(1);
        Map<String, String> releasedVersions = new ConcurrentHashMap<>();
        platformUpdater.addNewPlatformVersionAvailabilityEvent((platformEnvironment, newPlatformVersion) -> {
            LOGGER.info("New platform version released: {} {}", platformEnvironment, newPlatformVersion);
            releasedVersions.putIfAbsent(platformEnvironment, newPlatformVersion);
            if (platformEnvironment.equals(ENVIRONMENTS.get(ENVIRONMENTS.size() - 1))) {
                lastReleased.countDown();
            }
        });
        platformUpdater.start();

        long timeoutSeconds = Long.getLong("dmanager.example.timeoutSeconds", 60);
        lastReleased.await(timeoutSeconds, TimeUnit.SECONDS);
        boolean allValid = true;
        for (String environment : ENVIRONMENTS) {
            String version = releasedVersions.get(environment);
            if (version == null) {
                LOGGER.error("No new {} version was staged: its download failed validation or did not come within {} s",
                        environment, timeoutSeconds);
                allValid = false;
                continue;
            }
            Path stagedDirectory = platformUpdater.getStandAlonePathsProvider().getDownloadingDirectoryOfNewVersion(environment, version);
            try {
                new OfflinePlatformValidator().validatePlatform(environment, stagedDirectory);
            } catch (Exception e) {
                LOGGER.error("The staged {} platform is not valid: {}", environment, e.getMessage());
                allValid = false;
                continue;
            }
            try (Stream<Path> files = Files.list(stagedDirectory)) {
                files.sorted().forEach(file -> LOGGER.info("  {}", file.getFileName()));
            }
            LOGGER.info("{} {} is staged in {} and valid", environment, version, stagedDirectory);
        }
        System.exit(allValid ? 0 : 1);
    }
}
