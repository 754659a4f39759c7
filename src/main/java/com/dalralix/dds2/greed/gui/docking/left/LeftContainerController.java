/*
 * Builds and maintains a fixed-width left docking area: a content panel that stacks an order
 * widgets panel, an instruments widget panel and the dockable tree. beforeRestore creates fresh
 * panels, attaches property-change and tree-change listeners that call render or
 * renderContentPanel, and only then marks the controller initialized; saveState refuses to run
 * before that point. renderContentPanel picks one of two layouts. It either puts the top panels
 * and the tree in a vertical split pane, or stacks everything in a box using custom layouts that
 * stretch components down to the bottom edge. Widgets go into the main tree, or into an undocked
 * frame when the body split panel is collapsed.
 */
package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.controller.AbstractContainerController;
import com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IChangeListener;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.split.CommonSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeftContainerController extends AbstractContainerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(LeftContainerController.class);

    /**
     * Unscaled width in pixels; contentPanel multiplies it by the zoom ratio, so a ratio of 1.25
     * gives (int)(282 * 1.25) = 352.
     */
    public static final int LEFT_PANEL_WIDTH = 282;

    protected OrderWidgetsPanel orderWidgetsPanel;

    protected InstrumentsWidgetPanel instrumentsWidgetPanel;

    /**
     * Set true only at the end of beforeRestore; saveState logs an error and returns while this is
     * false.
     */
    protected boolean initialized = false;

    /**
     * Pins its own width to currentWidth no matter what a parent layout requests. setBounds swaps
     * in that width, and the preferred and maximum sizes report it, so only the height can vary.
     * It registers itself for theme changes so that applyZoomMode recomputes the width.
     */
    protected final CommonPanel contentPanel = new CommonPanel() {
        // Scaled width, recomputed by decorateSizes on construction and on each zoom change.
        private int currentWidth;

        {
            setOpaque(false);
            decorateSizes();
            UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, currentWidth, height);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(currentWidth, super.getPreferredSize().height);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(currentWidth, Short.MAX_VALUE);
        }

        private void decorateSizes() {
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            currentWidth = (int) (LEFT_PANEL_WIDTH * ratio);
            // Re-applies the current bounds so the overridden setBounds takes the new width
            // immediately rather than at the next layout pass.
            setBounds(getBounds());
        }

        @Override
        public void applyZoomMode() {
            super.applyZoomMode();
            decorateSizes();
        }
    };

    /**
     * Used by renderContentPanel when the tree has no dockables; built in the constructor because
     * it captures contentPanel.
     */
    protected BoxLayout noDockablesBoxLayout;

    /**
     * Used by renderContentPanel when the tree has dockables but the instruments panel is in state
     * 4.
     */
    protected BoxLayout noSplitPaneBoxLayout;

	public LeftContainerController(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        super(dockingManager, undockedFramesController);

        // After the normal box layout, walks back from the last component, skipping zero-height
        // ones, and extends the first one with height to the container's bottom edge. For example,
        // with a container height of 600 and that component at y 400 with height 100, the
        // component's height becomes 200.
        noDockablesBoxLayout = new BoxLayout(contentPanel, BoxLayout.Y_AXIS) {
            @Override
            public void layoutContainer(Container target) {
                super.layoutContainer(target);

                int i = target.getComponentCount() - 1;
                while(i >= 0) {
                    final Component c = target.getComponent(i);

                    if(c.getHeight() == 0) {
                        --i;
                        continue;
                    }

                    // Only grows a component; one that already reaches the bottom keeps its
                    // bounds.
                    if((c.getY() + c.getHeight()) < target.getHeight()) {
                        Rectangle r = c.getBounds();
                        c.setBounds(r.x, r.y, r.width, target.getHeight() - r.y);
                    }

                    // Stops after the first component with height, whether or not it was adjusted.
                    break;
                }
            }
        };

        // Unlike the layout above, this one does not skip zero-height components, and it also
        // widens each adjusted component to the container width. It keeps walking upward until it
        // has handled the ClientDockableTree, so the tree and everything below it are stretched to
        // the bottom.
        noSplitPaneBoxLayout = new BoxLayout(contentPanel, BoxLayout.Y_AXIS) {
            @Override
            public void layoutContainer(Container target) {
                super.layoutContainer(target);

                for(int i = target.getComponentCount() - 1; i >= 0; --i) {
                    final Component c = target.getComponent(i);

                    if((c.getY() + c.getHeight()) < target.getHeight()) {
                        Rectangle r = c.getBounds();
                        c.setBounds(r.x, r.y, target.getWidth(), target.getHeight() - r.y);
                    }

                    if(c instanceof ClientDockableTree) {
                        // reached 1st dockable: no more adjustment
                        break;
                    }
                }
            }
        };
	}

    /**
     * Looks the panel up through getInfoAboutPanel, whose element 1 holds the dockable, and
     * selects its tab in the enclosing JTabbedPane. It then raises the owning window. In an
     * undocked frame, it selects the dockable in that frame's tree, refreshes the title and
     * deiconifies the frame. Otherwise it selects the dockable in this controller's tree. It
     * returns false for an unknown id, a content that is not inside a tabbed pane, or a tab that
     * is not in a window.
     */
    public boolean selectPanel(int panelId) {
        Object[] info = getInfoAboutPanel(panelId);
        if(info == null) return false;
        ClientDockable dockable = (ClientDockable) info[1];

        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, dockable.getContent());
        if(tabbedPane != null) {
            tabbedPane.setSelectedComponent(dockable.getContent());
            Container window = tabbedPane.getTopLevelAncestor();
            if(window == null) {
                return false;
            } else if(window instanceof DockingUndockedJFrame) {
                DockingUndockedJFrame frame = (DockingUndockedJFrame) window;
                frame.getDockableTree().setSelectedDockable(dockable); // select current dockable
                frame.updateTitleAndImage();
                if( (frame.getExtendedState() & JFrame.ICONIFIED) == JFrame.ICONIFIED) { // frame is iconified
                    // Subtracting the flag clears only the ICONIFIED bit, because the check above
                    // proved it is set; other state bits such as maximized survive.
                    frame.setExtendedState(frame.getExtendedState() - JFrame.ICONIFIED); // deiconify
                }
            } else {
                dockableTree.setSelectedDockable(dockable);
            }
            window.setVisible(true); // select window
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isMainContainerVisible() {
        // The main container counts as visible when the body split panel from the layout manager
        // in GreedContext is expanded.
        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        return layoutManager.getBodySplitPanel().isExpanded();
    }

    /**
     * Returns null for an unknown id or a missing dockable; otherwise the dockable's content is
     * cast to IWidget.
     */
    public IWidget getPanelByPanelId(int panelId) {
        Object[] info = getInfoAboutPanel(panelId);
        if (info == null) return null;
        final IDockable dockable = (IDockable) info[1];
        if (dockable == null) return null;
        return (IWidget) dockable.getContent();
    }

    /**
     * Picks the target docking manager before adding. That is its own manager when the main
     * container is visible. Otherwise it is the first existing undocked frame of this tree's
     * container type, or else a newly created frame that is typed, finished and shown. After
     * adding, the widget becomes the active widget and the area is re-rendered.
     */
    public void addWidget(IWidget widget) {
        ClientDockingManager dockingManager = this.dockingManager;

        if(!isMainContainerVisible()) { // main container not visible -> create window with dockable
            List<DockingUndockedJFrame> undockedFrames = undockedFramesController.getFrames(dockingManager.getDockableTree().getContainerType());

            if(undockedFrames.size() > 0) {
                dockingManager = undockedFrames.get(0).getDockingManager();
            } else {
                final DockingUndockedJFrame undockedFrame = undockedFramesController.createUndockedFrame();
                undockedFrame.setContainerType(dockableTree.getContainerType());
                undockedFrame.initializationFinished();
                undockedFrame.setVisible(true);
                dockingManager = undockedFrame.getDockingManager();
            }
        }

        dockingManager.createAndAddDockable(widget);

        WidgetSelectionListener widgetSelectionListener = GreedContext.getWidgetSelectionListener();
        widgetSelectionListener.updateActiveWidget(widget);
        render();
    }

	/**
	 * Logs a warning and does nothing for an unknown id; otherwise the frames controller closes
	 * the widget by the dockable's ID.
	 */
	@Override
    public void closeWidget(int id) {
        Object[] info = getInfoAboutPanel(id);
        if(info == null) {
            LOGGER.warn("No widget with id = " + id);
            return;
        }
        IDockable dockable = (IDockable) info[1];
        GreedContext.getFramesController().closeWidget(dockable.getID());
    }

    /**
     * Resets contentPanel to an empty vertical box with a 1px top border. It disposes any previous
     * panels before replacing them, so repeated restores don't leave old panels alive.
     */
    @Override
    protected void beforeRestore() {
        contentPanel.removeAll();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

        if(orderWidgetsPanel != null) {
            orderWidgetsPanel.dispose();
        }
        if(instrumentsWidgetPanel != null) {
            instrumentsWidgetPanel.dispose();
        }
        orderWidgetsPanel = new OrderWidgetsPanel(10004, 0l);
        instrumentsWidgetPanel = new InstrumentsWidgetPanel();
        // The order panel re-renders only on innerState or outerState changes, while the
        // instruments panel below is wired to outerState alone.
        orderWidgetsPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (Objects.equals("innerState", evt.getPropertyName())
                        || Objects.equals("outerState", evt.getPropertyName())) {
                    render();
                }
            }
        });
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent evt) {
                render();
            }
        };
        instrumentsWidgetPanel.addPropertyChangeListener("outerState", propertyChangeListener);

        // Fetched before the listener and renderContentPanel run, because both read dockableTree.
        dockableTree = dockingManager.getDockableTree();

        // Re-renders only when the dockable count crosses between zero and non-zero, the point
        // where renderContentPanel switches layouts. Going from 2 to 3 does nothing, while going
        // from 1 to 0 rebuilds the panel. The count starts at 0.
        dockableTree.addChangeListener(new IChangeListener() {

            int dockablesCount = 0;

            @Override public void changePerformed(DockableTree.Actions action, Object data, DockableTree source) {
                if((dockablesCount == 0 && dockableTree.getTreeDockablesCount() > 0) || (dockableTree.getTreeDockablesCount() == 0 && dockablesCount > 0)) {
                    renderContentPanel();
                }
                dockablesCount = dockableTree.getTreeDockablesCount();
            }
        });
        renderContentPanel();
        // Set last so saveState accepts calls only once panels, listeners and the first render
        // exist.
        initialized = true;
    }

    /**
     * Rebuilds the content panel first, then lets the tree render itself inside it.
     */
    public void render() {
        renderContentPanel();
        dockableTree.render();
    }

    protected void renderContentPanel() {
        contentPanel.removeAll();
        int dockablesCount = dockableTree.getTreeDockablesCount();
        // The split pane is used only when the tree has dockables and the instruments panel is in
        // a state other than 4; the box stack is used otherwise.
        if(dockablesCount != 0 && instrumentsWidgetPanel.getState() != 4) {

            contentPanel.setLayout(new BorderLayout());

            TransparentPanel topPanel = new TransparentPanel() {

                // Caps the top panel at its preferred height while the instruments panel is in
                // state 4, checked at each layout pass.
                @Override
                public Dimension getMaximumSize() {
                    if (instrumentsWidgetPanel.getState() == 4) {
                        return super.getPreferredSize();
                    }
                    return super.getMaximumSize();
                }
            };

            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
            topPanel.add(orderWidgetsPanel);
            topPanel.add(Box.createVerticalStrut(3));
            topPanel.add(instrumentsWidgetPanel);
            topPanel.doLayout();

            CommonSplitPane splitPane = createSplitPane(topPanel, dockableTree);
            contentPanel.add(splitPane, BorderLayout.CENTER);

            contentPanel.revalidate();
            contentPanel.doLayout();

        } else {
            // rendering panels
            contentPanel.setLayout(dockablesCount == 0 ? noDockablesBoxLayout : noSplitPaneBoxLayout);
            // The box layout chosen above stretches components toward the bottom; the components
            // are added top to bottom in the order the stack shows them.
            contentPanel.add(orderWidgetsPanel);
            contentPanel.add(Box.createVerticalStrut(3));
            contentPanel.add(instrumentsWidgetPanel);
            // A 2px gap separates the instruments panel from a non-empty tree only.
            if (dockablesCount != 0) {
                contentPanel.add(Box.createVerticalStrut(2));
            }
            contentPanel.add(dockableTree);
            contentPanel.add(Box.createVerticalGlue());

            contentPanel.revalidate();
            contentPanel.doLayout();
        }
    }

    /**
     * A resize weight of 0.5 splits extra or lost height equally between the two sides.
     */
    protected CommonSplitPane createSplitPane(Component c1, Component c2) {
        return createSplitPane(c1, c2, 0.5d);
    }

    /**
     * Builds a vertical split pane with a custom UI and a 4px divider. applyNewTheme recolors the
     * first BasicSplitPaneDivider child with the CommonPanel background. It is called once here so
     * a new pane starts themed, and the pane itself is left transparent.
     */
    protected CommonSplitPane createSplitPane(Component c1, Component c2, double resizeWeight) {
        CommonSplitPane splitPane = new CommonSplitPane(CommonSplitPane.VERTICAL_SPLIT, c1, c2) {
            @Override
            protected SplitPaneUI createUI() {
                return new LeftContainerControllerSplitPaneUI();
            }



            @Override
            public void applyNewTheme() {
                super.applyNewTheme();
                for (int i = 0; i < getComponentCount(); i++) {
                    Component comp = getComponent(i);

                    if (comp instanceof BasicSplitPaneDivider) {  // default UI divider
                        BasicSplitPaneDivider dividerContainer = (BasicSplitPaneDivider) comp;
                        dividerContainer.setBackground(UIManager.getColor("CommonPanel.background"));
                        break;
                    }
                }
            }
        };
        splitPane.setDividerSize(4);
        splitPane.applyNewTheme();
        splitPane.setBackground(null);
        splitPane.setOpaque(false);
        splitPane.setResizeWeight(resizeWeight);
        return splitPane;
    }

    /**
     * Each of the three saves runs in its own try, so a failure in one is logged and the later
     * ones still run.
     */
    @Override
	public void saveState() {
    	if (! initialized) {
    		LOGGER.error("Failed to save state.", new IllegalStateException("LeftContainerController is not initialized."));
    		return;
    	}
        super.saveState();
        try {
            orderWidgetsPanel.save();
        } catch(Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }
        try {
            instrumentsWidgetPanel.save();
        } catch(Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }
        try {
            TickButtonColorMode mode = GreedContext.getTickButtonColorController().getSelectedColorMode();
            // The key combines the tick-buttons colour-mode tag title with the order widget panel
            // ID, and the value is the selected mode's id.
            PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).putInt(SettingsNode.WORKSPACE_TICK_BUTTONS_COLOR_MODE.getTagTitle() + orderWidgetsPanel.getOrderWidgetPanelID(), mode.getId());
        } catch(Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }
    }

    private void defaultTreeFill() {

        dockingManager.clearDocking();

    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    public OrderWidgetsPanel getOrderWidgetsPanel() {
        return orderWidgetsPanel;
    }

    public InstrumentsWidgetPanel getInstrumentsWidgetPanel() {
        return instrumentsWidgetPanel;
    }

    /**
     * Runs beforeRestore, then clears the docking manager, then afterRestore, so the area ends up
     * with fresh panels and an empty tree.
     */
    public void restoreDefault() {
        beforeRestore();
        defaultTreeFill();
        afterRestore();
    }

    /**
     * Disposes and nulls both panels after the superclass is disposed; beforeRestore checks for
     * null, so a later restore does not dispose them twice.
     */
    @Override
    public void dispose() {
        super.dispose();
        contentPanel.removeAll();
        if(orderWidgetsPanel != null) {
            orderWidgetsPanel.dispose();
        }
        if(instrumentsWidgetPanel != null) {
            instrumentsWidgetPanel.dispose();
        }
        orderWidgetsPanel = null;
        instrumentsWidgetPanel = null;
    }

    /**
     * Re-renders after the superclass handles the closing frame, so the layout choice follows the
     * tree's current dockable count.
     */
    @Override
    public void undockedJFrameClosing(DockingUndockedJFrame frame) {
        super.undockedJFrameClosing(frame);
        render();
    }
}
