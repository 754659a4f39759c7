/*
 * Saves and then compiles the service source behind a selected tree node, picking a strategy,
 * plugin or custom-indicator compile event according to the node kind. A list parameter is handled
 * by recursing on each element, and nodes that are not service nodes are ignored. Compilation
 * starts only after any open editor for the service has saved successfully; when no editor is open
 * it goes straight to compiling.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.servicesources.CompileCustIndicatorAction;
import com.dalralix.dds2.greed.actions.servicesources.CompilePluginAction;
import com.dalralix.dds2.greed.actions.servicesources.CompileStrategyAction;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;

import java.io.File;
import java.util.List;

class CompileServiceAction extends TreeAction {

    @Override
    protected Object executeInternal(final Object param) {
        if (param instanceof List) {
            for (Object p : (List) param) {
                executeInternal(p);
            }
            return null;
        }
        final WorkspaceTreeNode workspaceTreeNode = (WorkspaceTreeNode) param;
        if (!(workspaceTreeNode instanceof AbstractServiceTreeNode)) {
            return null;
        }
        AbstractServiceTreeNode abstractServiceTreeNode = (AbstractServiceTreeNode) workspaceTreeNode;

        // If the editor's save fails, nothing is compiled for this node.
        if (!save(abstractServiceTreeNode)) {
            return null;
        }
        File sourceFile = abstractServiceTreeNode.getServiceWrapper().getSourceFile();
        executeCompilation(sourceFile, abstractServiceTreeNode);
        return null;
    }

    private void executeCompilation(final File sourceFile, final AbstractServiceTreeNode selectedNode) {
        ServiceWrapper serviceWrapper = selectedNode.getServiceWrapper();
        // The file set here is the one just read from this same wrapper in executeInternal, so the
        // wrapper's source file is left as it was.
        serviceWrapper.setSourceFile(sourceFile);

        // Stays null for any other node type, and in that case no event is published.
        AppActionEvent compileAction = null;
        if (selectedNode instanceof StrategyTreeNode) {
            StrategyTreeNode strategyNode = (StrategyTreeNode) selectedNode;
            compileAction = new CompileStrategyAction(this, strategyNode.getBean(), false);
        } else if (selectedNode instanceof PluginTreeNode) {
            PluginTreeNode pluginNode = (PluginTreeNode) selectedNode;
            compileAction = new CompilePluginAction(this, pluginNode.getBean(), false);
        } else if (selectedNode instanceof CustIndTreeNode) {
            compileAction = new CompileCustIndicatorAction(this, (CustIndicatorWrapper) serviceWrapper, false);
        }
        if (compileAction != null) {
            // This method only publishes the event; the compilation happens wherever the event is
            // handled.
            GreedContext.publishEvent(compileAction);
        }
    }

    private boolean save(AbstractServiceTreeNode abstractServiceTreeNode) {
        ServiceWrapper serviceWrapper = abstractServiceTreeNode.getServiceWrapper();

        EditorWidget editorWidget
            = chartTabsAndFramesController.getEditorPanel(serviceWrapper);
        // True when no editor is open for the service, or when the open editor's save succeeds.
        return editorWidget == null || editorWidget.save();
    }
}
