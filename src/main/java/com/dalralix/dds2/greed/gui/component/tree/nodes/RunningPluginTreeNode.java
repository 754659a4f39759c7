/*
 * Tree node for one running plugin instance. Its label is the plugin name plus the active preset's
 * name, shortened to fit getMaxNameLength. The tooltip shows the same text in full.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;

public class RunningPluginTreeNode extends JFRunnableTreeNode<PluginBean> {

    public RunningPluginTreeNode(PluginBean pluginBean, PluginTreeNode parent) {
        super(pluginBean, parent);
    }

    @Override
    public PluginWrapper getServiceWrapper() {
        return (PluginWrapper) super.getServiceWrapper();
    }

    @Override
    public ServiceSourceType getServiceSourceType() {
        return ServiceSourceType.PLUGIN;
    }

    @Override
    public String getName() {
        String name = super.getName();
        String params = getParametersString();
        if (!params.isEmpty()) {
            int maxLength = getMaxNameLength();
            // The length counts the two characters of ": ". With a limit of 20, a 16-character
            // name and a 7-character preset, 16+2+7=25 is over the limit, so the name is cut to
            // 20-7-2-1=10 characters plus the ellipsis, for exactly 20 characters.
            if (name.length() + 2 + params.length() > maxLength) {
                // When the preset name leaves no room for even one name character, the label
                // becomes an ellipsis followed by the preset name, with no colon.
                if (maxLength - params.length() - 2 - "\u2026".length() > 0) {
                    name = name.substring(0, maxLength - params.length() - 2 - "\u2026".length()) + "\u2026";
                    name += ": " + params;
                } else {
                    name = "\u2026" + params;
                }
            } else {
                // Fits the limit, so the name and preset are joined in full.
                name += ": " + params;
            }
        }
        return name;
    }

    @Override
    public String getToolTipText() {
        String name = super.getName();
        String params = getParametersString();
        return name + (!params.isEmpty() ? ": " + params : "");
    }

    /**
     * The active preset's name, or an empty string when no preset is active, which leaves the name
     * unchanged.
     */
    private String getParametersString() {
        final PluginPreset activePreset = getBean().getActivePreset();
        if (activePreset != null) {
            return activePreset.getName();
        }
        return "";
    }
}
