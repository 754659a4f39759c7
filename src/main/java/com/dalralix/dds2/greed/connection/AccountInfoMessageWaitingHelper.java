/*
 * A process-wide singleton that runs a small state machine for each account wait.
 * setAccountWaitingState moves it from WAITING_FOR_API_CONNECTION to WAITING_FOR_ACCOUNT_MESSAGE
 * and submits run() to a one-thread pool. messageReceived marks the account as good or bad, and
 * processDisconnectEvent can end the wait early. run() reads the outcome under LOCK, acts on it
 * outside the lock, and always resets to WAITING_FOR_API_CONNECTION, so each wait needs a new
 * setAccountWaitingState call. The state, the latch and authenticatedAction are guarded by LOCK,
 * and pingHelpers by its own monitor.
 */
package com.dalralix.dds2.greed.connection;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.WaitHelper;
import com.dalralix.dds2.greed.actions.connections.AuthenticatedAction;
import com.dalralix.dds2.greed.actions.connections.DisconnectAction;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the wait for the first account message after the API connects. One worker thread waits up to
 * WAIT_TIMEOUT ms. An arriving account message or a disconnect ends that wait early, and run()
 * then reconnects, disconnects to the login dialog, or pings the API.
 */
public class AccountInfoMessageWaitingHelper implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountInfoMessageWaitingHelper.class);

    /**
     * 20000 ms, or 20 s. run() gets this long before a missing account counts as a timeout.
     */
    public static final long WAIT_TIMEOUT = 20000;

    /**
     * Created eagerly, and the constructor is private, so every caller shares this instance and
     * its one worker thread.
     */
    private static AccountInfoMessageWaitingHelper INSTANCE = new AccountInfoMessageWaitingHelper();

    /**
     * Read only to log how long the account message took to arrive.
     */
    private volatile long waitigStartTime;

    /**
     * While true, ignoreDueToRestartBecauseOfAccountInfoWaitingTimeout tells callers to drop
     * account and CurrencyMarket messages. It is set on a bad account or on a timeout in
     * THROW_TO_LOGIN_DIALOG mode. It is cleared when a wait starts and in the finally block of
     * run().
     */
    private AtomicBoolean ignoreSomeMessages = new AtomicBoolean(false);
    private volatile AccountInfoMessageInitWaitingStates state = AccountInfoMessageInitWaitingStates.WAITING_FOR_API_CONNECTION;
    /**
     * A single thread means a submitted run() never overlaps another one.
     */
    private ExecutorService threadPool;
    /**
     * processDisconnectEvent checks this to wake the worker only while the current run() is still
     * pending.
     */
    private volatile Future<?> waitingResult;
    /**
     * A CountDownLatch cannot be reset. A new one is made for each wait, because a latch already
     * counted down would make await return true at once.
     */
    private volatile CountDownLatch wakeUp = new CountDownLatch(1);
    private final Object LOCK = new Object();
    private final boolean TRACE = false;
    /**
     * Cleared whenever a wait outcome is handled. In THROW_TO_LOGIN_DIALOG mode it is first
     * flagged as restarting the platform.
     */
    private volatile AuthenticatedAction authenticatedAction;

    /**
     * Decides how run() reacts to a timeout or a bad account: disconnect and fall back to the
     * login dialog, or ping the API.
     */
    public enum AccountInfoMessageAbsenceProcessingMode {
        THROW_TO_LOGIN_DIALOG, DO_API_PING
    };

    /**
     * THROW_TO_LOGIN_DIALOG until an account has been received once. After that run() switches to
     * DO_API_PING.
     */
    private volatile AccountInfoMessageAbsenceProcessingMode accAbsenceProcessingMode = AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG;

    /**
     * Counts timeouts in THROW_TO_LOGIN_DIALOG mode. While the count is below 3 the client
     * reconnects. The third timeout gives up through handleNoAccountInfoMessage. Both counters are
     * reset only by setting THROW_TO_LOGIN_DIALOG mode.
     */
    private AtomicInteger currentAttemptOfAccountObtaining = new AtomicInteger(0);

    /**
     * Same scheme as the counter above, but counts bad accounts instead of timeouts.
     */
    private AtomicInteger currentAttemptOfAccountObtainingDueIncorrectAcc = new AtomicInteger(0);

    /**
     * Outstanding API pings. Every access synchronizes on this list.
     */
    private ArrayList<PingHelper> pingHelpers = new ArrayList<PingHelper>();

    private enum AccountInfoMessageInitWaitingStates {
        WAITING_FOR_API_CONNECTION, WAITING_FOR_ACCOUNT_MESSAGE, ACCOUNT_MESSAGE_RECEIVED, BAD_ACCOUNT_MESSAGE_RECEIVED
    };

    /**
     * The pool has one named thread, so every run() executes on "AccountInfoMessageWaiting
     * thread.".
     */
    private AccountInfoMessageWaitingHelper() {
        threadPool = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                final Thread t = new Thread(r);
                t.setName("AccountInfoMessageWaiting thread.");
                return t;
            }
        });
    }

    /**
     * Handles a protocol message in two independent phases: ping replies first, then account
     * messages. Each phase has its own catch, so a failure in the ping phase does not stop account
     * handling.
     */
    public void messageReceived(final ProtocolMessage protocolMessage) {

        try {
            // The same response goes to every helper still waiting for a ping, not just to one of
            // them.
            if (protocolMessage instanceof PingResponseMessage) {
                synchronized (pingHelpers) {
                    final Iterator<PingHelper> iterator = pingHelpers.iterator();
                    while (iterator.hasNext()) {
                        final PingHelper pingHelper = iterator.next();
                        if (pingHelper.isPingWaiting()) {
                            final PingResponseMessage pingResponseMessage = (PingResponseMessage) protocolMessage;
                            pingHelper.setPingResult(pingResponseMessage);
                        }
                    }
                }
            }
        } catch (final Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }

        try {
            boolean accountInfoMessageReceived = false;
            AccountInfoMessageInit accountInfoMessageInit = null;
            // A packed message counts only if it carries a non-null account. An
            // AccountInfoMessageInit always counts.
            if (protocolMessage instanceof PackedAccountInfoMessage) {
                final PackedAccountInfoMessage packedAccountInfoMessage = (PackedAccountInfoMessage) protocolMessage;
                accountInfoMessageInit = packedAccountInfoMessage.getAccount();
                if (accountInfoMessageInit != null) {
                    accountInfoMessageReceived = true;
                }
            } else if (protocolMessage instanceof AccountInfoMessageInit) {
                accountInfoMessageReceived = true;
                accountInfoMessageInit = (AccountInfoMessageInit) protocolMessage;
            }

            if (!accountInfoMessageReceived) {
                return;
            }

            synchronized (LOCK) {
                // Account messages outside an active wait are dropped. After the first message the
                // state is no longer WAITING_FOR_ACCOUNT_MESSAGE, so repeats do nothing.
                if (state != AccountInfoMessageInitWaitingStates.WAITING_FOR_ACCOUNT_MESSAGE) {
                    return;
                }
                final long waitingTime = System.currentTimeMillis() - waitigStartTime;
                final String message = String.format("AccountInfoMessageInit received. Waiting time=%dms", Long.valueOf(waitingTime));
                LOGGER.debug(message);

                // Broken means the currency is null or empty. The ignore flag then makes callers
                // drop further account and market messages while run() reconnects or disconnects.
                if (isAccountBroken(accountInfoMessageInit)) {
                    state = AccountInfoMessageInitWaitingStates.BAD_ACCOUNT_MESSAGE_RECEIVED;
                    ignoreSomeMessages.set(true);
                } else {
                    state = AccountInfoMessageInitWaitingStates.ACCOUNT_MESSAGE_RECEIVED;
                }

                // Wakes the worker so run() handles the result now instead of after
                // the full timeout. wakeUp is set in the same LOCK block that enters this
                // state.
                wakeUp.countDown();
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    /**
     * Starts one wait. It works only from WAITING_FOR_API_CONNECTION, so a second call during a
     * pending wait logs an error and submits nothing.
     */
    public void setAccountWaitingState() {
        try {
            synchronized (LOCK) {
                if (state != AccountInfoMessageInitWaitingStates.WAITING_FOR_API_CONNECTION) {
                    LOGGER.error("The account info timeout handling is ignored, the state must be WAITING_FOR_API_CONNECTION, state="
                            + state);
                    return;
                }
                waitigStartTime = System.currentTimeMillis();
                ignoreSomeMessages.set(false);
                state = AccountInfoMessageInitWaitingStates.WAITING_FOR_ACCOUNT_MESSAGE;
                // The new latch is in place before submit, so run() always awaits this wait's
                // latch and never an earlier one.
                wakeUp = new CountDownLatch(1);
                waitingResult = threadPool.submit(this);
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Returns true only while the ignore flag is set and the message is an AccountInfoMessage,
     * AccountInfoMessageInit, PackedAccountInfoMessage or CurrencyMarket. A null message gives
     * false.
     */
    public boolean ignoreDueToRestartBecauseOfAccountInfoWaitingTimeout(final ProtocolMessage protocolMessage) {
        synchronized (LOCK) {
            if (protocolMessage == null) {
                return false;
            }
            if (ignoreSomeMessages.get()
                    && (protocolMessage instanceof AccountInfoMessage || protocolMessage instanceof AccountInfoMessageInit
                            || protocolMessage instanceof PackedAccountInfoMessage || protocolMessage instanceof CurrencyMarket)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A disconnect during the wait wakes the worker. run() then sees canceled while still
     * WAITING_FOR_ACCOUNT_MESSAGE, so it only cancels outstanding pings.
     */
    public void processDisconnectEvent(final DisconnectedEvent event) {
        try {
            synchronized (LOCK) {
                // Wakes the worker only during an active wait whose run() has not finished.
                // Otherwise the disconnect does not affect this helper.
                if ((state == AccountInfoMessageInitWaitingStates.WAITING_FOR_ACCOUNT_MESSAGE) && (waitingResult != null && !waitingResult.isDone())) {
                    wakeUp.countDown();
                }
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Runs once per setAccountWaitingState. It waits on the latch, turns the state and the wake-up
     * into one outcome under LOCK, then does the slow disconnect, GUI or ping work without holding
     * LOCK.
     */
    @Override
    public void run() {

        try {
            // await returns true when the latch was counted down and false on timeout. So canceled
            // means the worker was woken early, whether by an account message or a disconnect.
            boolean canceled = false;
            try {
                // The latch is counted down by messageReceived or processDisconnectEvent.
                canceled = wakeUp.await(WAIT_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                // An interrupt is treated like an early wake-up, not like a timeout.
                canceled = true;
            }

            boolean handleAccountInfoMessageAbsence = false;
            boolean accountInfoWaitingCanceled = false;
            boolean accountInfoReceived = false;
            boolean badAccount = false;

            synchronized (LOCK) {
                // A bad account wins over the timeout result, because messageReceived has already
                // counted the latch down.
                if (state == AccountInfoMessageInitWaitingStates.BAD_ACCOUNT_MESSAGE_RECEIVED) {
                    badAccount = true;
                    if (accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG) {
                        if (authenticatedAction != null) {
                            authenticatedAction.setPlatformRestarting(true);
                            authenticatedAction = null;
                        }
                    } else {
                        // In DO_API_PING mode the action is dropped without flagging a restart.
                        authenticatedAction = null;
                    }
                } else if ((state == AccountInfoMessageInitWaitingStates.WAITING_FOR_ACCOUNT_MESSAGE) && !canceled) {
                    handleAccountInfoMessageAbsence = true;
                    if (accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG) {
                        ignoreSomeMessages.set(true);
                        if (authenticatedAction != null) {
                            authenticatedAction.setPlatformRestarting(true);
                            authenticatedAction = null;
                        }
                    } else {
                        authenticatedAction = null;
                    }
                } else if ((state == AccountInfoMessageInitWaitingStates.WAITING_FOR_ACCOUNT_MESSAGE) && canceled) {
                    accountInfoWaitingCanceled = true;
                } else if ((state == AccountInfoMessageInitWaitingStates.ACCOUNT_MESSAGE_RECEIVED) && canceled) {
                    accountInfoReceived = true;
                    // Once a good account has arrived, later timeouts ping the API instead of
                    // disconnecting. The attempt counters are left as they are.
                    setAccAbsenceProcessingMode(AccountInfoMessageAbsenceProcessingMode.DO_API_PING);
                }
            }

            if (accountInfoWaitingCanceled) {
                try {
                    synchronized (pingHelpers) {
                        final Iterator<PingHelper> iterator = pingHelpers.iterator();
                        while (iterator.hasNext()) {
                            final PingHelper pingHelper = iterator.next();
                            try {
                                pingHelper.cancel();
                            } catch (final Throwable e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

            // Example: the first and second bad accounts give counts 1 and 2, both below 3, so the
            // client reconnects. The third gives 3 and falls through to
            // handleNoAccountInfoMessage.
            if (badAccount && accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG) {
                final int attempts = currentAttemptOfAccountObtainingDueIncorrectAcc.incrementAndGet();
                if (attempts < 3) {
                    try {
                        LOGGER.error("Bad account. Reconnecting...");
                        final WaitHelper wh = new WaitHelper();
                        final GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // disconnect(true) runs on its own thread, and this worker blocks
                                // on the WaitHelper until the call returns.
                                transportClient.disconnect(true);
                                wh.doNotify();
                            }
                        };
                        final Thread t = new Thread(r);
                        t.start();
                        wh.doWait();
                        // Returning skips the final disconnect to the login dialog. If the
                        // reconnect throws, the code falls through to it instead. The finally
                        // block resets the state either way.
                        return;
                    } catch (final Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
                handleNoAccountInfoMessage();
                return;
            }

            // Same attempt scheme as for a bad account. Timeouts 1 and 2 post ACCOUNT_NOT_RECEIVED
            // and reconnect, and the third restarts through handleNoAccountInfoMessage.
            if (handleAccountInfoMessageAbsence) {
                if (accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG) {
                    final int attempts = currentAttemptOfAccountObtaining.incrementAndGet();
                    if (attempts < 3) {
                        try {
                            final WaitHelper wh = new WaitHelper();
                            NotificationUtils.postConnectMessage(LOGGER, NotificationUtils.ConnectMessageType.ACCOUNT_NOT_RECEIVED, 0L,
                                    RemoteLogMessageType.CONNECTION, null);
                            final GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
                            final Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    transportClient.disconnect(true);
                                    wh.doNotify();
                                }
                            };
                            final Thread t = new Thread(r);
                            t.start();
                            wh.doWait();
                            return;
                        } catch (final Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }
                    final String message = String.format("Timeout (%dms) of AccountInfoMessageInit. Restarting ...",
                            Long.valueOf(WAIT_TIMEOUT));
                    LOGGER.error(message);
                    handleNoAccountInfoMessage();
                } else if (accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.DO_API_PING) {

                    // Finished, failed and cancelled helpers are pruned first, so the list holds
                    // only pings that may still be waiting.
                    synchronized (pingHelpers) {
                        final Iterator<PingHelper> iterator = pingHelpers.iterator();
                        while (iterator.hasNext()) {
                            final PingHelper pingHelper = iterator.next();
                            if (pingHelper.isPingCompleted() || pingHelper.isPingError() || pingHelper.isPingCanceled()) {
                                iterator.remove();
                            }
                        }
                    }

                    // 10 s, half of WAIT_TIMEOUT.
                    final long pingTimeout = 10000L;

                    final PingHelper pingHelper = new PingHelper(pingTimeout);

                    synchronized (pingHelpers) {
                        pingHelpers.add(pingHelper);
                    }

                    // Asynchronous, so run() ends without waiting. The reply reaches the helper
                    // through messageReceived, or a later disconnect cancels it.
                    pingHelper.doAPIPingAsinc();
                }

            }

        } catch (final Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // Runs after every outcome, so the helper always returns to the state
            // setAccountWaitingState requires. The ignore flag is cleared once the reconnect or
            // disconnect work above has returned.
            synchronized (LOCK) {
                authenticatedAction = null;
                ignoreSomeMessages.set(false);
                state = AccountInfoMessageInitWaitingStates.WAITING_FOR_API_CONNECTION;
            }
        }
    }

    public static AccountInfoMessageWaitingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Called from run() before its finally block, so the state is still
     * BAD_ACCOUNT_MESSAGE_RECEIVED or WAITING_FOR_ACCOUNT_MESSAGE and picks the DisconnectAction
     * type. The GUI steps run on the Swing event thread through invokeAndWait, and the worker
     * blocks until each one ends.
     */
    private void handleNoAccountInfoMessage() {

        DisconnectAction disconnectAction;
        synchronized (LOCK) {
            if (state == AccountInfoMessageInitWaitingStates.BAD_ACCOUNT_MESSAGE_RECEIVED) {
                disconnectAction = new DisconnectAction(this, DisconnectAction.DisconnectActionType.BAD_ACCOUNT);
            } else {
                disconnectAction = new DisconnectAction(this, DisconnectAction.DisconnectActionType.NO_ACCOUNTINFOMESSAGE);
            }
        }
        try {
            if (disconnectAction.isUpdateGuiBefore()) {
                if (SwingUtilities.isEventDispatchThread()) {
                    disconnectAction.updateGuiBefore();
                } else {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    disconnectAction.updateGuiBefore();
                                } catch (final Exception e) {
                                    LOGGER.error(e.getMessage(), e);
                                }
                            }
                        });
                    } catch (InterruptedException | InvocationTargetException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        } catch (final Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // doAction sits in a finally block, so the disconnect still runs if the GUI step
            // before it fails. The step after it is in a nested finally block for the same reason.
            try {
                try {
                    disconnectAction.doAction();
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            } finally {
                try {
                    if (disconnectAction.isUpdateGuiAfter()) {
                        if (SwingUtilities.isEventDispatchThread()) {
                            disconnectAction.updateGuiAfter();
                        } else {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            disconnectAction.updateGuiAfter();
                                        } catch (final Exception e) {
                                            LOGGER.error(e.getMessage(), e);
                                        }
                                    }
                                });
                            } catch (InterruptedException | InvocationTargetException e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
    }

    public void setAuthenticatedAction(final AuthenticatedAction authenticatedAction) {
        synchronized (LOCK) {
            this.authenticatedAction = authenticatedAction;
        }
    }

    public AccountInfoMessageAbsenceProcessingMode getAccAbsenceProcessingMode() {
        return accAbsenceProcessingMode;
    }

    /**
     * Only THROW_TO_LOGIN_DIALOG resets both attempt counters, so each new login dialog cycle gets
     * three tries again. Switching to DO_API_PING keeps the counts.
     */
    public void setAccAbsenceProcessingMode(final AccountInfoMessageAbsenceProcessingMode accAbsenceProcessingMode) {
        this.accAbsenceProcessingMode = accAbsenceProcessingMode;
        if (this.accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG) {
            this.currentAttemptOfAccountObtaining.set(0);
            this.currentAttemptOfAccountObtainingDueIncorrectAcc.set(0);
        }
    }

    /**
     * True only between a bad account message and the end of run(), and only in
     * THROW_TO_LOGIN_DIALOG mode.
     */
    public boolean isBadAccountAndThrowToLoginDialog() {
        boolean result;
        synchronized (LOCK) {
            result = ((state == AccountInfoMessageInitWaitingStates.BAD_ACCOUNT_MESSAGE_RECEIVED) && (accAbsenceProcessingMode == AccountInfoMessageAbsenceProcessingMode.THROW_TO_LOGIN_DIALOG));
        }
        return result;
    }

    /**
     * The currency is the only field checked. Any non-empty currency counts as a valid account.
     */
    private boolean isAccountBroken(final AccountInfoMessageInit accountInfoMessageInit) {
        boolean accountIsBroken = false;

        final String currency = accountInfoMessageInit.getCurrency();

        if (ObjectUtils.isNullOrEmpty(currency)) {
            accountIsBroken = true;
            LOGGER.error("The account is broken (currency is null");
        }
        return accountIsBroken;
    }
}
