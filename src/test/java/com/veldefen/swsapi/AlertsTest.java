/*
 * Drives the alert requests of the API end to end against a test server. Each test connects first
 * and then sends requests. It matches each answer by the request id the send returned, waiting on
 * the recorder for a response of the expected type. The helpers wrap that pattern: add returns the
 * new alert id, count returns the alert count from an edit, delete or trigger reply, mapped
 * flattens mapped responses into byte-keyed parameter maps, and info fetches one user's details.
 * The start time bounds the date ranges of the deleted- and triggered-alert queries.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.requests.AlertsParameters;
import com.veldefen.swsapi.requests.GetAlertUserInformationRequest;
import com.veldefen.swsapi.requests.MapObjectRequest;
import com.veldefen.swsapi.responses.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import veldefen.alerts.map.impl.MapObject;

/** Alert users, alerts, triggers, activities, moves and map objects, against the stand-in server. */
class AlertsTest extends StandInTest {

    /**
     * By default JUnit creates a new instance for each test method, so this is the time that test
     * began. Queries from here to one second past now cover what the test produced, and a query
     * ending at start minus one must find nothing.
     */
    long start = System.currentTimeMillis();

    @BeforeEach
    void begin() throws Exception {
        api = connect("alice", "secret");
    }

    /**
     * Every text of the alert embeds the condition, so a sent mail can be matched to its alert, as
     * the mail body check in the trigger test does.
     */
    private static AlertWrapper alert(String condition, String email, String phone, String skype) {
        return new AlertWrapper(condition, 30, phone, "Desk", "Alert: " + condition, email, "alerts@example.com",
                "Alert", "Condition met: " + condition, "", "", skype, "Alert: " + condition, "", "", "");
    }

    /**
     * Returns the alert id from the add response that carries this request's id; a refused add
     * yields -1, as the limit and unknown-user checks expect.
     */
    private int add(String user, AlertWrapper alert) {
        int r = api.addAlertRequest(user, alert);
        return rec.await(AddAlertResponse.class, a -> a.getRequestID() == r).getAlertID();
    }

    /**
     * Takes the response of the given type that answers request r and turns each of its objects
     * into its byte-keyed parameter map, in the order the response lists them.
     */
    private <T extends GeneralMappedResponse> List<HashMap<Byte, String>> mapped(Class<T> type, int r) {
        return rec.await(type, m -> m.getRequestID() == r).getResponseObjects().stream()
                .map(GeneralMappedWrapper::getParameters).collect(Collectors.toList());
    }

    /**
     * Returns the number of alerts the user holds after the edit, delete or trigger. Tests that
     * ignore the number call this only to wait until the server has answered.
     */
    private int count(int request) {
        return rec.await(EditDeleteTriggerAlertResponse.class, e -> e.getRequestID() == request).getCurrentAlertsNumber();
    }

    private void confirmed(int request) {
        rec.await(ConfirmationResponse.class, c -> c.getRequestId() == request);
    }

    private GetAlertUserInformationResponse.UserInformation info(String user) {
        int r = api.getAlertUserInformation(user, false, true, true);
        return rec.await(GetAlertUserInformationResponse.class, i -> i.getRequestID() == r).getUserInfo().get(0);
    }

    /**
     * Lists each user of the group as id, field 6 and field 7 joined by colons. Field 6 holds the
     * name given when the user was added and can itself contain commas, so the result is compared
     * as one string rather than split.
     */
    private String users() {
        return mapped(GetUserGroupUsersResponse.class, api.getUserGroupUsers()).stream()
                .map(p -> p.get(AlertsParameters.USERID) + ":" + p.get((byte) 6) + ":" + p.get((byte) 7))
                .collect(Collectors.joining(","));
    }

    @Test
    void addsUpdatesAndDeletesAlertUsers() {
        // The user is added with 3 and updated to 4; the listing below shows the new name and 4 in
        // field 7.
        confirmed(api.addAlertUserRequest("dave", "Dave Holm", 3));
        confirmed(api.updateAlertUserRequest("dave", "Dave Holm, trader", 4));
        assertEquals("alice:Alice Lind, portfolio desk:5,bob:Bob Strand, sales:2,dave:Dave Holm, trader:4", users());
        confirmed(api.deleteUserAlertRequest("dave"));
        assertEquals("alice:Alice Lind, portfolio desk:5,bob:Bob Strand, sales:2", users());
    }

