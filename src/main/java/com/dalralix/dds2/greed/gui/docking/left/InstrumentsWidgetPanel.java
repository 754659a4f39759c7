/*
 * Hosts the instruments widget in a left-side panel under a header whose state decides what is
 * shown, how big the panel is and what gets saved. The constructor builds the header, the widget
 * and an animated HidablePanel, restores the saved state from preferences, and then attaches the
 * header's mouse and button handlers. Animation callbacks keep the header state, the widget's
 * visibility and the parent layout in step, and report changes as "outerState" and "innerState"
 * property events. An instrument-subscription listener keeps the header's instrument count
 * current, and dispose() unregisters both global listeners before the fields are cleared.
 */
package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget;
import com.dalralix.dds2.greed.gui.docking.components.LeftContainerWidgetsHeader;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.HidablePanel;
import com.dalralix.ui.components.panel.HideAnimationPerformer;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentsWidgetPanel extends CommonPanel implements ILeftContainerPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentsWidgetPanel.class);

    /**
     * Its state (getState) drives render(), sizing, mouse handling and what save() stores, so it
     * is effectively this panel's state.
     */
    private LeftContainerWidgetsHeader header;
    /**
     * Wraps the widget and runs the hide/show animation; if build() fails before it is created, it
     * wraps an empty TransparentPanel instead.
     */
    private HidablePanel hidablePanel;

    private InstrumentsWidget widget;

    protected InstrumentListener instrumentListener;
    private WidgetEventAdapter widgetEventListener;

    /**
     * build() must run before decorate(), because decorate() attaches listeners to the header and
     * hidablePanel that build() creates.
     */
    public InstrumentsWidgetPanel() {
        setOpaque(false);
        build();

        decorate();
    }

    //layout staff
    private void build() {

        setOpaque(true);
        setLafPropertyBackground("CommonPanel.background");
        setLayout(new BorderLayout());
        setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");

        // Pressing on the header or its hide/show button moves keyboard focus into the widget's
        // main panel.
        header = new LeftContainerWidgetsHeader() {
            {
                MouseListener mouseListener = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        widget.getMainPanel().requestFocusInWindow();
                    }
                };
                addMouseListener(mouseListener);
                hideShowButton.addMouseListener(mouseListener);
            }
        };

        // The title is given the current subscribed-instrument count; instrumentListener replaces
        // this parameter whenever subscriptions change.
        header.init(
                "tab.header.instruments.with.count",
                new Object[]{InstrumentSubscriptionUtils.countSubscribedInstruments()}, false, true);
        // Because setState() returns early when the state is unchanged, a saved state of 2 makes
        // the later setState call do nothing, and the final render() in build() does the layout.
        header.setState(2);

        try {
            widget = new InstrumentsWidget(10002);

            //Loading of the Tickers preferences
            Preferences node = PreferenceUtils.getNode(SettingsNode.INSTRUMENTS_PANEL);
            ClientSettingsStorageImpl settingsStorage =
                    (ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE);

            // Errors from widget.load are logged and swallowed, so bad saved widget settings still
            // leave a usable panel.
            Properties properties = settingsStorage.load(node);
            try {
                widget.load(properties);
            } catch (Throwable tE) {
                LOGGER.error(tE.getLocalizedMessage(), tE);
            }

            // While the animation runs, the header sits in state 8, each tick revalidates the
            // parent through performResize(), and done() derives the final header state from
            // hidablePanel.
            HideAnimationPerformer hideAnimationPerformer = new HideAnimationPerformer() {

                @Override
                protected void onTimerStart() {
                    super.beforeTimerCreation();
                    header.setState(8);
                    super.onTimerStart();
                }

                @Override
                public void onTimerTick() {
                    super.onTimerTick();
                    performResize();
                }

                @Override
                public void done() {
                    super.done();

                    int newState, oldState;
                    // Only hidablePanel states 2 and 4 are expected at the end of an animation,
                    // and any other value throws; oldState is always the other member of that pair
                    // for the event.
                    switch (hidablePanel.getState()) {
                        case 2:
                            newState = 2;
                            oldState = 4;
                            break;
                        case 4:
                            newState = 4;
                            oldState = 2;
                            break;
                        default:
                            throw new IllegalStateException("Illegal state: " + hidablePanel.getState());
                    }

                    header.setState(newState);
                    // The widget is hidden only when the animation ends in state 4.
                    widget.setVisible(newState != 4);
                    InstrumentsWidgetPanel.this.addNotify();

                    render();
                    firePropertyChange("outerState", oldState, newState);
                }
            };
            hidablePanel = new HidablePanel(widget, hideAnimationPerformer);

            int state;
            // The stored value is cast to String and parsed; a missing key falls back to 2, and a
            // non-numeric value throws into the outer catch, which only logs it because
            // hidablePanel already exists by then.
            if (properties.get("state") != null) {
                state = Integer.parseInt((String) properties.get("state"));
            } else {
                state = 2;
            }

            setState(state);
        } catch (Throwable e) {
            LOGGER.error(e.getLocalizedMessage(), e);

            if (hidablePanel == null) {
                // if its null, trying to recover it with the mock
                hidablePanel = new HidablePanel(new TransparentPanel(), new HideAnimationPerformer());
            }
        }

        // The count is computed on the notifying thread, and only the header update is posted to
        // the AWT event thread, where Swing components are expected to change.
        instrumentListener = new InstrumentListener() {
            @Override
            public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap,
                                            IInstrumentManager instrumentManager,
                                            Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
                final int count = InstrumentSubscriptionUtils.countSubscribedInstruments();
                new AWTThreadExecutor() {
                    @Override
                    protected void invoke() {
                        header.setNameParams(new Object[]{count});
                    }
                }.execute();
            }

            // The initial subscribed set is ignored; the constructor has already put the starting
            // count into the header.
            @Override
            public void init(Set<Instrument> subscribedInstruments) {

            }
        };

        InstrumentSubscriptionUtils.addInstrumentListener(instrumentListener);

        render();
    }

    /**
     * Rebuilds the children from scratch. A focus owner inside this panel is cleared before
     * removeAll() and asked to take focus again once the header and hidablePanel are re-added.
     */
    private void render() {
        // made to save focus on removeAll()
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        boolean isFocusAncestor = isAncestorOf(focusOwner);
        if (isFocusAncestor) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
        }
        // -------------------------------------

        removeAll();

        // In the tabbed state the panel is left empty and the method returns before the focus is
        // restored, so the cleared focus stays cleared.
        if (header.isTabbed()) {
            return;
        }

        // hidablePanel.render() is called only while the header is normalized.
        if (header.isNormalized()) {
            hidablePanel.render();
        }

        add(header, BorderLayout.NORTH);
        add(hidablePanel, BorderLayout.CENTER);

        // made to save focus on removeAll()
        if (isFocusAncestor) {
            focusOwner.requestFocusInWindow();
        }
        // -------------------------------------
    }

    //hide|show "staff declaration
    private void decorate() {
        // panelWillShow fires only when expanding from the minimized state; focus inside
        // hidablePanel is cleared before the switch so it does not stay on a component being
        // hidden, and it then moves to the header.
        header.setHideShowButtonActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (header.isMinimized()) {
                    firePropertyChange("panelWillShow", false, true);
                }
                //we are hiding the panel by clicking the hide/show button, trying to identify if the focus is there
                if (hidablePanel.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner())) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
                }
                //now we switch the state
                hidablePanel.switchState(true);
                header.requestFocusInWindow();
            }
        });

        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Only left-button releases are handled.
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                // When minimized, a single click expands the panel as the button does.
                if (header.isMinimized()) {
                    firePropertyChange("panelWillShow", false, true);
                    hidablePanel.switchState(true);
                } else if ((e.getClickCount() % 2) == 0) {

                    if (hidablePanel.inProgress()) {
                        return;
                    }

                    if (header.isTabbed()) {
                        setState(2);
                        firePropertyChange("outerState", 1, 2);
                    } else {
                        setState(1);
                        firePropertyChange("outerState", 2, 1);
                    }
                } else if (header.isTabbed()){
                    redispatchToTabbedPane(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                redispatchToTabbedPane(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                redispatchToTabbedPane(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                redispatchToTabbedPane(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                redispatchToTabbedPane(e);
            }

            // Converts the event into the coordinates of the nearest CommonTabbedPane ancestor and
            // dispatches it there, so the tabbed pane handles clicks and hover on the header as
            // its own tab.
            private void redispatchToTabbedPane(MouseEvent e) {
                if (!header.isTabbed()) {
                    return;
                }
                CommonTabbedPane tabbedPane =
                        (CommonTabbedPane) SwingUtilities.getAncestorOfClass(CommonTabbedPane.class, header);
                MouseEvent newMe = SwingUtilities.convertMouseEvent(e.getComponent(), e, tabbedPane);
                tabbedPane.dispatchEvent(newMe);
            }
        });

        // The line border uses the tabOuterBorder3 colour while this panel's own widget is the
        // selected one, and tabOuterBorder2 for any other selection.
        widgetEventListener = new WidgetEventAdapter() {
            @Override
            public void onWidgetSelected(IWidget widget) {
                if (widget == getWidget()) {
                    setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder3");
                } else  {
                    setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");
                }
            }
        };
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
    }

    @Override
    public void save() {
        Properties properties = new Properties();
        widget.save(properties);
        // During an animation the header holds the interim state 8, so 2 is saved in its place;
        // otherwise the header's current state is stored.
        properties.put("state", hidablePanel.inProgress()
                ? 2
                : header.getState());

        Preferences node = PreferenceUtils.getNode(SettingsNode.INSTRUMENTS_PANEL);
        ClientSettingsStorageImpl settingsStorage =
                (ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE);

        settingsStorage.save(properties, node);
        // Sort keys of the ticker table are saved separately, keyed by that table's id.
        settingsStorage.saveTableSortKeys(
                widget.getMainPanel().getTickerTable().getTableId(),
                widget.getMainPanel().getTickerTable().getRowSorter().getSortKeys());
    }

    /**
     * Revalidates the parent of whichever component currently sits in the layout; the old value -1
     * differs from every state set here (1, 2, 4, 8), so the innerState event is never dropped as
     * an unchanged value.
     */
    private void performResize() {
        if (header.isTabbed()) {
            widget.getParent().revalidate();
        } else {
            hidablePanel.getParent().revalidate();
        }
        firePropertyChange("innerState", -1, header.getState());
    }

    @Override
    public InstrumentsWidget getWidget() {
        return widget;
    }

    @Override
    public LeftContainerWidgetsHeader getHeader() {
        return header;
    }

    // life cycle staff ~
    public void setState(int state) {
        if (header.getState() == state) {
            return;
        }

        header.setState(state);
        if (header.isNormalized()) {
            hidablePanel.setState(2);
        } else if (header.isMinimized()) {
            hidablePanel.setState(4);
        }

        render();
    }

    public int getState() {
        return header.getState();
    }

    @Override
    public Dimension getPreferredSize() {
        // A minimized panel is only as tall as its insets plus the header, e.g. insets of 1 and 1
        // with a 24-pixel header give 26, at the full maximum width.
        if (header.isMinimized()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            return new Dimension(width, height);
        } else if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        } else {
            return super.getPreferredSize();
        }
    }

    @Override
    public Dimension getMaximumSize() {
        if (header.isMinimized()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            return new Dimension(width, height);
        } else if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        } else {
            return super.getMaximumSize();
        }
    }

    @Override
    public Dimension getMinimumSize() {
        if (header.isMinimized()) {
            int width = super.getMinimumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            return new Dimension(width, height);
        } else if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        } else {
            return super.getMinimumSize();
        }
    }

    /**
     * Uses the current laid-out heights of the header and widget rather than their preferred
     * sizes.
     */
    public int getPredictableHeight() {
        Insets insets = getInsets();
        return header.getHeight() + widget.getHeight() + insets.top + insets.bottom;
    }

    /**
     * Unregisters both global listeners before the fields are cleared; afterwards every field is
     * null, so the panel must not be rendered, saved or resized again.
     */
    public void dispose() {
        InstrumentSubscriptionUtils.removeInstrumentListener(instrumentListener);
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);

        removeAll();
        widget.dispose();

        header = null;
        hidablePanel = null;
        widget = null;
        instrumentListener = null;
        widgetEventListener = null;
    }
}
