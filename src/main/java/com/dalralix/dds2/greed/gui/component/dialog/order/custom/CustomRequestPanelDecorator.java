/*
 * Connects the custom request dialog's controls to live market data. decorate stores the mediator,
 * hooks the price, amount and calculator controls, registers with five update sources, then shows
 * the dialog's instrument and the current tick-button colour mode. Each tick, tradability update
 * or account message is combined with the last-known values of the other two and passed to
 * setSubmitEnabled and checkTickButtons. Controls are enabled only while trading is allowed and
 * the account is neither DISABLED nor BLOCKED. dispose removes the registrations and drops the
 * mediator, so getMediator returns null afterwards.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.custom;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class CustomRequestPanelDecorator extends AbstractMarketDecorator {

    @Override
    public void decorate(AbstractMarketMediator mediator) {
        // The mediator must be stored first, because every following step reaches the controls
        // through getMediator. subscribe runs before showDefault, so updates start flowing before
        // the initial state is drawn.
        this.mediator = mediator;
        decorateTickButtons();
        decorateDialog();
        decoratePriceField();
        decorateAmountSpinner();
        decorateCalculatorButton();
        subscribe();
        showDefault();
//      show current selected tick button color mode
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        // Builds an event from the currently selected mode and passes it to the same handler that
        // later colour changes use, so startup and updates share one path.
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    private void decoratePriceField() {
        // redraw line on dialog panel after price changed.
        getMediator().getPriceField().addChangeListener(e -> getMediator().getDialog().drawBidOfferLine());
    }


    private void decorateAmountSpinner() {
        // redraw line on dialog panel after amount spinner changed.
        getMediator().getAmountSpinnerComboBox().addActionListener(e -> getMediator().getDialog().drawBidOfferLine());
    }

    @Override
    protected CustomRequestPanelMediator getMediator() {
        // Unchecked cast: a mediator of another type passed to decorate fails here with
        // ClassCastException, and after dispose this returns null.
        return (CustomRequestPanelMediator) mediator;
    }

    private void showDefault() {
        performInstrumentSelection(getInstrument());
        // initialize "Apply Time Validation To All Market Orders" value from Settings
        if (GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreApplyTimeValidationToAllMarketOrders()) {
            getMediator().getLimitationPanel().selectGoodFor(null);
        }
        // The tick manager may have no tick yet for the instrument; updateTriggerZones then
        // returns without changing the price field.
        updateTriggerZones(GreedContext.getInstrumentTickManager().getLastTick(getInstrument()));
    }

    private void performInstrumentSelection(Instrument instrument) {
        // A dialog without an instrument leaves every control as it is.
        if (instrument == null) {
            return;
        }
        getMediator().getTickerButtonsPanel().setInstrument(instrument);
        getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        getMediator().getAmountTextField().setInstrument(instrument);
        //always restore value from spinner value
        getMediator().getAmountTextField().setValue(getMediator().getAmountSpinnerComboBox().getValue());
        getMediator().getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        getMediator().getCurrencyPairComboBox().setSelectedInstrument(instrument);

        // Clears the tick and tradability cached from any earlier instrument before the current
        // values are queried below.
        lastTick = null;
        lastTradabilityState = null;

        ITick tick = getLastTick();
        // With a tick, onTickReceived does the enabling and sets the trigger zones; without one,
        // null is passed as the tick, which keeps Submit disabled even when trading is allowed.
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            TradabilityState tradabilityState = getTradabilityState();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }
    }

    @Override
    public void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {
        // Only DISABLED and BLOCKED count as inactive, so a null account state counts as active.
        // For example, TRADING_ALLOWED with a null account state gives tradingAllowed = true.
        boolean accountActive = accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED;
        final boolean tradingAllowed = state == TradabilityState.TRADING_ALLOWED && accountActive;

        getMediator().getAmountLabel().setEnabled(tradingAllowed && !getMediator().isEditMode());

        // In edit mode, the spinner value is copied into the text field and the spinner is hidden
        // rather than disabled. The amount label and Refresh button also stay disabled in edit
        // mode, whatever the trading state.
        if (getMediator().isEditMode()) {
            getMediator().getAmountTextField().setValue(getMediator().getAmountSpinnerComboBox().getValue());
            getMediator().getAmountSpinnerComboBox().setVisible(false);
            getMediator().getAmountTextField().setVisible(true);
        } else {
            getMediator().getAmountSpinnerComboBox().setEnabled(tradingAllowed);
            getMediator().getAmountSpinnerComboBox().setEditable(tradingAllowed);
            getMediator().getAmountTextField().setVisible(false);
        }

        getMediator().getPriceLabel().setEnabled(tradingAllowed);
        getMediator().getPriceField().setEnabled(tradingAllowed);
        getMediator().getLimitationPanel().setEnabled(tradingAllowed);
        // Submit also needs a known tick, so it stays disabled until the first quote arrives, even
        // when trading is allowed.
        getMediator().getSubmitButton().setEnabled(tradingAllowed && lastTick != null);
        getMediator().getRefreshButton().setEnabled(tradingAllowed && !getMediator().isEditMode());
    }

    private void decorateDialog() {
        getMediator().getDialog().decorate();
    }

    @Override
    protected void decorateTickButtons() {
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(null);
    }

    @Override
    protected void subscribe() {
        // Five sources are registered here; dispose removes the same five in the same order, so
        // any source added here needs a matching removal there.
        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.addListener(this);

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.addListener(this);

        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    @Override
    public void dispose() {
        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.unsubscribe(this);

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.removeListener(this);

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.removeListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.removeListener(this);

        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);

        // The null check lets dispose run again after the mediator has been dropped; the listener
        // removals above it do not read the mediator.
        if (mediator != null) {
            ChangeListener[] listeners = getMediator().getPriceField().getChangeListeners();
            for (ChangeListener listener : listeners) {
                getMediator().getPriceField().removeChangeListener(listener);
            }
            mediator.getAmountSpinnerComboBox().dispose();
            mediator.getCurrencyPairComboBox().dispose();
        }
        mediator = null;
    }

    @Override
    protected Instrument getInstrument() {
        // The instrument is read from the dialog on every call, not from the mediator's
        // initInstrument.
        return getMediator().getDialog().getInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        // Throws NullPointerException when the dialog has no instrument.
        return getInstrument().toString();
    }

    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
    }

    @Override
    public void lotAmountUnitsChanged() {
        // Recomputes the amount from the instrument type and the current units via
        // LotAmountChanger, replacing whatever amount the spinner held.
        InstrumentsType type = InstrumentsType.getType(getInstrument());
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        BigDecimal amountValue = LotAmountChanger.getAmountValue(getInstrument(), type, amountUnits);

        getMediator().getAmountSpinnerComboBox().setValue(amountValue);
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        // The message carries the instrument as text, so it is compared with the instrument's
        // toString; updates for other instruments are ignored.
        if (message.getInstrument().equals(getInstrumentAsString())) {
            // Stored in the same field that performInstrumentSelection resets when the instrument
            // changes.
            lastTradabilityState = getTradabilityStateFrom(message);
            ITick lastTick = getLastTick();
            AccountState lastAccountState = getLastAccountState();

            // enabled/disabled Submit Button
            setSubmitEnabled(lastTradabilityState, lastTick, lastAccountState);
            // enabled/disabled Tick Buttons
            checkTickButtons(lastTradabilityState, lastTick, lastAccountState);
        }
    }

    // update trigger zone for spinner under price field.
    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // Compared by reference with the dialog's instrument; ticks for any other instrument are
        // dropped before any state is touched.
        if (instrument != getInstrument()) {
            return;
        }
        // The tick is cached before the enabling calls, so later tradability and account updates
        // can use it.
        lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState lastAccountState = getLastAccountState();

        getMediator().getTickerButtonsPanel().onTick(instrument, tick);
        setSubmitEnabled(tradabilityState, tick, lastAccountState);
        checkTickButtons(tradabilityState, tick, lastAccountState);

        // Runs after setSubmitEnabled, so the price-field enabled check inside sees the state this
        // tick produced.
        updateTriggerZones(tick);
    }

    private void updateTriggerZones(ITick tick) {
        if (tick == null) {
            return;
        }

        // BigDecimal.valueOf(double) goes through Double.toString, so a price of 1.1 becomes
        // exactly 1.1 and not its binary expansion.
        BigDecimal ask = BigDecimal.valueOf(tick.getAsk());
        BigDecimal bid = BigDecimal.valueOf(tick.getBid());
        // The price field is enabled only while trading is allowed, so the zones are left
        // unchanged otherwise.
        if (getMediator().getPriceField().isEnabled()) {
            // bid side: green up to ask, otherwise green from bid
            BigDecimal minGreenPrice = null;
            BigDecimal maxGreenPrice = null;
            // Example: with BID, ask 1.1050 and bid 1.1048, the range becomes (null, 1.1050); with
            // ASK or a null side, it becomes (1.1048, null). A null leaves that bound unset.
            if (getMediator().getInitOfferSide() == OfferSide.BID) {
                maxGreenPrice = ask;
            } else {
                minGreenPrice = bid;
            }
            getMediator().getPriceField().updateGreenRange(minGreenPrice, maxGreenPrice);
        }
    }

    @Override
    public Instrument getListenedInstrument() {
        return getInstrument();
    }

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        // A null message gives a null state, which setSubmitEnabled treats as an active account.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);

        // enabled/disabled Tick Buttons
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }

    @Override
    protected void checkTickButtons(TradabilityState tradabilityState, ITick lastTick, AccountState accountState) {
        final boolean tradable = tradabilityState == TradabilityState.TRADING_ALLOWED;
        getMediator().getTickerButtonsPanel()
                .setTradingState(TickerButtonsPanel.TickerButtonsPanelState.convertFrom(tradabilityState));

        // While tradable, the buttons are locked to the initial side: ASK enables only buy, and
        // BID or a null side enables only sell.
        if (tradable) {
            getMediator().getTickerButtonsPanel().setGuiState(
                    getMediator().getInitOfferSide() == OfferSide.ASK
                            ? TickerButtonsPanel.TickerButtonsPanelState.TRADING_LOCKED_BUY_ENABLED
                            : TickerButtonsPanel.TickerButtonsPanelState.TRADING_LOCKED_SELL_ENABLED);
        }
    }

    @Override
    protected void decorateCalculatorButton() {
        getMediator().getCalculatorButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click hides the window if it is showing; otherwise the window is refreshed and
                // placed on a later pass of the event queue.
                if (getMediator().getCalculatorWindow().isVisible()) {
                    getMediator().getCalculatorWindow().setVisible(false);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getMediator().getCalculatorWindow().update(getInstrument(),
                                    getMediator().getAmountSpinnerComboBox().getAmountValueInUnits());
                            // The window goes 10 px right of the button and 20 px above its
                            // vertical middle. For example, a button at (400, 300) sized 80×24
                            // gives (490, 292).
                            getMediator().getCalculatorWindow().updateLocation(
                                    getMediator().getCalculatorButton().getLocationOnScreen().x + getMediator().getCalculatorButton().getWidth() + 10,
                                    getMediator().getCalculatorButton().getLocationOnScreen().y - 20 + (getMediator().getCalculatorButton().getHeight() / 2)
                            );
                        }
                    });
                }
            }
        });
    }
}
