/*
 * Opens a detached order-entry window for the instrument that belongs to whichever widget is
 * active when the action fires. actionPerformed first returns at once if the undocked-frames
 * controller reports the maximum number of detached order-entry frames. It then takes the active
 * widget from the selection listener, or else the event source, and dispatches by runtime type to
 * one of the overloaded doAction methods. Most overloads take the widget's own instrument and fall
 * back to the first subscribed instrument from getInstrument, returning silently when neither
 * exists. The new window is parented to the widget's window, or to the focused window when only
 * the globally selected instrument is known.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.detached.OrderEntryDetached;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewWidget;
import com.dalralix.dds2.greed.gui.component.moverview.MiniPanel;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OrderEntryPanelAction extends AbstractAction {

    public static final String ORDER_ENTRY_PANEL_KEY = "orderEntryPanelAction";

    @Override
    public void actionPerformed(ActionEvent e) {
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (layoutManager.getUndockedFramesController().isMaxCountOrderEntryDetachedFramesReached()) {
            return;
        }

        // The selection listener takes priority; the event source is used only when no widget is
        // active and the source is itself a widget.
        IWidget widget = GreedContext.getWidgetSelectionListener().getCurrentActiveWidget();

        if (widget == null && e.getSource() instanceof IWidget) {
            widget = (IWidget) e.getSource();
        }

        // Anything that matches none of these types, including a null widget, falls through to the
        // instrument selected in the instrument event manager.
        if (widget instanceof ChartWidget) {
            doAction((ChartWidget) widget);
        } else if (widget instanceof OrderEntryWidget) {
            doAction((OrderEntryWidget) widget);
        } else if (widget instanceof InstrumentsWidget) {
            doAction((InstrumentsWidget) widget);
        } else if (widget instanceof PositionsWidget) {
            doAction((PositionsWidget) widget);
        } else if (widget instanceof SummaryWidget) {
            doAction((SummaryWidget) widget);
        } else if (widget instanceof OrdersWidget) {
            doAction((OrdersWidget) widget);
        } else if (widget instanceof MarketOverviewWidget) {
            doAction((MarketOverviewWidget) widget);
        } else {
            doAction(GreedContext.getInstrumentEventManager().getSelectedInstrument());
        }
    }

    /**
     * Picks one mini panel in three steps: a mini panel that is itself the focus owner, then the
     * MiniPanel enclosing the current keyboard focus owner, then the first mini panel in the list.
     */
    private void doAction(MarketOverviewWidget widget) {
        MiniPanel focusOwner = null;
        for (MiniPanel miniPanel : widget.getMainPanel().getMiniPanels()) {
            if (miniPanel.isFocusOwner()) {
                focusOwner = miniPanel;
                break;
            }
        }

        if (focusOwner == null) {
            // A mini panel is often not focused itself while a child component inside it is, so
            // this walks up from the focused component; getAncestorOfClass returns null when
            // nothing is focused.
            focusOwner = (MiniPanel) SwingUtilities.getAncestorOfClass(MiniPanel.class, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        }

        if (focusOwner == null && widget.getMainPanel().getMiniPanels().size() > 0) {
            focusOwner = widget.getMainPanel().getMiniPanels().get(0);
        }

        // Reached only when the overview has no mini panels at all, so the globally selected
        // instrument is used instead.
        if (focusOwner == null) {
            doAction(GreedContext.getInstrumentEventManager().getSelectedInstrument());
        } else {
            doAction(focusOwner);
        }

    }

    private void doAction(com.dalralix.api.Instrument selectedInstrument) {
        // There is no widget to take a window from here, so the currently focused window becomes
        // the parent.
        OrderEntryDetached detachedPanel = new OrderEntryDetached(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow(), selectedInstrument.toString());
        detachedPanel.display();
    }

    private void doAction(ChartWidget widget) {
        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), widget.getInstrument().toString());
        detachedPanel.display();
    }

    private void doAction(OrderEntryWidget widget) {
        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), widget.getInstrument().toString());
        detachedPanel.display();
    }

    /**
     * This and the following overloads all follow the same rule: use the widget's selected
     * instrument string; if it is null, use getInstrument; if that is also null, open nothing.
     */
    private void doAction(InstrumentsWidget widget) {
        String selectedInstrument = widget.getSelectedInstrument();
        if (selectedInstrument == null) {
            selectedInstrument = getInstrument();
            if (selectedInstrument == null) {
                return;
            }

        }
        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), selectedInstrument);
        detachedPanel.display();
    }

    private void doAction(PositionsWidget widget) {
        String selectedInstrument = widget.getSelectedInstrument();
        if (selectedInstrument == null) {
            //selected instruments is first of subscribed
            selectedInstrument = getInstrument();
            if (selectedInstrument == null) {
                return;
            }
        }
        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), selectedInstrument);
        detachedPanel.display();
    }

    private void doAction(SummaryWidget widget) {
        String selectedInstrument = widget.getSelectedInstrument();
        if (selectedInstrument == null) {
            selectedInstrument = getInstrument();
            if (selectedInstrument == null) {
                return;
            }
        }

        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), selectedInstrument);
        detachedPanel.display();
    }

    private void doAction(OrdersWidget widget) {
        String selectedInstrument = widget.getSelectedInstrument();
        if (selectedInstrument == null) {
            selectedInstrument = getInstrument();
            if (selectedInstrument == null) {
                return;
            }
        }

        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(widget), selectedInstrument);
        detachedPanel.display();
    }

    private void doAction(MiniPanel panel) {
        String selectedInstrument = panel.getInstrument();
        if (selectedInstrument == null) {
            selectedInstrument = getInstrument();
            if (selectedInstrument == null) {
                return;
            }
        }

        OrderEntryDetached detachedPanel = new OrderEntryDetached(SwingUtilities.getWindowAncestor(panel), selectedInstrument);
        detachedPanel.display();
    }

    /**
     * Returns the F9 binding; getReadableValue returns the same key as display text, so the two
     * must be kept in step.
     */
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke("F9");
    }

    public String getReadableValue() {
        return "F9";
    }

    /**
     * Returns the string form of the first instrument the subscribed-instruments iterator yields.
     * It returns null when there are no subscriptions or when that first element is null, and
     * every caller then opens nothing.
     */
    protected String getInstrument() {
        Iterator<Instrument> iterator = InstrumentSubscriptionUtils.getSubscribedInstruments().iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        Instrument i = iterator.next();
        if (i == null) {
            return null;
        }
        return i.toString();
    }
}
