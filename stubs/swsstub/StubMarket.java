package swsstub;

import com.veldefen.swsapi.SwsAPI;
import com.veldefen.swsapi.SwsFields;
import com.veldefen.swsapi.compression.DeltaPacking;
import com.veldefen.swsapi.requests.basic.GeneralRequest;
import com.veldefen.swsapi.responses.GeneralResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import swsstub.SwsStubServer.Msg;
import swsstub.SwsStubServer.Session;
import swsstub.SwsStubServer.Subscription;

/**
 * The stand-in server's market data, read from its data file: the groups and their users, the
 * instruments with their quotes and trades, the news sources with their items. It answers the
 * price, chart, news and lookup requests from that data and pushes what the operator changes.
 */
class StubMarket
{
    private static final byte SUB_PRICE = GeneralRequest.REQUEST_MONITOR_PRICE;
    private static final byte SUB_CHART = GeneralRequest.REQUEST_MONITOR_CHART;
    private static final byte SUB_NEWS = GeneralRequest.REQUEST_MONITOR_HEADLINES;

    static class Instrument
    {
        String provider, symbol, name;
        byte type;
        final Map<Short, String> fields = new LinkedHashMap<Short, String>();
        final List<Trade> trades = new ArrayList<Trade>();
        boolean hasIds;
    }

    static class Trade
    {
        int time;
        double price, volume;
        String buyer, seller;
    }

    /** One chart point: time of the bar's start, open, high, low, close, volume (series 100 to 105). */
    static class Bar
    {
        final double[] v = new double[6];
        String buyer = "", seller = "";
    }

    static class NewsItem
    {
        int time;
        String storyID, headline, story;
    }

    private final SwsStubServer m_server;

    /** group, then user id to {password, user info, max alerts} */
    final Map<String, Map<String, String[]>> users = new LinkedHashMap<String, Map<String, String[]>>();

    /** symbol|provider to instrument */
    private final Map<String, Instrument> m_instruments = new LinkedHashMap<String, Instrument>();

    /** source|provider to its items, oldest first */
    private final Map<String, List<NewsItem>> m_news = new LinkedHashMap<String, List<NewsItem>>();

    StubMarket(SwsStubServer server, String dataFile) throws IOException
    {
        m_server = server;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
        {
            String[] f = line.split("\\|");
            if (line.startsWith("user|"))
            {
                users.computeIfAbsent(f[1], g -> new LinkedHashMap<String, String[]>())
                        .put(f[2], new String[] { f[3], f[4], f[5] });
            }
            else if (line.startsWith("instrument|"))
            {
                Instrument inst = new Instrument();
                inst.provider = f[1];
                inst.symbol = f[2];
                inst.name = f[3];
                inst.type = Byte.parseByte(f[4]);
                for (String fv : f[5].split(" "))
                {
                    String[] kv = fv.split("=", 2);
                    inst.fields.put(Short.valueOf(kv[0]), kv[1]);
                }
                inst.fields.put(SwsFields.QUOTE_NAME, inst.name);
                m_instruments.put(inst.symbol + "|" + inst.provider, inst);
            }
            else if (line.startsWith("trade|"))
                addTrade(m_instruments.get(f[1] + "|" + f[2]), Arrays.copyOfRange(f, 3, f.length));
            else if (line.startsWith("news|"))
                addNews(f[1] + "|" + f[2], Arrays.copyOfRange(f, 3, f.length));
        }
    }

    // ------------------------------------------------------------------
    // Groups and users
    // ------------------------------------------------------------------

    boolean hasGroup(String group)
    {
        return group != null && users.containsKey(group);
    }

    /** The login status of the handshake: 0 ok, 1 wrong user or password, 2 unknown group. */
    byte login(String group, String user, String password)
    {
        if (!hasGroup(group))
            return 2;
        String[] u = users.get(group).get(user);
        return (byte) (u != null && u[0].equals(password) ? 0 : 1);
    }

