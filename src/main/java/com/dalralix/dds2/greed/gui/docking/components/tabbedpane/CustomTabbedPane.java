/*
 * Hosts docked widgets in tabs: it keeps tab headers' selected flags, backgrounds and button
 * visibility in step with the selection, and takes over keyboard navigation. The constructor binds
 * ctrl Tab, ctrl PageDown, ctrl shift Tab and ctrl PageUp to switching tabs in whichever pane
 * holds the focused widget. It binds plain Tab and shift Tab to focus transfer through a one-shot
 * listener that reports the newly focused widget as active. setSelectedIndex refreshes header
 * flags, the pane border color and header buttons, and a "tabsMinimized" property change refreshes
 * the buttons too. processKeyBinding gives the selected widget first chance at key events that
 * come from outside it.
 */
package com.dalralix.dds2.greed.gui.docking.components.tabbedpane;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.components.LeftContainerWidgetsHeader;
import com.dalralix.dds2.greed.gui.docking.left.ILeftContainerPanel;
import com.dalralix.util.GuiUtils;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CustomTabbedPane extends CommonTabbedPane {

    public CustomTabbedPane() {
        super();
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // A "tabsMinimized" change re-runs the button update, so dockable headers show
                // their own buttons only while the tabs are not minimized.
                if (Objects.equals(evt.getPropertyName(), "tabsMinimized")) {
                    updateTabsButtonsVisibility();
                }
            }
        });
        // With focus traversal keys off, Tab and shift Tab reach the input map bindings below
        // instead of being consumed by the focus manager. The focus cycle root set here is undone
        // in removeNotify.
        setFocusTraversalKeysEnabled(false);
        setFocusCycleRoot(true);

        // This condition lets the bindings fire while focus is on any descendant, such as a
        // component inside a widget in a tab.
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();

        inputMap.put(KeyStroke.getKeyStroke("ctrl pressed TAB"), "nextTab");
        inputMap.put(KeyStroke.getKeyStroke("ctrl pressed PAGE_DOWN"), "nextTab");
        actionMap.put("nextTab", new AbstractAction("nextTab") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The target pane is found from the current focus owner rather than this instance,
                // so with nested panes the one nearest the focused widget switches.
                Component source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                IWidget widget = GuiUtils.getWidgetForComponent(source);

                // When focus is outside any widget, the key only beeps.
                if (widget == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                CustomTabbedPane tabbedPane = (CustomTabbedPane) SwingUtilities.getAncestorOfClass(CustomTabbedPane.class, widget.getComponent());
                // With no pane or one tab, there is nothing to switch to.
                if (tabbedPane == null || tabbedPane.getTabCount() <= 1) {
                    return;
                }

                tabbedPane.getUI().selectNextTab();
            }
        });

        inputMap.put(KeyStroke.getKeyStroke("ctrl shift pressed TAB"), "prevTab");
        inputMap.put(KeyStroke.getKeyStroke("ctrl pressed PAGE_UP"), "prevTab");
        actionMap.put("prevTab", new AbstractAction("prevTab") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Component source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                IWidget widget = GuiUtils.getWidgetForComponent(source);

                if (widget == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                CustomTabbedPane tabbedPane = (CustomTabbedPane) SwingUtilities.getAncestorOfClass(CustomTabbedPane.class, widget.getComponent());
                if (tabbedPane == null || tabbedPane.getTabCount() <= 1) {
                    return;
                }

                tabbedPane.getUI().selectPreviousTab();
            }
        });

        // This listener is shared by both focus actions. After Tab moves focus, it reports the
        // widget owning the new focus owner, possibly null, as active. It then removes itself from
        // the component that lost focus, so repeated Tab presses never stack listeners.
        final FocusListener focusListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                Component newFocusOwner = e.getOppositeComponent();

                IWidget widget = GuiUtils.getWidgetForComponent(newFocusOwner);
                GreedContext.getWidgetSelectionListener().updateActiveWidget(widget);

                e.getComponent().removeFocusListener(this);
            }
        };

        inputMap.put(KeyStroke.getKeyStroke("pressed TAB"), "nextFocus");
        actionMap.put("nextFocus", new AbstractAction("nextFocus") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Component source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                // The listener is attached before the transfer so that the focusLost caused by it
                // is caught.
                source.addFocusListener(focusListener);
                source.transferFocus();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke("shift pressed TAB"), "previousFocus");
        actionMap.put("previousFocus", new AbstractAction("previousFocus") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                Component source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                source.addFocusListener(focusListener);
                source.transferFocusBackward();
            }
        });

    }

    @Override
    protected BasicTabbedPaneUI createUI() {
        return new CustomTabbedPaneUI(this);
    }

    @Override
    public CustomTabbedPaneUI getUI() {
        return (CustomTabbedPaneUI) super.getUI();
    }

    /**
     * Dockable headers with content, and widget-list headers, take UIManager colors by selection
     * state. Dockable headers without content and all other tabs fall back to the base class
     * colors.
     */
    @Override
    public Color getTabBackground(int tabIndex, boolean isSelected) {
        Component tabComponent = getTabComponentAt(tabIndex);
        if (tabComponent != null) {
            if (tabComponent instanceof ClientDockableHeader) {
                ClientDockableHeader header = (ClientDockableHeader) tabComponent;
                if (header.getDockable().getContent() != null) {
                    if (isSelected) {
                        return UIManager.getColor("CommonTabbedPane.background");
                    } else {
                        return UIManager.getColor("CommonTabbedPane.unselectedBackground");
                    }
                }
            } else if (tabComponent instanceof LeftContainerWidgetsHeader) {
                if (isSelected) {
                    return UIManager.getColor("CommonTabbedPane.background");
                } else {
                    return UIManager.getColor("CommonTabbedPane.unselectedBackground");
                }
            }
        }
        return super.getTabBackground(tabIndex, isSelected);
    }

    @Override
    public void setSelectedIndex(int index) {

        // Index -1 clears the selection and leaves the header flags untouched. Otherwise every
        // header is deselected first and then the one at index is selected if it is in range, so
        // at most one header is marked.
        if (index != -1) {
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Component tabComponent = getTabComponentAt(i);
                if (tabComponent instanceof ClientDockableHeader) {
                    ((ClientDockableHeader) tabComponent).setSelected(false);
                } else if (tabComponent instanceof LeftContainerWidgetsHeader) {
                    ((LeftContainerWidgetsHeader) tabComponent).setSelected(false);
                }
            }
            if (index < tabCount) {
                Component selected = getTabComponentAt(index);
                if (selected != null && selected instanceof ClientDockableHeader) {
                    ((ClientDockableHeader) selected).setSelected(true);
                } else if (selected instanceof LeftContainerWidgetsHeader) {
                    ((LeftContainerWidgetsHeader) selected).setSelected(true);
                }
            }
        }
        super.setSelectedIndex(index);

        // After the change, the border takes the "tabOuterBorder3" color if any tab's widget, held
        // directly or through a left container panel, is active. Nothing here resets the color.
        // The loop stops at the first active direct widget, while the panel branch keeps scanning.
        for (int i = 0; i < getTabCount(); i++) {
            Component component = getComponentAt(i);
            if (component instanceof IWidget) {
                IWidget widget = (IWidget) component;
                if (widget.isActive()) {
                    setPaneBorderColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder3"));
                    break;
                }
            } else if (component instanceof ILeftContainerPanel) {
                if (((ILeftContainerPanel) component).getWidget().isActive()) {
                    setPaneBorderColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder3"));
                }
            }
        }

        // set tab buttons visibility each time the selected tab changes
        updateTabsButtonsVisibility();
    }

    /**
     * A newly set dockable header shows its buttons only when the UI's buttons panel is hidden, so
     * the buttons never appear in both places.
     */
    @Override
    public void setTabComponentAt(int index, Component component) {
        super.setTabComponentAt(index, component);
        if (component instanceof ClientDockableHeader) {
            ((ClientDockableHeader) component).setShowButtons(!getUI().isButtonsPanelVisible());
        }
    }

    /**
     * This runs on each selection change and on each "tabsMinimized" change. Only dockable headers
     * are affected.
     */
    protected void updateTabsButtonsVisibility() {
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Component tabComponent = getTabComponentAt(i);
            if (tabComponent instanceof ClientDockableHeader) {
                ((ClientDockableHeader) tabComponent).setShowButtons(!getUI().isTabsMinimized());
            }
        }
    }

    public void setShowOpenChartButton(boolean showOpenChartButton) {
        getUI().setShowOpenChartButton(showOpenChartButton);
    }

    /**
     * If focus remained on tab (but not on tab preview) after default tabs switch - move focus to next selected widget
     */
    @Override
    public void transferFocus() {
        // Tries three targets in order: the first focusable leaf in the selected tab's header,
        // then the selected content component, and only if both are missing the next tab.
        int index = getSelectedIndex();
        Component result = getFirstFocusableComponentIn(getTabComponentAt(index));
        if (result != null) { // Focus tab - returning it to the tab preview
            result.requestFocus();
            return;
        }

        result = getComponentAt(index); // Focus widget in current selected tab
        if (result != null) {
            result.requestFocus();
            return;
        }
        getUI().selectNextTab(); // Default Tab switching
    }

    @Override
    public void transferFocusBackward() {
        // Backward transfer never moves focus inside the tab. It always selects the previous tab.
        getUI().selectPreviousTab(); // Default Tab switching
    }

    /**
     * This is a depth-first search in child order. Containers, which include every Swing
     * JComponent, are only searched through and never returned themselves, so a result is always a
     * focusable non-Container component. An empty container yields null.
     */
    protected Component getFirstFocusableComponentIn(Component component) {
        if (component == null) {
            return null;
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component result = getFirstFocusableComponentIn(child);
                if (result != null) {
                    return result;
                }
            }
        } else if (component.isFocusable()) {
            return component;
        }
        return null;
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        Component tabComponent = getSelectedComponent();
        if (tabComponent instanceof AbstractWidget && !((AbstractWidget) tabComponent).isAncestorOf(e.getComponent())) {
            AbstractWidget widget = (AbstractWidget) tabComponent;
            boolean keyWasProcessed = widget.processKeyBinding(ks, e, condition, pressed);
            if (keyWasProcessed) {
                return true;
            }
            return super.processKeyBinding(ks, e, condition, pressed);

        } else {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

    @Override
    public void removeNotify() {
        // Clears this pane's role as focus cycle root on detach. If the focus manager still holds
        // this pane as the current cycle root, the root is reset to null so that the detached pane
        // is not kept as the root.
        super.removeNotify();

        setFocusCycleRoot(false);

        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot() == this) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().setGlobalCurrentFocusCycleRoot(null);
        }
    }
}
