/*
 * Connects an order-entry widget's panels, reached through its mediator, to application-wide event
 * sources and turns their events into button, alert and market-depth state. It also sends
 * one-click market orders and conditional-panel orders either straight out as an OrderEntryAction
 * event or through validation and preview dialogs. decorate must run first: it stores the
 * mediator, wires the panels and registers every listener, while dispose removes them and nulls
 * the mediator. Selecting an instrument goes from instrumentSelected through any disclaimer dialog
 * to subscribeInstrument and performInstrumentSelection, which pushes the instrument into every
 * panel and rebuilds state from the cached tick, tradability and account state.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.orderentry;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerUtils;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.SubmitActionListener;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMouseListener;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.conditional.ConditionalOrderWidgetStateListener;
import com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.info.IInstrumentInfoUpdateListener;
import com.dalralix.dds2.greed.service.handler.instrument.info.IInstrumentInfoUpdateManager;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateListener;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateManager;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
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

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fields lastTick, lastTradabilityState and lastAccountState are assigned here but not
 * declared here. onTickReceived, updateTradability and onAccountInfo refresh them, and
 * performInstrumentSelection clears the first two when the instrument changes.
 */
public class OrderEntryWidgetDecorator extends AbstractMarketDecorator implements
        InstrumentListener, IInstrumentSelectionListener, ConditionalOrderWidgetStateListener,
        IMarketStateListener, IExoticInstrSubscribable, IInstrumentInfoUpdateListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderEntryWidgetDecorator.class);

    /**
     * Instrument from the latest selection event for this panel. It can differ from the widget's
     * own instrument (getInstrument) while a disclaimer dialog is pending. The widget takes it
     * over only when performInstrumentSelection runs.
     */
    private Instrument instrument;
    /**
     * Stays true until the first non-empty set of subscribed instruments arrives.
     * updateSubscribedInstruments then clears it, so the initial selection of the widget's own
     * instrument happens only once.
     */
    private boolean showDefaultPending = true;

    @Override
    public void decorate(AbstractMarketMediator mediator) {
        // Must be stored before anything else, because every decorate step, subscribe and the
        // initial colour replay read it through getMediator.
        this.mediator = mediator;

        decorateCurrencyPairComboBox();
        decoratePlaceBidOfferButtons();
        decorateTickButtons();
        decorateConditionalOrderEntryPanel();
        decorateCalculatorButton();
        // Registration comes after the panels are decorated, because callbacks such as
        // onTickReceived and onMarketState write straight into those panels.
        subscribe();

        decorateTickButtonsTimer();

        showDefault();

        // Check tick button color of BID/ASK panels
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        // Replays the currently selected colour mode through the same handler used for change
        // events, so the bid/ask, sentiment and day-range panels start in the stored mode without
        // waiting for a change.
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    /**
     * Hides the place buttons panel when there is a spread markup.
     */
    private void showDefault() {
        mediator.getPlaceBidOfferPanel().setVisible(!GreedContext.hasSpreadMarkup());
    }

    @Override
    protected OrderEntryWidgetMediator getMediator() {
        // The mediator given to decorate must be an OrderEntryWidgetMediator, or this cast throws
        // on first use. After dispose this returns null.
        return (OrderEntryWidgetMediator) mediator;
    }

    @Override
    protected void subscribe() {
        // Each registration below has a matching removal in dispose, ten in all. A new event
        // source needs its removal added there as well.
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

        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.addListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.addListener(this);

        IInstrumentInfoUpdateManager instrumentInfoUpdateManager = GreedContext.getInstrumentInfoUpdateManager();
        instrumentInfoUpdateManager.addListener(this);

        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    @Override
    public void dispose() {
        // Listeners are removed before the mediator null check. Calling dispose a second time
        // therefore still unregisters but skips the panel cleanup.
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

        IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
        conditionalOrderWidgetStateController.removeListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.removeListener(this);

        IInstrumentInfoUpdateManager instrumentInfoUpdateManager = GreedContext.getInstrumentInfoUpdateManager();
        instrumentInfoUpdateManager.removeListener(this);

        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);

        if (mediator == null) {
            return;
        }

        getMediator().getCalculatorWindow().clear();

        // Clears the amount holders set on the bid and ask buttons, so the buttons no longer point
        // at the widget's amount source.
        getMediator().getTickerButtonsPanel().getBidButton().setAmountHolder(null);
        getMediator().getTickerButtonsPanel().getAskButton().setAmountHolder(null);

        getMediator().getMarketDepthPanel().dispose();
        getMediator().getCurrencyPairComboBox().dispose();
        getMediator().getSentimentBarPanel().dispose();
        getMediator().getDayRangeBarPanel().dispose();
        getMediator().getConditionalOrderEntryPanel().dispose();

        // With the mediator gone, later calls to updateSubscribedInstruments and
        // getOrderWidgetPanelId return early instead of touching disposed panels.
        mediator = null;
    }

    @Override
    protected Instrument getInstrument() {
        // Reads the instrument the widget currently shows, not the pending instrument field. The
        // two can differ while a disclaimer dialog is open.
        return getMediator().getWidget().getInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        return getInstrument().toString();
    }

    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        // Builds a single market order group for the given side at the current best price and
        // hands it on for max-amount checking and submission. A null instrument does nothing.
        if (instrument == null) {
            return;
        }

        String instrumentS = instrument.toString();
        // All later steps read Swing components, so the thread is checked before any of them is
        // touched.
        GuiUtilsAndConstants.ensureEventDispatchThread();

        // Validate the entered amount before submit
        if (!getMediator().getAmountSpinnerComboBox().validateEditor()) {
            // Invalid editor text switches the ticker buttons into the AMOUNT_VALUE_IS_NULL state,
            // and no order is built.
            getMediator().getTickerButtonsPanel().setGuiState(
                    TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
            return;
        }

        MarketView marketView = GreedContext.getMarketView();
        // A buy is priced from the ask side and a sell from the bid side. For example, a BUY click
        // on an instrument looks up the best ASK offer.
        OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
        CurrencyOffer bestOffer = marketView.getBestOffer(instrumentS, offerSide);
        // With no quote on that side, the user gets a warning notification naming the side and
        // instrument, and nothing is sent.
        if (bestOffer == null || bestOffer.getPrice() == null) {
            String message = LocalizationManager.getTextWithArguments("order.no.liquidity",
                    side.toString(), instrumentS);
            Notification notification = new Notification(null, message);
            notification.setPriority("WARNING");
            PostMessageAction post = new PostMessageAction(this, notification);
            GreedContext.publishEvent(post);
            return;
        }

        BigDecimal priceClient = bestOffer.getPrice();
        OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setTimestamp(System.currentTimeMillis());
        orderGroup.setInstrument(instrumentS);

        OrderMessageExt openingOrder = new OrderMessageExt();
        // Links the opening order to the group through the group's id, which was created above
        // along with the timestamp.
        openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
        openingOrder.setInstrument(instrumentS);
        openingOrder.setDirection(OrderDirection.OPEN);
        openingOrder.setSide(side);
        openingOrder.setPriceClient(priceClient);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("priceClient:" + openingOrder.getPriceClient());
        }

        BigDecimal amountValue;
        // If the amount cannot be read in units, the error message is logged and the click is
        // dropped without any notice to the user.
        try {
            amountValue = getMediator().getAmountSpinnerComboBox().getAmountValueInUnits();
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return;
        }
        BigDecimal amount = amountValue;

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        // With market-order slippage enabled, the stored slippage for the instrument type is
        // scaled by the pip value. For example, a slippage of 5 with a pip value of 0.0001 gives a
        // trailing limit of 0.0005. Type and pip value come from the widget's instrument, not from
        // the argument.
        if (storage.restoreApplySlippageMarketOrders()) {
            try {
                BigDecimal trailingLimit = storage.restoreSlippage(
                        InstrumentsType.getType(getInstrument())).multiply(
                        BigDecimal.valueOf(getInstrument().getPipValue()));
                openingOrder.setPriceTrailingLimit(trailingLimit);
            } catch (Exception e) {
                // A failure here is only logged, and the order still goes out without a trailing
                // limit.
                LOGGER.error(e.getMessage(), e);
            }
        }

        openingOrder.setAmount(amount);

        // Fills the external id only when it is empty. fireOrderEntryAction later also calls
        // setExtSysIdForOrderGroup on the whole group.
        if (openingOrder.getExternalSysId() == null) {
            String tagForOrder = StratUtils.generateLabel();
            openingOrder.setExternalSysId(tagForOrder);
        }

        List<OrderMessageExt> orders = new ArrayList<OrderMessageExt>();
        orders.add(openingOrder);

        // Adds the default stop-loss and take-profit orders to the same list, using the opening
        // order as their reference.
        OrderUtils.addDefaultStopLossAndTakeProfitToMarketGroup(openingOrder, orders);

        orderGroup.setOrders(orders);

        // submitOrder runs only if validateMaxAmount invokes this listener. The group is captured
        // as it stands now.
        getMediator().getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OrderEntryWidgetDecorator.this.submitOrder(orderGroup);
            }
        });
    }

    /**
     * Chooses one of three routes. If validation is on and the validator returned messages, the
     * validation dialog opens. Otherwise, if one-click trading is ticked in the status bar, the
     * order is sent directly. In every other case a preview dialog opens. For example, with
     * validation off and one-click on, the order is sent even when the validator produced
     * messages.
     */
    private void submitOrder(OrderGroupMessage orderGroup) {
        ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        final boolean validationEnabled = storage.restoreOrderValidationOn();
        // The market-order validation runs even when validation is switched off. Its result is
        // used only in the first branch.
        final ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance()
                .validateMarketOrder(orderGroup);
        Window window = GuiUtils.getWindowAncestor(getMediator().getWidget());

        if (validationEnabled && !result.getMessages().isEmpty()) {
            OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup,
                    result, window, false, false);
            validationDialog.setLocationRelativeTo(getMediator().getWidget());
            validationDialog.addPreviewInfo(orderGroup);
            validationDialog.setDeferedTradeLog(false);
            validationDialog.setVisible(true);
        } else if (gui.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
            fireOrderEntryAction(orderGroup, false);
        } else {
            OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, window);
            previewDialog.addPreviewInfo(orderGroup);
            previewDialog.setLocationRelativeTo(getMediator().getWidget());
            previewDialog.setDeferedTradeLog(false);
            previewDialog.setVisible(true);
        }
    }

    /**
     * Fills the external system ids for every order in the group, then publishes the order as an
     * application event. The defered flag is passed through unchanged. Both submit paths in this
     * class pass false.
     */
    protected void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered) {
        OrderUtils.setExtSysIdForOrderGroup(orderGroup);
        OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
        GreedContext.publishEvent(orderEntryAction);
    }

    @Override
    public void lotAmountUnitsChanged() {
        InstrumentsType type = InstrumentsType.getType(getInstrument());
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        getMediator().getMarketDepthPanel().changeLot(amountUnits);

        getMediator().getConditionalOrderEntryPanel().setSlippage();
    }

    @Override
    public void onMarketState(CurrencyMarketWrapper state) {
        // A null state is forwarded as well, because performInstrumentSelection passes on whatever
        // getLastMarketState returned. A non-null state is used only when it belongs to the
        // widget's instrument.
        if (state == null || state.getInstrument().equals(getInstrumentAsString())) {
            getMediator().getMarketDepthPanel().onMarketState(state);
        }
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        // The ticker buttons take separate bid and ask modes. The sentiment and day-range bars
        // take the single combined mode.
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
        getMediator().getSentimentBarPanel().setColorMode(event.getMode());
        getMediator().getDayRangeBarPanel().setColorMode(event.getMode());
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        // Status messages for other instruments are ignored. For this instrument, the new state is
        // cached and then combined with the cached tick and account state.
        if (message.getInstrument().equals(getInstrumentAsString())) {
            lastTradabilityState = getTradabilityStateFrom(message);
            ITick lastTick = getLastTick();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(lastTradabilityState, lastTick, lastAccountState);
            checkTickButtons(lastTradabilityState, lastTick, lastAccountState);
            // Market depth is shown only while trading is fully allowed.
            setMarketDepthVisible(lastTradabilityState == TradabilityState.TRADING_ALLOWED);
        }
    }

    /**
     * @see #updateTradability(InstrumentTradabilityStateEvent)
     */
    @Override
    public void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {
        // Only DISABLED and BLOCKED count as inactive, so a null account state counts as active.
        // For example, with TRADING_ALLOWED, no tick yet and a null account, the conditional
        // submit and both place buttons stay disabled for lack of a tick, but the no-trade alert
        // stays hidden.
        boolean accountActive = (accountState != AccountState.DISABLED) && (accountState != AccountState.BLOCKED);
        getMediator().getConditionalOrderEntryPanel().setSubmitEnabled(
                state == TradabilityState.TRADING_ALLOWED && lastTick != null && accountActive);
        boolean tradeAllowed = state == TradabilityState.TRADING_ALLOWED && accountActive;
        mediator.getPlaceBidButton().setEnabled(tradeAllowed && lastTick != null);
        mediator.getPlaceOfferButton().setEnabled(tradeAllowed && lastTick != null);
        // Only these two states set the alert text. For any other state the previous text stays,
        // and the panel's visibility depends only on tradeAllowed.
        switch (state) {
            case TRADING_RESTRICTED:
                mediator.getAlertText().setText("trade.restricted");
                break;
            case TRADING_TEMPORARY_BLOCKED:
                // On a live connection the phone label is passed as a text parameter. Otherwise
                // the parameters are cleared so an earlier value does not show up.
                if (GreedContext.isLive()) {
                    mediator.getAlertText().setTextParams(new Object[] { GuiUtilsAndConstants.LABEL_PHONE });
                } else {
                    mediator.getAlertText().setTextParams(null);
                }
                mediator.getAlertText().setText(getTRADE_TEMPORARY_BLOCKED());
                break;
        }
        mediator.getNoTradeAlertPanel().setVisible(!tradeAllowed);
    }

    @Override
    public void instrumentSelected(InstrumentSelectionEvent event) {
        // Selection events carry the id of the panel they target. Only the event whose id matches
        // this widget's panel is handled.
        Long orderWidgetPanelID = event.getApplicableId();
        // Assigned after the panel check, so this field holds the instrument of the latest
        // selection event for this panel. The disclaimer dialogs below are handed this object, and
        // subscribeInstrument selects whatever this field holds at that moment.
        if (getMediator().getWidget().getOrderWidgetPanelID() != orderWidgetPanelID) {
            return;
        }
        instrument = event.getInstrument();

        // A null selection is ignored.
        if (instrument == null) {
            return;
        }
        // If both the widget and the combo box already show this instrument, no disclaimer or
        // re-subscription happens.
        if (instrument.equals(getMediator().getWidget().getInstrument())
                && instrument.equals(getMediator().getCurrencyPairComboBox().getSelectedInstrument())) {
            return; // already selected
        }

        // The order of these checks decides which single dialog appears. For example, an
        // instrument that is both exotic and crypto gets only the exotic dialog. If the
        // availability manager is null, only the crypto and maximum-exposure checks can apply.
        // Each dialog receives this decorator, whose subscribeInstrument selects the pending
        // instrument.
        if (InstrumentAvailabilityManager.getInstance() != null
                && InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)
                && InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
            DisclaimerUtils.processDisclaimersForUsCfdAndExoticInstrument(this);
        } else if (InstrumentAvailabilityManager.getInstance() != null
                && InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
            DisclaimerDialogProvider.instance()
                    .getExoticInstrDisclaimerDialog()
                    .showDialog(this);
        } else if (InstrumentUtils.isCrypto(instrument)) {
            DisclaimerDialogProvider.instance()
                    .getCryptoDisclaimerDialog()
                    .showDialog(this);
        } else if (InstrumentAvailabilityManager.getInstance() != null
                && InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
            DisclaimerDialogProvider.instance()
                    .getNonProfessionalDisclaimerDialog()
                    .showDialog(this);
        } else if (InstrumentUtils.isMaximumExposureDisclaimerNeeded(instrument)) {
            DisclaimerDialogProvider.instance()
                    .getMaximumExposureDisclaimerDialog()
                    .showDialog(this);
        } else {
            subscribeInstrument();
        }
    }

    @Override
    public void subscribeInstrument() {
        // Uses the field, which holds the latest selection for this panel at the moment of the
        // call, not necessarily the one present when a dialog opened.
        performInstrumentSelection(instrument);
    }

    private void performInstrumentSelection(Instrument instrument) {
        IWorkspaceHelper workspaceHelper = GreedContext.get(GreedContext.LAYOUT_MANAGER)
                .getWorkspaceHelper();

        // While a workspace is loading, no server subscription is started, but the panels below
        // are still switched to the instrument.
        if (!workspaceHelper.isLoadingWorkspace()) {
            if (!InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument)) {
                InstrumentSubscriptionUtils.subscribe(instrument);
            }
        }

        getMediator().getTickerButtonsPanel().setInstrument(instrument);
        getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        getMediator().getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        getMediator().getMarketDepthPanel().changeLot(LotAmountChanger.getAmountUnits(instrument));
        // From here on getInstrument and getInstrumentAsString return the new instrument. The
        // market-state lookup below depends on that.
        getMediator().getWidget().setInstrument(instrument);
        getMediator().getCurrencyPairComboBox().setSelectedInstrument(instrument);
        getMediator().getConditionalOrderEntryPanel().setInstrument(instrument);

        // Clears the caches so the previous instrument's tick and tradability are not reused.
        // getLastTick and getTradabilityState are then read again with the caches cleared.
        lastTick = null;
        lastTradabilityState = null;
        ITick tick = getLastTick();
        TradabilityState tradabilityState = getTradabilityState();
        // With a tick, onTickReceived updates the buttons using that tick. Without one, the
        // buttons are updated with a null tick, which keeps the submit and place buttons disabled.
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }
        setMarketDepthVisible(tradabilityState == TradabilityState.TRADING_ALLOWED);

        MarketView marketView = GreedContext.getMarketView();
        CurrencyMarketWrapper marketState = marketView.getLastMarketState(getInstrumentAsString());
        onMarketState(marketState);

        getMediator().getSentimentBarPanel().setInstrument(instrument);
        getMediator().getDayRangeBarPanel().setInstrument(instrument);
    }

    @Override
    public void init(final Set<Instrument> subscribedInstruments) {
        // The update runs through AWTThreadExecutor instead of on the caller's thread, because it
        // changes Swing panels.
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap,
                                    final IInstrumentManager instrumentManager,
                                    Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
        // The subscribed set is read on the calling thread before the update is handed to the
        // executor.
        final Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    @Override
    protected void updateSubscribedInstruments(Set<Instrument> subscribedInstruments) {
        // Late subscription events after dispose are ignored.
        if (getMediator() == null) {
            return;
        }

        // The conditional panel is cleared on every subscription change, including the initial
        // one.
        getMediator().getConditionalOrderEntryPanel().clearEverything();

        // On the first non-empty subscription, select the widget's own instrument
        boolean initialisation = showDefaultPending
                && subscribedInstruments.size() > 0;

        if (initialisation) {
            showDefaultPending = false;
            performInstrumentSelection(getMediator().getWidget().getInstrument());
            return;
        }

        super.updateSubscribedInstruments(subscribedInstruments);
    }

    private void decorateConditionalOrderEntryPanel() {
        // Wires submit and refresh logic into the conditional panel. Submit goes through editor
        // validation, then the max-amount check, then doSubmit. Changes to the entry checkbox, the
        // side combo box and the amount re-evaluate the tick buttons.
        final ConditionalOrderEntryPanel conditionalOrderEntryPanel = getMediator().getConditionalOrderEntryPanel();
        conditionalOrderEntryPanel.setSubmitActionListener(new SubmitActionListener() {
            @Override
            public void submitButtonPressed(final OrderGroupMessage ogm) {
                // If the editor is invalid, nothing happens and no message is shown from here.
                if (conditionalOrderEntryPanel.getAmountSpinnerComboBox().validateEditor()) {
                    conditionalOrderEntryPanel.getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            OrderEntryWidgetDecorator.this.doSubmit(conditionalOrderEntryPanel, ogm);
                        }
                    });
                }

            }
        });

        conditionalOrderEntryPanel
                .setEntryCheckBoxActonListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Re-evaluates the tick buttons from cached state, because the entry mode
                        // affects them.
                        checkTickButtons(getTradabilityState(), getLastTick(), getLastAccountState());
                    }
                });

        conditionalOrderEntryPanel
                .setSideComboBoxActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        checkTickButtons(getTradabilityState(), getLastTick(), getLastAccountState());
                    }
                });

        getMediator().getAmountSpinnerComboBox().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The widget's own amount spinner, not the conditional panel's, also triggers a
                // re-evaluation.
                checkTickButtons(getTradabilityState(), getLastTick(), getLastAccountState());
            }
        });
    }

    /**
     * Prices a conditional-panel order group and routes it. It applies the panel's amount to every
     * order, sets the opening order's price to the current best offer, and then picks a route.
     * With one-click on, the validation dialog opens only when validation is on and returned
     * messages, and otherwise the order is sent directly. With one-click off, the validation
     * dialog opens for messages and the preview dialog opens in all other cases. The panel is
     * cleared after a direct send, or when the shown dialog reports the order as submitted right
     * after setVisible returns.
     */
    private void doSubmit(ConditionalOrderEntryPanel panel, OrderGroupMessage orderGroup) {
        String instrument = getInstrumentAsString();
        if (instrument != null) {
            MarketView marketView = GreedContext.getMarketView();
            OrderSide side = ProtocolUtils.getOpeningOrder(orderGroup).getSide();
            // As with quick orders, a buy uses the ask side and a sell uses the bid side, taken
            // from the opening order in the group.
            OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
            CurrencyOffer bestOffer = marketView.getBestOffer(instrument, offerSide);
            if (bestOffer == null || bestOffer.getPrice() == null) {
                String message = LocalizationManager.getTextWithArguments("order.no.liquidity",
                        side.toString(), instrument);
                Notification notification = new Notification(null, message);
                notification.setPriority("WARNING");
                PostMessageAction post = new PostMessageAction(this, notification);
                GreedContext.publishEvent(post);
                return;
            }

            try {
                BigDecimal amount = panel.getAmountSpinnerComboBox().getAmountValueInUnits();
                for (OrderMessage order : orderGroup.getOrders()) {
                    // The opening order and any attached orders all get the same amount.
                    order.setAmount(amount);
                }
                ProtocolUtils.getOpeningOrder(orderGroup).setPriceClient(
                        bestOffer.getPrice());

                ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateOrder(orderGroup);
                ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
                Window window = GuiUtils.getWindowAncestor(panel);

                // Both dialogs are built in advance, but at most one is shown.
                OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, window, false, false);
                OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, window);

                if (clientForm.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
                    if (getStorage().restoreOrderValidationOn()) {
                        if (!result.getMessages().isEmpty()) {
                            validationDialog.addPreviewInfo(orderGroup);
                            validationDialog.setLocationRelativeTo(panel);
                            validationDialog.setDeferedTradeLog(false);
                            validationDialog.setVisible(true);
                            if (validationDialog.isOrderSubmited()) {
                                panel.clearEverything();
                            }
                        } else {
                            fireOrderEntryAction(orderGroup, false);
                            panel.clearEverything();
                        }
                    } else {
                        fireOrderEntryAction(orderGroup, false);
                        panel.clearEverything();
                    }
                } else if (getStorage().restoreOrderValidationOn()) {
                    if (!result.getMessages().isEmpty()) {
                        validationDialog.addPreviewInfo(orderGroup);
                        validationDialog.setLocationRelativeTo(panel);
                        validationDialog.setDeferedTradeLog(false);
                        validationDialog.setVisible(true);
                        if (validationDialog.isOrderSubmited()) {
                            panel.clearEverything();
                        }
                    } else {
                        previewDialog.addPreviewInfo(orderGroup);
                        previewDialog.setLocationRelativeTo(panel);
                        previewDialog.setDeferedTradeLog(false);
                        previewDialog.setVisible(true);
                        if (previewDialog.isOrderSubmited()) {
                            panel.clearEverything();
                        }
                    }
                } else {
                    previewDialog.addPreviewInfo(orderGroup);
                    previewDialog.setLocationRelativeTo(panel);
                    previewDialog.setDeferedTradeLog(false);
                    previewDialog.setVisible(true);
                    if (previewDialog.isOrderSubmited()) {
                        panel.clearEverything();
                    }
                }
            } catch (NumberFormatException ex) {
                LOGGER.warn("parsing: " + ex.getMessage());
            }
        }
    }

    private ClientSettingsStorage getStorage() {
        return GreedContext.get(GreedContext.SETTINGS_STORAGE);
    }

    @Override
    public void setStopOrdersVisible(boolean b) {
        // Passes conditional-order widget state events through to the conditional panel.
        getMediator().getConditionalOrderEntryPanel().setStopOrdersVisible(b);
    }

    @Override
    public void clearEverything() {
        getMediator().getConditionalOrderEntryPanel().clearEverything();
    }

    @Override
    public void setDefaultStopConditionLabels() {
        // Always passes true to the panel.
        getMediator().getConditionalOrderEntryPanel().setDefaultStopConditionLabels(true);
    }

    @Override
    protected void decorateTickButtons() {
        // After the base decoration, both ticker buttons share one colour mouse listener.
        super.decorateTickButtons();

        MouseListener mouseListener = new TickButtonColorMouseListener();
        getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
        getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);
    }

    @Override
    public void onTickReceived(final Instrument instrument, final ITick tick) {
        // Only ticks for the widget's current instrument are handled.
        if (instrument != getInstrument()) {
            return;
        }
        // The tick is cached before the buttons are updated, so later listener callbacks that read
        // getLastTick see it.
        this.lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState lastAccountState = getLastAccountState();
        getMediator().getTickerButtonsPanel().onTick(getInstrument(), tick);
        setSubmitEnabled(tradabilityState, tick, lastAccountState);
        checkTickButtons(tradabilityState, tick, lastAccountState);
    }

    @Override
    public Instrument getListenedInstrument() {
        return getInstrument();
    }

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        // A null message leaves the account state null, which setSubmitEnabled treats as active.
        this.lastAccountState = (accountInfo != null) ? accountInfo.getState() : null;
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }

    @Override
    public void instrumentInfoUpdated(Instrument instrument) {
        // Updates for other instruments are ignored. For this instrument, the amount spinner is
        // reset so it picks up the new instrument info.
        if (!instrument.equals(getInstrument())) {
            return;
        }
        getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
    }

    public long getOrderWidgetPanelId() {
        // Returns -1 before decorate and after dispose, when there is no mediator.
        if (getMediator() == null) {
            return -1L;
        }

        return getMediator().getWidget().getOrderWidgetPanelID();
    }

}
