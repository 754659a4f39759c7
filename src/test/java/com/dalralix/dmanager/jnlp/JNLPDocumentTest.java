/*
 * Writes a main JNLP and a libs JNLP into a temporary folder, loads them through
 * MainJNLPDocumentFactory by file: URL, and checks the parsed properties, versions and jar URLs,
 * plus the version check in validate(). The factory is given only the main JNLP's URL, and the
 * libs JNLP is named only by the main one's extension href, so load() reads the main JNLP first
 * and the libs JNLP second. Both tests share load(), which differs only in the two version
 * strings.
 */
package com.dalralix.dmanager.jnlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralix.dmanager.downloader.CompressionFormatName;
import com.dalralix.dmanager.downloader.Downloader;
import com.dalralix.dmanager.util.JForexStandAloneException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parses a main JNLP and its libs JNLP given as file: URLs, as the updater does with a downloaded pair.
 */
public class JNLPDocumentTest {

    /**
     * Each test gets a fresh root, deleted afterwards, so the fixed folder name "site" never
     * clashes between tests.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Call at most once per test, because newFolder("site") throws if that folder already exists.
     */
    private IJNLPDocument load(String mainVersion, String libsVersion) throws Exception {
        Path dir = temporaryFolder.newFolder("site").toPath();
        // Path.toUri() on an existing directory ends with "/", so codebase + "libs_3.jnlp" is a
        // file URL inside the folder, and the expected jar URLs in the first test are built the
        // same way.
        String codebase = dir.toUri().toString();
        // The version value is padded with spaces and the mode is mixed case. The first test
        // expects "2.5" and "DEMO", so the parser is expected to trim the version and upper-case
        // the mode.
        String main = "<jnlp spec=\"1.0+\" codebase=\"" + codebase + "\">\n"
                + "  <resources>\n"
                + "    <property name=\"jnlp.client.mode\" value=\"Demo\"/>\n"
                + "    <property name=\"jnlp.client.version\" value=\" " + mainVersion + " \"/>\n"
                + "    <property name=\"jnlp.compareFileSizeWithRemoteOne\" value=\"false\"/>\n"
                + "    <property name=\"jnlp.platformUpdateOnStartup\" value=\"true\"/>\n"
                + "    <extension name=\"AppFramework\" href=\"" + codebase + "libs_3.jnlp\"/>\n"
                + "  </resources>\n"
                + "</jnlp>\n";
        // The libs codebase ends in "lib" with no slash. The expected URLs are
        // ".../lib/core-2.5.jar" and ".../lib/ext/ui-2.5.jar", so each href must be joined to the
        // codebase with one slash, and a leading "/" must not climb to the root.
        String libs = "<jnlp spec=\"1.0+\" codebase=\"" + codebase + "lib\" version=\"" + libsVersion + "\">\n"
                + "  <resources>\n"
                + "    <jar href=\"core-2.5.jar\"/>\n"
                + "    <jar href=\"/ext/ui-2.5.jar\"/>\n"
                + "  </resources>\n"
                + "</jnlp>\n";
        Files.write(dir.resolve("jforex_3.jnlp"), main.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("libs_3.jnlp"), libs.getBytes(StandardCharsets.UTF_8));

        // Only the identity compression format is offered, matching the plain, uncompressed files
        // written above.
        Downloader downloader = new Downloader(Collections.singletonList(CompressionFormatName.IDENTITY));
        IJNLPDocument document = new MainJNLPDocumentFactory(downloader, true).createJNLPDocument(dir.resolve("jforex_3.jnlp").toUri().toString());
        document.loadMainJnlp();
        document.loadLibsJnlp();
        return document;
    }

    @Test
    public void parsesMainAndLibsJnlpGivenAsFileUrls() throws Exception {
        // Equal versions, so validate() is expected to pass.
        IJNLPDocument document = load("2.5", "2.5");
        document.validate();

        assertEquals("2.5", document.getPlatformVersion());
        assertEquals("2.5", document.getPlatformLibsVersion());
        assertEquals("DEMO", document.getPlatformEnvironmentInUpperCase());
        assertTrue(document.isDemo());
        assertFalse(document.isSnapshot());
        assertFalse(document.isCompareFileSizeWithRemoteOne());
        assertTrue(document.isMD5Validation());
        assertTrue(document.isPlatformUpdateOnStartup());
        assertEquals("libs_3.jnlp", document.getLibsJnlpFileName());
        // The expected name follows the client mode, not the name of the file that was actually
        // loaded.
        assertEquals("jforex-demo.jnlp", document.getJnlpFileName());

        // Keys are bare jar file names, so "/ext/ui-2.5.jar" is looked up as "ui-2.5.jar". Values
        // are full URLs.
        Map<String, String> jars = document.getUrlsOfJars();
        String codebase = temporaryFolder.getRoot().toPath().resolve("site").toUri() + "lib/";
        assertEquals(2, jars.size());
        assertEquals(codebase + "core-2.5.jar", jars.get("core-2.5.jar"));
        assertEquals(codebase + "ext/ui-2.5.jar", jars.get("ui-2.5.jar"));
    }

    @Test
    public void libsVersionOtherThanMainVersionFailsValidation() throws Exception {
        // Loading both files succeeds with 2.5 against 2.4. Only validate() is expected to reject
        // the mismatch.
        IJNLPDocument document = load("2.5", "2.4");
        try {
            document.validate();
            fail("validate() accepted different main and libs versions");
        } catch (JForexStandAloneException e) {
            // The actual message is passed as the assertion text, so a failure shows what
            // validate() reported.
            assertTrue(e.getMessage(), e.getMessage().contains("differ"));
        }
    }
}