    /** key:value lines about the group and the provider, or null for an unknown group. */
    String applicationInfo(String group, String provider)
    {
        if (!hasGroup(group))
            return null;
        List<String> symbols = new ArrayList<String>();
        for (Instrument inst : m_instruments.values())
            if (inst.provider.equals(provider))
                symbols.add(inst.symbol);
        List<String> sources = new ArrayList<String>();
        for (String key : m_news.keySet())
            if (key.endsWith("|" + provider))
                sources.add(key.substring(0, key.lastIndexOf('|')));
        return "group:" + group + "\n"
                + "users:" + String.join(",", users.get(group).keySet()) + "\n"
                + "provider:" + provider + "\n"
                + "instruments:" + String.join(",", symbols) + "\n"
                + "instrumentCount:" + symbols.size() + "\n"
                + "newsSources:" + String.join(",", sources) + "\n";
    }

    Instrument instrument(String key)
    {
        return m_instruments.get(key);
    }

    List<NewsItem> news(String key)
    {
        return m_news.get(key);
    }

    // ------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------

    void request(Session s, byte type, int reqID, DataInputStream in) throws IOException
    {
        switch (type)
        {
            case GeneralRequest.REQUEST_MONITOR_PRICE:
            {
                boolean monitor = in.readByte() == GeneralRequest.SUBSCRIPTION_MODE_MONITOR;
                String key = in.readUTF() + "|" + in.readUTF();
                Instrument inst = m_instruments.get(key);
                if (inst == null)
                {
                    unavailable(s, reqID);
                    break;
                }
                if (monitor)
                    m_server.subscribe(s, reqID, SUB_PRICE, key, 0);
                synchronized (inst)
                {
                    m_server.send(s, price(reqID, inst.fields));
                }
                break;
            }
            case GeneralRequest.REQUEST_MONITOR_CHART:
            case GeneralRequest.REQUEST__CHART_HISTORY_POINTS_INTERVAL:
            case GeneralRequest.REQUEST__CHART_HISTORY_TIME_INTERVAL:
                chart(s, type, reqID, in);
                break;
            case GeneralRequest.REQUEST_MONITOR_HEADLINES:
            {
                in.readByte(); // subscription mode
                String key = in.readUTF() + "|" + in.readUTF();
                int count = in.readShort();
                List<NewsItem> items = m_news.get(key);
                if (items == null)
                {
                    unavailable(s, reqID);
                    break;
                }
                m_server.subscribe(s, reqID, SUB_NEWS, key, 0);
                List<NewsItem> newest;
                synchronized (items)
                {
                    newest = new ArrayList<NewsItem>(items.subList(Math.max(0, items.size() - Math.max(0, count)), items.size()));
                }
                Msg body = new Msg();
                body.writeInt(reqID);
                writeHeadlines(body, newest);
                m_server.send(s, new Msg(GeneralResponse.RESPONSE_MONITOR_HEADLINES_HISTORY).flaggedBody(body));
                break;
            }
            case GeneralRequest.REQUEST_NEWS_STORY:
            {
                String storyID = in.readUTF();
                String provider = in.readUTF();
                NewsItem item = null;
                for (Map.Entry<String, List<NewsItem>> e : m_news.entrySet())
                    if (e.getKey().endsWith("|" + provider))
                        for (NewsItem n : e.getValue())
                            if (n.storyID.equals(storyID))
                                item = n;
                if (item == null)
                {
                    unavailable(s, reqID);
                    break;
                }
                byte[] story = item.story.getBytes(StandardCharsets.UTF_8);
                Msg body = new Msg();
                body.writeInt(reqID);
                body.writeInt(story.length);
                body.write(story);
                m_server.send(s, new Msg(GeneralResponse.RESPONSE_NEWS_STORY).compressedBody(body));
                break;
            }
            case GeneralRequest.REQUEST_NEWS_SEARCH:
                newsSearch(s, reqID, in);
                break;
            case GeneralRequest.REQUEST_MARKET_INSTRUMENTS:
                lookup(s, reqID, in);
                break;
            default:
                throw new IOException("Unknown request type " + type);
        }
    }

    private void unavailable(Session s, int reqID) throws IOException
    {
        Msg m = new Msg(GeneralResponse.RESPONSE_UNAVAILABLE);
        m.writeInt(reqID);
        m.writeByte(1);
        m_server.send(s, m);
    }

    private static Msg price(int reqID, Map<Short, String> fields) throws IOException
    {
        Msg m = new Msg(GeneralResponse.RESPONSE_MONITOR_PRICE);
        m.writeInt(reqID);
        m.writeByte(fields.size());
        for (Map.Entry<Short, String> e : fields.entrySet())
        {
            m.writeShort(e.getKey());
            m.writeUTF(e.getValue());
        }
        return m;
    }

