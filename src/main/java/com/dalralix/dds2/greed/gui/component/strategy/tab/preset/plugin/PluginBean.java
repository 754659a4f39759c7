/*
 * Keeps a plugin's configurable field values and its active preset's parameter list in step, in
 * both directions. getFieldMap pairs each matching field with the object that holds it: the public
 * @Configurable fields of the bean's PluginConfigurer come first, then the plugin's own fields
 * from the superclass. updateFieldsFromActivePreset writes preset values into those fields and
 * fires property-change events for the running process. readFieldsToActivePreset reads the fields
 * back into the preset. Both match a parameter to a field by comparing the parameter id with the
 * field name, and the first match wins, so a configurer field hides a plugin field of the same
 * name.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin;

import com.dalralix.api.Configurable;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.api.impl.connect.plugin.PluginConfigurer;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.charts.wrapper.DelegatableChartWrapper;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginBean extends JFRunnableBean<Plugin, PluginPreset> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PluginBean.class);

    /**
     * Holds the configurer-side fields that getFieldMap exposes; each bean starts with a fresh
     * instance, and the copy constructor does not carry it over.
     */
    private PluginConfigurer    configurer     = new PluginConfigurer();

    /**
     * The copy constructor copies pluginExample, but deletedExample always starts false in a copy.
     */
    private boolean             pluginExample  = false;
    private boolean             deletedExample = false;

    public PluginBean() {
        this(new PluginWrapper());
    }

    public PluginBean(File localFile) {
        this(new PluginWrapper(localFile));
    }

    public PluginBean(Class<? extends Plugin> pluginClass) {
        this(new PluginWrapper(pluginClass));
    }

    public PluginBean(PluginWrapper pluginWrapper) {
        super(pluginWrapper);
        // Only this constructor sets the type to LOCAL; the copy constructor leaves the type to
        // the superclass copy.
        setType(StrategyType.LOCAL);
    }

    public PluginBean(PluginBean pluginBean) {
        // The copy gets its own PluginWrapper object built from the source bean's wrapper.
        super(pluginBean, new PluginWrapper(pluginBean.getRunnableWrapper()));
        this.pluginExample = pluginBean.pluginExample;
    }

    @Override
    protected PluginPresetsController createPresetsController() {
        return new PluginPresetsController();
    }

    @Override
    protected PluginPreset copyPreset(PluginPreset preset) {
        return new PluginPreset(preset);
    }

    @Override
    public PluginWrapper getRunnableWrapper() {
        // Narrows the type to PluginWrapper, which is what every constructor here passes to the
        // superclass.
        return (PluginWrapper) super.getRunnableWrapper();
    }

    public Class<? extends Plugin> getPluginClass() {
        return ((PluginWrapper) runnableWrapper).getPluginClass();
    }

    public void setPluginClass(Class<? extends Plugin> pluginClass) {
        ((PluginWrapper) runnableWrapper).setPluginClass(pluginClass);
    }

    public PluginConfigurer getConfigurer() {
        return configurer;
    }

    public void resetConfigurer() {
        // Field maps built after this call point at the new instance, and the old configurer's
        // values are dropped.
        configurer = new PluginConfigurer();
    }

    public boolean isPluginExample() {
        return pluginExample;
    }

    public void setPluginExample(boolean pluginExample) {
        this.pluginExample = pluginExample;
    }

    public boolean isDeletedExample() {
        return deletedExample;
    }

    public void setDeletedExample(boolean deletedExample) {
        this.deletedExample = deletedExample;
    }

    @Override
    protected Map<Field, Object> getFieldMap(Plugin plugin) {
        // Insertion order matters: configurer fields are iterated before plugin fields by both
        // sync methods.
        Map<Field, Object> fieldMap = new LinkedHashMap<Field, Object>();

        // getFields returns public fields only, including inherited ones; the configurer is stored
        // as the value so that field get and set act on it.
        for (Field field : configurer.getClass().getFields()) {
            Configurable configurable = field.getAnnotation(Configurable.class);
            if (configurable != null) {
                fieldMap.put(field, configurer);
            }
        }

        Map<Field, Object> pluginFields = super.getFieldMap(plugin);
        fieldMap.putAll(pluginFields);

        return fieldMap;
    }

    public void updateFieldsFromActivePreset() {
        // Pushes values from the preset into the fields. For example, a parameter "file" with the
        // value "in.csv" matched to a File field sets new File("in.csv"), while a null value sets
        // null. Read-only fields are skipped, but the modifiable flag is not checked here. Events
        // fire even when the old and new values are equal.
        List<ParameterLocal> newParams = getActivePreset().getParameters();

        Plugin plugin = getJFRunnable();
        Map<Field, Object> fieldMap = getFieldMap(plugin);

        for (ParameterLocal newParam : newParams) {
            try {
                Field field = null;
                Object object = null;

                // A linear scan by name; a parameter with no matching field is ignored.
                for (Map.Entry<Field, Object> entry : fieldMap.entrySet()) {
                    if (entry.getKey().getName().equals(newParam.getId())) {
                        field = entry.getKey();
                        object = entry.getValue();
                        break;
                    }
                }

                if (field != null) {
                    Configurable configurable = field.getAnnotation(Configurable.class);

                    if (configurable != null && !configurable.readOnly()) {
                        Object oldValue = field.get(object);
                        Object newValue;
                        if (field.getType().equals(File.class)) {
                            newValue = newParam.getValue() == null ? null : new File(String.valueOf(newParam.getValue()));
                            field.set(object, newValue);
                        } else {
                            newValue = newParam.getValue();
                            // A value whose type does not fit the field makes Field.set throw; the
                            // catch below logs it and moves on.
                            field.set(object, newValue);
                        }

                        // fire event: fieldname + annotation value
                        JFRunnables.get().fireConfigurationPropertyChange(getRunningProcessId(), new PropertyChangeEvent(object, field.getName(), oldValue, newValue));
                        // Listeners keyed by either the field name or the annotation label see the
                        // same change.
                        JFRunnables.get().fireConfigurationPropertyChange(getRunningProcessId(), new PropertyChangeEvent(object, configurable.value(), oldValue, newValue));
                    }
                }
            } catch (Exception ex) {
                // A failing parameter is logged and does not stop the remaining parameters.
                LOGGER.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Pulls the current field values back into the active preset. Only fields that are neither
     * read-only nor unmodifiable are read. The preset's list is replaced only if at least one
     * value differs, so an unchanged preset keeps its list.
     */
    public void readFieldsToActivePreset() {
        List<ParameterLocal> curParams = getActivePreset().getParameters();
        // A working copy lets parameters be replaced by index without altering the list being
        // iterated, and keeps the positions aligned.
        List<ParameterLocal> newParams = new ArrayList<ParameterLocal>(curParams);
        boolean changed = false;

        Plugin plugin = getJFRunnable();
        Map<Field, Object> fieldMap = getFieldMap(plugin);

        for (int i = 0; i < curParams.size(); i++) {
            ParameterLocal curParam = curParams.get(i);

            try {
                Field field = null;
                Object object = null;

                for (Map.Entry<Field, Object> entry : fieldMap.entrySet()) {
                    if (entry.getKey().getName().equals(curParam.getId())) {
                        field = entry.getKey();
                        object = entry.getValue();
                        break;
                    }
                }

                if (field != null) {
                    Configurable configurable = field.getAnnotation(Configurable.class);

                    if (configurable != null && !configurable.readOnly() && configurable.modifiable()) {
                        Object oldValue = curParam.getValue();
                        Object newValue = field.get(object);     // Any Type

                        // Files are compared as path strings, so new File("a.csv") against the
                        // stored "a.csv" counts as unchanged.
                        if (field.getType().equals(File.class) && newValue != null) {
                            newValue = ((File) newValue).getPath();
                        } else if (newValue instanceof DelegatableChartWrapper) {
                            // A chart wrapper is stored as its delegate, not as the wrapper.
                            newValue = ((DelegatableChartWrapper) newValue).getDelegate();
                        }

                        if (!Objects.equals(newValue, oldValue)) {
                            // The replacement is built from curParam with only the value changed.
                            ParameterLocal newParam = ParameterLocal.copyOf(curParam, newValue);
                            newParams.set(i, newParam);
                            changed = true;
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }

        if (changed) {
            getActivePreset().setParameters(newParams);
        }

    }

    @Override
    public PluginBean getChildBean(final int serviceId) {
        return (PluginBean) super.getChildBean(serviceId);
    }

}
