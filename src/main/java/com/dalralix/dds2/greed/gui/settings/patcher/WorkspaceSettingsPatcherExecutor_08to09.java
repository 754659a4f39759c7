/*
 * Adds an exposureInAccCcy column to the saved layout of one summary table, moving workspace
 * settings from 0.8 to 0.9. getSummaryWidgetNode finds the widget, and patchSummaryTable picks its
 * child whose Key is "columns". patchSummaryColumns then inserts the new entry into that child's
 * semicolon-separated Value. A missing piece at any stage ends the patch quietly, and any
 * Throwable is logged while 0.9 is still returned.
 */
package com.dalralix.dds2.greed.gui.settings.patcher;

import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkspaceSettingsPatcherExecutor_08to09 implements IPatcherExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceSettingsPatcherExecutor_08to09.class);

    @Override
    public double patch(PreferencesStorage preferencesStorage) {
        try {
            patchSummaryTable();
        } catch (Throwable t) {
            LOGGER.error("Failed to patch summary table", t);
        }

        return 0.9;
    }

    private void patchSummaryTable() throws BackingStoreException {
        Preferences widgetNode = getSummaryWidgetNode();
        if (widgetNode == null) {
            return;
        }

        Preferences columnsNode = null;
        // Only the first child whose Key equals "columns" is patched.
        for (String childrenName : widgetNode.childrenNames()) {
            Preferences node = widgetNode.node(childrenName);

            String key = node.get("Key", null);
            if ("columns".equals(key)) {
                columnsNode = node;
                break;
            }
        }

        if (columnsNode == null) {
            return;
        }

        patchSummaryColumns(columnsNode);
    }

    private void patchSummaryColumns(Preferences columnsNode) {
        String value = columnsNode.get("Value", null);
        if (value == null) {
            return;
        }

        // Add 'exposureInAccCcy' column
        String insert = "exposureInAccCcy:50:15:2147483647:50:50:15:2147483647:50;";
        // split drops trailing empty strings and the loop ends every entry with ';', so
        // "a;b;c;d;e;f;g" becomes "a;b;c;d;e;f;exposureInAccCcy:...;g;".
        String[] values = value.split(";");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            sb.append(";");

            // Index 5 puts the new entry after the sixth existing one. With exactly six entries it
            // lands at the end, and with fewer than six it is never added and only a trailing ';'
            // may change.
            if (i == 5) {
                sb.append(insert);
            }
        }

        columnsNode.put("Value", sb.toString());
    }

    private Preferences getSummaryWidgetNode() throws BackingStoreException {
        Preferences frameSettingsNode = PreferenceUtils.getNode(SettingsNode.FRAME_SETTINGS);

        for (String child : frameSettingsNode.childrenNames()) {
            Preferences frameNode = frameSettingsNode.node(child);
            // nodeExists avoids creating a BottomContainer node for frames that have none; the
            // first frame holding the fixed widget id is used.
            if (frameNode.nodeExists("BottomContainer")) {
                Preferences widgetSection = frameNode.node("BottomContainer").node("WidgetSection");
                if (widgetSection.nodeExists("cfcd2084-95d5-35ef-a6e7-dff9f98764da")) {
                    return widgetSection.node("cfcd2084-95d5-35ef-a6e7-dff9f98764da");
                }
            }
        }

        return null;
    }

}