    private static void writeHeadline(DataOutputStream out, NewsItem n) throws IOException
    {
        out.writeBoolean(n.story.length() > 0);
        out.writeInt(n.time);
        out.writeUTF(n.storyID);
        out.writeUTF(n.headline);
    }

    private static void writeHeadlines(DataOutputStream out, List<NewsItem> items) throws IOException
    {
        out.writeShort(items.size());
        for (NewsItem n : items)
            writeHeadline(out, n);
    }

    /** The bars of an instrument's trades for a timescale in minutes; 0 gives a point a trade. */
    private static List<Bar> bars(Instrument inst, int timescale)
    {
        List<Bar> bars = new ArrayList<Bar>();
        Bar bar = null;
        for (Trade t : inst.trades)
        {
            int start = barStart(t.time, timescale);
            if (bar == null || timescale == 0 || start != (int) bar.v[0])
            {
                bar = new Bar();
                bar.v[0] = start;
                bar.v[1] = bar.v[2] = bar.v[3] = t.price;
                bars.add(bar);
            }
            bar.v[2] = Math.max(bar.v[2], t.price);
            bar.v[3] = Math.min(bar.v[3], t.price);
            bar.v[4] = t.price;
            bar.v[5] += t.volume;
            if (t.buyer != null)
            {
                bar.buyer = t.buyer;
                bar.seller = t.seller;
            }
        }
        return bars;
    }

    private static int barStart(int time, int timescale)
    {
        int length = timescale * 60;
        return timescale == 0 ? time : time - Math.floorMod(time, length);
    }

    private void chart(Session s, byte type, int reqID, DataInputStream in) throws IOException
    {
        in.readByte(); // subscription mode
        String key = in.readUTF() + "|" + in.readUTF();
        int timescale = in.readShort();
        int points = in.readShort();
        int skip = type == GeneralRequest.REQUEST__CHART_HISTORY_POINTS_INTERVAL ? in.readShort() : 0;
        int from = 0, to = 0;
        if (type == GeneralRequest.REQUEST__CHART_HISTORY_TIME_INTERVAL)
        {
            from = in.readInt();
            to = in.readInt();
        }
        Instrument inst = m_instruments.get(key);
        if (inst == null || Arrays.stream(SwsFields.ALLOWED_CHART_TIME_SCALES).noneMatch(t -> t == timescale))
        {
            unavailable(s, reqID);
            return;
        }
        List<Bar> bars;
        synchronized (inst)
        {
            bars = bars(inst, timescale);
        }
        if (type == GeneralRequest.REQUEST__CHART_HISTORY_TIME_INTERVAL)
        {
            List<Bar> between = new ArrayList<Bar>();
            for (Bar b : bars)
                if (b.v[0] >= from && b.v[0] <= to)
                    between.add(b);
            bars = between;
        }
        else
        {
            int end = Math.max(0, bars.size() - Math.max(0, skip));
            bars = bars.subList(Math.max(0, end - Math.max(0, points)), end);
        }
        if (type == GeneralRequest.REQUEST_MONITOR_CHART)
            m_server.subscribe(s, reqID, SUB_CHART, key, timescale);

        Msg body = new Msg();
        body.writeInt(reqID);
        body.writeShort(bars.size());
        body.writeByte(inst.hasIds ? 8 : 6);
        for (int series = 0; series < 6; series++)
        {
            body.writeShort(SwsFields.CHART_TIME_STAMP + series);
            int decimals = 0;
            for (Bar b : bars)
                decimals = Math.max(decimals, DeltaPacking.decimals(b.v[series]));
            body.writeByte(decimals);
            double scale = Math.pow(10, decimals);
            long prev = 0;
            for (Bar b : bars)
            {
                long cur = Math.round(b.v[series] * scale);
                writePacked(body, cur - prev);
                prev = cur;
            }
        }
        if (inst.hasIds)
        {
            body.writeShort(SwsFields.CHART_BUYER_ID);
            for (Bar b : bars)
                body.writeUTF(b.buyer);
            body.writeShort(SwsFields.CHART_SELLER_ID);
            for (Bar b : bars)
                body.writeUTF(b.seller);
        }
        m_server.send(s, new Msg(GeneralResponse.RESPONSE_MONITOR_CHART_HISTORY).flaggedBody(body));
    }

