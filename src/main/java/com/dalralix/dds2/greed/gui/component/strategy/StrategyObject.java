package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;

import java.io.File;

/**
 * A row of the tester's strategy combo box: a strategy (its bean and the id of its panel) or a
 * command row without a bean (-2 the header, -1 "open a strategy file"). Rows are equal when
 * their ids are; command rows sort first, strategies by name.
 */
public class StrategyObject implements Comparable<StrategyObject> {

    private StrategyNewBean strategyBean;
    private final int servicePanelId;
    private boolean hasParameters;

    public StrategyObject(StrategyNewBean strategyBean, int servicePanelId, boolean hasParameters) {
        this.strategyBean = strategyBean;
        this.servicePanelId = servicePanelId;
        this.hasParameters = hasParameters;
    }

    public StrategyNewBean getStrategyBean() {
        return strategyBean;
    }

    public int getServicePanelId() {
        return servicePanelId;
    }

    public boolean hasParameters() {
        return hasParameters;
    }

    /** Takes the bean of the same strategy that has just loaded its presets. */
    public void updateStrategyPresets(StrategyNewBean updatedBean) {
        this.strategyBean = updatedBean;
        this.hasParameters = updatedBean.hasParameters();
    }

    /** Name of the strategy's compiled file, null for command rows or sources not compiled. */
    public String getBinaryFileName() {
        if (strategyBean == null || strategyBean.getRunnableWrapper() == null) {
            return null;
        }
        File binaryFile = strategyBean.getRunnableWrapper().getBinaryFile();
        return binaryFile != null ? binaryFile.getName() : null;
    }

    @Override
    public int compareTo(StrategyObject other) {
        if (servicePanelId < 0 || other.servicePanelId < 0) {
            return Integer.compare(servicePanelId, other.servicePanelId);
        }
        return String.valueOf(this).compareToIgnoreCase(String.valueOf(other));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StrategyObject && ((StrategyObject) o).servicePanelId == servicePanelId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(servicePanelId);
    }

    @Override
    public String toString() {
        return strategyBean != null ? strategyBean.getName() : "";
    }
}
