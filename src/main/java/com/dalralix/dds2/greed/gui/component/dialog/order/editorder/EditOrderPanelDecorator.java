/*
 * Drives the window that changes a waiting order or adds a stop loss, take profit or part close to
 * an order group. decorate must run first: it stores the mediator, wires the checkboxes and
 * buttons, registers with five managers and fills the controls through showDefault. Ticks,
 * tradability and account events then only decide whether submit is enabled, and for a part close
 * they also keep the slippage result following the market. On submit either a part close or a
 * changed or new order is sent through ChangeOrderAction and closeWindow follows. dispose removes
 * every registration and nulls the mediator, after which closeWindow and the handlers that test
 * the mediator return early.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.editorder;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.ChangeOrderAction;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds3.transport.msg.types.TradabilityState;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decorator for the edit-order panel: fills the controls from the edited order (or, for a new stop
 * loss / take profit or a part close, from the order group), keeps the submit button in step with
 * ticks, tradability and account state, and on submit sends the change with a
 * {@link ChangeOrderAction} and closes the window.
 */
public class EditOrderPanelDecorator extends AbstractMarketDecorator {

    private static final Logger LOGGER = LoggerFactory.getLogger(EditOrderPanelDecorator.class);

    @Override
    public void decorate(AbstractMarketMediator mediator) {
        // The mediator is stored first because every later step reads it, most of them through
        // getMediator.
        this.mediator = mediator;

        decorateTickButtons();
        decorateConditionals();
        decorateButtons();
        decorateCalculator();
        decorateParent();

        subscribe();

        showDefault();

        // The selected tick button colour mode is applied once here, so the ticker buttons start
        // in the current mode rather than waiting for a colour event.
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
        onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
    }

    @Override
    protected EditOrderPanelMediator getMediator() {
        return (EditOrderPanelMediator) mediator;
    }

    private boolean isPartClose() {
        return StopOrderType.PART_CLOSE == getMediator().getInitStopOrderType();
    }

    /** The amount of an entry and of a part close can be changed; a stop loss / take profit keeps its own. */
    private boolean isAmountEditable() {
        StopOrderType type = getMediator().getInitStopOrderType();
        return StopOrderType.OPEN_IF == type || StopOrderType.PART_CLOSE == type;
    }

    @Override
    protected void decorateTickButtons() {
        // The tick buttons only show the prices here; they place no orders.
        mediator.getTickerButtonsPanel().getAskButton().setAmountHolder(null);
        mediator.getTickerButtonsPanel().getBidButton().setAmountHolder(null);
    }

    private void decorateConditionals() {
        EditOrderPanelMediator m = getMediator();
        // Unticking slippage disables its spinner and clears the result; the result is recomputed
        // on each change of the checkbox, the slippage value or the trigger price.
        m.getSlippageCheckBox().addActionListener(e -> {
            m.getSlippageSpinner().setEnabled(m.getSlippageCheckBox().isSelected());
            updateSlippageResult();
        });
        m.getSlippageSpinner().addChangeListener(e -> updateSlippageResult());
        m.getEntryPriceField().addChangeListener(e -> updateSlippageResult());
        m.getTrailingStepCheckBox().addActionListener(
            e -> m.getTrailingStepSpinner().setEnabled(m.getTrailingStepCheckBox().isSelected()));
    }

    private void decorateButtons() {
        getMediator().getSubmitButton().addActionListener(e -> doSubmit());
        getMediator().getCancelButton().addActionListener(e -> closeWindow());
    }

