package swsstub;

import com.veldefen.swsapi.AlertWrapper;
import com.veldefen.swsapi.GeneralMappedWrapper;
import com.veldefen.swsapi.GeneralMappedWrapperTypes;
import com.veldefen.swsapi.SwsFields;
import com.veldefen.swsapi.requests.AlertsParameters;
import com.veldefen.swsapi.requests.basic.GeneralRequest;
import com.veldefen.swsapi.responses.GeneralResponse;
import com.veldefen.swsapi.responses.ServerUserActivityNotificationTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import swsstub.StubMarket.Instrument;
import swsstub.StubMarket.NewsItem;
import swsstub.SwsStubServer.Msg;
import swsstub.SwsStubServer.Session;
import swsstub.SwsStubServer.Subscription;
import veldefen.alerts.map.impl.MapObject;
import veldefen.alerts.map.impl.io.MapObjectIO;

/**
 * The stand-in server's alerts, kept in memory per group: the alert users (the data file's users
 * and those added), their alerts, the alerts deleted and triggered, the messages sent for
 * triggered alerts and a map object per user. Times are the server's clock in milliseconds since
 * 1970.
 *
 * The GeneralMappedWrapper parameters it sends, by key:
 * <pre>
 *   1 user group (AlertsParameters.USERGROUP)     10 alert condition     18 email content
 *   2 user id, of an alert its owner (USERID)     11 days to live        19 yahoo id
 *   3 time: created, deleted or triggered         12 sms phone number    20 yahoo message
 *     (STARTDATE)                                 13 sms from name       21 skype id
 *   5 alert id (ALERTID)                          14 sms message         22 skype message
 *   6 user info                                   15 email address       23 msn id
 *   7 max alerts                                  16 email from          24 msn message
 *   8 the user's alert count                      17 email subject       25 trigger date
 * </pre>
 * The user details of GetAlertUserInformation use the keys 1, 2, 6, 7 and 8.
 */
class StubAlerts implements ServerUserActivityNotificationTypes
{
    private static final byte SUB_ALERT_USER = GeneralRequest.REQUEST_MONITOR_ALERT_USER;
    private static final byte SUB_ACTIVITIES = GeneralRequest.REQUEST_MONITOR_USER_ACTIVITIES;

    private static final byte USER_INFO = 6;
    private static final byte MAX_ALERTS = 7;
    private static final byte ALERT_COUNT = 8;
    private static final byte FIRST_ALERT_FIELD = 10;

    static class AlertUser
    {
        String info;
        int maxAlerts;
    }

    static class Alert
    {
        AlertWrapper w;
        String owner;
        long created;
        /** when it was deleted or triggered */
        long time;

        /** An entry of its own, with its own wrapper, so a later trigger of the alert leaves it as it is. */
        Alert copy(long time)
        {
            Alert a = new Alert();
            a.w = new AlertWrapper(w.getAlertID(), w.getPreviousOwner(), w.getAlertCondition(), w.getDaysToLive(),
                    w.getSmsPhoneNumber(), w.getSmsFromName(), w.getSmsMessage(), w.getEmailAddress(), w.getEmailFrom(),
                    w.getEmailSubject(), w.getEmailContent(), w.getYahooID(), w.getYahooMessage(), w.getSkypeID(),
                    w.getSkypeMessage(), w.getMsnID(), w.getMsnMessage(), w.getTriggerDate(), w.getOrderType());
            a.owner = owner;
            a.created = created;
            a.time = time;
            return a;
        }
    }

    /** A message sent for a triggered alert: its kind (mail, sms, chat), owner, time and texts. */
    static class Sent
    {
        int kind;
        String owner;
        long time;
        String[] texts;
    }

    static class Group
    {
        final String name;
        final Map<String, AlertUser> users = new LinkedHashMap<String, AlertUser>();
        final Map<Integer, Alert> alerts = new LinkedHashMap<Integer, Alert>();
        final List<Alert> deleted = new ArrayList<Alert>();
        final List<Alert> triggered = new ArrayList<Alert>();
        final List<Sent> sent = new ArrayList<Sent>();
        final Map<String, MapObject> maps = new HashMap<String, MapObject>();

        Group(String name)
        {
            this.name = name;
        }

        int count(String user)
        {
            int n = 0;
            for (Alert a : alerts.values())
                if (a.owner.equals(user))
                    n++;
            return n;
        }
    }

    private final SwsStubServer m_server;

    private final StubMarket m_market;

    private final Map<String, Group> m_groups = new HashMap<String, Group>();

