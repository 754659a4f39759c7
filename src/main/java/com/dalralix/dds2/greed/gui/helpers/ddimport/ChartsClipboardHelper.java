package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler.DrawingDescriptor;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler.IndicatorDescriptor;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The indicators and drawings copied from charts (by the navigator or a chart) as the system
 * clipboard holds them, and the paste of copied drawings onto a chart.
 */
public final class ChartsClipboardHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartsClipboardHelper.class);

    private ChartsClipboardHelper() {
    }

    /** The copied indicators; empty when the clipboard holds none. */
    public static IndicatorDescriptor[] getIndicators() {
        Object data = read(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR);
        return data instanceof IndicatorDescriptor[] ? (IndicatorDescriptor[]) data : new IndicatorDescriptor[0];
    }

    /** The copied drawings; empty when the clipboard holds none. */
    public static DrawingDescriptor[] getDrawings() {
        Object data = read(WorkspaceJTreeTransferHandler.DRAWINGS_ON_CHART_FLAVOR);
        return data instanceof DrawingDescriptor[] ? (DrawingDescriptor[]) data : new DrawingDescriptor[0];
    }

    /**
     * Copies the drawings on the clipboard to the end of the chart's drawings (cloned on the same
     * chart, pasted from another), as one undoable action.
     *
     * @return true when at least one drawing was added
     */
    public static boolean pasteDrawings(ChartTreeNode targetChartTreeNode) {
        DrawingDescriptor[] drawings = getDrawings();
        if (drawings.length == 0) {
            return false;
        }
        return new ChartsDDHelper().copyDrawings(targetChartTreeNode, null, false, drawings);
    }

    private static Object read(DataFlavor flavor) {
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (!clipboard.isDataFlavorAvailable(flavor)) {
                return null;
            }
            return clipboard.getData(flavor);
        } catch (UnsupportedFlavorException | IOException | IllegalStateException | HeadlessException e) {
            LOGGER.debug("Clipboard not readable: " + e);
            return null;
        }
    }
}
