package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The rule the hotkey tab's edit dialog rests on: a key stroke already bound to another hotkey
 * (in any category) is found, the edited hotkey itself is not.
 */
public class HotkeyDuplicateRuleTest {

    private static final KeyStroke CTRL_N = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);

    @Test
    public void strokeBoundInAnotherCategoryIsADuplicateButNotOfItself() {
        HotkeysSettingsTreeParentNode root = new HotkeysSettingsTreeParentNode();
        HotkeysSettingsTreeParentNode charts = new HotkeysSettingsTreeParentNode("hotkeys.category.charts");
        HotkeysSettingsTreeNode newOrder = node("hotkey.new.order", CTRL_N);
        HotkeysSettingsTreeNode newChart = node("hotkey.new.chart", null);
        root.add(charts);
        charts.add(newOrder);
        root.add(newChart);

        assertSame(newOrder, root.getChildWithKeyStroke(CTRL_N, newChart));
        assertNull(root.getChildWithKeyStroke(CTRL_N, newOrder));
        assertNull(root.getChildWithKeyStroke((KeyStroke) null, newChart));
    }

    private static HotkeysSettingsTreeNode node(String key, KeyStroke stroke) {
        return new HotkeysSettingsTreeNode(new HotkeysSettingsTreeBean(key, stroke, null, true));
    }
}
