/*
 * Keeps, per key, only values that differ from a registered default, recording which events
 * deviate from their defaults. Each putEvent removes, adds or replaces the entry using a
 * null-aware equality, then runs the EventAction with the whole map.
 */
package com.dalralix.ui.events.map;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EventMap<E, T> {

    protected EventAction eventAction;

    /**
     * Holds only non-default values; size counts these.
     */
    protected Map<E, T> events = new HashMap<E, T>();
    protected Map<E, T> defaultValues = new HashMap<E, T>();

    /**
     * @param eventAction - action that will be executed after each put into this map.
     */
    public EventMap(EventAction eventAction) {
        this.eventAction = eventAction;
    }

    public T putEvent(E key, T newValue) {
        T result = null;
        T oldValue = events.get(key);
        T defaultValue = defaultValues.get(key);

        // A value equal to the default, or null when no default is registered, removes the entry.
        // With default 10, putting 10 removes it and returns the old value, putting 5 adds it and
        // returns null, and putting 7 then replaces it and returns 5. Null against a non-null
        // default fits no branch and throws before the action runs.
        if (shouldRemove(defaultValue, newValue)) {
            events.remove(key);
            result = oldValue;
        } else if (shouldAdd(defaultValue, oldValue, newValue)) {
            result = events.put(key, newValue);
        } else if (shouldChange(defaultValue, oldValue, newValue)) {
            result = events.remove(key);
            events.put(key, newValue);
        } else {
            throw new IllegalStateException("For current key " + key.toString() + " no action can be performed!");
        }
        // Runs after every successful put, including removals; clear never triggers it.
        eventAction.doAction(this);
        return result;
    }

    protected boolean shouldChange(T defaultValue, T oldValue, T newValue) {
        boolean result = false;

        if (areEqual(defaultValue, newValue)) {
            // new value equals the default one, so it is removed instead.
            result = false;
        } else if (oldValue != null && newValue != null) {
            result = true;
        }
        return result;
    }

    protected boolean shouldAdd(T defaultValue, T oldValue, T newValue) {
        boolean result = false;

        if (areEqual(defaultValue, newValue)) {
            result = false;
        } else if (oldValue == null && newValue != null) {
            result = true;
        }
        return result;
    }

    protected boolean shouldRemove(T defaultValue, T newValue) {
        boolean result = false;

        if (areEqual(defaultValue, newValue)) {
            result = true;
        }
        return result;
    }

    public void addDefaultValue(E key, T defaultValue) {
        defaultValues.put(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    protected boolean areEqual(T val1, T val2) {
        boolean result = false;
        if (val1 == null && val2 == null) {
            result = true;
        } else if (val1 == null || val2 == null) {
            result = false;
        } else {
            // Arrays compare element-wise via deepEquals. Same-class Comparables match when
            // compareTo returns 0, so BigDecimal 1.0 and 1.00 count as equal though equals says
            // otherwise; other types use equals.
            if (val1 instanceof Object[] && val2 instanceof Object[]) {
                // multiple value field.
                result = Arrays.deepEquals((Object[]) val1, (Object[]) val2);
            } else if (val1 instanceof Comparable && val2 instanceof Comparable && val1.getClass() == val2.getClass()) {
                int comparisonResult = ((Comparable)val1).compareTo(val2);
                result = (comparisonResult == 0);
            } else {
                result = val1.equals(val2);
            }
        }
        return result;
    }

    public int size() {
        return events.size();
    }

    /**
     * Defaults are kept, so later puts still compare against them.
     */
    public void clear() {
        events.clear();
    }

    public void dispose() {
        events.clear();
        defaultValues.clear();
        eventAction = null;
    }
}
