/*
 * Plugin entry in the tree whose children are its running instances. It keeps them in its own
 * typed list and overrides the Swing child accessors to read and change that list. Lookup by
 * process id scans these instances.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class PluginTreeNode extends JFRunnableTreeNode<PluginBean> {

    /**
     * Holds only running-instance nodes. insert casts into this type, so any other node type
     * throws ClassCastException.
     */
    private final List<RunningPluginTreeNode> childNodes = new ArrayList<>();

    public PluginTreeNode(PluginBean pluginBean, PluginsFolderNode parent) {
        super(pluginBean, parent);
    }

    @Override
    public PluginWrapper getServiceWrapper() {
        return (PluginWrapper) super.getServiceWrapper();
    }

    @Override
    public ServiceSourceType getServiceSourceType() {
        return ServiceSourceType.PLUGIN;
    }

    @Override
    public int getChildCount() {
        return childNodes.size();
    }

    @Override
    public TreeNode getChildAt(int index) {
        return childNodes.get(index);
    }

    @Override
    public int getIndex(TreeNode child) {
        return childNodes.indexOf(child);
    }

    @Override
    public Enumeration<RunningPluginTreeNode> children() {
        return Collections.enumeration(childNodes);
    }

    @Override
    public boolean isLeaf() {
        // With zero children or one child the plugin is shown as a leaf. Only two or more running
        // instances make it expandable.
        return childNodes.size() < 2;
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException, as ArrayList does.
        childNodes.add(index, (RunningPluginTreeNode) child);
    }

    @Override
    public void remove(int index) {
        childNodes.remove(index);
    }

    /**
     * Linear scan that returns the first instance whose bean reports this process id, or null when
     * none does.
     */
    public RunningPluginTreeNode getRunningPluginByProcessId(long processId) {
        for (RunningPluginTreeNode child : childNodes) {
            if (child.getBean().getRunningProcessId() == processId) {
                return child;
            }
        }
        return null;
    }

}