    private int m_nextAlertID = 1;

    StubAlerts(SwsStubServer server, StubMarket market)
    {
        m_server = server;
        m_market = market;
    }

    private Group group(String name)
    {
        return m_groups.computeIfAbsent(name, n -> {
            Group g = new Group(n);
            for (Map.Entry<String, String[]> e : m_market.users.get(n).entrySet())
                g.users.put(e.getKey(), user(e.getValue()[1], Integer.parseInt(e.getValue()[2])));
            return g;
        });
    }

    private static AlertUser user(String info, int maxAlerts)
    {
        AlertUser u = new AlertUser();
        u.info = info;
        u.maxAlerts = maxAlerts;
        return u;
    }

    /** The alert as AlertWrapper.writeNewAllertMessage writes it. */
    private static AlertWrapper readAlert(DataInputStream in, int alertID) throws IOException
    {
        String condition = in.readUTF();
        int daysToLive = in.readInt();
        String[] t = new String[13];
        for (int i = 0; i < t.length; i++)
            t[i] = in.readUTF();
        AlertWrapper w = new AlertWrapper(alertID, condition, daysToLive, t[0], t[1], t[2], t[3], t[4], t[5], t[6],
                t[7], t[8], t[9], t[10], t[11], t[12], null);
        w.setTriggerDate(in.readLong());
        return w;
    }

    private static String[] texts(AlertWrapper w)
    {
        return new String[] { w.getAlertCondition(), String.valueOf(w.getDaysToLive()), w.getSmsPhoneNumber(),
                w.getSmsFromName(), w.getSmsMessage(), w.getEmailAddress(), w.getEmailFrom(), w.getEmailSubject(),
                w.getEmailContent(), w.getYahooID(), w.getYahooMessage(), w.getSkypeID(), w.getSkypeMessage(),
                w.getMsnID(), w.getMsnMessage(), String.valueOf(w.getTriggerDate()) };
    }

    private static HashMap<Byte, String> readMapped(DataInputStream in) throws IOException
    {
        HashMap<Byte, String> m = new HashMap<Byte, String>();
        int n = in.readUnsignedByte();
        for (int i = 0; i < n; i++)
            m.put(in.readByte(), in.readUTF());
        return m;
    }

