/*
 * Builds and drives the hotkey page of the settings frame: a filterable tree of hotkey entries, a
 * toolbar to collapse, expand, edit and clear entries, and the load, apply and reset hooks of the
 * settings panel contract. The tree is built once from ClientSettingsStorage, with sections that
 * depend on GreedContext flags, the indicator registry and the DrawingsType and ChartLayer enums.
 * Edits change only the tree nodes, and nothing reaches storage until applySettings writes every
 * node back and passes a keystroke map to the hotkey settings manager. The same action listeners
 * serve both the tree and the toolbar buttons. Construction order matters: the top panel creates
 * the buttons, the center panel creates the tree, and the edit dialogs come last because they take
 * the tree.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.dds2.greed.gui.component.settings.ISettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CleanableTextField;
import com.dalralix.ui.components.textfield.HotkeyReaderTextField;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings page for hotkeys; every stored value it shows or writes goes through the storage
 * fetched from GreedContext when the panel is created.
 */
public class HotkeysSettingsPanel extends CommonPanel implements ISettingsPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(HotkeysSettingsPanel.class);

    /**
     * Read once per panel instance; all node creation, reload, apply and reset code reaches it
     * through getClientSettingsStorage.
     */
    private final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

    private final SettingsTabbedFrame parent;
    /**
     * Assigned in buildCenterPanel, so it is null while the top panel is being built; the filter
     * listeners and button wrappers only read it when an event fires.
     */
    private HotkeysSettingsTree tree;

    /**
     * Enabled state of this button and removeButton mirrors the selected node: edit needs an
     * editable hotkey node, remove also needs a non-null stroke.
     */
    private CommonToolbarButton editButton;
    private CommonToolbarButton removeButton;

    /**
     * These listeners are created in buildCenterPanel and shared by the tree, which receives them
     * in its constructor, and by the toolbar buttons, which forward to them.
     */
    private ActionListener editAddActionListener;
    private ActionListener removeActionListener;
    private ActionListener resetToDefaultsActionListener;

    /**
     * One key dialog and one mouse-wheel dialog are created once and reused; getEditHotkeyDialog
     * picks between them for each edit.
     */
    private HotkeySettingsEditDialog editHotkeyDialog;
    private MouseWheelHotkeySettingsEditDialog mouseWheelEditHotkeyDialog;

    public HotkeysSettingsPanel(SettingsTabbedFrame parent) {
        this.parent = parent;
        buildGUI();
    }

    private void buildGUI() {
        setLayout(new BorderLayout());
        setFocusable(true);
        setRequestFocusEnabled(true);
        // Pressing on the panel's own area moves keyboard focus to the panel, so neither filter
        // field stays the focus owner.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                e.getComponent().requestFocus();
            }
        });

        // Order is required: buildTopPanel creates editButton and removeButton, which the center
        // panel's listeners update; buildCenterPanel creates the tree; the dialogs need the tree,
        // so they are built last.
        TransparentPanel topPanel = buildTopPanel();
        TransparentPanel centerPanel = buildCenterPanel();
        buildEditHotkeyDialogs();

        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    private void buildEditHotkeyDialogs() {
        editHotkeyDialog = new HotkeySettingsEditDialog(tree, parent);
        mouseWheelEditHotkeyDialog = new MouseWheelHotkeySettingsEditDialog(tree, parent);
    }

    /**
     * Returns the mouse-wheel dialog only when the current selection is a hotkey node with the
     * mouse-wheel flag; no selection or a parent node selected falls back to the key dialog. The
     * ternary shows the mouse-wheel dialog is a subtype of the key dialog.
     */
    private HotkeySettingsEditDialog getEditHotkeyDialog() {
        if (tree.getSelectionPath() == null) {
            return editHotkeyDialog;
        }

        Object lastPathComponent = tree.getSelectionPath().getLastPathComponent();
        if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
            return editHotkeyDialog;
        }
        HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;

        return node.isMouseWheelFlag() ? mouseWheelEditHotkeyDialog : editHotkeyDialog;
    }

    private TransparentPanel buildCenterPanel() {
        TransparentPanel centerPanel = new TransparentPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        TreeNode root = generateTreeRoot();
        HotkeysSettingsTreeModel model = new HotkeysSettingsTreeModel(root );

        // Edit flow: ignore no selection, parent nodes and non-editable nodes; find the top-level
        // section; show the matching dialog; on exit code 0 store the dialog's keystroke or mask
        // on the node and refresh the buttons and tree.
        editAddActionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (tree.getSelectionPath() == null) {
                    return;
                }

                Object lastPathComponent = tree.getSelectionPath().getLastPathComponent();
                if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
                    return;
                }
                HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;

                if (node.isEditable() == false) {
                    return;
                }

                // Climbs until the node whose parent is the model root. For an indicator entry the
                // walk goes group node, then the indicators node, then the charts section, whose
                // parent is the root, so the dialog gets the charts section as its parent node.
                HotkeysSettingsTreeParentNode parentNode = (HotkeysSettingsTreeParentNode) node.getParent();
                while (parentNode != null && parentNode.getParent() != tree.getModel().getRoot()) {
                    parentNode = (HotkeysSettingsTreeParentNode) parentNode.getParent();
                }

                // The local variable shadows the field of the same name, so the chosen dialog, not
                // always the key dialog, is configured and shown.
                final HotkeySettingsEditDialog editHotkeyDialog = getEditHotkeyDialog();
                editHotkeyDialog.setParentNode(parentNode);
                editHotkeyDialog.setEditingNode(node);
                editHotkeyDialog.setLocationRelativeTo(parent);
                editHotkeyDialog.setVisible(true);

                // The result is read as soon as setVisible returns; any exit code other than 0
                // leaves the node unchanged.
                if (editHotkeyDialog.getExitCode() != 0) {
                    return;
                }

                // The selection is read again instead of reusing node; if it is no longer a hotkey
                // node both buttons are disabled and nothing is written.
                lastPathComponent = tree.getLastSelectedPathComponent();
                if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
                    editButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }
                node = (HotkeysSettingsTreeNode) lastPathComponent;

                // Mouse-wheel nodes keep an int mask and key nodes a KeyStroke, so the value is
                // taken from the matching getter of the dialog.
                if (node.isMouseWheelFlag()) {
                    node.setMouseWheelMask(editHotkeyDialog.getMask());
                } else {
                    node.setStroke(editHotkeyDialog.getKeyStroke());
                }

                editButton.setEnabled(node.isEditable());
                removeButton.setEnabled(node.isEditable() && node.getStroke() != null);

                // Notifies model listeners, including the frame's listener registered below, that
                // the selected path changed, then repaints so the new binding shows.
                tree.getModel().fireTreeNodesChanged(tree.getSelectionPath().getPath());
                tree.repaint();
            }
        };

        // Clearing follows the same guards as editing but needs no dialog: key nodes get a null
        // stroke, and mouse-wheel nodes get the mask -1, the same value the duplicate-clearing
        // reset writes.
        removeActionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (tree.getSelectionPath() == null) {
                    return;
                }
                Object lastPathComponent = tree.getSelectionPath().getLastPathComponent();
                if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
                    return;
                }
                HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;
                if (node.isEditable() == false) {
                    return;
                }

                if (node.isMouseWheelFlag()) {
                    node.setMouseWheelMask(-1);
                } else {
                    node.setStroke(null);
                }

                // After clearing, getStroke is null for a key node, so removeButton ends disabled
                // while editButton stays enabled for the editable node.
                lastPathComponent = tree.getLastSelectedPathComponent();
                if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
                    editButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }
                node = (HotkeysSettingsTreeNode) lastPathComponent;

                editButton.setEnabled(node.isEditable());
                removeButton.setEnabled(node.isEditable() && node.getStroke() != null);

                tree.getModel().fireTreeNodesChanged(tree.getSelectionPath().getPath());
                tree.repaint();
            }
        };

        // Reset on a parent node resets every node gathered under it; reset on a hotkey node
        // resets only that node. In both cases duplicates are cleared within the top-level section
        // found by climbing toward the root.
        resetToDefaultsActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (tree.getSelectionPath() == null) {
                    return;
                }
                Object lastPathComponent = tree.getSelectionPath().getLastPathComponent();

                if (lastPathComponent instanceof HotkeysSettingsTreeParentNode) {
                    HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode) lastPathComponent;

                    // The climb starts at the selected node itself, so selecting a top-level
                    // section such as the charts node uses that section as the scope.
                    HotkeysSettingsTreeParentNode parentNode = node;
                    while (parentNode != null && parentNode.getParent() != tree.getModel().getRoot()) {
                        parentNode = (HotkeysSettingsTreeParentNode) parentNode.getParent();
                    }
                    List<HotkeysSettingsTreeNode> nodesList = new ArrayList<HotkeysSettingsTreeNode>();
                    // Fills nodesList from the selected parent through the tree's
                    // collectChildNodes before resetting.
                    tree.collectChildNodes(node, nodesList);
                    resetToDefaults(nodesList, parentNode);
                    // Selection may be gone by now, so the path passed on is null in that case.
                    tree.getModel().fireTreeNodesChanged(tree.getSelectionPath() != null ? tree.getSelectionPath().getPath() : null);
                    tree.repaint();

                } else if (lastPathComponent instanceof HotkeysSettingsTreeNode) {
                    HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;
                    HotkeysSettingsTreeParentNode parentNode = (HotkeysSettingsTreeParentNode) node.getParent();
                    while (parentNode != null && parentNode.getParent() != tree.getModel().getRoot()) {
                        parentNode = (HotkeysSettingsTreeParentNode) parentNode.getParent();
                    }

                    List<HotkeysSettingsTreeNode> nodesList = new ArrayList<HotkeysSettingsTreeNode>();
                    nodesList.add(node);
                    resetToDefaults(nodesList, parentNode);
                    tree.getModel().fireTreeNodesChanged(tree.getSelectionPath() != null ? tree.getSelectionPath().getPath() : null);
                    tree.repaint();
                }
            }
        };

        // The tree takes the three listeners so it can trigger edit, remove and reset itself, and
        // the toolbar buttons call the same objects.
        tree = new HotkeysSettingsTree(model,
                editAddActionListener,
                removeActionListener,
                resetToDefaultsActionListener);

        NoBorderScrollPane scrollPane = new NoBorderScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        centerPanel.add(scrollPane, BorderLayout.CENTER);

        // Called once the tree is in the scroll pane, with argument 2; the expand button later
        // calls the no-argument form.
        tree.expandAllNodes(2);

        // Registers the frame's listener on the model so the node-changed events fired by the
        // listeners here reach the frame.
        tree.getModel().addTreeModelListener(parent.getTreeModelListener());

        // Resizes of the center panel are forwarded to the tree through componentResized.
        centerPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {

                tree.componentResized();
            }
        });

        // Keeps the buttons in step with the lead selection: no selection or a parent node
        // disables both; a hotkey node enables edit when editable and remove when it is editable
        // and has a stroke.
        tree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                if (e.getNewLeadSelectionPath() == null) {
                    editButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }

                Object lastPathComponent = e.getNewLeadSelectionPath().getLastPathComponent();
                if (lastPathComponent instanceof HotkeysSettingsTreeNode == false) {
                    editButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    return;
                }

                HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) lastPathComponent;
                editButton.setEnabled(node.isEditable());
                removeButton.setEnabled(node.isEditable() && node.getStroke() != null);

            }
        });

        return centerPanel;
    }


    /**
     * Builds the whole tree with four sections under an unnamed root: general, charts, editor and
     * market overview. Which general view entries appear depends on the contest, read-only,
     * strategy-contest and JStore flags checked below.
     */
    private TreeNode generateTreeRoot() {
        HotkeysSettingsTreeParentNode root = new HotkeysSettingsTreeParentNode();
        // general
        HotkeysSettingsTreeParentNode generalNode = createParentNode("hotkey.general");
        HotkeysSettingsTreeParentNode generalViewNode = createParentNode("hotkey.general.view");
        generalViewNode.add(createNode("hotkey.general.market.overview"));
        if (GreedContext.isContest() == false) {
            generalViewNode.add(createNode("hotkey.general.strategies"));
        }
        // The editor entry needs all three checks to pass: not a contest, not read-only and not a
        // strategy contest.
        if (GreedContext.isContest() == false && GreedContext.isReadOnly() == false
                && GreedContext.isStrategyContest() == false) {
            generalViewNode.add(createNode("hotkey.general.editor"));
        }
        if (GreedContext.isStrategyContest() == false) {
            generalViewNode.add(createNode("hotkey.general.historical.data.manager"));
        }
        if (GreedContext.isStrategyContest() == false && GreedContext.isContest() == false) {
            generalViewNode.add(createNode("hotkey.general.historical.tester"));
        }
        if (GreedContext.isJStoreEnabled() && GreedContext.isMyJStoreEnabled()) {
            generalViewNode.add(createNode("hotkey.general.jcloud"));
        }
        generalViewNode.add(createNode("hotkey.general.price.alerter"));
        generalViewNode.add(createNode("hotkey.general.exposure"));

        generalNode.add(generalViewNode);
        generalNode.add(createNode("hotkey.preferences"));
        generalNode.add(createNode("hotkey.exit"));
        generalNode.add(createNode("hotkey.fullscreen.frame"));
        generalNode.add(createNode("hotkey.close.widget"));
        generalNode.add(createNode("hotkey.open.order.panel"));
        generalNode.add(createNode("hotkey.rename.widget", "toolbar_edit.png"));

        // charts part
        HotkeysSettingsTreeParentNode chartsNode = createParentNode("hotkey.charts");
        chartsNode.add(createNode("hotkey.reload", "toolbar_reload.png"));
        chartsNode.add(createNode("hotkey.auto.shift", "toolbar_shift_horizontal.png"));
        chartsNode.add(createNode("hotkey.free.lock.mode", "toolbar_locked.png"));
        chartsNode.add(createNode("hotkey.custom.range", "toolbar_zoom_custom.png"));
        chartsNode.add(createNode("hotkey.scroll.chart"));
        chartsNode.add(createNode("hotkey.fast.scroll.chart"));
        chartsNode.add(createNode("hotkey.zoom.general"));
        chartsNode.add(createNode("hotkey.zoom.in", "toolbar_zoom_in.png"));
        chartsNode.add(createNode("hotkey.zoom.out", "toolbar_zoom_out.png"));
        chartsNode.add(createNode("hotkey.zoom.area", "toolbar_zoom_area.png"));
        chartsNode.add(createNode("hotkey.chart.undo", "toolbar_undo.png"));
        chartsNode.add(createNode("hotkey.chart.redo", "toolbar_redo.png"));
        // Price and time markers, and below the pattern widget and OHLC informer, are placed
        // directly under charts; createDrawingsNode excludes these four types so they are not
        // listed twice.
        chartsNode.add(createNode(DrawingsType.PRICE_MARKER.getHotkeyName(), DrawingsType.PRICE_MARKER.getIconName()));
        chartsNode.add(createNode(DrawingsType.TIME_MARKER.getHotkeyName(), DrawingsType.TIME_MARKER.getIconName()));
        chartsNode.add(createNode("hotkey.add.indicator"));
        chartsNode.add(createNode("hotkey.quick.search"));
        // The add-alert entry exists only in snapshot builds, so applySettings never sees that key
        // otherwise.
        if (GreedContext.isSnapshotVersion()) {
            chartsNode.add(createNode("hotkey.add.alert"));
        }
        // Sub-sections come from the indicator registry and the DrawingsType and ChartLayer enums,
        // so their contents change with those sources rather than with this method.
        chartsNode.add(createIndicatorsNode());
        chartsNode.add(createDrawingsNode());
        chartsNode.add(createRetracementsNode());
        chartsNode.add(createPatternDrawingsNode());
        chartsNode.add(createChartLayersNode());

        chartsNode.add(createNode(DrawingsType.PATTERN_WIDGET.getHotkeyName(), DrawingsType.PATTERN_WIDGET.getIconName()));
        chartsNode.add(createNode(DrawingsType.OHLC_INFORMER.getHotkeyName(), DrawingsType.OHLC_INFORMER.getIconName()));
        chartsNode.add(createNode("hotkey.cursor.pointer", "toolbar_cursor.png"));
        chartsNode.add(createNode("hotkey.new.order.widget", "toolbar_instant_order.png"));
        chartsNode.add(createNode("hotkey.themes.dialog", "toolbar_themes.png"));
        chartsNode.add(createSaveChartImageNode());
        chartsNode.add(createChartTemplateNode());
        chartsNode.add(createNode("hotkey.clone.chart"));
        chartsNode.add(createNode("hotkey.show.hide.toolbar"));
        chartsNode.add(createNode("hotkey.open.last.closed"));

        HotkeysSettingsTreeParentNode editorNode = createParentNode("hotkey.editor");
        editorNode.add(createNode("hotkey.editor.undo"));
        editorNode.add(createNode("hotkey.editor.redo"));
        editorNode.add(createNode("hotkey.editor.save"));
        editorNode.add(createNode("hotkey.editor.find"));
        editorNode.add(createNode("hotkey.editor.replace"));
        editorNode.add(createNode("hotkey.editor.toggle.comment"));
        editorNode.add(createNode("hotkey.editor.toggle.bookmark"));
        editorNode.add(createNode("hotkey.editor.next.bookmark"));
        editorNode.add(createNode("hotkey.editor.previous.bookmark"));
        editorNode.add(createNode("hotkey.editor.auto.complete"));
        editorNode.add(createNode("hotkey.editor.organize.imports"));
        editorNode.add(createNode("hotkey.editor.compile"));
        editorNode.add(createNode("hotkey.editor.help"));

        HotkeysSettingsTreeParentNode marketOverviewNode = createParentNode("hotkey.market.overview");
        marketOverviewNode.add(createNode("hotkey.market.overview.new.tab"));
        marketOverviewNode.add(createNode("hotkey.market.overview.delete.panel"));

        root.add(generalNode);
        root.add(chartsNode);
        root.add(editorNode);
        root.add(marketOverviewNode);
        return root;
    }

    private HotkeysSettingsTreeParentNode createParentNode(final String nameKey) {
        return new HotkeysSettingsTreeParentNode(nameKey);
    }

    private HotkeysSettingsTreeParentNode createParentNode(final String nameKey, final String iconName) {
        return new HotkeysSettingsTreeParentNode(nameKey, iconName);
    }

    /**
     * Indicator group nodes use their own parent node class; they are collected in a List of
     * HotkeysSettingsTreeParentNode, so the class is a subtype of it.
     */
    private IndicatorsHotkeySettingsTreeParentNode createIndicatorsParentNode(final String nameKey) {
        return new IndicatorsHotkeySettingsTreeParentNode(nameKey);
    }

    /**
     * Reads whether the key is editable and whether it is a mouse-wheel hotkey, then builds the
     * bean from the current and default mask, or the current and default keystroke.
     * KeyStroke.getKeyStroke returns null for a null or unparsable default string, giving a null
     * default stroke.
     */
    private HotkeysSettingsTreeNode createNode(final String nameKey) {
        final ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();

        final boolean editable = clientSettingsStorage.canEditHotkey(nameKey);
        final boolean isMouseWheelHotkey = clientSettingsStorage.isMouseWheelHotkey(nameKey);
        HotkeysSettingsTreeBean bean;
        if (isMouseWheelHotkey) {
            final int mask = clientSettingsStorage.getMouseWheelHotkeyFor(nameKey);
            final int defaultMask = clientSettingsStorage.getDefaultMouseWheelHotkeyMask(nameKey);
            bean = new HotkeysSettingsTreeBean(nameKey, mask, defaultMask, editable);
        } else {
            final KeyStroke hotkey = clientSettingsStorage.getHotkeyFor(nameKey);
            final KeyStroke defaultKeyStroke = KeyStroke.getKeyStroke(clientSettingsStorage.getDefaultHotkeyFor(nameKey));
            bean = new HotkeysSettingsTreeBean(nameKey, hotkey, defaultKeyStroke, editable);
        }
        return new HotkeysSettingsTreeNode(bean);
    }

    /**
     * Same bean building as the single-argument createNode; only the node is constructed with an
     * icon name as well.
     */
    private HotkeysSettingsTreeNode createNode(final String nameKey, final String iconName) {
        final ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();

        final boolean editable = clientSettingsStorage.canEditHotkey(nameKey);
        final boolean isMouseWheelHotkey = clientSettingsStorage.isMouseWheelHotkey(nameKey);
        HotkeysSettingsTreeBean bean;
        if (isMouseWheelHotkey) {
            final int mask = clientSettingsStorage.getMouseWheelHotkeyFor(nameKey);
            final int defaultMask = clientSettingsStorage.getDefaultMouseWheelHotkeyMask(nameKey);
            bean = new HotkeysSettingsTreeBean(nameKey, mask, defaultMask, editable);
        } else {
            final KeyStroke hotkey = clientSettingsStorage.getHotkeyFor(nameKey);
            final KeyStroke defaultKeyStroke = KeyStroke.getKeyStroke(clientSettingsStorage.getDefaultHotkeyFor(nameKey));
            bean = new HotkeysSettingsTreeBean(nameKey, hotkey, defaultKeyStroke, editable);
        }
        return new HotkeysSettingsTreeNode(bean, iconName);
    }

    /**
     * Indicator entries never get a default stroke; applySettings therefore leaves an unbound
     * indicator out of the map passed to the hotkey settings manager, although it still writes it
     * to storage.
     */
    private IndicatorsHotkeySettingsTreeNode createIndicatorsNode(final String nameKey, final String fullIndicatorName) {
        final KeyStroke hotkey = getClientSettingsStorage().getHotkeyFor(nameKey);
        final boolean editable = getClientSettingsStorage().canEditHotkey(nameKey);
        return new IndicatorsHotkeySettingsTreeNode(new HotkeysSettingsTreeBean(nameKey, hotkey, null, editable),
                                                    fullIndicatorName);
    }

    /**
     * Groups indicators by their group name. The first indicator of a group creates the group node
     * and adds itself; later indicators of that group find the node by its key and append. Groups
     * are then sorted by localized text and attached; entries inside a group stay in provider
     * order.
     */
    private HotkeysSettingsTreeParentNode createIndicatorsNode() {
        HotkeysSettingsTreeParentNode indicators = createParentNode("hotkey.charts.indicators", "toolbar_indicators.png");
        List<HotkeysSettingsTreeParentNode> groupNodes = new ArrayList<HotkeysSettingsTreeParentNode>();
        try {
            final IndicatorsProvider provider = IndicatorsProvider.getInstance();

            // Only non-empty group names are ever added here, so indicators with an empty group
            // name match neither branch below and are dropped.
            final Set<String> groups = new HashSet<String>();
            final Collection<String> allIndicatorNames = provider.getAllNames();
            for (String name : allIndicatorNames) {
                // skip deprecated
                if (IndicatorsProvider.isIndicatorDeprecated(name)) {
                    continue;
                }

                // Falls back to the indicator holder when no registered info exists; names with
                // neither are skipped.
                IndicatorInfo indicatorInfo = provider.getRegisteredIndicatorInfo(name);
                if (indicatorInfo == null) {
                    IndicatorHolder indicatorHolder = provider.getIndicatorHolder(name);
                    if (indicatorHolder == null) {
                        continue;
                    }
                    indicatorInfo = indicatorHolder.getIndicator().getIndicatorInfo();
                }

                final String groupName = indicatorInfo.getGroupName();

                // The enabled and custom checks use the upper-cased info name, while the hotkey
                // key and label below use the provider's name as returned.
                final String indicatorName = indicatorInfo.getName().toUpperCase();
                if (!provider.isEnabledOnCharts(indicatorName)) {
                    continue;
                }

                final boolean isCustomIndicator = provider.getCustomIndicatorNames().contains(indicatorName);
                // Custom indicators fail both branches and are never listed.
                if (isCustomIndicator == false && groups.contains(groupName)) {
                    // adding an indicator
                    for (HotkeysSettingsTreeParentNode groupNode : groupNodes) {
                        // Group nodes are matched by comparing their user object with the full
                        // group key, such as hotkey.charts.indicators.group. followed by the group
                        // name.
                        if (groupNode.getUserObject().equals("hotkey.charts.indicators.group." + groupName)) {
                            groupNode.add(createIndicatorsNode("hotkey.charts.indicators.name." + name, name + " - "
                                    + indicatorInfo.getTitle()));
                            break;
                        }
                    }
                } else if (isCustomIndicator == false && groupName.isEmpty() == false) {
                    // new group
                    groups.add(groupName);
                    // create a new node subtree
                    HotkeysSettingsTreeParentNode groupNode = createIndicatorsParentNode("hotkey.charts.indicators.group."
                            + groupName);
                    groupNodes.add(groupNode);
                    groupNode.add(createIndicatorsNode("hotkey.charts.indicators.name." + name, name + " - " + indicatorInfo.getTitle()));
                }
            }
        } catch (Exception e) {
            // Any failure while reading the registry is logged and the groups built so far are
            // still sorted and attached, so the section may be partial or empty.
            LOGGER.error(e.getMessage(), e);
        }
        // sorting
        groupNodes.sort(new Comparator<HotkeysSettingsTreeParentNode>() {
            public int compare(HotkeysSettingsTreeParentNode o1, HotkeysSettingsTreeParentNode o2) {
                return o1.getLocalizedText().compareTo(o2.getLocalizedText());
            }
        });
        for (HotkeysSettingsTreeParentNode groupNode : groupNodes) {
            indicators.add(groupNode);
        }
        return indicators;
    }

    private HotkeysSettingsTreeParentNode createDrawingsNode() {
        HotkeysSettingsTreeParentNode drawingsNode = createParentNode("hotkey.charts.drawings", "toolbar_drawings.png");

        for (final DrawingsType drawingsType : DrawingsType.values()) {
            // Keeps plain drawings with a hotkey name; retracements and patterns get their own
            // sections, and the four marker and widget types are already placed directly under
            // charts.
            if (drawingsType.isRetracement() == false && drawingsType.isPattern() == false && drawingsType.getHotkeyName() != null &&
                    drawingsType != DrawingsType.OHLC_INFORMER && drawingsType != DrawingsType.PATTERN_WIDGET
                    && drawingsType != DrawingsType.TIME_MARKER && drawingsType != DrawingsType.PRICE_MARKER) {
                drawingsNode.add(createNode(drawingsType.getHotkeyName(), drawingsType.getIconName()));
            }
        }

        return drawingsNode;
    }

    private HotkeysSettingsTreeParentNode createRetracementsNode() {
        HotkeysSettingsTreeParentNode drawingsNode = createParentNode("hotkey.charts.retracements", "toolbar_fibonacci.png");

        for (final DrawingsType drawingsType : DrawingsType.values()) {
            // A null hotkey name means the type has no hotkey entry; the same filter is used for
            // patterns and chart layers.
            if (drawingsType.isRetracement() && drawingsType.getHotkeyName() != null) {
                drawingsNode.add(createNode(drawingsType.getHotkeyName(), drawingsType.getIconName()));
            }
        }

        return drawingsNode;
    }

    private HotkeysSettingsTreeParentNode createPatternDrawingsNode() {
        HotkeysSettingsTreeParentNode drawingsNode = createParentNode("hotkey.charts.pattern.drawings", "toolbar_pattern_drawings.png");

        for (final DrawingsType drawingsType : DrawingsType.values()) {
            if (drawingsType.isPattern() && drawingsType.getHotkeyName() != null) {
                drawingsNode.add(createNode(drawingsType.getHotkeyName(), drawingsType.getIconName()));
            }
        }

        return drawingsNode;
    }

    private HotkeysSettingsTreeParentNode createChartLayersNode() {
        HotkeysSettingsTreeParentNode chartLayersNode = createParentNode("hotkey.charts.layers", "toolbar_layers.png");

        // Layer entries are created without icons, unlike the drawing sections.
        for (final ChartLayer chartLayer : ChartLayer.values()) {
            if (chartLayer.getHotkeyName() != null) {
                chartLayersNode.add(createNode(chartLayer.getHotkeyName()));
            }
        }

        return chartLayersNode;
    }

    /**
     * The three image commands share one parent node, which createNode fills with the usual
     * storage lookups.
     */
    private HotkeysSettingsTreeParentNode createSaveChartImageNode() {
        HotkeysSettingsTreeParentNode drawingsNode = createParentNode("hotkey.save.chart.as.image", "toolbar_save_to_image.png");
        drawingsNode.add(createNode("hotkey.save.image.clipboard"));
        drawingsNode.add(createNode("hotkey.save.image.file"));
        drawingsNode.add(createNode("hotkey.save.image.print"));

        return drawingsNode;
    }

    private HotkeysSettingsTreeParentNode createChartTemplateNode() {
        HotkeysSettingsTreeParentNode drawingsNode = createParentNode("hotkey.chart.template", "toolbar_templates.png");
        drawingsNode.add(createNode("hotkey.template.open"));
        drawingsNode.add(createNode("hotkey.template.save"));
        drawingsNode.add(createNode("hotkey.template.set.default"));
        drawingsNode.add(createNode("hotkey.template.restore.default"));

        return drawingsNode;
    }

    private ClientSettingsStorage getClientSettingsStorage() {
        return clientSettingsStorage;
    }

    /**
     * Builds the toolbar row: a text filter, collapse, expand, edit and remove buttons, then glue
     * that pushes the keystroke filter to the right edge.
     */
    private TransparentPanel buildTopPanel() {
        TransparentPanel topPanel = new TransparentPanel();

        final CleanableTextField textFilterField = new CleanableTextField();
        final HotkeyReaderTextField bindingFilterField = new HotkeyReaderTextField();

        textFilterField.setPreferredSize(ResizingManager.ComponentSize.SIZE_160X22.getSize());

        // Text and keystroke filters are exclusive. Typing in the text field clears the keystroke
        // field, which fires that field's listener first; the text filter is applied last, so it
        // wins.
        textFilterField.getDocument().addDocumentListener(new DocumentListener() {

            // changedUpdate only reports attribute changes, so only insert and remove refilter.
            public void changedUpdate(final DocumentEvent e) {
            }

            public void insertUpdate(final DocumentEvent e) {
                process();
            }

            public void removeUpdate(final DocumentEvent e) {
                process();
            }

            private void process() {
                // The focus check stops a loop: when this listener clears the keystroke field, the
                // keystroke listener runs but its field is not the focus owner, so it does not
                // clear this text field in turn.
                if (textFilterField.isFocusOwner() && bindingFilterField.getText().length() > 0) {
                    bindingFilterField.setKeyStroke(null);
                    bindingFilterField.setText("");
                }
                // Filters by the trimmed text, so leading or trailing spaces do not change the
                // result.
                tree.applyFilter(textFilterField.getText().trim());
            }
        });

        final CommonToolbarButton collapseButton = new CommonToolbarButton();
        collapseButton.setAllSizes(CommonToolbarButton.DEFAULT_SIZE);
        collapseButton.setFocusable(true);
        collapseButton.setFocusPainted(true);
        collapseButton.setResizableIcon("collapse.png", true);
        collapseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.collapseAllNodes();
            }
        });

        final CommonToolbarButton expandButton = new CommonToolbarButton();
        expandButton.setAllSizes(CommonToolbarButton.DEFAULT_SIZE);
        expandButton.setFocusable(true);
        expandButton.setFocusPainted(true);
        expandButton.setResizableIcon("expand.png", true);
        expandButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.expandAllNodes();
            }
        });

        editButton = new CommonToolbarButton();
        editButton.setAllSizes(CommonToolbarButton.DEFAULT_SIZE);
        editButton.setFocusable(true);
        editButton.setFocusPainted(true);
        editButton.setResizableIcon("toolbar_edit.png", true);
        editButton.setEnabled(false);
        // Forwards to the field at click time; the listener is assigned later in buildCenterPanel,
        // so reading the field here at construction would find null.
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                editAddActionListener.actionPerformed(e);
            }
        });

        removeButton = new CommonToolbarButton();
        removeButton.setAllSizes(CommonToolbarButton.DEFAULT_SIZE);
        removeButton.setFocusable(true);
        removeButton.setFocusPainted(true);
        removeButton.setResizableIcon("button_cancel_grey.png", true);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                removeActionListener.actionPerformed(e);
            }
        });

        bindingFilterField.setAllSizes(new Dimension(200, 20));
        bindingFilterField.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(final DocumentEvent e) {
            }

            public void insertUpdate(final DocumentEvent e) {
                process();
            }

            public void removeUpdate(final DocumentEvent e) {
                process();
            }

            private void process() {
                // Mirror of the text filter: clearing the text field applies an empty text filter
                // first, and the keystroke filter applied after it decides the result.
                if (bindingFilterField.isFocusOwner() && textFilterField.getText().length() > 0) {
                    textFilterField.setText("");
                }
                tree.applyFilter(bindingFilterField.getKeyStroke());
            }
        });

        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
        topPanel.add(Box.createHorizontalStrut(12));
        topPanel.add(textFilterField);
        topPanel.add(Box.createHorizontalStrut(7));
        topPanel.add(collapseButton);
        topPanel.add(Box.createHorizontalStrut(12));
        topPanel.add(expandButton);
        topPanel.add(Box.createHorizontalStrut(12));
        topPanel.add(editButton);
        topPanel.add(Box.createHorizontalStrut(12));
        topPanel.add(removeButton);
        topPanel.add(Box.createHorizontalStrut(12));
        topPanel.add(Box.createHorizontalGlue());
        topPanel.add(bindingFilterField);
        topPanel.add(Box.createHorizontalStrut(12));
        return topPanel;
    }

    /**
     * Reloads every node from storage, discarding unapplied edits. A non-editable key node with no
     * stored keystroke gets the default string as its text instead of a stroke. The frame is then
     * given the model and tree data taken from the root, and the whole tree is marked changed.
     */
    @Override
    public void resetFields() {
        List<HotkeysSettingsTreeNode> nodes = tree.getAllNodes();
        ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();
        for (HotkeysSettingsTreeNode node : nodes) {
            if (node.isMouseWheelFlag()) {
                node.setMouseWheelMask(clientSettingsStorage.getMouseWheelHotkeyFor(node.getTextKey()));
            } else {
                KeyStroke keyStroke = clientSettingsStorage.getHotkeyFor(node.getTextKey());
                if (keyStroke == null && !clientSettingsStorage.canEditHotkey(node.getTextKey())) {
                    node.getUserObject().setStringValue(clientSettingsStorage.getDefaultHotkeyFor(node.getTextKey()));
                } else {
                    node.setStroke(keyStroke);
                }
            }
        }
        // refresh state
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Uses the reloaded values, so this call must follow the loop.
        parent.addDefaultValue(tree.getModel(), GuiUtils.getSpecifiedTreeData(root));
        tree.getModel().fireTreeNodesChanged(new Object[]{root});
        tree.repaint();
    }

    @Override
    public boolean verifySettings() {
        return true;
    }

    /**
     * Writes every node to storage, mouse-wheel masks included, but only key nodes go into the map
     * for the hotkey settings manager. A node with both strokes null is skipped; a cleared node
     * that has a default is kept with a null value, for example a removed entry whose default
     * parsed to a keystroke.
     */
    @Override
    public void applySettings() {
        List<HotkeysSettingsTreeNode> nodes = tree.getAllNodes();
        final ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();
        final Map<String, KeyStroke> map = new HashMap<String, KeyStroke>();
        for (HotkeysSettingsTreeNode node : nodes) {
            if (node.isMouseWheelFlag()) {
                clientSettingsStorage.setMouseWheelHotkeyFor(node.getTextKey(), node.getMouseWheelMask());
            } else {
                clientSettingsStorage.setHotkeyFor(node.getTextKey(), node.getStroke());
                if (node.getStroke() == null && node.getDefaultStroke() == null) {
                    continue;
                }
                map.put(node.getTextKey(), node.getStroke());
            }
        }
        GreedContext.getHotkeySettingsManager().setInputMap(map);
    }

    /**
     * Resets all nodes without duplicate clearing, since every node moves to its default at once.
     */
    @Override
    public void resetToDefaults() {
        List<HotkeysSettingsTreeNode> nodes = tree.getAllNodes();
        resetToDefaults(nodes);
        tree.getModel().fireTreeNodesChanged(tree.getSelectionPath() != null ? tree.getSelectionPath().getPath() : null);
        tree.repaint();
    }
    /**
     * Nodes already at their default are skipped. For key nodes the stored default string is
     * parsed; if parsing yields null and storage says the key is not editable, the raw string is
     * kept as the node's text, otherwise the parsed stroke, possibly null, is set.
     */
    private void resetToDefaults(List<HotkeysSettingsTreeNode> nodes) {
        ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();
        for (HotkeysSettingsTreeNode node : nodes) {
            if (node.isValueDefault()) {
               continue;
            }
            if (node.isMouseWheelFlag()) {
                int defaultValue = clientSettingsStorage.getDefaultMouseWheelHotkeyMask(node.getTextKey());
                node.setMouseWheelMask(defaultValue);
            } else {
                String stringValue = clientSettingsStorage.getDefaultHotkeyFor(node.getTextKey());
                KeyStroke keyStroke = KeyStroke.getKeyStroke(stringValue);
                if (keyStroke == null && !clientSettingsStorage.canEditHotkey(node.getTextKey())) {
                    node.getUserObject().setStringValue(stringValue);
                } else {
                    node.setStroke(keyStroke);
                }
            }
        }
    }

    // resets the given nodes, clearing editable duplicates under the top-level parent
    private void resetToDefaults(List<HotkeysSettingsTreeNode> nodes, HotkeysSettingsTreeParentNode mainParent) {
        ClientSettingsStorage clientSettingsStorage = getClientSettingsStorage();
        for (HotkeysSettingsTreeNode node : nodes) {
            if (node.isValueDefault()) {
                continue;
            }
            // The duplicate lookup reads the node's string value after the new mask is set, so it
            // searches with that value; a match has its mask set to -1.
            if (node.isMouseWheelFlag()) {
                int defaultValue = clientSettingsStorage.getDefaultMouseWheelHotkeyMask(node.getTextKey());
                node.setMouseWheelMask(defaultValue);
                HotkeysSettingsTreeNode duplicateKeyStrokeNode =
                    mainParent.getChildWithKeyStroke(node.getUserObject().getStringValue(), node);
                if (duplicateKeyStrokeNode != null) {
                    if (!duplicateKeyStrokeNode.isEditable()) {
                        // A duplicate that is not editable stops the loop with this exception;
                        // nodes earlier in the list keep their reset values.
                        throw new IllegalStateException("Non-editable hotkey value is duplicated with editable one");
                    }
                    duplicateKeyStrokeNode.setMouseWheelMask(-1);
                }
            } else {
                String stringValue = clientSettingsStorage.getDefaultHotkeyFor(node.getTextKey());
                KeyStroke keyStroke = KeyStroke.getKeyStroke(stringValue);
                // For key nodes the lookup uses the parsed default before the node is changed;
                // only nodes under mainParent are searched, so a charts reset clears a matching
                // charts binding but leaves an editor binding alone.
                HotkeysSettingsTreeNode duplicateKeyStrokeNode = mainParent.getChildWithKeyStroke(keyStroke, node);
                if (duplicateKeyStrokeNode != null) {
                    if (!duplicateKeyStrokeNode.isEditable()) {
                        throw new IllegalStateException("Non-editable hotkey value is duplicated with editable one");
                    }
                    duplicateKeyStrokeNode.setStroke(null);
                }
                // Unlike the one-argument reset, editability here comes from the node itself
                // rather than from storage.
                if (keyStroke == null && !node.isEditable()) {
                    node.getUserObject().setStringValue(stringValue);
                } else {
                    node.setStroke(keyStroke);
                }
            }
        }
    }
}
