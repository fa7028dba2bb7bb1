/*
 * Exercises a connected SwsAPI's news and instrument lookup requests. It covers headline
 * monitoring from one or several sources, live additions injected through the server's operator
 * command, story snapshots, news search by mode and time window, and lookup by match mode, case
 * and type mask. Each request returns an id. The test waits on the Recorder for the callback
 * carrying that id, then checks that the API's getter for the id returns the same data. Unknown
 * stories and exchanges end in swsUnavailableRequest, while an unknown source in a combined
 * request is simply left out.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.responses.LookupResponse;
import com.veldefen.swsapi.responses.MonitorNewsResponse;
import com.veldefen.swsapi.responses.NewsHistoryResponse;
import com.veldefen.swsapi.responses.NewsSearchResponse;
import com.veldefen.swsapi.responses.NewsStoryResponse;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Headlines, stories, news search and instrument lookup, against the stand-in server. */
class NewsAndLookupTest extends StandInTest {

    /** times of the WIRE|NWS items w1 to w6 in the data file; MKTS|NWS's m1 to m3 share the first three */
    static final int W1 = 1797413700, HALF_HOUR = 1800;


    @BeforeEach
    void start() throws Exception {
        // Every test here runs as alice on a connected API; request ids key both the callbacks and
        // the getters.
        api = connect("alice", "secret");
    }

    /**
     * Keeps the order the response lists the items in, so order is part of each assertion.
     */
    private static String[] ids(MonitorNewsResponse[] news) {
        return Arrays.stream(news).map(MonitorNewsResponse::getStoryID).toArray(String[]::new);
    }

    private NewsHistoryResponse headlines(int id) {
        // The first historical-headlines callback for that request, waited for up to 15 s.
        return rec.await(NewsHistoryResponse.class, h -> h.getReqID() == id);
    }

    @Test
    void monitorsHeadlines() throws Exception {
        // Asks for at most 3 headlines: of w1 to w6 the newest three come back, listed oldest
        // first.
        int id = api.monitorNewsHeadlines("WIRE|NWS", 3);
        MonitorNewsResponse[] news = headlines(id).getNews();
        assertArrayEquals(new String[] { "w4", "w5", "w6" }, ids(news));
        assertEquals("Krona firms against the euro", news[2].getHeadline());
        // W1 + 5 * HALF_HOUR is w6's time, 9000 s after w1.
        assertEquals(W1 + 5 * HALF_HOUR, news[2].getTimeStamp());
        assertTrue(news[2].getHasStory());
        assertEquals("WIRE|NWS", news[2].getSource());

        // Adds w7 half an hour after w6. The text before | becomes the headline and the rest the
        // story.
        server.operator("news WIRE|NWS " + (W1 + 6 * HALF_HOUR) + " w7 Timber exports rise|Exports of sawn timber rose four percent.");
        MonitorNewsResponse update = rec.await(MonitorNewsResponse.class, n -> n.getReqID() == id);
        assertEquals("Timber exports rise", update.getHeadline());
        // The monitored list grows past the 3 asked for: the update is appended, giving four ids.
        assertArrayEquals(new String[] { "w4", "w5", "w6", "w7" }, ids(api.getHeadlines(id).getNews()));
    }

    @Test
    void combinesSourcesOldestFirst() throws Exception {
        // With 10 asked for, the reply holds w1 to w6 and m1 to m3, 9 in all; NOPE|NWS contributes
        // nothing.
        int id = api.monitorCombiNewsHeadlines(new String[] { "WIRE|NWS", "NOPE|NWS", "MKTS|NWS" }, 10);
        MonitorNewsResponse[] news = headlines(id).getNews();
        assertEquals(9, news.length);
        // Both sources are merged into one list by time. Ties are allowed, since m1 to m3 share w1
        // to w3's times.
        for (int i = 1; i < news.length; i++)
            assertTrue(news[i - 1].getTimeStamp() <= news[i].getTimeStamp());
        // One history callback covers the whole combined request, and the unknown source raises no
        // unavailable callback.
        assertEquals(1, rec.all(NewsHistoryResponse.class).size());
        assertTrue(rec.all(Recorder.Unavailable.class).isEmpty());

        server.operator("news MKTS|NWS " + (W1 + 7 * HALF_HOUR) + " m4 Closing note|Shares ended the day mixed.");
        assertEquals("Closing note", rec.await(MonitorNewsResponse.class, n -> n.getReqID() == id).getHeadline());
        // m4 is the newest item, so it lands at index 9, after the first nine.
        assertEquals("m4", ids(api.getHeadlines(id).getNews())[9]);
    }

