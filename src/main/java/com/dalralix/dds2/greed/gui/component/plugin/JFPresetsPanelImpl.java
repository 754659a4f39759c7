/*
 * Wraps a presets panel for a plugin widget, tying the plugin's stored presets to the parameter
 * editor the plugin supplies. The constructor finds the plugin bean by walking up from the
 * widget's content panel to the enclosing PluginWidget and looking up its service id in the
 * workspace tree's plugins node. An inner params panel then sits between the bean, the editor and
 * configuration-change events from the plugin context. Its adjusting flag marks updates the code
 * itself is pushing into the editor, and parameterChanged reports a change to the presets panel
 * only when that flag is down. Registered change listeners are notified after each completed
 * update.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.IJFRunnableParamsPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.PresetsPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsNode;
import com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JFPresetsPanelImpl extends AbstractJFComponent<JComponent, PresetsPanel<PluginPreset, PluginBean>> implements JFPresetsPanel {

    private final PluginParamsPanel paramsPanel;

    /**
     * Construction fails with IllegalStateException when no bean is found, for example when the
     * widget's content panel is not yet inside a PluginWidget. paramsPanel is built first because
     * the PresetsPanel takes it as its parameter source.
     */
    JFPresetsPanelImpl(IPluginContext pluginContext, IPluginWidget pluginWidget, IParametersEditor paramsEditor) {
        PluginBean pluginBean = findPluginBean(pluginWidget);
        if (pluginBean == null) {
            throw new IllegalStateException("Plugin not found!");
        }
        paramsPanel = new PluginParamsPanel(pluginContext, pluginBean, paramsEditor);
        component = new PresetsPanel<PluginPreset, PluginBean>(pluginBean, paramsPanel, null);
    }

    @Override
    protected PresetsPanel<PluginPreset, PluginBean> createComponent() {
        // the component is built in the constructor
        return null;
    }

    /**
     * Returns null if the content panel has no PluginWidget ancestor; otherwise returns whatever
     * the plugins node yields for that widget's service id.
     */
    private PluginBean findPluginBean(IPluginWidget pluginWidget) {
        PluginWidget widget = (PluginWidget) SwingUtilities.getAncestorOfClass(PluginWidget.class, pluginWidget.getContentPanel());
        PluginBean pluginBean = null;
        if (widget != null) {
            WorkspaceJTree workspaceJTree = GreedContext.getWorkspaceJTree();
            PluginsNode pluginsNode = workspaceJTree.getWorkspaceRoot().getPluginsNode();
            pluginBean = pluginsNode.getPluginBeanById(widget.getServiceId());
        }
        return pluginBean;
    }

    @Override
    public void updateParameters() {
        paramsPanel.updateFromActivePreset();
    }

    @Override
    public void applySelectedPreset() {
        component.applySelectedPreset();
    }

    /**
     * While the params panel is pushing its own values (updateParameters, propertyChange or
     * updateFromActivePreset), adjusting is true, so a call arriving then returns false and the
     * presets panel is not told. Outside those updates the call is forwarded and returns true.
     */
    @Override
    public boolean parameterChanged() {
        boolean isAdjusting = paramsPanel.isAdjusting();
        if (!isAdjusting) {
            component.parameterChanged();
            return true;
        }
        return false;
    }

    /**
     * Listeners are held by the params panel and fired after each of its updates, with this outer
     * object as the event source.
     */
    @Override
    public void addChangeListener(ChangeListener changeListener) {
        paramsPanel.addChangeListener(changeListener);
    }

    @Override
    public void removeChangeListener(ChangeListener changeListener) {
        paramsPanel.removeChangeListener(changeListener);
    }

    /**
     * Parameter source handed to PresetsPanel: it reads current values through the editor, applies
     * the selected preset back to the bean and editor, and receives configuration changes from the
     * plugin context.
     */
    private class PluginParamsPanel implements IJFRunnableParamsPanel, PropertyChangeListener {

        private final PluginBean pluginBean;
        private final IParametersEditor parametersEditor;
        /**
         * A plain list, so a listener added twice is notified twice, and each remove takes out one
         * occurrence.
         */
        private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
        private boolean adjusting = false;

        PluginParamsPanel(IPluginContext pluginContext, PluginBean pluginBean, IParametersEditor parametersEditor) {
            this.pluginBean = pluginBean;
            this.parametersEditor = parametersEditor;
            // With no active preset, falls back to the preset with id "DEFAULT_PRESET_ID"; if that
            // is missing too, no configuration listeners are registered.
            PluginPreset activePreset = pluginBean.getActivePreset();
            if (activePreset == null) {
                activePreset = pluginBean.getPresetBy("DEFAULT_PRESET_ID");
            }
            if (activePreset != null) {
                // One registration per parameter id; propertyChange passes the event's property
                // name straight to the editor as that id.
                for (ParameterLocal param : activePreset.getParameters()) {
                    pluginContext.addConfigurationChangeListener(param.getId(), this);
                }
            }
        }

        /**
         * Uses the active preset, else the default one, and returns an empty list when neither
         * exists. Otherwise it builds a new list of ParameterLocal.copyOf copies, each carrying
         * the value the editor extracts for that id, with the stored value passed alongside.
         */
        @Override
        public List<ParameterLocal> getParameters() {
            PluginPreset preset = pluginBean.getActivePreset();
            if (preset == null) {
                preset = pluginBean.getPresetBy("DEFAULT_PRESET_ID");
            }
            if (preset == null) {
                return Collections.emptyList();
            }
            List<ParameterLocal> parameters = new ArrayList<ParameterLocal>();
            for (ParameterLocal parameter : preset.getParameters()) {
                Object value = parametersEditor.extractParameterValue(parameter.getId(), parameter.getValue());
                parameters.add(ParameterLocal.copyOf(parameter, value));
            }
            return parameters;
        }

        /**
         * Makes the presets panel's selected preset active on the bean, refreshes the bean's
         * fields from it, notifies listeners, then persists the bean through the client settings
         * storage. Nothing happens when no preset is selected.
         */
        @Override
        public void updateParameters(List<ParameterLocal> parameters) {
            PluginPreset activePreset = JFPresetsPanelImpl.this.component.getSelectedPreset();
            if (activePreset == null) {
                return;
            }
            pluginBean.setActivePreset(activePreset);
            // The flag is raised around the bean refresh so any parameterChanged call it triggers
            // returns false instead of being reported as an edit.
            adjusting = true;
            pluginBean.updateFieldsFromActivePreset();
            adjusting = false;
            // Listeners are notified before the bean is saved.
            firePresetChanged();
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            clientSettingsStorage.savePluginBean(pluginBean);
        }

        /**
         * Pushes a configuration change into the editor. At top level it raises the flag around
         * the write and then notifies listeners. When a change arrives while another update is
         * already adjusting, it only writes the value, leaving the flag and the notification to
         * the outer update.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!adjusting) {
                adjusting = true;
                parametersEditor.updateParameterValue(evt.getPropertyName(), evt.getNewValue());
                adjusting = false;
                firePresetChanged();
            } else {
                parametersEditor.updateParameterValue(evt.getPropertyName(), evt.getNewValue());
            }
        }

        /**
         * Copies each parameter of the active preset into the editor. Unlike getParameters, there
         * is no default-preset fallback: with no active preset it returns without notifying.
         */
        public void updateFromActivePreset() {
            PluginPreset activePreset = pluginBean.getActivePreset();
            if (activePreset == null) {
                return;
            }
            adjusting = true;
            for (ParameterLocal param : activePreset.getParameters()) {
                parametersEditor.updateParameterValue(param.getId(), param.getValue());
            }
            adjusting = false;
            firePresetChanged();
        }

        public boolean isAdjusting() {
            return adjusting;
        }

        public void addChangeListener(ChangeListener changeListener) {
            listeners.add(changeListener);
        }

        public void removeChangeListener(ChangeListener changeListener) {
            listeners.remove(changeListener);
        }

        /**
         * Each listener gets its own ChangeEvent whose source is the outer JFPresetsPanel, not
         * this inner panel.
         */
        private void firePresetChanged() {
            for (ChangeListener l : listeners) {
                l.stateChanged(new ChangeEvent(JFPresetsPanelImpl.this));
            }
        }
    }

}
