package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.util.GuiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * Volume of one side (bid or ask) under the chart's price buttons. The volume is drawn in a bar on
 * the label's outer half (left for the bid, right for the ask), in the volume colour of the price
 * button's current colour.
 */
public class VolumeLabel extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final String NO_VOLUME = "--";

    private final OrderSide side;
    private Instrument instrument;
    private TickButtonState state = TickButtonState.ZOOM100_CHART;
    private TickButtonColorSet colorSet;
    private TickButtonColor currentColor;
    private boolean wasUp = true;
    private double lastPrice = -1d;
    private String volumeText = NO_VOLUME;
    private boolean tradable = true;

    public VolumeLabel(OrderSide side, TickButtonColorSet colorSet) {
        this.side = side;
        this.colorSet = colorSet;
        this.currentColor = colorSet.getSameUpColor();
        setOpaque(false);
        setState(state);
    }

    public OrderSide getSide() {
        return side;
    }

    /**
     * @return whether the label is the right one of the pair: the ask (BUY) side in a left-to-right
     *         orientation
     */
    public boolean isRightButton() {
        return (side == OrderSide.BUY) ^ !getComponentOrientation().isLeftToRight();
    }

    public TickButtonState getState() {
        return state;
    }

    /**
     * Sizes the label for a zoom state: a button wide, the volume bar high.
     */
    public void setState(TickButtonState state) {
        this.state = state;
        GuiUtils.setAllSizes(this, new Dimension(state.getButtonSize().width, state.getVolumeBarHeight()));
        repaint();
    }

    public void setColorSet(TickButtonColorSet colorSet) {
        if (colorSet == null) {
            return;
        }
        this.colorSet = colorSet;
        this.currentColor = wasUp ? colorSet.getSameUpColor() : colorSet.getSameDownColor();
        repaint();
    }

    public void setTradable(boolean tradable) {
        this.tradable = tradable;
        repaint();
    }

    public boolean isTradable() {
        return tradable;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        this.lastPrice = -1d;
        setVolume(-1d);
    }

    /**
     * A price and volume of the label's side; another instrument's values are ignored. The colour
     * follows the price move as on the price button.
     */
    public void onTick(Instrument instrument, double price, double volume) {
        if (instrument != this.instrument) {
            return;
        }
        if (price > 0 && lastPrice > 0 && price != lastPrice) {
            wasUp = price > lastPrice;
            currentColor = wasUp ? colorSet.getUpColor() : colorSet.getDownColor();
        } else {
            currentColor = wasUp ? colorSet.getSameUpColor() : colorSet.getSameDownColor();
        }
        lastPrice = price;
        setVolume(volume);
    }

    /**
     * @param volume in millions; negative shows dashes
     */
    public void setVolume(double volume) {
        volumeText = volume < 0 || Double.isNaN(volume) ? NO_VOLUME : new DecimalFormat("0.##").format(volume);
        repaint();
    }

    public String getVolumeText() {
        return volumeText;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int barWidth = Math.min(getWidth(), state.getVolumeBarWidth() + state.getVolumeBarHeight());
            int barHeight = getHeight() - 1;
            int x = isRightButton() ? getWidth() - barWidth : 0;

            g.setColor(tradable ? currentColor.getVolumeColor() : TickButtonColor.getNotTradableBGColor());
            g.fillRoundRect(x, 0, barWidth - 1, barHeight, barHeight, barHeight);

            Font font = state.getStatusFont().deriveFont((float) Math.max(6, barHeight - 1));
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics(font);
            g.setColor(tradable ? TickButtonColor.getFgVolumeColor() : TickButtonColor.getNotTradableFGColor());
            int textX = x + (barWidth - fm.stringWidth(volumeText)) / 2;
            int textY = (barHeight + fm.getAscent() - fm.getDescent()) / 2;
            g.drawString(volumeText, textX, textY);
        } finally {
            g.dispose();
        }
    }
}
