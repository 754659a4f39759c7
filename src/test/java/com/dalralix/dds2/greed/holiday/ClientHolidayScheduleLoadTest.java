/*
 * Runs the holiday service end to end against local stubs. An auth stub issues a login ticket, and
 * a trading stub serves account, instrument and holiday data from text files in a temporary
 * directory. A TransportClient connects to the trading stub with that ticket, and
 * ClientHolidayScheduleServiceImpl loads the EUR/USD schedule through it. The test then asks the
 * loaded TRADE schedule about a midweek instant and a weekend instant. Steps must run in order:
 * get the ticket, start the server, bring the client online, then load.
 */
package com.dalralix.dds2.greed.holiday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.client.netty.reconnect.DefaultReconnectBehavior;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The platform's holiday service loads its schedules from the trading server it is connected to.
 */
public class ClientHolidayScheduleLoadTest {

    @Test
    public void platformLoadsHolidaySchedules() throws Exception {
        // Both stubs are given port 0, and the test only reaches them through the port they report
        // with getPort, so it does not depend on a fixed port.
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        String ticket;
        // AuthorizationClient takes its login address from this system property, so it must be set
        // before authenticate runs.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        try {
            ticket = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "t1", null, null).getTicket();
        } finally {
            // The auth stub is only needed for the ticket, so it is stopped at once, and the
            // property is cleared so later tests see no leftover value.
            auth.stop();
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        }
        Path data = Files.createTempDirectory("trading-stub");
        Files.write(data.resolve("accounts.txt"), List.of("demo USD 50000 100"));
        Files.write(data.resolve("instruments.txt"), List.of("EUR/USD 1.10000 0.0001 -0.52 0.18"));
        // The one holiday rule is a weekly UTC rule listed for TRADE and READ; the assertions
        // below check that it covers the Saturday but not the Wednesday.
        Files.write(data.resolve("holidays.txt"), List.of("TRADE,READ * weekly 5 22 0 7 22 0 UTC"));
        // The news and disclaimers files are written empty so that every file the stub reads
        // exists.
        Files.write(data.resolve("news.txt"), List.of());
        Files.write(data.resolve("disclaimers.txt"), List.of());
        TradingServerStub server = new TradingServerStub(0, 10000);
        server.serveTrading(data, 7, 50);
        TransportClient client = new TransportClient("test", new ServerAddress("127.0.0.1", server.getPort()), "demo", ticket,
                new StaticSessionDictionary(), new DefaultReconnectBehavior(50), 10000);
        try {
            client.connect();
            // Polls for up to 100 rounds of 50 ms, about five seconds, until the client reports it
            // is online; loadSchedule needs a live connection.
            for (int i = 0; i < 100 && !client.isOnline(); i++) {
                Thread.sleep(50);
            }
            ClientHolidayScheduleServiceImpl holidays = new ClientHolidayScheduleServiceImpl(client, new HolidayScheduleResponseParser());

            holidays.loadSchedule(Set.of("EUR/USD"), false);

            ZonedDateTime wednesday = ZonedDateTime.parse("2024-05-15T12:00:00Z");
            // Three days after the Wednesday noon is Saturday noon, inside the weekend rule, so
            // only the second call may report a holiday.
            assertFalse(holidays.getTradeHolidaySchedule(Instrument.EURUSD).isHoliday(wednesday.toInstant().toEpochMilli()));
            assertTrue(holidays.getTradeHolidaySchedule(Instrument.EURUSD).isHoliday(wednesday.plusDays(3).toInstant().toEpochMilli()));
        } finally {
            // The client is terminated before the server stops, so the test does not end while the
            // client is still attached to a dead server.
            client.terminate();
            server.stop();
        }
    }
}
