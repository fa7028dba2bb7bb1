package swsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldefen.swsapi.SwsAPI;
import com.veldefen.swsapi.compression.Compression;
import com.veldefen.swsapi.compression.URLBase64;
import com.veldefen.swsapi.requests.basic.GeneralRequest;
import com.veldefen.swsapi.responses.GeneralResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the streaming server that the swsapi client talks to, which can't be had. It speaks
 * the client's own protocol (the handshake of SwsAPI.retrieveInputStream, the requests' writeMsg
 * layouts, the messages as SwsDataProcessor reads them) and answers from the data file
 * (stubs/sws-data.txt) and what it is sent, kept in memory.
 *
 * <pre>
 *   java -cp target/classes swsstub.SwsStubServer &lt;port&gt; &lt;data file&gt;
 * </pre>
 *
 * Operator lines on standard input:
 * <pre>
 *   price &lt;symbol|provider&gt; &lt;fid&gt;=&lt;value&gt; ...             changes quote fields
 *   trade &lt;symbol|provider&gt; &lt;time&gt; &lt;price&gt; &lt;volume&gt;         adds a trade
 *   news &lt;source|provider&gt; &lt;time&gt; &lt;story id&gt; &lt;headline&gt;|&lt;story&gt;  adds a news item
 *   info &lt;text&gt;                                            information message to every session
 *   error &lt;text&gt;                                           error message to every session
 * </pre>
 */
public class SwsStubServer
{
    private static final int PROTOCOL_VERSION = 4;

    private static final long HEARTBEAT_MILLIS = 5000;

    /** Replies with a compressed flag are compressed above this many plain bytes. */
    static final int COMPRESS_ABOVE = 512;

    private final HttpServer m_http;

    private final ExecutorService m_threads = Executors.newCachedThreadPool();

    private final Hashtable<String, Session> m_sessions = new Hashtable<String, Session>();

    private final List<Subscription> m_subscriptions = new ArrayList<Subscription>();

    private final StubMarket m_market;

    private final StubAlerts m_alerts;

    private final Hashtable<String, byte[]> m_persistent = new Hashtable<String, byte[]>();

    private final Hashtable<String, String> m_printCacheTypes = new Hashtable<String, String>();

    private final Hashtable<String, byte[]> m_printCache = new Hashtable<String, byte[]>();

    private int m_printCacheCount = 0;

    private volatile boolean m_running = true;

    /** One client session: where its messages queue until its stream or its next poll takes them. */
    static class Session
    {
        final String id = UUID.randomUUID().toString();
        final String group;
        final String user;
        final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();

        Session(String group, String user)
        {
            this.group = group;
            this.user = user;
        }
    }

    /** A monitor: what it watches (kind and key) and where its pushes go. */
    static class Subscription
    {
        final Session session;
        final int reqID;
        final byte kind;
        final String key;
        final int timescale;

        Subscription(Session session, int reqID, byte kind, String key, int timescale)
        {
            this.session = session;
            this.reqID = reqID;
            this.kind = kind;
            this.key = key;
            this.timescale = timescale;
        }
    }

    /** A message under construction: the type byte, then its body; or a body alone. */
    static class Msg extends DataOutputStream
    {
        Msg()
        {
            super(new ByteArrayOutputStream());
        }

        Msg(int type) throws IOException
        {
            this();
            writeByte(type);
        }

        byte[] bytes()
        {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        /** A body whose first byte flags compression, as SwsDataProcessor reads it. */
        Msg flaggedBody(Msg body) throws IOException
        {
            byte[] plain = body.bytes();
            boolean compress = plain.length > COMPRESS_ABOVE;
            writeBoolean(compress);
            if (!compress)
                write(plain);
            else
                compressedBody(body);
            return this;
        }

        /** A body in one compressed block (int compressed length, int plain length, raw deflate). */
        Msg compressedBody(Msg body) throws IOException
        {
            byte[] plain = body.bytes();
            byte[] packed = Compression.byteArrayCompress(plain, 0, plain.length);
            writeInt(packed.length);
            writeInt(plain.length);
            write(packed);
            return this;
        }
    }

    public SwsStubServer(int port, String dataFile) throws IOException
    {
        m_market = new StubMarket(this, dataFile);
        m_alerts = new StubAlerts(this, m_market);
        m_http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        m_http.setExecutor(m_threads);
        m_http.createContext("/", this::handle);
        m_http.start();
    }

    public int getPort()
    {
        return m_http.getAddress().getPort();
    }