    synchronized void request(Session s, byte type, int reqID, DataInputStream in) throws IOException
    {
        Group g = group(s.group);
        long now = System.currentTimeMillis();
        switch (type)
        {
            case GeneralRequest.REQUEST_ADD_ALERT:
            {
                in.readUTF(); // group
                String user = in.readUTF();
                AlertWrapper w = readAlert(in, -1);
                AlertUser u = g.users.get(user);
                int id = -1;
                if (u != null && g.count(user) < u.maxAlerts)
                {
                    id = m_nextAlertID++;
                    w.setAlertID(id);
                    Alert a = new Alert();
                    a.w = w;
                    a.owner = user;
                    a.created = now;
                    g.alerts.put(id, a);
                    activity(g, user, id, ALERT_ADDED, null);
                }
                Msg m = new Msg(GeneralResponse.RESPONSE_ADD_ALERT);
                m.writeInt(reqID);
                m.writeInt(id);
                m.writeInt(g.count(user));
                m_server.send(s, m);
                break;
            }
            case GeneralRequest.REQUEST_EDIT_ALERT:
            {
                int id = in.readInt();
                AlertWrapper w = readAlert(in, id);
                Alert a = g.alerts.get(id);
                if (a != null)
                {
                    a.w = w;
                    activity(g, a.owner, id, ALERT_EDITED, null);
                }
                alertCount(s, reqID, g, a);
                break;
            }
            case GeneralRequest.REQUEST_DELETE_ALERT:
            {
                int n = in.readInt();
                Alert last = null;
                for (int i = 0; i < n; i++)
                {
                    int id = in.readInt();
                    Alert a = g.alerts.remove(id);
                    if (a != null)
                    {
                        g.deleted.add(a.copy(now));
                        activity(g, a.owner, id, ALERT_DELETED, null);
                        last = a;
                    }
                }
                in.readByte(); // reason
                alertCount(s, reqID, g, last);
                break;
            }
            case GeneralRequest.REQUEST_TRIGGER_ALERT:
                trigger(s, reqID, g, in, now);
                break;
            case GeneralRequest.REQUEST_ADD_ALERT_USER:
            case GeneralRequest.REQUEST_UPDATE_ALERT_USER:
            {
                in.readUTF(); // group
                String user = in.readUTF();
                AlertUser u = user(in.readUTF(), in.readInt());
                if (type == GeneralRequest.REQUEST_ADD_ALERT_USER)
                {
                    g.users.put(user, u);
                    activity(g, user, -1, ALERT_USER_ADDED, null);
                }
                else if (g.users.containsKey(user))
                    g.users.put(user, u);
                confirm(s, reqID);
                break;
            }
            case GeneralRequest.REQUEST_DELETE_ALERT_USER:
            {
                in.readUTF(); // group
                String user = in.readUTF();
                if (g.users.remove(user) != null)
                {
                    g.alerts.values().removeIf(a -> a.owner.equals(user));
                    activity(g, user, -1, ALERT_USER_DELETED, null);
                }
                confirm(s, reqID);
                break;
            }
            case GeneralRequest.REQUEST_GET_DELETED_ALERTS:
            {
                in.readUTF(); // group
                String user = in.readUTF();
                sendAlerts(s, GeneralResponse.RESPONSE_GET_DELETED_ALERTS, reqID, GeneralMappedWrapperTypes.GET_DELETED_ALERTS,
                        between(g.deleted, user, in.readLong(), in.readLong()));
                break;
            }
            case GeneralRequest.REQUEST_GET_TRIGGERED_ALERTS:
            {
                HashMap<Byte, String> p = readMapped(in);
                sendAlerts(s, GeneralResponse.RESPONSE_GET_TRIGGERED_ALERTS, reqID,
                        GeneralMappedWrapperTypes.GET_TRIGGERED_ALERTS_WRAPPED,
                        between(g.triggered, p.get(AlertsParameters.USERID), Long.parseLong(p.get(AlertsParameters.STARTDATE)),
                                Long.parseLong(p.get(AlertsParameters.ENDDATE))));
                break;
            }
            case GeneralRequest.REQUEST_GET_SINGLE_ALERT:
            {
                Alert a = g.alerts.get(Integer.valueOf(readMapped(in).get(AlertsParameters.ALERTID)));
                List<Alert> list = new ArrayList<Alert>();
                if (a != null)
                    list.add(a.copy(a.created));
                sendAlerts(s, GeneralResponse.RESPONSE_GET_SINGLE_ALERT, reqID, GeneralMappedWrapperTypes.GET_SINGLE_ALERT, list);
                break;
            }
            case GeneralRequest.REQUEST_GET_USERGROUP_USERS:
            {
                readMapped(in);
                Msg m = new Msg(GeneralResponse.RESPONSE_GET_USERGROUP_USERS);
                m.writeInt(reqID);
                m.writeInt(g.users.size());
                for (String user : g.users.keySet())
                    new GeneralMappedWrapper(GeneralMappedWrapperTypes.GET_USERGROUP_USERS, userDetails(g, user)).writeToOutputStream(m);
                m_server.send(s, m);
                break;
            }
            case GeneralRequest.REQUEST_GET_ALERT_USER_INFORMATION:
                userInformation(s, reqID, g, in);
                break;
            case GeneralRequest.REQUEST_MONITOR_ALERT_USER:
                in.readUTF(); // group
                m_server.subscribe(s, reqID, SUB_ALERT_USER, g.name + "\n" + in.readUTF(), 0);
                break;
            case GeneralRequest.REQUEST_MONITOR_USER_ACTIVITIES:
                m_server.subscribe(s, reqID, SUB_ACTIVITIES, g.name + "\n" + readMapped(in).get(AlertsParameters.USERID), 0);
                break;
            case GeneralRequest.REQUEST_MOVE_ALERTS:
                move(s, reqID, g, in);
                break;
            case GeneralRequest.REQUEST_MAP_OBJECT:
            {
                in.readBoolean(); // re-monitorable
                MapObject given = MapObjectIO.readObject(in);
                MapObject stored = g.maps.computeIfAbsent(s.user, u -> new MapObject());
                if (given != null)
                    stored.putAll(given);
                Msg body = new Msg();
                body.writeInt(reqID);
                MapObjectIO.writeObject(body, stored);
                m_server.send(s, new Msg(GeneralResponse.RESPONSE_MAP_OBJECT).flaggedBody(body));
                break;
            }
            default:
                throw new IOException("Unknown request type " + type);
        }
    }

    private void confirm(Session s, int reqID) throws IOException
    {
        Msg m = new Msg(GeneralResponse.RESPONSE_CONFIRMATION);
        m.writeInt(reqID);
        m_server.send(s, m);
    }

