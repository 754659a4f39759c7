/*
 * Builds the indicators branch of the workspace tree once, at construction, from the indicator
 * catalogue. Under it sit three fixed children: common, custom and recent. Each catalogue entry
 * that is not deprecated, is registered and is enabled on charts gets a node in the common branch,
 * either directly or in a group node named after its group. When the client settings record the
 * indicator as last used, it also gets a separate copy under the recent node. The node then
 * filters itself with an empty pattern, and the recent node shows only while it has children.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndicatorsNode extends IndicatorsGroupNode {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndicatorsNode.class);

    /**
     * Group nodes and ungrouped indicators are added here, and getIndicatorByName searches only
     * this branch.
     */
    private final IndicatorsGroupNode commonNode = new CommonIndicatorsNode(this);
    private final CustomIndicatorsNode customNode = new CustomIndicatorsNode(this);
    private final RecentIndicatorsNode recentNode = new RecentIndicatorsNode(this);

    public IndicatorsNode(WorkspaceRootNode parent) {
        super(parent, "tree.node.indicators");
        addTreeNode(commonNode);
        addTreeNode(customNode);
        addTreeNode(recentNode);
        // The three fixed children must already be attached, because build adds into commonNode
        // and recentNode.
        build();
        // Update here to hide empty recent node.
        update("");
    }

    /**
     * Any exception ends the loop and is only logged, so nodes added before the failure stay in
     * the tree.
     */
    private void build() {
        try {
            IndicatorsProvider provider = IndicatorsProvider.getInstance();
            Collection<String> indicatorNames = provider.getBuildInIndicatorNames();
            Map<String, IndicatorsGroupNode> indicatorGroups = new HashMap<>();
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            // Entries are visited in the order the provider's collection gives them.
            for (String name : indicatorNames) {
                if (IndicatorsProvider.isIndicatorDeprecated(name)) {
                    continue;
                }
                IndicatorInfo indicatorInfo = provider.getRegisteredIndicatorInfo(name);
                if (indicatorInfo == null) {
                    continue;
                }
                String groupName = indicatorInfo.getGroupName();
                // The upper-cased name is used for the enabled check, the class lookup and the
                // settings lookup, and it is the name stored in each node. For example, "xyz" with
                // title "Title" gets the label "XYZ - Title".
                String indicatorName = indicatorInfo.getName().toUpperCase();
                String indicatorTitle = indicatorInfo.getTitle();
                if (!provider.isEnabledOnCharts(indicatorName)) {
                    continue;
                }
                IndicatorsGroupNode groupNode;
                // Group nodes are created on first use and reused through the map, so each
                // distinct group name gets one node under commonNode. An empty group name places
                // the indicator directly in commonNode.
                if (!groupName.isEmpty()) {
                    groupNode = indicatorGroups.get(groupName);
                    if (groupNode == null) {
                        groupNode = new IndicatorsGroupNode(commonNode, groupName);
                        commonNode.addTreeNode(groupNode);
                        indicatorGroups.put(groupName, groupNode);
                    }
                } else {
                    groupNode = commonNode;
                }
                Class<? extends IIndicator> indicatorClass = provider.getBuiltInIndicatorClass(indicatorName);
                DukaIndTreeNode dukaIndNode = new DukaIndTreeNode(indicatorName + " - " + indicatorTitle, indicatorName,
                        indicatorClass != null ? indicatorClass.getCanonicalName() : "", groupNode);
                groupNode.addTreeNode(dukaIndNode);
                if (clientSettingsStorage.getLastUsedIndicatorByName(indicatorName) != null) {
                    // A second node instance is built rather than reusing the first, so that the
                    // copy has recentNode as its own parent.
                    dukaIndNode = new DukaIndTreeNode(indicatorName + " - " + indicatorTitle, indicatorName,
                            indicatorClass != null ? indicatorClass.getCanonicalName() : "", recentNode);
                    recentNode.addTreeNode(dukaIndNode);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        // The inherited name is the localization key passed to the constructor, and it is looked
        // up again on every call.
        return LocalizationManager.getText(super.getName());
    }

    @Override
    public void update(String pattern) {
        // An empty pattern is replaced by a single non-breaking space before it reaches the
        // inherited update.
        super.update(pattern.isEmpty() ? "\u00A0" : pattern);
    }

    @Override
    protected boolean matches(WorkspaceTreeNode child) {
        if (child instanceof RecentIndicatorsNode) {
            // The recent node bypasses the inherited match and counts as matching exactly when it
            // has at least one child.
            return child.getChildCount() > 0;
        } else {
            return super.matches(child);
        }
    }

    @Override
    protected int findNewIndex(WorkspaceTreeNode child) {
        // New children are always appended, so they keep insertion order: common, custom, recent.
        return childNodes.size();
    }

    /**
     * The built-in indicator of that name (as the indicator catalogue names it, any case) among
     * the common indicators and their groups; null when there is none.
     */
    public DukaIndTreeNode getIndicatorByName(String name) {
        // The copies under the recent node are not searched. The first matching node wins.
        for (WorkspaceTreeNode node : commonNode.getIndicatorTreeNodes()) {
            if (node instanceof DukaIndTreeNode && ((DukaIndTreeNode) node).getIndicatorName().equalsIgnoreCase(name)) {
                return (DukaIndTreeNode) node;
            }
        }
        return null;
    }

    public CustomIndicatorsNode getCustomNode() {
        return customNode;
    }

    public RecentIndicatorsNode getRecentNode() {
        return recentNode;
    }

}
