package com.dalralix.dds2.greed.agent.strategy.params;

import java.util.Objects;

/**
 * One parameter of a strategy or plugin preset: a {@code @Configurable} field's name (id), its
 * label, its type and the value it is given.
 */
public class ParameterLocal {

    private final String id;
    private final String name;
    private final Class<?> type;
    private final Object value;
    private final boolean mandatory;
    private final boolean hidden;

    public ParameterLocal(String id, String name, Class<?> type, Object value, boolean mandatory, boolean hidden) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.value = value;
        this.mandatory = mandatory;
        this.hidden = hidden;
    }

    /** The same parameter with another value. */
    public static ParameterLocal copyOf(ParameterLocal parameter, Object value) {
        return new ParameterLocal(parameter.id, parameter.name, parameter.type, value, parameter.mandatory,
                parameter.hidden);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /** Whether the field must hold a value (a field of an object type without a default). */
    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterLocal)) {
            return false;
        }
        ParameterLocal other = (ParameterLocal) o;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, value);
    }

    @Override
    public String toString() {
        return id + "=" + value;
    }
}
