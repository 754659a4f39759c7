package com.dalralix.dds2.greed.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The version order the wiki documents service uses to decide whether a document is newer than
 * the stored version.
 */
public class VersionComparatorTest {

    @Test
    public void numericPartsCompareByValue() {
        assertTrue(VersionComparator.INSTANCE.compare("3.10.0", "3.9.5") > 0);
        assertTrue(VersionComparator.INSTANCE.compare("3.1.0", "3.2.0") < 0);
    }

    @Test
    public void missingPartCountsAsZero() {
        assertEquals(0, VersionComparator.INSTANCE.compare("3.1", "3.1.0"));
        assertTrue(VersionComparator.INSTANCE.compare("3.1.1", "3.1") > 0);
    }
}
