/*
 * Runs a new-order dialog for one instrument: it wires the dialog's tick buttons, conditional
 * entry panel and window events to order submission, and keeps the submit button in step with
 * market and account state. decorate stores the mediator, wires the panel, dialog and calculator,
 * subscribes to six event sources and then shows the starting instrument and colour mode. On
 * submit, the amount is checked, the group gets the spinner amount and the best-offer price, and
 * it is either shown for confirmation or published as an order entry action. Ticks, tradability
 * updates and account messages all feed setSubmitEnabled and checkTickButtons. Closing the dialog
 * by any path ends in dispose, which unsubscribes and drops the mediator.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.neworder;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.SubmitActionListener;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.conditional.ConditionalOrderWidgetStateListener;
import com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds2.greed.util.SLogger7071;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewOrderEditPanelDecorator extends AbstractMarketDecorator implements ConditionalOrderWidgetStateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewOrderEditPanelDecorator.class);
    
    /**
     * The mediator is stored first because every decorate step and subscribe read it. showDefault
     * runs after subscribe, and the current tick-button colour mode is applied at the end by
     * building an event from the controller's selected mode, so the buttons start in the user's
     * chosen colours without waiting for a change event.
     */
    @Override
    public void decorate(AbstractMarketMediator mediator) {
        this.mediator = mediator;
        
        decorateTickButtons();
        decorateConditionalOrderEntryPanel();
        decorateDialog();
        decorateCalculatorButton();
        
        subscribe();
        
        showDefault();
        
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }        

    /**
     * Both closing and closed call closeDialog. The first call ends in dispose, which sets
     * mediator to null, so a later call (for example the windowClosed that follows disposing the
     * dialog) stops at the null guard in closeDialog.
     */
    private void decorateDialog() {
        getMediator().getDialog().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
            @Override
            public void windowClosed(WindowEvent e) {
                closeDialog();
            }
        });
    }

    /**
     * Selects the dialog's own instrument, then fixes the entry price, stop direction and limit
     * flag on the conditional panel to the values the mediator was created with.
     */
    private void showDefault() {
        performInstrumentSelection(getInstrument());
        
        getMediator().getConditionalOrderEntryPanel().lockEntryPriceAndStopDirection(
                getMediator().getInitStopDirection(),
                getMediator().getInitStopPrice(),
                getMediator().isInitLimit());
    }
    
    /**
     * Narrows the inherited mediator field. It is only valid while mediator is set; after dispose
     * it returns null.
     */
    @Override
    protected NewOrderEditPanelMediator getMediator() {
        return (NewOrderEditPanelMediator) mediator;
    }

    /**
     * Both tick buttons get a null amount holder.
     */
    @Override
    protected void decorateTickButtons() {
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(null);
    }
    
    /**
     * Submit goes through two gates before doSubmit: the amount spinner must hold a valid value,
     * and validateMaxAmount must call back the listener given here. If the value is invalid,
     * nothing happens and the dialog stays open. Cancel closes the dialog the same way the window
     * does.
     */
    private void decorateConditionalOrderEntryPanel() {

        final ConditionalOrderEntryPanel conditionalOrderEntryPanel = getMediator().getConditionalOrderEntryPanel();

        conditionalOrderEntryPanel.setSubmitActionListener(new SubmitActionListener() {
            @Override
            public void submitButtonPressed(final OrderGroupMessage ogm) {
                if (conditionalOrderEntryPanel.getAmountSpinnerComboBox().isValidValue()) {

                    conditionalOrderEntryPanel.getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            // Diagnostic logging runs only when SLogger7071 logging is active, and
                            // it sits in its own try/catch so a failure while building the log
                            // line is only logged and doSubmit still runs.
                            try {
                                if(SLogger7071.isLogActive()) {
                                    List<OrderMessageExt> orders = ogm.getOrders();
                                    OrderMessageExt openingOrder = null;
                                    // The first order in the group is treated as the opening order
                                    // for logging; with a null or empty list every field below is
                                    // left null and only the labels are written.
                                    if(orders != null && orders.size() > 0) {
                                        openingOrder = orders.get(0);
                                    }
                                    StringBuffer SB = SLogger7071.STRING_BUFFER.get();
                                    // The buffer is emptied first so text from an earlier entry is
                                    // not carried into this one.
                                    SB.delete(0, SB.length());
                                    OrderSide side = null;
                                    String externalSysId = null;
                                    BigDecimal amount = null;
                                    String instrument = null;
                                    if(openingOrder != null) {
                                        side = openingOrder.getSide();
                                        externalSysId = openingOrder.getExternalSysId();
                                        amount = openingOrder.getAmount();
                                        instrument = openingOrder.getInstrument();
                                    }

                                    SB.append("externalSysId=");
                                    if(!ObjectUtils.isNullOrEmpty(externalSysId)) {
                                        SB.append(externalSysId);
                                    }
                                    SB.append(", instrument=");
                                    if(!ObjectUtils.isNullOrEmpty(instrument)) {
                                        SB.append(instrument);
                                    }
                                    SB.append(", amount=");
                                    if(!ObjectUtils.isNullOrEmpty(amount)) {
                                        SB.append(amount);
                                    }
                                    SB.append(", side=");
                                    if(!ObjectUtils.isNullOrEmpty(side)) {
                                        SB.append(side);
                                    }
                                    if(event != null) {
                                        long whenTime = event.getWhen();
                                        long currentTime = System.currentTimeMillis();
                                        // Time between the event's timestamp and now, in
                                        // milliseconds; an event stamped at 1000 handled at 1250
                                        // logs freezeTime=250.
                                        long freezeTime = currentTime - whenTime;
                                        SB.append(", freezeTime=");
                                        SB.append(String.valueOf(freezeTime));
                                        SB.append(", ButtonPressed-Time=");
                                        SB.append(SLogger7071.getCurrentTimeAsString(whenTime));
                                        SB.append(", ButtonPressed-ProcessingTime=");
                                        SB.append(SLogger7071.getCurrentTimeAsString(currentTime));
                                    }

                                    // Here this is the anonymous ActionListener, not the
                                    // decorator.
                                    SLogger7071.add(SLogger7071.ISSUE.JFOREX_7071, this, SLogger7071.LogName.ORDER_SUBMIT_IN_EDT_CHART, SB, true);
                                }
                            } catch(Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }

                            doSubmit(conditionalOrderEntryPanel, ogm);

                        }

                    });
                }

            }
        });

        conditionalOrderEntryPanel.setCancelActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

    }
    
    /**
     * The side of the opening order picks which best offer is needed: BUY reads the ASK side, any
     * other side reads the BID side. With no offer or no offer price, a WARNING notification is
     * published and the dialog stays open. Otherwise the order goes on only if the amount spinner
     * is still valid.
     */
    private void doSubmit(ConditionalOrderEntryPanel panel, OrderGroupMessage orderGroup) {
        OrderSide side = ProtocolUtils.getOpeningOrder(orderGroup).getSide();
        OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
        MarketView marketView = GreedContext.getMarketView();

        CurrencyOffer bestOffer = marketView.getBestOffer(getInstrumentAsString(), offerSide);
        if (bestOffer == null || bestOffer.getPrice() == null) {
            String message = LocalizationManager.getTextWithArguments("order.no.liquidity", side.toString(), getInstrument());
            Notification notification = new Notification(null, message);
            notification.setPriority("WARNING");
            PostMessageAction post = new PostMessageAction(this, notification);
            GreedContext.publishEvent(post);
        } else if (panel.getAmountSpinnerComboBox().isValidValue()) {
            try {
                // The spinner amount, in units, replaces the amount on every order in the group,
                // and only the opening order gets the best-offer price as its client price.
                BigDecimal amount = panel.getAmountSpinnerComboBox().getAmountValueInUnits();
                for (OrderMessage order : orderGroup.getOrders()) {
                    order.setAmount(amount);
                }
                ProtocolUtils.getOpeningOrder(orderGroup).setPriceClient(bestOffer.getPrice());

                ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateOrder(orderGroup);

                OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, getMediator().getDialog(), false, false);
                ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                // With order validation turned on in settings and at least one validation message,
                // the confirmation dialog is shown. With validation off, or with no messages, the
                // group is published directly through fireOrderEntryAction without a deferred
                // flag.
                if (settings.restoreOrderValidationOn()) {
                    if (!result.getMessages().isEmpty()) {
                        validationDialog.addPreviewInfo(orderGroup);
                        validationDialog.setLocationRelativeTo(getMediator().getDialog());
                        validationDialog.setDeferedTradeLog(false);
                        validationDialog.setVisible(true);
                        // The order is not published here. isOrderSubmited is read once
                        // setVisible(true) returns, and only when it is true do the submit
                        // callback and closeDialog run; otherwise this dialog stays open.
                        if(validationDialog.isOrderSubmited()) {
                            if (mediator.getOnSubmitAction() != null) {
                                mediator.getOnSubmitAction().run();
                            }
                            closeDialog();
                        }
                    } else {
                        fireOrderEntryAction(orderGroup, false, mediator.getOnSubmitAction());
                    }
                } else {
                    fireOrderEntryAction(orderGroup, false, mediator.getOnSubmitAction());
                }
            } catch (NumberFormatException ex) {
                LOGGER.warn("parsing: " + ex.getMessage());
            }
        }
    }
    
    
    /**
     * Disposes the entry panel, hides and disposes the dialog, then unsubscribes through dispose.
     * The null check makes repeated calls harmless once dispose has cleared mediator.
     */
    private void closeDialog() {
        if (mediator == null) {
            return;
        }
        
        ConditionalOrderEntryPanel entryPanel = getMediator().getConditionalOrderEntryPanel();
        entryPanel.dispose();
        getMediator().getDialog().setVisible(false);
        getMediator().getDialog().dispose();
        dispose();
    }

    /**
     * Sets the external system ids on the group before the action is published, then runs onSubmit
     * if given and closes the dialog. So a caller's callback runs after publishing and before
     * teardown.
     */
    public void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered, Runnable onSubmit) {
    	OrderUtils.setExtSysIdForOrderGroup(orderGroup);
        OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
        GreedContext.publishEvent(orderEntryAction);
        if (onSubmit != null) {
            onSubmit.run();
        }
        closeDialog();
    }
    
    /**
     * Registers with six sources: tradability, lot units, tick-button colour, conditional widget
     * state, instrument ticks and account info. dispose removes the same six, so the two lists
     * must be changed together.
     */
    @Override
    protected void subscribe() {
        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);
        
        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);
        
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.addListener(this);
        
        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.addListener(this);
        
        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.addListener(this);
        
        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }
    
    /**
     * After unsubscribing, the currency pair combo box is disposed and the calculator window
     * cleared, and mediator is set to null. That null is what the guard in closeDialog checks.
     */
    @Override
    public void dispose() {
        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.unsubscribe(this);
        
        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.removeListener(this);
        
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.removeListener(this);
        
        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.removeListener(this);
        
        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.removeListener(this);
        
        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);
        
        if (mediator != null) {
            mediator.getCurrencyPairComboBox().dispose();
            mediator.getCalculatorWindow().clear();
            mediator = null;
        }
    }
    
    @Override
    protected Instrument getInstrument() {
        return getMediator().getDialog().getInstrument();
    }
    
    /**
     * This string is what updateTradability compares against the instrument name in status
     * messages.
     */
    @Override
    protected String getInstrumentAsString() {
        return getMediator().getDialog().getInstrument().toString();
    }
    
    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        // not interested within this window
    }
    
    /**
     * Resolves the instrument type, reads that type's current amount units, and resets the spinner
     * to the default amount for the instrument in those units. It then refreshes slippage, since
     * the amount units changed.
     */
    @Override
    public void lotAmountUnitsChanged() {
        InstrumentsType type = InstrumentsType.getType(getInstrument());
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        BigDecimal amountValue = LotAmountChanger.getAmountValue(getInstrument(), type, amountUnits);
        getMediator().getAmountSpinnerComboBox().setValue(amountValue);
        getMediator().getConditionalOrderEntryPanel().setSlippage();
    }
    
    /**
     * Submit is enabled only when trading is allowed, a tick has been seen and the account is
     * neither DISABLED nor BLOCKED. A null account state counts as active, so TRADING_ALLOWED with
     * a tick and no account info yet enables submit, while a null tick always disables it.
     */
    @Override
    public void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {
    	boolean accountActive = ((accountState != AccountState.DISABLED) && (accountState != AccountState.BLOCKED));
        getMediator().getConditionalOrderEntryPanel().setSubmitEnabled(state == TradabilityState.TRADING_ALLOWED && lastTick != null && accountActive);
    }
    
    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }

    /**
     * Status messages for other instruments, matched by name, are ignored. A matching one updates
     * lastTradabilityState before the submit button and tick buttons are re-evaluated with the
     * last tick and account state.
     */
    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        if (message.getInstrument().equals(getInstrumentAsString())) {
            lastTradabilityState = getTradabilityStateFrom(message);
            ITick lastTick = getLastTick();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(lastTradabilityState, lastTick, lastAccountState);
            checkTickButtons(lastTradabilityState, lastTick, lastAccountState);
        }
    }

    @Override
    public void setStopOrdersVisible(boolean b) {
        getMediator().getConditionalOrderEntryPanel().setStopOrdersVisible(b);
    }
    
    @Override
    public void clearEverything() {
        getMediator().getConditionalOrderEntryPanel().clearEverything();
    }
    
    @Override
    public void setDefaultStopConditionLabels() {
        // nop
    }
    
    /**
     * Points every instrument-aware widget at the instrument, then clears the cached tick and
     * tradability state so values from a previous instrument cannot enable submit. If getLastTick
     * still returns a tick, onTickReceived re-evaluates the buttons. Otherwise they are
     * re-evaluated with a null tick, which keeps submit disabled.
     */
    private void performInstrumentSelection(Instrument instrument) {
        getMediator().getTickerButtonsPanel().setInstrument(instrument);
        getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        getMediator().getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        getMediator().getCurrencyPairComboBox().setSelectedInstrument(instrument);
        getMediator().getConditionalOrderEntryPanel().setInstrument(instrument);
        
        lastTick = null;
        lastTradabilityState = null;
        ITick tick = getLastTick();
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            TradabilityState tradabilityState = getTradabilityState();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }
    }

    /**
     * Ticks are accepted only when their instrument is the same object as the dialog's instrument.
     * An accepted tick is cached in lastTick before the ticker panel is updated and the buttons
     * are re-evaluated.
     */
    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        if (getInstrument() != instrument) {
            return;
        }

        lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState lastAccountState = getLastAccountState();
        getMediator().getTickerButtonsPanel().onTick(instrument, tick);
        
        setSubmitEnabled(tradabilityState, tick, lastAccountState);
        checkTickButtons(tradabilityState, tick, lastAccountState);
    }
    
    @Override
    public Instrument getListenedInstrument() {
        return getInstrument();
    }
    
    /**
     * A null message leaves a null account state, which setSubmitEnabled treats as active; the
     * state is cached so later tick and tradability updates reuse it.
     */
    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }
}
