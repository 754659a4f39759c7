/*
 * Shows the amount calculator panel in an always-on-top popup owned by the client frame, and hides
 * the popup on Escape or when it loses focus. If the platform supports transparent windows, this
 * window only paints a rounded bubble with a left-pointing arrow, and a separate inner window
 * carries the panel inside the bubble. Otherwise the panel sits directly in this window.
 * updateLocation sizes, places and shows the popup, and the update methods pass instrument and
 * amount data to the panel. setVisible and dispose are overridden so that the inner window follows
 * this one.
 */
package com.dalralix.dds2.greed.gui.component.orders.calculator;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.math.BigDecimal;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

public class AmountCalculatorWindow extends JWindow {
    /**
     * Alpha zero, so only what paintComponent draws is visible.
     */
    private static final Color TRANSPARENT_BACKGROUND = new Color(0, 0, 0, 0);

    private JWindow innerWindow;
    /**
     * Read once, before build runs; every later branch must follow the same layout choice that
     * build made.
     */
    private boolean areTransparentWindowsSupported = GuiUtils.areTransparentWindowsSupported();
    private AmountCalculatorPanel amountCalculatorPanel;
    private IAmountCalculatorPanelCallbackProvider calculatorCallback;

    public AmountCalculatorWindow(IAmountCalculatorPanelCallbackProvider calculatorCallback) {
        super(GreedContext.get(GreedContext.CLIENT_GUI));
        this.calculatorCallback = calculatorCallback;
        build();
    }

    private void build() {
        setAlwaysOnTop(true);
        setFocusableWindowState(true);
        getContentPane().setLayout(new BorderLayout());
        if (areTransparentWindowsSupported) {
            super.setBackground(TRANSPARENT_BACKGROUND);
            // The arrow's tip is at (0,20) and its base runs along x=5 from y=15 to y=25, inside
            // the 5-pixel strip left of the bubble.
            final Polygon triangle = new Polygon(new int[] {5, 0, 5}, new int[] {15, 20, 25}, 3);
            CommonPanel outerPanel = new CommonPanel(new BorderLayout()) {
                @Override
                protected void paintComponent(Graphics graphics) {
                    Graphics2D g2 = (Graphics2D) graphics.create();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setColor(getBackground());
                    g2.fillRoundRect(5, 0, getWidth() - 5, getHeight(), 10, 10); // Draw message bubble area.
                    g2.fill(triangle); // Draw the triangle for the arrow.
                    g2.dispose();
                }
            };
            outerPanel.setLafPropertyBackground("CommonPanel.tooltipBG");
            getContentPane().add(outerPanel);
            // The inner window receives focus and keys; its focus loss and Escape binding hide
            // both windows through the overridden setVisible.
            innerWindow = new JWindow(GreedContext.get(GreedContext.CLIENT_GUI));
            innerWindow.setAlwaysOnTop(true);
            innerWindow.setFocusableWindowState(true);
            innerWindow.getContentPane().setLayout(new BorderLayout());
            amountCalculatorPanel = new AmountCalculatorPanel(calculatorCallback);
            innerWindow.getContentPane().add(amountCalculatorPanel);
            innerWindow.addWindowFocusListener(new WindowFocusListener() {
                @Override
                public void windowGainedFocus(WindowEvent e) {}

                @Override
                public void windowLostFocus(WindowEvent e) {
                    AmountCalculatorWindow.this.setVisible(false);
                }
            });
            innerWindow.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hideWindow");
            innerWindow.getRootPane().getActionMap().put("hideWindow", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AmountCalculatorWindow.this.setVisible(false);
                }
            });
        } else {
            amountCalculatorPanel = new AmountCalculatorPanel(calculatorCallback);
            getContentPane().add(amountCalculatorPanel);
            addWindowFocusListener(new WindowFocusListener() {
                @Override
                public void windowGainedFocus(WindowEvent e) {}

                @Override
                public void windowLostFocus(WindowEvent e) {
                    AmountCalculatorWindow.this.setVisible(false);
                }
            });
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hideWindow");
            getRootPane().getActionMap().put("hideWindow", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AmountCalculatorWindow.this.setVisible(false);
                }
            });
        }
        // In both layouts Escape is also bound in the amount combo box's own input and action
        // maps.
        amountCalculatorPanel.getAmountSpinnerComboBox().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hideWindow");
        amountCalculatorPanel.getAmountSpinnerComboBox().getActionMap().put("hideWindow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AmountCalculatorWindow.this.setVisible(false);
            }
        });
    }

    public void updateLocation(int x, int y) {
        if (areTransparentWindowsSupported) {
            // Clearing the preferred size makes pack recompute the size from the panel's current
            // content. Example: an inner size of 200x100 gives an outer size of 205x120 at (x,y),
            // with the inner window at (x+5,y+10). That leaves the arrow column on the left and a
            // 10-pixel margin above and below the panel.
            innerWindow.setPreferredSize(null);
            innerWindow.pack();
            Dimension size = innerWindow.getSize();
            setSize(size.width + 5, size.height + 20);
            setLocation(x, y);
            innerWindow.setLocation(x + 5, y + 10);
        } else {
            setPreferredSize(null);
            pack();
            setLocation(x, y);
        }
        // The override also shows the inner window when one exists.
        setVisible(true);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (areTransparentWindowsSupported) {
            innerWindow.setVisible(b);
        }
    }

    public void update(Instrument instrument, BigDecimal currentLotAmount) {
        amountCalculatorPanel.update(instrument, currentLotAmount);
    }

    public void update(Instrument instrument, BigDecimal currentLotAmount, BigDecimal stopLossPoints, BigDecimal takeProfitPoints) {
        amountCalculatorPanel.update(instrument, currentLotAmount, stopLossPoints, takeProfitPoints);
    }

    public void update(Instrument instrument, BigDecimal currentLotAmount,
                       Supplier<BigDecimal> stopLossPointsSupplier, Supplier<BigDecimal> takeProfitPointsSupplier) {
        amountCalculatorPanel.update(instrument, currentLotAmount, stopLossPointsSupplier, takeProfitPointsSupplier);
    }

    /**
     * Outside background changes are dropped; build sets the transparent colour with
     * super.setBackground, which bypasses this override.
     */
    @Override
    public void setBackground(Color bgColor) {
        // Ignore.
    }

    /**
     * The panel reference becomes null here, so none of the update methods may be called after
     * clear.
     */
    public void clear() {
        amountCalculatorPanel.dispose();
        amountCalculatorPanel = null;
        calculatorCallback = null;
        dispose();
    }

    @Override
    public void dispose() {
        // In the transparent layout the inner window is a separate window, so it is disposed here
        // as well.
        super.dispose();
        if (areTransparentWindowsSupported) {
            innerWindow.dispose();
        }
    }
}
