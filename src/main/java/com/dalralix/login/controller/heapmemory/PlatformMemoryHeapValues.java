package com.dalralix.login.controller.heapmemory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sorted list of heap sizes offered in the memory settings.
 */
public class PlatformMemoryHeapValues {

    private final List<PlatformMemoryHeapValue> values = new ArrayList<PlatformMemoryHeapValue>();

    public void add(String value) {
        if (!isValueExist(value)) {
            values.add(new PlatformMemoryHeapValue(value));
            Collections.sort(values);
        }
    }

    public boolean isValueExist(String value) {
        return getValue(value) != null;
    }

    /**
     * @return the entry with this value, compared without case and spaces, or null
     */
    public PlatformMemoryHeapValue getValue(String value) {
        if (value == null) {
            return null;
        }
        for (PlatformMemoryHeapValue v : values) {
            if (v.getValue().equalsIgnoreCase(value.trim())) {
                return v;
            }
        }
        return null;
    }

    public List<PlatformMemoryHeapValue> getValues() {
        return Collections.unmodifiableList(values);
    }

    public PlatformMemoryHeapValue[] getValuesAsArray() {
        return values.toArray(new PlatformMemoryHeapValue[0]);
    }
}
