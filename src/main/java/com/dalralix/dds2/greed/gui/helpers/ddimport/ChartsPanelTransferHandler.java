/*
 * Handles drag, drop, copy and paste for a chart area. On export it turns the chart's selected
 * indicator or drawings, or failing those its highlighted indicator or drawing, into descriptor
 * arrays that pair the chart id with each item's id or key. On import, canImport and importData
 * both find the ChartWidget that holds the target component and the workspace tree root from the
 * layout manager, then test flavors in a fixed order, so the first flavor that matches decides how
 * the data is handled. Accepted data goes to a ChartsDDHelper that is created on first use.
 * importData runs canImport again before doing anything, and flavors not handled here fall through
 * to ClientFormTransferHandler.
 */
package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.drawings.AbstractWidgetChartObject;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.view.swing.AbstractChartPanelView;
import com.dalralix.charts.wrapper.ConditionalOrderChartTransferable;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.ticker.InstrumentsTransferable;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CommonChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CommonChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TransferHandler for ChartsPanel.
 */
public class ChartsPanelTransferHandler extends ClientFormTransferHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChartsPanelTransferHandler.class);
    private static final long serialVersionUID = 2269486471720167999L;

    /**
     * Stays null until getChartsDDHelper first runs; from then on the same helper serves every
     * check and import on this handler.
     */
    private ChartsDDHelper chartsDDHelper;

    /**
     * Creates the helper on the first call and returns that same instance on every later call.
     */
    private ChartsDDHelper getChartsDDHelper() {
        if (chartsDDHelper == null) {
            chartsDDHelper = new ChartsDDHelper();
        }
        return chartsDDHelper;
    }

    /**
     * @see TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    @Override
    public int getSourceActions(JComponent c) {
        // Offers both actions; the import side sorts them out: indicators honour copy versus move,
        // while drawing drops are accepted only as copies.
        return TransferHandler.COPY_OR_MOVE;
    }

    /**
     * @see ClientFormTransferHandler#createTransferable(javax.swing.JComponent)
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Transferable createTransferable(JComponent c) {
        // A component outside any chart has nothing to export, so no transfer starts.
        final ChartWidget chartWidget = getChartWidget(c);
        if (chartWidget == null) {
            return null;
        }
        final DDSChartsController ddsChartsController = DDSChartsControllerImpl.getInstance();
        final int chartId = chartWidget.getPanelId();
        IndicatorWrapper indicator;
        List<IChartObject> drawings;
        Transferable t = null;
        // Selection is read before highlight, and a selected indicator wins over selected
        // drawings, so at most one kind of item is exported.
        indicator = ddsChartsController.getSelectedIndicator(chartId);
        drawings = ddsChartsController.getSelectedDrawings(chartId);
        // Exports a one-element array whose descriptor holds the chart id and the indicator's id,
        // the same shape canImport and importData expect.
        if (indicator != null) {
            t = new WorkspaceJTreeTransferHandler.WorkspaceJTreeTransferable<>(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR,
                new WorkspaceJTreeTransferHandler.IndicatorDescriptor[] { new WorkspaceJTreeTransferHandler.IndicatorDescriptor(chartId, indicator.getId()) });
        }
        else if (!drawings.isEmpty()) {
            // Widget chart objects are dropped from the export. For example, selected [trend line,
            // widget object] yields one descriptor; if every selected drawing is a widget, an
            // empty array is still returned.
            final WorkspaceJTreeTransferHandler.DrawingDescriptor[] drawingsOnChart =
                drawings
                    .stream()
                    .filter(drawing -> !(drawing instanceof AbstractWidgetChartObject))
                    .map(drawing -> new WorkspaceJTreeTransferHandler.DrawingDescriptor(chartId, drawing.getKey()))
                    .toArray(WorkspaceJTreeTransferHandler.DrawingDescriptor[]::new);
            return new WorkspaceJTreeTransferHandler.WorkspaceJTreeTransferable<>(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR, drawingsOnChart);
        }
        else {
            // With nothing selected, the highlighted items are used instead; a highlighted
            // indicator wins over a highlighted drawing.
            indicator = ddsChartsController.getHighlightedIndicator(chartId);
            final IChartObject drawing = ddsChartsController.getHighlightedDrawing(chartId);
            if (indicator != null) {
                t = new WorkspaceJTreeTransferHandler.WorkspaceJTreeTransferable<>(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR,
                    new WorkspaceJTreeTransferHandler.IndicatorDescriptor[] { new WorkspaceJTreeTransferHandler.IndicatorDescriptor(chartId, indicator.getId()) });
            }
            else if (drawing != null && !(drawing instanceof AbstractWidgetChartObject)) {
                // A highlighted widget chart object is skipped here too, so t stays null in that
                // case.
                t = new WorkspaceJTreeTransferHandler.WorkspaceJTreeTransferable<>(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR,
                    new WorkspaceJTreeTransferHandler.DrawingDescriptor[] { new WorkspaceJTreeTransferHandler.DrawingDescriptor(chartId, drawing.getKey()) });
            }
        }
        // Null when nothing was selected or highlighted, which cancels the export.
        return t;
    }

    /**
     * @see TransferHandler#canImport(javax.swing.TransferHandler.TransferSupport)
     */
    @Override
    public boolean canImport(TransferSupport supp) {
        // The drop location is shown only for real drops; a clipboard paste has no drop point.
        if (supp.isDrop()) {
            supp.setShowDropLocation(true);
        }
        // May be null when the component is not inside a chart; only the indicator and drawing
        // flavors reject that case here.
        final ChartWidget chartWidget = getChartWidget(supp.getComponent());
        // The layout manager is read from GreedContext and cast; its workspace tree root is what
        // maps a chart's panel id to its ChartTreeNode.
        final JForexClientFormLayoutManager jforexLayoutManager =
            (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        final WorkspaceJTree workspaceJTree = jforexLayoutManager.getWorkspaceJTree();
        final WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
        try {
            final Transferable t = supp.getTransferable();
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR)) {
                if (chartWidget == null) {
                    return false;
                }
                // A paste is accepted without reading its data; only drops are checked in full,
                // against the target node and the drop point.
                if (supp.isDrop()) {
                    Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR);
                    if (!(transferData instanceof WorkspaceJTreeTransferHandler.IndicatorDescriptor[])) {
                        LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                        return false;
                    }
                    // Null when the chart's panel id has no node under the workspace charts node,
                    // and the drop is refused.
                    ChartTreeNode targetChartTreeNode =
                        workspaceRootNode.getChartsNode().getChartTreeNode(chartWidget.getPanelId());
                    if (targetChartTreeNode == null) {
                        LOGGER.warn("Target chart tree node not found");
                        return false;
                    }
                    // Turns the drop point into a sub-panel id and a direction; null means the
                    // point is not over a usable chart panel.
                    final AbstractChartPanelView.DropLocation dropLocation =
                            chartWidget.getChartPanelDropLocation(supp.getDropLocation().getDropPoint(), supp.getComponent());
                    if (dropLocation == null) {
                        return false;
                    }
                    // A COPY user action uses the copy check; any other action is checked as a
                    // move.
                    if (supp.getUserDropAction() == TransferHandler.COPY) {
                        return getChartsDDHelper().canCopyIndicators(targetChartTreeNode, dropLocation.getSubPanelId(), dropLocation.getDir(),
                                (WorkspaceJTreeTransferHandler.IndicatorDescriptor[]) transferData);
                    }

                    return getChartsDDHelper().canMoveIndicators(targetChartTreeNode, dropLocation.getSubPanelId(), dropLocation.getDir(),
                            (WorkspaceJTreeTransferHandler.IndicatorDescriptor[]) transferData);
                }
                return true;
            }
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR)) {
                if (chartWidget == null) {
                    return false;
                }
                if (supp.isDrop()) {
                    // Drawings can only be copied by a drop; a move gesture is refused before the
                    // data is read.
                    if (supp.getUserDropAction() != TransferHandler.COPY) {
                        return false;
                    }
                    final Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR);
                    if (!(transferData instanceof WorkspaceJTreeTransferHandler.DrawingDescriptor[])) {
                        LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                        return false;
                    }
                    final ChartTreeNode targetChartTreeNode =
                        workspaceRootNode.getChartsNode().getChartTreeNode(chartWidget.getPanelId());
                    if (targetChartTreeNode == null) {
                        LOGGER.warn("Target chart tree node not found");
                        return false;
                    }
                    // Passes no sub-panel and false, the same arguments copyDrawings receives in
                    // importData, so the check matches the later import.
                    return getChartsDDHelper().canCopyDrawings(targetChartTreeNode, null, false,
                        (WorkspaceJTreeTransferHandler.DrawingDescriptor[]) transferData);
                }
                return true;
            }
            // These flavors pass here with or without a chart widget; importData applies the
            // per-flavor rules. Indicator ids, indicator names and plugin ids fail there without a
            // widget, while templates and instruments do not need one.
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.IND_IDS_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.IND_NAMES_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_URLS_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_FILES_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_DEFAULT_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.PLUGIN_IDS_FLAVOR)
                || t.isDataFlavorSupported(InstrumentsTransferable.INSTRUMENTS_FLAVOR)
                || t.isDataFlavorSupported(ConditionalOrderChartTransferable.CONDITIONAL_ORDER_CHART_DATA_FLAVOR)) {
                return true;
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.warn(e.toString());
            return false;
        }
        // Flavors this handler does not know are left to ClientFormTransferHandler.
        return super.canImport(supp);
    }

    /**
     * @see TransferHandler#importData(javax.swing.TransferHandler.TransferSupport)
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean importData(TransferSupport supp) {
        // Running the same checks again means every drop reaching the code below already passed
        // the type, node and drop-location tests.
        if (!canImport(supp)) {
            return false;
        }
        final ChartWidget chartWidget = getChartWidget(supp.getComponent());
        final JForexClientFormLayoutManager jforexLayoutManager =
            (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        final WorkspaceJTree workspaceJTree = jforexLayoutManager.getWorkspaceJTree();
        final WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();

        try {
            final Transferable t = supp.getTransferable();
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.IND_IDS_FLAVOR)) {
                if (chartWidget == null) {
                    LOGGER.warn("Chart widget not found");
                    return false;
                }
                Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.IND_IDS_FLAVOR);
                // Checking the runtime type first is what makes the cast at the helper call sound.
                if (!(transferData instanceof Integer[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // The chart is selected before the drop location is checked, so a drop that then
                // fails still leaves this chart selected. A paste goes onto the main panel.
                jforexLayoutManager.getChartTabsController().selectChartPanel(chartWidget.getPanelId());
                AbstractChartPanelView.DropLocation dropLocation = !supp.isDrop() ? new AbstractChartPanelView.DropLocation(-1, 0) :
                    chartWidget.getChartPanelDropLocation(supp.getDropLocation().getDropPoint(), supp.getComponent());
                if (dropLocation == null) {
                    LOGGER.warn("Chart panel not found");
                    return false;
                }
                // The helper receives the chart id, the sub-panel and direction from the drop
                // location, and the indicator ids.
                return getChartsDDHelper().addCustomIndicators(chartWidget.getPanelId(), dropLocation.getSubPanelId(),
                        dropLocation.getDir(), (Integer[]) transferData);
            }
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.IND_NAMES_FLAVOR)) {
                if (chartWidget == null) {
                    LOGGER.warn("Chart widget not found");
                    return false;
                }
                Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.IND_NAMES_FLAVOR);
                if (!(transferData instanceof String[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // As with indicator ids, the chart is selected before the drop location is
                // resolved.
                jforexLayoutManager.getChartTabsController().selectChartPanel(chartWidget.getPanelId());
                final AbstractChartPanelView.DropLocation dropLocation = !supp.isDrop() ? new AbstractChartPanelView.DropLocation(-1, 0) :
                    chartWidget.getChartPanelDropLocation(supp.getDropLocation().getDropPoint(), supp.getComponent());
                if (dropLocation == null) {
                    LOGGER.warn("Chart panel not found");
                    return false;
                }
                return getChartsDDHelper().addBuiltInIndicators(chartWidget.getPanelId(), dropLocation.getSubPanelId(),
                        dropLocation.getDir(), (String[]) transferData);
            }
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR)) {
                if (chartWidget == null) {
                    LOGGER.warn("Chart widget not found");
                    return false;
                }
                // A paste ignores the transferable's data and lets the workspace helper paste
                // indicators from its clipboard into this chart, passing -1.
                if (!supp.isDrop()) {
                    return jforexLayoutManager.getWorkspaceHelper().pasteIndicatorsFromClipboard(chartWidget.getPanelId(), -1);
                }
                Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR);
                if (!(transferData instanceof WorkspaceJTreeTransferHandler.IndicatorDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // The target node is looked up by panel id again because the helper works on tree
                // nodes, not on widgets.
                ChartTreeNode targetChartTreeNode =
                    workspaceRootNode.getChartsNode().getChartTreeNode(chartWidget.getPanelId());
                if (targetChartTreeNode == null) {
                    LOGGER.warn("Target chart tree node not found");
                    return false;
                }
                final AbstractChartPanelView.DropLocation dropLocation =
                    chartWidget.getChartPanelDropLocation(supp.getDropLocation().getDropPoint(), supp.getComponent());
                if (dropLocation == null) {
                    LOGGER.warn("Chart panel not found");
                    return false;
                }
                // The user's drop action decides the operation: COPY copies the indicators,
                // anything else moves them.
                if (supp.getUserDropAction() == TransferHandler.COPY) {
                    return getChartsDDHelper().copyIndicators(targetChartTreeNode, dropLocation.getSubPanelId(), dropLocation.getDir(),
                            (WorkspaceJTreeTransferHandler.IndicatorDescriptor[]) transferData);
                }

                return getChartsDDHelper().moveIndicators(targetChartTreeNode, dropLocation.getSubPanelId(), dropLocation.getDir(),
                        (WorkspaceJTreeTransferHandler.IndicatorDescriptor[]) transferData);
            }
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR)) {
                if (chartWidget == null) {
                    LOGGER.warn("Chart widget not found");
                    return false;
                }
                // A paste uses the workspace helper's clipboard path; only drops use the
                // descriptors below, and only as copies.
                if (!supp.isDrop()) {
                    return jforexLayoutManager.getWorkspaceHelper().pasteDrawingsFromClipboard(chartWidget.getPanelId());
                }
                if (supp.getUserDropAction() != TransferHandler.COPY) {
                    return false;
                }
                final Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR);
                if (!(transferData instanceof WorkspaceJTreeTransferHandler.DrawingDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                final ChartTreeNode targetChartTreeNode =
                    workspaceRootNode.getChartsNode().getChartTreeNode(chartWidget.getPanelId());
                if (targetChartTreeNode == null) {
                    LOGGER.warn("Target chart tree node not found");
                    return false;
                }
                return getChartsDDHelper().copyDrawings(targetChartTreeNode, null, false,
                    (WorkspaceJTreeTransferHandler.DrawingDescriptor[]) transferData);
            }
            // Templates may arrive in more than one of these flavors at once; all of them are
            // gathered into one list.
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_URLS_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_FILES_FLAVOR)
                || t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_DEFAULT_FLAVOR)) {
                final List<AbstractChartTemplateTreeNode> chartTemplateTreeNodes = new ArrayList<AbstractChartTemplateTreeNode>();
                // URLs are resolved to common template nodes; a URL with no matching node is
                // skipped without a warning.
                if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_URLS_FLAVOR)) {
                    Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_URLS_FLAVOR);
                    if (!(transferData instanceof URL[])) {
                        LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                        return false;
                    }
                    final CommonChartTemplatesNode commonNode =
                        workspaceRootNode.getChartTemplatesNode().getCommonNode();
                    for (URL url : (URL[]) transferData) {
                        final CommonChartTemplateTreeNode chartTemplateTreeNode =
                            commonNode.getChartTemplateTreeNode(url);
                        if (chartTemplateTreeNode != null) {
                            chartTemplateTreeNodes.add(chartTemplateTreeNode);
                        }
                    }
                }
                // FileHolders are resolved to custom template nodes; unmatched files are skipped
                // the same way.
                if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_FILES_FLAVOR)) {
                    Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_FILES_FLAVOR);
                    if (!(transferData instanceof FileHolder[])) {
                        LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                        return false;
                    }
                    final CustomChartTemplatesNode customNode =
                        workspaceRootNode.getChartTemplatesNode().getCustomNode();
                    for (FileHolder fileHolder : (FileHolder[]) transferData) {
                        final CustomChartTemplateTreeNode chartTemplateTreeNode =
                            customNode.getChartTemplateTreeNode(fileHolder);
                        if (chartTemplateTreeNode != null) {
                            chartTemplateTreeNodes.add(chartTemplateTreeNode);
                        }
                    }
                }
                // The default template is added only when the flag is true; false adds nothing.
                if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_DEFAULT_FLAVOR)) {
                    Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.CHART_TEMPLATE_DEFAULT_FLAVOR);
                    if (!(transferData instanceof Boolean)) {
                        LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                        return false;
                    }
                    if ((Boolean) transferData) {
                        final DefaultChartTemplateTreeNode chartTemplateTreeNode =
                            workspaceRootNode.getChartTemplatesNode().getDefaultTemplateNode();
                        chartTemplateTreeNodes.add(chartTemplateTreeNode);
                    }
                }
                // If nothing resolved, for example every URL was unknown and the default flag was
                // false, the import fails.
                if (chartTemplateTreeNodes.isEmpty()) {
                    LOGGER.warn("Chart template tree nodes not found");
                    return false;
                }
                int chartIdWhereToAdd;
                int existingChartId;
                Instrument instrument;
                // One template dropped on chart 5 gives existingChartId 5, target 5 and that
                // chart's instrument; two templates on chart 5 give existing -1, target 5 and no
                // instrument; a drop outside any chart gives -1, -1 and no instrument.
                if (chartWidget != null) {
                    chartIdWhereToAdd = chartWidget.getPanelId();
                    if (chartTemplateTreeNodes.size() == 1) {
                        existingChartId = chartIdWhereToAdd;
                        instrument = chartWidget.getInstrument();
                    } else {
                        existingChartId = -1;
                        instrument = null;
                    }
                } else {
                    chartIdWhereToAdd = -1;
                    existingChartId = -1;
                    instrument = null;
                }
                return getChartsDDHelper().openChartsByTemplates(instrument, existingChartId, chartIdWhereToAdd,
                        chartTemplateTreeNodes);
            }
            if (t.isDataFlavorSupported(InstrumentsTransferable.INSTRUMENTS_FLAVOR)) {
                Object transferData = t.getTransferData(InstrumentsTransferable.INSTRUMENTS_FLAVOR);
                if (!(transferData instanceof Instrument[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // Only a drop whose action is MOVE counts as a move; a paste never does.
                final boolean moveAction = supp.isDrop() && supp.getDropAction() == TransferHandler.MOVE;
                int existingChartId = -1;
                int chartIdWhereToAdd = -1;
                // Over a chart, that chart is the existing chart. Otherwise, on a move drop, the
                // tabbed pane under the drop point supplies the target: if its selected tab is a
                // widget with panel id 7, chartIdWhereToAdd becomes 7 and existingChartId stays
                // -1.
                if (chartWidget != null) {
                    existingChartId = chartWidget.getPanelId();
                } else if (moveAction) {
                    Component componentAt = SwingUtilities.getDeepestComponentAt(supp.getComponent(),
                            supp.getDropLocation().getDropPoint().x, supp.getDropLocation().getDropPoint().y);
                    CustomTabbedPane tabbedPane = (CustomTabbedPane) SwingUtilities.getAncestorOfClass(CustomTabbedPane.class,
                            componentAt);
                    // With no tabbed pane at the point, or a selected tab that is not an IWidget,
                    // both ids stay -1.
                    if (tabbedPane != null) {
                        Component selectedComponent = tabbedPane.getSelectedComponent();
                        if (selectedComponent instanceof IWidget) {
                            chartIdWhereToAdd = ((IWidget) selectedComponent).getPanelId();
                        }
                    }
                }
                return getChartsDDHelper().openChartsForInstruments(existingChartId, chartIdWhereToAdd, moveAction, (Instrument[]) transferData);
            }
            // Plugins need a chart to start on, so a missing widget fails the import.
            if (t.isDataFlavorSupported(WorkspaceJTreeTransferHandler.PLUGIN_IDS_FLAVOR)) {
                if (chartWidget == null) {
                    LOGGER.warn("Chart widget not found");
                    return false;
                }
                Object transferData = t.getTransferData(WorkspaceJTreeTransferHandler.PLUGIN_IDS_FLAVOR);
                if (!(transferData instanceof Integer[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                return getChartsDDHelper().startPlugins(chartWidget.getPanelId(), (Integer[]) transferData);
            }
            // canImport accepts this flavor, but here it ends with false, so the superclass never
            // handles it.
            if (t.isDataFlavorSupported(ConditionalOrderChartTransferable.CONDITIONAL_ORDER_CHART_DATA_FLAVOR)) {
                return false;
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.warn(e.toString());
            return false;
        }
        // Any other flavor goes to the superclass import.
        return super.importData(supp);
    }

    /**
     * Retrieves chartWidget from the given component or its ancestors.
     */
    private ChartWidget getChartWidget(Component comp) {
        // Returns the component itself if it is a ChartWidget, otherwise its nearest ChartWidget
        // ancestor, or null when there is none.
        if (comp instanceof ChartWidget) {
            return (ChartWidget) comp;
        } else {
            return (ChartWidget) SwingUtilities.getAncestorOfClass(ChartWidget.class, comp);
        }
    }
}