    private void decorateCalculator() {
        EditOrderPanelMediator m = getMediator();
        // The calculator is usable only when editing an entry order (OPEN_IF).
        m.getCalculatorButton().setEnabled(StopOrderType.OPEN_IF == m.getInitStopOrderType());
        m.getCalculatorButton().addActionListener(e -> {
            // The button toggles: a click while the window is visible only hides it.
            if (m.getCalculatorWindow().isVisible()) {
                m.getCalculatorWindow().setVisible(false);
                return;
            }
            // Deferred to the end of the current event; by then the window may have closed, and a
            // nulled mediator stops the update. The window goes 10 px right of the button and 20
            // px above its middle: a button at screen (500, 300), 24 wide and 20 high, puts it at
            // (534, 290).
            SwingUtilities.invokeLater(() -> {
                if (mediator == null) {
                    return;
                }
                m.getCalculatorWindow().update(getInstrument(), m.getAmountSpinnerComboBox().getAmountValueInUnits());
                m.getCalculatorWindow().updateLocation(
                    m.getCalculatorButton().getLocationOnScreen().x + m.getCalculatorButton().getWidth() + 10,
                    m.getCalculatorButton().getLocationOnScreen().y - 20 + m.getCalculatorButton().getHeight() / 2);
            });
        });
    }

