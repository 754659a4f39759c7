/*
 * Connects one overview panel to the live market and to order entry. The cycle starts in decorate:
 * it stores the mediator, parses the instrument from the panel's name, wires the buttons and the
 * slippage row, registers with five GreedContext sources, fills the parts with their first state
 * and applies the current colour mode. The tick, tradability and account handlers each cache their
 * own value. They then recompute submit and tick-button enablement from that value plus the two
 * cached others. dispose undoes the registrations and sets the mediator to null, so any handler
 * that runs afterwards returns at its first check.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wires one {@link MiniPanel} of the market overview to its instrument: tick buttons follow the
 * ticks and place one-click market orders (amount and, when checked, slippage of the panel), the
 * place bid/offer buttons open the custom request dialog, and tradability, account state, lot
 * units and tick button colours are followed.
 */
public class MiniPanelDecorator extends AbstractMarketDecorator {

    private static final Logger LOGGER = LoggerFactory.getLogger(MiniPanelDecorator.class);

    /**
     * Parsed from the panel's instrument name in decorate; several methods return early while it
     * is null.
     */
    private Instrument instrument;

    @Override
    public void decorate(AbstractMarketMediator mediator) {
        // Set first because getMediator casts this field and every step below reaches the panel's
        // parts through it.
        this.mediator = mediator;
        this.instrument = Instrument.fromString(getMediator().getMiniPanel().getInstrument());

        decoratePlaceBidOfferButtons();
        decorateTickButtons();
        decorateSlippage();
        // Each registration here has a matching removal in dispose; keep the two lists in step
        // when adding a source.
        subscribe();
        decorateTickButtonsTimer();

        showDefault();

        // The current colour mode is pushed through the same handler that later changes use, so
        // the first look matches what later updates produce.
        TickButtonColorMode colorMode = GreedContext.getTickButtonColorController().getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    @Override
    protected MiniPanelMediator getMediator() {
        // The cast holds because MiniPanel passes its own MiniPanelMediator to decorate.
        return (MiniPanelMediator) mediator;
    }

    @Override
    protected void subscribe() {
        GreedContext.getInstrumentTradabilityStateManager().subscribe(this);
        GreedContext.getLotAmountUnitsController().addListener(this);
        GreedContext.getTickButtonColorController().addListener(this);
        GreedContext.getInstrumentTickManager().addListener(this);
        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    @Override
    public void dispose() {
        // Listeners go first; handlers still guard on a null mediator for any event delivered
        // after this point.
        GreedContext.getInstrumentTradabilityStateManager().unsubscribe(this);
        GreedContext.getLotAmountUnitsController().removeListener(this);
        GreedContext.getTickButtonColorController().removeListener(this);
        GreedContext.getInstrumentTickManager().removeListener(this);
        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);

        // Reached when decorate never ran or dispose runs a second time; then only the removals
        // above are repeated.
        if (mediator == null) {
            return;
        }
        getMediator().getTickerButtonsPanel().getBidButton().setAmountHolder(null);
        getMediator().getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        getMediator().getSentimentBarPanel().dispose();
        getMediator().getDayRangeBarPanel().dispose();
        getMediator().getCurrencyPairPanel().dispose();
        // A null mediator marks the decorator as disposed for every handler and for submitOrder.
        mediator = null;
    }

    @Override
    protected Instrument getInstrument() {
        return instrument;
    }

    @Override
    protected String getInstrumentAsString() {
        // Null-safe, so the tradability comparison in updateTradability simply fails when no
        // instrument is set.
        return instrument == null ? null : instrument.toString();
    }

    /** The slippage spinner is usable only while its check box is checked. */
    private void decorateSlippage() {
        // Captured in a local so the lambda does not depend on the field that dispose clears.
        final MiniPanelMediator miniMediator = getMediator();
        miniMediator.getSlippageCheck().addItemListener(
            e -> miniMediator.getSlippageSpinner().setEnabled(miniMediator.getSlippageCheck().isSelected()));
    }

    private void showDefault() {
        if (instrument == null) {
            return;
        }
        // The place bid/offer row is hidden whenever spread markup is on.
        getMediator().getPlaceBidOfferPanel().setVisible(!GreedContext.hasSpreadMarkup());
        getMediator().getTickerButtonsPanel().setInstrument(instrument);
        getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        getMediator().getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        getMediator().getSlippageSpinner().setInstrumentsType(InstrumentsType.getType(instrument));
        // the stored default slippage is preset when it applies to market orders
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // Without storage, or with the setting off, the spinner keeps its own value and the check
        // box is left unchanged.
        if (storage != null && storage.restoreApplySlippageMarketOrders()) {
            getMediator().getSlippageSpinner().restoreDefaultSlippage(InstrumentsType.getType(instrument));
            getMediator().getSlippageCheck().setSelected(true);
        }
        getMediator().getSentimentBarPanel().setInstrument(instrument);
        getMediator().getDayRangeBarPanel().setInstrument(instrument);

        lastTick = null;
        lastTradabilityState = null;
        // With a tick at hand the tick handler sets prices and enablement; without one, enablement
        // is computed with a null tick.
        ITick tick = getLastTick();
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            TradabilityState tradabilityState = getTradabilityState();
            AccountState accountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, accountState);
            checkTickButtons(tradabilityState, null, accountState);
        }
    }

    /**
     * A market order for the panel's amount at the best price of the side; with slippage checked
     * the order gets the slippage as trailing limit. Stored default stop loss and take profit are
     * added; then the order is validated, previewed or sent as a one-click order.
     */
    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        // Ignored before decorate and after dispose.
        if (instrument == null || mediator == null) {
            return;
        }
        GuiUtilsAndConstants.ensureEventDispatchThread();
        // Unparseable amount text puts the tick buttons into their null-amount state, and no order
        // is built.
        if (!getMediator().getAmountSpinnerComboBox().validateEditor()) {
            getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
            return;
        }

        String instrumentName = instrument.toString();
        // A buy is priced against the ask side and a sell against the bid side.
        OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
        MarketView marketView = GreedContext.getMarketView();
        CurrencyOffer bestOffer = marketView.getBestOffer(instrumentName, offerSide);
        // With no price on that side, a warning notification is published instead of an order.
        if (bestOffer == null || bestOffer.getPrice() == null) {
            String message = LocalizationManager.getTextWithArguments("order.no.liquidity", side.toString(), instrumentName);
            Notification notification = new Notification(null, message);
            notification.setPriority("WARNING");
            GreedContext.publishEvent(new PostMessageAction(this, notification));
            return;
        }

        OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setTimestamp(System.currentTimeMillis());
        orderGroup.setInstrument(instrumentName);

        OrderMessageExt openingOrder = new OrderMessageExt();
        // The opening order is tied to the group through the group's id.
        openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
        openingOrder.setInstrument(instrumentName);
        openingOrder.setDirection(OrderDirection.OPEN);
        openingOrder.setSide(side);
        openingOrder.setPriceClient(bestOffer.getPrice());
        // If the amount cannot be converted to units, the error is logged and the order is
        // dropped.
        try {
            openingOrder.setAmount(getMediator().getAmountSpinnerComboBox().getAmountValueInUnits());
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
            return;
        }
        if (getMediator().getSlippageCheck().isSelected()) {
            BigDecimal slippage = getMediator().getSlippageSpinner().getValue();
            if (slippage != null) {
                // Slippage in pips becomes a price distance; for example, 5 pips with a pip value
                // of 0.0001 gives a trailing limit of 0.0005.
                openingOrder.setPriceTrailingLimit(slippage.multiply(BigDecimal.valueOf(instrument.getPipValue())));
            }
        }
        openingOrder.setExternalSysId(StratUtils.generateLabel());

        List<OrderMessageExt> orders = new ArrayList<>();
        orders.add(openingOrder);
        OrderUtils.addDefaultStopLossAndTakeProfitToMarketGroup(openingOrder, orders);
        orderGroup.setOrders(orders);

        // Sending waits for the max amount check; the group built above is passed unchanged to
        // submitOrder in the callback.
        getMediator().getAmountSpinnerComboBox().validateMaxAmount(e -> submitOrder(orderGroup));
    }

    private void submitOrder(OrderGroupMessage orderGroup) {
        // The callback may run after the panel was disposed; nothing is sent then.
        if (mediator == null) {
            return;
        }
        ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateMarketOrder(orderGroup);
        MiniPanel panel = getMediator().getMiniPanel();
        Window window = GuiUtils.getWindowAncestor(panel);

        // There are three outcomes: validation messages with validation on open a confirmation
        // dialog; otherwise the one-click box sends at once; otherwise a preview dialog asks
        // first.
        if (storage.restoreOrderValidationOn() && !result.getMessages().isEmpty()) {
            OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, window, false, false);
            validationDialog.setLocationRelativeTo(panel);
            validationDialog.addPreviewInfo(orderGroup);
            validationDialog.setDeferedTradeLog(false);
            validationDialog.setVisible(true);
        } else if (gui.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
            // The group gets its external ids right before the entry action is published.
            OrderUtils.setExtSysIdForOrderGroup(orderGroup);
            GreedContext.publishEvent(new OrderEntryAction(this, orderGroup, false));
        } else {
            OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, window);
            previewDialog.addPreviewInfo(orderGroup);
            previewDialog.setLocationRelativeTo(panel);
            previewDialog.setDeferedTradeLog(false);
            previewDialog.setVisible(true);
        }
    }

    @Override
    public void lotAmountUnitsChanged() {
        if (mediator == null || instrument == null) {
            return;
        }
        // On a unit change the amount is reset to the value for the instrument's type in the new
        // units, and the label follows.
        InstrumentsType type = InstrumentsType.getType(instrument);
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        getMediator().getAmountSpinnerComboBox().setValue(LotAmountChanger.getAmountValue(instrument, type, amountUnits));
        getMediator().getAmountLabel().setInstrumentsType(type);
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        if (mediator == null) {
            return;
        }
        // The bid and ask buttons take separate modes; both bars take the overall mode.
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
        getMediator().getSentimentBarPanel().setColorMode(event.getMode());
        getMediator().getDayRangeBarPanel().setColorMode(event.getMode());
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        // Events for other instruments are ignored; the match is by instrument name.
        if (mediator == null || !event.getMessage().getInstrument().equals(getInstrumentAsString())) {
            return;
        }
        // Cached so the tick and account handlers use the latest state.
        lastTradabilityState = getTradabilityStateFrom(event.getMessage());
        ITick tick = getLastTick();
        AccountState accountState = getLastAccountState();
        setSubmitEnabled(lastTradabilityState, tick, accountState);
        checkTickButtons(lastTradabilityState, tick, accountState);
    }

    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // Ticks are matched against the panel's instrument by reference.
        if (mediator == null || this.instrument != instrument) {
            return;
        }
        lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState accountState = getLastAccountState();
        // The prices on the buttons update before enablement is recomputed for the new tick.
        getMediator().getTickerButtonsPanel().onTick(instrument, tick);
        setSubmitEnabled(tradabilityState, tick, accountState);
        checkTickButtons(tradabilityState, tick, accountState);
    }

    @Override
    public Instrument getListenedInstrument() {
        return instrument;
    }

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        if (mediator == null) {
            return;
        }
        // A null message clears the cached account state.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        TradabilityState tradabilityState = getTradabilityState();
        setSubmitEnabled(tradabilityState, getLastTick(), lastAccountState);
        checkTickButtons(tradabilityState, getLastTick(), lastAccountState);
    }
}
