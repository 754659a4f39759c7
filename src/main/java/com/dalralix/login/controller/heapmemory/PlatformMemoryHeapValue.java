package com.dalralix.login.controller.heapmemory;

/**
 * One choice of maximum Java heap, as given to -Xmx (e.g. "1024m").
 */
public class PlatformMemoryHeapValue implements Comparable<PlatformMemoryHeapValue> {

    private final String value;

    public PlatformMemoryHeapValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the size in megabytes; values without a unit are bytes, "g" means gigabytes
     */
    public long getMegabytes() {
        String v = value.trim().toLowerCase();
        char unit = v.charAt(v.length() - 1);
        if (Character.isDigit(unit)) {
            return Long.parseLong(v) / (1024 * 1024);
        }
        long number = Long.parseLong(v.substring(0, v.length() - 1));
        switch (unit) {
            case 'g':
                return number * 1024;
            case 'k':
                return number / 1024;
            default:
                return number;
        }
    }

    @Override
    public int compareTo(PlatformMemoryHeapValue o) {
        return Long.compare(getMegabytes(), o.getMegabytes());
    }

    @Override
    public String toString() {
        return getMegabytes() + " MB";
    }
}
