/*
 * Builds and lays out a left-side panel that stacks an order widgets panel, an instruments panel
 * and a navigator panel, with an optional dockable tree below them. beforeRestore reads the saved
 * tab index and two split fractions from settings storage, recreates the widget panels and wires
 * listeners that re-render on state changes and pre-size widgets before they show. afterRestore
 * then records the dockable count and renders. renderContentPanel chooses between a vertical box
 * and a vertical split pane with the tree, and renderInstrumentsNavigatorPanel places the
 * instruments and navigator panels as tabs, a split pane or a stacked box. Both split fractions
 * are kept within 0..1, updated as dividers move, and written back by saveState.
 */
package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPaneUI;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IChangeListener;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.split.CommonSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on the superclass for contentPanel, orderWidgetsPanel, instrumentsWidgetPanel,
 * dockableTree, the two box layouts, createSplitPane, render and the initialized flag.
 */
public class LeftContainerControllerExtended extends LeftContainerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(LeftContainerControllerExtended.class);

    private TransparentPanel instrumentsNavigatorContainer;

    private NavigatorWidgetPanel navigatorWidgetPanel;

    /**
     * Last dockable count seen by the tree listener. It is compared with the live count to detect
     * a change between zero and nonzero.
     */
    private int dockablesCount = 0;

    /**
     * Tab index shown when both panels are tabbed. It is loaded in beforeRestore, updated by the
     * tab change listener, reset by the outer-state listener and saved in saveState.
     */
    private int lastSelectedTab = 0;

    /**
     * Share of the instruments/navigator split, after the divider, given to the upper instruments
     * panel. The navigator gets 1 minus this share; the setter keeps it within 0..1.
     */
    private double instrumentNavigatorSplitPosition = .5;

    /**
     * Share of the content height, less a 4-pixel divider, given to the part above the dockable
     * tree.
     */
    private double dockableTreeSplitPosition = .5;

    /**
     * Registered only while the content panel has no size. It renders once and then detaches, so
     * later resizes do not rebuild the panel.
     */
    protected ComponentListener FIRST_RESIZE_LISTENER = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e){
            doDeferredRender();
        }

        @Override
        public void componentShown(ComponentEvent e){
            doDeferredRender();
        }

        void doDeferredRender(){
            // While either dimension is zero the listener stays attached and waits for a later
            // event that carries a real size.
            if ((contentPanel.getWidth() == 0) || (contentPanel.getHeight() == 0)) {
                return;
            }
            // Detaching before render means a resize caused by the render itself cannot call back
            // into this listener.
            contentPanel.removeComponentListener(this);
            render();
        }
    };

    public LeftContainerControllerExtended(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        super(dockingManager, undockedFramesController);
    }

    @Override
    protected void beforeRestore() {
        // The cast assumes the object stored under SETTINGS_STORAGE is a
        // ClientSettingsStorageImpl; any other type throws ClassCastException here.
        ClientSettingsStorageImpl settingsStorage = (ClientSettingsStorageImpl)GreedContext.get(GreedContext.SETTINGS_STORAGE);
        lastSelectedTab = settingsStorage.loadLeftContainerSelectedTabIndex();
        // Passing the stored values through the setters clamps them into 0..1 before any layout
        // uses them.
        setInstrumentNavigatorSplitPosition(settingsStorage.loadLeftContainerInstrumentsSplitPosition());
        setDockableTreeSplitPosition(settingsStorage.loadLeftContainerDockableTreeSplitPosition());

        contentPanel.removeAll();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        // Panels from a previous restore are disposed before being replaced. Checking
        // orderWidgetsPanel stands in for all three because they are always created together
        // below.
        if (orderWidgetsPanel != null) {
            orderWidgetsPanel.dispose();
            instrumentsWidgetPanel.dispose();
            navigatorWidgetPanel.dispose();
        }
        this.orderWidgetsPanel = new OrderWidgetsPanel(10004, 0L);
        this.instrumentsWidgetPanel = new InstrumentsWidgetPanel();
        this.navigatorWidgetPanel = new NavigatorWidgetPanel();
        // When both panels report state 4 or 8, the maximum size drops to the preferred size so
        // the vertical BoxLayout does not stretch this container.
        instrumentsNavigatorContainer = new TransparentPanel(new BorderLayout()){
            public Dimension getMaximumSize(){
                if((instrumentsWidgetPanel.getState() == 4 || instrumentsWidgetPanel.getState() == 8)
                 &&
                    (navigatorWidgetPanel.getState() == 4 || navigatorWidgetPanel.getState() == 8)
                ){
                    return super.getPreferredSize();
                } else {
                    return super.getMaximumSize();
                }
            }
        };
        // Any innerState or outerState change on the order panel rebuilds the whole layout through
        // render().
        orderWidgetsPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (Objects.equals("innerState", evt.getPropertyName()) || Objects.equals("outerState", evt.getPropertyName())){
                    render();
                }
            }
        });
        // Shared by both panels. Whenever the old or new state is 1, both panels are forced to the
        // new state so they enter and leave tabbed mode together. The selected tab is reset to 0,
        // or set to 1 if the navigator reports state 1 at that moment.
        PropertyChangeListener outerChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The unboxing casts require Integer old and new values; a null value would throw
                // NullPointerException.
                int oldState = (int)evt.getOldValue();
                int newState = (int)evt.getNewValue();
                lastSelectedTab = 0;
                if (oldState == 1 || newState == 1){
                    if (navigatorWidgetPanel.getState() == 1){
                        lastSelectedTab = 1;
                    }
                    instrumentsWidgetPanel.setState( newState);
                    navigatorWidgetPanel.setState( newState);
                }
                render();
            }
        };
        instrumentsWidgetPanel.addPropertyChangeListener("outerState", outerChangeListener);
        navigatorWidgetPanel.addPropertyChangeListener("outerState", outerChangeListener);
        PropertyChangeListener innerChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                render();
            }
        };
        instrumentsWidgetPanel.addPropertyChangeListener("innerState", innerChangeListener);
        navigatorWidgetPanel.addPropertyChangeListener("innerState", innerChangeListener);
        // Sets the instruments widget size just before it is shown. The first branch applies when
        // both panels fit in their current combined height. The second applies when the navigator
        // is in state 2. Otherwise the size depends on whether the dockable tree is present.
        instrumentsWidgetPanel.addPropertyChangeListener("panelWillShow", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                int summaryHeight = contentPanel.getHeight();
                int summaryWidth = contentPanel.getWidth();
                int orderPanelHeight = orderWidgetsPanel.getHeight();
                int otherPanelHeight = navigatorWidgetPanel.getHeight();
                int headerHeight = instrumentsWidgetPanel.getHeader().getHeight();
                int panelHeight =  instrumentsWidgetPanel.getHeight();
                int predictableHeight = instrumentsWidgetPanel.getPredictableHeight();
                int minHeight = instrumentsWidgetPanel.getWidget().getMinimumSize().height;
                int insets = instrumentsWidgetPanel.getInsets().top + instrumentsWidgetPanel.getInsets().bottom;
                // The 4-pixel divider matches the struts and the divider allowance used in
                // renderContentPanel.
                int dividerHeight = 4;
                // This local shadows the field, so the live tree count is used rather than the
                // last stored one.
                int dockablesCount = dockableTree.getTreeDockablesCount();

                int instrumentNavigatorPanelHeight = otherPanelHeight +dividerHeight+ panelHeight;
                int instrumentNavigatorPanelPredictableMinHeight =
                        navigatorWidgetPanel.getMinimumSize().height
                                +dividerHeight+headerHeight
                                +instrumentsWidgetPanel.getWidget().getMinimumSize().height+insets;
                // Example: navigator 200, this panel 100, giving a combined 304; with share 0.5,
                // header 20 and insets 4, the widget gets 0.5*300-20-4 = 126.
                if(instrumentNavigatorPanelPredictableMinHeight <= instrumentNavigatorPanelHeight){
                    double height = instrumentNavigatorSplitPosition * (instrumentNavigatorPanelHeight - dividerHeight) - headerHeight - insets;
                    if (height < minHeight){
                        height = minHeight;
                        // When the widget is raised to its minimum, the share is recomputed so the
                        // saved split matches. With min 50, header 20, insets 4 and combined 304,
                        // the share becomes 74/300 ≈ 0.247.
                        setInstrumentNavigatorSplitPosition((height+headerHeight+insets)/(instrumentNavigatorPanelHeight - dividerHeight));
                    }
                    instrumentsWidgetPanel.getWidget().setSize(summaryWidth, (int)height);
                } else if (navigatorWidgetPanel.getState() == 2){
                    instrumentNavigatorSplitPosition = .5;
                    if (dockablesCount > 0){
                        double topSum =
                                orderPanelHeight + dividerHeight + otherPanelHeight + dividerHeight+minHeight + insets + headerHeight;
                        setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                    }
                    instrumentsWidgetPanel.getWidget().setSize(summaryWidth, instrumentsWidgetPanel.getWidget().getMinimumSize().height);
                } else {
                    // With a tree present, three heights are tried in order: the predictable
                    // height, then the preferred height, then half of the space left after the
                    // tree's minimum.
                    if (dockablesCount > 0){
                        int dockableTreeHeight = dockableTree.getMinimumSize().height + dividerHeight;
                        int predictableSumHeight =
                                        orderPanelHeight + dividerHeight
                                        + otherPanelHeight + dividerHeight
                                        + predictableHeight + dockableTreeHeight;
                        if (summaryHeight >= predictableSumHeight){
                            double topSum =
                                    orderPanelHeight + dividerHeight + otherPanelHeight + dividerHeight+predictableHeight;
                            setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                            // Only the width is updated here; the widget keeps its current height.
                            instrumentsWidgetPanel.getWidget().setSize(summaryWidth, instrumentsWidgetPanel.getWidget().getHeight());
                        } else {
                            int preferredWidgetHeight =  instrumentsWidgetPanel.getWidget().getPreferredSize().height;
                            int preferredHeight = headerHeight + insets + preferredWidgetHeight;
                            int realSumHeight =
                                    orderPanelHeight + dividerHeight
                                            + navigatorWidgetPanel.getPreferredSize().height + dividerHeight
                                            + preferredHeight + dockableTreeHeight;
                            if (summaryHeight >= realSumHeight){
                                double topSum =
                                        orderPanelHeight+ dividerHeight + otherPanelHeight + dividerHeight+preferredHeight;
                                setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                                instrumentsWidgetPanel.getWidget().setSize(summaryWidth, preferredWidgetHeight);
                            } else {
                                // Example: content 800, order panel 100, tree 200+4 gives
                                // 800-100-8-204 = 488. Halved this is 244, and less header 20 and
                                // insets 4 it is 220, floored at minHeight.
                                int extraH = summaryHeight - orderPanelHeight - dividerHeight - dividerHeight - dockableTreeHeight;
                                extraH = extraH/2;
                                extraH = extraH - (headerHeight + insets);
                                if (extraH < minHeight){
                                    extraH = minHeight;
                                }
                                double topSum = orderPanelHeight + dividerHeight+otherPanelHeight + dividerHeight+extraH + insets + headerHeight;
                                setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                                instrumentsWidgetPanel.getWidget().setSize(summaryWidth, extraH);
                            }

                        }
                    } else {
                        // Without a tree, the widget takes all height left after the order panel,
                        // the other panel, two dividers, its header and insets.
                        instrumentsWidgetPanel.getWidget().setSize(summaryWidth, summaryHeight - orderPanelHeight - dividerHeight - otherPanelHeight - dividerHeight - headerHeight - insets);
                    }
                }
            }
        });

        // Mirror of the instruments listener with the roles swapped. Because the navigator sits
        // below the divider, its share is 1 minus instrumentNavigatorSplitPosition.
        navigatorWidgetPanel.addPropertyChangeListener("panelWillShow", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                int summaryHeight = contentPanel.getHeight();
                int summaryWidth = contentPanel.getWidth();
                int orderPanelHeight = orderWidgetsPanel.getHeight();
                int otherPanelHeight = instrumentsWidgetPanel.getHeight();
                int headerHeight = navigatorWidgetPanel.getHeader().getHeight();
                int panelHeight =  navigatorWidgetPanel.getHeight();
                int predictableHeight = navigatorWidgetPanel.getPredictableHeight();
                int minHeight = navigatorWidgetPanel.getWidget().getMinimumSize().height;
                int insets = navigatorWidgetPanel.getInsets().top + navigatorWidgetPanel.getInsets().bottom;
                int dividerHeight = 4;
                int dockablesCount = dockableTree.getTreeDockablesCount();

                int instrumentNavigatorPanelHeight = otherPanelHeight +dividerHeight+ panelHeight;
                int instrumentNavigatorPanelPredictableMinHeight =
                        instrumentsWidgetPanel.getMinimumSize().height
                                +dividerHeight+headerHeight
                                +navigatorWidgetPanel.getWidget().getMinimumSize().height+insets;
                if(instrumentNavigatorPanelPredictableMinHeight <= instrumentNavigatorPanelHeight){
                    // Example: combined 304, share 0.5, header 20, insets 4 gives (1-0.5)*300-24 =
                    // 126.
                    double height = (1.-instrumentNavigatorSplitPosition) * (instrumentNavigatorPanelHeight - dividerHeight) - headerHeight - insets;
                    if (height < minHeight){
                        height = minHeight;
                        // This inverts the formula above so the stored share reflects the enforced
                        // minimum height of the lower panel.
                        setInstrumentNavigatorSplitPosition(1.-(height+headerHeight+insets)/(instrumentNavigatorPanelHeight - dividerHeight));
                    }
                    navigatorWidgetPanel.getWidget().setSize(summaryWidth, (int)height);
                } else if (instrumentsWidgetPanel.getState() == 2){
                    instrumentNavigatorSplitPosition = .5;
                    if (dockablesCount > 0){
                        double topSum =
                                orderPanelHeight + dividerHeight + otherPanelHeight + dividerHeight+minHeight + insets + headerHeight;
                        setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                    }
                    navigatorWidgetPanel.getWidget().setSize(summaryWidth, minHeight);
                } else {
                    if (dockablesCount > 0){
                        int dockableTreeHeight = dockableTree.getMinimumSize().height + dividerHeight;
                        int predictableSumHeight =
                                orderPanelHeight + dividerHeight
                                        + otherPanelHeight + dividerHeight
                                        + predictableHeight + dockableTreeHeight;
                        if (summaryHeight >= predictableSumHeight){
                            double topSum =
                                    orderPanelHeight + dividerHeight + otherPanelHeight + dividerHeight+predictableHeight;
                            setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                            navigatorWidgetPanel.getWidget().setSize(summaryWidth, navigatorWidgetPanel.getWidget().getHeight());
                        } else {
                            int preferredWidgetHeight =  navigatorWidgetPanel.getWidget().getPreferredSize().height;
                            int preferredHeight = headerHeight + insets + preferredWidgetHeight;
                            int realSumHeight =
                                    orderPanelHeight + dividerHeight
                                            + instrumentsWidgetPanel.getPreferredSize().height + dividerHeight
                                            + preferredHeight + dockableTreeHeight;
                            if (summaryHeight >= realSumHeight){
                                double topSum =
                                        orderPanelHeight+ dividerHeight + otherPanelHeight + dividerHeight+preferredHeight;
                                setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                                navigatorWidgetPanel.getWidget().setSize(summaryWidth, preferredWidgetHeight);
                            } else {
                                int extraH = summaryHeight - orderPanelHeight - dividerHeight - dividerHeight - dockableTreeHeight;
                                extraH = extraH/2;
                                extraH = extraH - (headerHeight + insets);
                                if (extraH < minHeight){
                                    extraH = minHeight;
                                }
                                double topSum = orderPanelHeight + dividerHeight+otherPanelHeight + dividerHeight+extraH + insets + headerHeight;
                                setDockableTreeSplitPosition(topSum/(summaryHeight - dividerHeight));
                                navigatorWidgetPanel.getWidget().setSize(summaryWidth, extraH);
                            }

                        }
                    } else {
                        navigatorWidgetPanel.getWidget().setSize(summaryWidth, summaryHeight - orderPanelHeight - dividerHeight - otherPanelHeight - dividerHeight - headerHeight - insets);
                    }
                }
            }
        });

        // The listener re-renders only when the tree count crosses between zero and nonzero. That
        // is when the layout switches between a plain box and a split pane; other changes only
        // update the stored count.
        dockableTree = dockingManager.getDockableTree();
        dockableTree.addChangeListener(new IChangeListener() {
            public void changePerformed(DockableTree.Actions action, Object data, DockableTree source) {
                if (((dockablesCount == 0) && (dockableTree.getTreeDockablesCount() > 0)) ||
                   ((dockableTree.getTreeDockablesCount() == 0) && (dockablesCount > 0))){
                    renderContentPanel();
                }
                dockablesCount = dockableTree.getTreeDockablesCount();
            }
        });
        // saveState refuses to run until this flag is set.
        initialized = true;
    }

    /**
     * Rebuilds the instruments/navigator container at the given size. The panels become tabs when
     * both are in state 1, a split pane when both are in state 2, and a vertical box with a
     * 4-pixel strut otherwise.
     */
    private void renderInstrumentsNavigatorPanel(Dimension dim){
        final int instrumentsState = instrumentsWidgetPanel.getState();
        final int navigatorState = navigatorWidgetPanel.getState();
        // The tabbed and normal cases need both panels in the state; in_progress and minimized
        // need only one.
        final boolean tabbed = (instrumentsState == 1) && (navigatorState == 1);
        final boolean normal = (instrumentsState == 2) && (navigatorState == 2);
        boolean in_progress = (instrumentsState == 8) ||
                (navigatorState == 8);
        final boolean minimized = (instrumentsState == 4) || (navigatorState == 4);

        instrumentsNavigatorContainer.removeAll();
        instrumentsNavigatorContainer.setSize(dim);
        if (tabbed){
            // A new tabbed pane is created on each render, with a UI that turns off tab
            // minimizing.
            final CustomTabbedPane tabbedPane = new CustomTabbedPane(){

                @Override
                protected BasicTabbedPaneUI createUI() {
                    return new CustomTabbedPaneUI(this){
                        protected boolean isTabsMinimizingSupported() {
                            return false;
                        }
                    };
                }
            };

            instrumentsWidgetPanel.setState( 1);
            tabbedPane.addTab("", instrumentsWidgetPanel.getWidget());
            tabbedPane.setTabComponentAt(0, instrumentsWidgetPanel.getHeader());
            navigatorWidgetPanel.setState( 1);
            tabbedPane.addTab("", navigatorWidgetPanel.getWidget());
            tabbedPane.setTabComponentAt(1, navigatorWidgetPanel.getHeader());
            // Only two tabs exist here, so lastSelectedTab is expected to be 0 or 1.
            tabbedPane.setSelectedIndex(lastSelectedTab);
            instrumentsNavigatorContainer.add(tabbedPane, BorderLayout.CENTER);
            // The listener is added after the initial selection. It records only while the pane is
            // showing and a tab is selected, so index -1 is never stored.
            tabbedPane.addChangeListener(new ChangeListener(){
                public void stateChanged(ChangeEvent e) {
                    if (tabbedPane.isShowing()){
                        if (tabbedPane.getSelectedIndex() != -1){
                            lastSelectedTab = tabbedPane.getSelectedIndex();
                        }
                    }
                }
            });
            contentPanel.revalidate();
        } else if (normal){
            instrumentsWidgetPanel.setState( 2);
            navigatorWidgetPanel.setState( 2);
            instrumentsWidgetPanel.applyNewTheme();
            navigatorWidgetPanel.applyNewTheme();
            final CommonSplitPane splitPane = createSplitPane(instrumentsWidgetPanel, navigatorWidgetPanel, 0);
            splitPane.setSize(dim);

            instrumentsNavigatorContainer.add(splitPane,BorderLayout.CENTER);
            // A fractional divider location needs a real height. Until the pane has one, the
            // placement waits for the first resize, and that one-shot listener then removes
            // itself.
            if (splitPane.getHeight() > 0){
                setInstrumentNavigatorSplitPosition(adjustDivider(splitPane, instrumentNavigatorSplitPosition));
                splitPane.setDividerLocation(instrumentNavigatorSplitPosition);
            } else {
                splitPane.addComponentListener(new ComponentAdapter(){
                    @Override
                    public void componentResized(ComponentEvent e) {
                        setInstrumentNavigatorSplitPosition(adjustDivider(splitPane, instrumentNavigatorSplitPosition));
                        splitPane.setDividerLocation(instrumentNavigatorSplitPosition);
                        splitPane.removeComponentListener(this);
                    }
                });
            }
            // When the divider is dragged, the share becomes location / (size - divider size).
            // Example: height 304, divider 4, location 150 gives 0.5.
            final BasicSplitPaneDivider divider = splitPane.getDivider();
            divider.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent evt) {
                    int panelSize;
                    if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT){
                        panelSize = splitPane.getWidth();
                    } else {
                        panelSize = splitPane.getHeight();
                    }
                    if (panelSize == 0){
                        return;
                    }
                    setInstrumentNavigatorSplitPosition(((double)splitPane.getDividerLocation()) / (panelSize - splitPane.getDividerSize()) );
                }
            });
        } else if (in_progress && !minimized) {
            TransparentPanel panel = new TransparentPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(instrumentsWidgetPanel);
            panel.add(Box.createVerticalStrut(4));
            panel.add(navigatorWidgetPanel);
            panel.doLayout();
            instrumentsNavigatorContainer.add(panel,BorderLayout.CENTER);
            contentPanel.revalidate();
        } else {
            TransparentPanel panel = new TransparentPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(instrumentsWidgetPanel);
            panel.add(Box.createVerticalStrut(4));
            panel.add(navigatorWidgetPanel);
            panel.doLayout();
            instrumentsNavigatorContainer.add(panel,BorderLayout.CENTER);
            contentPanel.revalidate();
        }
    }

    @Override
    @SuppressWarnings(value = {"NP_LOAD_OF_KNOWN_NULL_VALUE"})
    protected void renderContentPanel(){
        final Dimension dim = contentPanel.getSize();
        if ((dim.width == 0) || (dim.height == 0)){
            // not laid out yet; render once the panel gets a size
            contentPanel.removeComponentListener(FIRST_RESIZE_LISTENER);
            contentPanel.addComponentListener(FIRST_RESIZE_LISTENER);
            return;
        }

        // removeAll would drop focus from a removed child, so focus is cleared first and requested
        // again on the same component at the end.
        final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        final boolean isFocusAncestor = contentPanel.isAncestorOf(focusOwner);

        if(isFocusAncestor) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
        }

        final int dockablesCount = dockableTree.getTreeDockablesCount();
        contentPanel.removeAll();
        final int instrumentsState = instrumentsWidgetPanel.getState();
        final int navigatorState = navigatorWidgetPanel.getState();
        // Because && binds tighter than ||, the split is skipped when there are no dockables, or
        // when both panels are in state 4 or 8.
        boolean hideDockables = dockablesCount == 0 || ((instrumentsState == 4) || (instrumentsState == 8)) && ((navigatorState == 4) || (navigatorState == 8));
        if (hideDockables){
            // The shared layout's cached sizes are invalidated before it is installed again on a
            // rebuilt child list.
            noSplitPaneBoxLayout.invalidateLayout(contentPanel);
            contentPanel.setLayout(dockablesCount == 0 ? noDockablesBoxLayout : noSplitPaneBoxLayout);
            contentPanel.add(orderWidgetsPanel);
            contentPanel.add(Box.createVerticalStrut(4));
            contentPanel.add(instrumentsNavigatorContainer);
            if(dockablesCount != 0) {
                contentPanel.add(Box.createVerticalStrut(3));
                contentPanel.add(dockableTree);
            }
            contentPanel.add(Box.createVerticalGlue());

            Dimension instrumentNavigatorSize;
            if (dockablesCount != 0){
                // Example: height 804, share 0.5, order preferred 100 gives 800*0.5-100-4 = 296
                // for the pair, and the tree gets 400.
                instrumentNavigatorSize = new Dimension(dim.width, (int)(((double)(dim.height-4)) * dockableTreeSplitPosition - orderWidgetsPanel.getPreferredSize().height-4.));
                dockableTree.setSize(dim.width, (int) (((double) (dim.height - 4)) * (1. - dockableTreeSplitPosition)));
            } else {
                instrumentNavigatorSize =new Dimension(dim.width, dim.height-orderWidgetsPanel.getPreferredSize().height-4);
            }
            renderInstrumentsNavigatorPanel(instrumentNavigatorSize);
            contentPanel.revalidate();
            contentPanel.doLayout();
        } else {
            contentPanel.setLayout(new BorderLayout());
            // Shrinks to preferred size when either panel is in state 4, so the top side of the
            // split does not stretch.
            TransparentPanel topPanel = new TransparentPanel(){
                public Dimension getMaximumSize(){
                    if ((instrumentsWidgetPanel.getState() == 4) || (navigatorWidgetPanel.getState() == 4)){
                        return super.getPreferredSize();
                    } else {
                        return super.getMaximumSize();
                    }
                }
            };
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
            Dimension instrumentNavigatorSize = new Dimension(dim.width, (int)(((double)(dim.height-4)) * dockableTreeSplitPosition - orderWidgetsPanel.getPreferredSize().height-4.));
            dockableTree.setSize(dim.width, (int)(((double)(dim.height-4)) * (1.-dockableTreeSplitPosition)));

            topPanel.add(orderWidgetsPanel);
            topPanel.add(Box.createVerticalStrut(4));
            topPanel.add(instrumentsNavigatorContainer);
            topPanel.setSize( instrumentNavigatorSize);
            renderInstrumentsNavigatorPanel(instrumentNavigatorSize);
            topPanel.doLayout();

            final CommonSplitPane splitPane = createSplitPane(topPanel, dockableTree, .5 );
            contentPanel.add(splitPane, BorderLayout.CENTER);
            splitPane.setSize(dim);
            // topPriority is true here, so when both minimums cannot fit the top side keeps its
            // minimum and the tree gives way.
            setDockableTreeSplitPosition(adjustDivider(splitPane, dockableTreeSplitPosition, dockableTreeSplitPosition, true));
            splitPane.setDividerLocation( dockableTreeSplitPosition);

            final BasicSplitPaneDivider divider = splitPane.getDivider();
            divider.addComponentListener( new ComponentAdapter() {
                @Override public void componentMoved(ComponentEvent evt) {
                    int panelSize;
                    if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT){
                        panelSize = splitPane.getWidth();
                    } else {
                         panelSize = splitPane.getHeight();
                    }
                    if (panelSize == 0){
                        return;
                    }
                    setDockableTreeSplitPosition( ((double)splitPane.getDividerLocation()) /
                                (panelSize - splitPane.getDividerSize()) );
                }
            } );
        }

        if (isFocusAncestor) {
            focusOwner.requestFocusInWindow();
        }
    }

    /**
     * Falls back to a centred divider and gives neither side priority when the minimums cannot
     * fit.
     */
    protected double adjustDivider( CommonSplitPane splitPane, double preferredLocation){
        return adjustDivider( splitPane, preferredLocation, .5, false);
    }


    /**
     * Returns a divider share that respects both minimum heights, using the pane height whatever
     * its orientation. Example: height 304, divider 4, both minimums 100. A share of 0.2 gives a
     * top of 60, so the result is 100/300 ≈ 0.333. A share of 0.8 gives a bottom of 60, so the
     * result is (304-100-4)/300 ≈ 0.667.
     */
    protected double adjustDivider(CommonSplitPane splitPane, double preferredLocation, double defaultLocation, boolean topPriority) {
        double height = splitPane.getHeight();
        int topMinHeight = splitPane.getTopComponent().getMinimumSize().height;
        int bottomMinHeight = splitPane.getBottomComponent().getMinimumSize().height;
        int dividerSize = splitPane.getDividerSize();
        if ((topMinHeight + bottomMinHeight) > (height)){
            if (topPriority){
                return ((double)topMinHeight) / (height - dividerSize);
            } else {
                return defaultLocation;
            }
        }
        double topHeight = preferredLocation * (height - dividerSize);
        double bottomHeight = (height - dividerSize) - topHeight;
        if (topHeight < topMinHeight){
            if (bottomHeight <  bottomMinHeight){
                return defaultLocation;
            } else {
                return ((double)topMinHeight) / (height - dividerSize);
            }
        } else if (bottomHeight < bottomMinHeight){
            return (height - bottomMinHeight- dividerSize) / (height - dividerSize);
        }
        return preferredLocation;
    }

    /**
     * Values below 0 become 0 and values above 1 become 1; the panel listeners also call this.
     */
    public void setInstrumentNavigatorSplitPosition(double instrumentNavigatorSplitPosition) {
        if (instrumentNavigatorSplitPosition < 0.){
            this.instrumentNavigatorSplitPosition = 0.;
        } else if (instrumentNavigatorSplitPosition > 1.) {
            this.instrumentNavigatorSplitPosition = 1.;
        } else {
            this.instrumentNavigatorSplitPosition = instrumentNavigatorSplitPosition;
        }
    }

    /**
     * Same clamping for the tree split share.
     */
    private void setDockableTreeSplitPosition(double dockableTreeSplitPosition) {
        if (dockableTreeSplitPosition < 0.){
            this.dockableTreeSplitPosition = 0.;
        } else if (dockableTreeSplitPosition > 1.) {
            this.dockableTreeSplitPosition = 1.;
        } else {
            this.dockableTreeSplitPosition = dockableTreeSplitPosition;
        }
    }

    @Override
    protected void afterRestore() {
        // The count is stored before rendering so the tree listener compares later changes against
        // the restored state.
        dockablesCount = dockableTree.getTreeDockablesCount();
        render();
    }

    @Override
    public void saveState() {
        // If called before beforeRestore has run, it logs the error and saves nothing.
        if (!initialized) {
            LOGGER.error("Failed to save state.", new IllegalStateException("LeftContainerController is not initialized."));
            return;
        }
        super.saveState();
        // A failure saving the navigator is logged and does not stop the tab index and split
        // shares below from being saved.
        try {
            navigatorWidgetPanel.save();
        } catch (Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }

        ClientSettingsStorageImpl settingsStorage = (ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE);
        settingsStorage.saveLeftContainerSelectedTabIndex(lastSelectedTab);
        settingsStorage.saveLeftContainerInstrumentsSplitPosition(instrumentNavigatorSplitPosition);
        settingsStorage.saveLeftContainerDockableTreeSplitPosition(dockableTreeSplitPosition);
    }

    public NavigatorWidgetPanel getNavigatorWidgetPanel() {
        return navigatorWidgetPanel;
    }

    /**
     * The navigator is null-checked because it does not exist before the first restore. After
     * disposal, getNavigatorWidgetPanel returns null.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (navigatorWidgetPanel != null)
            navigatorWidgetPanel.dispose();
        navigatorWidgetPanel = null;

        instrumentsNavigatorContainer = null;
    }
}
