package com.dalralix.dds2.greed.agent.strategy.preset;

import com.dalralix.api.Configurable;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the presets of a strategy or plugin: the default preset holds the values its
 * {@code @Configurable} fields have after construction. Each kind of runnable makes its own
 * preset type.
 *
 * @param <P> the preset type
 */
public abstract class PresetsController<P extends JFRunnablePreset> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PresetsController.class);

    /** Id of the preset made from the fields' initial values. */
    public static final String DEFAULT_PRESET_ID = "DEFAULT_PRESET_ID";
    public static final String DEFAULT_PRESET_NAME = "Default";

    public abstract P createPreset(String presetId, String presetName, List<ParameterLocal> parameters);

    /** The parameters read from the configurable fields of the map (field → object holding it). */
    public List<ParameterLocal> readParameters(Map<Field, Object> fieldMap) {
        List<ParameterLocal> parameters = new ArrayList<>();
        for (Map.Entry<Field, Object> entry : fieldMap.entrySet()) {
            Field field = entry.getKey();
            Configurable configurable = field.getAnnotation(Configurable.class);
            if (configurable == null) {
                continue;
            }
            try {
                Object value = field.get(entry.getValue());
                boolean mandatory = !field.getType().isPrimitive() && value == null;
                parameters.add(new ParameterLocal(field.getName(), configurable.value(), field.getType(), value,
                        mandatory, configurable.hidden()));
            } catch (IllegalAccessException e) {
                LOGGER.error("Cannot read parameter " + field.getName(), e);
            }
        }
        return parameters;
    }

    /** The default preset of the fields of the map. */
    public P createDefaultPreset(Map<Field, Object> fieldMap) {
        return createPreset(DEFAULT_PRESET_ID, DEFAULT_PRESET_NAME, readParameters(fieldMap));
    }
}
