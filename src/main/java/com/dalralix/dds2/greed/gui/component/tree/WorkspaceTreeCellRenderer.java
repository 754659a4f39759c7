/*
 * Renders rows of the workspace tree by choosing an icon from the node's type before the common
 * renderer builds the cell, then setting a font and a foreground color on the component it
 * returns. Strategy and plugin icons are shared static WorkspaceTreeIcon objects whose mode is
 * rewritten on every render, so the mode they show belongs to whichever node is being painted at
 * that moment. The fonts and the lazily built secondary-instrument swatch depend on the zoom mode,
 * and applyZoomMode re-reads or discards them.
 */
package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.IChartObject;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.agent.strategy.bean.JStoreRemoteStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.SecondaryInstrumentTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.VJFStrategyNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.tree.CommonTreeCellRenderer;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ColorUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Tree cell renderer for the workspace tree.
 */
class WorkspaceTreeCellRenderer extends CommonTreeCellRenderer {

    /** Extension of Java source files. */
    private static final String JAVA_EXT = ".java";

    /** Icon, used for chart node. */
    private static final Icon CHART_NODE_ICON = new ResizableIcon("titlebar_chart.png");
    /** Icon, used for chart template node. */
    private static final Icon CHART_TEMPLATE_ICON = new ResizableIcon("tree_chart_template.png");
    /** Icon, used for indicator binary nodes. */
    private static final Icon INDICATOR_BINARY_ICON = new ResizableIcon("tree_indicator_binary.png");
    /** Icon, used for indicator source Java code nodes. */
    private static final Icon INDICATOR_SOURCE_ICON = new ResizableIcon("tree_indicator_source_java.png");
    /** Icon, used for strategy source Java code nodes. */
    private static final WorkspaceTreeIcon STRATEGY_SOURCE_ICON = new WorkspaceTreeIcon("tree_strategy_source_java.png");
    /** Icon, used for strategy binary nodes. */
    private static final WorkspaceTreeIcon STRATEGY_BINARY_ICON = new WorkspaceTreeIcon("tree_strategy_binary.png");
    /** Inactive (not running) plugin icon. */
    private static final WorkspaceTreeIcon PLUGIN_INACTIVE_ICON = new WorkspaceTreeIcon("tree_instrument_inactive.png");
    /** Active (running) plugin icon. */
    private static final WorkspaceTreeIcon PLUGIN_ACTIVE_ICON = new WorkspaceTreeIcon("tree_instrument_active.png");
    /** V.JF strategy icon. */
    private static final WorkspaceTreeIcon VF_STRATEGY_ICON = new WorkspaceTreeIcon("tree_vf_strategy.png");
    /** V.JF strategy product icon. */
    private static final WorkspaceTreeIcon VF_PRODUCT_ICON = new WorkspaceTreeIcon("titlebar_visual_strategy.png");

    /**
     * Derived from the theme's "CommonList.font" in decorateFonts and re-derived whenever the zoom
     * mode changes.
     */
    private Font regularFont;
    private Font italicFont;
    private Font strikedFont;
    /**
     * One swatch reused for every secondary-instrument row, with only its color changed per row;
     * it is set to null on zoom change so its size is recomputed on next use.
     */
    private ColorIcon instrumentColorIcon;

    /**
     * Constructs the <code>WorkspaceTreeCellRenderer</code> instance.
     */
    public WorkspaceTreeCellRenderer() {
        // Fonts must exist before the first render, because every call to
        // getTreeCellRendererComponent sets one of them on the component.
        decorateFonts();
    }

