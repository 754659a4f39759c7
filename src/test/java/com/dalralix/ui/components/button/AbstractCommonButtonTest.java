/*
 * Checks, on the event thread, that a CommonButton's border follows its selected state when a
 * ButtonGroup changes the selection, with no mouse events at all.
 */
package com.dalralix.ui.components.button;

import static org.junit.Assert.assertSame;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The button's border follows its state, whatever changes that state.
 */
public class AbstractCommonButtonTest {

    @Test
    public void borderFollowsSelectionMadeWithoutTheMouse() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CommonButton first = new CommonButton();
            CommonButton second = new CommonButton();
            ButtonGroup group = new ButtonGroup();
            group.add(first);
            group.add(second);

            group.setSelected(first.getModel(), true);
            assertSame(first.pressedBorder, first.getBorder());

            // Selecting the second button deselects the first through the group, so the first must
            // drop back to its regular border.
            group.setSelected(second.getModel(), true);
            assertSame(first.regularBorder, first.getBorder());
            assertSame(second.pressedBorder, second.getBorder());
        });
    }
}
