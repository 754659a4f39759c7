/*
 * Extends the docking tree with selection tracking, lookup of client widgets by panel id,
 * per-container empty-state views, theme and zoom propagation, and splitting of the root. A change
 * listener drops a selection that has left the tree and moves it to each dockable added or placed.
 * getSelectedDockable falls back to the selected tab of the rightmost node, and
 * placeDockableToLastSelected uses the selection to put new dockables beside it. setContainerType
 * picks the empty-state view, and top trees also get an open-chart button on their tab panes.
 */
package com.dalralix.dds2.greed.gui.docking.client;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.splitpane.DockingSplitPane;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.docking.listener.TabDockableMouseListener;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.DockableNode;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.DockableTreeUtils;
import com.dalralix.docking.framework.tree.IChangeListener;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class represents Dockable Tree
 *
 */
public class ClientDockableTree extends DockableTree implements IAppearanceThemeObservable {

    public final static String CLIENT_FORM_GROUP = "ClientForm";
    public final static String FULLSCREEN_WINDOW_GROUP = "fullscreenWindow_";
    public final static String MARKET_OVERVIEW_GROUP = "marketOverview";
    /**
     * The current selection. It is written by the change listener, by setSelectedDockable, lazily
     * by getSelectedDockable, and reset by clear.
     */
    private IDockable selectedDockable;
    private ContainerType containerType;
    /**
     * Optional; while null, createDockableDragger uses the base dragger.
     */
    private ICustomDockableDraggerCreator customDockableDraggerCreator;

    public ClientDockableTree(IFrameworkFacade frameworkFacade, IComponentFacade componentFacade) {
        super(frameworkFacade, componentFacade);

        addChangeListener(new IChangeListener() {

            @Override
            public void changePerformed(Actions action, Object data, DockableTree source) {
                // The stale selection is dropped on every change, not only on additions, so a
                // removed dockable is never returned later.
                if (selectedDockable != null && ! containsDockable(selectedDockable.getID())) {
                    selectedDockable = null;
                }

                if (action == Actions.ADDED || action == Actions.PLACED) {
                    // Only an IDockable that is actually in the tree becomes selected; any other
                    // change data leaves the selection as it is.
                    if (data instanceof IDockable && containsDockable(((IDockable) data).getID())) {
                        selectedDockable = (IDockable) data;
                    }
                }

            }
        });
    }

    public void setSelectedDockable(IDockable selectedTab) {
        this.selectedDockable = selectedTab;
    }

    /**
     * Returns previously selected dockable or
     * LastFromTheRight dockable if there was no previously selected dockables
     * Returns null if there are no selected dockables
     * @return the selected dockable or null
     */
    public IDockable getSelectedDockable() {
        // The fallback result is stored in the field, so later calls return it until the listener,
        // a setter or clear changes it. A rightmost node with no values leaves the result null.
        if (selectedDockable == null && getRoot() != null) {
            DockableNode node = DockableTreeUtils.findLastFromTheRight(getRoot());
            if (node != null && node.getValues() != null && ! node.getValues().isEmpty()) {
                selectedDockable = node.getValues().get(node.getSelectedIndex());
            }
        }
        return selectedDockable;
    }

    public void placeDockableToLastSelected(IDockable newDockable, Position position, double dividerLocation) {
        // This local shadows the field and goes through the lazy fallback.
        IDockable selectedDockable = getSelectedDockable();

        // The tree is checked again because setSelectedDockable accepts any dockable, including
        // one no longer in the tree.
        if (selectedDockable != null && containsDockable(selectedDockable.getID())) {
            newDockable.setPosition(position);
            super.placeDockable(selectedDockable, newDockable, dividerLocation);
        } else {
            // With no usable selection, the dockable is added to the tree at the given position
            // and then becomes the selection, so the next placement goes next to it.
            setSelectedDockable(null);
            super.addDockable(newDockable, position, dividerLocation);
            setSelectedDockable(newDockable);
        }
    }

    @Override
    public ClientDockable getDockableByUUID(UUID uid) {
        // Assumes every dockable in this tree is a ClientDockable; a null result passes through
        // the cast unchanged.
        return (ClientDockable) super.getDockableByUUID(uid);
    }

