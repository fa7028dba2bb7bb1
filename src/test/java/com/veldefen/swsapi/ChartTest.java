/*
 * Checks chart monitoring and the two history snapshots, computing every expected value from the
 * same data file the server reads. Before each test the NRDA trade rows are loaded as time, price,
 * volume, buyer and seller. Tick charts are compared point by point with those rows, and
 * five-minute bars are rebuilt here by bucketing the rows. Operator trades then check whether a
 * live trade merges into the newest bar or opens a new one.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.responses.ChartUpdateResponse;
import com.veldefen.swsapi.responses.MonitorChartResponse;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** monitorChart and the two chart histories, against the stand-in server and its data file. */
class ChartTest extends StandInTest {

    /** NRDA's trades in the data file: time, price, volume, buyer, seller */
    List<String[]> trades = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        api = connect("alice", "secret");
        // A line of the form trade|NRDA|XSTO|time|price|volume|buyer|seller splits into eight
        // parts; copying parts 3 to 7 drops the record type and the instrument.
        for (String line : Files.readAllLines(Paths.get(DATA)))
            if (line.startsWith("trade|NRDA|XSTO|"))
                trades.add(Arrays.copyOfRange(line.split("\\|"), 3, 8));
    }

    private MonitorChartResponse chart(int id) {
        return rec.await(MonitorChartResponse.class, c -> c.getReqID() == id);
    }

    /** column i of trades from..to-1 */
    private double[] column(int i, int from, int to) {
        // Parses column i of rows from to to-1, so the array lines up with a response covering
        // those trades.
        return trades.subList(from, to).stream().mapToDouble(t -> Double.parseDouble(t[i])).toArray();
    }

    /**
     * In a tick chart each point is one trade, so close and high both equal the trade price. Times
     * and volumes must match exactly, and prices within 1e-9.
     */
    private void assertPoints(MonitorChartResponse c, int from, int to) {
        assertArrayEquals(column(0, from, to), c.getData(SwsFields.CHART_TIME_STAMP));
        assertArrayEquals(column(1, from, to), c.getData(SwsFields.CHART_CLOSE), 1e-9);
        assertArrayEquals(column(1, from, to), c.getData(SwsFields.CHART_HIGH), 1e-9);
        assertArrayEquals(column(2, from, to), c.getData(SwsFields.CHART_VOLUME));
    }

    private static double last(double[] series) {
        return series[series.length - 1];
    }

    @Test
    void monitorChartGivesTheNewestPointsAndMergesTrades() throws Exception {
        int n = trades.size();
        // Timescale 0 with 30 points returns the newest 30 trades, rows n-30 to n-1, and
        // getChartData then gives the same series from the cache.
        int ticks = api.monitorChart("NRDA|XSTO", 0, 30);
        MonitorChartResponse c = chart(ticks);
        assertPoints(c, n - 30, n);
        String[] buyers = c.getStringData(SwsFields.CHART_BUYER_ID);
        assertEquals(trades.get(n - 1)[3], buyers[buyers.length - 1]);
        assertPoints(api.getChartData(ticks), n - 30, n);

        // five-minute bars, built here from the data file
        TreeMap<Integer, double[]> bars = new TreeMap<>();
        for (String[] t : trades) {
            int time = Integer.parseInt(t[0]);
            double price = Double.parseDouble(t[1]);
            // Keying by time minus time mod 300 groups trades into five-minute buckets; for
            // example, time 1000 falls in the bucket at 900. Each bar holds start, open, high,
            // low, close and volume, and the open and close assume the rows are in time order.
            double[] b = bars.computeIfAbsent(time - time % 300, k -> new double[] { k, price, price, price, 0, 0 });
            b[2] = Math.max(b[2], price);
            b[3] = Math.min(b[3], price);
            b[4] = price;
            b[5] += Double.parseDouble(t[2]);
        }
        int bar = api.monitorChart("NRDA|XSTO", 5, 3);
        MonitorChartResponse b5 = chart(bar);
        List<double[]> newest = new ArrayList<>(bars.values()).subList(bars.size() - 3, bars.size());
        // Series ids 100 to 105 are compared, in that order, with the six bar columns built above.
        for (int series = 0; series < 6; series++)
            for (int i = 0; i < 3; i++)
                assertEquals(newest.get(i)[series], b5.getData(100 + series)[i], 1e-9, "series " + (100 + series));

        double[] lastBar = newest.get(2);
        int start = (int) lastBar[0];
        double high = lastBar[2] + 0.35;
        // A trade in the last second of the newest bar, priced above its high, must merge into
        // that bar. The bar count stays 3, close and high become the new price, low is unchanged
        // and volume grows by 700.
        server.operator("trade NRDA|XSTO " + (start + 299) + " " + high + " 700");
        ChartUpdateResponse u = rec.await(ChartUpdateResponse.class, r -> r.getReqID() == bar);
        assertFalse(u.isNewBar);
        MonitorChartResponse merged = api.getChartData(bar);
        assertEquals(3, merged.getData(SwsFields.CHART_CLOSE).length);
        assertEquals(high, last(merged.getData(SwsFields.CHART_CLOSE)), 1e-9);
        assertEquals(high, last(merged.getData(SwsFields.CHART_HIGH)), 1e-9);
        assertEquals(lastBar[3], last(merged.getData(SwsFields.CHART_LOW)), 1e-9);
        assertEquals(lastBar[5] + 700, last(merged.getData(SwsFields.CHART_VOLUME)), 1e-9);
        // the tick monitor got the same trade as a point of its own
        rec.await(ChartUpdateResponse.class, r -> r.getReqID() == ticks);
        assertEquals(high, last(api.getChartData(ticks).getData(SwsFields.CHART_CLOSE)), 1e-9);
        assertEquals(31, api.getChartData(ticks).getData(SwsFields.CHART_CLOSE).length);

        double low = lastBar[3] - 0.4;
        server.operator("trade NRDA|XSTO " + (start + 299) + " " + low + " 300");
        // Filtering on close is needed because an earlier update for the same request has already
        // been recorded.
        rec.await(ChartUpdateResponse.class, r -> r.getReqID() == bar && r.close == low);
        assertEquals(low, last(api.getChartData(bar).getData(SwsFields.CHART_LOW)), 1e-9);
        assertEquals(high, last(api.getChartData(bar).getData(SwsFields.CHART_HIGH)), 1e-9);

        // start + 300 is the first second of the next bucket, so this trade opens a fourth bar
        // with its own price as open and its own volume.
        server.operator("trade NRDA|XSTO " + (start + 300) + " 61.05 200");
        assertTrue(rec.await(ChartUpdateResponse.class, r -> r.getReqID() == bar && r.close == 61.05).isNewBar);
        MonitorChartResponse appended = api.getChartData(bar);
        assertEquals(4, appended.getData(SwsFields.CHART_CLOSE).length);
        assertEquals(start + 300, last(appended.getData(SwsFields.CHART_TIME_STAMP)));
        assertEquals(61.05, last(appended.getData(SwsFields.CHART_OPEN)), 1e-9);
        assertEquals(200, last(appended.getData(SwsFields.CHART_VOLUME)));
    }

    @Test
    void anEmptyHistoryTakesItsFirstTrades() throws Exception {
        // This instrument has no trades in the file, so its history starts empty. The two trades
        // below, 60 seconds apart, both fall in the bucket at 1797411900, giving one bar with
        // volume 100 + 50 = 150 and the first price as high.
        int id = api.monitorChart("NORD30|XSTO", 5, 10);
        assertEquals(0, chart(id).getData(SwsFields.CHART_CLOSE).length);
        server.operator("trade NORD30|XSTO 1797411900 2423.5 100");
        server.operator("trade NORD30|XSTO 1797411960 2421.0 50");
        rec.await(ChartUpdateResponse.class, r -> r.getReqID() == id && r.close == 2421.0);
        MonitorChartResponse c = api.getChartData(id);
        assertArrayEquals(new double[] { 1797411900 }, c.getData(SwsFields.CHART_TIME_STAMP));
        assertArrayEquals(new double[] { 150 }, c.getData(SwsFields.CHART_VOLUME));
        assertArrayEquals(new double[] { 2423.5 }, c.getData(SwsFields.CHART_HIGH));
    }

    @Test
    void aNewBarInAFullCacheKeepsNothingOfTheBarItReplaces() throws Exception {
        api.disconnect();
        // Here a trade in the bucket after the last trade's must give a bar holding only that
        // trade: volume 60 and no buyer.
        api = connect(new SwsAPI(rec, 4, 200), "alice", "secret");
        int id = api.monitorChart("NRDA|XSTO", 5, 4);
        assertEquals(4, chart(id).getData(SwsFields.CHART_CLOSE).length);
        int time = Integer.parseInt(trades.get(trades.size() - 1)[0]);
        server.operator("trade NRDA|XSTO " + (time - time % 300 + 300) + " 61.05 60");
        assertEquals(60, rec.await(ChartUpdateResponse.class, r -> r.getReqID() == id).volume);
        MonitorChartResponse c = api.getChartData(id);
        assertEquals(60, last(c.getData(SwsFields.CHART_VOLUME)));
        String[] buyers = c.getStringData(SwsFields.CHART_BUYER_ID);
        assertNull(buyers[buyers.length - 1]);
    }

    @Test
    void historyByPointsSkipsTheNewest() {
        int n = trades.size();
        // timescale 0, 3 points, skipping the newest 2
        int id = api.snapshotChartHistory("NRDA|XSTO", 0, 3, 2);
        assertPoints(chart(id), n - 5, n - 2);
    }

    @Test
    void historyByTimeGivesThePointsBetweenTheDates() {
        int from = Integer.parseInt(trades.get(10)[0]);
        int to = Integer.parseInt(trades.get(14)[0]);
        // Bounding by the times of rows 10 and 14, with up to 100 points, must give rows 10 to 14
        // inclusive.
        int id = api.snapshotChartHistory("NRDA|XSTO", 0, 100, from, to);
        assertPoints(chart(id), 10, 15);
    }

    @Test
    void unknownInstrumentIsUnavailable() {
        // An unknown instrument gets an unavailable notice for the request and leaves no chart
        // data.
        int id = api.monitorChart("NOPE|XSTO", 5, 10);
        rec.await(Recorder.Unavailable.class, u -> u.requestID() == id);
        assertNull(api.getChartData(id));
    }
}
