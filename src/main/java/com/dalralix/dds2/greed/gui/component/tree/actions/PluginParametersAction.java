/*
 * Opens the parameter and preset dialog for a plugin picked in the workspace tree and stores the
 * result. executeInternal first works out which bean to edit, then saves the current field values
 * into that bean's active preset, then shows PluginPresetsDialog. If the dialog confirms, the
 * fields are reloaded from the chosen preset and JFRunnableMessages.runnableIsModified is called
 * with false. Finally the definition bean is persisted through clientSettingsStorage.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.JFRunnableMessages;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPresetsDialog;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.util.NotificationUtils;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * PluginParametersAction class handles plugin parameters changing (params dialog)
 */
public class PluginParametersAction extends PluginAction {

    /**
     * Only handed on to PluginPresetsDialog; this class does not act on it itself.
     */
    private final boolean runAfter;

    public PluginParametersAction(boolean runAfter) {
        this.runAfter = runAfter;
    }

    @Override
    protected Object executeInternal(Object object) {
        RunningPluginTreeNode runningPluginTreeNode = null;
        PluginTreeNode pluginTreeNode;
        Component c = null;
        if (object instanceof PluginTreeNode) {
            pluginTreeNode = (PluginTreeNode) object;
        } else if (object instanceof RunningPluginTreeNode) {
            runningPluginTreeNode = (RunningPluginTreeNode) object;
            pluginTreeNode = (PluginTreeNode) runningPluginTreeNode.getParent();
        } else if (object instanceof Object[]) {
            // Array form: element 0 is the plugin node, and element 1 is a component used only to
            // find the dialog's parent window.
            pluginTreeNode = (PluginTreeNode) ((Object[]) object)[0];
            c = (Component) ((Object[]) object)[1];
        } else {
            return null;
        }
        // A plugin with exactly one running instance edits that instance's bean. With zero or
        // several instances, the definition bean is edited instead.
        if (runningPluginTreeNode == null && pluginTreeNode.getChildCount() == 1) {
            runningPluginTreeNode = (RunningPluginTreeNode) pluginTreeNode.getChildAt(0);
        }
        PluginBean pluginBean;
        if (runningPluginTreeNode != null) {
            pluginBean = runningPluginTreeNode.getBean();
        } else {
            pluginBean = pluginTreeNode.getBean();
        }

        Plugin plugin = pluginBean.getJFRunnable();
        if (plugin == null) {
            NotificationUtils.getInstance().postErrorMessage("Plugin class not accepted.");
            return null;
        }

        // Save active preset if it is edited
        pluginBean.loadPresets();
        PluginPreset activePreset = pluginBean.getActivePreset();
        if (activePreset == null) {
            // When no preset is active yet, the preset with id "DEFAULT_PRESET_ID" becomes active,
            // so the save below has a target.
            activePreset = pluginBean.getPresetBy("DEFAULT_PRESET_ID");
            pluginBean.setActivePreset(activePreset);
        }
        pluginBean.readFieldsToActivePreset();
        // The preset returned by savePreset replaces the active one, so later reads use the
        // returned instance.
        activePreset = pluginBean.savePreset(activePreset);
        pluginBean.setActivePreset(activePreset);

        Window parent;
        if (c != null) {
            parent = SwingUtilities.getWindowAncestor(c);
        } else {
            // Without a component, the window holding the workspace tree parents the dialog.
            parent = SwingUtilities.getWindowAncestor(workspaceJTree);
        }
        PluginPresetsDialog dialog = new PluginPresetsDialog(parent, pluginBean, runAfter);
        // When doSetParams returns false, the method returns before the fields, the modified flag
        // or the storage are touched.
        if (!dialog.doSetParams()) {
            return null;
        }

        // When preset set, read fields from preset
        pluginBean.updateFieldsFromActivePreset();

        JFRunnableMessages.runnableIsModified(plugin, false);

        // A running instance has its own bean. Its presets are copied to the definition bean
        // because only the definition bean is saved below.
        if (runningPluginTreeNode != null) {
            pluginTreeNode.getBean().setPresets(pluginBean.getPresets());
            pluginTreeNode.getBean().setActivePreset(pluginBean.getActivePreset());
        }
        clientSettingsStorage.savePluginBean(pluginTreeNode.getBean());
        return null;
    }
}