    /** PackedInteger's layout: the count of bytes that follow, then the fewest that keep the sign. */
    private static void writePacked(DataOutputStream out, long value) throws IOException
    {
        int n = 0;
        if (value != 0)
            for (n = 1; n < 8; n++)
                if (value >= -(1L << (8 * n - 1)) && value < (1L << (8 * n - 1)))
                    break;
        out.writeByte(n);
        for (int i = n - 1; i >= 0; i--)
            out.writeByte((int) (value >> (8 * i)));
    }

    private void newsSearch(Session s, int reqID, DataInputStream in) throws IOException
    {
        String key = in.readUTF() + "|" + in.readUTF();
        String search = in.readUTF();
        int max = in.readShort();
        int from = in.readInt();
        int to = in.readInt();
        byte mode = in.readByte();
        List<NewsItem> items = m_news.get(key);
        if (items == null)
        {
            unavailable(s, reqID);
            return;
        }
        List<NewsItem> found = new ArrayList<NewsItem>();
        synchronized (items)
        {
            for (int i = items.size() - 1; i >= 0 && found.size() < max; i--)
            {
                NewsItem n = items.get(i);
                boolean inHeadline = mode != SwsAPI.NEWS_SEARCH_MODE_STORIES && n.headline.contains(search);
                boolean inStory = mode != SwsAPI.NEWS_SEARCH_MODE_HEADLINES && n.story.contains(search);
                if (n.time >= from && n.time <= to && (inHeadline || inStory))
                    found.add(0, n);
            }
        }
        Msg m = new Msg(GeneralResponse.RESPONSE_NEWS_SEARCH);
        m.writeInt(reqID);
        writeHeadlines(m, found);
        m_server.send(s, m);
    }

    private void lookup(Session s, int reqID, DataInputStream in) throws IOException
    {
        String market = in.readUTF();
        String provider = in.readUTF();
        boolean caseSensitive = in.readBoolean();
        String search = in.readUTF();
        byte mode = in.readByte();
        byte types = in.readByte();
        int max = in.readInt();
        if (provider.isEmpty())
            provider = market;
        if (!caseSensitive)
            search = search.toLowerCase();
        List<Instrument> found = new ArrayList<Instrument>();
        boolean known = false;
        for (Instrument inst : m_instruments.values())
        {
            if (!inst.provider.equals(provider))
                continue;
            known = true;
            if (found.size() >= max || (types != 0 && (types & (1 << inst.type)) == 0))
                continue;
            for (String text : new String[] { inst.symbol, inst.name })
            {
                if (!caseSensitive)
                    text = text.toLowerCase();
                if ((mode == SwsAPI.LOOKUP_MODE_STARTS_WITH && text.startsWith(search))
                        || (mode == SwsAPI.LOOKUP_MODE_CONTAINS && text.contains(search))
                        || (mode == SwsAPI.LOOKUP_MODE_ENDS_WITH && text.endsWith(search)))
                {
                    found.add(inst);
                    break;
                }
            }
        }
        if (!known)
        {
            unavailable(s, reqID);
            return;
        }
        Msg body = new Msg();
        body.writeInt(reqID);
        body.writeInt(found.size());
        for (Instrument inst : found)
        {
            // SwsDataProcessor hands the first string to SwsInstrument's name, the second to its symbol
            body.writeUTF(inst.name);
            body.writeUTF(inst.symbol);
            body.writeByte(inst.type);
        }
        m_server.send(s, new Msg(GeneralResponse.RESPONSE_MARKET_INSTRUMENTS).compressedBody(body));
    }

    // ------------------------------------------------------------------
    // Operator changes
    // ------------------------------------------------------------------

    /** symbol|provider fid=value ...: changes the fields and pushes them to the price monitors. */
    String changeQuote(String[] args) throws IOException
    {
        Instrument inst = m_instruments.get(args[0]);
        if (inst == null)
            return "Unknown instrument " + args[0];
        Map<Short, String> changed = new LinkedHashMap<Short, String>();
        for (int i = 1; i < args.length; i++)
        {
            String[] kv = args[i].split("=", 2);
            changed.put(Short.valueOf(kv[0]), kv[1]);
        }
        return args[0] + ": " + pushQuote(args[0], inst, changed) + " price monitor(s) updated";
    }

