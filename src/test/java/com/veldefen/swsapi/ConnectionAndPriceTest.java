/*
 * Covers connecting, both transport protocols, reconnecting, price monitors and snapshots, and the
 * timing of sends, against a test server that operator commands feed with new prices and messages.
 * Each check sends a request and waits on the recorder for an update of that request whose given
 * field reaches an expected value, so earlier updates do not disturb it. The derived change and
 * percent fields are checked against the arithmetic of the close in field 1 and the last price in
 * field 6.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.responses.ErrorResponse;
import com.veldefen.swsapi.responses.InformationResponse;
import com.veldefen.swsapi.responses.MonitorPriceResponse;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import swsstub.SwsStubServer;

/** Connecting, the two protocols, reconnecting, prices and sending, against the stand-in server. */
class ConnectionAndPriceTest extends StandInTest {

    /**
     * Waits for an update of the request in which field fid, given as text, holds exactly the
     * string value.
     */
    private MonitorPriceResponse price(int reqID, String fid, String value) {
        return rec.await(MonitorPriceResponse.class, p -> p.getReqID() == reqID && p.get(Short.parseShort(fid)).equals(value));
    }

    /**
     * Returns true if any update for the request has been recorded so far; it does not wait.
     */
    private boolean updated(int reqID) {
        return rec.all(MonitorPriceResponse.class).stream().anyMatch(p -> p.getReqID() == reqID);
    }

    @Test
    void connectsStreamingAndRefusesAWrongPassword() {
        api = connect("alice", "secret");
        List<InformationResponse> info = rec.all(InformationResponse.class);
        // The first two information messages are the connecting and connected notices.
        assertEquals("Connecting to StreamingServer...", info.get(0).getInfoMsg());
        assertEquals("Connected successfully.", info.get(1).getInfoMsg());
        assertEquals(SwsAPI.STREAMING_PROTOCOL, api.getProtocol());

        Recorder wrong = new Recorder();
        SwsAPI other = new SwsAPI(wrong);
        // The arguments are group, user, password and host; a wrong password and an unknown group
        // each make connect return false with their own error text.
        other.setConnectParams("demo", "alice", "guess", host());
        assertFalse(other.connect());
        assertEquals("Login error!", wrong.all(ErrorResponse.class).get(0).getErrorMsg());

        Recorder noGroup = new Recorder();
        other = new SwsAPI(noGroup);
        other.setConnectParams("nobody", "alice", "secret", host());
        assertFalse(other.connect());
        assertEquals("Login error - invalid usergroup!", noGroup.all(ErrorResponse.class).get(0).getErrorMsg());
    }

    @Test
    void pricesWithTheirDerivedFields() throws Exception {
        api = connect("alice", "secret");
        int id = api.monitorPrice("NRDA|XSTO");
        MonitorPriceResponse p = price(id, "6", "62.50");
        // close 61.20, last 62.50: change and percent change with the last price's one decimal
        assertEquals("1.3", p.get(14));
        assertEquals("2.1", p.get(15));
        assertEquals("NRDA", p.get(105));
        assertEquals("Nordvik Alpha B", p.get(25));
        assertEquals("62.50", api.getPriceData(id).get(6));

        int[] ids = api.monitorPrice(new String[] { "SKOG|XSTO", "SKBN|XSTO" });
        assertEquals("SKOG", price(ids[0], "6", "117.25").get(105));
        assertEquals("SKBN", price(ids[1], "6", "85.02").get(105));

        // A snapshot is answered once; the check below shows it is not updated when the price
        // changes.
        int snap = api.snapshotPrice("NORD30|XSTO");
        MonitorPriceResponse s = price(snap, "6", "2422.80");
        assertEquals("N/A", s.get(105)); // only a monitor gets its symbol

        server.operator("price NRDA|XSTO 6=63.10");
        MonitorPriceResponse changed = price(id, "6", "63.10");
        // The operator changes only field 6, so that is the one modified field. The derived fields
        // follow from it: 63.10 − 61.20 = 1.9, and 1.90 / 61.20 ≈ 3.1%.
        assertArrayEquals(new short[] { 6 }, changed.getModifiedFIDs());
        assertEquals("1.9", changed.get(14));
        assertEquals("3.1", changed.get(15));
        assertEquals("63.10", api.getPriceData(id).get(6));
        assertFalse(rec.all(MonitorPriceResponse.class).stream().anyMatch(u -> u.getReqID() == snap && u.get(6).equals("63.10")));

        int unknown = api.monitorPrice("NOPE|XSTO");
        rec.await(Recorder.Unavailable.class, u -> u.requestID() == unknown);
    }

    @Test
    void derivedFieldsDoNotDependOnEarlierQuotes() throws Exception {
        api = connect("alice", "secret");
        int id = api.monitorPrice("SKBN|XSTO");
        price(id, "6", "85.02");
        // With field 1 set to 40.25, the changes are 42.50 − 40.25 and then 41.25 − 40.25, so each
        // is measured from field 1 and not from the previous quote.
        server.operator("price SKBN|XSTO 1=40.25 6=42.50");
        assertEquals("2.2", price(id, "6", "42.50").get(14));
        server.operator("price SKBN|XSTO 6=41.25");
        assertEquals("1.00", price(id, "6", "41.25").get(14));
    }

