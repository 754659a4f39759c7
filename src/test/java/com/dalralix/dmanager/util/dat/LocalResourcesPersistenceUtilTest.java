/*
 * Saves a LocalResourcesBean with two entries and the size-and-MD5 check turned off through
 * LocalResourcesPersistenceUtil. It then loads the file back for the DEMO environment and checks
 * the entries, a name never added, and the flag. The second test expects loading a download.dat
 * that does not exist to throw.
 */
package com.dalralix.dmanager.util.dat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * download.dat written and read back.
 */
public class LocalResourcesPersistenceUtilTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void savedDownloadDatLoadsBack() throws Exception {
        LocalResourcesBean saved = new LocalResourcesBean();
        // Entries are added both ways, by name, hash and size and as a prebuilt bean, so both
        // paths are covered by the round trip.
        saved.add("core-1.3.jar", "0cc175b9c0f1b6a831c399e269772661", 346);
        saved.add(new LocalResourceBean("jforex-demo.jnlp", "92eb5ffee6ae2fec3ad71c777531578f", 410));
        // Set to false and checked after loading, to show the flag survives the save.
        saved.setCheckSizeAndMd5(false);
        Path path = temporaryFolder.getRoot().toPath().resolve("download.dat");

        LocalResourcesPersistenceUtil.save(path, saved);
        LocalResourcesBean loaded = LocalResourcesPersistenceUtil.load(path, "DEMO");

        assertEquals(2, loaded.getResourcesQauntity());
        LocalResourceBean jar = loaded.getLocalResourceBean("core-1.3.jar");
        assertEquals(346, jar.getSize());
        assertEquals("0cc175b9c0f1b6a831c399e269772661", jar.getMd5Hash());
        assertEquals(410, loaded.getLocalResourceBean("jforex-demo.jnlp").getSize());
        // A name that was never saved is expected to give null, not an exception.
        assertNull(loaded.getLocalResourceBean("libs_3.jnlp"));
        assertFalse(loaded.isCheckSizeAndMd5());
    }

    /**
     * JUnit's expected also accepts subclasses of RuntimeException. The root folder is empty, so
     * download.dat is missing.
     */
    @Test(expected = RuntimeException.class)
    public void loadingAMissingDownloadDatFails() throws Exception {
        LocalResourcesPersistenceUtil.load(temporaryFolder.getRoot().toPath().resolve("download.dat"), "DEMO");
    }
}