    @Override
    public ClientDockable getNextFocusableDockableOnClose(IDockable closedDockable) {
        return (ClientDockable) super.getNextFocusableDockableOnClose(closedDockable);
    }

    @Override
    protected boolean shouldCreateTabbedPane(DockableNode node) {
        // A tabbed pane is made for any node with at least one dockable, even a single one.
        return node.getValues().size() > 0;
    }

    @Override
    protected JTabbedPane createTabbedPane(DockableNode node) {
        // Assumes the base creates a CustomTabbedPane, otherwise a ClassCastException is thrown.
        CustomTabbedPane customTabbedPane = (CustomTabbedPane) super.createTabbedPane(node);
        if (ContainerType.TOP.equals(getContainerType())) {
            customTabbedPane.setShowOpenChartButton(true);
        }
        // a right press on a tab (or on the selected tab's content) opens the menu of its header
        customTabbedPane.addMouseListener(new TabDockableMouseListener(customTabbedPane));
        return customTabbedPane;
    }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
        // Only top and left trees get an empty-state view here; other container types keep
        // whatever was set before.
        if (ContainerType.TOP.equals(containerType)) {
            setEmptyStateComponent(createTopEmptyStateComponent());
        } else if (ContainerType.LEFT.equals(containerType)) {
            setEmptyStateComponent(createLeftEmptyStateComponent());
        }
    }

    protected Component createTopEmptyStateComponent() {
        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        CommonTransparentButton openChartButton = new CommonTransparentButton();
        openChartButton.setAdjustWidth(false);
        openChartButton.setBorderPainted(false);
        openChartButton.setResizableIcon("add_chart.png", true);
        openChartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                IWorkspaceHelper helper = layoutManager.getWorkspaceHelper();
                // Falls back to EURUSD when no instrument is selected.
                Instrument highlightedInstrument = GreedContext.getInstrumentEventManager().getSelectedInstrument() == null
                        ? Instrument.EURUSD : GreedContext.getInstrumentEventManager().getSelectedInstrument();

                // Clears the active widget and the last selected chart tab id before the chart
                // opens.
                GreedContext.getWidgetSelectionListener().updateActiveWidget(null);
                layoutManager.getChartTabsController().clearLastSelectedID();

                // Deferred to a later event-thread pass, so the chart opens after the current
                // click handling has finished.
                SwingUtilities.invokeLater(
                        () -> helper.showChart(highlightedInstrument, false)
                );
            }
        });
        openChartButton.setTextKey("tooltip.open.chart");
        openChartButton.setIconTextGap(10);
        openChartButton.setLafPropertyForeground("CommonLabel.defaultForeground");
        panel.add(openChartButton);

        // The glue below the button keeps it at the top of the vertical stack.
        panel.add(javax.swing.Box.createVerticalGlue());

        final int padding = 20;
        // The same 20-pixel gap is used on all four sides.
        panel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));

        return panel;
    }

    protected Component createLeftEmptyStateComponent() {
        return Box.createGlue();
    }

    @Override
    protected IDockableDragger createDockableDragger(JTabbedPane tabbedPane) {
        if (customDockableDraggerCreator != null) {
            // The custom creator also receives both facades, which the base variant does not take
            // as arguments.
            return customDockableDraggerCreator.createDockableDragger(tabbedPane, frameworkFacade, componentFacade);
        } else {
            return super.createDockableDragger(tabbedPane);
        }
    }

    public void setCustomDockableDraggerCreator(ICustomDockableDraggerCreator customDockableDraggerCreator) {
        this.customDockableDraggerCreator = customDockableDraggerCreator;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    /**
     * A linear scan that returns the first dockable whose widget has this panel id, or null if
     * none matches. The content must be an IWidget or null, otherwise the cast fails.
     */
    public ClientDockable getDockableByID(int panelId) {
        for (IDockable d : getAllTreeDockables()) {
            IWidget widget = (IWidget) d.getContent();
            if (widget != null && widget.getPanelId() == panelId) {
                return (ClientDockable) d;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // The selection is reset too, so a cleared tree holds no reference to a removed dockable.
        super.clear();
        selectedDockable = null;
    }

    @Override
    public void applyNewTheme() {
        // The background is always updated, whether the tree is visible or not.
        this.setBackground(UIManager.getColor("CommonPanel.background"));
        // a hidden tree updates its dockables' headers and contents directly
        if (getWidth() == 0 || getHeight() == 0 || !isVisible()) {
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            for (IDockable dockable : getAllTreeDockables()) {
                // A Container goes through the theme manager recursively with the theme flag set
                // and zoom off; a non-container observable applies the theme itself. Content below
                // gets the same treatment.
                if (dockable.getHeader() instanceof IAppearanceThemeObservable) {
                    if (dockable.getHeader() instanceof Container) {
                        appearanceThemeManager.processContainerRecursively((Container) dockable.getHeader(), true, false);
                    } else {
                        ((IAppearanceThemeObservable) dockable.getHeader()).applyNewTheme();
                    }
                }
                if (dockable.getContent() instanceof IAppearanceThemeObservable) {
                    if (dockable.getContent() instanceof Container) {
                        appearanceThemeManager.processContainerRecursively((Container) dockable.getContent(), true, false);
                    } else {
                        ((IAppearanceThemeObservable) dockable.getContent()).applyNewTheme();
                    }
                }
            }
        }
    }

    @Override
    public void applyZoomMode() {
        // The tree is rendered again first, then a hidden tree's headers and contents are updated.
        render();
        // a hidden tree updates its dockables' headers and contents directly
        if (getWidth() == 0 || getHeight() == 0 || !isVisible()) {
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            for (IDockable dockable : getAllTreeDockables()) {
                if (dockable.getHeader() instanceof IAppearanceThemeObservable) {
                    if (dockable.getHeader() instanceof Container) {
                        // Same walk as in applyNewTheme, but with the flags reversed: zoom on,
                        // theme off.
                        appearanceThemeManager.processContainerRecursively((Container) dockable.getHeader(), false, true);
                    } else {
                        ((IAppearanceThemeObservable) dockable.getHeader()).applyZoomMode();
                    }
                }
                if (dockable.getContent() instanceof IAppearanceThemeObservable) {
                    if (dockable.getContent() instanceof Container) {
                        appearanceThemeManager.processContainerRecursively((Container) dockable.getContent(), false, true);
                    } else {
                        ((IAppearanceThemeObservable) dockable.getContent()).applyZoomMode();
                    }
                }
            }
        }
    }

    /**
     * Wraps the current root and the new subtree under a new center node. For LEFT or TOP the new
     * subtree is the left child and the old root the right one, with the opposite position; for
     * RIGHT or BOTTOM the order is swapped. CENTER or null throws IllegalStateException, and a
     * tree without a root fails at oldRoot.setParent.
     */
    public void addNode(DockableNode newRoot, Position position, double dividerLocation) {
        if (Position.CENTER != position && position != null) {
            boolean inverse = position == Position.LEFT || position == Position.TOP;
            DockableNode oldRoot = getRoot();
            DockableNode node = new DockableNode(null, null, Position.CENTER);
            newRoot.setParent(node);
            oldRoot.setParent(node);
            newRoot.setPosition(position);
            oldRoot.setPosition(Position.opposite(position));
            if (inverse) {
                node.setLeft(newRoot);
                node.setRight(oldRoot);
            } else {
                node.setLeft(oldRoot);
                node.setRight(newRoot);
            }
            // The divider location applies to the new split between the old root and the new
            // subtree.
            node.setDividerLocation(dividerLocation);
            setRoot(node);
            // The change record carries the new subtree rather than a single dockable.
            latestChanges.add(new Change(Actions.ADDED, newRoot, this));
        } else {
            throw new IllegalStateException("Position shouldn't be " + position);
        }
    }

    @Override
    protected void initResizeWeight(JSplitPane splitPane) {
        // A DockingSplitPane computes its own resize weight; any other split pane keeps the base
        // behaviour.
        if (splitPane instanceof DockingSplitPane) {
            DockingSplitPane dockingSplitPane = (DockingSplitPane) splitPane;
            dockingSplitPane.setResizeWeight(dockingSplitPane.calculateResizeWeight());
        } else {
            super.initResizeWeight(splitPane);
        }
    }
}
