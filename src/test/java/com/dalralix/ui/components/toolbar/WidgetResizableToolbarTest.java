/*
 * Builds toolbars of fixed-size button entries, sets a width and lays them out. It then checks
 * whether the More button shows and which entries its menu lists by name.
 */
package com.dalralix.ui.components.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The resizable toolbar moves the entries that don't fit into its "More" menu.
 */
public class WidgetResizableToolbarTest {

    /**
     * Each entry is a 50 by 20 button; the second argument, entry plus the index, is the name its
     * menu item carries.
     */
    private static WidgetResizableToolbar toolbar(int entries) {
        WidgetResizableToolbar toolbar = new WidgetResizableToolbar();
        for (int i = 0; i < entries; i++) {
            JButton button = new JButton();
            button.setPreferredSize(new Dimension(50, 20));
            toolbar.addComponent(new WidgetToolbarComponent(button, "entry" + i, "label.more"));
        }
        return toolbar;
    }

    /**
     * Counts menu items only, skipping any other component of the menu, such as a separator.
     */
    private static List<String> menuNames(WidgetResizableToolbar toolbar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < toolbar.getDropdownMenu().getComponentCount(); i++) {
            if (toolbar.getDropdownMenu().getComponent(i) instanceof JMenuItem) {
                names.add(toolbar.getDropdownMenu().getComponent(i).getName());
            }
        }
        return names;
    }

    @Test
    public void entriesThatDoNotFitGoIntoTheMoreMenu() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WidgetResizableToolbar toolbar = toolbar(5);
            int moreWidth = toolbar.moreButton.getPreferredSize().width;
            // Room for two 50-pixel entries, the More button and 10 pixels spare: entries 0 and 1
            // stay, and entries 2 to 4 move to the menu.
            toolbar.setSize(2 * 50 + moreWidth + 10, 24);
            toolbar.doLayout();

            assertTrue(toolbar.moreButton.isVisible());
            assertEquals(List.of("entry2", "entry3", "entry4"), menuNames(toolbar));
            assertTrue(toolbar.getComponent(2).getX() >= toolbar.moreButton.getX());

            // At 1000 pixels all five entries fit, 250 pixels together, so the More button hides
            // and the menu is empty.
            toolbar.setSize(1000, 24);
            toolbar.doLayout();
            assertFalse(toolbar.moreButton.isVisible());
            assertTrue(menuNames(toolbar).isEmpty());
        });
    }

    @Test
    public void entryNotApplicableTakesNoPlace() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WidgetResizableToolbar toolbar = toolbar(3);
            int moreWidth = toolbar.moreButton.getPreferredSize().width;
            toolbar.setSize(2 * 50 + moreWidth + 10, 24);
            ((IWidgetToolbarComponent) toolbar.getComponent(0)).setApplicable(false);
            // With entry 0 marked not applicable before the layout, the other two fit in the same
            // width, so nothing moves to the menu.
            toolbar.doLayout();

            assertFalse(toolbar.moreButton.isVisible());
            assertEquals(0, toolbar.getComponent(0).getWidth());
        });
    }
}