    public void stop()
    {
        m_running = false;
        for (Session s : new ArrayList<Session>(m_sessions.values()))
            s.out.offer(new byte[0]);
        m_http.stop(0);
        m_threads.shutdownNow();
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 2)
        {
            System.err.println("usage: java -cp target/classes swsstub.SwsStubServer <port> <data file>");
            System.exit(2);
        }
        SwsAPI.DEBUG = false;
        SwsStubServer server = new SwsStubServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + server.getPort() + "/");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null)
        {
            try
            {
                System.out.println(server.operator(line));
            }
            catch (RuntimeException e)
            {
                System.out.println("Not understood: " + e.getMessage());
            }
        }
    }

    /** Carries out one operator line and says what it did. */
    public String operator(String line) throws IOException
    {
        String[] w = line.trim().split(" +", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1] : "";
        if (cmd.equals("info") || cmd.equals("error"))
        {
            boolean info = cmd.equals("info");
            Msg m = new Msg(info ? GeneralResponse.RESPONSE_INFORMATION : GeneralResponse.RESPONSE_FATAL_ERROR);
            m.writeByte(0);
            m.writeUTF(rest);
            List<Session> all = new ArrayList<Session>(m_sessions.values());
            for (Session s : all)
                send(s, m);
            return cmd + " sent to " + all.size() + " session(s)";
        }
        if (cmd.equals("price"))
            return m_market.changeQuote(rest.split(" +"));
        if (cmd.equals("trade"))
            return m_market.addTrade(rest.split(" +"));
        if (cmd.equals("news"))
            return m_market.addNews(rest.split(" +", 4));
        throw new IllegalArgumentException(line);
    }

    void send(Session s, Msg m)
    {
        s.out.offer(m.bytes());
    }

    synchronized void subscribe(Session s, int reqID, byte kind, String key, int timescale)
    {
        m_subscriptions.add(new Subscription(s, reqID, kind, key, timescale));
    }

    synchronized List<Subscription> subscribers(byte kind, String key)
    {
        List<Subscription> ret = new ArrayList<Subscription>();
        for (Subscription sub : m_subscriptions)
            if (sub.kind == kind && sub.key.equals(key))
                ret.add(sub);
        return ret;
    }

    private synchronized void unsubscribe(Session s, int reqID)
    {
        for (Iterator<Subscription> i = m_subscriptions.iterator(); i.hasNext();)
        {
            Subscription sub = i.next();
            if (sub.session == s && (reqID == -1 || sub.reqID == reqID))
                i.remove();
        }
    }

    private void endSession(Session s)
    {
        m_sessions.remove(s.id);
        unsubscribe(s, -1);
    }

    // ------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------

    private static Hashtable<String, String> query(HttpExchange ex)
    {
        Hashtable<String, String> q = new Hashtable<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null)
            return q;
        for (String pair : raw.split("&"))
        {
            int p = pair.indexOf('=');
            String key = p < 0 ? pair : pair.substring(0, p);
            String value = p < 0 ? "" : URLDecoder.decode(pair.substring(p + 1), StandardCharsets.UTF_8);
            q.put(key, value);
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            Hashtable<String, String> q = query(ex);
            if (q.containsKey("xstream"))
                connect(ex, q);
            else if (q.containsKey("xpoll"))
                poll(ex, q.get("sessid"));
            else if (q.containsKey("sessid") && q.containsKey("xcmd"))
            {
                Session s = m_sessions.get(q.get("sessid"));
                if (s == null)
                    reply(ex, 404, "text/plain", "Unknown session".getBytes(StandardCharsets.UTF_8));
                else
                {
                    dispatch(s, q.get("xcmd"));
                    reply(ex, 200, "text/plain", new byte[0]);
                }
            }
            else if (q.containsKey("xsave") || q.containsKey("xload"))
                persistent(ex, q);
            else if (q.containsKey("printcache"))
                printCache(ex, q);
            else if (q.containsKey("xinfo"))
                info(ex, q);
            else
                reply(ex, 400, "text/plain", "Unknown request".getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            // the client went away
        }
        finally
        {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    /** The handshake and what is queued; a streaming session then stays open for what comes. */
    private void connect(HttpExchange ex, Hashtable<String, String> q) throws IOException
    {
        Msg hs = new Msg();
        Session s = null;
        if (!String.valueOf(PROTOCOL_VERSION).equals(q.get("v")))
            hs.writeInt(-1);
        else
        {
            String group = q.get("group");
            String user = q.get("user");
            byte status = m_market.login(group, user, q.get("pass"));
            hs.writeInt(PROTOCOL_VERSION);
            hs.writeByte(status);
            if (status == 0)
            {
                s = new Session(group, user);
                m_sessions.put(s.id, s);
            }
            hs.writeUTF(s == null ? "" : s.id);
        }
        byte[] handshake = hs.bytes();
        if (s != null && q.containsKey("xcmd"))
            dispatch(s, q.get("xcmd"));

        boolean streaming = s != null && !"polling".equals(q.get("protocol"));
        if (!streaming)
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(handshake);
            if (s != null)
                drain(s, body);
            reply(ex, 200, "application/octet-stream", body.toByteArray());
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try
        {
            out.write(handshake);
            out.flush();
            while (m_running)
            {
                byte[] msg = s.out.poll(HEARTBEAT_MILLIS, TimeUnit.MILLISECONDS);
                if (!m_running)
                    break;
                out.write(msg == null ? new byte[] { GeneralResponse.MSG_HEARTBEAT } : msg);
                out.flush();
            }
        }
        catch (InterruptedException e)
        {
            // stopping
        }
        finally
        {
            endSession(s);
        }
    }

    private void poll(HttpExchange ex, String sessid) throws IOException
    {
        Session s = sessid == null ? null : m_sessions.get(sessid);
        if (s == null)
        {
            reply(ex, 404, "text/plain", "Unknown session".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        drain(s, body);
        reply(ex, 200, "application/octet-stream", body.toByteArray());
    }

    private static void drain(Session s, ByteArrayOutputStream body) throws IOException
    {
        byte[] msg;
        while ((msg = s.out.poll()) != null)
            body.write(msg);
    }

    /** Reads the requests of an xcmd, in their writeMsg layouts, and answers each. */
    void dispatch(Session s, String xcmd) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(URLBase64.decode(xcmd)));
        while (in.available() > 0)
        {
            byte type = in.readByte();
            int reqID = in.readInt();
            if (type == GeneralRequest.REQUEST_REMOVE)
                unsubscribe(s, reqID);
            else if (type < GeneralRequest.REQUEST_ADD_ALERT)
                m_market.request(s, type, reqID, in);
            else
                m_alerts.request(s, type, reqID, in);
        }
    }

    // ------------------------------------------------------------------
    // Plain HTTP services
    // ------------------------------------------------------------------

    private static byte[] readBody(HttpExchange ex) throws IOException
    {
        DataInputStream in = new DataInputStream(ex.getRequestBody());
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private void persistent(HttpExchange ex, Hashtable<String, String> q) throws IOException
    {
        String group = q.get("group");
        String key = group + "\n" + q.get("id");
        if (q.containsKey("xsave"))
        {
            byte code = SwsAPI.DB_CODE_NO_ACCESS;
            if (m_market.hasGroup(group))
            {
                m_persistent.put(key, readBody(ex));
                code = SwsAPI.DB_CODE_OK;
            }
            reply(ex, 200, "application/octet-stream", new byte[] { code });
            return;
        }
        if (!m_market.hasGroup(group))
        {
            reply(ex, 403, "text/plain", "No access".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = m_persistent.get(key);
        if (data == null)
        {
            reply(ex, 404, "text/plain", "Never saved".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Msg m = new Msg();
        m.writeInt(data.length);
        m.write(data);
        reply(ex, 200, "application/octet-stream", m.bytes());
    }

    private void printCache(HttpExchange ex, Hashtable<String, String> q) throws IOException
    {
        String group = q.get("group");
        String op = q.get("printcache");
        if (op.equals("save"))
        {
            Msg m = new Msg();
            if (m_market.hasGroup(group))
            {
                byte[] image = readBody(ex);
                String id;
                synchronized (this)
                {
                    id = "pc" + (++m_printCacheCount);
                }
                m_printCache.put(group + "\n" + id, image);
                m_printCacheTypes.put(group + "\n" + id, q.get("ctype"));
                m.writeByte(1);
                m.writeUTF(id);
            }
            else
            {
                m.writeByte(0);
                m.writeUTF("Unknown user group: " + group);
            }
            reply(ex, 200, "application/octet-stream", m.bytes());
            return;
        }
        String key = group + "\n" + q.get("id");
        byte[] image = m_printCache.get(key);
        if (image == null)
            reply(ex, 404, "text/plain", "Unknown print cache image".getBytes(StandardCharsets.UTF_8));
        else if (op.equals("load"))
            reply(ex, 200, m_printCacheTypes.get(key), image);
        else
        {
            String src = "?printcache=load&amp;group=" + URLEncoder.encode(group, StandardCharsets.UTF_8)
                    + "&amp;id=" + URLEncoder.encode(q.get("id"), StandardCharsets.UTF_8);
            String page = "<!DOCTYPE html>\n<html><head><title>Print</title></head>\n"
                    + "<body onload=\"window.print()\"><img src=\"" + src + "\"></body></html>\n";
            reply(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void info(HttpExchange ex, Hashtable<String, String> q) throws IOException
    {
        String lines = m_market.applicationInfo(q.get("group"), q.get("prov"));
        if (lines == null)
            reply(ex, 404, "text/plain", "Unknown user group".getBytes(StandardCharsets.UTF_8));
        else
            reply(ex, 200, "text/plain; charset=UTF-8", lines.getBytes(StandardCharsets.UTF_8));
    }
}
