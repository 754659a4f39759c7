/*
 * Tests the GreedContext action queue. A GUI action's before and after steps run on the Swing
 * event thread and its doAction runs off it, and all three run even when an earlier step throws.
 * Published actions run one at a time in publishing order, and the future from publishEvent
 * completes when its action is done. publishEventCompletelySync must run its action at once when
 * called from inside a running action or from the event thread, instead of waiting on the thread
 * it is called from.
 */
package com.dalralix.dds2.greed;

import static org.junit.Assert.assertEquals;

import com.dalralix.dds2.greed.actions.AppActionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The event bus: the steps of an action, their threads, and the order of actions.
 */
public class GreedContextTest {

    @Test
    public void actionRunsBeforeThenActionThenAfterEvenWhenAStepFails() throws Exception {
        final List<String> steps = new CopyOnWriteArrayList<String>();
        // The two true flags are the ones the test passes for an event whose before and after
        // steps are both expected to run.
        AppActionEvent event = new AppActionEvent(this, true, true) {
            private static final long serialVersionUID = 1L;

            @Override
            public void updateGuiBefore() {
                // Each step records whether it ran on the event thread, so the final list checks
                // both the order and the threads.
                steps.add("before:" + SwingUtilities.isEventDispatchThread());
                // Throwing here checks that a failing before step still lets the action and the
                // after step run.
                throw new IllegalStateException("before failed");
            }

            @Override
            public void doAction() {
                steps.add("action:" + SwingUtilities.isEventDispatchThread());
                throw new IllegalStateException("action failed");
            }

            @Override
            public void updateGuiAfter() {
                steps.add("after:" + SwingUtilities.isEventDispatchThread());
            }
        };
        // Waiting up to 5 seconds on the future ensures all three steps have finished before the
        // list is read.
        GreedContext.publishEvent(event).get(5, TimeUnit.SECONDS);
        assertEquals(List.of("before:true", "action:false", "after:true"), steps);
    }

    @Test
    public void actionsRunInPublishingOrderAndASyncCallFromAnActionRunsInline() throws Exception {
        final List<Integer> order = new CopyOnWriteArrayList<Integer>();
        // Five actions are queued without waiting. Because actions run in publishing order, the
        // later action's completed future implies all five have run.
        for (int i = 0; i < 5; i++) {
            final int n = i;
            GreedContext.publishEvent(new AppActionEvent(this, false, false) {
                private static final long serialVersionUID = 1L;

                @Override
                public void doAction() {
                    order.add(n);
                }
            });
        }
        final List<Boolean> nested = new CopyOnWriteArrayList<Boolean>();
        GreedContext.publishEvent(new AppActionEvent(this, false, false) {
            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                try {
                    // Run on the queue's own thread. If this call queued behind the running
                    // action, it would wait until its 1000 ms timeout and land in the catch block,
                    // adding false.
                    GreedContext.publishEventCompletelySync(new AppActionEvent(this, false, false) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void doAction() {
                            nested.add(true);
                        }
                    }, 1000L);
                } catch (Exception e) {
                    nested.add(false);
                }
            }
        }).get(5, TimeUnit.SECONDS);
        assertEquals(List.of(true), nested);
        assertEquals(List.of(0, 1, 2, 3, 4), order);
    }

    @Test
    public void aSyncCallFromTheEventThreadRunsAGuiActionWithoutWaitingForItself() throws Exception {
        final List<String> steps = new CopyOnWriteArrayList<String>();
        final List<Exception> failures = new CopyOnWriteArrayList<Exception>();
        // A synchronous publish made on the event thread must run the before and after steps
        // itself, because the event thread cannot also run them while it waits. Exceptions are
        // collected because they cannot escape the Runnable.
        SwingUtilities.invokeAndWait(() -> {
            try {
                GreedContext.publishEventCompletelySync(new AppActionEvent(this, true, true) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void updateGuiBefore() {
                        steps.add("before");
                    }

                    @Override
                    public void doAction() {
                        steps.add("action");
                    }

                    @Override
                    public void updateGuiAfter() {
                        steps.add("after");
                    }
                }, 1000L);
            } catch (Exception e) {
                failures.add(e);
            }
        });
        // No exception, including a timeout, may have come from the call.
        assertEquals(List.of(), failures);
        assertEquals(List.of("before", "action", "after"), steps);
    }
}
