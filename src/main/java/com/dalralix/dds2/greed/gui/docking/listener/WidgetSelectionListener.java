/*
 * Keeps track of which widget is the active one by listening to AWT mouse and focus events for the
 * whole application. A mouse press is traced from the component under the pointer to a widget: a
 * dockable header, a tab popup item, a header button, the nearest IWidget ancestor, or a header
 * inside the left container. The widget found goes to setCurrentActiveWidget, which deactivates
 * the previous widget, recolours tabbed-pane borders, selects the tab and dockable tree node, and
 * fires a widget-selected event. Focus gained through window activation or keyboard traversal also
 * activates a widget, unless a press has just followed a window-level focus loss. One static
 * instance is created by init, handed to GreedContext again by reinit, and unregistered by
 * cleanUp.
 */
package com.dalralix.dds2.greed.gui.docking.listener;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.components.IWidgetHeaderButton;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerController;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerControllerExtended;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.login.ui.LoginForm;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.tabbedpane.CommonTabPopupMenuItem;
import com.dalralix.ui.components.tabbedpane.CommonTabScrollButton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Registered with the Toolkit as a global AWTEventListener, so eventDispatched runs on the event
 * dispatch thread for every matching event in every window.
 */
public class WidgetSelectionListener implements AWTEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(WidgetSelectionListener.class);

    /**
     * Single shared instance; null before init and again after cleanUp.
     */
    private static WidgetSelectionListener INSTANCE;
    private final FocusAWTListener focusAWTListener;
    /**
     * Widget marked active by the last successful setCurrentActiveWidget call, or null when none
     * is. Identity is compared by UUID, not by reference.
     */
    private IWidget currentActiveWidget;
    /**
     * Read only by printEvent; while false, focus events are not printed.
     */
    private boolean printFocusEvents = false;
    /**
     * Small state machine for skipping one focus gain. 0 is normal; 1 follows a FOCUS_LOST caused
     * by ACTIVATION or CLEAR_GLOBAL_FOCUS_OWNER; 2 follows a press made while at 1. A FOCUS_GAINED
     * at 2 is ignored and resets to 0. For example: window deactivated (1), user presses inside it
     * (2), focus returns (ignored), so the widget picked by the press stays active.
     */
    private int ignoreFocusActivationEventStage = 0;

    private WidgetSelectionListener() {
        // Second listener object, registered separately for mouse and focus events in init and
        // removed together with this one in cleanUp.
        this.focusAWTListener = new FocusAWTListener();
    }

    /**
     * Does nothing if an instance already exists, so repeated calls never register the listeners
     * twice. This listener also asks for mouse-motion events because eventDispatched uses
     * MOUSE_MOVED.
     */
    public static void init() {
        if (INSTANCE == null) {
            INSTANCE = new WidgetSelectionListener();
            GreedContext.setWidgetSelectionListener(INSTANCE);
            Toolkit.getDefaultToolkit().addAWTEventListener(INSTANCE, AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
            Toolkit.getDefaultToolkit().addAWTEventListener(INSTANCE.focusAWTListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
        }
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // Hovering in a full-screened IFullScreenable: the point is converted into its
        // coordinates, and only the top two pixel rows (y = 0 or 1) show the full-screen label; y
        // = 2 does not.
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            MouseEvent mouseEvent = (MouseEvent) event;
            IFullScreenable fullScreenable = (IFullScreenable) GuiUtils.getAncestorOfClass(IFullScreenable.class, mouseEvent.getComponent());
            if (fullScreenable != null && fullScreenable.isFullScreened()) {
                Point point = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), (Component) fullScreenable);
                if (point.y < 2) {
                    fullScreenable.showFullscreenLabel();
                }
            }
        } else if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_PRESSED) {
            // Advances the skip state only when a window-level focus loss came just before; at 0
            // or 2 it stays as it is.
            if (ignoreFocusActivationEventStage == 1) {
                ignoreFocusActivationEventStage = 2;
            }
            MouseEvent mouseEvent = (MouseEvent) event;
            // A press directly on a dockable header activates that dockable's content, which is
            // cast to IWidget.
            if (mouseEvent.getComponent() instanceof ClientDockableHeader) {
                final Component currentWidget = ((ClientDockableHeader) mouseEvent.getComponent()).getDockable().getContent();
                if (currentWidget != null) {
                    setCurrentActiveWidget((IWidget) currentWidget);
                }
            } else if (!(mouseEvent.getComponent() instanceof CustomTabbedPane) && GuiUtils.getAncestorOfClass(ClientDockableHeader.class, mouseEvent.getComponent()) == null) {
                // This branch is reached only when the source is neither a CustomTabbedPane nor
                // inside a header. A tab popup item is mapped to its linked header's widget, and
                // activation is queued with invokeLater so it runs after the current event has
                // been dispatched.
                if (mouseEvent.getComponent() instanceof CommonTabPopupMenuItem) {
                    CommonTabPopupMenuItem popupMenuItem = (CommonTabPopupMenuItem) mouseEvent.getComponent();
                    // Popup items that are not linked to a header are ignored and change nothing.
                    if (!(popupMenuItem.getLinkedComponent() instanceof ClientDockableHeader)) return;
                    ClientDockableHeader header = (ClientDockableHeader) popupMenuItem.getLinkedComponent();
                    final Component currentWidget = header.getDockable().getContent();
                    if (currentWidget != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setCurrentActiveWidget((IWidget) currentWidget);
                            }
                        });
                    }
                } else if (((MouseEvent) event).getComponent() instanceof CommonTabScrollButton) {
                    // Presses on tab scroll buttons are ignored here; the MOUSE_CLICKED branch
                    // handles them.
                    return;
                } else if (((MouseEvent) event).getComponent() instanceof IWidgetHeaderButton) {
                    // A header button sits inside a header, so the header is looked up as an
                    // ancestor; a button with no header ancestor changes nothing.
                    ClientDockableHeader header = (ClientDockableHeader) GuiUtils.getAncestorOfClass(ClientDockableHeader.class, mouseEvent.getComponent());
                    if (header != null) {
                        final Component currentWidget = header.getDockable().getContent();
                        if (currentWidget != null) {
                            setCurrentActiveWidget((IWidget) currentWidget);
                        }
                    }
                } else {
                    // Event coordinates are relative to the source component, so this finds the
                    // innermost child actually under the pointer.
                    Component deepestComp = SwingUtilities.getDeepestComponentAt(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
                    if (deepestComp != null) {
                        // Presses anywhere in a login form leave the active widget untouched.
                        Container loginForm = GuiUtils.getAncestorOfClass(LoginForm.class, deepestComp);
                        if (loginForm != null) {
                            return;
                        }
                        Container currentWidget = GuiUtils.getAncestorOfClass(IWidget.class, deepestComp);
                        if (currentWidget != null) {
                            setCurrentActiveWidget((IWidget) currentWidget);
                        } else if (isInsideWorkSpace(deepestComp) && GreedContext.get(GreedContext.LAYOUT_MANAGER) != null) {
                            LeftContainerController leftContainerController = GreedContext.get(GreedContext.LAYOUT_MANAGER).getLeftContainerController();
                            // In the left container only the headers of the order, instruments and
                            // optional navigator panels select their widget. Any other spot there
                            // clears the selection.
                            if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getContentPanel())) {
                                //check order/instrument panel
                                if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getOrderWidgetsPanel().getHeader())) {
                                    setCurrentActiveWidget(leftContainerController.getOrderWidgetsPanel().getWidget());
                                } else if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getInstrumentsWidgetPanel().getHeader())) {
                                    setCurrentActiveWidget(leftContainerController.getInstrumentsWidgetPanel().getWidget());
                                } else if (leftContainerController instanceof LeftContainerControllerExtended
                                        && SwingUtilities.isDescendingFrom(deepestComp, ((LeftContainerControllerExtended) leftContainerController).getNavigatorWidgetPanel().getHeader())) {
                                    //check navigator panel(if exists)
                                    setCurrentActiveWidget(((LeftContainerControllerExtended) leftContainerController).getNavigatorWidgetPanel().getWidget());
                                } else {//left container content panel
                                    // Clears the active widget and moves keyboard focus to the
                                    // enclosing window, so focus does not stay in the widget that
                                    // was just deactivated.
                                    setCurrentActiveWidget((IWidget) null);
                                    this.loseFocus(deepestComp);
                                }
                            } else {
                                // Workspace area outside the left container: clears the selection
                                // the same way.
                                setCurrentActiveWidget((IWidget) null);
                                this.loseFocus(deepestComp);
                            }

                        }
                    }
                }
            } else {
                // Reached when the source is a CustomTabbedPane or lies inside a header. The
                // header is resolved from the deepest component, so a press on a tab selects that
                // tab's widget.
                Component deepestComp = SwingUtilities.getDeepestComponentAt(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
                Container currentHeader = GuiUtils.getAncestorOfClass(ClientDockableHeader.class, deepestComp);
                if (currentHeader != null) {
                    final Component currentWidget = ((ClientDockableHeader) currentHeader).getDockable().getContent();
                    if (currentWidget != null) {
                        setCurrentActiveWidget((IWidget) currentWidget);
                    }
                } else {
                    // The press on the tabbed pane was not on a header, so it falls back to the
                    // enclosing widget, then to the same left-container rules as above.
                    Container currentWidget = GuiUtils.getAncestorOfClass(IWidget.class, deepestComp);
                    if (currentWidget != null) {
                        setCurrentActiveWidget((IWidget) currentWidget);
                    } else if (isInsideWorkSpace(deepestComp)) {
                        LeftContainerController leftContainerController = GreedContext.get(GreedContext.LAYOUT_MANAGER).getLeftContainerController();
                        if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getContentPanel())) {
                            //check order/instrument panel
                            if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getOrderWidgetsPanel().getHeader())) {
                                setCurrentActiveWidget(leftContainerController.getOrderWidgetsPanel().getWidget());
                            } else if (SwingUtilities.isDescendingFrom(deepestComp, leftContainerController.getInstrumentsWidgetPanel().getHeader())) {
                                setCurrentActiveWidget(leftContainerController.getInstrumentsWidgetPanel().getWidget());
                            } else if (leftContainerController instanceof LeftContainerControllerExtended
                                    && SwingUtilities.isDescendingFrom(deepestComp, ((LeftContainerControllerExtended) leftContainerController).getNavigatorWidgetPanel().getHeader())) {
                                //check navigator panel(if exists)
                                setCurrentActiveWidget(((LeftContainerControllerExtended) leftContainerController).getNavigatorWidgetPanel().getWidget());
                            } else {//left container content panel
                                setCurrentActiveWidget((IWidget) null);
                                this.loseFocus(deepestComp);
                            }
                        } else {
                            setCurrentActiveWidget((IWidget) null);
                            this.loseFocus(deepestComp);
                        }

                    }
                }
            }
        } else if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_CLICKED) {
            // After a click on a tab scroll button, the widget shown in the enclosing tabbed pane
            // becomes active. Buttons outside a CustomTabbedPane are ignored.
            if (((MouseEvent) event).getComponent() instanceof CommonTabScrollButton) {
                final CustomTabbedPane tabbedPane = (CustomTabbedPane) GuiUtils.getAncestorOfClass(CustomTabbedPane.class, ((MouseEvent) event).getComponent());
                if (tabbedPane == null) {
                    return;
                }
                CommonTabScrollButton button = (CommonTabScrollButton) ((MouseEvent) event).getComponent();
                // A scroll button whose id is 5 is left alone.
                if (button.getId() == 5) {
                    return;
                }
                // Deferred so the selected component is read only after the current click has been
                // dispatched; a null selection clears the active widget.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setCurrentActiveWidget((IWidget) tabbedPane.getSelectedComponent());
                    }
                });
            }
        } else if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_RELEASED) {
            // Any release ends the skip sequence, so a focus gain arriving after the release is
            // processed normally.
            this.ignoreFocusActivationEventStage = 0;
        } else if (event instanceof FocusEvent && event.getID() == FocusEvent.FOCUS_GAINED) {
            printEvent(event);
            // This is the one focus gain that the skip state swallows.
            if (ignoreFocusActivationEventStage == 2) {
                this.ignoreFocusActivationEventStage = 0;
                return;
            }
            ignoreFocusActivationEventStage = 0;
            if (event instanceof FocusEvent) {
                // Only window activation and keyboard traversal select a widget here; focus gained
                // from other causes, such as mouse clicks, is left to the mouse-press handling.
                switch (((FocusEvent) event).getCause()) {
                    case ACTIVATION:
                    case TRAVERSAL_FORWARD:
                    case TRAVERSAL_BACKWARD:
                    case TRAVERSAL_UP:
                    case TRAVERSAL_DOWN:
                        Component focusOwner = ((FocusEvent) event).getComponent();
                        IWidget widget = GuiUtils.getWidgetForComponent(focusOwner);
                        // clearFocus is false so the component that has just gained focus keeps
                        // it; re-gaining focus inside the active widget does nothing.
                        if (widget != null && widget != currentActiveWidget) {
                            setCurrentActiveWidget(widget, false);
                        }
                    // The traversal cases fall through to here, which only ends the switch.
                    default:
                        break;
                }
            }
        } else if (event.getID() == FocusEvent.FOCUS_LOST) {
            printEvent(event);
            // Window deactivation or a global focus clear arms the skip state at stage 1.
            if (event instanceof FocusEvent && (((FocusEvent) event).getCause() == FocusEvent.Cause.ACTIVATION || ((FocusEvent) event).getCause() == FocusEvent.Cause.CLEAR_GLOBAL_FOCUS_OWNER)) {
                ignoreFocusActivationEventStage = 1;
            }
        }
    }

    /**
     * Debug output to standard out, gated by printFocusEvents, showing the event type, the
     * opposite component's class and hash, the cause and the source. Callers pass only focus
     * events, which the cast requires.
     */
    void printEvent(AWTEvent e) {
        if (printFocusEvents) {
            FocusEvent event = (FocusEvent) e;
            StringBuilder sb = new StringBuilder();
            if (e.getID() == FocusEvent.FOCUS_LOST) {
                sb.append("LOST;\n opposite:");
            } else if (e.getID() == FocusEvent.FOCUS_GAINED) {
                sb.append("GAINED;\n opposite: ");
            }

            sb.append(event.getOppositeComponent() == null ? "null" : event.getOppositeComponent().getClass().getName() + " #" + event.getOppositeComponent().hashCode());
            sb.append(";\n cause: ");
            sb.append(e instanceof FocusEvent ? ((FocusEvent) e).getCause() : "null");
            sb.append(";\n source: ");
            sb.append(e.getSource() == null ? "null" : e.getSource().getClass().getName() + " #" + e.getSource().hashCode());
            System.out.println(sb.toString());
        }
    }

    /**
     * True only when the component's window is the main ClientForm or an undocked docking frame
     * and the component is not inside a JPopupMenu, so clicks in dialogs or menus never clear the
     * selection.
     */
    private boolean isInsideWorkSpace(Component deepestComp) {
        Window window = (Window) GuiUtils.getAncestorOfClass(Window.class, deepestComp);
        boolean inWorkspaceWindow = (window instanceof ClientForm || window instanceof DockingUndockedJFrame);
        boolean outsidePopupMenu = GuiUtils.getAncestorOfClass(JPopupMenu.class, deepestComp) == null;

        return inWorkspaceWindow && outsidePopupMenu;
    }


    /**
     * Mouse-driven selection; passes clearFocus as true.
     */
    private void setCurrentActiveWidget(IWidget widgetListener) {
        setCurrentActiveWidget(widgetListener, true);
    }

    private void setCurrentActiveWidget(IWidget widget, boolean clearFocus) {
        try {
            // Nothing happens when the same widget (same UUID) is requested again while it is
            // still active. With both current and new widget null the block still runs, so each
            // clearing press fires a widget-selected event with null.
            if (currentActiveWidget == null || widget == null || !currentActiveWidget.getUUID().equals(widget.getUUID()) || !widget.isActive()) {
                if (currentActiveWidget != null) {
                    currentActiveWidget.setActive(false);
                    // The previous widget's tabbed pane border goes back to the tabOuterBorder2
                    // colour; the new one gets tabOuterBorder3 below.
                    CustomTabbedPane tabbedPane = (CustomTabbedPane) GuiUtils.getAncestorOfClass(CustomTabbedPane.class, currentActiveWidget.getComponent());
                    if (tabbedPane != null) {
                        tabbedPane.setPaneBorderColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder2"));
                        tabbedPane.repaint();
                    }
                }
                if (widget != null) {
                    currentActiveWidget = widget;
                    CustomTabbedPane tabbedPane = (CustomTabbedPane) GuiUtils.getAncestorOfClass(CustomTabbedPane.class, currentActiveWidget.getComponent());
                    if (tabbedPane != null) {
                        Component currentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                        // With clearFocus set, keyboard focus is dropped only when it currently
                        // lies inside the new widget's tabbed pane; focus elsewhere is kept.
                        if (clearFocus && currentFocusOwner != null && tabbedPane.isAncestorOf(currentFocusOwner)) {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
                        }
                        tabbedPane.setPaneBorderColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder3"));
                        tabbedPane.repaint();
                        // Also brings the widget's tab to the front when it was not the selected
                        // tab.
                        tabbedPane.setSelectedComponent(currentActiveWidget.getComponent());
                    }
                    // Keeps the dockable tree's selection in step, looked up by the widget's UUID.
                    ClientDockableTree dockableTree = (ClientDockableTree) GuiUtils.getAncestorOfClass(ClientDockableTree.class, currentActiveWidget.getComponent());
                    if (dockableTree != null) {
                        IDockable dockable = dockableTree.getDockableByUUID(widget.getUUID());
                        dockableTree.setSelectedDockable(dockable);
                    }
                    currentActiveWidget.setActive(true);
                    // Listeners are notified only after the widget has been marked active, so they
                    // see the final state.
                    GreedContext.getWidgetEventManager().fireWidgetSelectedEvent(currentActiveWidget);
                } else {
                    currentActiveWidget = null;
                    GreedContext.getWidgetEventManager().fireWidgetSelectedEvent(currentActiveWidget);
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged and swallowed; by then the previous widget may already be
            // deactivated while the new one is not yet marked active.
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * Entry point for other code to change the active widget without taking keyboard focus away
     * from its current owner.
     */
    public void updateActiveWidget(IWidget widget) {
        setCurrentActiveWidget(widget, false);
    }

    /**
     * Brings a widget's tab and tree node forward without changing currentActiveWidget or any
     * active flags. For a chart, an instrument-selected event is fired only when the chart is not
     * active, and its panel id is recorded as the last active chart panel. A null widget fails
     * inside the try block and is only logged.
     */
    public void selectWidget(IWidget widget) {
        try {
            CustomTabbedPane tabbedPane = (CustomTabbedPane) GuiUtils.getAncestorOfClass(CustomTabbedPane.class, widget.getComponent());
            if (tabbedPane != null) {
                tabbedPane.setSelectedComponent(widget.getComponent());
            }
            ClientDockableTree dockableTree = (ClientDockableTree) GuiUtils.getAncestorOfClass(ClientDockableTree.class, widget.getComponent());
            if (dockableTree != null) {
                IDockable dockable = dockableTree.getDockableByUUID(widget.getUUID());
                dockableTree.setSelectedDockable(dockable);
            }
            if (widget instanceof ChartWidget) {
                if (!widget.isActive()) {
                    IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
                    instrumentEventManager.fireInstrumentSelected(((ChartWidget) widget).getInstrument());
                }
                ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                layoutManager.getChartTabsController().setLastActiveChartPanelId(widget.getPanelId());
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * With an existing instance, only the GreedContext reference is restored; the AWT listeners
     * are already registered.
     */
    public static void reinit() {
        if (INSTANCE == null) {
            init();
        } else {
            GreedContext.setWidgetSelectionListener(INSTANCE);
        }
    }

    /**
     * Removes both AWT listeners and drops the instance, so a later init starts with no active
     * widget. The reference held by GreedContext is not cleared here.
     */
    public static void cleanUp() {
        if (INSTANCE != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(INSTANCE.focusAWTListener);
            Toolkit.getDefaultToolkit().removeAWTEventListener(INSTANCE);
            INSTANCE = null;
        }
    }

    /**
     * Compares by UUID. Two nulls count as a match, so isCurrentActiveWidget(null) is true exactly
     * when no widget is active.
     */
    public boolean isCurrentActiveWidget(IWidget widget) {
        if (currentActiveWidget == null) {
            return widget == null;
        }
        return widget != null && currentActiveWidget.getUUID().equals(widget.getUUID());
    }

    public IWidget getCurrentActiveWidget() {
        return currentActiveWidget;
    }

    /**
     * Gives focus to the window that contains the pressed component; a component with no window
     * ancestor is ignored.
     */
    protected void loseFocus(Component deepestComp) {
           Container ancestorOfClass = GuiUtils.getAncestorOfClass(Window.class, deepestComp);
           if (ancestorOfClass != null){
               ancestorOfClass.requestFocusInWindow();
           }

    }
}
