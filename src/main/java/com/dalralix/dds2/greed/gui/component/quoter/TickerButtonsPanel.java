/*
 * Shows an instrument's ask and bid prices as two TickButtons, with a spread label centered
 * between them and a status label for lock or market messages. Incoming ticks update both buttons,
 * and the ask/bid difference is turned into pips for the spread label. Two remembered states, a
 * GUI state and a trading state, are combined into what the buttons and status label show. The
 * zoom state sets the sizes, and every spread update re-centers the label. The buttons, labels,
 * content and container panels and the timer must all be set through the setters before any other
 * method runs, because those methods dereference them without null checks.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

public class TickerButtonsPanel extends TransparentPanel implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;
    public final static Icon STATUS_UNAVAILABLE = ImageFactory.getIcon("instant_unavailable.png");
    public final static Icon STATUS_RESTRICTED = ImageFactory.getIcon("instant_restricted.png");
    public final static Icon STATUS_CLOSED = ImageFactory.getIcon("instant_closed.png");
    public final static Icon STATUS_EXPIRED = ImageFactory.getIcon("instant_expired.png");

    /**
     * Each constant carries a status icon, a status text and a weight. setGuiState accepts only
     * weight-0 constants and setTradingState accepts only weight-1 constants, so the two kinds
     * never overwrite each other.
     */
    public enum TickerButtonsPanelState {
        UNLOCKED(null, "", 0),
        AMOUNT_VALUE_IS_NULL(null, "Type in the amount to unlock", 0),
        TRADING_ALLOWED(null, "", 1),
        INSTR_EXPIRED(STATUS_EXPIRED, "Instrument expired", 1),
        TRADING_BREAK(STATUS_CLOSED, "Market closed", 1),
        TRADING_RESTRICTED(STATUS_RESTRICTED, "Instrument restricted", 1),
        TRADING_TEMPORARY_BLOCKED(STATUS_UNAVAILABLE, "Temporary unavailable", 1),
        TRADING_LOCKED_SELL_ENABLED(null, "", 0),
        TRADING_LOCKED_BUY_ENABLED(null, "", 0),
        TRADING_LOCKED(null, "", 0);

        private Icon icon;
        private String text;
        /*0 - GUI state,
          1 - trading state*/

        private int weight;
        private TickerButtonsPanelState(Icon icon, String text, int weight) {
            this.icon = icon;
            this.text = text;
            this.weight = weight;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * False only for the four blocking trading states, which are also the only constants with
         * an icon; GUI states such as AMOUNT_VALUE_IS_NULL count as tradable here.
         */
        public boolean isTradable() {
            return (this != INSTR_EXPIRED && this != TRADING_BREAK && this != TRADING_RESTRICTED && this != TRADING_TEMPORARY_BLOCKED);
        }

        /**
         * Any TradabilityState outside the five handled cases maps to null, which setTradingState
         * then ignores; a null argument throws NullPointerException from the switch itself.
         */
        public static TickerButtonsPanelState convertFrom(TradabilityState tradabilityState) {
            switch (tradabilityState) {
                case INSTR_EXPIRED:
                    return TickerButtonsPanelState.INSTR_EXPIRED;
                case TRADING_BREAK:
                    return TickerButtonsPanelState.TRADING_BREAK;
                case TRADING_RESTRICTED:
                    return TickerButtonsPanelState.TRADING_RESTRICTED;
                case TRADING_TEMPORARY_BLOCKED:
                    return TickerButtonsPanelState.TRADING_TEMPORARY_BLOCKED;
                case TRADING_ALLOWED:
                    return TickerButtonsPanelState.TRADING_ALLOWED;
                default:
                    return null;
            }
        }
    }

    /**
     * guiState is kept even while a blocking trading state is shown, so it can be restored when
     * trading becomes allowed again.
     */
    protected TickerButtonsPanelState guiState = TickerButtonsPanelState.UNLOCKED;
    protected TickerButtonsPanelState tradingState = TickerButtonsPanelState.TRADING_ALLOWED;

    /**
     * This initializer calls an overridable method during construction, before subclass fields are
     * initialized, so an override must not rely on its own instance fields.
     */
    protected TickButtonState buttonsState = initButtonsState();

    protected JComponent contentPanel;
    protected JComponent containerPanel;
    protected TickButton askButton;
    protected TickButton bidButton;
    protected SpreadLabel spreadLabel;
    protected StatusLabel statusLabel;
    
    //default initial state is always ZOOM100
    protected TickButtonState initButtonsState() {
    	return TickButtonState.ZOOM100;
    }

    protected Timer timer;
    /**
     * Becomes true only in the AMOUNT_VALUE_IS_NULL branch of setCurrentState; every other branch
     * resets it and stops the timer.
     */
    protected boolean timerSet = false;
    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public StatusLabel getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(StatusLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    public SpreadLabel getSpreadLabel() {
        return spreadLabel;
    }

    public void setSpreadLabel(SpreadLabel spreadLabel) {
        this.spreadLabel = spreadLabel;
    }

    public TickButton getAskButton() {
        return askButton;
    }

    public void setAskButton(TickButton askButton) {
        this.askButton = askButton;
    }

    public TickButton getBidButton() {
        return bidButton;
    }

    public void setBidButton(TickButton bidButton) {
        this.bidButton = bidButton;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    public void setContentPanel(JComponent contentPanel) {
        this.contentPanel = contentPanel;
    }

    public JComponent getContainerPanel() {
        return containerPanel;
    }

    public void setContainerPanel(JComponent containerPanel) {
        this.containerPanel = containerPanel;
    }

    /**
     * The placeholder text is set before recalculateSpread so the label is sized to it until the
     * first tick arrives.
     */
    public void setInstrument(Instrument instrument) {
        askButton.setInstrument(instrument);
        bidButton.setInstrument(instrument);
        spreadLabel.setText("--/-");
        recalculateSpread();
    }

    public void onTick(Instrument instrument, ITick tickData) {
        if (tickData == null) {
            //setup some meaningless numbers and wait for tick
            if (instrument == askButton.instrument && instrument == bidButton.instrument) {
                askButton.setPrice(-1d);
                askButton.setVolume(-1d);
                bidButton.setPrice(-1d);
                bidButton.setVolume(-1d);
                spreadLabel.setText("--/-");
                recalculateSpread();
            }
            return;
        }

        onTick(instrument, tickData.getAsk(), tickData.getBid(), tickData.getAskVolume(), tickData.getBidVolume());
    }

    protected void onTick(Instrument instrument, double askPrice, double bidPrice, double askVolume, double bidVolume) {
        askButton.onTick(instrument, askPrice, askVolume);
        bidButton.onTick(instrument, bidPrice, bidVolume);
        // The buttons are still updated even when the instrument is null; only the pip calculation
        // is skipped, since it needs the pip value.
        if (instrument == null) {
            spreadLabel.setText("--/-");
        } else {
            // new BigDecimal(double) keeps the exact binary value of each price, and divide with a
            // RoundingMode keeps the dividend's scale. For example, ask 1.10025, bid 1.10010 and
            // pip 0.0001 give about 1.5 pips, which uses PRICE_FORMAT_1. A pip value of zero
            // throws ArithmeticException.
            BigDecimal spreadPrice = new BigDecimal(askPrice).subtract(new BigDecimal(bidPrice));
            BigDecimal spreadPips = spreadPrice.divide(BigDecimal.valueOf(instrument.getPipValue()), RoundingMode.HALF_EVEN);

            DecimalFormat format;
            // For example, a spread of 0.0123 with pip 0.0001 is 123 pips, so it is rounded to a
            // whole number and formatted with PRICE_FORMAT_0.
            if (spreadPips.compareTo(BigDecimal.valueOf(100)) >= 0) {
                // the number is equal or greater than 100
                spreadPips = spreadPips.setScale(0, RoundingMode.HALF_EVEN);
                format = FormattedPriceUtil.PRICE_FORMAT_0;
            } else {
                format = FormattedPriceUtil.PRICE_FORMAT_1;
            }

            String formatted = format.format(spreadPips);
            spreadLabel.setText(formatted);
        }
        recalculateSpread();
    }

    /**
     * The GUI state is always stored, but it is shown only when no blocking trading state is
     * active. The tradable flag is true only for UNLOCKED, so any other GUI state keeps the status
     * label visible.
     */
    public void setGuiState(TickerButtonsPanelState guiState) {
        if (guiState != null && guiState.getWeight() == 0) {
            this.guiState = guiState;
            if (tradingState == null || tradingState == TickerButtonsPanelState.TRADING_ALLOWED) {
                setCurrentState(this.guiState, this.guiState == TickerButtonsPanelState.UNLOCKED);
            }
        }
    }

    /**
     * When trading returns to TRADING_ALLOWED, the stored GUI state is shown again. Any blocking
     * state replaces the display with tradable false, so its icon and text appear.
     */
    public void setTradingState(TickerButtonsPanelState tradingState) {
        if (tradingState != null && tradingState.getWeight() == 1) {
            this.tradingState = tradingState;
            if (this.tradingState == TickerButtonsPanelState.TRADING_ALLOWED) {
                setCurrentState(this.guiState, this.guiState == TickerButtonsPanelState.UNLOCKED);
            } else {
                setCurrentState(this.tradingState, false);
            }
        }
    }

    public void setButtonsState(TickButtonState buttonsState) {
    	this.buttonsState = buttonsState;

        // Two buttons side by side plus 2 pixels; for example, a 100x40 button gives a 202x40
        // content panel.
        Dimension contentPanelDim = new Dimension(buttonsState.getButtonSize().width*2+2, buttonsState.getButtonSize().height);

        GuiUtils.setAllSizes(contentPanel, contentPanelDim);
        GuiUtils.setAllSizes(containerPanel, contentPanelDim);

        bidButton.setTickButtonState(buttonsState);
        bidButton.repaint();
        askButton.setTickButtonState(buttonsState);
        askButton.repaint();
        statusLabel.repaint();

        // Uses the content panel's current bounds, so the result depends on whether the layout has
        // already placed it.
        int contentX = (int)contentPanel.getBounds().getCenterX();
        int contentY = (int)contentPanel.getBounds().getCenterY();

       	//spread label related stuff
        spreadLabel.setFont(buttonsState.getSpreadLabelFont());
        spreadLabel.setSize(buttonsState.getSpreadLabelSize());

        // These bounds are provisional: recalculateSpread below resizes the label to its text
        // width and centers it again.
        spreadLabel.setBounds(
        		contentX - (spreadLabel.getWidth()+2)/2,
        		contentY,
        		spreadLabel.getWidth(),
        		spreadLabel.getHeight());

        //status label related stuff
        statusLabel.setFont(buttonsState.getStatusFont());
        // The status label spans the full content width, and its height is the zoom state's volume
        // bar height plus 35.
        GuiUtils.setAllSizes(statusLabel, new Dimension(contentPanelDim.width, buttonsState.getVolumeBarHeight()+35));

        recalculateSpread();
        this.revalidate();
    }

    public TickButtonState getButtonsState() {
    	return buttonsState;
    }

    public void setButtonsMode(TickButtonColorSet bidButtonMode, TickButtonColorSet askButtonMode) {
        this.bidButton.setTickButtonMode(bidButtonMode);
        this.askButton.setTickButtonMode(askButtonMode);
    }

    public void dispose() {
        askButton.unsubscribe();
        bidButton.unsubscribe();
    }

    /**
     * The label is first reset to the zoom state's default size, then narrowed or widened to its
     * text width while keeping that height. It is placed horizontally centered on the content
     * panel, with its top at the panel's vertical center; for example, center x 101 and text width
     * 30 give x 86.
     */
    protected void recalculateSpread() {
        spreadLabel.setSize(buttonsState.getSpreadLabelSize());
        int localWidth = spreadLabel.getTextWidth();

        int contentX = (int)contentPanel.getBounds().getCenterX();
        int contentY = (int)contentPanel.getBounds().getCenterY();

        spreadLabel.setSize(localWidth, spreadLabel.getHeight());
        spreadLabel.setBounds(
        		contentX - (spreadLabel.getWidth()/2),
        		contentY,
        		spreadLabel.getWidth(),
        		spreadLabel.getHeight());

        this.spreadLabel.repaint();
    }

    /**
     * Callers pass tradable true only for UNLOCKED. Every branch except AMOUNT_VALUE_IS_NULL calls
     * timer.stop(), so the timer must be non-null before any other state is applied.
     */
    protected void setCurrentState(TickerButtonsPanelState state, boolean tradable) {
        statusLabel.setIcon(state.getIcon());
        statusLabel.setText(state.getText());
        // Both buttons are disabled but stay tradable, and the timer is left running while
        // timerSet marks this state.
        if (state == TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL) {
            bidButton.setEnabled(false);
            askButton.setEnabled(false);
            bidButton.setTradable(true);
            askButton.setTradable(true);
            timerSet = true;
            statusLabel.setAlpha(1f);
        } else if (state == TickerButtonsPanelState.TRADING_LOCKED_SELL_ENABLED){
            timerSet = false;
            timer.stop();
            statusLabel.setAlpha(1f);
            statusLabel.repaint();
            bidButton.setTradable(true);
            askButton.setTradable(false);
            bidButton.setEnabled(false);
            askButton.setEnabled(true);
        } else if (state == TickerButtonsPanelState.TRADING_LOCKED_BUY_ENABLED){
            timerSet = false;
            timer.stop();
            statusLabel.setAlpha(1f);
            statusLabel.repaint();
            bidButton.setTradable(false);
            askButton.setTradable(true);
            bidButton.setEnabled(true);
            askButton.setEnabled(false);
        } else {
            timerSet = false;
            timer.stop();
            statusLabel.setAlpha(1f);
            statusLabel.repaint();
            bidButton.setTradable(tradable);
            askButton.setTradable(tradable);
            bidButton.setEnabled(true);
            askButton.setEnabled(true);
        }
        // The flag, not the state, decides visibility, so any non-UNLOCKED state, including the
        // locked ones with empty text, shows the status label.
        statusLabel.setVisible(!tradable);
    }

	@Override
	public void applyNewTheme() {}

	/**
	 * Zoom modes without a case leave the current button state and sizes unchanged.
	 */
	@Override
	public void applyZoomMode() {
        IAppearanceThemeManager atm = UICoreServiceProvider.getAppearanceThemeManager();
        switch(atm.getCurrentZoomMode()){
        case STANDARD:
          this.setButtonsState(TickButtonState.ZOOM100);
          break;
        case LARGE_110:
          this.setButtonsState(TickButtonState.ZOOM110);
          break;
        case LARGE_125:
          this.setButtonsState(TickButtonState.ZOOM125);
          break;
        case LARGE_150:
          this.setButtonsState(TickButtonState.ZOOM150);
          break;
        default:
        	break;
        }
    }
	
	/**
	 * Returning true makes the revalidate in setButtonsState stop at this panel instead of
	 * relaying out its ancestors.
	 */
	@Override
	public boolean isValidateRoot(){
	    return true;
	  }
  
}
