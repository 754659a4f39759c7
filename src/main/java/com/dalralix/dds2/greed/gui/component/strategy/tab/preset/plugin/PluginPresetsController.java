/*
 * Supplies the generic presets controller with a factory for PluginPreset instances.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.PresetsController;

import java.util.List;

public class PluginPresetsController extends PresetsController<PluginPreset> {

    @Override
    public PluginPreset createPreset(String presetId, String presetName, List<ParameterLocal> parameters) {
        return new PluginPreset(presetId, presetName, parameters);
    }

}