    /**
     * {@inheritDoc}
     *
     * @param tree The <code>JTree</code> instance.
     * @param value The value of tree node.
     * @param selected The selected state of current node.
     * @param expanded The expanded state of current node.
     * @param leaf The leaf state of current node.
     * @param row The row, where current cell is placed.
     * @param hasFocus The focused state of the node.
     * @return The <code>Component</code> instance of a cell renderer.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Icons are chosen before the superclass call, so the cell is built with this node's
        // icons; values that are not WorkspaceTreeNode leave the current icons untouched.
        setIcons(value, expanded);
        Component component =
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        // The first match wins: a default template whose template is missing is italic, a drawing
        // the chart cannot draw is struck through, and every other row is reset to regular.
        if ((value instanceof DefaultChartTemplateTreeNode)
                && !((DefaultChartTemplateTreeNode) value).isTemplateExists()) {
            component.setFont(italicFont);
        } else if ((value instanceof DrawingTreeNode) && !isDrawingDrawable((DrawingTreeNode) value)) {
            component.setFont(strikedFont);
        } else {
            component.setFont(regularFont);
        }

        // The background passed on is only used to test whether an item's color is visible. For
        // selected rows getForeground returns the current foreground unchanged, so the
        // selection-color branch only matters when the component has no background.
        if (component.getBackground() != null) {
            component.setForeground(
                    getForeground(component.getBackground(), component.getForeground(), value, selected));
        } else if (selected) {
            component.setForeground(
                    getForeground(getBackgroundSelectionColor(), component.getForeground(), value, selected));
        } else {
            component.setForeground(getForeground(tree.getBackground(), component.getForeground(), value, selected));
        }

        return component;
    }

    /**
     * Only unselected indicator and drawing nodes get a custom color: hidden items get the
     * disabled label color; otherwise the item's own color is used when ColorUtils finds it
     * visible on the background, else the given foreground is kept.
     */
    private Color getForeground(Color background, Color foreground, Object value, boolean selected) {
        if ((value instanceof IndicatorTreeNode) && !selected) {
            IndicatorWrapper indicator = ((IndicatorTreeNode) value).getIndicator();
            if (indicator.isHidden()) {
                return UIManager.getColor("CommonLabel.disabledForeground");
            }
            Color[] colors = indicator.getOutputColors();
            // An indicator is tinted only when it has exactly one output color; for example, one
            // with two outputs keeps the default foreground.
            if (colors == null || colors.length != 1 || !ColorUtils.isVisible(colors[0], background)) {
                return foreground;
            }
            return colors[0];
        } else if ((value instanceof DrawingTreeNode) && !selected) {
            IChartObject drawing = ((DrawingTreeNode) value).getDrawing();
            // The drawing must be a ChartObject here, otherwise this cast throws
            // ClassCastException.
            if (((ChartObject) drawing).isHidden()) {
                return UIManager.getColor("CommonLabel.disabledForeground");
            }
            Color drawingColor = drawing.getColor();
            if (ColorUtils.isVisible(drawingColor, background)) {
                return drawingColor;
            }
            return foreground;
        }
        return foreground;
    }

    /**
     * Sets the node icon, depending on the node type.
     *
     * @param value The node to decorate.
     */
    private void setIcons(Object value, boolean expanded) {
        if (!(value instanceof WorkspaceTreeNode)) {
            return;
        }
        WorkspaceTreeNode node = (WorkspaceTreeNode) value;
        // Checks run in this order and the first matching type decides the icon, so a node type
        // that matches two branches gets the earlier branch's icon.
        if (node instanceof ChartTreeNode) {
            setAllIcons(CHART_NODE_ICON);
        } else if (node instanceof AbstractChartTemplateTreeNode) {
            setAllIcons(CHART_TEMPLATE_ICON);
        } else if (node instanceof PluginTreeNode) {
            setPluginTreeNodeIcons((PluginTreeNode) node);
        } else if (node instanceof RunningPluginTreeNode) {
            setRunningPluginTreeNodeIcons((RunningPluginTreeNode) node);
        } else if (node instanceof StrategyTreeNode) {
            setStrategyTreeNodeIcons((StrategyTreeNode) node);
        } else if (node instanceof IndicatorTreeNode) {
            setAllIcons(INDICATOR_BINARY_ICON);
        } else if (node instanceof DukaIndTreeNode || node instanceof CustIndTreeNode) {
            setAllIcons(INDICATOR_SOURCE_ICON);
        } else if (node instanceof DrawingTreeNode) {
            // Drawing types that fromType does not recognise give null, which leaves the row with
            // no icon.
            DrawingsType drawingsType = DrawingsType.fromType(((DrawingTreeNode) node).getDrawing().getType());
            setAllIcons(drawingsType != null ? drawingsType.getIcon() : null);
        } else if (node instanceof SecondaryInstrumentTreeNode) {
            setSecondaryInstrumentIcons((SecondaryInstrumentTreeNode) node);
        } else {
            setDefaultIcons();
        }
    }