    @Test
    void fetchesAStory() {
        int id = api.snapshotNewsStory("w2|NWS");
        String story = "Skogby Timber has signed a three-year contract to supply two sawmills in the north, worth about 400 million crowns.";
        assertEquals(story, rec.await(NewsStoryResponse.class, s -> s.getReqID() == id).getStoryText());
        assertEquals(story, api.getNewsStory(id).getStoryText());

        // An unknown story id is answered by swsUnavailableRequest for that request id, not by an
        // empty story.
        int unknown = api.snapshotNewsStory("w99|NWS");
        rec.await(Recorder.Unavailable.class, u -> u.requestID() == unknown);
    }

    private String[] search(String text, long toSeconds, byte mode) {
        // The bounds are in milliseconds. The long multiply matters: W1 * 1000 is about 1.8e12,
        // far past the int range.
        int id = api.snapshotNewsSearch("WIRE|NWS", text, 10, W1 * 1000L, toSeconds * 1000L, mode);
        NewsSearchResponse r = rec.await(NewsSearchResponse.class, s -> s.getReqID() == id);
        assertSame(r, api.getNewsSearchResponse(id));
        return ids(r.getNews());
    }

    @Test
    void searchesHeadlinesStoriesOrBoth() {
        // end is w6's time. The window is inclusive there, as the last search shows by losing w6
        // at end - 1.
        long end = W1 + 5 * HALF_HOUR;
        // "rate" stands in w3's headline and story and in w6's story; "Krona" only in w6's headline
        assertArrayEquals(new String[] { "w3" }, search("rate", end, SwsAPI.NEWS_SEARCH_MODE_HEADLINES));
        assertArrayEquals(new String[] { "w3", "w6" }, search("rate", end, SwsAPI.NEWS_SEARCH_MODE_STORIES));
        assertArrayEquals(new String[] { "w6" }, search("Krona", end, SwsAPI.NEWS_SEARCH_MODE_ALL));
        // Story mode does not look at headlines, so Krona finds nothing.
        assertArrayEquals(new String[0], search("Krona", end, SwsAPI.NEWS_SEARCH_MODE_STORIES));
        // One second earlier, w6 falls outside the window and only w3 remains.
        assertArrayEquals(new String[] { "w3" }, search("rate", end - 1, SwsAPI.NEWS_SEARCH_MODE_ALL));
    }

    private String[] lookup(boolean caseSensitive, String text, int max, int mode, int types) {
        // Every lookup here is on exchange XSTO, apart from the unknown-exchange case at the end.
        int id = api.snapshotInstrumentLookup("XSTO", caseSensitive, text, max, (byte) mode, types);
        LookupResponse r = rec.await(LookupResponse.class, l -> l.getReqID() == id);
        assertSame(r, api.getLookupResponse(id));
        // Flattened to symbol=name strings so whole arrays, in the server's order, can be
        // compared.
        return Arrays.stream(r.getInstruments()).map(i -> i.symbol + "=" + i.name).toArray(String[]::new);
    }

    @Test
    void looksUpInstruments() {
        assertArrayEquals(new String[] { "SKOG=Skogby Timber A", "SKBN=Skogby Bank" },
                lookup(false, "sk", 10, SwsAPI.LOOKUP_MODE_STARTS_WITH, 0));
        // The same text searched case-sensitively finds nothing, since those symbols and names
        // begin with a capital S.
        assertArrayEquals(new String[0], lookup(true, "sk", 10, SwsAPI.LOOKUP_MODE_STARTS_WITH, 0));
        assertArrayEquals(new String[] { "NRDA=Nordvik Alpha B", "NRDAF6=Nordvik Alpha Future Jun" },
                lookup(false, "alpha", 10, SwsAPI.LOOKUP_MODE_CONTAINS, 0));
        // Case-sensitive ends-with on " B" matches only the name Nordvik Alpha B.
        assertArrayEquals(new String[] { "NRDA=Nordvik Alpha B" }, lookup(true, " B", 10, SwsAPI.LOOKUP_MODE_ENDS_WITH, 0));
        // types is a bit mask: 1 << TYPE_FUTURES keeps only futures, while 0 in the calls above
        // applied no type filter.
        assertArrayEquals(new String[] { "NRDAF6=Nordvik Alpha Future Jun" },
                lookup(false, "alpha", 10, SwsAPI.LOOKUP_MODE_CONTAINS, 1 << SwsInstrument.TYPE_FUTURES));
        // Empty text with contains matches all five instruments, so max = 2 caps the result.
        assertEquals(2, lookup(false, "", 2, SwsAPI.LOOKUP_MODE_CONTAINS, 0).length);

        // An unknown exchange gets swsUnavailableRequest instead of an empty lookup.
        int id = api.snapshotInstrumentLookup("NOPE", false, "a", 10, (byte) SwsAPI.LOOKUP_MODE_CONTAINS, 0);
        rec.await(Recorder.Unavailable.class, u -> u.requestID() == id);
    }
}