    @Test
    void addsEditsAndDeletesAlerts() {
        // bob may hold two alerts
        int first = add("bob", alert("NRDA|XSTO > 63", "", "", ""));
        int second = add("bob", alert("SKOG|XSTO < 110", "", "", ""));
        assertTrue(first > 0 && second > first);
        // A third alert is over the user's limit and an unknown user cannot hold one, so both adds
        // come back as -1.
        assertEquals(-1, add("bob", alert("SKBN|XSTO > 90", "", "", "")));
        assertEquals(-1, add("nobody", alert("SKBN|XSTO > 90", "", "", "")));

        AlertWrapper edited = alert("NRDA|XSTO > 64", "", "", "");
        // The edit carries the first alert's id, so it replaces that alert and leaves the count at
        // two.
        edited.setAlertID(first);
        assertEquals(2, count(api.editAlertRequest(edited)));
        HashMap<Byte, String> single = mapped(GetSingleAlertResponse.class, api.getSingleAlert(first)).get(0);
        // Field 10 of the single-alert reply holds the condition, which shows the edit took
        // effect.
        assertEquals("NRDA|XSTO > 64", single.get((byte) 10));
        assertEquals("bob", single.get(AlertsParameters.USERID));

        GetAlertUserInformationResponse.UserInformation bob = info("bob");
        assertEquals("Bob Strand, sales", bob.getUserInfo((byte) 6));
        assertEquals(List.of(first, second), bob.getAlerts().stream().map(AlertWrapper::getAlertID).collect(Collectors.toList()));
        assertEquals("NRDA|XSTO > 64", bob.getAlerts().get(0).getAlertCondition());
        // An alert that was never moved names its own user as previous owner.
        assertEquals("bob", bob.getAlerts().get(0).getPreviousOwner());

        // Deleting the second alert leaves one. That alert then appears in the deleted list for
        // the range from the test start, while the range ending just before start finds nothing.
        assertEquals(1, count(api.deleteAlertRequest(new int[] { second }, (byte) 1)));
        List<HashMap<Byte, String>> deleted = mapped(GetDeletedAlertsResponse.class,
                api.getDeletedAlertsRequest("bob", start, System.currentTimeMillis() + 1000));
        assertEquals(1, deleted.size());
        assertEquals(String.valueOf(second), deleted.get(0).get(AlertsParameters.ALERTID));
        assertEquals(0, mapped(GetDeletedAlertsResponse.class, api.getDeletedAlertsRequest("bob", 0, start - 1)).size());
        assertEquals(List.of(first), info("bob").getAlerts().stream().map(AlertWrapper::getAlertID).collect(Collectors.toList()));
    }

    @Test
    void theShorterUserInformationRequestSendsTheCallersGroup() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GetAlertUserInformationRequest(7, "demo", "bob", false).writeMsg(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The bytes ahead of the two strings are skipped; the next strings must be the group
        // passed to the constructor and then the user.
        in.skipBytes(5);
        assertEquals("demo", in.readUTF());
        assertEquals("bob", in.readUTF());
    }

    @Test
    void triggersPushPricesAndHeadlinesAndSendMessages() {
        // Subscribes to server-triggered alerts, so the two triggers below come back as price and
        // news alert responses.
        api.monitorUserAlertRequest();
        int id = add("alice", alert("NRDA|XSTO > 62", "alice@example.com", "+46701234567", "alice.lind"));

        // Triggering with an instrument and its provider yields a price alert carrying that
        // instrument's last price, 62.50. Triggering with a news source yields a news alert
        // carrying its headline.
        api.triggerAlert(id, new Vector<>(List.of("NRDA")), new Vector<>(List.of("XSTO")));
        assertEquals(62.50, rec.await(ServerTriggeredPriceAlertResponse.class, t -> t.getAlertID() == id).getValue());
        api.triggerAlert(id, new Vector<>(List.of("WIRE")), new Vector<>(List.of("NWS")));
        assertEquals("Krona firms against the euro",
                rec.await(ServerTriggeredNewsAlertResponse.class, t -> t.getAlertID() == id).getNews());

        List<HashMap<Byte, String>> triggered = mapped(GetTriggeredAlertsResponse.class,
                api.getTriggeredAlertsRequest(start, System.currentTimeMillis() + 1000));
        assertEquals(2, triggered.size());
        assertEquals(String.valueOf(id), triggered.get(0).get(AlertsParameters.ALERTID));

        // The no-argument call is answered with the messages sent for the two triggers: two mails,
        // at least two text messages and two chats, addressed to the contacts given when the alert
        // was added.
        int r = api.getAlertUserInformation();
        GetSentAlertMessagesResponse sent = rec.await(GetSentAlertMessagesResponse.class, s -> s.getRequestID() == r);
        assertEquals(2, sent.getMailsNumber());
        MailSentWrapper mail = (MailSentWrapper) sent.getMailSent().get(0);
        assertEquals("alice@example.com", mail.getMailTo());
        assertEquals("Condition met: NRDA|XSTO > 62", mail.getMailBody());
        assertEquals("+46701234567", ((SMSSentWrapper) sent.getSmsSent().get(1)).getSMSPhoneNumber());
        assertEquals(2, sent.getChatSent().size());
        assertEquals("alice.lind", ((ChatMessageSent) sent.getChatSent().get(0)).getChatTo());
    }

