/*
 * Round-trips the main window's layout, widget properties, window bounds, split position, hotkeys
 * and per-family order defaults through ClientSettingsStorageImpl and the docking framework's
 * storage manager. Each test points the settings directory property at a fresh temporary folder. A
 * restart is imitated by copying the settings file into a second folder and pointing the property
 * there before building new storage objects, so restored values must come from the file. tearDown
 * clears the property so it does not leak into other tests.
 */
package com.dalralix.dds2.greed.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.DockableNode;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Rectangle;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's layout written through the settings storage and read back after a restart
 * (a fresh settings tree read from the same file).
 */
public class ClientSettingsStorageLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY);
    }

    /**
     * Saving and loading use the same node path, ClientForm/TopContainer/section under the frame
     * settings node, so both runs meet at the same keys.
     */
    private static Preferences containerNode(String section) {
        return PreferenceUtils.getNode(SettingsNode.FRAME_SETTINGS).node("ClientForm").node("TopContainer").node(section);
    }

    /**
     * nameUUIDFromBytes gives the same UUID for the same number every time; for example, 101
     * always maps to one fixed id, so saved and restored dockables can be matched.
     */
    private static IDockable dockable(IFrameworkFacade facade, int id) {
        IDockable dockable = DockingFramework.getInstance().getComponentFacade().createDockable();
        dockable.setID(UUID.nameUUIDFromBytes(String.valueOf(id).getBytes()));
        return dockable;
    }

    /**
     * Saves a two-pane layout, widget properties (with non-text values), window bounds and split
     * position, then reads them back from a copy of the file as the next start would.
     */
    @Test
    public void layoutIsTheSameAfterRestart() throws Exception {
        File firstRun = folder.newFolder("first");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, firstRun.getPath());
        IFrameworkFacade facade = DockingFramework.getInstance().getFrameworkFacade();
        IDockableTree tree = facade.createDockableTree();
        IDockable chart = dockable(facade, 101);
        IDockable editor = dockable(facade, 102);
        IDockable messages = dockable(facade, 103);
        // Chart and editor share one tab group. Messages is then placed to the right of the editor
        // with a 0.7 divider, which the restored root is checked against.
        tree.addDockable(chart);
        tree.addDockable(editor);
        messages.setPosition(Position.RIGHT);
        tree.placeDockable(editor, messages, 0.7);
        tree.render();

        ClientSettingsStorage storage = new ClientSettingsStorageImpl();
        Properties properties = new Properties();
        // The values are an Integer and a Boolean; they are checked to read back as the strings
        // "101" and "false".
        properties.put("id", 101);
        properties.put("toolbarVisible", Boolean.FALSE);
        storage.save(chart.getID(), properties, containerNode("WidgetSection"));
        facade.getStorageManager().save(tree, containerNode("DockingSection"));
        storage.saveFrameBounds("ClientForm", new Rectangle(10, 20, 1000, 700), 6);
        storage.saveSplitPanePosition("MainSplitPane", 0.25);

        // Only the settings file is copied, so the second run sees nothing but what was written to
        // it.
        File secondRun = folder.newFolder("second");
        Files.copy(new File(firstRun, SettingsFilePreferences.FILE_NAME).toPath(),
                new File(secondRun, SettingsFilePreferences.FILE_NAME).toPath());
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, secondRun.getPath());

        ClientSettingsStorage restarted = new ClientSettingsStorageImpl();
        IDockableTree restored = facade.createDockableTree();
        facade.getStorageManager().load(restored, containerNode("DockingSection"), true);

        DockableNode root = restored.getRoot();
        // The root must be a split. The left side holds chart then editor, with index 1, the
        // editor, selected; the right side holds messages.
        assertFalse(root.isLeaf());
        assertEquals(Position.LEFT, root.getLeft().getPosition());
        assertEquals(Position.RIGHT, root.getRight().getPosition());
        assertEquals(0.7, root.getDividerLocation(), 1e-9);
        assertEquals(Arrays.asList(chart.getID(), editor.getID()),
                Arrays.asList(root.getLeft().getValues().get(0).getID(), root.getLeft().getValues().get(1).getID()));
        assertEquals(1, root.getLeft().getSelectedIndex());
        assertEquals(messages.getID(), root.getRight().getValues().get(0).getID());

        Properties loaded = restarted.load(chart.getID(), containerNode("WidgetSection"));
        assertEquals("101", loaded.getProperty("id"));
        assertEquals("false", loaded.getProperty("toolbarVisible"));
        assertEquals(new Rectangle(10, 20, 1000, 700), restarted.restoreFrameBounds("ClientForm"));
        assertEquals(6, restarted.restoreFrameExtendedState("ClientForm"));
        // 0.5 is the fallback, so getting 0.25 shows that the stored value was read.
        assertEquals(0.25, restarted.restoreSplitPanePosition("MainSplitPane", 0.5), 1e-9);
    }

    /**
     * With nothing stored the tree comes back empty and windows get no bounds.
     */
    @Test
    public void firstStartHasNoLayout() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("empty").getPath());
        IFrameworkFacade facade = DockingFramework.getInstance().getFrameworkFacade();
        IDockableTree tree = facade.createDockableTree();
        // Loading from a folder with nothing saved leaves the tree empty.
        facade.getStorageManager().load(tree, containerNode("DockingSection"), true);

        assertTrue(tree.isEmpty());
        assertNull(new ClientSettingsStorageImpl().restoreFrameBounds("ClientForm"));
        // An id with nothing stored gives empty properties, not null.
        assertTrue(new ClientSettingsStorageImpl().load(UUID.randomUUID(), containerNode("WidgetSection")).isEmpty());
    }

    /**
     * A hotkey the user cleared stays cleared instead of falling back to the default.
     */
    @Test
    public void clearedHotkeyOverridesDefault() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("keys").getPath());
        ClientSettingsStorage storage = new ClientSettingsStorageImpl();
        // With nothing stored, the default F11 is returned.
        assertEquals(KeyStroke.getKeyStroke("F11"), storage.getHotkeyFor("hotkey.fullscreen.frame"));

        // Storing null records a cleared key, which is then returned as null instead of the
        // default.
        storage.setHotkeyFor("hotkey.fullscreen.frame", null);

        assertNull(storage.getHotkeyFor("hotkey.fullscreen.frame"));
    }

    /**
     * Order defaults are kept per instrument family: gold has its own, an unset value falls back
     * to the family's default and a saved float reads back as its decimal text.
     */
    @Test
    public void orderDefaultsAreKeptPerInstrumentFamily() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("families").getPath());
        ClientSettingsStorage storage = new ClientSettingsStorageImpl();
        // XAUUSD falls in the GOLD family.
        InstrumentsType gold = InstrumentsType.getType(Instrument.XAUUSD);
        assertEquals(InstrumentsType.GOLD, gold);

        // 1.5 is exact as a float, so it reads back as the BigDecimal 1.5.
        storage.saveSlippage(1.5f, gold);

        assertEquals(new BigDecimal("1.5"), storage.restoreSlippage(gold));
        // EURUSD has nothing saved, so its family default comes back; saving for gold did not
        // touch it.
        assertEquals(BigDecimal.valueOf(InstrumentsType.FX_CCY.getDefaultSlippage()),
                storage.restoreSlippage(InstrumentsType.getType(Instrument.EURUSD)));
        // The amount unit was never saved for gold, so the family default is returned.
        assertEquals(gold.getDefaultAmountUnits(), storage.restoreAmountUnit(gold));
    }
}
