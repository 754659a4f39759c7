/*
 * Checks that a list saved with SettingsStorageHelper.saveCleanList into a Preferences node,
 * backed by a settings file in a temporary folder, comes back from loadList in its saved order
 * once it holds more than ten entries. The two callbacks are a matching pair: the save callback
 * writes each value under the key "value" of the entry's node, and the load callback reads that
 * same key back.
 */
package com.dalralix.dds2.greed.gui.settings.helper;

import static org.junit.Assert.assertEquals;

import com.dalralix.dds2.greed.gui.settings.SettingsFilePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsStorageHelperTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so no saved
     * settings carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Eleven entries are stored as Entry_0 to Entry_10; Entry_10 sorts before Entry_2 by name.
     */
    @Test
    public void listOfMoreThanTenEntriesLoadsInSavedOrder() {
        Preferences node = SettingsFilePreferences.open(folder.getRoot()).node("list");
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            saved.add("item" + i);
        }
        SettingsStorageHelper helper = new SettingsStorageHelper();
        // Eleven values reach the two-digit entry index, so a load that sorted entries by name
        // would put item10 right after item1 and fail the equality check.
        helper.saveCleanList(node, saved, (entryNode, value) -> entryNode.put("value", value));
        assertEquals(saved, helper.loadList(node, entryNode -> entryNode.get("value", null)));
    }
}
