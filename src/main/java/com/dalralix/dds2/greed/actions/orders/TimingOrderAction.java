package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A trading action that measures how long its request took from the user's click to being sent:
 * {@link #callback} (handed to the transport through an {@link OrderSentListener}) logs the time.
 * Read-only and strategy contest accounts are refused when the subclass is marked so.
 */
public abstract class TimingOrderAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(TimingOrderAction.class);

    private final long createdTime = System.currentTimeMillis();
    private volatile long sentTime;

    /** Run when the request was sent. */
    protected final transient Runnable callback = () -> {
        sentTime = System.currentTimeMillis();
        LOGGER.debug("{} sent {} ms after the user's request", getClass().getSimpleName(), sentTime - createdTime);
    };

    protected TimingOrderAction(Object source, boolean updateGuiBefore, boolean updateGuiAfter) {
        super(source, updateGuiBefore, updateGuiAfter);
    }

    /** The milliseconds from creation to sending; -1 while not sent. */
    public long getSendingTime() {
        return sentTime == 0 ? -1 : sentTime - createdTime;
    }

    @Override
    public final void doAction() {
        if (this instanceof com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized && GreedContext.isReadOnly()) {
            LOGGER.warn("{} refused: the account is read only", getClass().getSimpleName());
            return;
        }
        if (this instanceof com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized && GreedContext.isStrategyContest()) {
            LOGGER.warn("{} refused: strategy contest account", getClass().getSimpleName());
            return;
        }
        doActionImpl();
    }

    /** The trading work itself. */
    protected abstract void doActionImpl();
}
