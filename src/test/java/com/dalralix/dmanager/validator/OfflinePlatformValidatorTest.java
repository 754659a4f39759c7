/*
 * Builds a demo platform folder holding a main JNLP, a libs JNLP, two jars and a download.dat that
 * lists each of these with its size and MD5. OfflinePlatformValidator.validatePlatform then runs
 * on the folder unchanged, and again after one change each: a jar deleted, a jar rewritten at the
 * same length, and an extra file added. writePlatform runs before every test, so each test starts
 * from the good folder. assertNotValid checks that the thrown exception's message contains a
 * fragment naming the problem.
 */
package com.dalralix.dmanager.validator;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Offline validation of a platform folder: main JNLP, libs JNLP, jars and the download.dat that
 * records their sizes and MD5 hashes.
 */
public class OfflinePlatformValidatorTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Path platform;

    @Before
    public void writePlatform() throws Exception {
        // Two names create nested folders, demo/1.3, under the root.
        platform = temporaryFolder.newFolder("demo", "1.3").toPath();
        String main = "<jnlp spec=\"1.0+\" codebase=\"https://updates.example/platform/demo_3/\">\n"
                + "  <resources>\n"
                + "    <property name=\"jnlp.client.mode\" value=\"demo\"/>\n"
                + "    <property name=\"jnlp.client.version\" value=\"1.3\"/>\n"
                + "    <extension name=\"AppFramework\" href=\"https://updates.example/platform/demo_3/libs_3.jnlp\"/>\n"
                + "  </resources>\n"
                + "</jnlp>\n";
        // The libs version 1.3 equals the main JNLP's client version.
        String libs = "<jnlp spec=\"1.0+\" codebase=\"https://updates.example/platform/demo_3/\" version=\"1.3\">\n"
                + "  <resources><jar href=\"core-1.3.jar\"/><jar href=\"ui-1.3.jar\"/></resources>\n"
                + "</jnlp>\n";
        // The settings line comes first, followed by one "file= size= md5=" line per file appended
        // by write().
        StringBuilder downloadDat = new StringBuilder("setting: check_size_md5_key=true\n");
        downloadDat.append(write("jforex-demo.jnlp", main));
        downloadDat.append(write("libs_3.jnlp", libs));
        downloadDat.append(write("core-1.3.jar", "core classes"));
        downloadDat.append(write("ui-1.3.jar", "ui classes"));
        // download.dat is written last and does not list itself.
        Files.write(platform.resolve("download.dat"), downloadDat.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a file of the platform and returns its download.dat line.
     */
    private String write(String fileName, String content) throws Exception {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        Files.write(platform.resolve(fileName), bytes);
        // The MD5 is taken over exactly the bytes written and formatted as lowercase hex. The size
        // is the byte count, for example 12 for "core classes".
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        return "file=" + fileName + " size=" + bytes.length + " md5=" + md5 + "\n";
    }

    private void assertNotValid(String expectedInMessage) throws Exception {
        try {
            new OfflinePlatformValidator().validatePlatform("DEMO", platform);
            fail("the platform folder was accepted");
        } catch (OfflinePlatformValidationException e) {
            // The actual message becomes the assertion text, so a mismatch shows what the
            // validator reported.
            assertTrue(e.getMessage(), e.getMessage().contains(expectedInMessage));
        }
    }

    @Test
    public void goodPlatformFolderIsValid() throws Exception {
        // Passes when no exception is thrown.
        new OfflinePlatformValidator().validatePlatform("DEMO", platform);
    }

    @Test
    public void folderWithAJarMissingIsNotValid() throws Exception {
        Files.delete(platform.resolve("ui-1.3.jar"));
        assertNotValid("ui-1.3.jar file is absent");
    }

    @Test
    public void jarChangedWithoutChangingItsSizeIsNotValid() throws Exception {
        // "CORE classes" is 12 bytes, like "core classes", so the recorded size still matches and
        // only the MD5 comparison can catch the change.
        Files.write(platform.resolve("core-1.3.jar"), "CORE classes".getBytes(StandardCharsets.UTF_8));
        assertNotValid("MD5 hash is different");
    }

    @Test
    public void fileTheJnlpsDoNotListIsNotValid() throws Exception {
        // This file is listed neither in the JNLPs nor in download.dat, and the message is
        // expected to name it.
        Files.write(platform.resolve("unknown.jar"), new byte[] {1});
        assertNotValid("unknown.jar");
    }
}
