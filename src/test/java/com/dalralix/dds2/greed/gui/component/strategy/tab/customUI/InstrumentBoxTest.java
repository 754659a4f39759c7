/*
 * Checks that the instrument chooser of a strategy parameter's instrument box builds its check box
 * items from the box's current value. The box is created with EURUSD, switched to GBPUSD, and
 * items for both are compared. The theme manager is fetched once before the tests, and the box is
 * built on the event thread.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.service.UICoreServiceProvider;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A strategy parameter's instrument box: its chooser builds check box items, the current
 * instrument's ticked.
 */
public class InstrumentBoxTest {

    @BeforeClass
    public static void installTheme() {
        // Called only for its side effect before any component is built; the returned manager is
        // not used.
        UICoreServiceProvider.getAppearanceThemeManager();
    }

    @Test
    public void chooserTicksTheCurrentInstrument() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            InstrumentBox box = new InstrumentBox(Instrument.EURUSD, () -> { }, true);
            // After setValue, GBPUSD is the current value, so its item is ticked and the
            // constructor's EURUSD is not.
            box.setValue(Instrument.GBPUSD);
            assertTrue(box.instrumentChooser.createInstrumentItem(Instrument.GBPUSD).isSelected());
            assertFalse(box.instrumentChooser.createInstrumentItem(Instrument.EURUSD).isSelected());
        });
    }
}
