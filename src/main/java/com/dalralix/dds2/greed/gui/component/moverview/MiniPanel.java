package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * One instrument in the market overview: its name, day range, sentiment, bid/ask buttons for one
 * click orders, place bid/offer buttons, amount and slippage. The parts are built by
 * {@link MiniPanelBuilder} and wired by {@link MiniPanelDecorator}. The panel takes focus when
 * clicked (arrow keys then move focus between panels) and tells the enclosing
 * {@link IMiniPanelSelectionListener} about it; its close button removes it from its container.
 */
public class MiniPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final String instrument;
    private final MiniPanelMediator mediator = new MiniPanelMediator();
    private final MiniPanelDecorator decorator = new MiniPanelDecorator();
    private final FocusTracker focusTracker = new FocusTracker();
    private boolean disposed;

    /**
     * @param instrument the instrument name, e.g. "EUR/USD"
     */
    public MiniPanel(String instrument) {
        super(new BorderLayout());
        this.instrument = instrument;
        setFocusable(true);
        setLafPropertyBackground("CommonPanel.background");

        mediator.setMiniPanel(this);
        JComponent content = new MiniPanelBuilder().build(mediator);
        add(content, BorderLayout.CENTER);
        decorator.decorate(mediator);

        mediator.getButtonClose().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    closePanel();
                }
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!containsFocus()) {
                    requestFocusInWindow();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                fireSelected();
            }
        });
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusTracker);
        updateFocusBorder();
    }

    /** The instrument name, e.g. "EUR/USD". */
    public String getInstrument() {
        return instrument;
    }

    /** Whether the focus owner is this panel or one of its parts. */
    public boolean containsFocus() {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return focusOwner != null && (focusOwner == this || SwingUtilities.isDescendingFrom(focusOwner, this));
    }

    public MiniPanelMediator getMediator() {
        return mediator;
    }

    /** Stops the panel's subscriptions; called when it leaves its container. */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", focusTracker);
        decorator.dispose();
    }

    private void closePanel() {
        MiniPanelsContainer container = (MiniPanelsContainer) SwingUtilities.getAncestorOfClass(MiniPanelsContainer.class, this);
        if (container != null) {
            container.remove(this);
        } else {
            dispose();
        }
    }

    private void fireSelected() {
        IMiniPanelSelectionListener listener =
            (IMiniPanelSelectionListener) SwingUtilities.getAncestorOfClass(IMiniPanelSelectionListener.class, this);
        if (listener != null) {
            listener.miniPanelSelected(this);
        }
    }

    /** A highlighted line marks the panel holding the focus. */
    private void updateFocusBorder() {
        Color color = UIManager.getColor(containsFocus() ? "CommonBorder.focusedColor" : "CommonBorder.lineColor");
        setBorder(color == null ? BorderFactory.createEmptyBorder(1, 1, 1, 1) : BorderFactory.createLineBorder(color));
    }

    private class FocusTracker implements java.beans.PropertyChangeListener {
        private boolean focused;

        @Override
        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            boolean nowFocused = containsFocus();
            if (nowFocused != focused) {
                focused = nowFocused;
                updateFocusBorder();
                if (nowFocused && !isFocusOwner()) {
                    fireSelected();
                }
            }
        }
    }
}