    /**
     * Sets the icons for secondary instrument.
     *
     * @param node The instance of secondary instrument to set.
     */
    private void setSecondaryInstrumentIcons(SecondaryInstrumentTreeNode node) {
        // The color comes from the theme of the parent chart. Index 1 to 4 maps to the second to
        // fifth instrument color; for example, index 2 gives THIRD_INSTRUMENT. Any other index
        // throws IllegalStateException.
        int chartId = node.getParent().getChartId();
        IChartTheme theme = DDSChartsControllerImpl.getInstance().getTheme(chartId);
        IChartTheme.ColoredElement el;
        switch (node.getIdx()) {
        case 1:
            el = IChartTheme.ColoredElement.SECOND_INSTRUMENT;
            break;
        case 2:
            el = IChartTheme.ColoredElement.THIRD_INSTRUMENT;
            break;
        case 3:
            el = IChartTheme.ColoredElement.FOURTH_INSTRUMENT;
            break;
        case 4:
            el = IChartTheme.ColoredElement.FIFTH_INSTRUMENT;
            break;
        default:
            throw new IllegalStateException("Illegal secondary instrument index: " + node.getIdx());
        }
        // When the chart has no theme, the default label foreground is used instead.
        Color color = theme == null ? UIManager.getColor("CommonLabel.defaultForeground") : theme.getColor(el);
        if (instrumentColorIcon == null) {
            // The square's side is 12 pixels scaled by the zoom ratio and truncated: ratio 1.5
            // gives 18, ratio 1.25 gives 15.
            final float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            instrumentColorIcon = new ColorIcon(color, (int) (12 * ratio));
        } else {
            instrumentColorIcon.setColor(color);
        }
        setAllIcons(instrumentColorIcon);
    }

    /**
     * Set specific icons, depending on the strategy type and state.
     *
     * @param strategyTreeNode The node for decorating.
     */
    private void setStrategyTreeNodeIcons(StrategyTreeNode strategyTreeNode) {
        // Remote JStore beans are shown as source only when the remote version's name ends in
        // ".java". V.JF nodes are split into user strategies and products. Every other strategy
        // counts as source when it is editable and as binary otherwise.
        WorkspaceTreeIcon icon;
        if (strategyTreeNode.getBean() instanceof JStoreRemoteStrategyBean) {
            JStoreRemoteStrategyBean jstoreRemoteStrategyBean = (JStoreRemoteStrategyBean) strategyTreeNode.getBean();
            if (jstoreRemoteStrategyBean.getRemoteVersion().getName().endsWith(JAVA_EXT)) {
                icon = STRATEGY_SOURCE_ICON;
            } else {
                icon = STRATEGY_BINARY_ICON;
            }
        } else if (strategyTreeNode instanceof VJFStrategyNode) {
            if (((VJFStrategyBean) strategyTreeNode.getBean()).isUserStrategy()) {
                icon = VF_STRATEGY_ICON;
            } else {
                icon = VF_PRODUCT_ICON;
            }
        } else if (!strategyTreeNode.isEditable()) {
            icon = STRATEGY_BINARY_ICON;
        } else {
            icon = STRATEGY_SOURCE_ICON;
        }
        // Initializing takes priority over running remotely, which takes priority over running
        // locally. The null mode clears a state left on the shared icon by an earlier row.
        if (strategyTreeNode.isInitializing()) {
            icon.setMode(WorkspaceTreeIcon.TreeIconMode.INITIALIZING);
        } else if (strategyTreeNode.isRunningRemotely()) {
            icon.setMode(WorkspaceTreeIcon.TreeIconMode.RUNNING_REMOTELY);
        } else if (strategyTreeNode.isRunning()) {
            icon.setMode(WorkspaceTreeIcon.TreeIconMode.RUNNING_LOCALLY);
        } else {
            icon.setMode(null);
        }
        setAllIcons(icon);
    }

