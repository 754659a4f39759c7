/*
 * Holds one optimisation value together with its parameter's declared type.
 */
package com.dalralix.dds2.greed.agent.strategy.params;

import java.util.Objects;

/**
 * One value a parameter takes in an optimisation, with the parameter's declared type.
 */
public class Variable {

    private final Object value;
    private final Class<?> type;

    public Variable(Object value, Class<?> type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Variable)) {
            return false;
        }
        Variable other = (Variable) o;
        // Both value and type must match: the value 5 paired with int.class differs from 5 paired
        // with Integer.class.
        return Objects.equals(value, other.value) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, type);
    }

    @Override
    public String toString() {
        // Shows only the value, and "null" when it has none.
        return String.valueOf(value);
    }
}
