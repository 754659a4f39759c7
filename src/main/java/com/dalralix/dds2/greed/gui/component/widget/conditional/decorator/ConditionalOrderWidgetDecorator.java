/*
 * Drives a conditional-order widget with a sell and a buy entry panel from market, account and
 * settings events. decorate receives the mediator that exposes the widget's panels, tick buttons
 * and currency pair box, attaches listeners to them, registers with seven services and then shows
 * the widget's current instrument. Ticks, tradability updates and account messages are cached in
 * the lastTick, lastTradabilityState and lastAccountState fields, and each one recomputes whether
 * the submit and tick buttons are enabled. A submit checks the amount, prices the opening order at
 * the best offer, validates the group and either sends it at once or shows a confirmation dialog.
 * dispose undoes the registrations made by decorate.
 */
package com.dalralix.dds2.greed.gui.component.widget.conditional.decorator;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.SubmitActionListener;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMouseListener;
import com.dalralix.dds2.greed.gui.component.widget.conditional.mediator.ConditionalOrderWidgetMediator;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.conditional.ConditionalOrderWidgetStateListener;
import com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the instrument listener, the instrument selection listener and the conditional widget
 * state listener for one widget, so the same instance is what subscribe registers and unsubscribe
 * removes.
 */
public class ConditionalOrderWidgetDecorator
    extends AbstractMarketDecorator
    implements 
    InstrumentListener,
    IInstrumentSelectionListener,
    ConditionalOrderWidgetStateListener
{

    /**
     * Used only to log an amount that fails to parse during a submit.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionalOrderWidgetDecorator.class);
    
    /**
     * The mediator must be stored first, because every decorate step and subscribe reads it
     * through getMediator. Subscribing before showDefault means that events arriving from then on
     * already reach a fully wired widget.
     */
    public void decorate(ConditionalOrderWidgetMediator mediator) {
        this.mediator = mediator;
        decorateCurrencyPairComboBox();
        decorateSellBuyTabsSync();
        decorateTickButtons();
        decorateSidePanels();
        
        subscribe();
        showDefault();
    }

    private void decorateSidePanels() {
        final ConditionalOrderEntryPanel sellSidePanel =
            getMediator().getSellConditionalOrderEntryPanel();
        
        // A press runs doSubmit only when the amount editor holds a valid value and the max-amount
        // check then calls back. If validateEditor returns false, the press is dropped without any
        // message from this code.
        sellSidePanel.setSubmitActionListener(new SubmitActionListener() {
            @Override
            public void submitButtonPressed(final OrderGroupMessage ogm) {
                if (sellSidePanel.getAmountSpinnerComboBox().validateEditor()) {
                    sellSidePanel.getAmountSpinnerComboBox().validateMaxAmount(
                            new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    doSubmit(sellSidePanel, ogm);
                                }
                            }
                    );
                }
            }
        });
        
        final ConditionalOrderEntryPanel buySidePanel =
            getMediator().getBuyConditionalOrderEntryPanel();
        
        // Mirrors the sell-side handler, so each panel submits its own order group with its own
        // amount spinner.
        buySidePanel.setSubmitActionListener(new SubmitActionListener() {
            @Override
            public void submitButtonPressed(final OrderGroupMessage ogm) {
                if (buySidePanel.getAmountSpinnerComboBox().validateEditor()) {
                    buySidePanel.getAmountSpinnerComboBox().validateMaxAmount(
                            new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    doSubmit(buySidePanel, ogm);
                                }
                            }
                    );
                }
            }
        });
        
    }

    private void decorateSellBuyTabsSync() {
        // Synchronization is set up in both directions, so each panel is told about the other.
        getMediator().getSellConditionalOrderEntryPanel().decorateSynchronization(
            getMediator().getBuyConditionalOrderEntryPanel()
        );
        getMediator().getBuyConditionalOrderEntryPanel().decorateSynchronization(
            getMediator().getSellConditionalOrderEntryPanel()
        );
    }


    @Override
    protected void decorateTickButtons() {
        // One listener instance is shared by the ask and bid buttons.
        MouseListener mouseListener = new TickButtonColorMouseListener();
        getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
        getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);
    }

    /**
     * Selects the widget's current instrument as if it had just been chosen. It then applies the
     * selected colour mode by building the same event a colour change would deliver, so startup
     * and later changes go through onTickButtonColorChanged.
     */
    private void showDefault() {
        performInstrumentSelection(getInstrument());
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    
    @Override
    protected ConditionalOrderWidgetMediator getMediator() {
        return (ConditionalOrderWidgetMediator) mediator;
    }


    @Override
    protected void subscribe() {
        // Each registration here has a matching removal in unsubscribe. Adding a listener in one
        // place without the other leaves the disposed decorator receiving events.
        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.subscribe(this);
        
        IInstrumentTradabilityStateManager tradabilityStateManager =
            GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);
        
        ILotAmountUnitsController lotAmountUnitsController =
            GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);
        
        InstrumentSubscriptionUtils.addInstrumentListener(this);
        
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.addListener(this);
        
        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController =
            GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.addListener(this);

        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }
    
    @Override
    public void dispose() {
        unsubscribe();
        if (mediator != null) {
            mediator.getCurrencyPairComboBox().dispose();
            mediator = null;
        }
    }

    @Override
    protected Instrument getInstrument() {
        return getMediator().getWidget().getInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        return getMediator().getWidget().getInstrument().toString();
    }
    
    private void unsubscribe() {
        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.unsubscribe(this);
        
        IInstrumentTradabilityStateManager tradabilityStateManager =
            GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.unsubscribe(this);

        ILotAmountUnitsController lotAmountUnitsController =
            GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.removeListener(this);
        
        InstrumentSubscriptionUtils.removeInstrumentListener(this);
        
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.removeListener(this);
        
        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController =
            GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.removeListener(this);
        
        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);
    }

    
    
    /**
     * Messages for other instruments are ignored by comparing their instrument string with this
     * widget's. The new state is cached before the buttons are recomputed, so later ticks and
     * account messages see it.
     */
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
    
    /**
     * Changes every part of the widget to the given instrument and then recomputes the button
     * state. The tab labels take the instrument's primary currency code as a parameter before
     * their text key is set, for example a key "quoter.sell.param" filled with the code of the
     * first currency of the pair.
     */
    private void performInstrumentSelection(Instrument instrument) {
        JLocalizableLabel localizableSellLabel = (JLocalizableLabel)getMediator().getSellTab().getLabel();
        JLocalizableLabel localizableBuyLabel = (JLocalizableLabel) getMediator().getBuyTab().getLabel();

        getMediator().getTickerButtonsPanel().setInstrument(instrument);
        getMediator().getSellConditionalOrderEntryPanel().getAmountSpinnerComboBox()
            .changeSelectedInstrument(instrument);
        getMediator().getBuyConditionalOrderEntryPanel().getAmountSpinnerComboBox()
            .changeSelectedInstrument(instrument);
        getMediator().getSellConditionalOrderEntryPanel().getAmountLabel().setInstrumentsType(
            InstrumentsType.getType(instrument));
        getMediator().getBuyConditionalOrderEntryPanel().getAmountLabel().setInstrumentsType(
            InstrumentsType.getType(instrument));
        // The widget's instrument is set here, before the cached tick is read, so getLastTick and
        // the identity check in onTickReceived both use the new instrument.
        getMediator().getWidget().setInstrument(instrument);
        getMediator().getCurrencyPairComboBox().setSelectedInstrument(instrument);
        localizableSellLabel.setTextParams(new Object[] {
            instrument.getPrimaryJFCurrency().getCurrencyCode()});
        localizableSellLabel.setText("quoter.sell.param");
        localizableBuyLabel.setTextParams(new Object[] {
            instrument.getPrimaryJFCurrency().getCurrencyCode()});
        localizableBuyLabel.setText("quoter.buy.param");
        getMediator().getSellConditionalOrderEntryPanel().setInstrument(instrument);
        getMediator().getBuyConditionalOrderEntryPanel().setInstrument(instrument);

        // drop cached state of the previous instrument
        lastTick = null;
        lastTradabilityState = null;
        // With a tick available, the refresh goes through onTickReceived, which also updates the
        // ticker panel. Without one, both submit buttons stay disabled, because setSubmitEnabled
        // requires a non-null tick.
        ITick tick = getLastTick();        
        if (tick != null) {
            onTickReceived(instrument, tick);
        }
        else {
            TradabilityState tradabilityState = getTradabilityState();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }
        
    }

    
    /**
     * Resets both amount spinners to the default value for the instrument type in the newly chosen
     * units, which discards any amount the user typed. Slippage is recomputed on both panels
     * afterward.
     */
    public void lotAmountUnitsChanged() {
        InstrumentsType type = InstrumentsType.getType(getInstrumentAsString());
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        getMediator().getSellConditionalOrderEntryPanel().getAmountSpinnerComboBox().setValue(LotAmountChanger
            .getAmountValue(getInstrument(), type, amountUnits));
        getMediator().getBuyConditionalOrderEntryPanel().getAmountSpinnerComboBox().setValue(LotAmountChanger
            .getAmountValue(getInstrument(), type, amountUnits));
        getMediator().getSellConditionalOrderEntryPanel().setSlippage();
        getMediator().getBuyConditionalOrderEntryPanel().setSlippage();
    }
    
    /**
     * The initial subscribed set is applied on the AWT thread, because it changes Swing
     * components.
     */
    public void init(final Set<Instrument> subscribedInstruments) {
        new AWTThreadExecutor() {
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    /**
     * Only the manager's current subscribed set is used. The result map, the last ticks and the
     * wait flag are ignored. The set is read on the calling thread and handed to the AWT thread.
     */
    public void subscriptionChanged(
        Map<Instrument, InstrumentSubscriptionResult> resultMap,
        IInstrumentManager instrumentManager,
        Collection<CurrencyMarket> lastTicks,
        boolean waitForTicks
    ) {
        final Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
        new AWTThreadExecutor() {
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    @Override
    protected void updateSubscribedInstruments(Set<Instrument> subscribedInstruments) {
        // The entry panel is cleared before the superclass refreshes the instrument list.
        getMediator().getConditionalOrderEntryPanel().clearEverything();
        super.updateSubscribedInstruments(subscribedInstruments);
    }


    /**
     * Selection events are broadcast, so each widget acts only on events whose applicable ID
     * equals its own panel ID. Events with a null instrument are also ignored.
     */
    public void instrumentSelected(InstrumentSelectionEvent event) {
        Long orderWidgetPanelID = event.getApplicableId();
        Instrument instrument = event.getInstrument();
        
        if(getMediator().getWidget().getOrderWidgetPanelID() != orderWidgetPanelID.longValue())
            return;
        
        if (instrument == null)
            return;

        // Reselection is skipped only when both the widget and the combo box already show the
        // instrument. If either differs, for example the combo box lags behind the widget, the
        // full selection runs again and resynchronizes them.
        if (
            instrument.equals(getInstrument()) &&
            instrument.equals(getMediator().getCurrencyPairComboBox().getSelectedInstrument())
        )
            return;
        
        performInstrumentSelection(instrument);
    }

    /**
     * Bid and ask modes are passed separately, so the two tick buttons can show different modes.
     */
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }
    
    
    /**
     * Always throws IllegalStateException. This widget places orders only through the entry
     * panels.
     */
    public void quickieOrder(Instrument instrument, OrderSide side) {
        throw new IllegalStateException();
    }
      
    
    /**
     * A buy opening order is priced against the best ASK and any other side against the best BID.
     * When that offer or its price is missing, a warning notification is published and nothing is
     * sent. A null instrument string skips the whole submit silently.
     */
    private void doSubmit(ConditionalOrderEntryPanel panel, OrderGroupMessage orderGroup) {
        String instrument = getInstrumentAsString();
        if (instrument != null) {
            MarketView marketView = GreedContext.getMarketView();
            OrderSide side = ProtocolUtils.getOpeningOrder(orderGroup).getSide();
            OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
            CurrencyOffer bestOffer = marketView.getBestOffer( instrument, offerSide );
            if ( bestOffer == null || bestOffer.getPrice() == null ) {
                String message = LocalizationManager.getTextWithArguments("order.no.liquidity",
                        side.toString(), instrument);
                Notification notification = new Notification(null, message);
                notification.setPriority("WARNING");
                PostMessageAction post = new PostMessageAction(this, notification);
                GreedContext.publishEvent(post);
            } else {
                try {
                    // The panel's amount, converted to units, overwrites the amount of every order
                    // in the group. Only the opening order gets the client price.
                    BigDecimal amount = panel.getAmountSpinnerComboBox().getAmountValueInUnits();
                    for (OrderMessage order: orderGroup.getOrders()) {
                        order.setAmount(amount);
                    }
                    ProtocolUtils.getOpeningOrder(orderGroup).setPriceClient(bestOffer.getPrice());
                    // The group is validated once, after the amount and price are set, so the
                    // result reflects the values that will be sent.
                    ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateOrder(orderGroup);
                    
                    ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
                    Window parent = GuiUtils.getWindowAncestor(panel);
                    // Both dialogs are built before the branch. The validation dialog carries the
                    // validation result, and the preview dialog carries only the order group.
                    OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, parent, false, false);
                    OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, parent);
                    // With one-click on, the order is sent directly unless validation is enabled
                    // in settings and reported messages, in which case the validation dialog is
                    // shown. With one-click off, a dialog is always shown: the validation dialog
                    // when there are messages and validation is on, otherwise the preview dialog.
                    if (clientForm.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
                        if (getStorage().restoreOrderValidationOn()) {
                            if (!result.getMessages().isEmpty()) {
                                validationDialog.addPreviewInfo(orderGroup);
                                validationDialog.setLocationRelativeTo(panel);
                                validationDialog.setDeferedTradeLog(false);
                                validationDialog.setVisible(true);        
                                // isOrderSubmited is read right after setVisible returns. The
                                // panels are cleared only when the dialog reports a submit, so a
                                // cancelled dialog keeps the user's input.
                                if (validationDialog.isOrderSubmited()) {    
                                    clearEverything();                       
                                }                                            
    
                            } else {
                                fireOrderEntryAction(orderGroup, false);
                            }
                        } else {
                            fireOrderEntryAction(orderGroup, false);
                        }
                    } else {
                        // Without one-click, the validation dialog replaces the preview only when
                        // validation is on and produced messages.
                        if (getStorage().restoreOrderValidationOn()) {
                            if (!result.getMessages().isEmpty()) {
                                validationDialog.addPreviewInfo(orderGroup);
                                validationDialog.setLocationRelativeTo(panel);
                                validationDialog.setDeferedTradeLog(false);
                                validationDialog.setVisible(true);        
                                if (validationDialog.isOrderSubmited()) {    
                                    clearEverything();                       
                                }                                            
                            } else {
                                previewDialog.addPreviewInfo(orderGroup);
                                previewDialog.setLocationRelativeTo(panel);
                                previewDialog.setDeferedTradeLog(false);
                                previewDialog.setVisible(true);        
                                if (previewDialog.isOrderSubmited()) {         
                                    clearEverything();                          
                                }  
                            }
                        } else {
                            previewDialog.addPreviewInfo(orderGroup);
                            previewDialog.setLocationRelativeTo(panel);
                            previewDialog.setDeferedTradeLog(false);
                            previewDialog.setVisible(true);        
                            if (previewDialog.isOrderSubmited()) {         
                                clearEverything();                          
                            }
                        }
                    }
    
                } catch (NumberFormatException ex) {
                    LOGGER.warn("parsing: " + ex.getMessage());
                }
            }
        }
    }

    private ClientSettingsStorage getStorage() {
        // Settings storage is looked up from the context on each call rather than cached.
        return GreedContext.get(GreedContext.SETTINGS_STORAGE);
    }

    /**
     * The external system ID is assigned to the group before the action is published. The panels
     * are cleared right after publishing, whether or not the order later succeeds.
     */
    void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered) {
        OrderUtils.setExtSysIdForOrderGroup(orderGroup);

        OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
        GreedContext.publishEvent(orderEntryAction);
        clearEverything();
    }


    @Override
    public void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {
        boolean accountActive = (accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED);
        getMediator().getSellConditionalOrderEntryPanel().setSubmitEnabled(state == TradabilityState.TRADING_ALLOWED &&
            lastTick != null && accountActive);
        getMediator().getBuyConditionalOrderEntryPanel().setSubmitEnabled(state == TradabilityState.TRADING_ALLOWED &&
                lastTick != null && accountActive);
    }

    /**
     * Applies the same tradable flag to both the ask and bid buttons.
     */
    public void setTradable(boolean tradable) {
        getMediator().getTickerButtonsPanel().getAskButton().setTradable(tradable);
        getMediator().getTickerButtonsPanel().getBidButton().setTradable(tradable);
    }


    @Override
    public void setStopOrdersVisible(boolean visible) {
        getMediator().getSellConditionalOrderEntryPanel().setStopOrdersVisible(visible);
        getMediator().getBuyConditionalOrderEntryPanel().setStopOrdersVisible(visible);
    }


    @Override
    public void clearEverything() {
        getMediator().getSellConditionalOrderEntryPanel().clearEverything();
        getMediator().getBuyConditionalOrderEntryPanel().clearEverything();
    }

    @Override
    public void setDefaultStopConditionLabels() {
        // Both panels are passed true.
        getMediator().getSellConditionalOrderEntryPanel().setDefaultStopConditionLabels(true);
        getMediator().getBuyConditionalOrderEntryPanel().setDefaultStopConditionLabels(true);
    }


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

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        // A null message clears the account state, which setSubmitEnabled treats as active. Both
        // the submit buttons and the tick buttons are refreshed here.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        // The tradability state and cached tick are read separately for each of the two refreshes.
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }

}
