/*
 * Builds drag payloads from the workspace tree's selected nodes and accepts drops of chart
 * indicators and chart drawings back into the same tree. createTransferable sorts each selected
 * node by kind into separate lists, then exports only one kind, chosen by a fixed priority; chart
 * templates share one three-flavor transferable, and every other kind gets a single-flavor
 * WorkspaceJTreeTransferable. canImport and importData resolve a target chart, and optionally a
 * neighbouring child node, from the drop location or the current selection. They then hand the
 * descriptors to a lazily built ChartsDDHelper: canImport asks whether the drop is allowed, and
 * importData performs it. Payloads that carry neither on-chart flavor are passed to the
 * superclass.
 */
package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.api.plugins.Plugin;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartChildTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CommonChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.ParameterUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TransferHandler for workspace tree used as a source for dnd
 */
public class WorkspaceJTreeTransferHandler extends ClientFormTransferHandler {

    /** SerialVersionUID */
    private static final long serialVersionUID = -5950779516999435825L;

    /**
     * Used only for warnings when a payload has the wrong type or a flavor or IO error occurs
     * during import.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceJTreeTransferHandler.class);

    /**
     * Flavors are compared by reference (==) throughout this file, so senders and receivers must
     * use these exact static instances; a separately built but equal DataFlavor would not match.
     */
    public static final WorkspaceJTreeDataFlavor<Integer[]> IND_IDS_FLAVOR = new WorkspaceJTreeDataFlavor<Integer[]>(Integer[].class, "Indicator Ids");
    public static final WorkspaceJTreeDataFlavor<String[]> IND_NAMES_FLAVOR = new WorkspaceJTreeDataFlavor<String[]>(String[].class, "Indicator Names");
    public static final WorkspaceJTreeDataFlavor<IndicatorDescriptor[]> INDICATORS_ON_CHART_FLAVOR = new WorkspaceJTreeDataFlavor<IndicatorDescriptor[]>(
            IndicatorDescriptor[].class, "Indicators on chart");
    public static final WorkspaceJTreeDataFlavor<DrawingDescriptor[]> DRAWINGS_ON_CHART_FLAVOR = new WorkspaceJTreeDataFlavor<DrawingDescriptor[]>(
            DrawingDescriptor[].class, "Drawings on chart");
    /**
     * These three chart-template flavors are always offered together by one transferable, so a
     * receiver can read URLs, files and the default flag from a single drag.
     */
    public static final DataFlavor CHART_TEMPLATE_URLS_FLAVOR = new DataFlavor(URL[].class, "Chart Template URLs");
    public static final DataFlavor CHART_TEMPLATE_FILES_FLAVOR = new DataFlavor(FileHolder[].class, "Chart Template Files");
    public static final DataFlavor CHART_TEMPLATE_DEFAULT_FLAVOR = new DataFlavor(Boolean.class, "Default Chart Template");
    public static final WorkspaceJTreeDataFlavor<Integer[]> PLUGIN_IDS_FLAVOR = new WorkspaceJTreeDataFlavor<Integer[]>(Integer[].class, "Plugin Ids");

    /**
     * Source of the selection paths and visible rows used both when exporting and when resolving a
     * drop target.
     */
    private final WorkspaceJTree tree;

    /**
     * Created on first use by getChartsDDHelper and then reused for every check and import.
     */
    private ChartsDDHelper chartsDDHelper;

    public WorkspaceJTreeTransferHandler(WorkspaceJTree tree) {
        this.tree = tree;
    }

