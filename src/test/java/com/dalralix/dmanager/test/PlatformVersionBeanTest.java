/*
 * Checks PlatformVersionBean.validate on a single version, on ranges written as
 * "major.minor.from-to(Nm)", and on refused input. The second argument is a version string or
 * null.
 */
package com.dalralix.dmanager.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The version forms the deploy window accepts.
 */
public class PlatformVersionBeanTest {

    @Test
    public void rangeGivesItsBoundsAndPause() {
        // "3.6.8-11(2m)" yields from 8 and to 11, taken from the last component only, and a pause
        // of 2 minutes.
        PlatformVersionBean bean = PlatformVersionBean.validate("3.6.8-11(2m)", "3.6.7");
        assertTrue(bean.isValid());
        assertFalse(bean.isSingleVersion());
        assertEquals(8, bean.getFrom());
        assertEquals(11, bean.getTo());
        assertEquals(2, bean.getPauseInMinutes());
        // A range with no "(…m)" part falls back to the default pause.
        assertEquals(PlatformVersionBean.DEFAULT_PAUSE_IN_MINUTES, PlatformVersionBean.validate("3.6.8-11", null).getPauseInMinutes());
    }

    @Test
    public void badInputIsRefusedWithAMessage() {
        assertTrue(PlatformVersionBean.validate("3.6.8", "3.6.7").isSingleVersion());
        // These are refused in turn for a non-numeric part, a descending range (11 down to 8) and
        // a pause given in hours rather than minutes.
        for (String version : new String[] {"3.6.x", "3.6.11-8", "3.6.8-11(5h)"}) {
            PlatformVersionBean bean = PlatformVersionBean.validate(version, null);
            assertFalse(version, bean.isValid());
            assertFalse(version, bean.getErrorMessage().isEmpty());
        }
        // The same range accepted with "3.6.7" is refused with "3.6.9", which lies above the
        // range's start.
        assertFalse(PlatformVersionBean.validate("3.6.8-11", "3.6.9").isValid());
    }
}