    /** Message 22: the owner's alert count after the change, or -1 where no alert was found. */
    private void alertCount(Session s, int reqID, Group g, Alert a) throws IOException
    {
        Msg m = new Msg(GeneralResponse.RESPONSE_EDIT_DELETE_TRIGGER_ALERT);
        m.writeInt(reqID);
        m.writeInt(a == null ? -1 : g.count(a.owner));
        m_server.send(s, m);
    }

    private static List<Alert> between(List<Alert> alerts, String user, long from, long to)
    {
        List<Alert> ret = new ArrayList<Alert>();
        for (Alert a : alerts)
            if (a.owner.equals(user) && a.time >= from && a.time <= to)
                ret.add(a);
        return ret;
    }

    private void sendAlerts(Session s, byte msgType, int reqID, byte wrapperType, List<Alert> alerts) throws IOException
    {
        Msg m = new Msg(msgType);
        m.writeInt(reqID);
        m.writeInt(alerts.size());
        for (Alert a : alerts)
        {
            GeneralMappedWrapper w = new GeneralMappedWrapper(wrapperType);
            w.addParameter(AlertsParameters.ALERTID, String.valueOf(a.w.getAlertID()));
            w.addParameter(AlertsParameters.USERID, a.owner);
            w.addParameter(AlertsParameters.STARTDATE, String.valueOf(a.time));
            String[] t = texts(a.w);
            for (int i = 0; i < t.length; i++)
                w.addParameter((byte) (FIRST_ALERT_FIELD + i), t[i]);
            w.writeToOutputStream(m);
        }
        m_server.send(s, m);
    }

    private static HashMap<Byte, String> userDetails(Group g, String user)
    {
        AlertUser u = g.users.get(user);
        HashMap<Byte, String> p = new HashMap<Byte, String>();
        p.put(AlertsParameters.USERGROUP, g.name);
        p.put(AlertsParameters.USERID, user);
        p.put(USER_INFO, u.info);
        p.put(MAX_ALERTS, String.valueOf(u.maxAlerts));
        p.put(ALERT_COUNT, String.valueOf(g.count(user)));
        return p;
    }

    /** Message 30 to the monitors of the user's activities. */
    private void activity(Group g, String user, int alertID, byte code, Object extra) throws IOException
    {
        for (Subscription sub : m_server.subscribers(SUB_ACTIVITIES, g.name + "\n" + user))
        {
            Msg m = new Msg(GeneralResponse.RESPONSE_USER_ACTIVITES);
            m.writeInt(sub.reqID);
            m.writeUTF(user);
            m.writeInt(alertID);
            m.writeByte(code);
            if (code == TRIGGERED_PRICE_ALERT)
                m.writeDouble((Double) extra);
            else if (code == TRIGGERED_NEWS_ALERT)
                m.writeUTF((String) extra);
            m_server.send(sub.session, m);
        }
    }

    private void trigger(Session s, int reqID, Group g, DataInputStream in, long now) throws IOException
    {
        int id = in.readInt();
        int n = in.readInt();
        String[] keys = new String[n];
        for (int i = 0; i < n; i++)
        {
            String provider = in.readUTF();
            keys[i] = in.readUTF() + "|" + provider;
        }
        Alert a = g.alerts.get(id);
        if (a != null)
        {
            a.w.setTriggerDate(now);
            g.triggered.add(a.copy(now));
            List<Subscription> subs = m_server.subscribers(SUB_ALERT_USER, g.name + "\n" + a.owner);
            for (String key : keys)
            {
                Instrument inst = m_market.instrument(key);
                List<NewsItem> news = m_market.news(key);
                Object what;
                if (inst != null)
                    what = Double.valueOf(inst.fields.get(SwsFields.QUOTE_LAST));
                else if (news != null && !news.isEmpty())
                    what = news.get(news.size() - 1).headline;
                else
                    continue;
                boolean price = what instanceof Double;
                for (Subscription sub : subs)
                {
                    Msg m = new Msg(price ? GeneralResponse.RESPONSE_SERVER_TRIGGERED_PRICE_ALERT
                            : GeneralResponse.RESPONSE_SERVER_TRIGGERED_NEWS_ALERT);
                    m.writeInt(sub.reqID);
                    m.writeInt(id);
                    if (price)
                        m.writeDouble((Double) what);
                    else
                        m.writeUTF((String) what);
                    m_server.send(sub.session, m);
                }
                activity(g, a.owner, id, price ? TRIGGERED_PRICE_ALERT : TRIGGERED_NEWS_ALERT, what);
            }
            AlertWrapper w = a.w;
            if (!isEmpty(w.getEmailAddress()))
                record(g, a.owner, now, 0, w.getEmailFrom(), w.getEmailAddress(), w.getEmailSubject(), w.getEmailContent());
            if (!isEmpty(w.getSmsPhoneNumber()))
                record(g, a.owner, now, 1, w.getSmsPhoneNumber(), w.getSmsFromName(), w.getSmsMessage());
            if (!isEmpty(w.getYahooID()))
                record(g, a.owner, now, 2, w.getYahooID(), w.getYahooMessage());
            if (!isEmpty(w.getSkypeID()))
                record(g, a.owner, now, 2, w.getSkypeID(), w.getSkypeMessage());
            if (!isEmpty(w.getMsnID()))
                record(g, a.owner, now, 2, w.getMsnID(), w.getMsnMessage());
        }
        alertCount(s, reqID, g, a);
    }