    private ChartsDDHelper getChartsDDHelper() {
        if (chartsDDHelper == null) {
            chartsDDHelper = new ChartsDDHelper();
        }
        return chartsDDHelper;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Both actions are offered; on import a MOVE needs a concrete child node to place relative
        // to, while a COPY can target a chart alone.
        return COPY | MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The selection is read from the tree field, not from c; c is only checked to be a
        // WorkspaceJTree.
        if (!(c instanceof WorkspaceJTree) || tree == null) {
            return null;
        }

        // One list per node kind, filled in a single pass over the selection and then reduced to
        // one payload below.
        List<Integer> indIdsList = new ArrayList<Integer>();
        List<String> indNamesList = new ArrayList<String>();
        List<IndicatorDescriptor> indicatorsOnChartList = new ArrayList<IndicatorDescriptor>();
        List<DrawingDescriptor> drawingsOnChartList = new ArrayList<DrawingDescriptor>();
        List<URL> chartTemplateURLsList = new ArrayList<URL>();
        List<FileHolder> chartTemplateFilesList = new ArrayList<FileHolder>();
        // A Holder is used because the anonymous Transferable below reads this value, and a
        // captured local must be effectively final, so a plain boolean reassigned in the loop
        // could not be captured.
        ObjectUtils.Holder<Boolean> defaultChartTemplateSelected = new ObjectUtils.Holder<Boolean>(Boolean.FALSE);
        List<Integer> pluginIdsList = new ArrayList<Integer>();

        // JTree returns null when nothing is selected; in that case no transfer starts.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        for (TreePath path : paths) {
            // Only the last node of each path counts, and the first matching branch wins, so a
            // node that is an instance of several of these types lands only in the earliest list.
            // Nodes of any other kind are ignored.
            Object node = path.getLastPathComponent();
            if (node instanceof CustIndTreeNode) {
                indIdsList.add(((CustIndTreeNode) node).getId());
            } else if (node instanceof DukaIndTreeNode) {
                indNamesList.add(((DukaIndTreeNode) node).getIndicatorName());
            } else if (node instanceof IndicatorTreeNode) {
                IndicatorTreeNode indicatorTreeNode = (IndicatorTreeNode) node;
                // The parent chart supplies the chart id, so each descriptor pairs a chart with
                // one of its indicators and the drop side can find the source on its own chart.
                ChartTreeNode chartTreeNode = indicatorTreeNode.getParent();
                indicatorsOnChartList.add(new IndicatorDescriptor(chartTreeNode.getChartId(), indicatorTreeNode.getIndicator().getId()));
            } else if (node instanceof DrawingTreeNode) {
                DrawingTreeNode drawingTreeNode = (DrawingTreeNode) node;
                ChartTreeNode chartTreeNode = drawingTreeNode.getParent();
                drawingsOnChartList.add(new DrawingDescriptor(chartTreeNode.getChartId(), drawingTreeNode.getDrawing().getKey()));
            } else if (node instanceof CommonChartTemplateTreeNode) {
                chartTemplateURLsList.add(((CommonChartTemplateTreeNode) node).getURL());
            } else if (node instanceof CustomChartTemplateTreeNode) {
                FileHolder fileHolder = ((CustomChartTemplateTreeNode) node).getFileHolder();
                // A local template whose file no longer exists on disk is left out, while
                // non-local holders are kept without a check. If that missing file was the only
                // selection, no template payload is built.
                if (!fileHolder.isLocal() || fileHolder.getLocalFile().exists()) {
                    chartTemplateFilesList.add(((CustomChartTemplateTreeNode) node).getFileHolder());
                }
            } else if (node instanceof DefaultChartTemplateTreeNode) {
                // Only a flag is set, so selecting the default template one or more times gives
                // the same TRUE value.
                defaultChartTemplateSelected.setValue(Boolean.TRUE);
            } else if (node instanceof PluginTreeNode) {
                PluginBean pluginBean = ((PluginTreeNode) node).getBean();
                // A plugin joins the drag only if its bean is runnable, yields a Plugin and that
                // plugin has a chart parameter according to ParameterUtils; any other plugin is
                // skipped silently.
                if (pluginBean.isRunnable()) {
                    Plugin plugin = pluginBean.getJFRunnable();
                    if (plugin != null && ParameterUtils.hasChartParameter(plugin)) {
                        pluginIdsList.add(((PluginTreeNode) node).getId());
                    }
                }
            }
        }
        
