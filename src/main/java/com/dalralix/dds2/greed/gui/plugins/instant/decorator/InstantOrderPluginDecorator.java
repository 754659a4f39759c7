/*
 * Connects the instant order plugin's widgets, reached through the mediator, to application-wide
 * event sources, and places one-click market orders from them. decorate stores the mediator, adds
 * popups and mouse listeners, registers with eight event sources, and then shows the plugin's
 * current instrument. Ticks, tradability updates and account messages each refresh one of three
 * shared fields: last tick, last tradability state and last account state. Those three values
 * decide whether submitting is enabled and how the tick buttons look. quickieOrder builds an order
 * group from the best opposite offer and the entered amount, then hands it to submitOrder, which
 * opens a dialog or publishes the order. dispose undoes every registration and clears the
 * mediator, after which the decorator cannot be used.
 */
package com.dalralix.dds2.greed.gui.plugins.instant.decorator;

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
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMouseListener;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.docking.popup.RefreshAction;
import com.dalralix.dds2.greed.gui.plugins.instant.mediator.InstantOrderPluginMediator;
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
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decorator for {@link com.dalralix.dds2.greed.gui.plugins.instant.InstantOrderPlugin} plugin.
 */
public class InstantOrderPluginDecorator extends AbstractMarketDecorator implements InstrumentListener,
        IInstrumentSelectionListener, IMarketStateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstantOrderPluginDecorator.class);

    /**
     * Substitutes({@link AbstractMarketDecorator} internal field - "mediator"), call {@link #showDefault()} and
     * {@link #subscribe()}.
     */
    public void decorate(InstantOrderPluginMediator mediator) {
        // The field is assigned first because each following step reaches the widgets through it.
        // showDefault runs last, after the widgets have their listeners and the decorator is
        // registered with the event sources.
        this.mediator = mediator;
        decorateCurrencyPairComboBox();
        decoratePlaceBidOfferButtons();
        decorateTickButtons();
        decorateMarketDepth();
        subscribe();
        decorateTickButtonsTimer();
        showDefault();
    }

    private void decorateMarketDepth() {
        // Builds the market depth context menu with two check items. The refresh action reads the
        // current settings back into the check marks, so they follow the plugin and panel rather
        // than the last click.
        final DockablePopupMenu popupMenu = new DockablePopupMenu();
        final CommonCheckBoxMenuItem adjustWidthMenuItem = new CommonCheckBoxMenuItem("menu.item.auto.width");
        adjustWidthMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A selected "auto width" item means widths are not user-adjusted, hence the
                // negation: checking the item sets widthAdjustedByUser to false.
                getMediator().getMarketDepthPanel().setWidthAdjustedByUser(!adjustWidthMenuItem.isSelected());
            }
        });
        popupMenu.add(adjustWidthMenuItem);
        final CommonCheckBoxMenuItem displayTotalsMenuItem = new CommonCheckBoxMenuItem("menu.item.display.totals.in.background");
        displayTotalsMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getMediator().getMarketDepthPanel().setDisplayTotalsInBackground(displayTotalsMenuItem.isSelected());
            }
        });
        popupMenu.add(adjustWidthMenuItem);
        popupMenu.add(displayTotalsMenuItem);
        popupMenu.addRefreshAction(new RefreshAction() {
            @Override
            public void refresh() {
                // The auto width flag is kept on the plugin, while the totals flag is read back
                // from the panel itself.
                adjustWidthMenuItem.setSelected(getMediator().getPlugin().isAutoColumnWidth());
                displayTotalsMenuItem.setSelected(getMediator().getMarketDepthPanel().isDisplayTotalsInBackground());
            }
        });

        // Both press and release are checked because AWT reports the popup trigger on press on
        // some platforms and on release on others.
        MouseAdapter marketDepthMouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                if (!e.isPopupTrigger()) {
                    return;
                }
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        };
        getMediator().getMarketDepthPanel().addMouseListenerToAll(marketDepthMouseAdapter);
        // When the header reports a user width change, the plugin stores the inverse as its auto
        // width flag. For example, a new value of true turns auto width off. The cast expects a
        // non-null Boolean.
        getMediator().getMarketDepthPanel().addPropertyChangeListenerToHeader("widthAdjustedByUser", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                getMediator().getPlugin().setAutoColumnWidth(!(Boolean)evt.getNewValue());
            }
        });
    }

    @Override
    protected Instrument getInstrument() {
        // Every instrument lookup in this class goes through the plugin, so the plugin's
        // instrument is the one the decorator treats as current.
        return getMediator().getPlugin().getInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        return getMediator().getPlugin().getInstrument().toString();
    }

    @Override
    protected InstantOrderPluginMediator getMediator() {
        // Narrows the inherited field to the plugin-specific mediator. After dispose the field is
        // null, so this returns null.
        return (InstantOrderPluginMediator)mediator;
    }

    /**
     * Shows default instrument. Also setups buttons' colours.
     */
    private void showDefault() {
        // Re-applies the plugin's stored instrument to every widget and computes the initial
        // button state.
        performInstrumentSelection(getInstrument());

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        // The current colour mode is wrapped in an event and passed to the same handler used for
        // later changes, so initial and updated colours follow one path.
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));

        // The place bid/offer panel is hidden whenever spread markup is active.
        mediator.getPlaceBidOfferPanel().setVisible(!GreedContext.hasSpreadMarkup());
    }

    /**
     * Subscribe decorator on some events.
     */
    @Override
    protected void subscribe() {
        // Each registration here is matched by a removal in dispose. A source added here but not
        // removed there would keep delivering events to a disposed decorator.
        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.subscribe(this);

        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);

        IMarketStateManager marketStateController = GreedContext.getMarketStateAWTManager();
        marketStateController.addListener(this);

        // Registers for init and subscriptionChanged, which refresh the set of subscribed
        // instruments.
        InstrumentSubscriptionUtils.addInstrumentListener(this);

        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.addListener(this);

        IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
        instrumentTickManager.addListener(this);

        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    /**
     * Unsubscribe decorator and it's components from events. Make this decorator unusable.
     */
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

        // Clears the amount holders on both tick buttons and disposes the market depth panel. The
        // mediator is nulled last because these lines still use it.
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(null);
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        mediator.getMarketDepthPanel().dispose();
        mediator = null;
    }

    /**
     * Colour tick buttons.
     */
    @Override
    protected void decorateTickButtons() {
        super.decorateTickButtons();

        // A single colour mouse listener instance is shared by the ask and bid buttons.
        MouseListener mouseListener = new TickButtonColorMouseListener();
        getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
        getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);
    }

    /**
     * Used in {@link IInstrumentTradabilityStateManager} to track instrument tradability state.<br>
     * <br>
     * This method executed in event dispatch thread.
     */
    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        // Status messages carry the instrument as a string. Updates for any other instrument are
        // ignored.
        if (message.getInstrument().equals(getInstrumentAsString())) {
            // The new state is stored in the shared field before the recheck, so later ticks and
            // account messages see it too.
            this.lastTradabilityState = getTradabilityStateFrom(message);
            ITick lastTick = getLastTick();
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(lastTradabilityState, lastTick, lastAccountState);
            checkTickButtons(lastTradabilityState, lastTick, lastAccountState);
            // Market depth is shown only for TRADING_ALLOWED. A null state or any other state
            // hides it.
            setMarketDepthVisible(lastTradabilityState == TradabilityState.TRADING_ALLOWED);
        }
    }

    /**
     * Selects some instrument for all components on decorator.
     */
    private void performInstrumentSelection(Instrument instrument) {
        mediator.getTickerButtonsPanel().setInstrument(instrument);
        mediator.getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        mediator.getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        mediator.getMarketDepthPanel().changeLot(LotAmountChanger.getAmountUnits(instrument));

        // The plugin is updated before the combo box, so instrumentSelected finds both already
        // matching and does not reselect.
        getMediator().getPlugin().setInstrument(instrument);

        mediator.getCurrencyPairComboBox().setSelectedInstrument(instrument);
        // The cached tick and state are cleared, so values from the previous instrument are not
        // carried over. The getters below then supply whatever they hold for the new instrument.
        lastTick = null;
        lastTradabilityState = null;

        ITick tick = getLastTick();
        TradabilityState tradabilityState = getTradabilityState();

        // With a tick, onTickReceived updates the buttons and runs both checks. Without one, both
        // checks still run with a null tick, so the controls reflect the missing price.
        if (tick != null) {
            onTickReceived(instrument, tick);
        } else {
            AccountState lastAccountState = getLastAccountState();
            setSubmitEnabled(tradabilityState, null, lastAccountState);
            checkTickButtons(tradabilityState, null, lastAccountState);
        }
        setMarketDepthVisible(tradabilityState == TradabilityState.TRADING_ALLOWED);
    }

    /**
     * Used in {@link ILotAmountUnitsController} to adjust selected amount according to changed units.<br>
     * <br>
     * This method executed in event dispatch thread.
     */
    @Override
    public void lotAmountUnitsChanged() {
        // Recomputes the amount in the newly selected units for the current instrument's type, and
        // gives the market depth panel the same units.
        InstrumentsType type = InstrumentsType.getType(getInstrument());
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        BigDecimal amountValue = LotAmountChanger.getAmountValue(getInstrument(), type, amountUnits);
        getMediator().getAmountSpinnerComboBox().setValue(amountValue);
        mediator.getMarketDepthPanel().changeLot(amountUnits);
    }

    /**
     * Used in {@link IMarketStateManager} to pass the market state of this instrument to the market depth panel.<br>
     * <br>
     * This method executed in event dispatch thread.
     */
    @Override
    public void onMarketState(CurrencyMarketWrapper state) {
        // A null state is forwarded to the panel as well. States for other instruments are
        // dropped.
        if (state == null || state.getInstrument().equals(getInstrumentAsString())) {
            getMediator().getMarketDepthPanel().onMarketState(state);
        }
    }

    /**
     * Used in {@link InstrumentListener}.
     */
    @Override
    public void init(final Set<Instrument> subscribedInstruments) {
        // Instrument listener callbacks may arrive off the AWT thread, so the widget update is
        // posted to it through AWTThreadExecutor.
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    /**
     * Used in {@link InstrumentListener}.
     */
    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap,
            IInstrumentManager instrumentManager, Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
        // The subscribed set is read on the calling thread. Only that set is handed to the AWT
        // thread.
        final Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(subscribedInstruments);
            }
        }.execute();
    }

    /**
     * Used to make quickie order(one click order).<br>
     * <br>
     * This method executed in event dispatch thread.
     */
    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        // A null instrument places nothing.
        if (instrument == null) {
            return;
        }

        final String instrumentS = instrument.toString();

        // All widget reads below must happen on the event dispatch thread.
        GuiUtilsAndConstants.ensureEventDispatchThread();

        // An invalid amount editor puts the ticker panel into its null-amount state, and no order
        // is built.
        if (!mediator.getAmountSpinnerComboBox().validateEditor()) {
            mediator.getTickerButtonsPanel().setGuiState(
                TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
            return;
        }

        MarketView marketView = GreedContext.getMarketView();
        // A buy fills against the best ask and a sell against the best bid; that offer's price
        // becomes the client price.
        OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID;
        CurrencyOffer bestOffer = marketView.getBestOffer(instrumentS, offerSide);

        // With no offer or no price, a warning notification naming the side and instrument is
        // posted and no order is built.
        if (bestOffer == null || bestOffer.getPrice() == null) {
            String message = LocalizationManager
                .getTextWithArguments("order.no.liquidity", side.toString(), instrumentS);
            Notification notification = new Notification(null, message);
            notification.setPriority("WARNING");
            PostMessageAction post = new PostMessageAction(this, notification);
            GreedContext.publishEvent(post);
            return;
        }

        BigDecimal priceClient = bestOffer.getPrice();

        // The group is stamped with the current time, and the opening order is linked to it
        // through the group id.
        final OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setTimestamp(System.currentTimeMillis());
        orderGroup.setInstrument(instrumentS);

        OrderMessageExt openingOrder = new OrderMessageExt();
        openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
        openingOrder.setInstrument(instrumentS);
        openingOrder.setDirection(OrderDirection.OPEN);
        openingOrder.setSide(side);
        openingOrder.setPriceClient(priceClient);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("priceClient:" + openingOrder.getPriceClient());
        }

        BigDecimal amountValue;
        try {
            // If the amount cannot be read in units, the error is logged and the order is dropped.
            amountValue = mediator.getAmountSpinnerComboBox().getAmountValueInUnits();
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return;
        }

        final BigDecimal amount = amountValue;

        ClientSettingsStorage storage = GreedContext
            .get(GreedContext.SETTINGS_STORAGE);

        // When slippage is enabled, the trailing limit is the stored slippage for the instrument
        // type times the pip value. For example, a slippage of 5 with a pip value of 0.0001 gives
        // 0.0005. A failure here is only logged, and the order goes ahead without a limit.
        if (storage.restoreApplySlippageMarketOrders()) {
            try {
                BigDecimal trailingLimit = storage.restoreSlippage(InstrumentsType.getType(getInstrument())).multiply(
                    BigDecimal.valueOf(getInstrument().getPipValue()));
                openingOrder.setPriceTrailingLimit(trailingLimit);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        openingOrder.setAmount(amount);

        // An order with no external id gets a generated label.
        if (openingOrder.getExternalSysId() == null) {
            String tagForOrder = StratUtils.generateLabel();
            openingOrder.setExternalSysId(tagForOrder);
        }

        List<OrderMessageExt> orders = new ArrayList<OrderMessageExt>();
        orders.add(openingOrder);

        // May add default stop loss and take profit orders to the list next to the opening order.
        OrderUtils.addDefaultStopLossAndTakeProfitToMarketGroup(openingOrder, orders);

        orderGroup.setOrders(orders);

        // Submission happens only through this callback, so whether and when the order is sent is
        // decided by validateMaxAmount.
        mediator.getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                submitOrder(orderGroup);
            }
        });
    }

    /**
     * Chooses between three paths. If validation is enabled and produced messages, a confirmation
     * dialog lists them. Otherwise, if the one-click checkbox is selected, the order is published
     * at once. In all other cases a preview dialog asks the user to confirm.
     */
    private void submitOrder(OrderGroupMessage orderGroup) {
        ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        boolean validationEnabled = storage.restoreOrderValidationOn();

        // Validation runs every time, even when the setting is off; its messages are only used
        // when the setting is on.
        ValidateOrder.OrderValidationBean result =
            ValidateOrder.getInstance().validateMarketOrder(orderGroup);
        Window window = GuiUtils.getWindowAncestor(getMediator().getTickerButtonsPanel());

        if (validationEnabled && !result.getMessages().isEmpty()) {
            OrderConfirmationDialog validationDialog =
                new OrderConfirmationDialog(orderGroup, result, window, false, false);
            validationDialog.setLocationRelativeTo(getMediator().getTickerButtonsPanel());
            validationDialog.addPreviewInfo(orderGroup);
            validationDialog.setDeferedTradeLog(false);
            validationDialog.setVisible(true);
        } else {
            if (gui.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
                fireOrderEntryAction(orderGroup, false);
            } else {
                OrderConfirmationDialog previewDialog =
                    new OrderConfirmationDialog(orderGroup, window);
                previewDialog.addPreviewInfo(orderGroup);
                previewDialog.setLocationRelativeTo(getMediator().getTickerButtonsPanel());
                previewDialog.setDeferedTradeLog(false);
                previewDialog.setVisible(true);
            }
        }
    }

    /**
     * Assigns external ids across the group and publishes the order entry action. submitOrder
     * passes false for the deferred flag.
     */
    void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered) {
        OrderUtils.setExtSysIdForOrderGroup(orderGroup);
        OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
        GreedContext.publishEvent(orderEntryAction);
    }

    /**
     * Used in {@link IInstrumentSelectionListener} to track instruments selections in another components on same
     * group.<br>
     * <br>
     * This method executed in event dispatch thread.
     */
    @Override
    public void instrumentSelected(InstrumentSelectionEvent event) {
        Long orderWidgetPanelID = event.getApplicableId();
        Instrument instrument = event.getInstrument();
        // Only selections from the same widget group apply; all others return here.
        if (getMediator().getGroupId() != orderWidgetPanelID) {
            return;
        }

        if (instrument == null) {
            return;
        }

        // If the plugin and the combo box both already hold this instrument, reselecting would
        // only repeat work, so it is skipped.
        if (instrument.equals(getMediator().getPlugin().getInstrument())
                && instrument.equals(mediator.getCurrencyPairComboBox().getSelectedInstrument())) {
            return;
        }

        performInstrumentSelection(instrument);
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        // Bid and ask buttons can use different colour modes.
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }

    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // Ticks for any instrument object other than the current one are dropped; the comparison
        // is by reference.
        if (getInstrument() != instrument) {
            return;
        }

        // The tick is cached before the checks, so a later tradability or account update reuses
        // it.
        this.lastTick = tick;

        TradabilityState tradabilityState = getTradabilityState();
        AccountState lastAccountState = getLastAccountState();
        // The buttons are given the tick first, then submit enablement and button state are
        // recomputed from the tick, the cached tradability state and the account state.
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
        // A null message clears the cached account state. Only the tick buttons are rechecked
        // here; submit enablement is left as it was.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }
}