    @Test
    void eachTriggeringKeepsItsOwnDate() {
        int id = add("alice", alert("SKBN|XSTO > 80", "", "", ""));
        Vector<String> pids = new Vector<>(List.of("SKBN")), providers = new Vector<>(List.of("XSTO"));
        // count waits for each trigger to be answered, and the pause between the triggers makes
        // their times differ, which field 25 of the two entries must show.
        count(api.triggerAlert(id, pids, providers));
        Recorder.pause(50);
        count(api.triggerAlert(id, pids, providers));
        List<HashMap<Byte, String>> triggered = mapped(GetTriggeredAlertsResponse.class,
                api.getTriggeredAlertsRequest(start, System.currentTimeMillis() + 1000));
        assertEquals(2, triggered.size());
        assertNotEquals(triggered.get(0).get((byte) 25), triggered.get(1).get((byte) 25));
    }

    @Test
    void reportsTheActivitiesOfAUser() {
        // Watching a user's activities reports each add, edit and delete of that user's alerts.
        // Filtering on this alert and user keeps out other notifications, and the codes must come
        // in that order.
        api.monitorUserActivitiesAlertRequest("bob");
        int id = add("bob", alert("SKBN|XSTO > 86", "", "", ""));
        AlertWrapper edited = alert("SKBN|XSTO > 87", "", "", "");
        edited.setAlertID(id);
        count(api.editAlertRequest(edited));
        count(api.deleteAlertRequest(new int[] { id }, (byte) 1));
        List<Byte> codes = rec.all(ServerUserActivityResponse.class).stream()
                .filter(a -> a.getAlertID() == id && a.getUserID().equals("bob"))
                .map(ServerUserActivityResponse::getNotificationType).collect(Collectors.toList());
        assertEquals(List.of(ServerUserActivityNotificationTypes.ALERT_ADDED, ServerUserActivityNotificationTypes.ALERT_EDITED,
                ServerUserActivityNotificationTypes.ALERT_DELETED), codes);
    }

    @Test
    void movesAlertsToAnotherUser() {
        int id = add("alice", alert("NRDA|XSTO > 65", "", "", ""));
        HashMap<String, LinkedList<Integer>> ids = new HashMap<>();
        // The source user's list names the new alert and 9999, an id this test never created; only
        // the real alert is reported as affected and moves to the target user.
        ids.put("alice", new LinkedList<>(List.of(id, 9999)));
        int r = api.moveAlertsRequest("bob", "bob@example.com", ids);
        assertArrayEquals(new int[] { id }, rec.await(AffectedAlertsResponse.class, a -> a.getRequestID() == r).getAffectedAlerts());
        assertEquals(List.of(id), info("bob").getAlerts().stream().map(AlertWrapper::getAlertID).collect(Collectors.toList()));
        assertTrue(info("alice").getAlerts().isEmpty());
    }

    @Test
    void mergesAndReturnsTheStoredMapObject() {
        MapObject layout = new MapObject();
        layout.put("layout", "grid");
        int first = api.mapObjectRequest(new MapObjectRequest(layout));
        assertEquals(layout, rec.await(MapObjectResponse.class, m -> m.getRequestId() == first).getData());

        MapObject more = new MapObject();
        for (int i = 0; i < 100; i++)
            more.put("column" + i, "width " + i);
        // The hundred new entries merge with the stored one, giving 1 + 100 = 101 keys with old
        // and new keys both present, and the reply is flagged as preferring compression.
        int second = api.mapObjectRequest(new MapObjectRequest(more));
        MapObjectResponse r = rec.await(MapObjectResponse.class, m -> m.getRequestId() == second);
        assertTrue(r.isPreferCompression());
        assertEquals(101, r.getData().size());
        assertEquals("grid", r.getData().get("layout"));
        assertEquals("width 99", r.getData().get("column99"));
    }
}