        // Only one kind is exported, in this priority: custom indicator ids, indicator names,
        // indicators on chart, drawings on chart, chart templates, plugin ids. For example,
        // selecting a custom indicator and a drawing exports just the indicator id, and the
        // drawing is left out of the drag.
        if (!indIdsList.isEmpty()) {
            return new WorkspaceJTreeTransferable<Integer[]>(IND_IDS_FLAVOR, indIdsList.toArray(new Integer[indIdsList.size()]));
        } else if (!indNamesList.isEmpty()) {
            return new WorkspaceJTreeTransferable<String[]>(IND_NAMES_FLAVOR, indNamesList.toArray(new String[indNamesList.size()]));
        } else if (!indicatorsOnChartList.isEmpty()) {
            return new WorkspaceJTreeTransferable<IndicatorDescriptor[]>(INDICATORS_ON_CHART_FLAVOR, indicatorsOnChartList.toArray(new IndicatorDescriptor[indicatorsOnChartList.size()]));
        } else if (!drawingsOnChartList.isEmpty()) {
            return new WorkspaceJTreeTransferable<DrawingDescriptor[]>(DRAWINGS_ON_CHART_FLAVOR, drawingsOnChartList.toArray(new DrawingDescriptor[drawingsOnChartList.size()]));
        } else if (!chartTemplateURLsList.isEmpty() || !chartTemplateFilesList.isEmpty() || defaultChartTemplateSelected.getValue()) {
            // The anonymous transferable keeps the captured lists and builds fresh arrays on each
            // getTransferData call. All three flavors are offered even when their list is empty,
            // so a receiver may get an empty array or FALSE.
            return new Transferable() {

                @Override
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] { CHART_TEMPLATE_URLS_FLAVOR, CHART_TEMPLATE_FILES_FLAVOR, CHART_TEMPLATE_DEFAULT_FLAVOR };
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    // Flavor support is decided by identity against the three static instances,
                    // matching the comparisons in getTransferData.
                    DataFlavor[] flavs = getTransferDataFlavors();
                    for (int i = 0; i < flavs.length; i++) {
                        if (flavs[i] == flavor) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                    if (flavor == CHART_TEMPLATE_URLS_FLAVOR) {
                        return chartTemplateURLsList.toArray(new URL[chartTemplateURLsList.size()]);
                    } else if (flavor == CHART_TEMPLATE_FILES_FLAVOR) {
                        return chartTemplateFilesList.toArray(new FileHolder[chartTemplateFilesList.size()]);
                    } else if (flavor == CHART_TEMPLATE_DEFAULT_FLAVOR) {
                        return defaultChartTemplateSelected.getValue();
                    }
                    // Reached for any flavor object other than the three template instances.
                    throw new UnsupportedFlavorException(flavor);
                }
                
            };
        } else if (!pluginIdsList.isEmpty()) {
            return new WorkspaceJTreeTransferable<Integer[]>(PLUGIN_IDS_FLAVOR, pluginIdsList.toArray(new Integer[pluginIdsList.size()]));
        } else {
            // No exportable kind survived the filters above, so no transfer starts.
            return null;
        }
    }

    @Override
    public boolean canImport(TransferSupport supp) {
        // Only on-chart indicator or drawing payloads are resolved here; everything else, such as
        // custom indicator ids, goes to the superclass.
        Transferable t = supp.getTransferable();
        if (!t.isDataFlavorSupported(INDICATORS_ON_CHART_FLAVOR) && !t.isDataFlavorSupported(DRAWINGS_ON_CHART_FLAVOR)) {
            // Unrecognized flavor: it is likely a drag of cust indicators.
            // Let super class to process it.
            return super.canImport(supp);
        }

        // A WorkspaceJTreeTransferable supports exactly one flavor, so at most one of these flags
        // is true, and the guard above ensures that at least one is.
        boolean movingIndicators = t.isDataFlavorSupported(INDICATORS_ON_CHART_FLAVOR);
        boolean movingDrawings = t.isDataFlavorSupported(DRAWINGS_ON_CHART_FLAVOR);
        // A non-drop import, such as a paste, keeps COPY; only a real drop takes the user's chosen
        // action.
        int action = COPY;

        // Destination resolving
        ChartTreeNode targetChartTreeNode = null;
        ChartChildTreeNode targetChartChildTreeNode = null;
        boolean insertAfter = false;
        if (supp.isDrop()) {
            // Any drop action other than MOVE is treated as a copy further down.
            action = supp.getUserDropAction();
            JTree.DropLocation dl = (JTree.DropLocation) supp.getDropLocation();
            TreePath parentPath = dl.getPath();
            int childIndex = dl.getChildIndex();
            // JTree reports a child index of -1 when the drop lands on a node rather than between
            // nodes; such drops are refused.
            if (parentPath == null || childIndex < 0) {
                return false;
            }
            WorkspaceTreeNode parentNode = (WorkspaceTreeNode) parentPath.getLastPathComponent();
            // An index equal to the child count means after the last child; no target is set in
            // that case, so the null check below refuses the drop.
            if (childIndex < parentNode.getChildCount()) {
                WorkspaceTreeNode childNode = (WorkspaceTreeNode) parentNode.getChildAt(childIndex);
                // Dropping just before a sibling of the dragged kind makes that sibling the anchor
                // with insertAfter left false, meaning insert before it.
                if ((movingIndicators && childNode instanceof IndicatorTreeNode) || (movingDrawings && childNode instanceof DrawingTreeNode)) {
                    targetChartChildTreeNode = (ChartChildTreeNode) parentNode.getChildAt(childIndex);
                } else {
                    // Otherwise the visible row just above the drop point decides. A matching
                    // indicator or drawing there becomes the anchor with insertAfter true, and a
                    // chart row there makes the chart the target with no anchor. Example: a chart
                    // on row 4 and a non-matching child on row 5 gives prevPath row 4, so the
                    // chart is the target and the child stays null.
                    int childRow = tree.getRowForPath(tree.getPath(childNode));
                    // Row 0 has no row above it, and a negative row means the path is not visible;
                    // neither case sets a target.
                    if (childRow > 0) {
                        TreePath prevPath = tree.getPathForRow(childRow - 1);
                        if (prevPath != null) {
                            if ((movingIndicators && prevPath.getLastPathComponent() instanceof IndicatorTreeNode) || (movingDrawings && prevPath.getLastPathComponent() instanceof DrawingTreeNode)) {
                                targetChartChildTreeNode = (ChartChildTreeNode) prevPath.getLastPathComponent();
                                insertAfter = true;
                            } else if (prevPath.getLastPathComponent() instanceof ChartTreeNode) {
                                targetChartTreeNode = (ChartTreeNode) prevPath.getLastPathComponent();
                            }
                        }
                    }
                }
                // The chart is always taken from the anchor's parent, so the anchor and chart
                // passed on below always belong together.
                if (targetChartChildTreeNode != null) {
                    targetChartTreeNode = targetChartChildTreeNode.getParent();
                }
            }
        } else {
            // Without a drop location the current selection is the target: a selected chart alone,
            // or a selected chart child with insertion after it.
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                if (path.getLastPathComponent() instanceof ChartTreeNode) {
                    targetChartTreeNode = (ChartTreeNode) path.getLastPathComponent();
                } else if (path.getLastPathComponent() instanceof ChartChildTreeNode) {
                    targetChartChildTreeNode = (ChartChildTreeNode) path.getLastPathComponent();
                    targetChartTreeNode = targetChartChildTreeNode.getParent();
                    insertAfter = true;
                }
            }
        }

        // A MOVE needs an anchor child to arrange around, while a COPY can pass a null anchor and
        // only needs the chart.
        if (targetChartTreeNode == null || (targetChartChildTreeNode == null && action == MOVE)) {
            return false;
        }

        // Finally transfer data manipulation
        try {
            if (movingIndicators) {
                // The payload is checked for the expected array type; on a mismatch the type is
                // logged and the import is refused.
                Object transferData = t.getTransferData(INDICATORS_ON_CHART_FLAVOR);
                if (!(transferData instanceof IndicatorDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // MOVE uses the helper's arrange check and every other action uses its copy check.
                // The anchor is cast to the kind being dragged and may be null for a copy.
                if (action == MOVE) {
                    return getChartsDDHelper().canArrangeIndicators(targetChartTreeNode, (IndicatorTreeNode) targetChartChildTreeNode, insertAfter,
                            (IndicatorDescriptor[]) transferData);
                } else {
                    return getChartsDDHelper().canCopyIndicators(targetChartTreeNode, (IndicatorTreeNode) targetChartChildTreeNode, insertAfter,
                            (IndicatorDescriptor[]) transferData);
                }
            } else {
                Object transferData = t.getTransferData(DRAWINGS_ON_CHART_FLAVOR);
                if (!(transferData instanceof DrawingDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                if (action == MOVE) {
                    return getChartsDDHelper().canArrangeDrawings(targetChartTreeNode, (DrawingTreeNode) targetChartChildTreeNode, insertAfter,
                            (DrawingDescriptor[]) transferData);
                } else {
                    return getChartsDDHelper().canCopyDrawings(targetChartTreeNode, (DrawingTreeNode) targetChartChildTreeNode, insertAfter,
                            (DrawingDescriptor[]) transferData);
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.warn(e.toString());
            return false;
        }
    }

    @Override
    public boolean importData(TransferSupport supp) {
        // Uses the same flavor routing as canImport, so foreign payloads reach the superclass
        // import.
        Transferable t = supp.getTransferable();
        if (!t.isDataFlavorSupported(INDICATORS_ON_CHART_FLAVOR) && !t.isDataFlavorSupported(DRAWINGS_ON_CHART_FLAVOR)) {
            // Unrecognized flavor: it is likely a drag of cust indicators.
            // Let super class to process it.
            return super.importData(supp);
        }

        // canImport runs first and already reads the payload. The destination is then resolved
        // again with the same steps, so any change to that resolution must be made in both methods
        // to keep them in agreement.
        if (!canImport(supp)) {
            return false;
        }
        
        boolean movingIndicators = t.isDataFlavorSupported(INDICATORS_ON_CHART_FLAVOR);
        boolean movingDrawings = t.isDataFlavorSupported(DRAWINGS_ON_CHART_FLAVOR);
        // Same default as in canImport: a non-drop import copies.
        int action = COPY;

        // Destination resolving
        ChartTreeNode targetChartTreeNode = null;
        ChartChildTreeNode targetChartChildTreeNode = null;
        boolean insertAfter = false;
        if (supp.isDrop()) {
            action = supp.getUserDropAction();
            JTree.DropLocation dl = (JTree.DropLocation) supp.getDropLocation();
            TreePath parentPath = dl.getPath();
            int childIndex = dl.getChildIndex();
            if (parentPath == null || childIndex < 0) {
                return false;
            }
            WorkspaceTreeNode parentNode = (WorkspaceTreeNode) parentPath.getLastPathComponent();
            if (childIndex < parentNode.getChildCount()) {
                WorkspaceTreeNode childNode = (WorkspaceTreeNode) parentNode.getChildAt(childIndex);
                if ((movingIndicators && childNode instanceof IndicatorTreeNode) || (movingDrawings && childNode instanceof DrawingTreeNode)) {
                    targetChartChildTreeNode = (ChartChildTreeNode) parentNode.getChildAt(childIndex);
                } else {
                    int childRow = tree.getRowForPath(tree.getPath(childNode));
                    if (childRow > 0) {
                        TreePath prevPath = tree.getPathForRow(childRow - 1);
                        if (prevPath != null) {
                            if ((movingIndicators && prevPath.getLastPathComponent() instanceof IndicatorTreeNode)
                                    || (movingDrawings && prevPath.getLastPathComponent() instanceof DrawingTreeNode)) {
                                targetChartChildTreeNode = (ChartChildTreeNode) prevPath.getLastPathComponent();
                                insertAfter = true;
                            } else if (prevPath.getLastPathComponent() instanceof ChartTreeNode) {
                                targetChartTreeNode = (ChartTreeNode) prevPath.getLastPathComponent();
                            }
                        }
                    }
                }
                if (targetChartChildTreeNode != null) {
                    targetChartTreeNode = targetChartChildTreeNode.getParent();
                }
            }
        } else {
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                if (path.getLastPathComponent() instanceof ChartTreeNode) {
                    targetChartTreeNode = (ChartTreeNode) path.getLastPathComponent();
                } else if (path.getLastPathComponent() instanceof ChartChildTreeNode) {
                    targetChartChildTreeNode = (ChartChildTreeNode) path.getLastPathComponent();
                    targetChartTreeNode = targetChartChildTreeNode.getParent();
                    insertAfter = true;
                }
            }
        }

        // Same rule as in canImport; it is repeated because the resolution here is recomputed
        // independently.
        if (targetChartTreeNode == null || (targetChartChildTreeNode == null && action == MOVE)) {
            return false;
        }

        // Finally transfer data manipulation
        try {
            if (movingIndicators) {
                Object transferData = t.getTransferData(INDICATORS_ON_CHART_FLAVOR);
                if (!(transferData instanceof IndicatorDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                // The helper's result becomes the import's result, so a false here reports the
                // drop as failed to Swing.
                if (action == MOVE) {
                    return getChartsDDHelper().arrangeIndicators(targetChartTreeNode, (IndicatorTreeNode) targetChartChildTreeNode, insertAfter,
                            (IndicatorDescriptor[]) transferData);
                } else {
                    return getChartsDDHelper().copyIndicators(targetChartTreeNode, (IndicatorTreeNode) targetChartChildTreeNode, insertAfter,
                            (IndicatorDescriptor[]) transferData);
                }
            } else {
                Object transferData = t.getTransferData(DRAWINGS_ON_CHART_FLAVOR);
                if (!(transferData instanceof DrawingDescriptor[])) {
                    LOGGER.warn("Wrong type of transfer data [" + transferData.getClass() + "]");
                    return false;
                }
                if (action == MOVE) {
                    return getChartsDDHelper().arrangeDrawings(targetChartTreeNode, (DrawingTreeNode) targetChartChildTreeNode, insertAfter, (DrawingDescriptor[]) transferData);
                } else {
                    // Copy mirrors the indicator branch; the anchor may be null, and the chart is
                    // then the only placement given.
                    return getChartsDDHelper().copyDrawings(targetChartTreeNode, (DrawingTreeNode) targetChartChildTreeNode, insertAfter, (DrawingDescriptor[]) transferData);
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.warn(e.toString());
            return false;
        }
    }

    /**
     * The type parameter ties a flavor to its payload type, so WorkspaceJTreeTransferable only
     * accepts data matching the flavor at compile time; at runtime it behaves as a plain
     * DataFlavor with that representation class.
     */
    public static class WorkspaceJTreeDataFlavor<T> extends DataFlavor {

        public WorkspaceJTreeDataFlavor(Class<T> representationClass, String humanPresentableName) {
            super(representationClass, humanPresentableName);
        }

    }

    /**
     * Carries one payload under one flavor and returns the same object given at construction, so
     * every receiver shares that array.
     */
    public static class WorkspaceJTreeTransferable<T> implements Transferable {

        private final WorkspaceJTreeDataFlavor<T> flavor;
        private final T data;

        public WorkspaceJTreeTransferable(WorkspaceJTreeDataFlavor<T> flavor, T data) {
            this.flavor = flavor;
            this.data = data;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { flavor };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Identity check, so only the exact flavor instance passed to the constructor is
            // supported.
            return flavor == this.flavor;
        }

        @Override
        public T getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (isDataFlavorSupported(flavor)) {
                return data;
            }
            throw new UnsupportedFlavorException(flavor);
        }

    }

    /**
     * Identifies one indicator by its chart id and indicator id; equals and hashCode use both
     * fields, so descriptors work as set members or map keys.
     */
    public static class IndicatorDescriptor implements Serializable {

        public final int chartId;
        public final int indicatorId;

        public IndicatorDescriptor(int chartId, int indicatorId) {
            this.chartId = chartId;
            this.indicatorId = indicatorId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final IndicatorDescriptor other = (IndicatorDescriptor) obj;
            if (this.chartId != other.chartId) {
                return false;
            }
            if (this.indicatorId != other.indicatorId) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            // Example: chartId 1 and indicatorId 2 give 3*67+1 = 202, then 202*67+2 = 13536; large
            // ids wrap around in int arithmetic, which still gives a usable hash.
            hash = 67 * hash + this.chartId;
            hash = 67 * hash + this.indicatorId;
            return hash;
        }

    }

    /**
     * Identifies one drawing by its chart id and drawing key; the key may be null, and two null
     * keys compare equal.
     */
    public static class DrawingDescriptor implements Serializable {

        public final int chartId;
        public final String drawingKey;

        public DrawingDescriptor(int chartId, String drawingKey) {
            this.chartId = chartId;
            this.drawingKey = drawingKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final DrawingDescriptor other = (DrawingDescriptor) obj;
            if (this.chartId != other.chartId) {
                return false;
            }
            if (!Objects.equals(this.drawingKey, other.drawingKey)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            // Example: chartId 1 with a null key gives 3*53+1 = 160, then 160*53+0 = 8480, since
            // Objects.hashCode returns 0 for null.
            hash = 53 * hash + this.chartId;
            hash = 53 * hash + Objects.hashCode(this.drawingKey);
            return hash;
        }

    }

}