    private int pushQuote(String key, Instrument inst, Map<Short, String> changed) throws IOException
    {
        synchronized (inst)
        {
            inst.fields.putAll(changed);
        }
        List<Subscription> subs = m_server.subscribers(SUB_PRICE, key);
        for (Subscription sub : subs)
            m_server.send(sub.session, price(sub.reqID, changed));
        return subs.size();
    }

    /** symbol|provider time price volume [buyer seller]: a trade that joins the data and is pushed. */
    String addTrade(String[] args) throws IOException
    {
        Instrument inst = m_instruments.get(args[0]);
        if (inst == null)
            return "Unknown instrument " + args[0];
        Trade t = addTrade(inst, Arrays.copyOfRange(args, 1, args.length));
        Map<Short, String> changed = new LinkedHashMap<Short, String>();
        changed.put(SwsFields.QUOTE_LAST, args[2]);
        pushQuote(args[0], inst, changed);
        List<Subscription> subs = m_server.subscribers(SUB_CHART, args[0]);
        for (Subscription sub : subs)
        {
            Msg m = new Msg(GeneralResponse.RESPONSE_MONITOR_CHART_UPDATE);
            m.writeInt(sub.reqID);
            m.writeInt(t.time);
            m.writeByte(t.buyer == null ? 3 : 5);
            m.writeByte(SwsFields.CHART_TIME_STAMP);
            m.writeDouble(barStart(t.time, sub.timescale));
            m.writeByte(SwsFields.CHART_CLOSE);
            m.writeDouble(t.price);
            m.writeByte(SwsFields.CHART_VOLUME);
            m.writeDouble(t.volume);
            if (t.buyer != null)
            {
                m.writeByte(SwsFields.CHART_BUYER_ID);
                m.writeUTF(t.buyer);
                m.writeByte(SwsFields.CHART_SELLER_ID);
                m.writeUTF(t.seller);
            }
            m_server.send(sub.session, m);
        }
        return args[0] + ": trade added, " + subs.size() + " chart monitor(s) updated";
    }

    /** time, price, volume and, where given, buyer and seller ids; kept in time order. */
    private static Trade addTrade(Instrument inst, String[] f)
    {
        Trade t = new Trade();
        t.time = Integer.parseInt(f[0]);
        t.price = Double.parseDouble(f[1]);
        t.volume = Double.parseDouble(f[2]);
        if (f.length > 4)
        {
            t.buyer = f[3];
            t.seller = f[4];
            inst.hasIds = true;
        }
        synchronized (inst)
        {
            int i = inst.trades.size();
            while (i > 0 && inst.trades.get(i - 1).time > t.time)
                i--;
            inst.trades.add(i, t);
        }
        return t;
    }

    /** source|provider time storyID headline|story: an item that joins the data and is pushed. */
    String addNews(String[] args) throws IOException
    {
        String[] text = args[3].split("\\|", 2);
        NewsItem n = addNews(args[0], new String[] { args[1], args[2], text[0], text.length > 1 ? text[1] : "" });
        List<Subscription> subs = m_server.subscribers(SUB_NEWS, args[0]);
        for (Subscription sub : subs)
        {
            Msg m = new Msg(GeneralResponse.RESPONSE_MONITOR_HEADLINES_UPDATE);
            m.writeInt(sub.reqID);
            writeHeadline(m, n);
            m_server.send(sub.session, m);
        }
        return args[0] + ": news added, " + subs.size() + " news monitor(s) updated";
    }

    /** time, story id, headline, story; kept in time order. */
    private NewsItem addNews(String key, String[] f)
    {
        NewsItem n = new NewsItem();
        n.time = Integer.parseInt(f[0]);
        n.storyID = f[1];
        n.headline = f[2];
        n.story = f[3];
        List<NewsItem> items = m_news.computeIfAbsent(key, k -> new ArrayList<NewsItem>());
        synchronized (items)
        {
            int i = items.size();
            while (i > 0 && items.get(i - 1).time > n.time)
                i--;
            items.add(i, n);
        }
        return n;
    }
}
