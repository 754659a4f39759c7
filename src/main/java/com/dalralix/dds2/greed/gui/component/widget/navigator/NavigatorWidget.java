/*
 * Shows the workspace tree taken from GreedContext inside a WorkspaceTreePanel, docked on the
 * left. Construction accepts only id 10003, then builds the tree and the panel and sets the panel
 * as content. save and load pass straight to the panel without calling super. The widget can't be
 * closed, restored or shown full screen.
 */
package com.dalralix.dds2.greed.gui.component.widget.navigator;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreePanel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;

import java.util.Properties;

public class NavigatorWidget extends AbstractWidget {

    private WorkspaceJTree workspaceJTree;
    private WorkspaceTreePanel mainPanel;

    public NavigatorWidget(Integer panelId) {
        super(panelId, "tab.header.navigator");
        if (panelId != 10003) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }
        build();
    }

    /**
     * The tree is attached to the panel before either is built, and the tree is built before the
     * panel.
     */
    private void build() {
        workspaceJTree = GreedContext.getWorkspaceJTree();
        mainPanel = new WorkspaceTreePanel();
        mainPanel.setWorkspaceJTree(workspaceJTree);
        workspaceJTree.build();
        mainPanel.build();
        setContentPanel(mainPanel);
    }

    public WorkspaceJTree getWorkspaceJTree() {
        return workspaceJTree;
    }

    public WorkspaceTreePanel getMainPanel() {
        return mainPanel;
    }

    public boolean isCloseAllowed() {
        return false;
    }

    @Override
    public ContainerType getContainerType() {
        return ContainerType.LEFT;
    }

    @Override
    public void save(Properties properties) {
        mainPanel.save(properties);
    }

    @Override
    public void load(Properties properties) {
        mainPanel.load(properties);
    }

    @Override
    public boolean isRestorable() {
        return false;
    }

    @Override
    public boolean supportsFullScreen() {
        return false;
    }
}