    @Test
    void pollingAnswersThroughPolls() throws Exception {
        api = new SwsAPI(rec);
        api.selectProtocol(SwsAPI.POLLING_PROTOCOL);
        // Here updates reach the same listener through polls, including the change after the
        // operator's price, 118.00.
        api.setPollInterval(100);
        api.setConnectParams("demo", "bob", "builder", host());
        assertTrue(api.connect());
        int id = api.monitorPrice("SKOG|XSTO");
        price(id, "6", "117.25");
        server.operator("price SKOG|XSTO 6=118.00");
        assertEquals("-0.5", price(id, "6", "118.00").get(14));
        assertEquals(SwsAPI.POLLING_PROTOCOL, api.getProtocol());
    }

    @ParameterizedTest
    @ValueSource(ints = { SwsAPI.STREAMING_PROTOCOL, SwsAPI.POLLING_PROTOCOL })
    void reconnectsAndMonitorsAgain(int protocol) throws Exception {
        api = new SwsAPI(rec);
        api.selectProtocol(protocol);
        api.setPollInterval(100);
        api.setConnectParams("demo", "alice", "secret", host());
        assertTrue(api.connect());
        int id = api.monitorPrice("NRDA|XSTO");
        price(id, "6", "62.50");
        int port = server.getPort();
        // The server is replaced by a new one on the same port, so the API has to reconnect on its
        // own.
        server.stop();
        server = new SwsStubServer(port, DATA);
        rec.await(InformationResponse.class, i -> i.getInfoMsg().equals("Reconnected successfully."));
        // the new server has the request again and answers it in full
        rec.await(MonitorPriceResponse.class, p -> rec.all(MonitorPriceResponse.class).stream()
                .filter(q -> q.getReqID() == id && q.getModifiedFIDs().length > 1).count() == 2);
        server.operator("price NRDA|XSTO 6=61.70");
        // 61.70 − 61.20 gives 0.5, so the new server computes from the same close.
        assertEquals("0.5", price(id, "6", "61.70").get(14));
    }

    @Test
    void removedAndDeletedRequestsGetNoUpdates() throws Exception {
        api = connect("alice", "secret");
        int removed = api.monitorPrice("NRDA|XSTO");
        int kept = api.monitorPrice("NRDA|XSTO");
        price(removed, "6", "62.50");
        price(kept, "6", "62.50");
        // A removed request loses its cached data at once.
        api.removeRequest(removed);
        assertNull(api.getPriceData(removed));
        Recorder.pause(600);

        api.disableAutoFlush();
        int deleted = api.monitorPrice("SKOG|XSTO");
        // With auto flush off, deleting the unsent request returns its id, and a second delete
        // returns -1.
        assertEquals(deleted, api.deleteRequest(deleted));
        assertEquals(-1, api.deleteRequest(deleted));
        api.flush();
        Recorder.pause(600);

        server.operator("price NRDA|XSTO 6=64.00");
        price(kept, "6", "64.00");
        Recorder.pause(300);
        // After the price change only the kept request is updated: the removed one gets no 64.00,
        // and the deleted one was never answered at all.
        assertFalse(rec.all(MonitorPriceResponse.class).stream().anyMatch(p -> p.getReqID() == removed && p.get(6).equals("64.00")));
        assertFalse(updated(deleted));
    }

    @Test
    void sendsOnFlushOrAtOnce() {
        api = connect("alice", "secret");
        // With auto flush off, a request waits for flush. With auto flush on and a delay of 3000,
        // a request is still unanswered after 1000 ms but arrives later. With a delay of 0, it is
        // answered within 1500 ms.
        api.disableAutoFlush();
        int held = api.monitorPrice("NRDA|XSTO");
        Recorder.pause(800);
        assertFalse(updated(held));
        api.flush();
        price(held, "6", "62.50");

        api.enableAutoFlush();
        api.setFlushDelay(3000);
        int late = api.monitorPrice("SKOG|XSTO");
        Recorder.pause(1000);
        assertFalse(updated(late));
        price(late, "6", "117.25");

        api.setFlushDelay(0);
        long start = System.currentTimeMillis();
        int now = api.monitorPrice("SKBN|XSTO");
        price(now, "6", "85.02");
        assertTrue(System.currentTimeMillis() - start < 1500);
    }

    @Test
    void serverInformationAndErrorsReachTheListener() throws Exception {
        api = connect("alice", "secret");
        server.operator("info Market closes in ten minutes");
        server.operator("error Feed delayed");
        rec.await(InformationResponse.class, i -> i.getInfoMsg().equals("Market closes in ten minutes"));
        rec.await(ErrorResponse.class, e -> e.getErrorMsg().equals("Feed delayed"));
        // an error that is not a login error keeps the connection
        server.operator("info still here");
        rec.await(InformationResponse.class, i -> i.getInfoMsg().equals("still here"));
    }

    @Test
    void disconnectWhileConnectingIsNoConnection() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connect attempt cannot succeed before the other thread disconnects after 2500 ms.
        // connect must then return false and report no successful connection.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        SwsAPI a = api = new SwsAPI(rec);
        a.setConnectParams("demo", "alice", "secret", "http://127.0.0.1:" + closed + "/");
        new Thread(() -> { Recorder.pause(2500); a.disconnect(); }).start();
        assertFalse(a.connect());
        assertFalse(rec.all(InformationResponse.class).stream().anyMatch(i -> i.getInfoMsg().startsWith("Connected")));
    }

    @Test
    void disconnectEndsTheReadingThread() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        api = connect("alice", "secret");
        // The reading thread is the one named main that did not exist before connecting.
        Thread reader = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("main") && !before.contains(t)).findFirst().orElseThrow();
        api.disconnect();
        reader.join(5000);
        assertFalse(reader.isAlive());
        // After disconnect the thread has ended, and a later server message adds no event.
        int seen = rec.events.size();
        server.operator("info after disconnect");
        Recorder.pause(500);
        assertEquals(seen, rec.events.size());
    }
}
