/*
 * Stores strategy tester settings in java.util.prefs. save wipes the strategy test node and writes
 * each bean into a child node named by its panel chart id, while the default bean lives on a
 * separate common node. Each entry holds a pipe-joined instrument list, an optional strategy path
 * and chart period, and the bean content, marked version 2 when TesterPreferencesHelper writes it
 * into a "content" child. Reading always goes through getStrategyTestBeanImpl, which returns a
 * bean only if the entry has a non-empty instruments key. A bean kept directly on the strategy
 * test node itself is read back with panel id -1.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.Instrument;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.CustomSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TesterPreferences {

    private static Logger LOGGER = LoggerFactory.getLogger(TesterPreferences.class);
    
    /**
     * @return strategy tester node
     */
    private static Preferences getStrategyTestNode() {
        return PreferenceUtils.getNode(SettingsNode.STRATEGY_TEST);
    }

    /**
     * @return common strategy tester node
     */
    private static Preferences getStrategyTestCommonNode() {
        return PreferenceUtils.getNode(SettingsNode.STRATEGY_TEST_COMMON);
    }

    /**
     * Replaces every stored panel bean, including one kept on the strategy test node itself, so
     * beans missing from the list are lost. A failed removal is only logged, and the new values
     * are then written over what remains. Two beans with the same panel id share one child node,
     * so the later bean's keys overwrite the earlier one's.
     */
    public static void save(List<TesterSettingsBean> strategyTestBeans) {
        // clean all strategy tests from the node
        try {
            getStrategyTestNode().removeNode();
        } catch (BackingStoreException ex) {
            LOGGER.error("Failed to clean user preferences.", ex);
        }
        // The node is fetched again because a Preferences node that has been removed can no longer
        // be read or written.
        Preferences node = getStrategyTestNode();
        for (TesterSettingsBean testerSettingsBean : strategyTestBeans) {
            int panelId = testerSettingsBean.getPanelChartId();

            // The child name is the decimal panel id, e.g. 7 gives "7" and -1 gives "-1", which
            // the readers parse back with Integer.parseInt.
            Preferences panelNode = node.node(Integer.toString(panelId));
            saveStrategyTestBeanImpl(panelNode, testerSettingsBean);
        }
        PreferenceUtils.flush(node);
    }

    /**
     * The instruments, strategyFile and chartPeriod keys are written only when the instrument list
     * is non-null, but writing the content is always attempted.
     */
    protected static void saveStrategyTestBeanImpl(Preferences node,
            TesterSettingsBean testerSettingsBean) {

        if (testerSettingsBean.getInstruments() != null) {
            StringBuilder instruments = new StringBuilder();
            for (Instrument instrument : testerSettingsBean.getInstruments()) {
                if (instrument != null) {
                    // Null instruments are skipped, and the rest are joined with "|". The reader
                    // keeps only the text before the first comma of each piece.
                    instruments.append(instrument.toString()).append(
                            "|");
                }
            }

            // Drops the trailing separator, e.g. "A|B|" becomes "A|B". An empty list stores "",
            // which the reader treats as no bean.
            if (instruments.length() > 0) {
                instruments.deleteCharAt(instruments.length() - 1);
            }

            node.put("instruments", instruments.toString());

            if (testerSettingsBean.getStrategyBinaryPath() != null) {
                node.put("strategyFile", testerSettingsBean.getStrategyBinaryPath());
            }
            
            if (testerSettingsBean.getCustomSettingsBean().getChartPeriod() != null) {
                Preferences chartPeriodNode = node.node("chartPeriod");
                
                // Only the legacy branch of getStrategyTestBeanImpl reads this child back.
                JForexPeriodPreferences.saveJForexPeriod(chartPeriodNode, testerSettingsBean.getCustomSettingsBean().getChartPeriod());
            }
        }

        try {
            Preferences strategyTestNode = node.node("content");

            TesterPreferencesHelper.saveTesterBeanInNode(strategyTestNode, testerSettingsBean);
            // The version marker is set only after the content was written, so the reader picks
            // the node-based format only for complete entries and otherwise falls back to the
            // legacy byte array.
            node.putInt("version", 2);
        } catch (Exception ex) {
            LOGGER.warn("Unable to store strategy test bean");
            LOGGER.error(ex.getMessage(), ex);

            // Removes the whole entry, including the instruments key just written, so a
            // half-written bean cannot be read back later.
            PreferenceUtils.removeNode(node);
        }
    }

    /**
     * @return strategy test bean
     */
    public static TesterSettingsBean getStrategyTestBean(int panelId) {
        // With panelId -1, the bean kept on the strategy test node itself is returned if it
        // exists. Otherwise the child nodes are searched and the first readable match is returned,
        // with its panel id set, or null if none matches.
        Preferences strategyTestNode = getStrategyTestNode();

        TesterSettingsBean oldBean = getStrategyTestBeanImpl(strategyTestNode);

        if (oldBean != null && panelId == -1) {
            return oldBean;
        }

        try {
            String[] names = strategyTestNode.childrenNames();

            for (String name : names) {
                int panelChartID = -1;

                try {
                    // A child name that is not a number stays -1 after the logged error, so a
                    // search for panelId -1 can also match such a child.
                    panelChartID = Integer.parseInt(name);
                } catch (NumberFormatException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }

                if (panelChartID == panelId) {
                    Preferences childNode = strategyTestNode.node(name);

                    TesterSettingsBean testBean = getStrategyTestBeanImpl(childNode);
                    if (testBean != null) {
                        TesterSettingsBean rewrittenBean = new TesterSettingsBean.Builder()
                                .clone(testBean).withPanelChartId(panelChartID).build();

                        return rewrittenBean;
                    }
                }
            }

            return null;
        } catch (BackingStoreException ex) {
            LOGGER.debug("Unable to restore strategy test beans.", ex);
            
            return null;
        }
    }

    /**
     * @return strategy test beans
     */
    public static List<TesterSettingsBean> getStrategyTestBeans() {
        // The bean on the strategy test node comes first, with its strategy path cleared and panel
        // id -1, followed by each readable child bean.
        List<TesterSettingsBean> result = new LinkedList<TesterSettingsBean>();

        Preferences strategyTestNode = getStrategyTestNode();

        TesterSettingsBean oldBean = getStrategyTestBeanImpl(strategyTestNode);

        if (oldBean != null) {
            TesterSettingsBean rewrittenBean = new TesterSettingsBean.Builder()
                    .clone(oldBean).withStrategyBinaryPath(null).withPanelChartId(-1).build();

            result.add(rewrittenBean);
        }

        try {
            String[] names = strategyTestNode.childrenNames();

            for (String name : names) {
                Preferences childNode = strategyTestNode.node(name);

                TesterSettingsBean testBean = getStrategyTestBeanImpl(childNode);
                if (testBean != null) {
                    int panelChartID = -1;

                    try {
                        panelChartID = Integer.parseInt(name);
                    } catch (NumberFormatException ex) {
                        LOGGER.error(ex.getMessage(), ex);
                    }

                    TesterSettingsBean rewrittenBean = new TesterSettingsBean.Builder()
                            .clone(testBean).withPanelChartId(panelChartID).build();

                    result.add(rewrittenBean);
                }
            }
        } catch (BackingStoreException ex) {
            LOGGER.debug("Unable to restore strategy test beans.", ex);
        }

        return result;
    }

    /**
     * @return strategy test bean
     */
    protected static TesterSettingsBean getStrategyTestBeanImpl(Preferences node) {
        // Read order: the instruments key must exist and yield at least one instrument. Then
        // version 2 selects the node-based content, and any other version selects the legacy
        // serialized bytes.
        String instruments = node.get("instruments", null);
        String strategyPath = node.get("strategyFile", null);

        if (instruments != null) {
            Set<Instrument> instrumentsSet = new LinkedHashSet<Instrument>();
            StringTokenizer tokenizer = new StringTokenizer(instruments, "|");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                StringTokenizer instrumentTokenizer = new StringTokenizer(token, ",");
                // The LinkedHashSet drops duplicates and keeps first-seen order. For example
                // "X,Y|Z|X" calls fromString with "X", "Z" and "X", which gives the set {X, Z}.
                instrumentsSet.add(Instrument.fromString(instrumentTokenizer
                        .nextToken()));
            }
            if (instrumentsSet.size() == 0) {
                return null;
            } else {
                try {
                    if (node.getInt("version", -1) == 2) {
                        Preferences strategyTestNode = node.node("content");
                        // On this path the helper's bean is returned as it is. The instruments,
                        // strategyFile and chartPeriod keys stored beside it are not applied.
                        return TesterPreferencesHelper.readFromNode(strategyTestNode);
                    } else {
                        byte[] raw = node.getByteArray("content", null);
                        if (raw != null && raw.length > 0) {
                            TesterSettingsBean strategyTestBean = (TesterSettingsBean) PreferenceUtils.bytesToObject(raw);
                            // Legacy beans without a data loading method default to PIVOT_TICKS.
                            ITesterClient.DataLoadingMethod dataLoadingMethod = strategyTestBean.getDataLoadingMethod() == null ? ITesterClient.DataLoadingMethod.PIVOT_TICKS : strategyTestBean.getDataLoadingMethod();
                            
                            JForexPeriod jForexPeriod = null;
                            
                            // The chart period always comes from the child node. If that node is
                            // missing, the period becomes null even if the deserialized bean held
                            // one.
                            if (node.nodeExists("chartPeriod")) {
                                jForexPeriod = JForexPeriodPreferences.restoreJForexPeriod(node.node("chartPeriod"));
                            }
                            
                            CustomSettingsBean oldCustomSettingsBean = strategyTestBean.getCustomSettingsBean();
                            CustomSettingsBean rewrittenCustomSettingsBean = new CustomSettingsBean.Builder()
                                .clone(oldCustomSettingsBean).withChartPeriod(jForexPeriod)
                                .build();

                            // Instruments and strategy path from the sibling keys replace those
                            // inside the deserialized bean.
                            TesterSettingsBean rewrittenBean = new TesterSettingsBean.Builder()
                                    .clone(strategyTestBean).withInstruments(instrumentsSet).
                                    withStrategyBinaryPath(strategyPath)
                                    .withDataLoadingMethod(dataLoadingMethod)
                                    .withCustomSettings(rewrittenCustomSettingsBean)
                                    .build();
                            return rewrittenBean;
                        }
                        return null;
                    }
                } catch (Exception ex) {
                    LOGGER.warn("Unable to restore strategy test bean: " + ex.getMessage());

                    // Any read failure deletes the entry, so an unreadable bean is not retried on
                    // the next load. For the bean kept on the strategy test node only its
                    // instruments key is removed, so the panel children stay.
                    if (node.absolutePath().equals(getStrategyTestNode().absolutePath())) {
                        node.remove("instruments");
                    } else {
                        PreferenceUtils.removeNode(node);
                    }
                    return null;
                }
            }
        } else {
            // Reached when the node has no instruments key, for example a strategy test node whose
            // beans are all kept in panel children after save.
            LOGGER.error("Instruments are null");
        }
        return null;
    }

    /**
     * @return default strategy test bean
     */
    public static TesterSettingsBean getDefaultStrategyTestBean() {
        // The common node sits outside the strategy test node, so save never removes the default
        // bean.
        Preferences node = getStrategyTestCommonNode();
        return getStrategyTestBeanImpl(node);
    }

    public static void saveDefaultStrategyTestBean(TesterSettingsBean bean) {
        Preferences node = getStrategyTestCommonNode();
        // Uses the same writer as the panel beans, so a failed content write removes the whole
        // common node.
        saveStrategyTestBeanImpl(node, bean);
    }
}
