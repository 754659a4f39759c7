/*
 * Places widgets into this bottom docking container or into undocked frames, keeps the open
 * historical tester panels by panel id, and saves the tester settings to use for new testers and
 * for preferences. Each widget added through addWidget ends up at a target picked from the
 * maximized state of the split pane, the last selected widget of this container and whether that
 * target is fullscreened. beforeRestore must run first: it registers the listeners that update
 * lastSelectedID, lastActiveHistoricalTesterID and testPanels, and it loads the fallback tester
 * settings. The two window listeners are static, so one shared listener of each kind stays
 * attached across controller instances.
 */
package com.dalralix.dds2.greed.gui.component.chart;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.component.widget.strategies.StrategiesWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;
import com.dalralix.dds2.greed.gui.component.widget.tester.HistoricalTesterWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.controller.AbstractContainerController;
import com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener;
import com.dalralix.dds2.greed.gui.settings.TesterPreferences;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BottomContainerController extends AbstractContainerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(BottomContainerController.class);

    /**
     * Static, so beforeRestore can detach the listener a previous call attached before adding a
     * new one; repeated restores therefore leave a single focus listener and a single divider
     * listener attached.
     */
    private static WindowFocusListener singleFocusListener;
    private static PropertyChangeListener singleChangeListener;

    /**
     * Entries are added only by putTesterPanel and removed by the widget-disposed listener
     * registered in beforeRestore; the key is the widget's panel id.
     */
    private final Map<Integer, HistoricalTesterPanel> testPanels = new HashMap<Integer, HistoricalTesterPanel>();
    /**
     * -1 means nothing selected yet; set by the selection listener for widgets of this container
     * type and used by addWidget as the default target.
     */
    private int lastSelectedID = -1;
    /**
     * -1 means no active tester; when that tester is disposed its settings move into
     * lastActiveHistoricalTesterBean and this resets to -1.
     */
    private int lastActiveHistoricalTesterID = -1;
    /**
     * Fallback settings used when the active tester id has no open panel; loaded from
     * TesterPreferences in beforeRestore and still null before that.
     */
    private TesterSettingsBean lastActiveHistoricalTesterBean;

    public BottomContainerController(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        super(dockingManager, undockedFramesController);
    }

    public void cloneTesterWidget(final int id) {
        Object[] info = getInfoAboutPanel(id);
        if (info == null) {
            throw new IllegalStateException("No widget with id = "+id);
        }

        // The casts show that getInfoAboutPanel returns the owning docking manager at index 0 and
        // the dockable at index 1.
        IDockable dockable = ((IDockable)info[1]);
        HistoricalTesterPanel tester = getStrategyTestPanel(id);
        if (tester != null) {
            TesterSettingsBean testerSettingsBean = tester.getTesterSettings();
            // The clone gets the source panel's current settings bean and is added next to the
            // source dockable, so it opens in the same tree.
            cloneTesterPanel(testerSettingsBean, dockable);
        }
        else{
            // Only panels registered in testPanels can be cloned; any other widget id fails here,
            // and the message reads the title by casting the content to IWidget.
            throw new IllegalStateException("Cannot clone widget with id " + id + " because it is not cloneable. Type: " + ((IWidget)dockable.getContent()).getTitle());
        }
    }

    public HistoricalTesterPanel getStrategyTestPanel(final int panelId) {
        return testPanels.get(panelId);
    }

    public List<HistoricalTesterPanel> getStrategyTestPanels() {
        // Returns a snapshot list, so callers can iterate it while testPanels changes.
        return new ArrayList<>(testPanels.values());
    }

    /**
     * Returns the first match in HashMap order, so when several panels run the same strategy the
     * chosen one is not fixed; with includingBusy false, busy panels are skipped and null is
     * returned if all matches are busy.
     */
    public HistoricalTesterPanel getStrategyTestPanel(int strategyId, boolean includingBusy) {
        for(HistoricalTesterPanel panel: getStrategyTestPanels()) {
            if (strategyId == panel.getStrategyId() && (includingBusy || !panel.isBusy())) {
                return panel;
            }
        }
        return null;
    }

    public void addWidget(IWidget widget, IDockable dockableWhereToAdd) {
        if (dockableWhereToAdd == null) {
            addWidget(dockingManager, widget, null, Position.CENTER);
        }
        else {
            // The frames controller finds the docking manager that owns the target, which may be
            // an undocked frame rather than this container.
            Object[] data = GreedContext.getFramesController().getInfoAboutDockable(dockableWhereToAdd.getID());
            if (data == null) {
                throw new IllegalStateException("No widget with UUID = " + dockableWhereToAdd.getID());
            }

            ClientDockingManager dockingManager = (ClientDockingManager)data[0];

            addWidget(dockingManager, widget, dockableWhereToAdd, Position.CENTER);
        }
    }

    public void addWidget(IWidget widget) {
        addWidget(dockingManager, widget, null, Position.CENTER);
    }

    /**
     * Chooses the final manager and target. If the target is in this container while the split
     * pane is maximized, the widget goes to the first undocked frame of the same type, or to a new
     * frame. With no target, the last selected widget becomes the target. A fullscreened target is
     * then dropped.
     */
    private void addWidget(
        ClientDockingManager dockingManager,
        IWidget widget,
        IDockable dockableWhereToAdd,
        Position position
    ) {
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);

        //if maximized and the target belongs to this container, add to an undocked frame instead
        if (
            dockingManager.equals(this.dockingManager) &&
            layoutManager.getSplitPane().isMaximized() &&
            (dockableWhereToAdd == null || dockableTree.getAllTreeDockables().contains(dockableWhereToAdd))
        ) {
            // Reuses an existing undocked frame of this container type before creating a new one.
            List<DockingUndockedJFrame> undockedFrames = undockedFramesController.getFrames(dockingManager.getDockableTree().getContainerType());
            if (undockedFrames.size() > 0) {
                dockingManager = undockedFrames.get(0).getDockingManager();
            }
            else {
                ClientDockableTree previousTree = null;

                if (dockableWhereToAdd != null) {
                    // The target's current tree is passed to createUndockedFrame only when a
                    // target exists; otherwise null is passed.
                    previousTree = (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(dockableWhereToAdd.getID());
                }
                DockingUndockedJFrame undockedFrame = undockedFramesController.createUndockedFrame(previousTree);

                undockedFrame.setContainerType(dockableTree.getContainerType());
                undockedFrame.initializationFinished();

                undockedFrame.setVisible(true);

                dockingManager = undockedFrame.getDockingManager();
            }


            // The target sits in the hidden main tree, so it is cleared and the widget is placed
            // at the frame's default position.
            dockableWhereToAdd = null;
        }
        else {
            // With no explicit target, the widget opens next to the last selected widget of this
            // container; if that id no longer resolves, the manager's default placement is kept.
            if (dockableWhereToAdd == null && lastSelectedID != -1) {
                Object[] info = getInfoAboutPanel(lastSelectedID);
                if (info != null) {
                    dockingManager = (ClientDockingManager)info[0];
                    dockableWhereToAdd = (IDockable)info[1];
                }
            }
        }

        // A new widget is never added beside a fullscreened widget; it goes to an undocked frame
        // when maximized, or to the root of this container's main tree otherwise.
        if (dockableWhereToAdd != null) {
            IWidget dockableWidget = (IWidget)dockableWhereToAdd.getContent();

            // add to specific tree
            if (dockableWidget.isFullScreened()) {
                if (layoutManager.getSplitPane().isMaximized()) {
                    List<DockingUndockedJFrame> undockedFrames = undockedFramesController.getFrames(dockingManager.getDockableTree().getContainerType());

                    if (undockedFrames.size() > 0) {
                        dockingManager = undockedFrames.get(0).getDockingManager();
                    }
                    else {
                        ClientDockableTree previousTree = (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(dockableWhereToAdd.getID());

                        DockingUndockedJFrame undockedFrame = undockedFramesController.createUndockedFrame(previousTree);

                        undockedFrame.setContainerType(dockableTree.getContainerType());

                        undockedFrame.initializationFinished();

                        undockedFrame.setVisible(true);

                        dockingManager = undockedFrame.getDockingManager();
                    }

                    dockableWhereToAdd = null;
                } // add to main tree ignoring selected content
                else {
                    dockingManager = this.dockingManager;
                    dockableWhereToAdd = null;
                }
            }
        }

        dockingManager.createAndAddDockable(widget, dockableWhereToAdd, position);

        // After the dockable is created, the new widget is reported as the active one.
        WidgetSelectionListener widgetSelectionListener = GreedContext.getWidgetSelectionListener();
        widgetSelectionListener.updateActiveWidget(widget);
    }

    /**
     * Ids 0–3 are fixed for the summary, positions, orders and messages widgets, and each missing
     * one is recreated here. The strategies widget (id 5) is added only when all four were missing
     * and contest mode is off; for example, with only ids 0 and 2 missing, missedCount is 2 and no
     * strategies widget is added.
     */
    public void checkUncloseableWidgets() {
        int missedCount = 0;
        if (GreedContext.getFramesController().getDockableById(0) == null){
            addWidget(new SummaryWidget(0));
            LOGGER.info("Restored uncloseable widget " + SummaryWidget.class);
            missedCount ++;
        }
        if (GreedContext.getFramesController().getDockableById(1) == null){
            addWidget(new PositionsWidget(1));
            LOGGER.info("Restored uncloseable widget " + PositionsWidget.class);
            missedCount ++;
        }
        if (GreedContext.getFramesController().getDockableById(2) == null){
            addWidget(new OrdersWidget(2));
            LOGGER.info("Restored uncloseable widget " + OrdersWidget.class);
            missedCount ++;
        }
        if (GreedContext.getFramesController().getDockableById(3) == null){
            addWidget(new MessagesWidget(3, GreedContext.get(GreedContext.CLIENT_GUI).getMessagePanel()));
            LOGGER.info("Restored uncloseable widget " + MessagesWidget.class);
            missedCount ++;
        }
        if (missedCount == 4 && !GreedContext.isContest()){
            if (GreedContext.getFramesController().getDockableById(5) == null){
                addWidget(new StrategiesWidget(5));
            }
        }
    }

    /**
     * Returns null when the id is unknown or has no dockable; the content is cast to IWidget
     * without a check.
     */
    public IWidget getPanelByPanelId(final int panelId){
        Object[] info = getInfoAboutPanel(panelId);
        if (info == null) {
            return null;
        }

        IDockable dockable = (IDockable)info[1];
        if (dockable == null) {
            return null;
        }
        return (IWidget) dockable.getContent();
    }

    @Override
    protected boolean isMainContainerVisible() {
        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The main container counts as visible whenever the split pane is not maximized.
        return !layoutManager.getSplitPane().isMaximized();
    }

    @Override
    public void closeWidget(final int id) {
        // Unlike cloneTesterWidget, an unknown id here is only logged and no exception is thrown.
        Object[] info = getInfoAboutPanel(id);
        if (info == null) {
            LOGGER.warn("No widget with id = "+id);
            return;
        }

        IDockable dockable = ((IDockable)info[1]);

        GreedContext.getFramesController().closeWidget(dockable.getID());
    }

    /**
     * Linear scan comparing by identity (==); returns -1 when the panel was never registered
     * through putTesterPanel.
     */
    public int getPanelId(HistoricalTesterPanel panel) {
        for (Integer panelId: testPanels.keySet()) {
            if (getStrategyTestPanel(panelId) == panel) {
                return panelId;
            }
        }
        return -1;
    }

    public void setTitleForPanelId(final int panelId, String name) {
        Object[] info = getInfoAboutPanel(panelId);
        // Unknown ids or missing dockables are ignored without error.
        if (info == null || info[1] == null) {
            return;
        }

        ClientDockable dockable = (ClientDockable)info[1];
        dockable.setTitle(name);

        if (info[0] != null) {
            ClientDockingManager dockingManager = (ClientDockingManager)info[0];
            // The tree's group is used to look up an undocked frame; when one is found, its window
            // title and icon are refreshed to show the new tab name.
            DockingUndockedJFrame frame = undockedFramesController.getUndockedFrameById(dockingManager.getDockableTree().getGroup());
            if (frame != null) {
                frame.updateTitleAndImage();
            }
        }
    }

    /**
     * Returns false when the id is unknown, the content is not inside a JTabbedPane, or the tab
     * pane has no top-level window.
     */
    public boolean selectPanel(final int panelId) {
        Object[] info = getInfoAboutPanel(panelId);
        if (info == null) {
            return false;
        }

        ClientDockable dockable = (ClientDockable)info[1];
        JTabbedPane tabbedPane = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, dockable.getContent());
        if (tabbedPane != null) {
            tabbedPane.setSelectedComponent(dockable.getContent());

            Container window = tabbedPane.getTopLevelAncestor();
            if (window == null) {
                return false;
            }
            else if (window instanceof DockingUndockedJFrame) {
                DockingUndockedJFrame frame = (DockingUndockedJFrame)window;
                frame.getDockableTree().setSelectedDockable(dockable);
                frame.updateTitleAndImage();
                // Bit test on the frame state; ICONIFIED is known to be set, so subtracting it
                // clears only that bit and keeps the rest, e.g. ICONIFIED (1) plus MAXIMIZED_BOTH
                // (6) gives 7, which becomes 6.
                if ((frame.getExtendedState() & JFrame.ICONIFIED) == JFrame.ICONIFIED) {
                    frame.setExtendedState(frame.getExtendedState() - JFrame.ICONIFIED);
                }
            }
            else {
                dockableTree.setSelectedDockable(dockable);
            }

            // Makes the owning window visible after the tab and tree selection are set.
            window.setVisible(true);

            return true;
        }
        else {
            return false;
        }
    }

    public HistoricalTesterPanel cloneTesterPanel(TesterSettingsBean bean, IDockable dockableWhereToAdd) {
        // Each tester widget gets a fresh id from IdManager, and the given bean is handed to the
        // widget as is.
        final int panelId = IdManager.getInstance().getNextId();

        HistoricalTesterWidget widget = new HistoricalTesterWidget(panelId, bean);
        addWidget(widget, dockableWhereToAdd);

        return widget.getHistoricalTesterPanel();
    }

    public HistoricalTesterPanel addTesterPanel() {
        final int panelId = IdManager.getInstance().getNextId();

        // Starts from the active tester's live settings, or from the last saved bean when no
        // tester is active.
        HistoricalTesterWidget widget = new HistoricalTesterWidget(panelId, getDefaultTesterSettings());
        addWidget(widget, null);

        return widget.getHistoricalTesterPanel();
    }

    public void selectStrategyTestPanel(HistoricalTesterPanel historicalTesterPanel) {
        // Panels that are not registered give -1 and are ignored.
        final int panelId = getPanelId(historicalTesterPanel);
        if (panelId >= 0) {
            selectPanel(panelId);
        }
    }

    public void putTesterPanel(final int panelId, HistoricalTesterPanel historicalTesterPanel) {
        // A second put with the same id replaces the earlier panel.
        testPanels.put(panelId, historicalTesterPanel);
    }

    @Override
    protected void beforeRestore() {
        // Each call adds a new widget event listener; this listener keeps testPanels and the
        // last-selected and last-active ids in step with widget disposal and selection.
        GreedContext.getWidgetEventManager().addWidgetEventListener(new WidgetEventAdapter() {
            @Override
            public void onWidgetDisposed(IWidget widget) {
                if (widget instanceof HistoricalTesterWidget) {
                    HistoricalTesterWidget historicalTesterWidget = (HistoricalTesterWidget)widget;

                    // The active tester's settings are copied into the fallback field before its
                    // entry is removed, so addTesterPanel and saveState still use them after the
                    // panel closes.
                    if (
                        lastActiveHistoricalTesterID == historicalTesterWidget.getPanelId() &&
                        testPanels.containsKey(lastActiveHistoricalTesterID)
                    ) {
                        lastActiveHistoricalTesterBean = testPanels.get(lastActiveHistoricalTesterID).getTesterSettings();

                        lastActiveHistoricalTesterID = -1;
                    }
                    testPanels.remove(historicalTesterWidget.getPanelId());
                }
            }

            @Override
            public void onWidgetSelected(IWidget widget) {
                // Selections in other container types are ignored, so lastSelectedID always names
                // a widget of this container.
                if (widget != null && dockableTree.getContainerType().equals(widget.getContainerType())) {
                    lastSelectedID = widget.getPanelId();

                    // HistoricalTester
                    if (widget instanceof HistoricalTesterWidget) {
                        lastActiveHistoricalTesterID = lastSelectedID;
                    }
                }
            }
        });

        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        // update the message selection when the main window gains focus
        if (singleFocusListener != null) {
            clientForm.removeWindowFocusListener(singleFocusListener);
        }
        singleFocusListener = new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent e) {}

            @Override
            public void windowGainedFocus(WindowEvent e) {
                updateMessagesWidget();
            }
        };
        clientForm.addWindowFocusListener(singleFocusListener);

        final JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // update the message selection when the split pane leaves the maximized state
        if (singleChangeListener != null) {
            layoutManager.getSplitPane().removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, singleChangeListener);
        }

        singleChangeListener = new PropertyChangeListener() {
            // Starts from the state at creation; the message selection is refreshed only when the
            // pane goes from maximized to not maximized, e.g. maximized true then a divider move
            // that un-maximizes triggers one update, and later moves do nothing.
            private boolean maximized = layoutManager.getSplitPane().isMaximized();
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (layoutManager.getSplitPane().isMaximized()) {
                    maximized = true;
                }
                else if(maximized) {
                    maximized = false;
                    updateMessagesWidget();
                }
            }
        };
        layoutManager.getSplitPane().addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, singleChangeListener);

        // Loaded from stored preferences so getDefaultTesterSettings has a value before any tester
        // becomes active.
        lastActiveHistoricalTesterBean = TesterPreferences.getDefaultStrategyTestBean();

        super.beforeRestore();
    }
    @Override
    public void saveState(){
        super.saveState();

        // The live settings of the active tester take precedence; the stored bean is saved when no
        // tester is open.
        if (testPanels.containsKey(lastActiveHistoricalTesterID)) {
            TesterSettingsBean testerSettings = testPanels.get(lastActiveHistoricalTesterID).getTesterSettings();
            // A live tester that returns null settings saves nothing, and the fallback bean is not
            // used in that case.
            if (testerSettings != null) {
                TesterPreferences.saveDefaultStrategyTestBean(testerSettings);
            }
        }
        else if (lastActiveHistoricalTesterBean != null) {
            TesterPreferences.saveDefaultStrategyTestBean(lastActiveHistoricalTesterBean);
        }
    }

    /**
     * Refreshes the message selection only in Messages widgets whose tab header is selected,
     * within the tree returned by getDockableTree().
     */
    public void updateMessagesWidget() {

        for (IDockable dockable: getDockableTree().getAllTreeDockables()) {
            IWidget widget = (IWidget) dockable.getContent();
            if (
                widget instanceof MessagesWidget
                && ((ClientDockableHeader)dockable.getHeader()).isSelected()
            ) {
                ((MessagesWidget)widget).getMessagePanel().updateSelection();
            }
        }
    }

    /**
     * Returns the active tester's live settings if its panel is still registered, otherwise the
     * fallback bean, which is null until beforeRestore has run.
     */
    public TesterSettingsBean getDefaultTesterSettings() {
        if (!testPanels.containsKey(lastActiveHistoricalTesterID)) {
            return lastActiveHistoricalTesterBean;
        }
        return testPanels.get(lastActiveHistoricalTesterID).getTesterSettings();
    }
}
