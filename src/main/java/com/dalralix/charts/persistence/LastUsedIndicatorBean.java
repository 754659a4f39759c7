package com.dalralix.charts.persistence;

/**
 * An indicator the user put on a chart lately, kept by name for the "last used" menu.
 */
public class LastUsedIndicatorBean {

    private final String name;

    public LastUsedIndicatorBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LastUsedIndicatorBean && name.equals(((LastUsedIndicatorBean) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
