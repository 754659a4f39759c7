/*
 * Models a plugin preset whose parameter list starts with the system parameters. Their count is
 * the number of @Configurable public fields on PluginConfigurer, worked out once when the class
 * loads, and the rest are user parameters.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin;

import com.dalralix.api.Configurable;
import com.dalralix.api.impl.connect.plugin.PluginConfigurer;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.JFRunnablePreset;

import java.lang.reflect.Field;
import java.util.List;

public class PluginPreset extends JFRunnablePreset {

    /**
     * Incremented only in the static block below.
     */
    public static int SYSTEM_PARAM_COUNT = 0;

    static {
        for (Field field : PluginConfigurer.class.getFields()) {
            if (field.getAnnotation(Configurable.class) != null) {
                SYSTEM_PARAM_COUNT++;
            }
        }
    }

    public PluginPreset(String id, String name, List<ParameterLocal> parameters) {
        super(id, name, parameters);
    }

    public PluginPreset(PluginPreset preset) {
        super(preset);
    }

    public List<ParameterLocal> getSystemParams() {
        // Returns a subList view. It throws if the list holds fewer than SYSTEM_PARAM_COUNT
        // entries.
        return getParameters().subList(0, SYSTEM_PARAM_COUNT);
    }

    public List<ParameterLocal> getUserParams() {
        return getParameters().subList(SYSTEM_PARAM_COUNT, getParameters().size());
    }

}