    private static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    private static void record(Group g, String owner, long time, int kind, String... texts)
    {
        Sent sent = new Sent();
        sent.kind = kind;
        sent.owner = owner;
        sent.time = time;
        sent.texts = texts;
        g.sent.add(sent);
    }

    /**
     * Message 24 with the messages sent for the users' alerts (mail: from, to, subject, body; SMS:
     * phone number, from name, message; chat: to, message), then message 25 with the users.
     */
    private void userInformation(Session s, int reqID, Group g, DataInputStream in) throws IOException
    {
        in.readUTF(); // group
        String user = in.readUTF();
        boolean central = in.readBoolean();
        boolean includeAlerts = in.readBoolean();
        boolean includeDetails = in.readBoolean();
        List<String> users = new ArrayList<String>();
        for (String u : g.users.keySet())
            if (central || u.equals(user))
                users.add(u);

        Msg m = new Msg(GeneralResponse.RESPONSE_GET_SENT_ALERT_MESSAGES);
        m.writeInt(reqID);
        for (int kind = 0; kind < 3; kind++)
        {
            List<Sent> list = new ArrayList<Sent>();
            for (Sent sent : g.sent)
                if (sent.kind == kind && users.contains(sent.owner))
                    list.add(sent);
            m.writeInt(list.size());
            for (Sent sent : list)
            {
                m.writeLong(sent.time);
                for (String t : sent.texts)
                    m.writeUTF(t == null ? "" : t);
            }
        }
        m_server.send(s, m);

        m = new Msg(GeneralResponse.RESPONSE_GET_ALERT_USER_INFORMATION);
        m.writeInt(reqID);
        m.writeBoolean(includeAlerts);
        m.writeBoolean(includeDetails);
        m.writeInt(users.size());
        for (String u : users)
        {
            m.writeUTF(u);
            if (includeDetails)
            {
                HashMap<Byte, String> details = userDetails(g, u);
                m.writeByte(details.size());
                for (Map.Entry<Byte, String> e : details.entrySet())
                {
                    m.writeByte(e.getKey());
                    m.writeUTF(e.getValue());
                }
            }
            if (includeAlerts)
            {
                m.writeInt(g.count(u));
                for (Alert a : g.alerts.values())
                    if (a.owner.equals(u))
                        writeAlert(m, a);
            }
        }
        m_server.send(s, m);
    }

    /** As SwsDataProcessor.readAlert reads it: the complete alert message, then the owner. */
    private static void writeAlert(DataOutputStream out, Alert a) throws IOException
    {
        a.w.writeCompleteAlertMessage(out);
        out.writeUTF(a.owner);
    }

    private void move(Session s, int reqID, Group g, DataInputStream in) throws IOException
    {
        String newUser = in.readUTF();
        in.readUTF(); // new contacts
        List<Integer> moved = new ArrayList<Integer>();
        int entries = in.readInt();
        for (int i = 0; i < entries; i++)
        {
            in.readUTF(); // contact
            int n = in.readInt();
            for (int j = 0; j < n; j++)
            {
                int id = in.readInt();
                Alert a = g.alerts.get(id);
                if (a != null && g.users.containsKey(newUser))
                {
                    String from = a.owner;
                    a.owner = newUser;
                    moved.add(id);
                    activity(g, from, id, ALERT_MOVED_FROM, null);
                    activity(g, newUser, id, ALERT_MOVED_TO, null);
                }
            }
        }
        Msg m = new Msg(GeneralResponse.RESPONSE_AFFECTED_ALERTS);
        m.writeInt(reqID);
        m.writeInt(moved.size());
        for (int id : moved)
            m.writeInt(id);
        m_server.send(s, m);
    }
}
