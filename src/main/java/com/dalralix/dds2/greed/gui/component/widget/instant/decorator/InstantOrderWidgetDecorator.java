/*
 * Wires an instant-order widget's components to live services and turns button clicks into market
 * order groups. decorate() stores the mediator, adds behaviour to the components, registers this
 * object with the instrument, tradability, lot-unit, market-state, tick, color and account-info
 * services, then shows the widget's current instrument. Each incoming event is filtered to the
 * widget's instrument. It updates the cached tick, tradability and account state, which together
 * decide whether submit and tick buttons are enabled. quickieOrder builds the order group and
 * passes it to submitOrder after the max-amount check. dispose() undoes the registrations and
 * clears the mediator, after which this object must not be used.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant.decorator;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMouseListener;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.widget.instant.mediator.InstantOrderWidgetMediator;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateListener;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateManager;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstantOrderWidgetDecorator extends AbstractMarketDecorator
        implements InstrumentListener, IInstrumentSelectionListener, IMarketStateListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstantOrderWidgetDecorator.class);

    @Override
    public void decorate(AbstractMarketMediator value) {
        // The mediator must be set first, because every decorate and subscribe step below reads
        // components through it.
        mediator = value;

        decorateCurrencyPairComboBox();
        decoratePlaceBidOfferButtons();
        decorateTickButtons();

        // Listeners are registered before showDefault, so events that arrive while the first state
        // is being set up are not lost.
        subscribe();

        decorateTickButtonsTimer();

        // Shows the initial state: it selects the current instrument and hides the bid/offer row
        // when a spread markup applies.
        showDefault();

        // Applies the currently selected color mode once at startup; later changes arrive through
        // the registered color listener.
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    // utils

    @Override
    protected Instrument getInstrument() {
        return getMediator().getWidget().getInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        return getMediator().getWidget().getInstrument().toString();
    }

    @Override
    protected InstantOrderWidgetMediator getMediator() {
        // The cast assumes decorate() was given an InstantOrderWidgetMediator.
        return (InstantOrderWidgetMediator) mediator;
    }

    private void showDefault() {
        performInstrumentSelection(getMediator().getWidget().getInstrument());
        mediator.getPlaceBidOfferPanel().setVisible(!GreedContext.hasSpreadMarkup());
    }

    @Override
    protected void subscribe() {
        // Each registration here has a matching removal in dispose(); a listener added here
        // without one there would keep this object alive after the widget closes.
        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.subscribe(this);

        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);

        IMarketStateManager marketStateController = GreedContext.getMarketStateAWTManager();
        marketStateController.addListener(this);

        InstrumentSubscriptionUtils.addInstrumentListener(this);

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.addListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.addListener(this);

        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    @Override
    public void dispose() {

        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.unsubscribe(this);

        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.unsubscribe(this);

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.removeListener(this);

        IMarketStateManager marketStateController = GreedContext.getMarketStateAWTManager();
        marketStateController.removeListener(this);

        InstrumentSubscriptionUtils.removeInstrumentListener(this);

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.removeListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.removeListener(this);

        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);

        // Listeners are removed even when the mediator is already null, so calling dispose() twice
        // only repeats harmless removals.
        if (mediator == null) {
            return;
        }

        // Clears the amount holder on both tick buttons and disposes the depth panel before the
        // mediator reference is dropped.
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(null);
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        mediator.getMarketDepthPanel().dispose();
        mediator = null;
    }

    @Override
    protected void decorateTickButtons() {
        super.decorateTickButtons();

        MouseListener mouseListener = new TickButtonColorMouseListener();
        getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
        getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);
    }

    // Tradability State

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        // Tradability messages for every instrument arrive here; only the one matching the
        // widget's instrument updates the cached state and the controls.
        if (message.getInstrument().equals(getInstrumentAsString())) {
            lastTradabilityState = getTradabilityStateFrom(message);
            ITick lastTick = getLastTick();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(lastTradabilityState, lastTick, lastAccountState);
            checkTickButtons(lastTradabilityState, lastTick, lastAccountState);
            // Market depth is shown only while the state is TRADING_ALLOWED; any other state,
            // including null, hides it.
            setMarketDepthVisible(lastTradabilityState == TradabilityState.TRADING_ALLOWED);
        }
    }

    private void performInstrumentSelection(Instrument instrument) {
        // Points every instrument-dependent component at the new instrument before the widget and
        // combo box record it, so the combo box ends up in agreement with the widget.
        mediator.getTickerButtonsPanel().setInstrument(instrument);
        mediator.getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        mediator.getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        mediator.getMarketDepthPanel().changeLot(LotAmountChanger.getAmountUnits(instrument));

        getMediator().getWidget().setInstrument(instrument);
        mediator.getCurrencyPairComboBox().setSelectedInstrument(instrument);

        // Clears the cached tick and tradability state of the previous instrument, so the getters
        // below return data for the new one.
        lastTick = null;
        lastTradabilityState = null;

        ITick tick = getLastTick();
        TradabilityState tradabilityState = getTradabilityState();
        // When a tick exists, onTickReceived refreshes the buttons; otherwise the enable checks
        // run with a null tick.
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }

        setMarketDepthVisible(tradabilityState == TradabilityState.TRADING_ALLOWED);

        MarketView marketView = GreedContext.getMarketView();
        // Pulls the last known market state for the new instrument, so the depth panel does not
        // wait for the next update.
        onMarketState(marketView.getLastMarketState(getInstrumentAsString()));
    }

    @Override
    public void lotAmountUnitsChanged() {
        // Reapplies the lot units of the current instrument to the market depth panel.
        mediator.getMarketDepthPanel().changeLot(LotAmountChanger.getAmountUnits(getInstrument()));
    }

    @Override
    public void onMarketState(CurrencyMarketWrapper state) {
        // A null state is passed through to the depth panel; non-null states reach it only for the
        // widget's own instrument.
        if (state == null || state.getInstrument().equals(getInstrumentAsString())) {
            getMediator().getMarketDepthPanel().onMarketState(state);
        }
    }

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        // Subscription callbacks may come from another thread, so the component update is moved
        // onto the AWT thread.
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> updateResult, IInstrumentManager instrumentManager,
                                    Collection<CurrencyMarket> initialData, boolean resubscribe) {
        // The subscribed set is read on the calling thread before the hand-off, and the AWT task
        // then uses that set.
        final Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    @Override
    public void instrumentSelected(InstrumentSelectionEvent event) {

        Long orderWidgetPanelID = event.getApplicableId();
        Instrument instrument = event.getInstrument();
        // Selection events carry the id of the target widget panel; events meant for other widgets
        // are ignored.
        if (getMediator().getWidget().getOrderWidgetPanelID() != orderWidgetPanelID) {
            return;
        }

        if (instrument == null) {
            return;
        }

        // Skips the reselection when both the widget and the combo box already show this
        // instrument, which avoids resetting cached tick state for no change.
        if (instrument.equals(getMediator().getWidget().getInstrument())
            && instrument.equals(mediator.getCurrencyPairComboBox().getSelectedInstrument())) {
            return;
        }

        performInstrumentSelection(instrument);
    }

    // Place Order

    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        if (instrument == null) {
            return;
        }

        String instrumentS = instrument.toString();
        // Must run on the event dispatch thread, because it reads and changes Swing components.
        GuiUtilsAndConstants.ensureEventDispatchThread();
        // An invalid amount in the editor stops the order and puts the tick buttons into the
        // AMOUNT_VALUE_IS_NULL state.
        if (!mediator.getAmountSpinnerComboBox().validateEditor()) {
            mediator.getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
            return;
        }
        MarketView marketView = GreedContext.getMarketView();
        // A buy fills against the ask side and a sell against the bid side: a BUY click looks up
        // the best ASK offer.
        OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
        CurrencyOffer bestOffer = marketView.getBestOffer(instrumentS, offerSide);
        // With no offer or no price there is no liquidity, so a WARNING notification is published
        // and no order is built.
        if (bestOffer == null || bestOffer.getPrice() == null) {
            String message = LocalizationManager.getTextWithArguments("order.no.liquidity", side.toString(), instrumentS);
            Notification notification = new Notification(null, message);
            notification.setPriority("WARNING");
            PostMessageAction post = new PostMessageAction(this, notification);
            GreedContext.publishEvent(post);
            return;
        }
        final BigDecimal bestPrice = bestOffer.getPrice();

        // build message

        OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setTimestamp(System.currentTimeMillis());
        orderGroup.setInstrument(instrumentS);

        // The opening order is tied to its group through the group id and is priced at the best
        // offer found above.
        final OrderMessageExt openingOrder = new OrderMessageExt(); // opening order
        openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
        openingOrder.setInstrument(instrumentS);
        openingOrder.setDirection(OrderDirection.OPEN);
        openingOrder.setSide(side);
        openingOrder.setPriceClient(bestPrice);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("priceClient:" + openingOrder.getPriceClient());
        }

        // amount

        final BigDecimal amount;
        try {
            // Any failure while reading the amount is only logged, and no order is sent.
            amount = mediator.getAmountSpinnerComboBox().getAmountValueInUnits();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            return;
        }

        // priceTrailingLimit

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The trailing limit is the stored slippage for the instrument type multiplied by the pip
        // value, for example 3 × 0.0001 = 0.0003; a failure here is logged and the order goes out
        // without a trailing limit.
        if (storage.restoreApplySlippageMarketOrders()) {
            try {
                BigDecimal trailingLimit = storage.restoreSlippage(InstrumentsType.getType(getInstrument())).multiply(
                        BigDecimal.valueOf(getInstrument().getPipValue()));
                openingOrder.setPriceTrailingLimit(trailingLimit);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }

        openingOrder.setAmount(amount);

        // A generated label fills the external id when none has been set yet.
        if (openingOrder.getExternalSysId() == null) {
            String tagForOrder = StratUtils.generateLabel();
            openingOrder.setExternalSysId(tagForOrder);
        }

        List<OrderMessageExt> orders = new ArrayList<>();
        orders.add(openingOrder);
        // The opening order goes into the list first; default stop-loss and take-profit orders may
        // then be appended after it.
        OrderUtils.addDefaultStopLossAndTakeProfitToMarketGroup(openingOrder, orders);

        orderGroup.setOrders(orders);

        // validate

        mediator.getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                submitOrder(orderGroup);
            }
        });
    }

    private void submitOrder(OrderGroupMessage orderGroup) {
        ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        // Validation runs every time, but its messages decide the dialog only when validation is
        // enabled in the settings.
        boolean validationEnabled = storage.restoreOrderValidationOn();

        ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateMarketOrder(orderGroup);

        /**When order validation is enabled*/
        if (validationEnabled && !result.getMessages().isEmpty()) {

            OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, GuiUtils
                    .getWindowAncestor(getMediator().getWidget()), false, false);
            validationDialog.setLocationRelativeTo(getMediator().getWidget());
            validationDialog.addPreviewInfo(orderGroup);
            validationDialog.setDeferedTradeLog(false);
            validationDialog.setVisible(true);

            /**When 1-click checkbox enabled*/
        } else if (gui.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {

            fireOrderEntryAction(orderGroup, false);

            /*validation checkbox unselected and 1-click is not enabled*/
        } else {
            OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, GuiUtils
                    .getWindowAncestor(getMediator().getWidget()));
            previewDialog.addPreviewInfo(orderGroup);
            previewDialog.setLocationRelativeTo(getMediator().getWidget());
            previewDialog.setDeferedTradeLog(false);
            previewDialog.setVisible(true);
        }
    }

    void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered) {
        // Sets the external system ids for the group before publishing an OrderEntryAction that
        // carries the group and the deferred flag.
        OrderUtils.setExtSysIdForOrderGroup(orderGroup);
        OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
        GreedContext.publishEvent(orderEntryAction);
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        // The color event gives separate modes for the bid button and the ask button.
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }

    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // Ticks for other instruments are ignored; the comparison uses identity, not equals().
        if (getInstrument() != instrument) {
            return;
        }

        // The tick is cached first, so later checks that call getLastTick() see it.
        lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState lastAccountState = getLastAccountState();

        getMediator().getTickerButtonsPanel().onTick(instrument, tick);
        setSubmitEnabled(tradabilityState, tick, lastAccountState);
        checkTickButtons(tradabilityState, tick, lastAccountState);
    }

    @Override
    public Instrument getListenedInstrument() {
        // The tick manager uses this to send only ticks for the widget's current instrument.
        return getInstrument();
    }

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        // A null message clears the account state. The submit and tick buttons are rechecked here.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }
}
