/*
 * Migrates stored Fibonacci arc drawings from workspace version 0.7 to 0.8. patchFiboArcs walks
 * every chart under the charts section and each of its drawings. For a drawing with version 1 or
 * higher and type FIBOARC, it swaps the two anchor points and writes four default levels. patch
 * returns 0.8 whatever happened, so a BackingStoreException is only logged, drawings already
 * changed stay changed, and nothing is retried.
 */
package com.dalralix.dds2.greed.gui.settings.patcher;

import com.dalralix.api.IChart;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkspaceSettingsPatcherExecutor_07to08 implements IPatcherExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceSettingsPatcherExecutor_07to08.class);

    @Override
    public double patch(PreferencesStorage preferencesStorage) {
        try {
            patchFiboArcs();
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
        
        // switched over to new version
        return 0.8;
    }

    private void patchFiboArcs() throws BackingStoreException {
        Preferences chartsNode = PreferenceUtils.getNode(SettingsNode.CHARTS);

        for (String chartId: chartsNode.childrenNames()) {
            Preferences chartNode = chartsNode.node(chartId);

            // Preferences.node creates the drawings child when a chart has none, so such a chart
            // gains an empty node and the inner loop does nothing.
            Preferences drawingsNode = chartNode.node("drawings");
            for (String drawingId: drawingsNode.childrenNames()) {
                Preferences drawingNode = drawingsNode.node(drawingId);

                // A drawing with no stored version reads as 0 and is left untouched.
                int version = drawingNode.getInt("version", 0);
                if (version >= 1) {
                    // A missing type makes get return null and Enum.valueOf throw
                    // NullPointerException, and an unknown name throws IllegalArgumentException;
                    // neither is a BackingStoreException, so both propagate out of patch.
                    IChart.Type type = IChart.Type.valueOf(drawingNode.get("type", null));
                    if (type == IChart.Type.FIBOARC) {
                        Preferences timesNode = drawingNode.node("times");
                        Preferences pricesNode = drawingNode.node("prices");

                        long[] times = new long[2];
                        double[] prices = new double[2];

                        for (int i = 0; i < 2; i++) {
                            String num = String.valueOf(i);
                            // An absent point reads as -1 and NaN, and these defaults are then
                            // written back under the swapped index.
                            times[i] = timesNode.getLong(num, -1);
                            prices[i] = pricesNode.getDouble(num, Double.NaN);
                        }

                        // swap the two anchor points
                        long time = times[0]; double price = prices[0];
                        // With point 0 at (t1, p1) and point 1 at (t2, p2), point 0 afterwards
                        // holds (t2, p2) and point 1 holds (t1, p1).
                        times[0] = times[1]; prices[0] = prices[1];
                        times[1] = time; prices[1] = price;

                        for (int i = 0; i < 2; i++) {
                            String num = String.valueOf(i);
                            timesNode.putLong(num, times[i]);
                            pricesNode.putDouble(num, prices[i]);
                        }

                        // list [] is:
                        // - Label
                        // - Value
                        // - Color
                        // null Color means using default color
                        @SuppressWarnings("serial")
                        List<Object[]> levels = new ArrayList<Object[]>() {
                            {
                                add(new Object[] {"", 0.382, null});
                                add(new Object[] {"", 0.500, null});
                                add(new Object[] {"", 0.618, null});
                                add(new Object[] {"", 0.763, null});
                            }
                        };
                        
                        // Writes children "0" to "3", creating them or overwriting their three
                        // keys; level children with other names are kept as they are.
                        Preferences levelsNode = drawingNode.node("levels");
                        for (int i = 0; i < levels.size(); i++) {
                            Preferences levelNode = levelsNode.node(String.valueOf(i));
                            Object[] level = levels.get(i);
                            
                            levelNode.put("levelLabel", (String)level[0]);
                            levelNode.putDouble("levelValue", (Double)level[1]);
                            // A null color is stored as Integer.MIN_VALUE; every level above has a
                            // null color, so all four get that marker.
                            levelNode.putInt("levelColor", level[2] != null ? ((Color)level[2]).getRGB() : Integer.MIN_VALUE);
                        }
                    }
                }
            }
        }
        
    }
    
}
