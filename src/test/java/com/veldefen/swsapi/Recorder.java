/*
 * Collects SwsListener callbacks in arrival order in one list that a test thread can read while
 * callbacks are being added. Tests call all to filter the list by type, or await to poll it every
 * 20 ms until a matching callback of a type appears or 15 s pass. Price and chart callbacks are
 * stored as copies so that later updates cannot change what was recorded. The other callbacks are
 * stored as the objects passed.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.fail;

import com.veldefen.swsapi.responses.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** A listener that keeps every callback. */
class Recorder implements SwsListener {

    /** swsUnavailableRequest's arguments. */
    record Unavailable(int requestID, byte type) {}

    /**
     * Copy-on-write lets all iterate a snapshot while callbacks append, without
     * ConcurrentModificationException.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();

    <T> List<T> all(Class<T> type) {
        // Keeps arrival order, so await returns the earliest match.
        List<T> ret = new ArrayList<>();
        for (Object e : events)
            if (type.isInstance(e))
                ret.add(type.cast(e));
        return ret;
    }

    /** The first callback of that type that matches, waited for up to 15 s. */
    <T> T await(Class<T> type, Predicate<T> match) {
        // A 15 s deadline, checked every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (T e : all(type))
                if (match.test(e))
                    return e;
            pause(20);
        }
        // fail always throws; its generic return type only lets this compile as T. The message
        // lists every recorded event.
        return fail("no " + type.getSimpleName() + " came; got " + events);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. While it stays set, later sleeps throw at once, so
            // await then polls without pausing until its deadline.
            Thread.currentThread().interrupt();
        }
    }

    public void swsPriceUpdated(MonitorPriceResponse r) {
        // a copy, since later updates merge into the same object
        MonitorPriceResponse copy = new MonitorPriceResponse(r.getReqID());
        // Copies every field currently available, not just the modified ones, so the record shows
        // the whole state at this callback.
        for (short fid : r.getAvailableFIDs())
            copy.put(fid, r.get(fid));
        // The modified set is kept too, so a test can see which fields this particular update
        // changed.
        copy.setModifiedFIDs(r.getModifiedFIDs());
        events.add(copy);
    }

    /**
     * This callback has no response object, so its two arguments are wrapped in a record that
     * await can match by requestID.
     */
    public void swsUnavailableRequest(int requestID, byte type) { events.add(new Unavailable(requestID, type)); }
    public void swsErrorOccured(ErrorResponse e) { events.add(e); }
    public void swsInformation(InformationResponse i) { events.add(i); }
    /**
     * Chart callbacks are stored as copies, like price updates.
     */
    public void swsHistoricalData(MonitorChartResponse r) { events.add(r.copy()); }
    public void swsChartUpdated(ChartUpdateResponse r) { events.add(r.copy()); }
    public void swsHistoricalHeadlines(NewsHistoryResponse r) { events.add(r); }
    public void swsHeadlineUpdate(MonitorNewsResponse r) { events.add(r); }
    public void swsNewsStory(NewsStoryResponse r) { events.add(r); }
    public void swsInstrumentLookup(LookupResponse r) { events.add(r); }
    public void swsNewsSearch(NewsSearchResponse r) { events.add(r); }
    public void swsAddAlertResponse(AddAlertResponse r) { events.add(r); }
    public void swsEditDeleteTriggerAlertResponse(EditDeleteTriggerAlertResponse r) { events.add(r); }
    public void swsGetDeletedAlertsResponse(GetDeletedAlertsResponse r) { events.add(r); }
    public void swsGetTriggeredAlertsResponse(GetTriggeredAlertsResponse r) { events.add(r); }
    public void swsGetUserGroupUsersResponse(GetUserGroupUsersResponse r) { events.add(r); }
    public void swsGetSentAlertMessagesResponse(GetSentAlertMessagesResponse r) { events.add(r); }
    public void swsGetAlertUserInformation(GetAlertUserInformationResponse r) { events.add(r); }
    public void swsServerTriggeredNewsAlertResponse(ServerTriggeredNewsAlertResponse r) { events.add(r); }
    public void swsServerTriggeredPriceAlertResponse(ServerTriggeredPriceAlertResponse r) { events.add(r); }
    public void swsServerUserActivityResponse(ServerUserActivityResponse r) { events.add(r); }
    public void swsGetSingleAlertResponse(GetSingleAlertResponse r) { events.add(r); }
    public void swsAffectedAlertsResponse(AffectedAlertsResponse r) { events.add(r); }
    public void swsConfirmationResponse(ConfirmationResponse r) { events.add(r); }
    public void swsMapObjectResponse(MapObjectResponse r) { events.add(r); }
}
