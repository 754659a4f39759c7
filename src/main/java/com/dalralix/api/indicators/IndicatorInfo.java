package com.dalralix.api.indicators;

/**
 * Name, title, group and parameter counts of an indicator.
 */
public class IndicatorInfo {

    private final String name;
    private final String title;
    private final String groupName;
    private final int numberOfInputs;
    private final int numberOfOptionalInputs;
    private final int numberOfOutputs;
    private final boolean unstablePeriod;
    private final boolean overChart;

    /** An indicator whose values are prices (drawn over the chart's bars). */
    public IndicatorInfo(String name, String title, String groupName, int numberOfInputs, int numberOfOptionalInputs,
            int numberOfOutputs, boolean unstablePeriod) {
        this(name, title, groupName, numberOfInputs, numberOfOptionalInputs, numberOfOutputs, unstablePeriod, true);
    }

    /**
     * @param overChart whether the values are prices, drawn over the chart's bars; else they are
     *            drawn on a sub panel of their own
     */
    public IndicatorInfo(String name, String title, String groupName, int numberOfInputs, int numberOfOptionalInputs,
            int numberOfOutputs, boolean unstablePeriod, boolean overChart) {
        this.name = name;
        this.title = title;
        this.groupName = groupName;
        this.numberOfInputs = numberOfInputs;
        this.numberOfOptionalInputs = numberOfOptionalInputs;
        this.numberOfOutputs = numberOfOutputs;
        this.unstablePeriod = unstablePeriod;
        this.overChart = overChart;
    }

    /** Short unique name, e.g. "MA". */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getNumberOfInputs() {
        return numberOfInputs;
    }

    public int getNumberOfOptionalInputs() {
        return numberOfOptionalInputs;
    }

    public int getNumberOfOutputs() {
        return numberOfOutputs;
    }

    /** Whether the values depend on how much history is calculated (so a base period is needed). */
    public boolean isUnstablePeriod() {
        return unstablePeriod;
    }

    /** Whether the values are prices, drawn over the chart's bars (not on a sub panel). */
    public boolean isOverChart() {
        return overChart;
    }
}
