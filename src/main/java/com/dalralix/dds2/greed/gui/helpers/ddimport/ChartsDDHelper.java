/*
 * Applies transfers from the workspace tree to charts. It adds indicators through tree actions,
 * reorders and copies indicators and drawings, moves indicators between sub-panels, opens charts
 * for instruments or templates, and starts plugins against a chart. Transferred items arrive as
 * descriptors that hold a chart id plus an indicator id or a drawing key; the methods that take
 * them resolve each one back to a tree node under the workspace root and skip or reject any that
 * are gone. Several operations come in pairs: a can* method that checks every descriptor and
 * answers false on the first unsuitable one, and a method that performs the change. Chart changes
 * are wrapped in ReversibleAction objects with a do step and an undo step, which share snapshots
 * of display orders and sub-panel settings captured by the enclosing method. Display orders are
 * first renumbered from zero, then shifted to open or fill slots, after which the controller
 * re-sorts the chart.
 */
package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.drawings.AbstractWidgetChartObject;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.actions.ITreeAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.RunPluginTaskAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler.DrawingDescriptor;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler.IndicatorDescriptor;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-operation state of its own beyond the four collaborators resolved in the
 * constructor, so everything an action needs lives in locals captured by its lambdas.
 */
class ChartsDDHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartsDDHelper.class);

    /**
     * Supplies the tree action factory and the chart tabs controller used to select, add and open
     * charts.
     */
    private final JForexClientFormLayoutManager jforexLayoutManager;
    private final WorkspaceJTree workspaceJTree;
    /**
     * Root whose indicators, charts and plugins nodes are used to resolve ids and descriptors back
     * to tree nodes.
     */
    private final WorkspaceRootNode workspaceRootNode;
    /**
     * Chart-side counterpart of the tree: indicator, drawing, sub-panel and undo operations all go
     * through this controller, keyed by chart id.
     */
    private final DDSChartsController ddsChartsController;

    /**
     * Every collaborator is resolved once here; since the fields are final, a helper keeps working
     * with the tree and root that existed when it was built.
     */
    public ChartsDDHelper() {
        jforexLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        workspaceJTree = jforexLayoutManager.getWorkspaceJTree();
        workspaceRootNode = workspaceJTree.getWorkspaceRoot();
        ddsChartsController = DDSChartsControllerImpl.getInstance();
    }

    /**
     * Resolves each id through the indicators node's service lookup and keeps only custom
     * indicator nodes, so unknown ids and ids of other service kinds are dropped silently. The
     * chart id, sub-panel id and dir are packed with the node list into one Object array for the
     * ADD_CUST_IND_TO_CHART tree action.
     */
    public boolean addCustomIndicators(
        int chartId,
        int subPanelId,
        int dir,
        Integer[] indIds
    ) {
        List<CustIndTreeNode> indNodes = new ArrayList<>();

        for (Integer indId : indIds) {
            AbstractServiceTreeNode serviceNode = workspaceRootNode.getIndicatorsNode().getServiceByPanelId(indId);

            if (serviceNode instanceof CustIndTreeNode) {
                indNodes.add((CustIndTreeNode) serviceNode);
            }
        }

        // The call is rejected only when no id resolves; a partly resolved list is still applied.
        if (indNodes.isEmpty()) {
            LOGGER.warn("Custom indicator tree nodes not found");
            return false;
        }

        ITreeAction action = jforexLayoutManager.getTreeActionFactory()
            .createAction(TreeActionType.ADD_CUST_IND_TO_CHART);
        Object res = action.execute(new Object[]{indNodes, chartId, subPanelId, dir});

        // Any result other than Boolean.TRUE, including null, counts as failure.
        return Boolean.TRUE.equals(res);
    }

    /**
     * Same flow as addCustomIndicators, but nodes are looked up by indicator name, names that
     * resolve to null are skipped, and the list goes to the ADD_DUKA_IND_TO_CHART action.
     */
    public boolean addBuiltInIndicators(
        int chartId,
        int subPanelId,
        int dir,
        String[] indNames
    ) {
        List<DukaIndTreeNode> indNodes = new ArrayList<>();

        for (String indName : indNames) {
            DukaIndTreeNode indNode = workspaceRootNode.getIndicatorsNode().getIndicatorByName(indName);
            if (indNode != null) {
                indNodes.add(indNode);
            }
        }

        if (indNodes.isEmpty()) {
            LOGGER.warn("Built-in indicator tree nodes not found");
            return false;
        }

        ITreeAction action = jforexLayoutManager.getTreeActionFactory()
            .createAction(TreeActionType.ADD_DUKA_IND_TO_CHART);
        Object res = action.execute(new Object[]{indNodes, chartId, subPanelId, dir});

        return Boolean.TRUE.equals(res);
    }

    /**
     * Accepts a reorder only if every descriptor names an indicator that still exists on the
     * target chart and differs from the drop target. One bad descriptor rejects the whole drop,
     * and an empty array is accepted. The target's tree row is read once, before the loop.
     */
    public boolean canArrangeIndicators(
        ChartTreeNode targetChartTreeNode,
        IndicatorTreeNode targetIndicatorTreeNode,
        boolean insertAfter,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetRow = workspaceJTree.getRowForPath(workspaceJTree.getPath(targetIndicatorTreeNode));

        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                return false;
            }

            // Reordering never crosses charts; putting an indicator on another chart is left to
            // copyIndicators.
            if (targetChartTreeNode.getChartId() != indicatorDescriptor.chartId) {
                return false;
            }

            // Dropping an indicator onto itself would leave every order unchanged.
            if (targetIndicatorTreeNode.getIndicator().getId() == sourceIndicatorTreeNode.getIndicator().getId()) {
                return false;
            }

            // Inserting before the target when the source is the row right above it changes
            // nothing, for example source on row 4 and target on row 5. Inserting after has no
            // such check.
            if (!insertAfter) {
                int sourceRow = workspaceJTree.getRowForPath(workspaceJTree.getPath(sourceIndicatorTreeNode));

                if (sourceRow == targetRow - 1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reorders indicators of the target chart so that each described indicator lands before or
     * after the target one, as an undoable action. Display orders are captured per wrapper in
     * prevValues before the action is created, so undo restores them exactly even after the do
     * step renumbered them. Returns true once the action is handed over; missing nodes inside the
     * do step are only logged and skipped.
     */
    public boolean arrangeIndicators(
        ChartTreeNode targetChartTreeNode,
        IndicatorTreeNode targetIndicatorTreeNode,
        boolean insertAfter,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        List<IndicatorWrapper> indicators = ddsChartsController.getIndicators(targetChartId);

        // Keyed by the wrapper itself, so undo can give each indicator back its own order no
        // matter where later moves put it.
        Map<IndicatorWrapper, Integer> prevValues = indicators.stream()
            .collect(Collectors.toMap(Function.identity(), IndicatorWrapper::getDisplayOrder));

        ddsChartsController.doAndRetainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getText("label.arrange.indicators"),
                () -> {
                    // Panel order before the change, in order of first appearance in the list; it
                    // is compared with the order collected after sorting to decide which
                    // sub-panels to move.
                    List<Integer> oldPanelIds = getSubPanelIds(indicators);

                    // Renumbers to 0..n-1 in list order so orders are dense; arrangeIndicator
                    // shifts by exactly one slot and needs dense numbering to land items on the
                    // intended positions.
                    int newOrder = 0;
                    for (IndicatorWrapper indicator : indicators) {
                        indicator.setDisplayOrder(newOrder);
                        newOrder++;
                    }

                    // Read after renumbering, so it is the target's dense position.
                    int targetOrder = targetIndicatorTreeNode.getIndicator().getDisplayOrder();
                    List<TreePath> selectionPaths = new ArrayList<>();

                    for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
                        ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                            indicatorDescriptor.chartId);

                        if (sourceChartTreeNode == null) {
                            LOGGER.warn("Source chart tree node not found");
                            continue;
                        }

                        IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                            indicatorDescriptor.indicatorId);

                        if (sourceIndicatorTreeNode == null) {
                            LOGGER.warn("Source indicator tree node not found");
                            continue;
                        }

                        // Descriptors from other charts are passed over here; canArrangeIndicators
                        // already rejects them.
                        if (targetChartId == indicatorDescriptor.chartId) {
                            int sourceOrder = sourceIndicatorTreeNode.getIndicator().getDisplayOrder();

                            if (sourceOrder != targetOrder) {
                                arrangeIndicator(indicators, sourceOrder, targetOrder, insertAfter);
                            }

                            // The node is removed and re-added after its order changed, and its
                            // new path is collected so the moved indicators end up selected.
                            workspaceJTree.removeChartChildTreeNode(sourceIndicatorTreeNode);
                            workspaceJTree.addChartChildTreeNode(sourceIndicatorTreeNode);
                            selectionPaths.add(workspaceJTree.getPath(sourceIndicatorTreeNode));

                            // When moving up, the target has been pushed down one slot, so the
                            // next dropped indicator goes after this one. Example with orders
                            // 0..4, dropping 3 then 4 before 1: 3 takes 1 and targetOrder becomes
                            // 2, then 4 takes 2, giving the sequence 0,3,4,1,2. When moving down,
                            // the indicators in between drop by one instead, so the target keeps
                            // its order.
                            if (sourceOrder > targetOrder) {
                                targetOrder++;
                            }
                        }
                    }

                    // Selection is queued with invokeLater so it runs after the current event,
                    // once the tree changes above are in place.
                    SwingUtilities.invokeLater(
                        () -> workspaceJTree.setSelectionPaths(selectionPaths.toArray(new TreePath[0])));

                    // After sorting, the panel order is collected again, and arrangeSubPanels
                    // moves sub-panels until their order follows the indicators' new order.
                    ddsChartsController.sortIndicatorsByDisplayOrder(targetChartId);

                    List<Integer> newPanelIds = getSubPanelIds(indicators);
                    arrangeSubPanels(targetChartId, oldPanelIds, newPanelIds);

                    ddsChartsController.refreshContent(targetChartId);

                    return true;
                },
                () -> {
                    // Undo mirrors the do step, but orders come back from prevValues instead of
                    // being recomputed; the same tree refresh, sort and sub-panel rearrangement
                    // then follow.
                    List<Integer> oldPanelIds = getSubPanelIds(indicators);

                    prevValues.forEach((indicator, prevValue) -> {
                        indicator.setDisplayOrder(prevValue);

                        IndicatorTreeNode indicatorTreeNode = targetChartTreeNode.getIndicatorTreeNode(
                            indicator.getId());

                        if (indicatorTreeNode != null) {
                            workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                            workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                        }
                    });

                    ddsChartsController.sortIndicatorsByDisplayOrder(targetChartId);

                    List<Integer> newPanelIds = getSubPanelIds(indicators);
                    arrangeSubPanels(targetChartId, oldPanelIds, newPanelIds);

                    ddsChartsController.refreshContent(targetChartId);

                    return true;
                }
            )
        );

        // The result does not depend on what the do step returned.
        return true;
    }

    // Shifts display orders so that the indicator at sourceOrder is placed before or after targetOrder
    private void arrangeIndicator(
        List<IndicatorWrapper> indicators,
        int sourceOrder,
        int targetOrder,
        boolean insertAfter
    ) {
        // Works on a dense 0..n-1 numbering and moves a single slot. When no wrapper in the list
        // holds sourceOrder, as happens for copies that are not yet added, only the shifts happen,
        // which leaves a free slot at the destination.
        for (IndicatorWrapper indicator : indicators) {
            int curOrder = indicator.getDisplayOrder();

            // Moving up (source above target in number): orders strictly between target and
            // source, plus the target itself when inserting before, rise by one, and the source
            // takes target, or target+1 when inserting after. Example 0..4, source 3, target 1,
            // before: 1→2, 2→3, 3→1, so sorted the sequence reads 0,3,1,2,4.
            if (sourceOrder > targetOrder) {
                if (curOrder <= targetOrder && (curOrder != targetOrder || insertAfter) || curOrder >= sourceOrder) {
                    if (curOrder == sourceOrder) {
                        indicator.setDisplayOrder(targetOrder + (insertAfter ? 1 : 0));
                    }
                } else {
                    indicator.setDisplayOrder(curOrder + 1);
                }
            } else {
                // Moving down (source below target): orders above the source and below the target,
                // plus the target itself when inserting after, drop by one, and the source takes
                // target-1, or target when inserting after. Example 0..4, source 1, target 3,
                // after: 2→1, 3→2, 1→3, so sorted the sequence reads 0,2,3,1,4.
                if (curOrder > sourceOrder && (curOrder < targetOrder || curOrder == targetOrder && insertAfter)) {
                    indicator.setDisplayOrder(curOrder - 1);
                } else if (curOrder == sourceOrder) {
                    indicator.setDisplayOrder(targetOrder - (insertAfter ? 0 : 1));
                }
            }
        }
    }

    /**
     * Returns distinct sub-panel ids in the order of their first indicator in the list, leaving
     * out -1, the id the other methods place before all sub-panels for the main panel. Example:
     * panel ids -1,5,5,8,-1,5 give [5, 8]. The list is freshly built, so callers may insert into
     * it.
     */
    private List<Integer> getSubPanelIds(List<IndicatorWrapper> indicators) {
        List<Integer> subPanelIds = new ArrayList<>();

        for (IndicatorWrapper indicator : indicators) {
            Integer curPanelId = indicator.getSubPanelId();

            if (curPanelId != -1 && !subPanelIds.contains(curPanelId)) {
                subPanelIds.add(curPanelId);
            }
        }

        return subPanelIds;
    }

    /**
     * Reorders sub-panels so their order matches newPanelIds, treating oldPanelIds as the current
     * on-chart order and updating that list after each move. Positions are compared pairwise up to
     * the shorter list; where they differ, moveSubPanel is called with the flag false, and the
     * local list then records the moved panel at index i. Example: old [5,7,9], new [9,5,7]: at
     * i=0 panel 9 is moved to 5's place and old becomes [9,5,7], after which the rest match.
     * oldPanelIds is mutated.
     */
    private void arrangeSubPanels(int chartId, List<Integer> oldPanelIds, List<Integer> newPanelIds) {
        for (int i = 0; i < oldPanelIds.size() && i < newPanelIds.size(); i++) {
            Integer sourcePanelId = newPanelIds.get(i);
            Integer targetPanelId = oldPanelIds.get(i);

            if (!sourcePanelId.equals(targetPanelId)) {
                ddsChartsController.moveSubPanel(chartId, sourcePanelId, targetPanelId, false);

                oldPanelIds.remove(sourcePanelId);
                oldPanelIds.add(i, sourcePanelId);
            }
        }
    }

    /**
     * Same checks as canArrangeIndicators, applied to drawings identified by key; keys are
     * compared with equals.
     */
    public boolean canArrangeDrawings(
        ChartTreeNode targetChartTreeNode,
        DrawingTreeNode targetDrawingTreeNode,
        boolean insertAfter,
        DrawingDescriptor[] drawingDescriptors
    ) {
        int targetRow = workspaceJTree.getRowForPath(workspaceJTree.getPath(targetDrawingTreeNode));

        for (DrawingDescriptor drawingDescriptor : drawingDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                drawingDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            DrawingTreeNode sourceDrawingTreeNode = sourceChartTreeNode.getDrawingTreeNode(drawingDescriptor.drawingKey);

            if (sourceDrawingTreeNode == null) {
                LOGGER.warn("Source drawing tree node not found");
                return false;
            }

            if (targetChartTreeNode.getChartId() != drawingDescriptor.chartId) {
                return false;
            }

            if (targetDrawingTreeNode.getDrawing().getKey().equals(sourceDrawingTreeNode.getDrawing().getKey())) {
                return false;
            }

            if (!insertAfter) {
                int sourceRow = workspaceJTree.getRowForPath(workspaceJTree.getPath(sourceDrawingTreeNode));

                if (sourceRow == targetRow - 1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Drawing counterpart of arrangeIndicators, without sub-panels. Display orders live on
     * ChartObject, so every IChartObject of the chart is cast to it, and undo restores orders from
     * prevValues and finds tree nodes by key.
     */
    public boolean arrangeDrawings(
        ChartTreeNode targetChartTreeNode,
        DrawingTreeNode targetDrawingTreeNode,
        boolean insertAfter,
        DrawingDescriptor[] drawingDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        List<IChartObject> drawings = ddsChartsController.getAllDrawings(targetChartId);

        // The cast requires every drawing returned for the chart to be a ChartObject; any other
        // IChartObject type would throw ClassCastException here.
        Map<IChartObject, Integer> prevValues = drawings.stream()
            .collect(Collectors.toMap(Function.identity(), drawing -> ((ChartObject) drawing).getDisplayOrder()));

        ddsChartsController.doAndRetainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getText("label.arrange.drawings"),
                () -> {
                    // Dense renumbering, as in arrangeIndicators; arrangeDrawing relies on it.
                    int newOrder = 0;
                    for (IChartObject drawing : drawings) {
                        ((ChartObject) drawing).setDisplayOrder(newOrder);
                        newOrder++;
                    }

                    int targetOrder = ((ChartObject) targetDrawingTreeNode.getDrawing()).getDisplayOrder();
                    List<TreePath> selectionPaths = new ArrayList<>();

                    for (DrawingDescriptor drawingDescriptor : drawingDescriptors) {
                        ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                            drawingDescriptor.chartId);

                        if (sourceChartTreeNode == null) {
                            LOGGER.warn("Source chart tree node not found");
                            continue;
                        }

                        DrawingTreeNode sourceDrawingTreeNode = sourceChartTreeNode.getDrawingTreeNode(
                            drawingDescriptor.drawingKey);

                        if (sourceDrawingTreeNode == null) {
                            LOGGER.warn("Source drawing tree node not found");
                            continue;
                        }

                        if (targetChartId == drawingDescriptor.chartId) {
                            int sourceOrder = ((ChartObject) sourceDrawingTreeNode.getDrawing()).getDisplayOrder();

                            if (sourceOrder != targetOrder) {
                                arrangeDrawing(drawings, sourceOrder, targetOrder, insertAfter);
                            }

                            workspaceJTree.removeChartChildTreeNode(sourceDrawingTreeNode);
                            workspaceJTree.addChartChildTreeNode(sourceDrawingTreeNode);
                            selectionPaths.add(workspaceJTree.getPath(sourceDrawingTreeNode));

                            // Same target shift as in arrangeIndicators, which keeps dropped
                            // drawings in descriptor order.
                            if (sourceOrder > targetOrder) {
                                targetOrder++;
                            }
                        }
                    }

                    SwingUtilities.invokeLater(
                        () -> workspaceJTree.setSelectionPaths(selectionPaths.toArray(new TreePath[0])));

                    // No sub-panel step is needed; sorting and a refresh finish the reorder.
                    ddsChartsController.sortDrawingsByDisplayOrder(targetChartId);
                    ddsChartsController.refreshContent(targetChartId);

                    return true;
                },
                () -> {
                    // Undo restores every drawing's captured order and re-adds tree nodes for
                    // those still found by key on the target chart.
                    prevValues.forEach((drawing, prevValue) -> {
                        ((ChartObject) drawing).setDisplayOrder(prevValue);

                        DrawingTreeNode drawingTreeNode = targetChartTreeNode.getDrawingTreeNode(drawing.getKey());

                        if (drawingTreeNode != null) {
                            workspaceJTree.removeChartChildTreeNode(drawingTreeNode);
                            workspaceJTree.addChartChildTreeNode(drawingTreeNode);
                        }
                    });

                    ddsChartsController.sortDrawingsByDisplayOrder(targetChartId);
                    ddsChartsController.refreshContent(targetChartId);

                    return true;
                }
            )
        );

        return true;
    }

    // Shifts display orders so that the drawing at sourceOrder is placed before or after targetOrder
    private void arrangeDrawing(List<IChartObject> drawings, int sourceOrder, int targetOrder, boolean insertAfter) {
        // Same arithmetic as arrangeIndicator, applied to ChartObject display orders; the examples
        // there hold here too.
        for (IChartObject drawing : drawings) {
            int curOrder = ((ChartObject) drawing).getDisplayOrder();

            if (sourceOrder > targetOrder) {
                if (curOrder <= targetOrder && (curOrder != targetOrder || insertAfter) || curOrder >= sourceOrder) {
                    if (curOrder == sourceOrder) {
                        ((ChartObject) drawing).setDisplayOrder(targetOrder + (insertAfter ? 1 : 0));
                    }
                } else {
                    ((ChartObject) drawing).setDisplayOrder(curOrder + 1);
                }
            } else {
                if (curOrder > sourceOrder && (curOrder < targetOrder || curOrder == targetOrder && insertAfter)) {
                    ((ChartObject) drawing).setDisplayOrder(curOrder - 1);
                } else if (curOrder == sourceOrder) {
                    ((ChartObject) drawing).setDisplayOrder(targetOrder - (insertAfter ? 0 : 1));
                }
            }
        }
    }

    /**
     * Copying is allowed from any chart, but an indicator whose wrapper is a
     * TesterIndicatorWrapper may only be copied within its own chart. A missing source node
     * rejects the whole copy.
     */
    public boolean canCopyIndicators(
        ChartTreeNode targetChartTreeNode,
        IndicatorTreeNode targetIndicatorTreeNode,
        boolean insertAfter,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                return false;
            }

            if (sourceIndicatorTreeNode.getIndicator() instanceof TesterIndicatorWrapper &&
                targetChartTreeNode.getChartId() != indicatorDescriptor.chartId) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the described indicators onto the target chart at a target indicator's position, or
     * at the end when targetIndicatorTreeNode is null. Copies are built first, outside any action,
     * with their display orders already chosen. The do step then adds them, grouping copies from
     * one source sub-panel onto one new panel, and the undo step removes exactly those the last do
     * step added. Returns false when no copy could be built.
     */
    public boolean copyIndicators(
        ChartTreeNode targetChartTreeNode,
        IndicatorTreeNode targetIndicatorTreeNode,
        boolean insertAfter,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        // Makes the target chart's widget the active one when its dockable is found.
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(targetChartId);

        if (dockable != null) {
            GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
        }

        List<IndicatorWrapper> allIndicators = ddsChartsController.getIndicators(targetChartId);

        // Renumbers the existing indicators to 0..n-1; afterwards newOrder is n, the first free
        // slot.
        int newOrder = 0;
        for (IndicatorWrapper indicator : allIndicators) {
            indicator.setDisplayOrder(newOrder);
            newOrder++;
        }

        int targetOrder;
        if (targetIndicatorTreeNode != null) {
            targetOrder = targetIndicatorTreeNode.getIndicator().getDisplayOrder();
        } else {
            // Without a target indicator, copies go after all n existing ones.
            targetOrder = newOrder;
        }

        List<IndicatorWrapper> newIndicators = new ArrayList<>();
        // pendingIndicators holds wrappers waiting for a parent, keyed by the display order
        // reserved for them; sourceIndicators maps copy id to source wrapper; indicatorIds maps
        // source id to copy id and drives parent remapping; subPanelsSettings maps source chart id
        // to source panel id to a snapshot of that panel's settings.
        Map<Integer, IndicatorWrapper> pendingIndicators = new HashMap<>();
        Map<Integer, IndicatorWrapper> sourceIndicators = new HashMap<>();
        Map<Integer, Integer> indicatorIds = new HashMap<>();
        Map<Integer, Map<Integer, SubPanelBean>> subPanelsSettings = new HashMap<>();

        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                continue;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                continue;
            }

            // The copy has no wrapper in the list yet, so it is treated as sitting in the free
            // slot past the end, and arrangeIndicator only shifts existing indicators to leave a
            // gap. Example: orders 0,1,2, target 1, before: sourceOrder is 3, the indicators at 1
            // and 2 move to 2 and 3, and the copy gets 1. Inserting after leaves 1 in place and
            // the copy gets 2.
            int sourceOrder = newOrder;

            if (sourceOrder != targetOrder) {
                arrangeIndicator(allIndicators, sourceOrder, targetOrder, insertAfter);
            }

            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();
            Integer sourcePanelId = sourceIndicator.getSubPanelId();

            // A missing chart panel id on the source is filled with its descriptor's chart id,
            // because copyIndicator and the do step read it to compare charts and group
            // sub-panels.
            if (sourceIndicator.getChartPanelId() == null || sourceIndicator.getChartPanelId() == -1) {
                sourceIndicator.setChartPanelId(indicatorDescriptor.chartId);
            }

            // Each source sub-panel is snapshotted once per chart, with the main panel excluded,
            // so several indicators from one panel share one SubPanelBean.
            if (sourcePanelId != -1 && (!subPanelsSettings.containsKey(indicatorDescriptor.chartId) ||
                !subPanelsSettings.get(indicatorDescriptor.chartId).containsKey(sourcePanelId))) {
                ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(indicatorDescriptor.chartId);
                SubPanelBean subPanelBean = new SubPanelBean(chartBean.getSubPanel(sourcePanelId));

                subPanelsSettings.computeIfAbsent(indicatorDescriptor.chartId, k -> new HashMap<>())
                    .put(sourcePanelId, subPanelBean);
            }

            // Indicators whose parents have not been copied yet are added once the parents are
            boolean defferAddition = false;
            // A parent id of -1 or the indicator's own id is ignored; any other parent that has
            // not been copied yet defers this indicator.
            for (int parentIndicatorId : sourceIndicator.getParentIndicatorIds()) {
                if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId() &&
                    !indicatorIds.containsKey(parentIndicatorId)) {
                    defferAddition = true;
                    break;
                }
            }

            if (defferAddition) {
                // The reserved slot is stored with the deferred wrapper so it keeps its place in
                // the drop order when it is copied later.
                pendingIndicators.put(targetOrder + (insertAfter ? 1 : 0), sourceIndicator);
            } else {
                IndicatorWrapper newIndicator = copyIndicator(
                    sourceIndicator, targetChartId, sourcePanelId, 0, targetOrder + (insertAfter ? 1 : 0),
                    indicatorIds);

                if (newIndicator != null) {
                    newIndicators.add(newIndicator);
                    sourceIndicators.put(newIndicator.getId(), sourceIndicator);
                    indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                }
            }

            // Both counters advance for every resolved source, whether copied, deferred or failed,
            // so each source owns one slot and the next one is placed after it.
            targetOrder++;
            newOrder++;
        }

        // Copies deferred wrappers in rounds. Inside this loop a wrapper stays deferred only while
        // one of its parents is itself still pending; parents outside the drop no longer block it,
        // and copyIndicator decides what happens to those links. Example: a child C dropped before
        // its parent P is deferred, P is copied to id P', and the next round copies C with its
        // parent link set to P'.
        while (!pendingIndicators.isEmpty()) {
            Iterator<Map.Entry<Integer, IndicatorWrapper>> iterator = pendingIndicators.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, IndicatorWrapper> entry = iterator.next();
                targetOrder = entry.getKey();
                IndicatorWrapper sourceIndicator = entry.getValue();

                boolean defferAddition = false;
                for (int parentIndicatorId : sourceIndicator.getParentIndicatorIds()) {
                    if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId() &&
                        !indicatorIds.containsKey(parentIndicatorId) &&
                        pendingIndicators.values().stream()
                            .anyMatch(indicator -> indicator.getId() == parentIndicatorId)) {
                        defferAddition = true;
                        break;
                    }
                }

                if (!defferAddition) {
                    IndicatorWrapper newIndicator = copyIndicator(
                        sourceIndicator, targetChartId, sourceIndicator.getSubPanelId(), 0, targetOrder, indicatorIds);

                    if (newIndicator != null) {
                        newIndicators.add(newIndicator);
                        sourceIndicators.put(newIndicator.getId(), sourceIndicator);
                        indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                    }

                    // Removed whether or not copyIndicator succeeded, so a failed copy does not
                    // keep the loop going.
                    iterator.remove();
                }
            }
        }

        // No action is registered when no copy was built.
        if (newIndicators.isEmpty()) {
            return false;
        }

        // Filled by the do step and read by undo; the two share it through the closure.
        List<IndicatorWrapper> addedIndicators = new ArrayList<>();

        ddsChartsController.doAndRetainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getTextWithArguments("label.copy.indicators", newIndicators.size()),
                () -> {
                    // Cleared first so that a redo after an undo records only the wrappers added
                    // by that run.
                    addedIndicators.clear();
                    // Maps source chart id and source panel id to the new target panel, so copies
                    // from one source sub-panel end up together on one new panel; sources on the
                    // main panel (-1) go to the target's main panel.
                    Map<Integer, Map<Integer, Integer>> addedPanelIds = new HashMap<>();
                    List<TreePath> selectionPaths = new ArrayList<>();

                    for (IndicatorWrapper newIndicator : newIndicators) {
                        IndicatorWrapper sourceIndicator = sourceIndicators.get(newIndicator.getId());
                        Integer sourceChartId = sourceIndicator.getChartPanelId();
                        Integer sourcePanelId = sourceIndicator.getSubPanelId();
                        int newPanelId = -1;

                        if (sourcePanelId != -1) {
                            if (addedPanelIds.containsKey(sourceChartId) &&
                                addedPanelIds.get(sourceChartId).containsKey(sourcePanelId)) {
                                newPanelId = addedPanelIds.get(sourceChartId).get(sourcePanelId);
                            } else {
                                // The first copy from a given source panel requests a fresh
                                // sub-panel id. The mapping is recorded below only if the add
                                // succeeded, so after a failed add the next copy from that panel
                                // requests another id.
                                newPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                            }
                        }

                        boolean added = ddsChartsController.addIndicator(
                            targetChartId, newPanelId, newIndicator, true);

                        if (added) {
                            if (newPanelId != -1) {
                                addedPanelIds.computeIfAbsent(sourceChartId, k -> new HashMap<>())
                                    .put(sourcePanelId, newPanelId);
                            }

                            addedIndicators.add(newIndicator);
                            IndicatorTreeNode newIndicatorTreeNode =
                                targetChartTreeNode.getIndicatorTreeNode(newIndicator.getId());

                            if (newIndicatorTreeNode != null) {
                                selectionPaths.add(workspaceJTree.getPath(newIndicatorTreeNode));
                            }
                        }
                    }

                    SwingUtilities.invokeLater(
                        () -> workspaceJTree.setSelectionPaths(selectionPaths.toArray(new TreePath[0])));

                    if (addedIndicators.isEmpty()) {
                        return false;
                    }

                    // Each new sub-panel receives the settings snapshot of the panel it was copied
                    // from, passed together with the source-to-copy id map.
                    addedPanelIds.forEach((sourceChartId, map) -> map.forEach((sourcePanelId, newPanelId) -> {
                        SubPanelBean subPanelBean = new SubPanelBean(
                            Collections.singletonList(subPanelsSettings.get(sourceChartId).get(sourcePanelId)),
                            indicatorIds);
                        ddsChartsController.applySubPanelSettings(targetChartId, newPanelId, subPanelBean);
                    }));

                    return true;
                },
                () -> {
                    // Undo removes only what the last do step added and reports success if the
                    // controller removed any of it.
                    List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(
                        targetChartId, addedIndicators);
                    return !removedIndicators.isEmpty();
                }
            )
        );

        return true;
    }

    /**
     * Variant for drops onto a panel instead of a tree position: subPanelId names a panel of the
     * target chart, with -1 for the main panel, and dir selects that panel itself (0) or a new
     * panel before it (negative) or after it (positive), as the matching copyIndicators interprets
     * them.
     */
    public boolean canCopyIndicators(
        ChartTreeNode targetChartTreeNode,
        int subPanelId,
        int dir,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                return false;
            }

            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();

            if (sourceIndicator instanceof TesterIndicatorWrapper &&
                targetChartTreeNode.getChartId() != indicatorDescriptor.chartId) {
                return false;
            }

            // An indicator that must be shown in a sub-window cannot be dropped straight into the
            // main panel.
            if (subPanelId == -1 && dir == 0 && sourceIndicator.shouldBeShownOnSubWin()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the described indicators into one receiving panel of the target chart: the existing
     * subPanelId when dir is 0, otherwise a new panel created next to it. Copies are built first,
     * with parent links remapped as in the position-based variant and display order -1. The do
     * step adds them all to that panel and, for a new panel, renumbers orders by panel and moves
     * the panel into place.
     */
    public boolean copyIndicators(
        ChartTreeNode targetChartTreeNode,
        int subPanelId,
        int dir,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        List<IndicatorWrapper> newIndicators = new ArrayList<>();
        // Deferred copies need no reserved slot here, since orders are later assigned by panel, so
        // a plain list is enough.
        List<IndicatorWrapper> pendingIndicators = new ArrayList<>();
        Map<Integer, Integer> indicatorIds = new HashMap<>();
        Map<Integer, Map<Integer, SubPanelBean>> subPanelsSettings = new HashMap<>();

        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                continue;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                continue;
            }

            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();
            Integer sourcePanelId = sourceIndicator.getSubPanelId();

            if (sourcePanelId != -1 && (!subPanelsSettings.containsKey(indicatorDescriptor.chartId) ||
                !subPanelsSettings.get(indicatorDescriptor.chartId).containsKey(sourcePanelId))) {
                ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(indicatorDescriptor.chartId);
                SubPanelBean subPanelBean = new SubPanelBean(chartBean.getSubPanel(sourcePanelId));

                subPanelsSettings.computeIfAbsent(indicatorDescriptor.chartId, k -> new HashMap<>())
                    .put(sourcePanelId, subPanelBean);
            }

            boolean defferAddition = false;
            for (int parentIndicatorId : sourceIndicator.getParentIndicatorIds()) {
                if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId() &&
                    !indicatorIds.containsKey(parentIndicatorId)) {
                    defferAddition = true;
                    break;
                }
            }

            if (defferAddition) {
                pendingIndicators.add(sourceIndicator);
            } else {
                // subPanelId and dir go to copyIndicator so that it can cut parent links when a
                // sub-panel indicator lands in the main panel.
                IndicatorWrapper newIndicator = copyIndicator(
                    sourceIndicator, targetChartId, subPanelId, dir, -1, indicatorIds);

                if (newIndicator != null) {
                    newIndicators.add(newIndicator);
                    indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                }
            }
        }

        while (!pendingIndicators.isEmpty()) {
            Iterator<IndicatorWrapper> iterator = pendingIndicators.iterator();

            while (iterator.hasNext()) {
                IndicatorWrapper sourceIndicator = iterator.next();

                boolean defferAddition = false;
                for (int parentIndicatorId : sourceIndicator.getParentIndicatorIds()) {
                    if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId() &&
                        !indicatorIds.containsKey(parentIndicatorId) &&
                        pendingIndicators.stream()
                            .anyMatch(indicator -> indicator.getId() == parentIndicatorId)) {
                        defferAddition = true;
                        break;
                    }
                }

                if (!defferAddition) {
                    IndicatorWrapper newIndicator = copyIndicator(
                        sourceIndicator, targetChartId, subPanelId, dir, -1, indicatorIds);

                    if (newIndicator != null) {
                        newIndicators.add(newIndicator);
                        indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                    }

                    iterator.remove();
                }
            }
        }

        if (newIndicators.isEmpty()) {
            return false;
        }

        // Read before the action is registered and reused by every run of the do step.
        List<IndicatorWrapper> allIndicators = ddsChartsController.getIndicators(targetChartId);
        List<IndicatorWrapper> addedIndicators = new ArrayList<>();

        ddsChartsController.doAndRetainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getTextWithArguments("label.copy.indicators", newIndicators.size()),
                () -> {
                    addedIndicators.clear();
                    List<Integer> subPanelIds = getSubPanelIds(allIndicators);
                    // Works out the receiving panel. A negative dir on a sub-panel inserts a fresh
                    // id before it in the local panel list; a positive dir inserts one after it,
                    // or ahead of all sub-panels when the target is the main panel. Example:
                    // panels [5,8], dir 1 on 5 gives [5,N,8]. A negative dir on the main panel,
                    // dir 0, or a subPanelId missing from the list leave targetPanelId equal to
                    // subPanelId.
                    int targetPanelId = subPanelId;

                    if (dir < 0) {
                        if (subPanelId != -1) {
                            int idx = subPanelIds.indexOf(subPanelId);

                            if (idx != -1) {
                                targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                                subPanelIds.add(idx, targetPanelId);
                            }
                        }
                    } else if (dir > 0) {
                        if (subPanelId == -1) {
                            targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                            subPanelIds.add(0, targetPanelId);
                        } else {
                            int idx = subPanelIds.indexOf(subPanelId);

                            if (idx != -1) {
                                targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                                subPanelIds.add(idx + 1, targetPanelId);
                            }
                        }
                    }

                    for (IndicatorWrapper indicator : newIndicators) {
                        boolean added = ddsChartsController.addIndicator(targetChartId, targetPanelId, indicator, true);

                        if (added) {
                            addedIndicators.add(indicator);
                        }
                    }

                    if (addedIndicators.isEmpty()) {
                        return false;
                    }

                    // Dropping into an existing panel needs no renumbering and no panel move.
                    if (targetPanelId == subPanelId) {
                        return true;
                    }

                    // -1 is put in front so main-panel indicators are numbered first, and then
                    // each panel's indicators follow in the local panel order, which already
                    // contains the new panel. With panels [5,N,8], orders run main panel, then 5,
                    // then N, then 8.
                    subPanelIds.add(0, -1);
                    int newOrder = 0;

                    for (Integer curPanelId : subPanelIds) {
                        for (IndicatorWrapper indicator : allIndicators) {
                            if (!indicator.getSubPanelId().equals(curPanelId)) {
                                continue;
                            }

                            indicator.setDisplayOrder(newOrder);
                            newOrder++;

                            IndicatorTreeNode indicatorTreeNode =
                                targetChartTreeNode.getIndicatorTreeNode(indicator.getId());

                            if (indicatorTreeNode != null) {
                                workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                                workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                            }
                        }
                    }

                    ddsChartsController.sortIndicatorsByDisplayOrder(targetChartId);

                    // The new panel is moved relative to the panel the drop named, using dir > 0
                    // as the flag. For a drop after the main panel it is moved to the first
                    // previously existing sub-panel, index 2 once -1 and the new id lead the list;
                    // when no other sub-panel exists, nothing moves.
                    if (subPanelId != -1) {
                        ddsChartsController.moveSubPanel(targetChartId, targetPanelId, subPanelId, dir > 0);
                    } else if (subPanelIds.size() > 2) {
                        int firstPanelId = subPanelIds.get(2);
                        ddsChartsController.moveSubPanel(targetChartId, targetPanelId, firstPanelId, false);
                    }

                    // All snapshotted source panel settings are merged into one bean for the
                    // single receiving panel, along with the source-to-copy id map.
                    SubPanelBean subPanelBean = new SubPanelBean(
                        subPanelsSettings.values().stream()
                            .flatMap(map -> map.values().stream())
                            .collect(Collectors.toList()),
                        indicatorIds);
                    ddsChartsController.applySubPanelSettings(targetChartId, targetPanelId, subPanelBean);

                    return true;
                },
                () -> {
                    List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(
                        targetChartId, addedIndicators);
                    return !removedIndicators.isEmpty();
                }
            )
        );

        return true;
    }

    /**
     * Builds one unattached copy of a wrapper for chartId. Tester wrappers are cloned as they are.
     * Other wrappers are recreated: a holder is obtained by name using the target chart's history,
     * notification utils and a new indicator context, settings are copied from the source and
     * displayOrder is set. Returns null when the chart bean or holder is unavailable. indicatorIds
     * maps already copied source ids to their copy ids.
     */
    private IndicatorWrapper copyIndicator(
        IndicatorWrapper indicatorWrapper,
        int chartId,
        int subPanelId,
        int dir,
        int displayOrder,
        Map<Integer, Integer> indicatorIds
    ) {
        IndicatorWrapper newIndicatorWrapper;

        if (indicatorWrapper instanceof TesterIndicatorWrapper) {
            newIndicatorWrapper = indicatorWrapper.clone();
        } else {
            ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);

            if (chartBean == null) {
                return null;
            }

            History chartHistory = chartBean.getHistory();
            INotificationUtils notifUtils = chartBean.getNotificationUtils();
            IndicatorContext indicatorContext = IndicatorHelper.createIndicatorContext(
                chartHistory, notifUtils, chartBean);
            IndicatorHolder indicatorHolder = IndicatorsProvider.getInstance().getIndicatorHolder(
                indicatorWrapper.getName(), chartHistory, notifUtils, indicatorContext);

            if (indicatorHolder == null) {
                return null;
            }

            newIndicatorWrapper = new IndicatorWrapper(indicatorHolder, chartId);
            newIndicatorWrapper.copySettingsFrom(indicatorWrapper);
            newIndicatorWrapper.setDisplayOrder(displayOrder);

            // Parent ids are read from the new wrapper after copySettingsFrom, while the
            // conditions below inspect the source wrapper.
            int[] parentIndicatorIds = newIndicatorWrapper.getParentIndicatorIds();
            // True when a sub-panel indicator is dropped into the main panel itself (subPanelId
            // -1, dir 0) and is not required to show in a sub-window; links to parents in its old
            // sub-panel are then cut.
            boolean movedToMainPanel = indicatorWrapper.getSubPanelId() != -1 && subPanelId == -1 && dir == 0 &&
                !indicatorWrapper.shouldBeShownOnSubWin();

            // Parent links are remapped to the copied parents or dropped when the parent is unavailable
            for (int i = 0; i < parentIndicatorIds.length; i++) {
                // For each parent slot: the id and output index are cut when the indicator moves
                // to the main panel, or when copying across charts and the parent was not copied;
                // otherwise the link points to the parent's copy if there is one. Within one
                // chart, an uncopied parent keeps its original id. Example: parents [3,-1] with 3
                // copied to 12 give [12,-1]; copied to another chart with 3 uncopied they give
                // [-1,-1] and output index -1 for slot 0.
                if (parentIndicatorIds[i] >= 0) {
                    if (movedToMainPanel ||
                        !indicatorWrapper.getChartPanelId().equals(chartId) &&
                            !indicatorIds.containsKey(parentIndicatorIds[i])) {
                        newIndicatorWrapper.setParentIndicatorId(i, -1);
                        newIndicatorWrapper.setParentIndicatorOutputIndex(i, -1);
                    } else if (indicatorIds.containsKey(parentIndicatorIds[i])) {
                        int newIndicatorId = indicatorIds.get(parentIndicatorIds[i]);
                        newIndicatorWrapper.setParentIndicatorId(i, newIndicatorId);
                    }
                }
            }
        }

        return newIndicatorWrapper;
    }

    /**
     * Drawings from any chart may be copied, except widget chart objects, and a single one of
     * those rejects the whole drop.
     */
    public boolean canCopyDrawings(
        ChartTreeNode targetChartTreeNode,
        DrawingTreeNode targetDrawingTreeNode,
        boolean insertAfter,
        DrawingDescriptor[] drawingDescriptors
    ) {
        for (DrawingDescriptor drawingDescriptor : drawingDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                drawingDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            DrawingTreeNode sourceDrawingTreeNode = sourceChartTreeNode.getDrawingTreeNode(drawingDescriptor.drawingKey);

            if (sourceDrawingTreeNode == null) {
                LOGGER.warn("Source drawing tree node not found");
                return false;
            }

            if (sourceDrawingTreeNode.getDrawing() instanceof AbstractWidgetChartObject) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies drawings to the target chart at the target drawing's position, or at the end when
     * none is given. The copies come from cloneDrawing or pasteDrawing and the chart is re-sorted
     * before the reversible action exists. The action is then registered through retainAction: its
     * do step adds newDrawings through addDrawings, and its undo step removes what the last add
     * returned.
     */
    public boolean copyDrawings(
        ChartTreeNode targetChartTreeNode,
        DrawingTreeNode targetDrawingTreeNode,
        boolean insertAfter,
        DrawingDescriptor[] drawingDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(targetChartId);

        if (dockable != null) {
            GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
        }

        List<IChartObject> drawings = ddsChartsController.getAllDrawings(targetChartId);
        List<IChartObject> newDrawings = new ArrayList<>();

        // Dense renumbering; newOrder ends at n, the free slot each copy is treated as occupying
        // when arrangeDrawing opens its gap.
        int newOrder = 0;
        for (IChartObject drawing : drawings) {
            ((ChartObject) drawing).setDisplayOrder(newOrder);
            newOrder++;
        }

        int targetOrder;
        if (targetDrawingTreeNode != null) {
            targetOrder = ((ChartObject) targetDrawingTreeNode.getDrawing()).getDisplayOrder();
        } else {
            targetOrder = newOrder;
        }

        List<TreePath> selectionPaths = new ArrayList<>();

        for (DrawingDescriptor drawingDescriptor : drawingDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                drawingDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                continue;
            }

            DrawingTreeNode sourceDrawingTreeNode = sourceChartTreeNode.getDrawingTreeNode(drawingDescriptor.drawingKey);

            if (sourceDrawingTreeNode == null) {
                LOGGER.warn("Source drawing tree node not found");
                continue;
            }

            // As in copyIndicators, the copy is treated as sitting past the end, so arrangeDrawing
            // only shifts existing drawings to free targetOrder, or targetOrder+1 when inserting
            // after.
            int sourceOrder = newOrder;

            if (sourceOrder != targetOrder) {
                arrangeDrawing(drawings, sourceOrder, targetOrder, insertAfter);
            }

            IChartObject sourceDrawing = sourceDrawingTreeNode.getDrawing();
            IChartObject newDrawing;

            // Same-chart copies go through cloneDrawing and cross-chart copies through
            // pasteDrawing, both at the slot opened above.
            if (targetChartId == drawingDescriptor.chartId) {
                newDrawing = ddsChartsController.cloneDrawing(
                    targetChartId, sourceDrawing, targetOrder + (insertAfter ? 1 : 0));
            } else {
                newDrawing = ddsChartsController.pasteDrawing(
                    targetChartId, sourceDrawing, targetOrder + (insertAfter ? 1 : 0));
            }

            if (newDrawing != null) {
                newDrawings.add(newDrawing);

                DrawingTreeNode newDrawingTreeNode = targetChartTreeNode.getDrawingTreeNode(newDrawing.getKey());
                if (newDrawingTreeNode != null) {
                    selectionPaths.add(workspaceJTree.getPath(newDrawingTreeNode));
                }

            }

            // Orders advance for every source, because its slot was already opened above. A
            // failed copy leaves an unused slot.
            targetOrder++;
            newOrder++;
        }

        // The new drawings become the chart's selection, and their tree nodes become the tree
        // selection once queued events have run.
        ddsChartsController.setSelectedDrawings(targetChartId, newDrawings);

        SwingUtilities.invokeLater(
            () -> workspaceJTree.setSelectionPaths(selectionPaths.toArray(new TreePath[0])));

        // Sorting and refreshing run even when no copy succeeded, since existing orders were
        // already renumbered and shifted.
        ddsChartsController.sortDrawingsByDisplayOrder(targetChartId);
        ddsChartsController.refreshContent(targetChartId);

        if (newDrawings.isEmpty()) {
            return false;
        }

        // Starts with the copies already made, so an undo right after this call removes them; each
        // run of the do step replaces the list with what addDrawings returned.
        List<IChartObject> addedDrawings = new ArrayList<>(newDrawings);

        // The label counts descriptors, which can be more than the number of drawings actually
        // copied.
        ddsChartsController.retainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getTextWithArguments("label.copy.drawings", drawingDescriptors.length),
                () -> {
                    addedDrawings.clear();
                    addedDrawings.addAll(ddsChartsController.addDrawings(targetChartId, newDrawings, true));
                    return !addedDrawings.isEmpty();
                },
                () -> {
                    List<IChartObject> removedDrawings = ddsChartsController.removeDrawings(
                        targetChartId, addedDrawings);
                    return !removedDrawings.isEmpty();
                }
            )
        );

        return true;
    }

    /**
     * Checks a move of indicators between panels of one chart. Panel ids are listed in indicator
     * order with -1 for the main panel in front; the target panel and each source's panel must
     * appear in that list, and every source must sit on the target chart.
     */
    public boolean canMoveIndicators(
        ChartTreeNode targetChartTreeNode,
        int subPanelId,
        int dir,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        List<IndicatorWrapper> indicators = ddsChartsController.getIndicators(targetChartId);
        List<Integer> subPanelIds = getSubPanelIds(indicators);
        subPanelIds.add(0, -1);
        int targetIdx = subPanelIds.indexOf(subPanelId);

        if (targetIdx == -1) {
            LOGGER.warn("Target chart panel not found");
            return false;
        }

        for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
            ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                indicatorDescriptor.chartId);

            if (sourceChartTreeNode == null) {
                LOGGER.warn("Source chart tree node not found");
                return false;
            }

            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                indicatorDescriptor.indicatorId);

            if (sourceIndicatorTreeNode == null) {
                LOGGER.warn("Source indicator tree node not found");
                return false;
            }

            if (targetChartId != indicatorDescriptor.chartId) {
                return false;
            }

            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();
            int sourcePanelId = sourceIndicator.getSubPanelId();
            int sourceIdx = subPanelIds.indexOf(sourcePanelId);

            if (sourceIdx == -1) {
                LOGGER.warn("Source chart panel not found");
                return false;
            }

            boolean isSingleOnSubPanel = false;

            if (sourcePanelId != -1) {
                // A sub-panel holding at most one indicator would be emptied by the move;
                // main-panel indicators never count as single.
                isSingleOnSubPanel = ddsChartsController.getIndicators(targetChartId, sourcePanelId).size() <= 1;
            }

            boolean enabled;
            // With dir 0 the indicator must change panel, and the main panel only takes indicators
            // that are not bound to a sub-window.
            if (dir == 0) {
                enabled = subPanelId != sourcePanelId;
                enabled = enabled && (subPanelId != -1 || !sourceIndicator.shouldBeShownOnSubWin());
            } else {
                // With a new panel, a lone indicator may not go to a new panel right beside its
                // own, which would only swap the emptied panel for a new one in the same place.
                // Example: panels [-1,5,8] with an indicator alone on 8 (index 2): dir -1 on 8 and
                // dir 1 on 5 are rejected, while dir -1 on 5 is allowed.
                enabled = targetIdx != sourceIdx && targetIdx + dir != sourceIdx || !isSingleOnSubPanel;
            }

            if (!enabled) {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the described indicators of the target chart into an existing panel (dir 0) or into a
     * new panel beside subPanelId, as one undoable action. Display orders and copies of every
     * sub-panel bean are snapshotted before the action so undo can restore both. movedIndicators
     * and prevPanelIds are filled by the do step and consumed by undo.
     */
    public boolean moveIndicators(
        ChartTreeNode targetChartTreeNode,
        int subPanelId,
        int dir,
        IndicatorDescriptor[] indicatorDescriptors
    ) {
        int targetChartId = targetChartTreeNode.getChartId();
        List<IndicatorWrapper> indicators = ddsChartsController.getIndicators(targetChartId);

        Map<IndicatorWrapper, Integer> prevValues = indicators.stream()
            .collect(Collectors.toMap(Function.identity(), IndicatorWrapper::getDisplayOrder));

        ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(targetChartId);
        // Sub-panel settings keyed by panel id; read when a new panel is set up and again when
        // undo restores the panels indicators return to.
        Map<Integer, SubPanelBean> subPanelsSettings = chartBean.getSubPanels().stream()
            .map(SubPanelBean::new)
            .collect(Collectors.toMap(SubPanelBean::getId, Function.identity()));

        List<IndicatorWrapper> movedIndicators = new ArrayList<>();
        Map<Integer, Integer> prevPanelIds = new HashMap<>();

        ddsChartsController.doAndRetainAction(
            targetChartId,
            new ReversibleAction(
                LocalizationManager.getTextWithArguments("label.move.indicators", indicatorDescriptors.length),
                () -> {
                    movedIndicators.clear();
                    prevPanelIds.clear();
                    List<Integer> subPanelIds = getSubPanelIds(indicators);
                    // The receiving panel is chosen exactly as in the panel-based copyIndicators.
                    int targetPanelId = subPanelId;

                    if (dir < 0) {
                        if (subPanelId != -1) {
                            int idx = subPanelIds.indexOf(subPanelId);

                            if (idx != -1) {
                                targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                                subPanelIds.add(idx, targetPanelId);
                            }
                        }
                    } else if (dir > 0) {
                        if (subPanelId == -1) {
                            targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                            subPanelIds.add(0, targetPanelId);
                        } else {
                            int idx = subPanelIds.indexOf(subPanelId);

                            if (idx != -1) {
                                targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                                subPanelIds.add(idx + 1, targetPanelId);
                            }
                        }
                    }

                    for (IndicatorDescriptor indicatorDescriptor : indicatorDescriptors) {
                        ChartTreeNode sourceChartTreeNode = workspaceRootNode.getChartsNode().getChartTreeNode(
                            indicatorDescriptor.chartId);

                        if (sourceChartTreeNode == null) {
                            LOGGER.warn("Source chart tree node not found");
                            continue;
                        }

                        IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(
                            indicatorDescriptor.indicatorId);

                        if (sourceIndicatorTreeNode == null) {
                            LOGGER.warn("Source indicator tree node not found");
                            continue;
                        }

                        if (targetChartId == indicatorDescriptor.chartId) {
                            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();
                            int sourcePanelId = sourceIndicator.getSubPanelId();

                            // Indicators already on the receiving panel are left alone. A move is
                            // a remove followed by an add and counts only if both succeed; the old
                            // panel id is kept for undo.
                            if (targetPanelId != sourcePanelId) {
                                boolean moved = ddsChartsController.removeIndicator(targetChartId, sourceIndicator);
                                moved = moved && ddsChartsController.addIndicator(
                                    targetChartId, targetPanelId, sourceIndicator, true);

                                if (moved) {
                                    movedIndicators.add(sourceIndicator);
                                    prevPanelIds.put(sourceIndicator.getId(), sourcePanelId);
                                }
                            }
                        }
                    }

                    if (movedIndicators.isEmpty()) {
                        return false;
                    }

                    // Orders are renumbered by panel, main panel first, so each panel's indicators
                    // are contiguous in the new order.
                    subPanelIds.add(0, -1);
                    int newOrder = 0;

                    for (Integer curPanelId : subPanelIds) {
                        for (IndicatorWrapper indicator : indicators) {
                            if (!indicator.getSubPanelId().equals(curPanelId)) {
                                continue;
                            }

                            indicator.setDisplayOrder(newOrder);
                            newOrder++;

                            IndicatorTreeNode indicatorTreeNode =
                                targetChartTreeNode.getIndicatorTreeNode(indicator.getId());

                            if (indicatorTreeNode != null) {
                                workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                                workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                            }
                        }
                    }

                    ddsChartsController.sortIndicatorsByDisplayOrder(targetChartId);

                    // Only a new panel needs placing and settings. It is moved beside the panel
                    // the drop named, or to the first old sub-panel for a drop after the main
                    // panel, and gets settings merged from the source panels, with an id map from
                    // each moved id to itself since moved indicators keep their ids.
                    if (targetPanelId != subPanelId) {
                        if (subPanelId != -1) {
                            ddsChartsController.moveSubPanel(targetChartId, targetPanelId, subPanelId, dir > 0);
                        } else if (subPanelIds.size() > 2) {
                            int firstPanelId = subPanelIds.get(2);
                            ddsChartsController.moveSubPanel(targetChartId, targetPanelId, firstPanelId, false);
                        }

                        SubPanelBean subPanelBean = new SubPanelBean(
                            subPanelsSettings.values().stream()
                                .filter(bean -> prevPanelIds.containsValue(bean.getId()))
                                .collect(Collectors.toList()),
                            movedIndicators.stream().collect(Collectors.toMap(
                                IndicatorWrapper::getId, IndicatorWrapper::getId)));
                        ddsChartsController.applySubPanelSettings(targetChartId, targetPanelId, subPanelBean);
                    }

                    return true;
                },
                () -> {
                    // Undo sends each moved indicator back to its recorded panel unless it is
                    // already there, then restores the captured orders, tree nodes and panel
                    // order.
                    List<IndicatorWrapper> restoredIndicators = new ArrayList<>();
                    List<Integer> restoredPanelIds = new ArrayList<>();

                    for (IndicatorWrapper indicator : movedIndicators) {
                        if (!prevPanelIds.containsKey(indicator.getId())) {
                            continue;
                        }

                        int prevPanelId = prevPanelIds.get(indicator.getId());

                        if (prevPanelId == indicator.getSubPanelId()) {
                            continue;
                        }

                        boolean moved = ddsChartsController.removeIndicator(targetChartId, indicator);
                        moved = moved && ddsChartsController.addIndicator(
                            targetChartId, prevPanelId, indicator, true);

                        if (moved) {
                            restoredIndicators.add(indicator);

                            if (prevPanelId != -1) {
                                // Restored sub-panels are collected so their saved settings can be
                                // applied again below; the main panel has no saved bean.
                                restoredPanelIds.add(prevPanelId);
                            }
                        }
                    }

                    // If nothing could be moved back, orders and panels are left as they are.
                    if (restoredIndicators.isEmpty()) {
                        return false;
                    }

                    List<Integer> oldPanelIds = getSubPanelIds(indicators);

                    prevValues.forEach((indicator, prevValue) -> {
                        indicator.setDisplayOrder(prevValue);

                        IndicatorTreeNode indicatorTreeNode = targetChartTreeNode.getIndicatorTreeNode(
                            indicator.getId());

                        if (indicatorTreeNode != null) {
                            workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                            workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                        }
                    });

                    ddsChartsController.sortIndicatorsByDisplayOrder(targetChartId);

                    List<Integer> newPanelIds = getSubPanelIds(indicators);
                    arrangeSubPanels(targetChartId, oldPanelIds, newPanelIds);

                    // Applies the pre-move settings to each panel that got an indicator back, once
                    // per restored indicator, so possibly several times for one panel.
                    restoredPanelIds.forEach(
                        restoredPanelId -> ddsChartsController.applySubPanelSettings(
                            targetChartId, restoredPanelId, subPanelsSettings.get(restoredPanelId)));

                    ddsChartsController.refreshContent(targetChartId);

                    return true;
                }
            )
        );

        // The result comes from movedIndicators as the do step left it, so false means that step
        // moved nothing or has not filled the list.
        return !movedIndicators.isEmpty();
    }

    /**
     * Runs LOAD_AND_OPEN_CHART_TEMPLATE once per template node with the same instrument and chart
     * ids, ignoring each result.
     */
    public boolean openChartsByTemplates(
        Instrument instrument,
        int existingChartId,
        int chartIdWhereToAdd,
        List<AbstractChartTemplateTreeNode> chartTemplateTreeNodes
    ) {
        ITreeAction action = jforexLayoutManager.getTreeActionFactory().createAction(TreeActionType.LOAD_AND_OPEN_CHART_TEMPLATE);

        for (AbstractChartTemplateTreeNode chartTemplateTreeNode: chartTemplateTreeNodes) {
            action.execute(new Object[]{chartTemplateTreeNode, instrument, existingChartId, chartIdWhereToAdd});
        }

        return true;
    }

    /**
     * With an existing chart (id not -1) the chart is selected first. There, a move drop replaces
     * its first instrument when exactly one is dropped and otherwise opens one new chart per
     * instrument, while a plain drop adds instruments to the chart. Without an existing chart, a
     * move drop opens a chart per instrument, inside chartIdWhereToAdd when that is given, and a
     * plain drop opens one chart for the first instrument and adds the rest to it.
     */
    public boolean openChartsForInstruments(int existingChartId, int chartIdWhereToAdd, boolean moveAction, Instrument[] instruments) {
        if (existingChartId != -1) {
            jforexLayoutManager.getChartTabsController().selectChartPanel(existingChartId);

            if (moveAction) {
                if (instruments.length == 1) {
                    ddsChartsController.changeInstrument(existingChartId, 0, instruments[0]);
                } else {
                    for (Instrument instrument : instruments) {
                        ChartBean chartBean = createChartBean(instrument);
                        jforexLayoutManager.getChartTabsController().addChart(chartBean, true);
                    }
                }
            } else {
                List<Instrument> chartInstruments = new ArrayList<>(Arrays.asList(
                    ddsChartsController.getInstruments(existingChartId)));

                // Adds instruments the chart lacks until it holds five. Example: a chart with A, B
                // and C receiving A, D, E and F skips A, adds D and E, and stops before F.
                for (int i = 0; i < instruments.length && chartInstruments.size() < 5; i++) {
                    if (!chartInstruments.contains(instruments[i])) {
                        ddsChartsController.addInstrument(existingChartId, instruments[i], null);
                        chartInstruments.add(instruments[i]);
                    }
                }
            }
        } else {
            if (moveAction) {
                if (chartIdWhereToAdd == -1) {
                    for (Instrument instrument : instruments) {
                        ChartBean chartBean = createChartBean(instrument);
                        jforexLayoutManager.getChartTabsController().addChart(chartBean, true);
                    }
                } else {
                    for (Instrument instrument : instruments) {
                        ChartBean chartBean = createChartBean(instrument);
                        jforexLayoutManager.getChartTabsController().addChart(chartBean, chartIdWhereToAdd);
                    }
                }
            } else {
                // instruments must hold at least one element here; an empty array fails on
                // instruments[0].
                ChartBean chartBean = createChartBean(instruments[0]);
                jforexLayoutManager.getChartTabsController().addChart(chartBean, true);

                if (instruments.length > 1) {
                    // The instrument list is read back from the controller for the new chart id,
                    // so the limit of five counts what the new chart already holds.
                    List<Instrument> chartInstruments = new ArrayList<>(Arrays.asList(
                        ddsChartsController.getInstruments(chartBean.getId())));

                    for (int i = 1; i < instruments.length && chartInstruments.size() < 5; i++) {
                        if (!chartInstruments.contains(instruments[i])) {
                            ddsChartsController.addInstrument(chartBean.getId(), instruments[i], null);
                            chartInstruments.add(instruments[i]);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Picks settings for a new chart in order of preference: the stored default bean with its
     * first instrument replaced, then a bean built from the last used chart, then a fresh bean
     * with a new id, the first restored period and the BID side.
     */
    private ChartBean createChartBean(Instrument instrument) {
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        ChartBean defaultChartBean = clientSettingsStorage.getDefaultChartBean();
        if (defaultChartBean != null) {
            // Only instrument 0 is replaced; every other setting of the default bean is kept.
            defaultChartBean.setInstrument(0, instrument);
            return defaultChartBean;
        }

        LastUsedChartBean lastUsedChartBean = clientSettingsStorage.getLastUsedChartBean();
        if (lastUsedChartBean != null) {
            return new ChartBean(lastUsedChartBean, instrument);
        }

        List<JForexPeriod> periods = clientSettingsStorage.restoreChartPeriods();
        // At least one restored period is required; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        JForexPeriod period = periods.get(0);

        return new ChartBean(
            IdManager.getInstance().getNextId(),
            instrument, period, OfferSide.BID);
    }

    /**
     * Starts the plugins with the given ids against one chart. Each plugin's active preset is
     * first made to refer to that chart, then all resolved nodes are passed together to
     * RunPluginTaskAction.
     */
    public boolean startPlugins(int chartId, Integer[] pluginIds) {
        List<PluginTreeNode> pluginTreeNodes = new ArrayList<>();

        for (Integer pluginId : pluginIds) {
            // The cast expects each id under the plugins node to resolve to a PluginTreeNode; ids
            // that resolve to null are skipped.
            PluginTreeNode pluginTreeNode = (PluginTreeNode) workspaceRootNode.getPluginsNode().getServiceByPanelId(pluginId);
            if (pluginTreeNode != null) {
                pluginTreeNodes.add(pluginTreeNode);
            }
        }

        if (pluginTreeNodes.isEmpty()) {
            LOGGER.warn("Plugin tree nodes not found");
            return false;
        }

        IChart chart = DDSChartsControllerImpl.getInstance().getIChartBy(chartId);

        for (PluginTreeNode pluginTreeNode: pluginTreeNodes) {
            PluginBean pluginBean = pluginTreeNode.getBean();

            // Presets are loaded only when the bean holds none.
            if (pluginBean.getPresets().isEmpty()) {
                pluginBean.loadPresets();
            }

            PluginPreset activePreset = pluginBean.getActivePreset();

            if (activePreset == null) {
                // If the bean has no preset with id DEFAULT_PRESET_ID either, activePreset stays
                // null and the check below skips the plugin.
                activePreset = pluginBean.getPresetBy("DEFAULT_PRESET_ID");
                pluginBean.setActivePreset(activePreset);
            }

            // Skipping only leaves the presets untouched; the node remains in pluginTreeNodes and
            // is still passed to RunPluginTaskAction.
            if (activePreset == null) {
                LOGGER.warn("Failed to load presets for plugin " + pluginBean.getName());
                continue;
            }

            // If the active preset's chart parameters point elsewhere, another preset already
            // bound to this chart is preferred; failing that, the active preset's chart parameters
            // are rewritten to this chart and saved.
            if (!checkChartParameters(activePreset, chart)) {
                for (PluginPreset preset : pluginBean.getPresets()) {
                    if (preset != activePreset && checkChartParameters(preset, chart)) {
                        pluginBean.setActivePreset(preset);
                        break;
                    }
                }

                // Reference comparison tells whether the search above switched to another preset.
                if (pluginBean.getActivePreset() == activePreset) {
                    replaceChartParameters(activePreset, chart);
                    // The preset returned by savePreset replaces the local one and becomes active.
                    activePreset = pluginBean.savePreset(activePreset);
                    pluginBean.setActivePreset(activePreset);
                }
            }
        }

        new RunPluginTaskAction(false).execute(pluginTreeNodes);

        return true;
    }

    /**
     * True when every parameter whose type is IChart or a subtype holds this exact chart instance,
     * compared by reference; a preset without chart parameters always passes. Example: a preset
     * whose single chart parameter holds another chart fails.
     */
    private boolean checkChartParameters(PluginPreset preset, IChart chart) {
        List<ParameterLocal> params = preset.getParameters();

        for (ParameterLocal param : params) {
            if (IChart.class.isAssignableFrom(param.getType())) {
                if (param.getValue() != chart) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds a new list in which each chart-typed parameter is replaced by ParameterLocal.copyOf
     * bound to the given chart, while other entries keep their instances, and installs it with
     * setParameters instead of editing the preset's list in place.
     */
    private void replaceChartParameters(PluginPreset preset, IChart chart) {
        List<ParameterLocal> curParams = preset.getParameters();
        List<ParameterLocal> newParams = new ArrayList<>(curParams);

        for (int i = 0; i < curParams.size(); i++) {
            ParameterLocal curParam = curParams.get(i);

            if (IChart.class.isAssignableFrom(curParam.getType())) {
                ParameterLocal newParam = ParameterLocal.copyOf(curParam, chart);
                newParams.set(i, newParam);
            }
        }

        preset.setParameters(newParams);
    }
}
