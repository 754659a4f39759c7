package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel.TickerButtonsPanelState;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.util.GuiUtils;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Timer;

/**
 * The bid and ask volume labels under the chart's price buttons, laid out like the buttons
 * (bid left, ask right, 2 pixels apart). It follows the same GUI and trading states as the
 * {@link TickerButtonsPanel} above it: the labels are drawn not tradable while trading is blocked.
 */
public class VolumeLabelsPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final VolumeLabel bidLabel;
    private final VolumeLabel askLabel;

    private TickerButtonsPanelState guiState = TickerButtonsPanelState.UNLOCKED;
    private TickerButtonsPanelState tradingState = TickerButtonsPanelState.TRADING_ALLOWED;
    private TickButtonState state = TickButtonState.ZOOM100_CHART;

    /** Unlocks the GUI state a while after an empty amount locked it (listener added by the owner). */
    private Timer timer = new Timer(100, null);

    public VolumeLabelsPanel() {
        TickButtonColorMode mode = TickButtonColorMode.MODE_3;
        bidLabel = new VolumeLabel(OrderSide.SELL, mode.getBid());
        askLabel = new VolumeLabel(OrderSide.BUY, mode.getAsk());
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(bidLabel);
        add(Box.createHorizontalStrut(2));
        add(askLabel);
        setState(state);
    }

    public VolumeLabel getBidLabel() {
        return bidLabel;
    }

    public VolumeLabel getAskLabel() {
        return askLabel;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Sizes both labels for a zoom state; plain states are taken as their chart variants.
     */
    public void setState(TickButtonState buttonsState) {
        switch (buttonsState) {
            case ZOOM100:
                buttonsState = TickButtonState.ZOOM100_CHART;
                break;
            case ZOOM110:
                buttonsState = TickButtonState.ZOOM110_CHART;
                break;
            case ZOOM125:
                buttonsState = TickButtonState.ZOOM125_CHART;
                break;
            case ZOOM150:
                buttonsState = TickButtonState.ZOOM150_CHART;
                break;
            default:
                break;
        }
        this.state = buttonsState;
        bidLabel.setState(buttonsState);
        askLabel.setState(buttonsState);
        GuiUtils.setAllSizes(this, new Dimension(buttonsState.getButtonSize().width * 2 + 2, buttonsState.getVolumeBarHeight()));
        revalidate();
    }

    public TickButtonState getState() {
        return state;
    }

    public void setButtonsMode(TickButtonColorSet bidButtonMode, TickButtonColorSet askButtonMode) {
        bidLabel.setColorSet(bidButtonMode);
        askLabel.setColorSet(askButtonMode);
    }

    public void setInstrument(Instrument instrument) {
        bidLabel.setInstrument(instrument);
        askLabel.setInstrument(instrument);
    }

    /**
     * A null tick shows dashes for the labels' own instrument.
     */
    public void onTick(Instrument instrument, ITick tick) {
        if (tick == null) {
            bidLabel.onTick(instrument, -1d, -1d);
            askLabel.onTick(instrument, -1d, -1d);
            return;
        }
        bidLabel.onTick(instrument, tick.getBid(), tick.getBidVolume());
        askLabel.onTick(instrument, tick.getAsk(), tick.getAskVolume());
    }

    /**
     * Only GUI states (weight 0) are taken; they show while trading is allowed.
     */
    public void setGuiState(TickerButtonsPanelState guiState) {
        if (guiState != null && guiState.getWeight() == 0) {
            this.guiState = guiState;
            if (tradingState == null || tradingState == TickerButtonsPanelState.TRADING_ALLOWED) {
                applyState(this.guiState);
            }
        }
    }

    /**
     * Only trading states (weight 1) are taken; when trading is allowed again the GUI state shows.
     */
    public void setTradingState(TickerButtonsPanelState tradingState) {
        if (tradingState != null && tradingState.getWeight() == 1) {
            this.tradingState = tradingState;
            applyState(tradingState == TickerButtonsPanelState.TRADING_ALLOWED ? guiState : tradingState);
        }
    }

    private void applyState(TickerButtonsPanelState state) {
        if (state == TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL) {
            timer.restart();
        } else {
            timer.stop();
        }
        boolean bidTradable;
        boolean askTradable;
        switch (state) {
            case UNLOCKED:
            case TRADING_ALLOWED:
            case AMOUNT_VALUE_IS_NULL:
                bidTradable = true;
                askTradable = true;
                break;
            case TRADING_LOCKED_SELL_ENABLED:
                bidTradable = true;
                askTradable = false;
                break;
            case TRADING_LOCKED_BUY_ENABLED:
                bidTradable = false;
                askTradable = true;
                break;
            default:
                bidTradable = false;
                askTradable = false;
                break;
        }
        bidLabel.setTradable(bidTradable);
        askLabel.setTradable(askTradable);
    }

    public void dispose() {
        timer.stop();
    }
}
