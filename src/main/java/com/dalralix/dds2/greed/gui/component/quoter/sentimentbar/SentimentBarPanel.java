/*
 * Draws a thin bar split into two colored parts, with the left part sized by the "longs"
 * percentage of an instrument's sentiment index. The constructor registers a listener with the
 * sentiment index client manager. Updates arrive through that listener or through setInstrument
 * and go to setSentimentIndex, which moves intermediateSentimentIndex toward the new value in
 * Swing Timer steps, repainting after each step. paintComponent reads only
 * intermediateSentimentIndex and draws empty outlines while it is zero. The tooltip text
 * "first%;second%" is split by SentimentBarTooltip into its two labels, and dispose stops the
 * timer and removes the listener.
 */
package com.dalralix.dds2.greed.gui.component.quoter.sentimentbar;

import com.dalralix.api.IDataService;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColor;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.service.handler.instrument.sentiment.IFxSentimentIndexClientListener;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JToolTip;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class SentimentBarPanel extends CommonPanel {
    protected static final int ONE_MIN = 60000;
    private static final int DEFAULT_TOOLTIP_INITIAL_DELAY = 750;

    /**
     * Used only to derive the second tooltip percentage as 100 minus the rounded first one.
     */
    protected BigDecimal HUNDRED = new BigDecimal(100);
    protected String noDataColorKey = "CommonBorder.outerColor";
    protected Color noDataColor;

    protected TickButtonColorMode colorMode;
    /**
     * Bar height in pixels, set per zoom mode in applyZoomMode; setBounds and all three size
     * getters force this value.
     */
    protected int height = 4;
    /**
     * Pixel gap between the two colored parts.
     */
    protected int offset = 1;
    protected boolean paintBorder = false;
    protected Instrument instrument;
    protected IDataService dataService;
    /**
     * The value actually painted; it trails sentimentIndex while an animation runs, and zero means
     * "no data".
     */
    protected double intermediateSentimentIndex;
    protected double sentimentIndex = 0.0;

    protected Timer animationTimer;

    /**
     * Reads the instrument field at call time, so after setInstrument the manager sees the new
     * instrument.
     */
    protected IFxSentimentIndexClientListener fxSentimentIndexClientListener = new IFxSentimentIndexClientListener() {
        
        @Override
        public void fxSentimentIndexUpdated(FxSentimentIndex fxSentimentIndex) {
            updateSentimentIndex(fxSentimentIndex);
        }

        @Override
        public Instrument getFxSentimentIndexListenedInstrument() {
            return instrument;
        }
    };

    /**
     * init runs first so colorMode, noDataColor and height are set before the listener is
     * registered and can deliver updates.
     */
    public SentimentBarPanel() {
        init();
        decorate();
    }

    /**
     * Init fields
     */
    protected void init() {
        colorMode = GreedContext.getTickButtonColorController().getSelectedColorMode();

        dataService = IndicatorHelper.createDataService(null);

        noDataColor = UIManager.getColor(noDataColorKey);

        applyZoomMode();

        // Sets the shared tooltip delay to 0 while the pointer is over the bar. Because
        // ToolTipManager is shared, every component gets this delay until mouseExited restores 750
        // ms.
        MouseAdapter toolTipMouseListener = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Builds a MOUSE_EXITED event with this panel as its source and hands it to the
                // shared manager so the bar's tooltip is treated as exited.
                MouseEvent mouseMove = new MouseEvent(
                        SentimentBarPanel.this,
                        MouseEvent.MOUSE_EXITED,
                        System.currentTimeMillis(),
                        0,
                        0,
                        0,
                        e.getXOnScreen() - getX(),
                        e.getYOnScreen() - getY(),
                        e.getClickCount(),
                        false,
                        e.getButton());

                ToolTipManager.sharedInstance().mouseExited(mouseMove);
                ToolTipManager.sharedInstance().setInitialDelay(DEFAULT_TOOLTIP_INITIAL_DELAY);
            }
        };

        addMouseListener(toolTipMouseListener);
    }

    private void decorate() {
        GreedContext.getFxSentimentIndexClientManager().addListener(fxSentimentIndexClientListener);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // Puts the tooltip 3 px below the bar, aligned with its left edge.
        return new Point(0, getHeight() + 3);
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Re-reads the no-data color because a theme change can replace the UIManager value.
        noDataColor = UIManager.getColor(noDataColorKey);
        repaint();
    }

    private void updateSentimentIndex(FxSentimentIndex fxSentimentIndex) {
        // A null index becomes 0, which setSentimentIndex treats as "no data".
        setSentimentIndex(fxSentimentIndex == null ? 0 : fxSentimentIndex.getLongs().doubleValue());
    }

    protected void setSentimentIndex(double sentimentIndex) {
        // Exact equality with the stored target skips repeats, so a duplicate update neither
        // restarts the animation nor rebuilds the tooltip.
        if (sentimentIndex == this.sentimentIndex) {
            return;
        }

        // Any running animation is dropped, and the new one starts from wherever
        // intermediateSentimentIndex stopped.
        if (animationTimer != null) {
            if (animationTimer.isRunning()) {
                animationTimer.stop();
            }
            animationTimer = null;
        }

        setToolTipText(null);
        // Zero clears both values and leaves the tooltip text null, so the bar is painted as empty
        // outlines.
        if (sentimentIndex == 0.0) {
            intermediateSentimentIndex = 0.0;
            this.sentimentIndex = 0.0;
            repaint();
            return;
        }

        // Coming from "no data", the animation starts from the middle (50).
        if (intermediateSentimentIndex == 0) {
            intermediateSentimentIndex = 50.0;
        }

        final double finalStep;
        int circlesCount;

        final double startPoint = intermediateSentimentIndex;
        final double delta = sentimentIndex - startPoint;
        circlesCount = 10;
        double step = delta / circlesCount;
        // Starts at 10 steps and lowers the count until each step is at least 1 point. For 50 to
        // 54, the count stops at 4 with step 1.0. For 50 to 51.5 it falls to 1 with step 1.5.
        while (((delta > 0 && step < 1) || (delta < 0 && step > -1)) && circlesCount > 1) {
            circlesCount--;
            step = delta / circlesCount;
        }
        finalStep = step;

        final int finalCirclesCount = circlesCount;

        // With HALF_EVEN rounding, 62.5 becomes 62 and the text is "62%;38%".
        BigDecimal firstPart = new BigDecimal(sentimentIndex);
        firstPart = firstPart.setScale(0, RoundingMode.HALF_EVEN);
        BigDecimal secondPart = HUNDRED.subtract(firstPart);
        secondPart = secondPart.setScale(0, RoundingMode.HALF_EVEN);
        setToolTipText(firstPart + "%" + ";" + secondPart + "%");

        // With fewer than 3 steps there is no animation, and the bar jumps straight to the target.
        if (circlesCount < 3) {
            intermediateSentimentIndex = sentimentIndex;
            this.sentimentIndex = sentimentIndex;
            repaint();
            return;
        }

        // The tick delay is 200 divided by the step count, so 10 steps give 20 ms ticks. Inside
        // the listener, sentimentIndex is the captured parameter (the target), not the field.
        animationTimer = new Timer(200 / circlesCount, new ActionListener() {
            int circle = 1;
            @Override
            public void actionPerformed(ActionEvent e) {
                double currentStep = circle * finalStep;
                // At the last step the value snaps to the target. With 4 steps, ticks 1 to 3 paint
                // startPoint + circle*step and tick 4 snaps.
                if (currentStep == 0.0 || circle >= finalCirclesCount) {
                    intermediateSentimentIndex = sentimentIndex;
                    animationTimer.stop();
                    animationTimer = null;
                    repaint();
                    return;
                }

                intermediateSentimentIndex = startPoint + currentStep;

                // Clamps any overshoot in the direction of travel and stops the timer early.
                if (delta > 0) {
                    if (intermediateSentimentIndex > sentimentIndex) {
                        intermediateSentimentIndex = sentimentIndex;
                        animationTimer.stop();
                        animationTimer = null;
                    }
                }
                else {
                    if (intermediateSentimentIndex < sentimentIndex) {
                        intermediateSentimentIndex = sentimentIndex;
                        animationTimer.stop();
                        animationTimer = null;
                    }
                }

                repaint();
                circle++;
            }
        });
        // Zero initial delay makes the first step paint at once.
        animationTimer.setInitialDelay(0);
        animationTimer.setRepeats(true);

        // The field takes the target before the timer starts, so the equality check at the top
        // compares against the target and not the painted value.
        this.sentimentIndex = sentimentIndex;
        animationTimer.start();
    }

    @Override
    public JToolTip createToolTip() {
        // Swing passes this component's tooltip text to the tooltip's setTipText, where it is
        // split into the two labels.
        final SentimentBarTooltip toolTip = new SentimentBarTooltip(this);
        toolTip.setAdditionalWidth(0);
        toolTip.setCustomInsets(new Insets(2, 3, 2, 3));
        return toolTip;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        // Refreshes the subscription for the new instrument, then shows its last cached index at
        // once (null gives "no data").
        GreedContext.getFxSentimentIndexClientManager().updateFxSentimentIndexSubscription();
        updateSentimentIndex(GreedContext.getFxSentimentIndexClientManager().getLastSentimentIndex(instrument));
    }

    public void setColorMode(TickButtonColorMode colorMode) {
        this.colorMode = colorMode;
        repaint();
    }

    /**
     * Will set preferred height
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The requested height is ignored, and the bar always uses the zoom-based height.
        super.setBounds(x, y, width, this.height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, height);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g.create();

        int width = getWidth();
        int height = this.height;

        // Two outlined halves with a gap. With width 100 and offset 1 (offset/2 is 0 by integer
        // division): w1=49, x2=51, w2=49, and the second outline is drawn 48 wide.
        if (intermediateSentimentIndex == 0) {
            int x1 = 0;
            int y = 0;
            int w1 = width / 2 - offset / 2 - 1;
            int x2 = w1 + offset + 1;
            int w2 = width - w1 - offset - 1;

            g2.setColor(noDataColor);
            g2.drawRect(x1, y, w1, height - 1);
            g2.drawRect(x2, y, w2 - 1, height - 1);
            g2.dispose();

            return;
        }

        int x1 = 0;
        int y = 0;
        // With width 200 and index 60: 120 - 0 - 2 = 118, so x2=119 and w2=81. Both widths are
        // clamped to at least 1 px.
        int w1 = (int) (width * intermediateSentimentIndex / 100.0 - offset / 2) - 2;
        w1 = Math.max(w1, 1);
        int x2 = w1 + offset;
        int w2 = width - w1 - offset;
        w2 = Math.max(w2, 1);

        TickButtonColor bidColor;
        TickButtonColor askColor;

        // In fixed mode the left part uses the ask down color and the right part the bid up color;
        // otherwise the left uses the bid up color and the right the ask down color.
        if (colorMode.isFixed()) {
            bidColor = colorMode.getAsk().getDownColor();
            askColor = colorMode.getBid().getUpColor();
        }
        else {
            bidColor = colorMode.getBid().getUpColor();
            askColor = colorMode.getAsk().getDownColor();
        }

        g2.setColor(bidColor.getVolumeColor());
        g2.fillRect(x1, y, w1, height);

        g2.setColor(askColor.getVolumeColor());
        g2.fillRect(x2, y, w2, height);

        // Outlines are drawn only when paintBorder is set; it is false by default.
        if (paintBorder) {
            g2.setColor(bidColor.getInnerBorderColor());
            g2.drawRect(x1, y, w1, height);

            g2.setColor(askColor.getInnerBorderColor());
            g2.drawRect(x2, y, w2, height);
        }

        g2.dispose();
    }

    /**
     * Release utility
     */
    public void dispose() {
        // After this the listener reports a null instrument.
        instrument = null;

        if (animationTimer != null) {
            if (animationTimer.isRunning()) {
                animationTimer.stop();
            }

            animationTimer = null;
        }

        // Turning the shared manager off hides any tooltip it shows, and the delay the bar may
        // have set to 0 is restored.
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(true);
        ToolTipManager.sharedInstance().setInitialDelay(DEFAULT_TOOLTIP_INITIAL_DELAY);

        // The listener is removed before the subscription refresh, so the refresh no longer counts
        // this bar.
        GreedContext.getFxSentimentIndexClientManager().removeListener(fxSentimentIndexClientListener);
        GreedContext.getFxSentimentIndexClientManager().updateFxSentimentIndexSubscription();
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();

        IAppearanceThemeManager.ZoomMode currentZoomMode = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode();

        // Heights are 4, 5, 6 and 8 px; any other zoom mode keeps the current height. revalidate
        // is needed because the preferred size changes.
        switch (currentZoomMode) {
            case STANDARD:
                height = 4;
                break;
            case LARGE_110:
                height = 5;
                break;
            case LARGE_125:
                height = 6;
                break;
            case LARGE_150:
                height = 8;
                break;
        }

        revalidate();
        repaint();
    }
}