    /**
     * Sets the icons depending on is plugin active or not.
     *
     * @param pluginTreeNode The node for decoration.
     */
    private void setPluginTreeNodeIcons(PluginTreeNode pluginTreeNode) {
        // The inactive icon is shown both while initializing and when stopped, with its mode set
        // to match. A running plugin switches to the active icon, and this method leaves that
        // icon's mode unchanged.
        WorkspaceTreeIcon icon = PLUGIN_INACTIVE_ICON;
        if (pluginTreeNode.isInitializing()) {
            icon.setMode(WorkspaceTreeIcon.TreeIconMode.INITIALIZING);
        } else if (pluginTreeNode.isRunning()) {
            icon = PLUGIN_ACTIVE_ICON;
        } else {
            icon.setMode(null);
        }
        setAllIcons(icon);
    }

    /**
     * Sets the icons depending on is the running plugin active or not.
     *
     * @param runningPluginTreeNode The node for decoration.
     */
    private void setRunningPluginTreeNodeIcons(RunningPluginTreeNode runningPluginTreeNode) {
        // Follows the same rules as setPluginTreeNodeIcons, applied to nodes of running plugins.
        WorkspaceTreeIcon icon = PLUGIN_INACTIVE_ICON;
        if (runningPluginTreeNode.isInitializing()) {
            icon.setMode(WorkspaceTreeIcon.TreeIconMode.INITIALIZING);
        } else if (runningPluginTreeNode.isRunning()) {
            icon = PLUGIN_ACTIVE_ICON;
        } else {
            icon.setMode(null);
        }
        setAllIcons(icon);
    }

    /**
     * Checks if is drawing, wrapped by given <tt>node</tt> drawable.
     *
     * @param drawingTreeNode The drawing tree node to check.
     * @return {@code true} if node is drawable, and {@code false} otherwise.
     */
    private boolean isDrawingDrawable(DrawingTreeNode drawingTreeNode) {
        // The answer comes from the charts controller, which is asked with the id of the drawing's
        // parent chart and the drawing; a false result gives the struck-through font.
        ChartTreeNode chartTreeNode = drawingTreeNode.getParent();
        return DDSChartsControllerImpl.getInstance().isDrawingDrawable(chartTreeNode.getChartId(),
                drawingTreeNode.getDrawing());
    }

    /**
     * Decorate fonts for some nodes.
     */
    private void decorateFonts() {
        regularFont = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonList.font");
        // The italic font is taken from the theme manager's font cache with the regular font's
        // name and size. The struck-through font is derived with a TextAttribute map, so it keeps
        // the regular font's family and size.
        italicFont = UICoreServiceProvider.getAppearanceThemeManager().getCachedFont(regularFont.getName(),
                Font.ITALIC, regularFont.getSize());
        strikedFont =
                regularFont.deriveFont(Collections.singletonMap(TextAttribute.STRIKETHROUGH, 
                        TextAttribute.STRIKETHROUGH_ON));
    }

    /**
     * {@inheritDoc}
     *
     * Applies new zoom mode.
     */
    @Override
    public void applyZoomMode() {
        // After the superclass applies the zoom, the fonts are re-read for the new size and the
        // swatch is discarded, so the next secondary-instrument row builds one at the new scale.
        super.applyZoomMode();
        decorateFonts();
        instrumentColorIcon = null;
    }

    /**
     * A filled square of side size, drawn at the given position in the current color. Width and
     * height are both size, and the color can be changed so one instance serves every row.
     */
    private class ColorIcon implements Icon {

        protected Color color;
        protected int size;

        ColorIcon(Color color, int size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }

        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, size, size);
        }

        public void setColor(Color color) {
            this.color = color;
        }
    }
}
