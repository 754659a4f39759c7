package com.dalralix.dds2.greed.gui.component.detached;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.order.editorder.EditOrderPanelBuilder;
import com.dalralix.dds2.greed.gui.component.dialog.order.editorder.EditOrderPanelDecorator;
import com.dalralix.dds2.greed.gui.component.dialog.order.editorder.EditOrderPanelMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.dialog.CommonFrame;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A small window editing one order of an order group: an entry's condition, price and amount, a
 * stop loss's or take profit's price (or a new one for the group), or the amount of a part close
 * of a position. There is one window per id; opening it again brings it to the front.
 */
public class StopEditDetached extends CommonFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(StopEditDetached.class);

    /** The open windows by the id they were opened for. Touched on the event thread only. */
    private static final Map<String, StopEditDetached> FRAMES = new HashMap<>();

    private final String id;

    private StopEditDetached(String id, EditOrderPanelMediator mediator, String title) {
        super(title);
        this.id = id;
        mediator.setParent(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new EditOrderPanelBuilder().build(mediator), BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                FRAMES.remove(StopEditDetached.this.id, StopEditDetached.this);
            }
        });
        new EditOrderPanelDecorator().decorate(mediator);
        pack();
        setResizable(false);
    }

    /**
     * Opens the part close window of a position.
     *
     * @param positionId    the position's id, the window's key
     * @param parent        the component the window is opened over
     * @param orderGroup    the position's order group
     * @param stopOrderType {@link StopOrderType#PART_CLOSE}
     */
    public static void showOrCreateFrame(String positionId, Component parent, OrderGroupMessage orderGroup,
                                         StopOrderType stopOrderType) {
        showOrCreateFrame(positionId, parent, orderGroup, stopOrderType, false, null);
    }

    /**
     * Opens the edit window for an order of the group, or brings the one already open for the id
     * to the front.
     *
     * @param id              the window's key (the order's or position's id)
     * @param parent          the component the window is opened over
     * @param orderGroup      the order group the order belongs to
     * @param stopOrderType   what is edited: the entry (OPEN_IF), a stop loss, a take profit or a
     *                        part close
     * @param isStop          whether an edited entry is a stop (not a limit or MIT) order
     * @param editableOrderId the order to edit; for a stop loss / take profit, an order of another
     *                        kind (the entry or opening order) gets a new one attached
     */
    public static void showOrCreateFrame(String id, Component parent, OrderGroupMessage orderGroup,
                                         StopOrderType stopOrderType, boolean isStop, String editableOrderId) {
        if (orderGroup == null || stopOrderType == null) {
            LOGGER.warn("Edit window not opened: no order group or order type ({}, {})", orderGroup, stopOrderType);
            return;
        }
        String key = id != null ? id : orderGroup.getOrderGroupId() + ":" + stopOrderType;
        StopEditDetached frame = FRAMES.get(key);
        if (frame != null && frame.isDisplayable()) {
            if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
                frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
            }
            frame.setVisible(true);
            frame.toFront();
            frame.requestFocus();
            return;
        }

        EditOrderPanelMediator mediator = createMediator(orderGroup, stopOrderType, isStop, editableOrderId);
        if (mediator == null) {
            return;
        }
        frame = new StopEditDetached(key, mediator, getTitle(stopOrderType, mediator));
        FRAMES.put(key, frame);
        frame.setLocationRelativeTo(parent == null ? null : SwingUtilities.getWindowAncestor(parent));
        frame.setVisible(true);
    }

    /**
     * The panel's starting values: the edited order's instrument, side, amount and price; for a
     * new stop loss / take profit the closing side and amount of the order it is attached to; for
     * a part close the position's closing side and amount.
     *
     * @return null when the group holds nothing that can be edited this way
     */
    static EditOrderPanelMediator createMediator(OrderGroupMessage orderGroup, StopOrderType stopOrderType, boolean isStop,
                                                 String editableOrderId) {
        EditOrderPanelMediator mediator = new EditOrderPanelMediator();
        mediator.setOrderGroup(orderGroup);
        mediator.setInitStopOrderType(stopOrderType);
        mediator.setInitStop(isStop);

        String instrumentName = orderGroup.getInstrument();
        OrderMessageExt order = findOrder(orderGroup, editableOrderId);
        if (instrumentName == null && order != null) {
            instrumentName = order.getInstrument();
        }
        Instrument instrument = instrumentName == null ? null : Instrument.fromString(instrumentName);
        if (instrument == null) {
            LOGGER.warn("Edit window not opened: unknown instrument {} of group {}", instrumentName, orderGroup.getOrderGroupId());
            return null;
        }
        mediator.setInitInstrument(instrument);

        if (StopOrderType.PART_CLOSE == stopOrderType) {
            Position position = ProtocolUtils.calculatePositionModified(orderGroup);
            if (position == null) {
                LOGGER.warn("Edit window not opened: position {} has no open amount", orderGroup.getOrderGroupId());
                return null;
            }
            mediator.setInitSide(position.getPositionSide() == PositionSide.LONG ? OrderSide.SELL : OrderSide.BUY);
            mediator.setInitAmount(position.getAmount());
            return mediator;
        }

        boolean sameKind = order != null && (StopOrderType.OPEN_IF == stopOrderType
            || (StopOrderType.STOP_LOSS == stopOrderType && order.isStopLoss())
            || (StopOrderType.TAKE_PROFIT == stopOrderType && order.isTakeProfit()));
        if (sameKind) {
            mediator.setEditedOrder(order);
            mediator.setInitSide(order.getSide());
            mediator.setInitAmount(order.getAmount());
            mediator.setInitPrice(order.getPriceStop());
            return mediator;
        }

        if (StopOrderType.OPEN_IF == stopOrderType) {
            LOGGER.warn("Edit window not opened: order {} not found in group {}", editableOrderId, orderGroup.getOrderGroupId());
            return null;
        }
        // A new stop loss / take profit, attached to the given order or to the opening order.
        OrderMessageExt parent = order != null ? order : ProtocolUtils.getOpeningOrder(orderGroup);
        Position position = ProtocolUtils.calculatePositionModified(orderGroup);
        OrderSide openSide;
        BigDecimal amount;
        if (parent != null && parent.getSide() != null) {
            openSide = parent.getSide();
            amount = position != null ? position.getAmount() : parent.getAmount();
        } else if (position != null) {
            openSide = position.getPositionSide() == PositionSide.LONG ? OrderSide.BUY : OrderSide.SELL;
            amount = position.getAmount();
        } else {
            LOGGER.warn("Edit window not opened: group {} has no order to protect", orderGroup.getOrderGroupId());
            return null;
        }
        mediator.setParentOrder(parent);
        mediator.setInitSide(openSide == OrderSide.BUY ? OrderSide.SELL : OrderSide.BUY);
        mediator.setInitAmount(amount);
        BigDecimal reference = parent == null ? null : parent.getPriceStop() != null ? parent.getPriceStop() : parent.getPriceClient();
        mediator.setInitPrice(getDefaultStopPrice(instrument, reference, openSide, StopOrderType.STOP_LOSS == stopOrderType));
        return mediator;
    }

    /**
     * The price a new stop loss / take profit starts at: the offset the settings keep for the
     * instrument's type away from the reference price, against the position for a stop loss and in
     * its favour for a take profit. The reference price itself when no offset is kept.
     */
    static BigDecimal getDefaultStopPrice(Instrument instrument, BigDecimal reference, OrderSide openSide, boolean stopLoss) {
        if (reference == null) {
            return null;
        }
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        InstrumentsType type = InstrumentsType.getType(instrument);
        BigDecimal pips = storage == null ? null : stopLoss ? storage.restoreStopLossOffset(type) : storage.restoreTakeProfitOffset(type);
        if (pips == null || pips.signum() <= 0) {
            return reference;
        }
        BigDecimal distance = pips.multiply(BigDecimal.valueOf(instrument.getPipValue()));
        boolean below = (openSide == OrderSide.BUY) == stopLoss;
        return (below ? reference.subtract(distance) : reference.add(distance))
            .setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN).stripTrailingZeros();
    }

    private static OrderMessageExt findOrder(OrderGroupMessage orderGroup, String orderId) {
        if (orderId == null || orderGroup.getOrders() == null) {
            return null;
        }
        for (OrderMessageExt order : orderGroup.getOrders()) {
            if (orderId.equals(order.getOrderId())) {
                return order;
            }
        }
        return null;
    }

    private static String getTitle(StopOrderType stopOrderType, EditOrderPanelMediator mediator) {
        String kind;
        switch (stopOrderType) {
            case STOP_LOSS:
                kind = LocalizationManager.getText("check.stop.loss");
                break;
            case TAKE_PROFIT:
                kind = LocalizationManager.getText("check.take.profit");
                break;
            case PART_CLOSE:
                kind = LocalizationManager.getText("item.cond.close");
                break;
            default:
                kind = LocalizationManager.getText("check.entry");
                break;
        }
        return kind + " - " + mediator.getInitInstrument();
    }
}
