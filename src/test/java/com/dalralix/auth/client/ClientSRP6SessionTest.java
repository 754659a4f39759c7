/*
 * Checks that DukaSRP6ClientSession takes its timeout in milliseconds. After step1, a wait of 1.1
 * s past a 1000 ms timeout must make step2 fail with the TIMEOUT cause.
 */
package com.dalralix.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;

import org.junit.Test;

/**
 * The session's timeout is given in ms, as SRPAuthClient passes it.
 */
public class ClientSRP6SessionTest {

    @Test
    public void sessionTimesOutAfterItsTimeoutInMilliseconds() throws Exception {
        DukaSRP6ClientSession session = new DukaSRP6ClientSession(1000);
        session.step1("demo", "hash");
        Thread.sleep(1100);
        try {
            // The test expects TIMEOUT rather than any other cause, so the session must check its
            // age before it uses these short hex values.
            session.step2(SRP6CryptoParams.getInstance(), "1f", "2f");
            fail("no timeout");
        } catch (SRP6Exception e) {
            assertEquals(SRP6Exception.CauseType.TIMEOUT, e.getCauseType());
        }
    }
}
