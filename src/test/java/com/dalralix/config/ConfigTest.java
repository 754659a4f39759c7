/*
 * Tests Config, which loads a named properties file and returns a cached instance per name. Each
 * test writes a file into a temporary folder and reads it back through typed getters, numbered
 * groups and overrides. The cache is cleared after every test, so a name from one test's folder is
 * never served to the next.
 */
package com.dalralix.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearCache() {
        // Without this, getConfig could hand a later test the instance cached for an earlier file
        // name.
        Config.clear();
    }

    private String writeProperties(String... lines) throws IOException {
        // The file name can be fixed because TemporaryFolder gives each test an empty folder, and
        // each test writes only one file.
        File file = folder.newFile("feeds.properties");
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
        // The name is given without ".properties"; Config finds the file by adding it.
        return file.getPath().substring(0, file.getPath().length() - ".properties".length());
    }

    @Test
    public void readsTypedValuesAndNumberedGroupsFromFile() throws IOException {
        // The data covers several cases. "timeout = 30 " has padding that must be trimmed.
        // 5000000000 is above Integer.MAX_VALUE, so it is read as a Long. "TRUE" is in upper case.
        // The ports list has spaces and an empty entry. The "feed" keys form numbered groups, and
        // "x" is not a number.
        String name = writeProperties(
                "timeout = 30 ",
                "maxSize=5000000000",
                "enabled=TRUE",
                "rate=1.25",
                "ports=80, 443,,8080",
                "feed.1.host=alpha",
                "feed.1.port=81",
                "feed.2.host=beta",
                "feed.x.host=ignored");

        Config config = Config.getConfig(name);

        // The same name gives back the cached instance, not a reload.
        assertSame(config, Config.getConfig(name));
        assertEquals(Integer.valueOf(30), config.getInteger("timeout"));
        assertEquals(Long.valueOf(5000000000L), config.getLong("maxSize"));
        assertEquals(Boolean.TRUE, config.getBoolean("enabled"));
        assertEquals(new BigDecimal("1.25"), config.getBigDecimal("rate"));
        // "80, 443,,8080" yields [80, 443, 8080]: entries are trimmed and the empty one is
        // dropped.
        assertEquals(Arrays.asList(80, 443, 8080), config.getIntList("ports", Config.DEFAULT_DELIM));
        // A missing key gives the supplied default, here 7.
        assertEquals(Integer.valueOf(7), config.getInteger("missing", 7));

        Map<String, String> alpha = new HashMap<>();
        alpha.put("host", "alpha");
        alpha.put("port", "81");
        // Groups are keyed by their "host" value, so alpha and beta give two entries and the
        // "feed.x" line makes no third.
        Map<String, Map<String, String>> multi = config.getMultiConfig("feed", "host");
        assertEquals(2, multi.size());
        assertEquals(alpha, multi.get("alpha"));
        // Group "1" holds its two keys, host and port, without the "feed.1." prefix.
        assertEquals(2, config.getConfigGroups("feed").get("1").size());
    }

    @Test
    public void unparsableValueReadsAsMissing() throws IOException {
        Config config = Config.getConfig(writeProperties("timeout=4.2"));

        // "4.2" is not an integer, so getInteger gives null rather than throwing, while the
        // mandatory getter throws and names the key.
        assertNull(config.getInteger("timeout"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> config.getMandatoryInt("timeout"));
        assertTrue(e.getMessage().contains("timeout"));
    }

    @Test
    public void overrideWinsOverLoadedValue() throws IOException {
        Config config = Config.getConfig(writeProperties("host=a"));

        // A value put at run time shadows the loaded one both in getString and in the map of all
        // properties.
        config.putString("host", "b");

        assertEquals("b", config.getString("host"));
        assertEquals("b", config.getAllProperties().get("host"));
    }

    @Test
    public void unknownNameGivesNull() {
        // A name with no file behind it gives null instead of an empty Config.
        assertNull(Config.getConfig(new File(folder.getRoot(), "absent").getPath()));
    }
}
