package com.dalralix.dds2.greed.agent.strategy.preset;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named set of parameter values of a strategy or plugin. A preset whose values were changed
 * since it was made or last saved is modified; its values as they were then can be restored.
 */
public class JFRunnablePreset {

    private final String id;
    private final String name;
    private List<ParameterLocal> parameters;
    /** The values when the preset was made or last marked unmodified. */
    private List<ParameterLocal> initialParameters;
    private boolean modified;

    public JFRunnablePreset(String id, String name, List<ParameterLocal> parameters) {
        this.id = id;
        this.name = name;
        this.parameters = new ArrayList<>(parameters);
        this.initialParameters = new ArrayList<>(parameters);
    }

    public JFRunnablePreset(JFRunnablePreset preset) {
        this.id = preset.id;
        this.name = preset.name;
        this.parameters = new ArrayList<>(preset.parameters);
        this.initialParameters = new ArrayList<>(preset.initialParameters);
        this.modified = preset.modified;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ParameterLocal> getParameters() {
        return parameters;
    }

    /** Sets new values; the preset counts as modified when they differ from the present ones. */
    public void setParameters(List<ParameterLocal> parameters) {
        if (!this.parameters.equals(parameters)) {
            modified = true;
        }
        this.parameters = new ArrayList<>(parameters);
    }

    public boolean isModified() {
        return modified;
    }

    /** Marking the preset unmodified makes its present values the ones restored later. */
    public void setModified(boolean modified) {
        this.modified = modified;
        if (!modified) {
            initialParameters = new ArrayList<>(parameters);
        }
    }

    /** Drops the changes: the values become those of when it was made or last saved. */
    public void restoreInitialState() {
        parameters = new ArrayList<>(initialParameters);
        modified = false;
    }

    /** Whether both presets have the same parameters (ids and types, in order), whatever their values. */
    public boolean sameParametersList(JFRunnablePreset other) {
        if (other == null || other.parameters.size() != parameters.size()) {
            return false;
        }
        for (int i = 0; i < parameters.size(); i++) {
            ParameterLocal a = parameters.get(i);
            ParameterLocal b = other.parameters.get(i);
            if (!Objects.equals(a.getId(), b.getId()) || !Objects.equals(a.getType(), b.getType())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
