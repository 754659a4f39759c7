/*
 * Base for market-order widgets that wires a mediator's Swing controls to order dialogs and to
 * trading state. These controls are the bid and offer buttons, the tick buttons, the calculator
 * button, the amount controls and the alert panel. decorate only stores the mediator, so it must
 * run before any decorate* or state method, since nearly all of them dereference it without a
 * check. The last tick, tradability state and account state are cached in fields and filled lazily
 * from GreedContext services on first read. setSubmitEnabled and checkTickButtons turn those three
 * values into enabled flags, alert text and a ticker-panel GUI state. Subclasses supply the
 * instrument, the subscription and the disposal.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.decorator;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.order.custom.CustomRequestDialog;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.quoter.IInstantOrderSubmitter;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel.TickerButtonsPanelState;
import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairComboBoxBig;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsListener;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickListener;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IUpdateTradabilityListener;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorListener;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Implements IInstantOrderSubmitter so that decorateTickButtons can hand this object to the ask
 * and bid tick buttons as their amount holder.
 */
public abstract class AbstractMarketDecorator implements IInstantOrderSubmitter, IUpdateTradabilityListener, ILotAmountUnitsListener,
        ITickButtonColorListener, IInstrumentTickListener, AccountInfoListener {

    /**
     * Null until decorate is called; checkTickButtons is the only method here that tolerates a
     * null mediator.
     */
    protected AbstractMarketMediator mediator;
    /**
     * Null means not loaded yet; getLastTick fills it on demand, and once set it is never
     * refreshed here, so subclasses must assign it to update it.
     */
    protected ITick lastTick;
    protected TradabilityState lastTradabilityState;
    /**
     * Null means unknown; getLastAccountState retries the lookup on every call while it stays
     * null.
     */
    protected AccountState lastAccountState;

    /**
     * Registers no listeners; the decorate* methods must be called afterwards to attach behaviour
     * to the mediator's components.
     */
    public void decorate(AbstractMarketMediator mediator) {
        this.mediator = mediator;
    }

    protected abstract void subscribe();

    public abstract void dispose();

    protected abstract Instrument getInstrument();

    protected abstract String getInstrumentAsString();

    protected AbstractMarketMediator getMediator() {
        return mediator;
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void decorateCurrencyPairComboBox() {
    }

    /**
     * Each click builds a new CustomRequestDialog for the matching side and places its top-left
     * corner at the clicked button's screen position; getLocationOnScreen requires the button to
     * be showing.
     */
    protected void decoratePlaceBidOfferButtons() {
        // decorating Bid button
        mediator.getPlaceBidButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Read at click time, so a change of instrument after decoration is picked up.
                String instrument = getInstrumentAsString();
                CustomRequestDialog dialog = new CustomRequestDialog(OfferSide.BID, instrument);
                dialog.setLocation(mediator.getPlaceBidButton().getLocationOnScreen());
                dialog.setVisible(true);
            }
        });

        // decorating Offer button
        mediator.getPlaceOfferButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String instrument = getInstrumentAsString();
                CustomRequestDialog dialog = new CustomRequestDialog(OfferSide.ASK, instrument);
                dialog.setLocation(mediator.getPlaceOfferButton().getLocationOnScreen());
                dialog.setVisible(true);
            }
        });

    }

    protected void decorateTickButtons() {
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(this);
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(this);
    }

    /**
     * Reuses the panel's own Timer as a one-shot that fires 2000 ms after start, fades the status
     * label to alpha 0 and unlocks the panel; each call adds one more listener to that same timer.
     */
    protected void decorateTickButtonsTimer() {
        final TickerButtonsPanel tickerButtonsPanel = mediator.getTickerButtonsPanel();
        Timer timer = tickerButtonsPanel.getTimer();
        timer.setInitialDelay(2000);
        timer.setRepeats(false);
        timer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tickerButtonsPanel.getStatusLabel().setAlpha(0f);
                tickerButtonsPanel.getStatusLabel().repaint();
                tickerButtonsPanel.setGuiState(TickerButtonsPanelState.UNLOCKED);
            }
        });
        tickerButtonsPanel.setTimer(timer);
    }

    /**
     * The button toggles: if the calculator window is visible a click just hides it, otherwise the
     * window is refreshed and repositioned.
     */
    protected void decorateCalculatorButton() {
        getMediator().getCalculatorButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (getMediator().getCalculatorWindow().isVisible()) {
                    getMediator().getCalculatorWindow().setVisible(false);
                    return;
                }
                // Deferred with invokeLater so the refresh runs after the current event has
                // finished processing.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ConditionalOrderEntryPanel conditionalOrderEntryPanel = getMediator().getConditionalOrderEntryPanel();

                        // With a conditional entry checked, stop-loss and take-profit come from
                        // the entry panel's retrievers; otherwise they come from stored offsets
                        // for the instrument type, each left null when its apply setting is off.
                        if (conditionalOrderEntryPanel.isEntryChecked()) {
                            getMediator().getCalculatorWindow().update(
                                    getInstrument(),
                                    getMediator().getAmountSpinnerComboBox().getAmountValueInUnits(),
                                    conditionalOrderEntryPanel.getStopLossPipsValueRetriever(),
                                    conditionalOrderEntryPanel.getTakeProfitPipsValueRetriever());
                        } else {
                            ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                            InstrumentsType type = InstrumentsType.getType(getInstrument());

                            BigDecimal slPoints = null;
                            if (settingsStorage.restoreApplyStopLossMarketOrders()) {
                                slPoints = settingsStorage.restoreStopLossOffset(type);
                            }

                            BigDecimal tpPoints = null;
                            if (settingsStorage.restoreApplyTakeProfitMarketOrders()) {
                                tpPoints = settingsStorage.restoreTakeProfitOffset(type);
                            }

                            getMediator().getCalculatorWindow().update(
                                    getInstrument(),
                                    getMediator().getAmountSpinnerComboBox().getAmountValueInUnits(),
                                    slPoints,
                                    tpPoints);
                        }
                        // Places the window 10 px right of the button's right edge, with y at the
                        // button's vertical centre minus 20; a 30x24 button at (100,200) gives
                        // (140,192).
                        getMediator().getCalculatorWindow().updateLocation(
                                getMediator().getCalculatorButton().getLocationOnScreen().x + getMediator().getCalculatorButton().getWidth() + 10,
                                getMediator().getCalculatorButton().getLocationOnScreen().y - 20 + getMediator().getCalculatorButton().getHeight() / 2);
                    }
                });
            }
        });
    }

    /**
     * The account counts as active unless it is DISABLED or BLOCKED, so a null account state is
     * treated as active. For example, TRADING_ALLOWED with no tick enables the amount controls but
     * disables both place buttons, and it hides the alert panel.
     */
    protected void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {

        boolean accountActive = accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED;
        boolean tradeAllowed = (state == TradabilityState.TRADING_ALLOWED) && accountActive;

        mediator.getPlaceBidButton().setEnabled(tradeAllowed && lastTick != null);
        mediator.getPlaceOfferButton().setEnabled(tradeAllowed && lastTick != null);
        mediator.getAmountLabel().setEnabled(tradeAllowed);
        mediator.getAmountSpinnerComboBox().setEnabled(tradeAllowed);
        mediator.getAmountSpinnerComboBox().setEditable(tradeAllowed);
        if (!tradeAllowed) {
            // Index -1 clears the amount selection whenever trading is not allowed.
            mediator.getAmountSpinnerComboBox().setSelectedIndex(-1);
        }

        // Switching on the enum requires a non-null state. Only these two states rewrite the alert
        // text; other disallowed states keep whatever text was set before.
        switch (state) {
            case TRADING_RESTRICTED:
                mediator.getAlertText().setText("trade.restricted");
                break;
            case TRADING_TEMPORARY_BLOCKED:
                // In live mode the phone label is passed as the text parameter; otherwise the
                // parameters are cleared so no stale value remains.
                if (GreedContext.isLive()) {
                    mediator.getAlertText().setTextParams(new Object[]{GuiUtilsAndConstants.LABEL_PHONE});
                } else {
                    mediator.getAlertText().setTextParams(null);
                }
                mediator.getAlertText().setText(getTRADE_TEMPORARY_BLOCKED());
                break;
            default:
                break;
        }
        mediator.getNoTradeAlertPanel().setVisible(!tradeAllowed);

    }

    /**
     * Returns the live message key only when both live mode and phone trading hold; every other
     * combination gets the other key.
     */
    protected static String getTRADE_TEMPORARY_BLOCKED() {
        if (GreedContext.isLive()) {
            if (GreedContext.hasPhoneTrading()) {
                return "not.tradable.live.message";
            }
        }
        return "not.tradable.other.message";
    }

    protected void setMarketDepthVisible(boolean visible) {
        mediator.getMarketDepthPanel().setMarketDepthTableVisible(visible);
    }

    /**
     * A missing status message or a null state inside it maps to TRADING_TEMPORARY_BLOCKED, so
     * this getter never returns null and the lookup runs at most once.
     */
    protected TradabilityState getTradabilityState() {
        if (lastTradabilityState == null) {
            MarketView marketView = GreedContext.getMarketView();
            InstrumentStatusUpdateMessage instrumentState = marketView.getInstrumentState(getInstrumentAsString());
            lastTradabilityState = getTradabilityStateFrom(instrumentState);
        }
        return lastTradabilityState;
    }

    protected TradabilityState getTradabilityStateFrom(InstrumentStatusUpdateMessage instrumentState) {
        if (instrumentState != null && instrumentState.getState() != null) {
            return instrumentState.getState();
        } else {
            return TradabilityState.TRADING_TEMPORARY_BLOCKED;
        }
    }

    /**
     * Stays null if the tick manager has no tick yet, in which case the next call queries it
     * again.
     */
    protected ITick getLastTick() {
        if (lastTick == null) {
            lastTick = GreedContext.getInstrumentTickManager().getLastTick(getInstrument());
        }
        return lastTick;
    }

    /**
     * Yields null when no account info message exists yet.
     */
    public AccountState getLastAccountState() {
        if (lastAccountState == null) {
            AccountInfoMessage accountInfoMessage = GreedContext.getAccountStatement().getLastAccountState();
            lastAccountState = accountInfoMessage != null ? accountInfoMessage.getState() : null;
        }
        return lastAccountState;
    }


    /**
     * The ticker panel's trading state is always updated, but its GUI state changes only when the
     * instrument is tradable; otherwise the previous GUI state stays.
     */
    protected void checkTickButtons(TradabilityState tradabilityState, ITick lastTick, AccountState accountState) {
        if (getMediator() == null) {
            return;
        }

        boolean accountActive = accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED;
        boolean tradable = tradabilityState == TradabilityState.TRADING_ALLOWED;
        // A missing amount combo counts as an invalid amount, and a missing conditional panel
        // counts as not locked.
        boolean amountValid = getMediator().getAmountSpinnerComboBox() != null && getMediator().getAmountSpinnerComboBox().validateEditor();
        boolean tradingLocked = getMediator().getConditionalOrderEntryPanel() != null && getMediator().getConditionalOrderEntryPanel().isEntryChecked();
        boolean noTick = lastTick == null;

        getMediator().getTickerButtonsPanel().setTradingState(TickerButtonsPanelState.convertFrom(tradabilityState));

        if (tradable) {
            // Unlocked only when the amount is valid, no conditional entry is checked, a tick
            // exists and the account is active.
            if (amountValid && !tradingLocked && !noTick && accountActive) {
                getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanelState.UNLOCKED);
            } else {
                // A checked conditional entry locks trading but keeps the side of the entry's stop
                // direction enabled: BUY enables buy, and any other side enables sell.
                if (tradingLocked) {
                    getMediator().getTickerButtonsPanel().setGuiState(
                            getMediator().getConditionalOrderEntryPanel().getEntryStopDirectionSide() == OrderSide.BUY ?
                                    TickerButtonsPanelState.TRADING_LOCKED_BUY_ENABLED :
                                    TickerButtonsPanelState.TRADING_LOCKED_SELL_ENABLED);

                } else {
                    // Reaching here with a tick and an active account means only the amount failed
                    // validation; a missing tick or an inactive account locks trading fully.
                    if (!noTick && accountActive) {
                        getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
                    } else {
                        getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanelState.TRADING_LOCKED);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a selected instrument. If the selection is no longer subscribed, it
     * switches to the first instrument in the set's iteration order, or to the default instrument
     * when the set is empty.
     */
    protected void updateSubscribedInstruments(Set<Instrument> subscribedInstruments) {
        CurrencyPairComboBoxBig currencyPairComboBox = getMediator().getCurrencyPairComboBox();
        if (currencyPairComboBox.getSelectedInstrument() == null) {
            return;
        }
        if (!InstrumentSubscriptionUtils.isInstrumentSubscribed(currencyPairComboBox.getSelectedInstrument())) {
            if (subscribedInstruments.size() > 0) {
                currencyPairComboBox.setSelectedInstrument(subscribedInstruments.iterator().next());
            } else {
                currencyPairComboBox.setSelectedInstrument(GreedContext.getDefaultInstrument());
            }
        }
    }

}
