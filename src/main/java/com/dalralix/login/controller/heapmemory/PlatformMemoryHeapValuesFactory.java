/*
 * Each call builds a new PlatformMemoryHeapValues from the fixed sizes, where add skips repeated
 * strings and keeps the list sorted by megabytes.
 */
package com.dalralix.login.controller.heapmemory;

/**
 * Builds the heap sizes offered for the platform's maximum heap.
 */
public class PlatformMemoryHeapValuesFactory {

    /**
     * Already ascending, from 256 MB up to 8192 MB; add would sort them anyway.
     */
    private static final String[] MAX_HEAP_VALUES = {"256m", "512m", "768m", "1024m", "1536m", "2048m", "3072m", "4096m", "6144m", "8192m"};

    public static PlatformMemoryHeapValues createMaxMemoryHeapValues() {
        PlatformMemoryHeapValues values = new PlatformMemoryHeapValues();
        for (String value : MAX_HEAP_VALUES) {
            values.add(value);
        }
        return values;
    }
}
