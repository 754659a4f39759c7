package com.dalralix.dds2.greed.gui.component.dialog.order.custom;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableFrame;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Place bid" / "place offer": a custom request to buy (bid) or sell (offer) an amount of an
 * instrument at a price of the user's choice, which waits in the market until filled. The price
 * is in the green zone while it does not cross the market (a bid up to the ask, an offer from the
 * bid up); a strip above the buttons shows the price against the current bid and ask. Opened
 * for an existing request, the dialog edits its price (amount and side stay).
 */
public class CustomRequestDialog extends JLocalizableFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomRequestDialog.class);

    private final Instrument instrument;
    private final OfferSide offerSide;
    /** The request being edited; null for a new one. */
    private final OrderMessage editedOrder;
    private final OrderGroupMessage editedGroup;
    private final CustomRequestPanelMediator mediator = new CustomRequestPanelMediator();
    private final CustomRequestPanelDecorator decorator = new CustomRequestPanelDecorator();
    private final BidOfferLinePanel bidOfferLinePanel = new BidOfferLinePanel();

    /**
     * A new request.
     *
     * @param offerSide  BID to buy, ASK to sell
     * @param instrument instrument name, e.g. "EUR/USD"
     */
    public CustomRequestDialog(OfferSide offerSide, String instrument) {
        this(offerSide, Instrument.fromString(instrument), null, null);
    }

    /**
     * Edits an existing request.
     *
     * @param order      the request (a place-offer order)
     * @param orderGroup its order group; may be null
     */
    public CustomRequestDialog(OrderMessage order, OrderGroupMessage orderGroup) {
        this(order.getSide() == OrderSide.BUY ? OfferSide.BID : OfferSide.ASK, Instrument.fromString(order.getInstrument()),
            order, orderGroup);
    }

    private CustomRequestDialog(OfferSide offerSide, Instrument instrument, OrderMessage editedOrder, OrderGroupMessage editedGroup) {
        this.instrument = instrument == null ? GreedContext.getDefaultInstrument() : instrument;
        this.offerSide = offerSide == null ? OfferSide.BID : offerSide;
        this.editedOrder = editedOrder;
        this.editedGroup = editedGroup;

        mediator.setDialog(this);
        mediator.setInitOfferSide(this.offerSide);
        mediator.setInitInstrument(this.instrument);
        mediator.setInitInstrumentsType(InstrumentsType.getType(this.instrument));
        mediator.setEditMode(editedOrder != null);

        JComponent content = new TransparentPanel(new BorderLayout());
        content.add(new CustomRequestPanelBuilder().build(mediator), BorderLayout.CENTER);
        content.add(bidOfferLinePanel, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        decorator.decorate(mediator);
        if (editedOrder != null) {
            if (editedOrder.getAmount() != null) {
                mediator.getAmountSpinnerComboBox().setValueInUnits(editedOrder.getAmount());
                mediator.getAmountTextField().setValue(mediator.getAmountSpinnerComboBox().getValue());
            }
            if (editedOrder.getPriceClient() != null) {
                mediator.getPriceField().setText(editedOrder.getPriceClient().toPlainString(), this.instrument);
            }
        } else {
            refreshPrice();
        }
        pack();
        setResizable(false);
    }

    public Instrument getInstrument() {
        return instrument;
    }

    /**
     * Called by the decorator once the panel is built: title, buttons and closing. The refresh
     * button is replaced by cancel when editing.
     */
    public void decorate() {
        setTitle(offerSide == OfferSide.BID ? "button.place.bid" : "button.place.offer");
        mediator.getSubmitButton().addActionListener(e -> submit());
        mediator.getRefreshButton().addActionListener(e -> refreshPrice());
        mediator.getCancelButton().addActionListener(e -> dispose());
        mediator.getRefreshButton().setVisible(!mediator.isEditMode());
        mediator.getCancelButton().setVisible(mediator.isEditMode());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                mediator.getCalculatorWindow().clear();
                decorator.dispose();
            }
        });
    }

    /** Redraws the strip showing the requested price against the current bid and ask. */
    public void drawBidOfferLine() {
        bidOfferLinePanel.repaint();
    }

    /**
     * Sets the price (unless NaN) and the amount (unless null) and disables the refresh button, so
     * the price is no longer taken from the market.
     */
    public void setPriceDisableRefresh(double price, BigDecimal amount) {
        if (!Double.isNaN(price)) {
            mediator.getPriceField().setText(BigDecimal.valueOf(price).toPlainString(), instrument);
        }
        if (amount != null) {
            mediator.getAmountSpinnerComboBox().setValue(amount);
        }
        mediator.getRefreshButton().setEnabled(false);
        drawBidOfferLine();
    }

    /** The price of the side: the best bid for a bid, the best ask for an offer. */
    private void refreshPrice() {
        ITick tick = GreedContext.getInstrumentTickManager().getLastTick(instrument);
        if (tick == null) {
            return;
        }
        double price = offerSide == OfferSide.BID ? tick.getBid() : tick.getAsk();
        mediator.getPriceField().setText(BigDecimal.valueOf(price).setScale(instrument.getTickScale(), RoundingMode.HALF_EVEN)
            .toPlainString(), instrument);
        drawBidOfferLine();
    }

    private BigDecimal getPrice() {
        Object value = mediator.getPriceField().getValue();
        return value instanceof BigDecimal ? (BigDecimal) value : null;
    }

    /**
     * Sends the request (or the edited one, keeping its ids) after the order validation the
     * settings ask for; the dialog closes once it is sent.
     */
    private void submit() {
        BigDecimal price = getPrice();
        if (price == null || price.signum() <= 0) {
            return;
        }
        if (!mediator.isEditMode() && !mediator.getAmountSpinnerComboBox().validateEditor()) {
            return;
        }
        OrderGroupMessage orderGroup = createOrderGroup(price);
        if (mediator.isEditMode()) {
            send(orderGroup);
        } else {
            mediator.getAmountSpinnerComboBox().validateMaxAmount(e -> send(orderGroup));
        }
    }

    private OrderGroupMessage createOrderGroup(BigDecimal price) {
        OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setInstrument(instrument.toString());
        orderGroup.setTimestamp(System.currentTimeMillis());

        OrderMessageExt order = new OrderMessageExt();
        if (editedOrder != null) {
            order.setOrderId(editedOrder.getOrderId());
            order.setOrderGroupId(editedOrder.getOrderGroupId());
            order.setExternalSysId(editedOrder.getExternalSysId());
            order.setAmount(editedOrder.getAmount());
            orderGroup.setOrderGroupId(editedOrder.getOrderGroupId());
            if (editedGroup != null) {
                orderGroup.setExternalSysId(editedGroup.getExternalSysId());
            }
        } else {
            order.setOrderGroupId(orderGroup.getOrderGroupId());
            order.setExternalSysId(StratUtils.generateLabel());
            order.setAmount(mediator.getAmountSpinnerComboBox().getAmountValueInUnits());
        }
        order.setInstrument(instrument.toString());
        order.setDirection(OrderDirection.OPEN);
        order.setState(OrderState.CREATED);
        order.setSide(offerSide == OfferSide.BID ? OrderSide.BUY : OrderSide.SELL);
        order.setPlaceOffer(true);
        order.setPriceClient(price);

        List<OrderMessageExt> orders = new ArrayList<>();
        orders.add(order);
        orderGroup.setOrders(orders);
        return orderGroup;
    }

    private void send(OrderGroupMessage orderGroup) {
        try {
            ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateOrder(orderGroup);
            if (settings != null && settings.restoreOrderValidationOn() && !result.getMessages().isEmpty()) {
                OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, this, false, false);
                validationDialog.addPreviewInfo(orderGroup);
                validationDialog.setLocationRelativeTo(this);
                validationDialog.setDeferedTradeLog(false);
                validationDialog.setVisible(true);
                if (validationDialog.isOrderSubmited()) {
                    dispose();
                }
                return;
            }
            OrderUtils.setExtSysIdForOrderGroup(orderGroup);
            GreedContext.publishEvent(new OrderEntryAction(this, orderGroup, false));
            dispose();
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Bid and ask as two marks and the requested price as a third on one horizontal scale; the
     * price is drawn green inside the green zone, red when it crosses the market.
     */
    private class BidOfferLinePanel extends JComponent {

        private static final long serialVersionUID = 1L;

        BidOfferLinePanel() {
            setPreferredSize(new Dimension(10, 12));
        }

        @Override
        protected void paintComponent(Graphics g) {
            ITick tick = GreedContext.getInstrumentTickManager().getLastTick(instrument);
            BigDecimal price = getPrice();
            if (tick == null || price == null) {
                return;
            }
            double bid = tick.getBid();
            double ask = tick.getAsk();
            double requested = price.doubleValue();
            double min = Math.min(bid, requested);
            double max = Math.max(ask, requested);
            double range = max - min;
            if (range <= 0) {
                range = Math.max(instrument.getPipValue(), 1e-9);
            }
            int margin = 6;
            int width = getWidth() - 2 * margin;
            int height = getHeight();
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setStroke(new BasicStroke(1f));
                g2.setColor(UIManager.getColor("CommonLabel.lightForeground") != null
                    ? UIManager.getColor("CommonLabel.lightForeground") : Color.GRAY);
                int bidX = margin + (int) ((bid - min) / range * width);
                int askX = margin + (int) ((ask - min) / range * width);
                g2.drawLine(bidX, 2, bidX, height - 2);
                g2.drawLine(askX, 2, askX, height - 2);
                g2.drawLine(bidX, height / 2, askX, height / 2);
                boolean green = offerSide == OfferSide.BID ? requested <= ask : requested >= bid;
                g2.setColor(green ? new Color(0, 160, 0) : new Color(200, 0, 0));
                int priceX = margin + (int) ((requested - min) / range * width);
                g2.setStroke(new BasicStroke(2f));
                g2.drawLine(priceX, 0, priceX, height);
            } finally {
                g2.dispose();
            }
        }
    }
}
