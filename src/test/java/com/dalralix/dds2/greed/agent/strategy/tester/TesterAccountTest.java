/*
 * Checks that the tester account decides on a margin call only from the values captured by
 * update5SecDelayedValues, not from the latest tick. One EUR/USD buy is opened through a
 * TesterEngine wrapped around the account. The price then falls. The margin call shows only after
 * the values are captured again.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.IAccount;
import com.dalralix.api.IEngine;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.charts.data.datacache.TickData;

import org.junit.Test;

/**
 * The tester's margin check looks at the values taken last, against the margin-call level.
 */
public class TesterAccountTest {

    @Test
    public void marginCallWhenEquityFallsBelowLevelOfUsedMargin() throws Exception {
        // The arguments 30, 50 and the zeros are passed as they stand; the test relies only on the
        // USD currency, the 1 000 deposit and the leverage named in the comment below.
        TesterAccount account = new TesterAccount(JFCurrency.getInstance("USD"), 1_000, 100, 30, 50, 0, 0, null, null,
                "", "t");
        TesterTaskManager.TesterEngine engine = new TesterTaskManager.TesterEngine(account);
        // A tick must reach the engine before the order, so the buy has a price to fill at and a
        // margin to compute.
        engine.onTick(Instrument.EURUSD, new TickData(1, 1.0001, 1.0000, 1, 1));
        engine.submitOrder("big", Instrument.EURUSD, IEngine.OrderCommand.BUY, 0.1, 0, 0, 0, 0);

        // 100 000 at 1.0001 on leverage 100: 1 000.10 used; equity 990 is 99 %
        account.update5SecDelayedValues();
        assertFalse(account.isMarginCallReached());

        // The bid drops by 0.0051 from the 1.0001 entry, so 100 000 units lose about 510 and
        // equity falls to about 490. That is under half the roughly 1 000 of used margin.
        engine.onTick(Instrument.EURUSD, new TickData(2, 0.9951, 0.9950, 1, 1));
        assertFalse("not before the values are taken again", account.isMarginCallReached());
        account.update5SecDelayedValues();
        assertTrue(account.isMarginCallReached());
        // Reaching the margin call also moves the account into its closing state, not just the
        // flag.
        assertEquals(IAccount.AccountState.MARGIN_CLOSING, account.getAccountState());
    }
}
