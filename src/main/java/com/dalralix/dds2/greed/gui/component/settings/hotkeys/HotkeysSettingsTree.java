/*
 * Shows hotkey entries in a Swing tree with a hidden root, grouped under parent nodes, and allows
 * only one selected row. The tree changes no values itself: the three listeners passed to the
 * constructor are wired to a context popup, to window-wide Delete and Enter keys and to
 * double-click, and each of them acts on whatever is selected. Each time the popup opens, its item
 * texts and enabled states are recomputed from the selected node. Painting lays full-width row
 * stripes under the standard tree painting, and the nested UI stretches every node to the width of
 * the tree's grandparent container. Filtering, resizing and zooming each re-lay the tree and then
 * restore expansion.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.tree.CommonTree;
import com.dalralix.ui.components.tree.CommonTreeUI;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.OperatingSystemType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HotkeysSettingsTree extends CommonTree {
    /**
     * Read by initPopup, so the constructor must assign all three before it calls initPopup.
     */
    private ActionListener editAddActionListener;
    private ActionListener removeActionListener;
    private ActionListener resetToDefaultsActionListener;


    public HotkeysSettingsTree(HotkeysSettingsTreeModel model, ActionListener editAddActionListener,
                               ActionListener removeActionListener, ActionListener resetToDefaultsActionListener) {
        super(model);

        this.editAddActionListener = editAddActionListener;
        this.removeActionListener = removeActionListener;
        this.resetToDefaultsActionListener = resetToDefaultsActionListener;

        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(createCellRenderer());
        // With single selection, getSelectionPath gives the one node that the popup, the key
        // bindings and double-click all act on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        ((DefaultTreeCellRenderer) getCellRenderer()).setLeafIcon(null);

        initPopup();

        // WHEN_IN_FOCUSED_WINDOW makes Delete fire the remove listener whenever the containing
        // window has focus, even when the tree itself does not.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSelectedHotkey");
        getActionMap().put("deleteSelectedHotkey", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                removeActionListener.actionPerformed(e);
            }
        });

        // Enter is bound the same window-wide way and goes to the edit/add listener, which decides
        // on its own what to do with the current selection.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "addSelectedHotkey");
        getActionMap().put("addSelectedHotkey", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                editAddActionListener.actionPerformed(e);
            }
        });

    }

    /**
     * The popup and its three items are created once; maybeShowPopup below rewrites their text
     * keys, parameters and enabled flags on every opening and then calls localize.
     */
    private void initPopup() {
        CommonPopup popup = new CommonPopup();
        final CommonMenuItem editAddHotkey = new CommonMenuItem();
        final CommonMenuItem removeHotkey = new CommonMenuItem();
        final CommonMenuItem resetToDefaultsHotkey = new CommonMenuItem("hotkey.reset.to.defaults");
        popup.add(editAddHotkey);
        popup.add(removeHotkey);
        popup.add(resetToDefaultsHotkey);

        editAddHotkey.addActionListener(editAddActionListener);

        removeHotkey.addActionListener(removeActionListener);

        resetToDefaultsHotkey.addActionListener(resetToDefaultsActionListener);

        setPopupDelegate(new IPopupDelegate() {
            public void maybeShowPopup(Component c, int x, int y) {
                // The popup works on the selected node, not on the row under (x, y); those
                // coordinates only place it, and with no selection nothing is shown.
                TreePath selectionPath = getSelectionPath();
                if (selectionPath == null) {
                    return;
                }
                Object lastPathComponent = selectionPath.getLastPathComponent();

                // On a group node, add and remove stay disabled, and reset is enabled only when at
                // least one child is editable and not every value equals its default.
                if (lastPathComponent instanceof HotkeysSettingsTreeParentNode) {
                    HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode) lastPathComponent;
                    editAddHotkey.setText("menu.add.hotkey");
                    editAddHotkey.setTextParams(null);
                    editAddHotkey.localize();
                    editAddHotkey.setEnabled(false);

                    removeHotkey.setText("menu.remove.hotkey.param");
                    // The remove key takes a parameter, so an empty string fills it for a group
                    // node.
                    removeHotkey.setTextParams(new Object[] {""});
                    removeHotkey.localize();
                    removeHotkey.setEnabled(false);

                    resetToDefaultsHotkey.setText("hotkey.reset.to.defaults");
                    resetToDefaultsHotkey.setTextParams(null);
                    resetToDefaultsHotkey.localize();
                    resetToDefaultsHotkey.setEnabled(node.anyEditableChild() && !node.areAllValuesDefault());

                    popup.show(HotkeysSettingsTree.this, x, y);
                } else if (lastPathComponent instanceof HotkeysSettingsTreeNode) {
                    HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;
                    String hotkey = node.getUserObject().getStringValue();
                    // noHotkey is true when the shown value is null or empty; for example, an
                    // empty value turns the first item into "menu.add.hotkey" with an empty
                    // parameter, while "Ctrl+S" gives "menu.edit.hotkey.param" with "Ctrl+S".
                    boolean noHotkey = ObjectUtils.isNullOrEmpty(hotkey);
                    Object[] param = new Object[] {hotkey};
                    editAddHotkey.setText(noHotkey ? "menu.add.hotkey" : "menu.edit.hotkey.param");
                    editAddHotkey.setTextParams(noHotkey ? new Object[] {""} : param);
                    editAddHotkey.localize();
                    editAddHotkey.setEnabled(node.isEditable());

                    removeHotkey.setText("menu.remove.hotkey.param");
                    removeHotkey.setTextParams(noHotkey ? new Object[] {""} : param);
                    removeHotkey.localize();
                    // Remove needs both an editable node and an existing value to clear.
                    removeHotkey.setEnabled(node.isEditable() && !noHotkey);

                    resetToDefaultsHotkey.setText("hotkey.reset.to.default.param");
                    String textParams;

                    // The reset label names the default: a mask of -1 or a null default stroke
                    // means there is no default, and then a locked node that has a value shows its
                    // current value, while every other node shows the "hotkey.reset.none" text.
                    if (node.isMouseWheelFlag()) {
                        if (node.getDefaultMouseWheelMask() == -1) {
                            if (!node.isEditable() && !noHotkey) {
                                textParams = hotkey;
                            } else {
                                textParams = LocalizationManager.getText("hotkey.reset.none");
                            }
                        } else {
                            textParams = GuiUtils.mouseWheelMaskToString(node.getDefaultMouseWheelMask(), "Mouse wheel scroll");
                        }
                    } else {
                        if (node.getDefaultStroke() == null) {
                            if (!node.isEditable() && !noHotkey) {
                                textParams = hotkey;
                            } else {
                                textParams = LocalizationManager.getText("hotkey.reset.none");
                            }
                        } else {
                        textParams = GuiUtils.keyStrokeToString(node.getDefaultStroke());
                        }
                    }

                    resetToDefaultsHotkey.setTextParams(new Object[] {textParams});
                    resetToDefaultsHotkey.localize();
                    // Reset is offered only when the current value differs from the default, as
                    // isValueDefault compares them.
                    resetToDefaultsHotkey.setEnabled(!node.isValueDefault());

                    popup.show(HotkeysSettingsTree.this, x, y);
                }
            }
        });

        // A double-click anywhere on the tree calls the edit/add listener with a null event, so
        // that listener must not rely on its event and works from the selection.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int clickCount = e.getClickCount();

                if (clickCount == 2) {
                    editAddActionListener.actionPerformed(null);
                }
            }
        });
    }

    /**
     * fireTreeResized reports a structure change from the root, which makes the tree forget
     * expanded paths and selection, so both are captured before it and restored after it; the
     * change makes the UI re-measure nodes, whose wide-row widths depend on the container width.
     */
    public void componentResized() {
        TreePath[] selectedPaths = getSelectionPaths();

        Enumeration<TreePath> expandedDescendants = getExpandedDescendants(new TreePath(getModel().getPathToRoot(getModel().getRoot())));

        getModel().fireTreeResized();
        while(expandedDescendants.hasMoreElements()) {
            TreePath treePath = expandedDescendants.nextElement();
            setExpandedState(treePath, true);
        }

        setSelectionPaths(selectedPaths);
    }

    @Override
    protected TreeCellRenderer createCellRenderer() {
        return new HotkeysSettingsTreeCellRenderer();
    }

    @Override
    public void paintComponent(Graphics g) {
        // The whole area is cleared first so the space below the last row has the plain background
        // colour.
        Graphics g2 = g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());

        Insets insets = getInsets();
        int w = getWidth() - insets.left - insets.right;
        int x = insets.left;
        int y = insets.top;

        int nRows = getRowCount();
        int row = 0;
        int rowHeight = getRowHeight();

        // A row height of zero or less means each row keeps its own height, so each stripe uses
        // that row's bounds; setting row to nItems then makes the fixed-height loop below draw
        // nothing more.
        if (rowHeight <= 0) {
            int nItems = getRowCount();
            rowHeight = 17;
            for (int i = 0; i < nItems; i++) {
                rowHeight = getRowBounds(i).height;

                g2.setColor(getColor(i));
                g2.fillRect(x, y, w, rowHeight);
                y += rowHeight;
            }
            row = nItems;
        }

        // Fixed-height path: with a row height of 20 and insets.top 0, row 3 fills from y = 60 to
        // y = 80.
        for (int i = row; i < nRows; i++) {
            g2.setColor(getColor(i));
            g2.fillRect(x, y, w, rowHeight);
            y += rowHeight;
        }

        // Turning opacity off makes the superclass paint cells without filling its own background
        // over the stripes; it is switched back on right after.
        setOpaque(false);
        super.paintComponent(g2);
        setOpaque(true);
    }

    /**
     * Selected rows use the selection colour; otherwise parity picks the key, so row 0 uses
     * "CommonTable.oddRowBackground" and row 1 uses "CommonTable.evenRowBackground".
     */
    protected Color getColor(int row) {
        if (isRowSelected(row)) {
            return UIManager.getColor("CommonTable.selectionBackground");
        } else {
            return UIManager.getColor((row & 1) == 1 ? "CommonTable.evenRowBackground" : "CommonTable.oddRowBackground");
        }
    }

    /**
     * The row count is read again after each expand because expanding inserts child rows below, so
     * the loop also reaches newly shown rows; for example, two collapsed groups of three rows each
     * grow from 2 to 5 rows after the first expand, and then to 8.
     */
    public void expandAllNodes() {
        int j = getRowCount();
        int i = 0;
        while (i < j) {
            expandRow(i);
            i++;
            j = getRowCount();
        }
    }

    /**
     * The path length counts the hidden root, so a top-level group has length 2; with maxDepth 2,
     * top-level groups are expanded and every deeper row is skipped.
     */
    public void expandAllNodes(int maxDepth) {
        int j = getRowCount();
        int i = 0;
        while (i < j) {
            TreePath pathForRow = getPathForRow(i);
            if (pathForRow.getPath().length > maxDepth) {
                i++;
                continue;
            }
            expandRow(i);
            i++;
            j = getRowCount();
        }

    }

    /**
     * It walks from the bottom up so that collapsing a row cannot shift the indexes of rows still
     * to be visited above it.
     */
    public void collapseAllNodes() {
        for (int i = getRowCount(); i >= 0; i--) {
            collapseRow(i);
        }
    }

    @Override
    protected TreeUI createUI() {
        HotkeysSettingsTreeUI ui = new HotkeysSettingsTreeUI();
        ui.setDrawTreeLines(!OperatingSystemType.MACOSX);
        return ui;
    }

    /**
     * Everything is collapsed before the root gets the filter data, then nodeStructureChanged
     * makes the view reload the root's subtree, and finally every node is expanded so all matching
     * entries are visible.
     */
    public void applyFilter(Object data) {
        HotkeysSettingsTreeParentNode root = (HotkeysSettingsTreeParentNode) getModel().getRoot();

        collapseAllNodes();

        root.update(data);

        getModel().nodeStructureChanged(root);

        expandAllNodes();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        revalidate();
    }

    /**
     * The base row height of 20 is scaled and truncated, so a ratio of 1.25 gives 25; this
     * positive fixed height keeps paintComponent on its fixed-height path.
     */
    @Override
    public void applyZoomMode() {
        super.applyZoomMode();

        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        IAppearanceThemeManager.ZoomMode currentZoomMode = themeManager.getCurrentZoomMode();

        float ratio = currentZoomMode.getRatio();
        setRowHeight((int) (20 * ratio));

        revalidate();
    }

    @Override
    public HotkeysSettingsTreeModel getModel() {
        return (HotkeysSettingsTreeModel) super.getModel();
    }

    /**
     * A width of 0 lets an enclosing layout shrink the tree freely, because the wide-row node
     * dimensions follow the container and not the tree's own preferred width.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, super.getMinimumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, super.getPreferredSize().height);
    }

    class HotkeysSettingsTreeUI extends CommonTreeUI {
        protected boolean wideRow = true;

        public void setWideRow(boolean wideRow) {
            this.wideRow = wideRow;
        }

        /**
         * When wideRow is true, each node spans from its indent to the right edge of the tree's
         * grandparent (or of the tree itself if there is none); for example, a parent width of 400
         * and a row x of 40 give a width of 360.
         */
        protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
            if (!wideRow) {
                return super.createNodeDimensions();
            }

            return new NodeDimensionsHandler() {
                public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded, Rectangle size) {
                    Rectangle dimensions = super.getNodeDimensions(value, row, depth, expanded, size);

                    int parentWidth = tree.getWidth();
                    if (tree.getParent() != null && tree.getParent().getParent() != null) {
                        parentWidth = tree.getParent().getParent().getWidth();
                    }

                    dimensions.width = parentWidth - getRowX(row, depth);

                    return dimensions;
                }
            };
        }
    }

    /**
     * Collects leaf nodes depth first in child order, starting from the root; group nodes
     * themselves are never added.
     */
    public List<HotkeysSettingsTreeNode> getAllNodes() {
        List<HotkeysSettingsTreeNode> list = new ArrayList<HotkeysSettingsTreeNode>();
        HotkeysSettingsTreeParentNode root = (HotkeysSettingsTreeParentNode) getModel().getRoot();
        collectChildNodes(root, list);
        return list;
    }

    /**
     * Recurses into group nodes and adds leaf nodes to the list; elements of any other type from
     * allChildren are skipped.
     */
    public void collectChildNodes(HotkeysSettingsTreeParentNode node, List<HotkeysSettingsTreeNode> list) {
        Enumeration enumeration = node.allChildren();
        while (enumeration.hasMoreElements()) {
            Object nextElement = enumeration.nextElement();
            if (nextElement instanceof HotkeysSettingsTreeParentNode) {
                collectChildNodes((HotkeysSettingsTreeParentNode) nextElement, list);
            } else if (nextElement instanceof HotkeysSettingsTreeNode) {
                list.add((HotkeysSettingsTreeNode) nextElement);
            }
        }
    }
}
