/*
 * Runs PlatformNewVersionCheckingEvent once against an UpdateServerStandIn that serves a sample
 * demo platform at version 1.3 from a temporary site folder. The updater is told that 1.2 is
 * current. checkForNewVersion points install4j.appDir at a temporary app folder, under which the
 * new version is staged, and records each listener call as "environment version". Some tests
 * change the served files first, by corrupting a jar or by adding JNLP properties with
 * addJnlpProperty. Each test then inspects the staged folder, download.dat and the listener
 * record.
 */
package com.dalralix.dmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.dmanager.downloader.CompressionFormatName;
import com.dalralix.dmanager.downloader.Downloader;
import com.dalralix.dmanager.jnlp.MainJNLPDocumentFactory;
import com.dalralix.dmanager.util.StandAlonePathsFactory;
import com.dalralix.dmanager.util.dat.LocalResourcesBean;
import com.dalralix.dmanager.util.dat.LocalResourcesPersistenceUtil;
import com.dalralix.dmanager.validator.OfflinePlatformValidator;
import com.dalralix.dmanager.validator.PlatformValidator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.dmanager.UpdateServerStandIn;

/**
 * One round of the updater's new-version check against the update server stand-in: the new version
 * is downloaded into libs/DEMO_NEW_VERSIONS/1.3, validated online, recorded in download.dat, valid
 * offline and reported to the listener.
 */
public class PlatformNewVersionCheckingEventTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private UpdateServerStandIn updateServer;
    private Path site;
    private Path appDir;
    /**
     * A thread-safe list of the "environment version" strings reported to the listener.
     */
    private final List<String> released = new CopyOnWriteArrayList<>();

    @Before
    public void startUpdateServer() throws Exception {
        // New site and app folders for each test, so staged files never carry over between tests.
        site = temporaryFolder.newFolder("site").toPath();
        appDir = temporaryFolder.newFolder("app").toPath();
        UpdateServerStandIn.writeSamplePlatform(site.resolve("demo_3"), "demo", "1.3");
        // Port 0 here. The actual port is read back with getPort when the JNLP URL is built.
        updateServer = new UpdateServerStandIn(site, 0);
        updateServer.start();
    }

    @After
    public void stopUpdateServer() {
        updateServer.stop();
    }

    /**
     * Runs one check round as the updater's scheduler does, for the demo JNLP with current version 1.2.
     */
    private void checkForNewVersion() {
        // The check runs with install4j.appDir set to the app folder, and the old value is
        // restored or cleared afterwards.
        String previous = System.setProperty("install4j.appDir", appDir.toString());
        try {
            // IDENTITY is the only allowed compression format, so files are fetched uncompressed.
            Downloader downloader = new Downloader(Collections.singletonList(CompressionFormatName.IDENTITY));
            String jnlpUrl = "http://127.0.0.1:" + updateServer.getPort() + "/demo_3/jforex_3.jnlp";
            CopyOnWriteArrayList<INewPlatformVersionAvailabilityEvent> listeners = new CopyOnWriteArrayList<>();
            // Each report becomes "environment version", so a successful check records "DEMO 1.3".
            listeners.add((environment, version) -> released.add(environment + " " + version));
            // 1.2 is passed as the current version, so the served 1.3 counts as new.
            new PlatformNewVersionCheckingEvent(Collections.singletonList(new PlatformUpdaterParametersBean(jnlpUrl, "1.2")),
                    downloader, new MainJNLPDocumentFactory(downloader, true), StandAlonePathsFactory.createStandAlonePathsProvider(),
                    new PlatformValidator(), listeners).newVersionCheckingEvent();
        } finally {
            if (previous == null) {
                System.clearProperty("install4j.appDir");
            } else {
                System.setProperty("install4j.appDir", previous);
            }
        }
    }

    private Path staged() {
        return appDir.resolve("libs").resolve("DEMO_NEW_VERSIONS").resolve("1.3");
    }

    private void addJnlpProperty(String name, String value) throws Exception {
        Path mainJnlp = site.resolve("demo_3").resolve(UpdateServerStandIn.MAIN_JNLP);
        String text = new String(Files.readAllBytes(mainJnlp), StandardCharsets.UTF_8);
        // Inserts the property right after the opening resources tag. String.replace does this at
        // every occurrence of that tag in the file.
        text = text.replace("<resources>", "<resources>\n    <property name=\"" + name + "\" value=\"" + value + "\"/>");
        Files.write(mainJnlp, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void newVersionIsStagedValidatedAndReported() throws Exception {
        checkForNewVersion();

        assertEquals(Collections.singletonList("DEMO 1.3"), released);
        for (String file : new String[] {"jforex-demo.jnlp", "libs_3.jnlp", "platform-core-1.3.jar", "platform-ui-1.3.jar", "download.dat"}) {
            assertTrue(file, Files.exists(staged().resolve(file)));
        }
        LocalResourcesBean downloadDat = LocalResourcesPersistenceUtil.load(staged().resolve("download.dat"), "DEMO");
        // download.dat lists 4 resources for the staged version.
        assertEquals(4, downloadDat.getResourcesQauntity());
        assertTrue(downloadDat.isCheckSizeAndMd5());
        // Validation from the staged files alone must pass, and any exception fails the test.
        new OfflinePlatformValidator().validatePlatform("DEMO", staged());
    }

    @Test
    public void tamperedJarOnTheServerFailsValidationAndNothingIsStaged() throws Exception {
        Path jar = site.resolve("demo_3").resolve("platform-core-1.3.jar");
        byte[] bytes = Files.readAllBytes(jar);
        // XOR with 0x5a flips bits in the middle byte. The content changes but the size does not,
        // so a size comparison alone would miss it.
        bytes[bytes.length / 2] ^= 0x5a;
        Files.write(jar, bytes);

        checkForNewVersion();

        assertTrue(released.isEmpty());
        // A failed version leaves no staging folder and no listener report.
        assertFalse(Files.exists(staged()));
    }

    @Test
    public void withSizeCheckOffTheVersionIsStillRecordedAndValidOffline() throws Exception {
        // With remote size comparison off, the version is still staged with all 4 resources and
        // passes offline validation.
        addJnlpProperty("jnlp.compareFileSizeWithRemoteOne", "false");

        checkForNewVersion();

        assertEquals(Collections.singletonList("DEMO 1.3"), released);
        assertEquals(4, LocalResourcesPersistenceUtil.load(staged().resolve("download.dat"), "DEMO").getResourcesQauntity());
        new OfflinePlatformValidator().validatePlatform("DEMO", staged());
    }

    @Test
    public void withMd5CheckOffTheStagedVersionStaysValidOffline() throws Exception {
        addJnlpProperty("jnlp.md5Validation", "false");

        checkForNewVersion();

        assertEquals(Collections.singletonList("DEMO 1.3"), released);
        // With MD5 validation off, download.dat records isCheckSizeAndMd5 as false, and offline
        // validation still passes.
        assertFalse(LocalResourcesPersistenceUtil.load(staged().resolve("download.dat"), "DEMO").isCheckSizeAndMd5());
        new OfflinePlatformValidator().validatePlatform("DEMO", staged());
    }
}
