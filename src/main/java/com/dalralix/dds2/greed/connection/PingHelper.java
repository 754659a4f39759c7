/*
 * Measures a round trip to the remote API using a ping request that carries 51200 random bytes,
 * with support for cancel and timeout. doAPIPing sends the request, then blocks on LOCK until
 * setPingResult delivers the matching response, cancel is called, or the timeout elapses. The
 * state enum records which of these happened. Each instance runs at most one ping. Other threads
 * call setPingResult and cancel, and read the outcome through the state queries, all synchronized
 * on the same lock.
 */
package com.dalralix.dds2.greed.connection;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds4.transport.msg.system.PingRequestMessage;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(PingHelper.class);

    /**
     * A successful run goes INITIAL, WAITING_PING_RESULT, OK, COMPLETED, and a timed-out run goes
     * through TIMEOUT to COMPLETED. CANCELED and ERROR end a run where they are set.
     */
    public enum PingHelperState {
        INITIAL,
        WAITING_PING_RESULT,
        CANCELED,
        ERROR,
        TIMEOUT,
        OK,
        COMPLETED}


    /**
     * Loop flag for the wait; a matching result, cancel or timeout clears it.
     */
    private volatile boolean inProgress = true;
    private volatile PingHelperState pingHelperState = PingHelperState.INITIAL;
    private final Object LOCK = new Object();
    /**
     * Milliseconds; the constructor always replaces this default.
     */
    private long timeout = 10000;

    /**
     * Set once per instance in doAPIPing; setPingResult compares each response's id with it.
     */
    private String requestId = null;
    private AtomicLong pingTime = new AtomicLong(0L);
    /**
     * Set after the send future completes, so the measured time starts there, not before the send.
     */
    private AtomicLong pingStartTime = new AtomicLong(0L);

    public PingHelper(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Runs doAPIPing on a new thread for each call and returns at once.
     */
    public void  doAPIPingAsinc() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                doAPIPing();
            }

        };
        Thread t = new Thread(r);
        t.start();
    }

    public void  doAPIPing() {
        synchronized (LOCK) {
            if (this.pingHelperState == PingHelperState.CANCELED) {
                LOGGER.info("The API ping has been canceled.");
                return;
            }
            // A second run on the same instance returns here, because the first run has set
            // requestId or left INITIAL.
            if (this.pingHelperState != PingHelperState.INITIAL || requestId != null) {
                LOGGER.info("The state must be initial.");
                return;
            }
            requestId = UUID.randomUUID().toString();
        }
        try {
            byte[] pingData = new byte[51200];
            Random random = new Random();
            random.nextBytes(pingData);
            PingRequestMessage pingRequest = new PingRequestMessage();
            pingRequest.setPingData(pingData);
            pingRequest.setRequestTime(System.currentTimeMillis());
            pingRequest.setRequestId(requestId);

            GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);

            // When the client is offline or terminated nothing is sent, but the wait below still
            // runs, so the run ends by timeout or cancel.
            if(transportClient.isOnline() && !transportClient.isTerminated()) {
                ListenableFuture<ProtocolMessage> listenableFuture = transportClient.controlRequestAsync(pingRequest);
                // Blocks until the async control request completes; an exception from it reaches
                // the outer catch and sets ERROR.
                listenableFuture.get();
                pingStartTime.set(System.currentTimeMillis());
            }

            synchronized (LOCK) {
                // Checked again because cancel may have run while the send was blocking outside
                // the lock.
                if (this.pingHelperState == PingHelperState.CANCELED) {
                    LOGGER.info("The API ping has been canceled.");
                    return;
                }
                this.pingHelperState = PingHelperState.WAITING_PING_RESULT;
                long currentTimeout = this.timeout;
                long startTime = System.currentTimeMillis();
                // wait can return early on notify or spuriously, so the loop recomputes the
                // remaining time. With a 10000 ms timeout and a wakeup after 4000 ms, it waits
                // again for 6000 ms.
                while(this.inProgress) {
                    try {
                        // Releases LOCK while waiting, which lets setPingResult and cancel get in.
                        LOCK.wait(currentTimeout);
                        long currentTime = System.currentTimeMillis();
                        currentTimeout = currentTimeout - (currentTime - startTime);
                        if(currentTimeout > 0) {
                            startTime = System.currentTimeMillis();
                        } else {
                            // TIMEOUT is not set if a result or cancel has already cleared
                            // inProgress.
                            if(this.inProgress) {
                                this.inProgress = false;
                                this.pingHelperState = PingHelperState.TIMEOUT;
                            }
                            break;
                        }
                    } catch(Throwable e) {
                        LOGGER.error(e.getMessage(), e);
                    }//try
                }//while
            }//sync
        } catch(Throwable e) {
            LOGGER.error(e.getMessage(), e);
            synchronized (LOCK) {
                this.pingHelperState = PingHelperState.ERROR;
            }
        }//try

        try {
            // A timed-out run is logged and then moved to COMPLETED, so isPingTimeout is true only
            // until this block runs.
            if(isPingTimeout()) {
                StringBuilder buf = new StringBuilder(128);
                buf.append("Timeout (").append(AccountInfoMessageWaitingHelper.WAIT_TIMEOUT).append("ms) of AccountInfoMessageInit.").append(" ");
                buf.append("API ping timeout ").append(this.timeout).append("ms");
                LOGGER.error(buf.toString());
                synchronized(LOCK) {
                    this.pingHelperState = PingHelperState.COMPLETED;
                }//sync
            }//if(isPingTimeout)
        } catch(Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }//try

    }//ping

    /**
     * Accepted only while waiting. requestId is never null then, because doAPIPing sets it before
     * entering WAITING_PING_RESULT.
     */
    public void setPingResult(PingResponseMessage pingResponseMessage) {
        synchronized(LOCK) {
            if(this.pingHelperState == PingHelperState.CANCELED) {
                LOGGER.info("The ping result is ignored, the API ping has been canceled.");
                return;
            } else if(this.pingHelperState != PingHelperState.WAITING_PING_RESULT) {
                LOGGER.info("The ping result is ignored, state must be WAITING_PING_RESULT, state=" + this.pingHelperState);
                return;
            }

            // Only a matching response ends the wait. A null or unmatched response is ignored
            // and the wait goes on until a result, timeout or cancel.
            if(pingResponseMessage != null) {
                String receivedRequest = pingResponseMessage.getRequestId();
                if(requestId.equals(receivedRequest)) {
                    // On a match the state passes through OK to COMPLETED within one lock hold,
                    // and pingTime keeps the measured milliseconds.
                    this.inProgress = false;
                    this.pingHelperState = PingHelperState.OK;
                    long pingEndTime = System.currentTimeMillis();
                    pingTime.set(pingEndTime - pingStartTime.get());
                    StringBuilder buf = new StringBuilder(128);
                    buf.append("Timeout (").append(AccountInfoMessageWaitingHelper.WAIT_TIMEOUT).append("ms) of AccountInfoMessageInit.").append(" ");
                    buf.append("API ping ").append(this.pingTime).append("ms");
                    LOGGER.error(buf.toString());
                    this.pingHelperState = PingHelperState.COMPLETED;
                }
            }
            // Wakes the waiter even for an unmatched response, which then resumes waiting with its
            // remaining time. notify is enough because only one doAPIPing call per instance gets
            // past the initial check.
            LOCK.notify();
        }//sync
    }

    /**
     * Has effect only before a result or timeout. Before sending, it makes doAPIPing return early;
     * during the wait, it ends the loop at once.
     */
    public void cancel() {
        synchronized(LOCK) {
            if((this.pingHelperState == PingHelperState.INITIAL) || (this.pingHelperState == PingHelperState.WAITING_PING_RESULT)) {
                this.inProgress = false;
                this.pingHelperState = PingHelperState.CANCELED;
                LOCK.notify();
            }
        }//sync
    }

    public long getPingTime() {
        return pingTime.get();
    }

    public boolean isPingOk() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.OK;
        }//sync
    }

    public boolean isPingTimeout() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.TIMEOUT;
        }//sync
    }

    public boolean isPingWaiting() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.WAITING_PING_RESULT;
        }//sync
    }

    public boolean isPingCompleted() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.COMPLETED;
        }//sync
    }

    public boolean isPingError() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.ERROR;
        }//sync
    }

    public boolean isPingCanceled() {
        synchronized(LOCK) {
            return this.pingHelperState == PingHelperState.CANCELED;
        }//sync
    }

    /**
     * Reads the volatile field without the lock.
     */
    public PingHelperState getPingHelperState() {
        return pingHelperState;
    }

    public long getTimeout() {
        return timeout;
    }
}
