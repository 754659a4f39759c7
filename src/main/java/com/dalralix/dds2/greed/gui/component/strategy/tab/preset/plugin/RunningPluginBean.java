/*
 * An immutable record of a running plugin. It holds a service id, the id of its parent and the id
 * of the preset it runs with, and toString prints all three.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin;

public class RunningPluginBean {

    private final int serviceId;
    private final int parentId;
    private final String presetId;

    public RunningPluginBean(int serviceId, int parentId, String presetId) {
        this.serviceId = serviceId;
        this.parentId = parentId;
        this.presetId = presetId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPresetId() {
        return presetId;
    }

    @Override
    public String toString() {
        // Used only for display and logging text.
        return "RunningPluginBean{" +
                "serviceId=" + serviceId +
                ", parentId=" + parentId +
                ", presetId=" + presetId +
                '}';
    }
}