    private void decorateParent() {
        if (getMediator().getParent() == null) {
            return;
        }
        // Closing the parent from outside the panel also ends in closeWindow, so the listeners are
        // removed however the window goes.
        getMediator().getParent().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                closeWindow();
            }
        });
    }

    /** Puts the edited order's values (or the group's, for a new order or a part close) into the controls. */
    private void showDefault() {
        EditOrderPanelMediator m = getMediator();
        Instrument instrument = getInstrument();
        performInstrumentSelection(instrument);

        // amount: the spinner for an entry or a part close, the read-only field otherwise
        BigDecimal amount = m.getInitAmount();
        // The text field is never editable; only one of the two amount controls is visible at a
        // time.
        m.getAmountSpinnerComboBox().setVisible(isAmountEditable());
        m.getAmountTextField().setVisible(!isAmountEditable());
        m.getAmountTextField().setEnabled(false);
        if (amount != null) {
            if (isAmountEditable()) {
                m.getAmountSpinnerComboBox().setValueInUnits(amount);
            } else {
                // A read-only amount goes through LotAmountChanger from a lot of one to the lot of
                // the instrument's current units, the same conversion lotAmountUnitsChanged
                // repeats.
                IAmountUnits units = LotAmountChanger.getAmountUnits(instrument);
                m.getAmountTextField().setValue(LotAmountChanger.calculateAmountForDifferentLot(amount, BigDecimal.ONE, units.getLot()));
            }
        }

        if (isPartClose()) {
            // A part close is a market order: only its amount and slippage are asked for.
            m.getEntryCheckBox().setVisible(false);
            m.getEntryComboBox().setVisible(false);
            m.getEntryPriceField().setVisible(false);
            m.getTrailingStepCheckBox().setVisible(false);
            m.getTrailingStepSpinner().setVisible(false);
            m.getLimitationPanel().setVisible(false);
        } else {
            // For a new stop loss or take profit the edited order is null, and the condition falls
            // back to the first stop or limit key chosen by isInitStop.
            selectEntryCondition(m.getEditedOrder());
            m.getEntryPriceField().setValue(m.getInitPrice());
            // The order messages carry no expiry, so it is shown but can't be changed here.
            m.getLimitationPanel().setEnabled(false);
            // A trailing step moves a stop loss only.
            boolean trailing = StopOrderType.STOP_LOSS == m.getInitStopOrderType();
            m.getTrailingStepCheckBox().setEnabled(trailing);
        }

        OrderMessageExt edited = m.getEditedOrder();
        // An existing slippage sits in the order's priceTrailingLimit and is shown in pips;
        // ticking its box lets the spinner be enabled just below.
        if (edited != null && edited.getPriceTrailingLimit() != null) {
            m.getSlippageCheckBox().setSelected(true);
            m.getSlippageSpinner().setValue(toPips(edited.getPriceTrailingLimit()));
        }
        m.getSlippageSpinner().setEnabled(m.getSlippageCheckBox().isSelected());
        // An existing trailing step sits in priceLimit; it is shown only when the trailing
        // checkbox is enabled, which is for a stop loss.
        if (edited != null && edited.getPriceLimit() != null && m.getTrailingStepCheckBox().isEnabled()) {
            m.getTrailingStepCheckBox().setSelected(true);
            m.getTrailingStepSpinner().setValue(toPips(edited.getPriceLimit()));
        }
        m.getTrailingStepSpinner().setEnabled(m.getTrailingStepCheckBox().isSelected());
        updateSlippageResult();
    }

    /**
     * Selects the condition the edited order waits for. Of the keys with the order's trigger, one
     * naming the price the trigger watches (the ask for LESS_ASK, the bid for GREATER_BID) comes
     * first. Without a trigger, the first stop or the first limit key is taken, as the order is a
     * stop or not.
     */
    private void selectEntryCondition(OrderMessageExt order) {
        EditOrderPanelMediator m = getMediator();
        int count = m.getEntryComboBox().getItemCount();
        if (count == 0) {
            return;
        }
        int selected = -1;
        if (order != null && order.getStopDirection() != null) {
            // Pass 0 accepts only a matching key that watchesTriggerPrice; pass 1 takes the first
            // matching key of any kind. For a plain LESS_ASK stop and items SD_B_L, SD_A_L, pass 0
            // skips SD_B_L and selects index 1.
            for (int pass = 0; pass < 2 && selected < 0; pass++) {
                for (int i = 0; i < count && selected < 0; i++) {
                    String key = m.getEntryComboBox().getItemAt(i);
                    boolean matches = order.getStopDirection() == getStopDirection(key)
                        && (isStopLossOrTakeProfit() || (order.isMIT() == isMit(key) && order.isLimit() == isLimit(key)));
                    if (matches && (pass == 1 || watchesTriggerPrice(key))) {
                        selected = i;
                    }
                }
            }
        } else {
            for (int i = 0; i < count && selected < 0; i++) {
                String key = m.getEntryComboBox().getItemAt(i);
                if (m.isInitStop() == isStopKey(key)) {
                    selected = i;
                }
            }
        }
        // When nothing matches, the first item is selected.
        m.getEntryComboBox().setSelectedIndex(Math.max(selected, 0));
    }

    private boolean isStopLossOrTakeProfit() {
        StopOrderType type = getMediator().getInitStopOrderType();
        return StopOrderType.STOP_LOSS == type || StopOrderType.TAKE_PROFIT == type;
    }

    /**
     * True when the key's side letter names the price its trigger watches: A for LESS_ASK, B for
     * anything else. A key without a trigger compares as not LESS_ASK and so needs the B prefix.
     */
    private static boolean watchesTriggerPrice(String key) {
        StopDirection direction = getStopDirection(key);
        return direction == StopDirection.LESS_ASK ? key.startsWith("SD_A_") : key.startsWith("SD_B_");
    }

    /**
     * The trigger of a condition key (SD_side_condition): "L" waits for the price to fall
     * (LESS_ASK), "G" for it to rise (GREATER_BID); "E" is a limit, which waits for the ask to fall
     * to the price for a buy and for the bid to rise to it for a sell.
     */
    static StopDirection getStopDirection(String key) {
        // Examples: SD_A_L and SD_A_L_MIT give LESS_ASK, SD_B_E gives GREATER_BID; keys shorter
        // than six characters or with an unknown third part give null.
        if (key == null || key.length() < 6) {
            return null;
        }
        String[] parts = key.split("_");
        if (parts.length < 3) {
            return null;
        }
        switch (parts[2]) {
            case "L":
                return StopDirection.LESS_ASK;
            case "G":
                return StopDirection.GREATER_BID;
            case "E":
                // Any side letter other than A turns a limit into GREATER_BID.
                return "A".equals(parts[1]) ? StopDirection.LESS_ASK : StopDirection.GREATER_BID;
            default:
                return null;
        }
    }

    private static boolean isMit(String key) {
        // True for any key ending in _MIT, whatever its side or trigger.
        return key != null && key.endsWith("_MIT");
    }

    private static boolean isLimit(String key) {
        // Only the bare limit keys match; a suffixed key such as SD_A_E_MIT does not.
        return key != null && key.matches("SD_[AB]_E");
    }

    private static boolean isStopKey(String key) {
        // Only the four bare stop keys match, so an MIT key is not a stop key here.
        return key != null && key.matches("SD_[AB]_[LG]");
    }

    private BigDecimal toPips(BigDecimal price) {
        // A price distance in pips with one decimal, half-even: with a pip of 0.0001, 0.002555
        // gives 25.6 and 0.002545 gives 25.4.
        return price.divide(BigDecimal.valueOf(getInstrument().getPipValue()), 1, RoundingMode.HALF_EVEN);
    }

    private BigDecimal toPrice(BigDecimal pips) {
        // The inverse of toPips: 3 pips at a pip of 0.0001 give 0.0003.
        return pips.multiply(BigDecimal.valueOf(getInstrument().getPipValue()));
    }

    /** The side the order on submit trades: the edited order's, or the closing side of the position. */
    private OrderSide getSide() {
        return getMediator().getInitSide();
    }

    /**
     * Shows the worst price the slippage lets the order fill at: above the price for a buy, below
     * it for a sell. The price is the trigger price, or the current market price for a part close.
     */
    private void updateSlippageResult() {
        EditOrderPanelMediator m = getMediator();
        if (m == null) {
            return;
        }
        // Example: a buy at 1.1000 with 3 pips of slippage and a pip of 0.0001 shows 1.1003; a
        // sell shows 1.0997. Without a tick a part close has no price and the result is cleared.
        BigDecimal price = isPartClose() ? getMarketPrice() : m.getEntryPriceField().getValue();
        BigDecimal slippage = m.getSlippageSpinner().getValue();
        if (!m.getSlippageCheckBox().isSelected() || price == null || slippage == null) {
            m.getSlippageSpinnerResult().clear();
            return;
        }
        BigDecimal distance = toPrice(slippage);
        m.getSlippageSpinnerResult().setValue(getSide() == OrderSide.BUY ? price.add(distance) : price.subtract(distance));
    }

    /** The price the closing side trades at now: the ask for a buy, the bid for a sell; null without a tick. */
    private BigDecimal getMarketPrice() {
        ITick tick = getLastTick();
        if (tick == null) {
            return null;
        }
        return BigDecimal.valueOf(getSide() == OrderSide.BUY ? tick.getAsk() : tick.getBid());
    }

    private void doSubmit() {
        EditOrderPanelMediator m = getMediator();
        if (m == null) {
            return;
        }
        OrderGroupMessage group = m.getOrderGroup();
        // Slippage is sent only while its box is ticked, converted from pips to a price distance;
        // otherwise null is sent.
        BigDecimal slippage = m.getSlippageCheckBox().isSelected() && m.getSlippageSpinner().getValue() != null
            ? toPrice(m.getSlippageSpinner().getValue()) : null;

        if (isPartClose()) {
            // An invalid amount sends nothing and leaves the window open.
            if (!m.getAmountSpinnerComboBox().isValidValue()) {
                return;
            }
            BigDecimal amount = m.getAmountSpinnerComboBox().getAmountValueInUnits();
            // The market price passed here is null when no tick has come in for the instrument.
            GreedContext.publishEvent(ChangeOrderAction.partClose(this, group, amount, getMarketPrice(), slippage));
            closeWindow();
            return;
        }

        String key = (String) m.getEntryComboBox().getSelectedItem();
        StopDirection stopDirection = getStopDirection(key);
        BigDecimal price = m.getEntryPriceField().getValue();
        // Any of these failures only logs and keeps the window open, so the input can be
        // corrected.
        if (stopDirection == null || price == null || price.signum() <= 0 || !m.getEntryPriceField().isValidValue()) {
            LOGGER.warn("Order change not sent: no valid price or condition ({}, {})", key, price);
            return;
        }
        // A trailing step counts only when its checkbox is both enabled (a stop loss) and ticked.
        BigDecimal trailingStep = m.getTrailingStepCheckBox().isEnabled() && m.getTrailingStepCheckBox().isSelected()
            && m.getTrailingStepSpinner().getValue() != null ? toPrice(m.getTrailingStepSpinner().getValue()) : null;

        OrderMessageExt request;
        if (m.getEditedOrder() != null) {
            // Built from the edited order; only an entry order (OPEN_IF) takes a new amount and
            // the limit and MIT flags of the chosen key, other orders keep their own.
            request = new OrderMessageExt(m.getEditedOrder());
            if (StopOrderType.OPEN_IF == m.getInitStopOrderType()) {
                if (!m.getAmountSpinnerComboBox().isValidValue()) {
                    return;
                }
                request.setAmount(m.getAmountSpinnerComboBox().getAmountValueInUnits());
                request.setLimit(isLimit(key));
                request.setMit(isMit(key));
            }
        } else {
            request = createStopOrder(group, m.getParentOrder());
        }
        // Slippage travels in priceTrailingLimit and the trailing step in priceLimit, the same
        // fields showDefault reads them back from; an unticked one is set to null.
        request.setPriceStop(price);
        request.setStopDirection(stopDirection);
        request.setPriceTrailingLimit(slippage);
        request.setPriceLimit(trailingStep);
        GreedContext.publishEvent(new ChangeOrderAction(this, group, request));
        closeWindow();
    }

    /**
     * A new stop loss or take profit of the group: a closing order of the parent order's amount
     * (the position's when there is no parent), attached to the parent order.
     */
    private OrderMessageExt createStopOrder(OrderGroupMessage group, OrderMessageExt parent) {
        EditOrderPanelMediator m = getMediator();
        // Any type other than STOP_LOSS becomes a take profit.
        boolean stopLoss = StopOrderType.STOP_LOSS == m.getInitStopOrderType();
        OrderMessageExt order = new OrderMessageExt();
        order.setOrderGroupId(group.getOrderGroupId());
        order.setInstrument(group.getInstrument());
        order.setDirection(OrderDirection.CLOSE);
        order.setState(OrderState.CREATED);
        order.setSide(getSide());
        order.setAmount(m.getInitAmount());
        order.setStopLoss(stopLoss);
        order.setTakeProfit(!stopLoss);
        // Group id, instrument and external id come from the group; the parent's external id, when
        // present, replaces the group's.
        order.setExternalSysId(group.getExternalSysId());
        if (parent != null) {
            order.setIfdParentOrderId(parent.getOrderId());
            if (parent.getExternalSysId() != null) {
                order.setExternalSysId(parent.getExternalSysId());
            }
        }
        return order;
    }

    private void closeWindow() {
        // Closing fires windowClosing and windowClosed, and submit or cancel can get here too;
        // the first call disposes and nulls the mediator.
        if (mediator == null) {
            return;
        }
        EditOrderPanelMediator m = getMediator();
        // m is kept before dispose nulls the mediator, so the parent window can still be hidden
        // and disposed.
        dispose();
        if (m.getParent() != null) {
            m.getParent().setVisible(false);
            m.getParent().dispose();
        }
    }

    @Override
    protected void subscribe() {
        // Each registration here has a matching removal in dispose.
        GreedContext.getInstrumentTradabilityStateManager().subscribe(this);
        GreedContext.getLotAmountUnitsController().addListener(this);
        GreedContext.getTickButtonColorController().addListener(this);
        GreedContext.getInstrumentTickManager().addListener(this);
        GreedContext.getAccountInfoMessageAWTManager().addListener(this);
    }

    @Override
    public void dispose() {
        // Removes the same five registrations subscribe made, then releases the mediator's
        // components; nulling the mediator makes closeWindow and the handlers that test it return
        // early.
        GreedContext.getInstrumentTradabilityStateManager().unsubscribe(this);
        GreedContext.getLotAmountUnitsController().removeListener(this);
        GreedContext.getTickButtonColorController().removeListener(this);
        GreedContext.getInstrumentTickManager().removeListener(this);
        GreedContext.getAccountInfoMessageAWTManager().removeListener(this);
        if (mediator != null) {
            mediator.getCurrencyPairComboBox().dispose();
            mediator.getAmountSpinnerComboBox().dispose();
            mediator.getCalculatorWindow().clear();
            mediator.getTickerButtonsPanel().dispose();
            mediator = null;
        }
    }

    @Override
    protected Instrument getInstrument() {
        return getMediator().getInitInstrument();
    }

    @Override
    protected String getInstrumentAsString() {
        return getInstrument().toString();
    }

    @Override
    public void quickieOrder(Instrument instrument, OrderSide side) {
        // no instant orders from this window
    }

    @Override
    public void lotAmountUnitsChanged() {
        // The same amount is shown in the new units.
        EditOrderPanelMediator m = getMediator();
        InstrumentsType type = InstrumentsType.getType(getInstrument());
        IAmountUnits units = LotAmountChanger.getAmountUnits(type);
        m.getAmountLabel().setInstrumentsType(type);
        // The amount is read before the spinner is switched to the instrument's units and written
        // back afterwards; an editable amount comes from the spinner, a fixed one from the initial
        // amount.
        BigDecimal amount = isAmountEditable() ? m.getAmountSpinnerComboBox().getAmountValueInUnits() : m.getInitAmount();
        m.getAmountSpinnerComboBox().changeSelectedInstrument(getInstrument());
        m.getAmountTextField().setAmountUnits(units);
        if (amount != null) {
            if (isAmountEditable()) {
                m.getAmountSpinnerComboBox().setValueInUnits(amount);
            } else {
                m.getAmountTextField().setValue(LotAmountChanger.calculateAmountForDifferentLot(amount, BigDecimal.ONE, units.getLot()));
            }
        }
    }

    @Override
    public void setSubmitEnabled(TradabilityState state, ITick lastTick, AccountState accountState) {
        // A null account state counts as active. Example: TRADING_ALLOWED with a tick and a null
        // state enables submit; a BLOCKED account or a missing tick disables it.
        boolean accountActive = accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED;
        getMediator().getSubmitButton().setEnabled(state == TradabilityState.TRADING_ALLOWED && lastTick != null && accountActive);
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        // Only status messages for this window's instrument, compared by name, are taken.
        if (mediator != null && message.getInstrument().equals(getInstrumentAsString())) {
            lastTradabilityState = getTradabilityStateFrom(message);
            ITick tick = getLastTick();
            AccountState accountState = getLastAccountState();
            setSubmitEnabled(lastTradabilityState, tick, accountState);
            checkTickButtons(lastTradabilityState, tick, accountState);
        }
    }

    private void performInstrumentSelection(Instrument instrument) {
        EditOrderPanelMediator m = getMediator();
        m.getTickerButtonsPanel().setInstrument(instrument);
        m.getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
        m.getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
        m.getCurrencyPairComboBox().setSelectedInstrument(instrument);
        m.getEntryPriceField().setInstrument(instrument);
        m.getSlippageSpinnerResult().setInstrument(instrument);

        // Values kept from before the selection are dropped; with a tick available onTickReceived
        // does the enabling, otherwise it is done here with no tick.
        lastTick = null;
        lastTradabilityState = null;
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

    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // Ticks for another instrument, or after dispose, are ignored; a part close re-prices its
        // slippage result on each tick.
        if (mediator == null || getInstrument() != instrument) {
            return;
        }
        lastTick = tick;
        TradabilityState tradabilityState = getTradabilityState();
        AccountState accountState = getLastAccountState();
        getMediator().getTickerButtonsPanel().onTick(instrument, tick);
        setSubmitEnabled(tradabilityState, tick, accountState);
        checkTickButtons(tradabilityState, tick, accountState);
        if (isPartClose()) {
            updateSlippageResult();
        }
    }

    @Override
    public Instrument getListenedInstrument() {
        return getInstrument();
    }

    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        if (mediator == null) {
            return;
        }
        // A null message leaves the state null, which setSubmitEnabled treats as active.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        setSubmitEnabled(getTradabilityState(), getLastTick(), lastAccountState);
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }
}
