/*
 * Implements a client for a streaming data server. Callers queue typed requests, each tagged with
 * a rising request ID, and the queue is serialized, Base64-encoded and sent as an xcmd parameter,
 * either on the connect URL or on a later request carrying the session ID. connect() tries
 * streaming first, reads a handshake, then starts a reader thread that runs run() and passes each
 * response to the data processor. If streaming stalls, the client switches to polling and opens an
 * xpoll connection after each drained response. Sent requests stay in activeRequests so a lost
 * stream or expired session can requeue them and reconnect.
 */
package com.veldefen.swsapi;

import com.veldefen.swsapi.compression.Compression;
import com.veldefen.swsapi.compression.URLBase64;
import com.veldefen.swsapi.requests.AddAlertRequest;
import com.veldefen.swsapi.requests.AddAlertUserRequest;
import com.veldefen.swsapi.requests.AlertsParameters;
import com.veldefen.swsapi.requests.ChartHistoryPointsIntervalRequest;
import com.veldefen.swsapi.requests.ChartHistoryTimeIntervalRequest;
import com.veldefen.swsapi.requests.DeleteAlertRequest;
import com.veldefen.swsapi.requests.DeleteAlertUserRequest;
import com.veldefen.swsapi.requests.EditAlertRequest;
import com.veldefen.swsapi.requests.GetAlertUserInformationRequest;
import com.veldefen.swsapi.requests.GetDeletedAlertsRequest;
import com.veldefen.swsapi.requests.GetSingleAlertRequest;
import com.veldefen.swsapi.requests.GetTriggeredAlertsRequest;
import com.veldefen.swsapi.requests.GetUserGroupUsersRequest;
import com.veldefen.swsapi.requests.LookupRequest;
import com.veldefen.swsapi.requests.MapObjectRequest;
import com.veldefen.swsapi.requests.MonitorAlertUserRequest;
import com.veldefen.swsapi.requests.MonitorChartRequest;
import com.veldefen.swsapi.requests.MonitorNewsRequest;
import com.veldefen.swsapi.requests.MonitorPriceRequest;
import com.veldefen.swsapi.requests.MonitorUserActivitiesAlertRequest;
import com.veldefen.swsapi.requests.MoveAlertsRequest;
import com.veldefen.swsapi.requests.NewsSearchRequest;
import com.veldefen.swsapi.requests.NewsStoryRequest;
import com.veldefen.swsapi.requests.RemoveRequest;
import com.veldefen.swsapi.requests.SnapshotPriceRequest;
import com.veldefen.swsapi.requests.TriggerAlertRequest;
import com.veldefen.swsapi.requests.UpdateAlertUserRequest;
import com.veldefen.swsapi.requests.basic.GeneralRequest;
import com.veldefen.swsapi.responses.ErrorResponse;
import com.veldefen.swsapi.responses.GeneralResponse;
import com.veldefen.swsapi.responses.InformationResponse;
import com.veldefen.swsapi.responses.LookupResponse;
import com.veldefen.swsapi.responses.MonitorChartResponse;
import com.veldefen.swsapi.responses.MonitorPriceResponse;
import com.veldefen.swsapi.responses.NewsHistoryResponse;
import com.veldefen.swsapi.responses.NewsSearchResponse;
import com.veldefen.swsapi.responses.NewsStoryResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class SwsAPI implements Runnable {
    
    /**
     * Value of m_protocol for the mode where one long-lived response carries all data; tried first
     * by retrieveInputStream unless streaming is forced.
     */
    public final static int STREAMING_PROTOCOL = 1;
    
    /**
     * Value of m_protocol for the mode where run() reads one response per connection and
     * doPollRequest opens the next one with an xpoll URL.
     */
    public final static int POLLING_PROTOCOL = 2;
    
    /**
     * Defaults used by the single-argument constructor; this class only stores them and exposes
     * them through the getters.
     */
    private final static int DEFAULT_CACHED_CHART_POINTS = 1000;
    
    private final static int DEFAULT_CACHED_HEADLINES = 200;
    
    /**
     * Used three ways: the IOException retries in handleClientRequest while streaming, the number
     * of short 300 ms pauses before doPollRequest switches to m_pollInterval, and the failed-poll
     * count at which a reconnecting notice is sent.
     */
    private final static int POLLING_ERROR_LIMIT = 3;
    
    /**
     * Milliseconds allowed first for the Connector to open the stream and then for the first
     * handshake byte; either wait running out switches to polling.
     */
    private final static long MAX_SESSIONID_ARRIVAL = 2000;
    
    /**
     * Receives connect, reconnect and error notices directly from this class, and data through
     * m_dataProcessor.
     */
    private SwsListener m_dataConsumer;
    
    /**
     * Replaced on every connect attempt and every poll; volatile because the Connector, the reader
     * thread and connect callers all read it.
     */
    private volatile SwsConnection m_connection;
    
    /**
     * May flip from streaming to polling inside retrieveInputStream while a connect is running;
     * volatile so the reader thread sees the change.
     */
    private volatile int m_protocol;
    
    /**
     * Stream the reader thread reads responses from; assigned by the Connector, by
     * retrieveInputStream and by doPollRequest.
     */
    private volatile SwsInputStream m_input;
    
    /**
     * Thread running run(); it is started only by a first connect, never by a reconnect.
     */
    private Thread m_mainThread = null;
    
    /**
     * Guards the hand-off of the stream from the Connector thread to retrieveInputStream.
     */
    private Object connectorLock = new Object();
    
    private String m_host;
    
    private String m_userGroup;
    
    private String m_userName;
    
    private String m_userPassword;
    
    /**
     * The app URL and app ID are cleared by setConnectParams and appended to the connect URL only
     * when non-null.
     */
    private String m_appURL;
    
    private String m_appID;
    
    /**
     * Changes to this flag and to m_isConnecting are made under connectLock, so waiting connect
     * calls see a consistent pair.
     */
    private volatile boolean m_isConnected;
    
    private volatile boolean m_isConnecting;
    
    /**
     * Set by disconnect(); it ends the connect retry loop, the reader loop and the polling
     * retries.
     */
    private volatile boolean m_isStopped;
    
    /**
     * Taken from the handshake; it is null while a connect is under way or after disconnect, and
     * handleClientRequest sends nothing while it is null.
     */
    private volatile String m_strSessionID;
    
    /**
     * Requests waiting to be sent; every multi-step read or rebuild of the queue synchronizes on
     * the queue object itself.
     */
    private SwsQueue m_outQueue;
    
    /**
     * Last request ID handed out; the first request gets 1.
     */
    private volatile int m_currentReqID;
    
    /**
     * Provider used by splitRequestString when a request string has no '|'.
     */
    private String m_defaultProvider;
    
    /**
     * Keyed by Integer request ID; filled by m_dataProcessor (which gets this same table) and read
     * by the getXxx lookup methods.
     */
    private Hashtable m_responseObjects;
    
    /**
     * Maps both a combined request ID and each of its sub-request IDs to the same
     * SwsCombiHeadlinesCollection.
     */
    private Hashtable m_mapCombiNewsHeadlines;
    
    private SwsDataProcessor m_dataProcessor;
    
    /**
     * Pause in milliseconds between polls once the first POLLING_ERROR_LIMIT polls have used the
     * short 300 ms pause; defaults to 5000.
     */
    private long m_pollInterval;
    
    /**
     * Counts polls since run() started; only its comparison with POLLING_ERROR_LIMIT matters.
     */
    private int m_pollTimes;

    /**
     * Consecutive failed polls; reset to 0 by the next successful poll.
     */
    private int m_pollErrorTimes;
    
    /**
     * When true, retrieveInputStream opens the stream directly and skips both two-second waits; it
     * is set after every successful handshake, so later reconnects never switch to polling on a
     * timeout.
     */
    private boolean m_forceStreaming;
    
    private int m_maxCachedChartpoints;
    
    private int m_maxCachedHeadlines;
    
    /**
     * Guards the m_isConnecting and m_isConnected transitions; connect calls with userAction wait
     * on it until the running attempt ends.
     */
    private Object connectLock = new Object();
    
    /**
     * Set in the constructor to "RunID=" plus a random number from 0 to 9999 and a trailing space.
     */
    private String signature;
    
    /**
     * First int of the handshake; -1 makes retrieveInputStream fail with "Protocol unsupported!".
     */
    private int m_strProtocol;
    
    /**
     * Second handshake field: 0 means logged in, 1 to 3 map to specific login messages, and
     * anything else to a generic one.
     */
    private byte m_loginStatus;
    
    
    /**
     * When false, requests only queue up until flush() is called or a connect carries them.
     */
    private volatile boolean autoFlush = true;
    /**
     * Requests already serialized, keyed by Integer ID; read back to re-send them after a
     * reconnect and to decide whether a removal must reach the server. The data processor gets the
     * same table.
     */
    private Hashtable activeRequests;
    /**
     * Milliseconds that queued requests wait so several can go in one send; 0 sends at once on a
     * new thread.
     */
    private long flushDelay = 200;
    /**
     * Keeps a second delayed flush from starting while one is waiting; cleared just before that
     * flush sends.
     */
    private volatile boolean flushScheduled = false;

    /**
     * Values passed through as the searchMode byte of snapshotNewsSearch.
     */
    public static final byte NEWS_SEARCH_MODE_ALL = 0;

    public static final byte NEWS_SEARCH_MODE_HEADLINES = 1;

    public static final byte NEWS_SEARCH_MODE_STORIES = 2;

    /**
     * Lookup match modes; snapshotInstrumentLookup takes the mode as a byte.
     */
    public static final int LOOKUP_MODE_STARTS_WITH = 1;

    public static final int LOOKUP_MODE_CONTAINS = 2;

    public static final int LOOKUP_MODE_ENDS_WITH = 3;
    
    /**
     * Sent as the v= parameter of the connect URL.
     */
    private static final int PROTOCOL_VERSION = 4;
    
    /**
     * First byte of the saveInPrintCache reply; any value other than OK turns the string that
     * follows into an IOException message.
     */
    private static final byte PRINT_CACHE_CODE_ERROR = 0;
    
    private static final byte PRINT_CACHE_CODE_OK = 1;
    
    /**
     * Content types passed as the ctype parameter of saveInPrintCache.
     */
    public static final String PRINT_CACHE_TYPE_JPEG = "image/jpeg";
    
    public static final String PRINT_CACHE_TYPE_PNG = "image/png";
    
    public static final String PRINT_CACHE_TYPE_GIF = "image/gif";
    
    /**
     * Returned by savePersistentData (the server's byte, or NETWORK_ERROR), and as a one-byte
     * array by loadPersistentData on failure.
     */
    public static final byte DB_CODE_OK = 0;
    
    public static final byte DB_CODE_TOO_MUCH_DATA = 1;
    
    public static final byte DB_CODE_UNKNOWN_ERROR = 2;
    
    public static final byte DB_CODE_NO_ACCESS = 3;
    
    public static final byte DB_CODE_NETWORK_ERROR = 4;
    
    
    /**
     * Static, so it gates log() and the request and response type prints for every instance;
     * setDebug changes it for all of them.
     */
    public static boolean DEBUG = true;
    

    
    
    
    /**
     * Opens the connection's input stream on its own thread so retrieveInputStream can stop
     * waiting after MAX_SESSIONID_ARRIVAL. A stream that arrives after the caller has set toLate
     * is dropped instead of being installed.
     */
    class Connector extends Thread {
        
        /**
         * Set by retrieveInputStream under connectorLock once it has stopped waiting and switched
         * to polling.
         */
        private volatile boolean toLate = false;
        
        public void setToLate(boolean toLate) {
            this.toLate = toLate;
        }
        
        public Connector() {
        }
        
        /**
         * Reads m_connection when it starts; retrieveInputStream keeps its own copy of that
         * connection so it can break the same one on timeout. Failures are only logged, and the
         * caller's wait then times out.
         */
        public void run() {
            try {
                SwsInputStream input2 = new SwsInputStream(m_connection.getInputStream());
                synchronized (connectorLock) {
                    // The check and the assignment happen under the same lock the waiting side
                    // holds, so the stream is handed over either before the timeout or not at all.
                    if (!toLate) {
                        m_input = input2;
                        connectorLock.notify();
                    }
                }
            } catch (Exception e) {
                log("Connector failed-> " + e.getMessage());
            }
        }
    }//End of class Connector
    
    
    /**
     * Constructor with SwsListener and without setting maxCachePoints and
     * maxCacheNews
     *
     * @param listener
     *            SwsListener
     */
    public SwsAPI(SwsListener listener) {
        // Uses caches of 1000 chart points and 200 headlines.
        this(listener, DEFAULT_CACHED_CHART_POINTS, DEFAULT_CACHED_HEADLINES);
    }
    
    /**
     * Constructor with SwsListener and setting maxCachePoints and maxCacheNews
     *
     * @param listener
     *            SwsListener
     * @param maxCachedChartpoints
     *            define the max chartpoints will be cached.
     * @param maxCachedHeadlines
     *            define the max headlines will be cached.
     */
    public SwsAPI(SwsListener listener, int maxCachedChartpoints, int maxCachedHeadlines) {
        
        m_maxCachedChartpoints = maxCachedChartpoints;
        m_maxCachedHeadlines = maxCachedHeadlines;
        m_protocol = STREAMING_PROTOCOL;
        m_dataConsumer = listener;
        m_isConnected = false;
        m_isStopped = false;
        m_isConnecting = false;
        m_strSessionID = null;
        m_outQueue = new SwsQueue(300);
        activeRequests = new Hashtable();
        m_currentReqID = 0;
        m_defaultProvider = null;
        m_responseObjects = new Hashtable();
        m_mapCombiNewsHeadlines = new Hashtable();
        // The processor shares the three tables, so entries it stores are visible to the getters
        // and to removeRequest here.
        m_dataProcessor = new SwsDataProcessor(this, m_dataConsumer, m_responseObjects, m_mapCombiNewsHeadlines, activeRequests);
        
        m_pollInterval = 5000;
        m_pollTimes = 0;
        m_pollErrorTimes = 0;
        m_forceStreaming = false;
        
        // Produces for example "RunID=4821 "; Math.random() is below 1, so the number is at most
        // 9999.
        signature = "RunID=" + (int) (10000 * Math.random()) + " ";
    }
    
    /**
     * Runs disconnect(), which closes the input and the connection if they are still open when the
     * object is collected.
     */
    protected void finalize() {
        this.disconnect();
    }
    
    public int getMaxCachedChartpoints() {
        return m_maxCachedChartpoints;
    }
    
    public int getMaxCachedHeadlines() {
        return m_maxCachedHeadlines;
    }
    
    /**
     * Returns the new request ID, or -1 without queuing anything when the string is null. For
     * example "ABC|P1" is queued with pid "ABC" and provider "P1", and the send is then scheduled.
     */
    public int monitorPrice(String pid_Provider) {
        log("monitorPrice(\"" + pid_Provider + "\");");
        if (pid_Provider == null) {
            return -1;
        } else {
            String pid_and_provider[] = splitRequestString(pid_Provider);
            
            /** * Increase request ID***** */
            int reqID = increaseRequestID();
            MonitorPriceRequest request = new MonitorPriceRequest(pid_and_provider[0], pid_and_provider[1], reqID);
            m_outQueue.putData(request);
            ensureSendingRequest();
            return reqID;
        }
    }
    
    /**
     * Returns one ID per entry in the same order; a null entry gives -1 in its slot.
     */
    public int[] monitorPrice(String[] requests) {
        log("monitorPrice(String["+requests.length+"]);");
        int[] response = new int[requests.length];
        for (int i = 0; i < requests.length; i++) {
            response[i] = monitorPrice(requests[i]);
        }
        return response;
    }
    
    /**
     * Works like monitorPrice but without the null check, so a null string throws
     * NullPointerException in splitRequestString.
     */
    public int snapshotPrice(String pid_Provider) {
        log("monitorPrice(\"" + pid_Provider + "\");");
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        SnapshotPriceRequest request = new SnapshotPriceRequest(pid_and_provider[0], pid_and_provider[1], reqID);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
    }
    
    public int[] snapshotPrice(String[] requests) {
        int[] response = new int[requests.length];
        for (int i = 0; i < requests.length; i++) {
            response[i] = snapshotPrice(requests[i]);
        }
        return response;
    }
    
    public int monitorChart(String pid_Provider, int period, int points) {
        // Caps the point count at Short.MAX_VALUE, so 50000 is sent as 32767.
        if (points > Short.MAX_VALUE) points = Short.MAX_VALUE;
        
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        MonitorChartRequest request = new MonitorChartRequest(pid_and_provider[0], pid_and_provider[1], period, points, reqID);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
        
    }
    
    /**
     * Returns chart points for specified instrument, period and number .
     */
    public int snapshotChartHistory(String pid_Provider, int period_type, int period, int points) {
        // Requests a fixed number of points, as opposed to the date-range overload below.
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        ChartHistoryPointsIntervalRequest request = new ChartHistoryPointsIntervalRequest(pid_and_provider[0],  pid_and_provider[1], period_type, period, reqID, points);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
    }
    
    /**
     * Returns chart points for specified instrument, period and time .
     */
    public int snapshotChartHistory(String pid_Provider, int period_type, int period, int date_from, int date_to) {
        // Passes date_from and date_to through unchanged as ints.
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        ChartHistoryTimeIntervalRequest request = new ChartHistoryTimeIntervalRequest(pid_and_provider[0], pid_and_provider[1], period_type, period, reqID, date_from, date_to);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
    }
    
    /**
     * maxLimit is passed to the request as given.
     */
    public int monitorNewsHeadlines(String pid_Provider, int maxLimit) {
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        MonitorNewsRequest request = new MonitorNewsRequest(pid_and_provider[0], pid_and_provider[1], maxLimit, reqID);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
    }
    
    /**
     * Reserves one ID for the combined stream and then issues one monitorNewsHeadlines per source,
     * mapping every sub ID and the combined ID to the same collection so the processor can merge
     * headlines. If the last ID was 4, the combined ID is 5 and two sources get 6 and 7. The
     * returned ID has no queued request of its own.
     */
    public int monitorCombiNewsHeadlines(String[] pid_Providers, int maxLimit) {
        int requestID = -1;
        requestID = this.increaseRequestID();
        SwsCombiHeadlinesCollection multiNewsSource = new SwsCombiHeadlinesCollection(requestID, maxLimit);
        this.m_mapCombiNewsHeadlines.put(new Integer(requestID), multiNewsSource);
        
        for (int i = 0; i < pid_Providers.length; i++) {
            int currentID = this.monitorNewsHeadlines(pid_Providers[i], maxLimit);
            this.m_mapCombiNewsHeadlines.put(new Integer(currentID), multiNewsSource);
            multiNewsSource.addRequest(currentID);
        }
        return requestID;
    }
    
    public int snapshotNewsStory(String pid_Provider) {
        String pid_and_provider[] = splitRequestString(pid_Provider);
        int reqID = increaseRequestID();
        NewsStoryRequest request = new NewsStoryRequest(pid_and_provider[0], pid_and_provider[1], reqID);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
        
    }
    
    /**
     * Start and end dates are milliseconds, turned into whole seconds by integer division, so
     * 1,000,500 becomes 1000. maxResults is narrowed to short, so 40000 arrives as -25536.
     */
    public int snapshotNewsSearch(String provider, String searchString, int maxResults, long startDate, long endDate, byte searchMode) {
        String sources[] = splitRequestString(provider);
        int fromDate = (int) (startDate / 1000);
        int toDate = (int) (endDate / 1000);
        int reqID = increaseRequestID();
        NewsSearchRequest request = new NewsSearchRequest(sources[0], sources[1], searchString, (short) maxResults, fromDate, toDate, searchMode,reqID);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return reqID;
    }
    
    public int snapshotInstrumentLookup(String provider, boolean caseSensitive, String searchString, int maxResults, byte searchMode, int bitFlags) {
        String sources[] = splitRequestString(provider);
        int requestID = increaseRequestID();
        // bitFlags keeps only its low 8 bits through the byte cast.
        LookupRequest request = new LookupRequest(sources[0], sources[1], requestID, caseSensitive, searchString, searchMode, (byte) bitFlags, maxResults);
        m_outQueue.putData(request);
        ensureSendingRequest();
        return requestID;
    }
    
    /**
     * The response object is dropped first. A combined ID is unmapped and its sub-requests are
     * removed one by one. Otherwise the request is pulled from the unsent queue if it is still
     * there. If it was already sent, a RemoveRequest is queued only for re-monitorable requests,
     * and the entry leaves activeRequests so a reconnect does not send it again.
     */
    public void removeRequest(int requestID) {
        m_responseObjects.remove(new Integer(requestID));
        if (m_mapCombiNewsHeadlines.containsKey(new Integer(requestID))) {
            SwsCombiHeadlinesCollection multiNewsSource = (SwsCombiHeadlinesCollection) m_mapCombiNewsHeadlines.get(new Integer(requestID));
            // The sub IDs are read before removeFrom unmaps the collection, because after that the
            // collection can no longer be found by ID.
            int[] subNewsRequestIDs = multiNewsSource.getSubRequestIDs();
            //remove the mapping between <requestID,multiNewsSource> in the map m_mapCombiNewsHeadlines from this SwsDataProcessor
            multiNewsSource.removeFrom(m_mapCombiNewsHeadlines);
            this.removeRequest(subNewsRequestIDs);
        } else if (deleteRequest(requestID) == -1) {
            Object req = activeRequests.get(new Integer(requestID));
            if (req != null && (req instanceof GeneralRequest)) {
                GeneralRequest genReq = (GeneralRequest) req;
                if (genReq.isReMonitorable()) {
                    RemoveRequest request = new RemoveRequest(requestID);
                    m_outQueue.putData(request);
                    ensureSendingRequest();
                }
            }
            activeRequests.remove(new Integer(requestID));
        }
    }
    
    /**
     * Drains the whole queue under its lock and re-adds everything except the first GeneralRequest
     * with this ID, so the remaining requests keep their order. Returns the ID when it was found,
     * otherwise -1.
     */
    public int deleteRequest(int reqID) {
        Vector v = new Vector();
        boolean found = false;
        Integer result = null;
        synchronized (m_outQueue) {
            //Delete the first occurrence only
            while (!m_outQueue.isEmpty()) {
                Object obj = m_outQueue.getData();
                if (found) {
                    v.addElement(obj);
                }
                //start searching
                else if (obj instanceof GeneralRequest) {
                    GeneralRequest genReq = (GeneralRequest) obj;
                    if (genReq.getReqID() == reqID) {
                        found = true;
                        result = new Integer(reqID);
                    } else {
                        v.addElement(obj);
                    }
                } else {
                    v.addElement(obj);
                }
            }
            
            if (found)
                log("We deleted from m_outQueue: " + result.intValue());
            
            // Re-adds the kept requests in the order they were drained.
            for (int i = 0; i < v.size(); i++) {
                m_outQueue.putData(v.elementAt(i));
            }
        }
        return (found ? result.intValue() : -1);
    }
    
    public void removeRequest(int[] requestID) {
        for (int i = 0; i < requestID.length; i++) {
            removeRequest(requestID[i]);
        }
    }
    
    public int addAlertRequest(AlertWrapper alert) {
        // Uses the user name given to setConnectParams; the other no-user overloads below do the
        // same.
        return addAlertRequest(m_userName, alert);
    }
    
    public int addAlertRequest(String userName, AlertWrapper alert) {
        int requestID = this.increaseRequestID();
        // Every alert request built here carries the user group given to setConnectParams.
        AddAlertRequest request = new AddAlertRequest(requestID, m_userGroup, userName, alert);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int editAlertRequest(AlertWrapper alert) {
        int requestID = this.increaseRequestID();
        EditAlertRequest request = new EditAlertRequest(requestID, alert);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int deleteAlertRequest(int[] id, byte action) {
        int requestID = this.increaseRequestID();
        DeleteAlertRequest request = new DeleteAlertRequest(requestID, id, action);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int moveAlertsRequest(String sourceUser, String destinationName, HashMap<String, LinkedList<Integer>> map){
        int requestID = this.increaseRequestID();
        MoveAlertsRequest request = new MoveAlertsRequest(requestID, sourceUser, destinationName, map);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int addAlertUserRequest(String insertedUser, int addAction) {
        return addAlertUserRequest(m_userName, insertedUser, addAction);
    }
    
    public int addAlertUserRequest(String groupedUser, String insertedUser, int addAction) {
        int requestID = this.increaseRequestID();
        AddAlertUserRequest request = new AddAlertUserRequest(requestID, m_userGroup, groupedUser, insertedUser, addAction);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int deleteUserAlertRequest() {
        return deleteUserAlertRequest(m_userName);
    }
    
    public int deleteUserAlertRequest(String user) {
        int requestID = this.increaseRequestID();
        DeleteAlertUserRequest request = new DeleteAlertUserRequest(requestID, m_userGroup, user);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int getDeletedAlertsRequest(long from, long to) {
        return getDeletedAlertsRequest(m_userName, from, to);
    }
    
    public int getDeletedAlertsRequest(String user, long from, long to) {
        int requestID = this.increaseRequestID();
        GetDeletedAlertsRequest request = new GetDeletedAlertsRequest(requestID, m_userGroup, user, from, to);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int getTriggeredAlertsRequest(long from, long to) {
        return getTriggeredAlertsRequest(m_userName, from, to);
    }
    
    public int getTriggeredAlertsRequest(String user, long from, long to) {
        int requestID = this.increaseRequestID();
        // Parameters go as a map from AlertsParameters byte keys to strings, so the from and to
        // values are sent as decimal text.
        HashMap m = new HashMap();
        m.put(new Byte(AlertsParameters.USERGROUP), m_userGroup);
        m.put(new Byte(AlertsParameters.USERID), user);
        m.put(new Byte(AlertsParameters.STARTDATE), String.valueOf(from));
        m.put(new Byte(AlertsParameters.ENDDATE), String.valueOf(to));
        GetTriggeredAlertsRequest request = new GetTriggeredAlertsRequest(m, requestID);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int getSingleAlert(int id) {
        int requestID = this.increaseRequestID();
        HashMap m = new HashMap();
        // The alert ID is sent as decimal text under the ALERTID key.
        m.put(new Byte(AlertsParameters.ALERTID), String.valueOf(id));
        GetSingleAlertRequest request = new GetSingleAlertRequest(m, requestID);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int getAlertUserInformation() {
        // Asks for messages and settings but not alerts.
        return getAlertUserInformation(m_userName, false, true, true);
    }
    
    public int getAlertUserInformation(String user, boolean alerts, boolean messages, boolean settings) {
        int requestID = this.increaseRequestID();
        GetAlertUserInformationRequest request = new GetAlertUserInformationRequest(requestID, m_userGroup, user, alerts, messages, settings);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int triggerAlert(int id, Vector pids, Vector providers) {
        int requestID = this.increaseRequestID();
        TriggerAlertRequest request = new TriggerAlertRequest(requestID, id, pids, providers);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int updateAlertUserRequest(String pid, int provider) {
        return updateAlertUserRequest(m_userName, pid, provider);
    }
    
    public int updateAlertUserRequest(String user, String pid, int provider) {
        int requestID = this.increaseRequestID();
        UpdateAlertUserRequest request = new UpdateAlertUserRequest(requestID, m_userGroup, user, pid, provider);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int monitorUserAlertRequest() {
        return monitorUserAlertRequest(m_userName);
    }
    
    public int monitorUserAlertRequest(String user) {
        int requestID = this.increaseRequestID();
        MonitorAlertUserRequest request = new MonitorAlertUserRequest(requestID, m_userGroup, user);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int monitorUserActivitiesAlertRequest(String user) {
        int requestID = this.increaseRequestID();
        HashMap m = new HashMap();
        m.put(new Byte(AlertsParameters.USERID), user);
        MonitorUserActivitiesAlertRequest request = new MonitorUserActivitiesAlertRequest(m, requestID);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int getUserGroupUsers() {
        int requestID = this.increaseRequestID();
        HashMap m = new HashMap();
        // Sends an empty parameter map; the server identifies the group from the session.
        GetUserGroupUsersRequest request = new GetUserGroupUsersRequest(m, requestID);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    public int mapObjectRequest(MapObjectRequest request) {
        int requestID = this.increaseRequestID();
        // Overwrites any ID the caller set on the request with a newly issued one.
        request.setRequestID(requestID);
        m_outQueue.putData(request);
        this.ensureSendingRequest();
        return requestID;
    }
    
    
    
    
    /**
     * Synchronized so calls from several threads read the flush settings one at a time. A positive
     * delay batches requests; 0 flushes at once. setFlushDelay rejects negative values, so neither
     * branch is ever skipped because of one.
     */
    private synchronized void ensureSendingRequest() {
        if (this.autoFlush) {
            if (flushDelay > 0) {
                scheduleFlush();
            } else if (flushDelay == 0) {
                flush();
            }
        }
    }
    
    /**
     * Requests queued during the delay go in the same send. The flag is cleared before
     * executeFlush, so a request queued while the send runs schedules a new flush.
     */
    private void scheduleFlush(){
        if (!flushScheduled) {
            flushScheduled = true;
            new Thread(){
                public void run() {
                    delay(flushDelay);
                    flushScheduled = false;
                    executeFlush();
                }
            }.start();
        }
    }
    
    /**
     * Always sends on a new thread, so the caller never blocks on connecting or on HTTP.
     */
    public void flush() {
        new Thread() {
            public void run() {
                executeFlush();
            }
        }.start();
        
    }
    
    private void executeFlush() {
        // When not connected, connect with userAction waits for any running attempt. A new connect
        // takes the queued requests onto its URL, so the handleClientRequest that follows usually
        // finds the queue empty and returns.
        if (!m_isConnected) {
            connect(false, true);
            handleClientRequest();
        } else {// m_isConnected
            handleClientRequest();
        }
    }
    
    /**
     * Sends the queued requests as a separate GET tied to the session ID and discards the reply
     * body; the results come back on the main stream.
     */
    private void handleClientRequest() {
        if (getSessionID() == null)
            return;
        // Drains the queue into activeRequests, so if every send attempt fails the requests remain
        // only there until a reconnect re-sends them.
        String xcmd = constructRequestString();
        if (xcmd == null)
            return;
        
        String urlString = "?sessid=" + getSessionID() + "&xcmd=" + xcmd;
        
        URL url = null;
        try {
            url = new URL(getHost() + urlString);
        } catch (MalformedURLException e) {
            return;
        }
        
        // When polling, retry until the request goes through or we are stopped
        int ioExceptionCount = 0;
        // While streaming, the loop gives up after three IOExceptions; while polling it retries
        // until disconnect. Each failure waits 3 s. A FileNotFoundException waits once and ends
        // the attempt.
        while ((ioExceptionCount < POLLING_ERROR_LIMIT || (getProtocol() == POLLING_PROTOCOL)) && !m_isStopped) {
            try {
                URLConnection connection = url.openConnection();
                // Caching is turned off so that a URL identical to an earlier one still reaches
                // the server.
                connection.setUseCaches(false);
                InputStream input = connection.getInputStream();
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ex) {
                }
                log("In handleClientRequest(): Request " + getHost() + " done!");
                return;
            } catch (FileNotFoundException e) {
                log("In handleClientRequest(): " + e.getMessage() + " class:" + e.getClass().getName());
                delay(3000);
                return;
            } catch (IOException e) {
                log("In handleClientRequest(): " + e.getMessage() + " class:" + e.getClass().getName());
                delay(3000);
                ioExceptionCount++;
            }
        }
        
    }
    
    
    
    
    public String getHost() {
        return m_host;
    }
    
    public String getUserGroup() {
        return m_userGroup;
    }
    
    public String getUserName() {
        return m_userName;
    }
    
    public String getPassword() {
        return m_userPassword;
    }
    
    public String getSessionID() {
        return m_strSessionID;
    }
    
    /**
     * The user group, host and password are required; a null user name is stored as ".". The app
     * ID and URL are cleared, so they are not sent on the next connect.
     */
    public void setConnectParams(String userGroup, String userName, String password, String host) {
        if (userGroup == null || host == null || password == null)
            throw new NullPointerException();
        m_userGroup = userGroup;
        m_userName = userName == null ? "." : userName;
        m_userPassword = password == null ? "." : password;
        m_host = host;
        m_appURL = null;
        m_appID = null;
    }
    
    /**
     * Because userAction is false, this returns the current state at once if another thread is
     * already connecting.
     */
    public boolean connect() {
        return connect(false, false);
    }
    
    /**
     * With userAction the caller waits on connectLock until no attempt is running; without it, it
     * returns the current state when one is running. The method then resets the stop flag and
     * session, notifies the listener and takes the queue once as xcmd. It retries until a
     * handshake succeeds, and returns false on a malformed URL, after 10 failures without
     * userAction, or after disconnect().
     */
    private boolean connect(boolean reConnect, boolean userAction) {
        
        // Determine whether another thread is also trying to
        // connect, and if so, wait until either we are
        // connected (thanks to the other thread) or the other
        // thread is finished trying.
        // Then, if we are STILL not connected, we're at liberty to try.
        
        synchronized(connectLock) {
            if(userAction) {
                while(m_isConnecting) {
                    log("call connect(): somebody else is already trying to connect... we go to wait");
                    try {
                        connectLock.wait();
                    } catch(InterruptedException e) {}
                    log("we have been notified that something was changed with the connection");
                }
                if(m_isConnected) {
                    log("call connect(): already connected");
                    return true;
                }
                log("call connect(): start connecting...");
                m_isConnecting = true;
            }
            else {
                if(m_isConnecting) {
                    log("call connect(): we are already trying to connect...");
                    return m_isConnected;
                }
                if(m_isConnected) {
                    log("call connect(): already connected");
                    return true;
                }
                log("call connect(): start connecting...");
                m_isConnecting = true;
            }
        }
        
        
        
        
        
        // Counts failed attempts; it sets the give-up point and the back-off.
        int eFailure = 0;
        
        m_isStopped = false;
        m_strSessionID = null;
        m_dataProcessor.isLoginError = false;
        if (reConnect) {
            InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_DOING_RECONNECT, "Reconnecting to StreamingServer...");
            m_dataConsumer.swsInformation(info);
        } else {
            InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_DOING_CONNECT, "Connecting to StreamingServer...");
            m_dataConsumer.swsInformation(info);
        }
        
        URL url = null;
        // Construct the main connection URL to the streaming server
        String tmpXcmd = constructRequestString();
        
        while (!m_isStopped) {
            try {
                url = constructConnectURLString(tmpXcmd);
            } catch (MalformedURLException e) {
                m_dataConsumer.swsErrorOccured(new ErrorResponse((byte) 1, e.getMessage()));
                synchronized(connectLock) {
                    m_isConnecting = false;
                    m_isConnected = false;
                    connectLock.notifyAll();
                    return m_isConnected;
                }
            }
            
            m_connection = null;
            // The boolean tells the connection whether it is streaming; after a switch to polling
            // the next pass builds a polling URL and connection.
            m_connection = new SwsConnection(url, m_protocol == STREAMING_PROTOCOL);
            try{
                m_input = retrieveInputStream();
                break;
            } catch (IOException e) {
                eFailure++;
                System.out.println("In connect() -> " + e.getMessage() + ", attemps: " + eFailure);
                // Session could not be retrieved
                // Without a user action we will try 10 times
                if (!userAction && eFailure >= 10) {
                    m_dataConsumer.swsErrorOccured(new ErrorResponse((byte) 1, e.getMessage()));
                    synchronized(connectLock) {
                        m_isConnecting = false;
                        m_isConnected = false;
                        connectLock.notifyAll();
                        return m_isConnected;
                    }
                }
                // No pause after a protocol switch, retry right away
                if(!(e instanceof SwsStreamException)) {
                    // Back-off grows every ten failures: failures 1 to 9 wait 1 s (3 s when
                    // reconnecting), 10 to 19 wait 2 s, and from 90 on it stays at 10 s (30 s).
                    int mult = Math.min(eFailure/10 + 1, 10);
                    delay((reConnect ? 3000*mult : 1000*mult));
                }
                
            }
        }//end loop
        
        // disconnect() ended the loop: no stream, so not connected
        if (m_isStopped) {
            synchronized(connectLock) {
                m_isConnecting = false;
                m_isConnected = false;
                connectLock.notifyAll();
                return m_isConnected;
            }
        }
            
            
            
        if(reConnect) {
            InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_RECONNECTED, "Reconnected successfully.");
            m_dataConsumer.swsInformation(info);
        } else {
            // A reconnect is run by the reader thread itself through reMonitorRequests, so only a
            // first connect needs to start it.
            if ((m_mainThread == null) || !m_mainThread.isAlive()) {
                m_mainThread = new Thread(this, "main");
                m_mainThread.start();
            }
            InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_CONNECTED, "Connected successfully.");
            m_dataConsumer.swsInformation(info);
        }

        
        // The state is published under the lock with notifyAll so that callers waiting with
        // userAction wake and see it.
        synchronized (connectLock) {
            m_isConnected = true;
            m_isConnecting = false;
            connectLock.notifyAll();
            return m_isConnected;
        }
    }
    
    /**
     * Writes each queued request into one byte buffer and records every request except removals in
     * activeRequests. The bytes are encoded with the true flag and decoded again; if that round
     * trip does not give back the same bytes, the false-flag encoding is used. Returns null when
     * the queue is empty.
     */
    private String constructRequestString() {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        DataOutputStream openOut = new DataOutputStream(boas);
        GeneralRequest tmpRequest = null;
        
        synchronized (m_outQueue) {
            if (m_outQueue.isEmpty()) {
                return null;
            }
            
            while (!m_outQueue.isEmpty()) {
                tmpRequest = (GeneralRequest) m_outQueue.getData();
                if(DEBUG) System.out.println("Sent request type " + tmpRequest.getRequestType());
                try {
                    tmpRequest.writeMsg(openOut);
                } catch (IOException ioE) {
                    // Not possible, only ByteArrayOutputStream
                }
                // Removals are left out of activeRequests so that a reconnect does not send them
                // again.
                if(!(tmpRequest instanceof RemoveRequest))
                    activeRequests.put(new Integer(tmpRequest.getReqID()), tmpRequest);
            }
        }
        byte[] bytes = boas.toByteArray();
        String xcmd = URLBase64.encodeBytes(bytes, true);
        byte[] decoded = URLBase64.decode(xcmd);
        if(!Arrays.equals(bytes, decoded))
            xcmd = URLBase64.encodeBytes(bytes, false);
        return xcmd;
    }
    
    /**
     * For host H, group G, user U and password P while polling, this gives
     * H?xstream&v=4&group=G&user=U&pass=P&protocol=polling followed by &xcmd=... when requests are
     * queued. The xcmd text is appended as returned by constructRequestString, without URL
     * encoding.
     */
    private URL constructConnectURLString(String xcmd) throws MalformedURLException{
        String urlString = new StringBuilder()
                .append(m_host).append("?xstream&v=").append(PROTOCOL_VERSION)
                .append("&group=")
                .append(URLEncoder.encode(m_userGroup))
                .toString();
        
        if(m_userName != null)
            urlString += "&user=" + URLEncoder.encode(m_userName);
        if(m_userPassword != null)
            urlString += "&pass="+URLEncoder.encode(m_userPassword);
        if(m_appID != null)
            urlString += "&appid="+ URLEncoder.encode(m_appID);
        if(m_appURL != null)
            urlString += "&appurl="+URLEncoder.encode(m_appURL);
        if(m_protocol == POLLING_PROTOCOL)
            urlString += "&protocol=polling";
        
        /* Send along the first commands if they exist */
        if(xcmd != null)
            urlString += "&xcmd="+xcmd;
        
        return  new URL(urlString);
        
    }
    
    /**
     * Sets the stop flag before closing anything, so the readByte blocked in run() fails with an
     * IOException the loop then treats as a stop rather than a lost stream.
     */
    public void disconnect() {
        m_isConnected = false;
        m_isStopped = true;
        m_strSessionID = null;
        try {
            if (m_input != null) m_input.close();
            if (m_connection != null) m_connection.disconnect();
        } catch (IOException e) {
        }
    }
    
    /**
     * Resets each collection before requests are re-sent; a collection mapped under several IDs is
     * reset once per mapping.
     */
    private void clearMultiNewsSources() {
        Enumeration multiSources = m_mapCombiNewsHeadlines.elements();
        while (multiSources.hasMoreElements()) {
            ((SwsCombiHeadlinesCollection) multiSources.nextElement()).reset();
        }
    }
    
    /**
     * Reads one type byte, then lets the processor read the rest of that response; a type not
     * listed is skipped with only its type byte consumed. On IOException the loop ends after a
     * login error, opens the next poll when polling, or else waits 5 s, tears down and re-sends
     * through reMonitorRequests. Other exceptions, such as those from listeners, are printed and
     * reading continues.
     */
    public void run() {
        m_pollTimes = 0;
        m_pollErrorTimes = 0;
        
        while (!m_isStopped) {
            try {
                byte msgtype = m_input.readByte();
                if(DEBUG) System.out.println("Received response type " + msgtype);
                switch (msgtype) {
                    case GeneralResponse.RESPONSE_MONITOR_CHART_HISTORY:
                        m_dataProcessor.processMonitorChart(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MONITOR_HEADLINES_HISTORY:
                        m_dataProcessor.processHistNews(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MARKET_INSTRUMENTS:
                        m_dataProcessor.processMarketLookup(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_NEWS_SEARCH:
                        m_dataProcessor.processNewsSearch(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_NEWS_STORY:
                        m_dataProcessor.processStory(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MONITOR_PRICE:
                        m_dataProcessor.processPriceUpdate(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MONITOR_CHART_UPDATE:
                        m_dataProcessor.processChartUpdate(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MONITOR_HEADLINES_UPDATE:
                        m_dataProcessor.processMonitorNews(m_input);
                        break;
                        
                        
                        
                        
                    case GeneralResponse.RESPONSE_ADD_ALERT:
                        m_dataProcessor.processAddAlert(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_EDIT_DELETE_TRIGGER_ALERT:
                        m_dataProcessor.processEditDeleteTriggerAlertResponse(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_DELETED_ALERTS:
                        m_dataProcessor.processGetDeletedAlerts(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_SENT_ALERT_MESSAGES:
                        m_dataProcessor.processGetSentAlertMessages(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_ALERT_USER_INFORMATION:
                        m_dataProcessor.processGetAlertUserInformation(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_SERVER_TRIGGERED_PRICE_ALERT:
                        m_dataProcessor.processServerTriggeredPriceAlert(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_SERVER_TRIGGERED_NEWS_ALERT:
                        m_dataProcessor.processServerTriggeredNewsAlert(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_TRIGGERED_ALERTS:
                        m_dataProcessor.processGetTriggeredAlerts(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_USERGROUP_USERS:
                        m_dataProcessor.processGetUserGroupUsers(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_USER_ACTIVITES:
                        m_dataProcessor.processUserActivities(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_GET_SINGLE_ALERT:
                        m_dataProcessor.processGetSingleAlert(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_AFFECTED_ALERTS:
                        m_dataProcessor.processAffectedAlerts(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_CONFIRMATION:
                        m_dataProcessor.processConfirmation(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_MAP_OBJECT:
                        m_dataProcessor.processMapObjectResponse(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_INFORMATION:
                        m_dataProcessor.processInformation(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_UNAVAILABLE:
                        m_dataProcessor.processUnavailable(m_input);
                        break;
                        
                    case GeneralResponse.RESPONSE_FATAL_ERROR:
                        m_dataProcessor.processError(m_input);
                        break;
                        
                    
                }
            } catch (IOException ioE) {
                // After a login error the thread disconnects and exits instead of reconnecting.
                if (m_dataProcessor.isLoginError) {
                    disconnect();
                    return;
                } else if(m_protocol == POLLING_PROTOCOL && !m_isStopped) {
                    doPollRequest();
                } else if(!m_isStopped) {
                    // Waits 5 s before reconnecting after a lost stream.
                    delay(5000);
                    synchronized(connectLock) {
                        // Tears down only when no connect is running, so a stream another thread
                        // is setting up is left open.
                        if(!m_isConnecting) {
                            m_isConnected = false;
                            try {
                                if (m_input != null)
                                    m_input.close();
                            } catch (IOException ex) {
                            }
                            if (m_connection != null)
                                m_connection.disconnect();
                        }
                    }
                    reMonitorRequests();
                }
            } catch(Exception e){
                System.out.println("Unexpected error in SwsAPI. (Possible cause: unhandled exception thrown by listeners) : ");
                e.printStackTrace();
                continue;
            }
        }
        
    }
    
    
    /**
     * Moves every active request back into the queue under the queue lock and clears the table.
     * connect(true, true) then sends them on its URL. Hashtable enumeration does not keep the
     * original send order.
     */
    private void reMonitorRequests(){
        clearMultiNewsSources();
        synchronized(m_outQueue){
            Enumeration e = activeRequests.elements();
            while(e.hasMoreElements())
                m_outQueue.putData((GeneralRequest) e.nextElement());
            activeRequests.clear();
        }
        connect(true, true);
    }
    
    /**
     * Waits 300 ms for the first three polls and m_pollInterval after that, closes the previous
     * response and opens an xpoll for the same session. A FileNotFoundException is taken as a lost
     * session and leads to re-monitoring. Other IOExceptions retry by recursion, one level deeper
     * per consecutive failure.
     */
    private void doPollRequest() {
        if (m_pollTimes < POLLING_ERROR_LIMIT) {
            delay(300);  //One polling pause
        } else {
            delay(m_pollInterval);  //polling pause
        }
        
        try {
            if (m_input != null)
                m_input.close();
        } catch (IOException e1) {
        }
        
        if (m_connection != null)
            m_connection.disconnect(); //Disconnecting
        
        // Checked after the pause, so a disconnect() during the pause does not open a new poll.
        if(m_isStopped) return;
        m_pollTimes++;
        //xpoll&sessid
        try {
            URL  url = new URL(m_host + "?xpoll&sessid=" + m_strSessionID);
            m_connection = new SwsConnection(url, false);
            m_input = new SwsInputStream(m_connection.getInputStream());
            log(" we polled " + m_host);
            
            // Paired with the error branch: the fourth consecutive failure (count 3) sends the
            // reconnecting notice and raises the count to 4, so the next success sees a count
            // above 3 and sends the reconnected notice.
            if (m_pollErrorTimes > POLLING_ERROR_LIMIT) {
                InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_RECONNECTED, "Reconnected successfully.");
                m_dataConsumer.swsInformation(info);
            }
            m_pollErrorTimes = 0;
        } catch (FileNotFoundException e) {
            log("FileNotFoundException: " + e.getMessage());
            /*
             * This most likeley means that the session has ended (server)
             * because we timed out... so request monitoring again.
             */
            synchronized(connectLock) {
                // Marks the client disconnected unless another connect is already running;
                // reMonitorRequests then reconnects with userAction, which waits for that attempt.
                if(!m_isConnecting)
                    m_isConnected = false;
            }
            reMonitorRequests();
        }
        catch (IOException e) {
            if (m_pollErrorTimes == POLLING_ERROR_LIMIT) {
                InformationResponse info = new InformationResponse(InformationResponse.INFORMATION_DOING_RECONNECT, "Reconnecting to StreamingServer...");
                m_dataConsumer.swsInformation(info);
            }
            m_pollErrorTimes++;
            log("IOException (just continue poll): " + e.getMessage());
            doPollRequest();
        }
    }
    
    /**
     * Runs the handshake: an int protocol, a login status byte and a session ID string. Unless
     * streaming is forced, it waits up to 2 s for the Connector and then up to 2 s for the first
     * byte; either timeout sets polling and throws SwsStreamException, so connect retries at once.
     */
    private SwsInputStream retrieveInputStream() throws IOException {
        m_input = null;
        
        if (m_protocol == STREAMING_PROTOCOL && !m_forceStreaming) {
            
            
            Connector connector = new Connector();
            connector.start();
            
            // Kept so the timeout branch breaks the connection the Connector is using even if
            // m_connection is replaced.
            SwsConnection connection = m_connection;//A copy of connection used by the Connector
            
            // Gives the Connector a 2 ms head start; the timed wait below covers a slower open.
            delay(2);
            synchronized(connectorLock) {
                if (m_input == null) // connector is late
                {
                    try {
                        connectorLock.wait(MAX_SESSIONID_ARRIVAL);
                    } catch (InterruptedException ex) {
                    } finally {
                        if (m_input == null) {
                            log(" The connector is late! switch to polling!");
                            m_protocol = POLLING_PROTOCOL;
                            connector.setToLate(true);
                            connection.disconnect();// the copy guarantees that the Connector's connection is the one broken
                            throw new SwsStreamException("Switched to polling!");
                        }
                    }
                }
            }
        } else {
            m_input = new SwsInputStream(m_connection.getInputStream());
        }
        long start = System.currentTimeMillis();
        // Checks for the first byte every 2 ms; skipped when streaming is forced or polling is
        // already selected.
        while (!m_forceStreaming && m_protocol == STREAMING_PROTOCOL && m_input.available() < 1) {
            if (System.currentTimeMillis() - start >= MAX_SESSIONID_ARRIVAL) {
                m_protocol = POLLING_PROTOCOL;
                m_connection.disconnect();
                throw new SwsStreamException("Switched to polling!");
            }
            delay(2);
        }
        try {
            m_strProtocol = m_input.readInt();
            if (m_strProtocol == -1) {
                throw new SwsStreamException("Protocol unsupported!");
            }
            m_loginStatus = m_input.readByte();
            m_strSessionID = m_input.readString();
        } catch (SwsStreamException ex1) {
            m_connection.disconnect();
            m_dataConsumer.swsErrorOccured(new ErrorResponse(ErrorResponse.ERROR_PROTOCOL, ex1.getMessage()));
            throw ex1;
        } catch (Exception ex2) {
            m_protocol = POLLING_PROTOCOL;
            m_connection.disconnect();
            SwsStreamException ex = new SwsStreamException("Switched to polling because we could not do the handshaking!");
            throw ex;
        }
        
        // A non-zero status closes the connection and reports a login error; the thrown
        // SwsStreamException then makes connect retry at once.
        if (m_loginStatus != 0) {
            m_connection.disconnect();
            String errMsg = null;
            switch (m_loginStatus) {
                case 1: {
                    errMsg = "Login error!";
                    break;
                }
                case 2: {
                    errMsg = "Login error - invalid usergroup!";
                    break;
                }
                case 3: {
                    errMsg = "Login error - service not allowed!";
                    break;
                }
                default: {
                    errMsg = "Login status error!";
                    break;
                }
            }
            m_dataConsumer.swsErrorOccured(new ErrorResponse(ErrorResponse.ERROR_LOGIN, errMsg));
            throw new SwsStreamException(errMsg);
        }
        
        // After the first successful handshake, later reconnects open the stream directly with no
        // timeouts.
        m_forceStreaming = true;
        log(" we obtained a session id");
        return m_input;
    }
    
    /**
     * Synchronized so concurrent callers never get the same ID; after Integer.MAX_VALUE the
     * increment wraps to negative values.
     */
    private synchronized int increaseRequestID() {
        m_currentReqID += 1;
        return m_currentReqID;
    }
    
    
    /**
     * Used by the next connect; a streaming handshake that times out can still switch it to
     * polling.
     */
    public void selectProtocol(int protocol) {
        m_protocol = protocol;
    }
    
    public int getProtocol() {
        return m_protocol;
    }
    
    public void setPollInterval(long pollInterval) {
        m_pollInterval = pollInterval;
    }
    
    public void setDefaultDataProvider(String provider) {
        m_defaultProvider = provider;
    }
    
    /**
     * Returns null when no response is stored for the ID or after removeRequest; an ID that
     * belongs to a different kind of request gives a ClassCastException on the cast.
     */
    public MonitorChartResponse getChartData(int requestID) {
        return (MonitorChartResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    public MonitorPriceResponse getPriceData(int requestID) {
        return (MonitorPriceResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    public NewsHistoryResponse getHeadlines(int requestID) {
        return (NewsHistoryResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    public NewsStoryResponse getNewsStory(int requestID) {
        return (NewsStoryResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    public LookupResponse getLookupResponse(int requestID) {
        return (LookupResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    public NewsSearchResponse getNewsSearchResponse(int requestID) {
        return (NewsSearchResponse) m_responseObjects.get(new Integer(requestID));
    }
    
    /**
     * Returns true when the sleep was interrupted; callers here ignore the result.
     */
    private boolean delay(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ie) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the reply as "key:value" lines split at the first colon, so "a:b:c" gives key "a" and
     * value "b:c"; lines without a colon are skipped. On an IOException it returns whatever was
     * read so far, possibly nothing.
     */
    public static Properties getApplicationInfo(String host, String group, String provider) {
        Properties ret = new Properties();
        
        try {
            URL url = new URL(host + "?xinfo&group=" + URLEncoder.encode(group) + "&prov=" + URLEncoder.encode(provider));
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            InputStream in = c.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            String line = rd.readLine();
            while (line != null) {
                int p = line.indexOf(':');
                if (p > -1) {
                    ret.put(line.substring(0, p), line.substring(p + 1));
                }
                line = rd.readLine();
            }
            rd.close();
        } catch(IOException e) {}
        
        return ret;
    }
    
    
    /**
     * Posts the image length and bytes; the reply is a code byte and a UTF string that is the
     * cache ID on success and the error message otherwise. Throws IllegalStateException before
     * setConnectParams has been called.
     */
    public String saveInPrintCache(byte[] imageData, String imageType) throws IOException {
        if(m_userGroup == null || m_host == null)
            throw new IllegalStateException("Missing call to setConnectParams()");
        
        URL  url = new URL(m_host + "?printcache=save&group=" + URLEncoder.encode(m_userGroup) + "&ctype=" + URLEncoder.encode(imageType));
        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.writeInt(imageData.length);
        out.write(imageData);
        out.flush();
        out.close();
        
        DataInputStream in = new DataInputStream(connection.getInputStream());
        byte code = in.readByte();
        String id = in.readUTF();
        try {
            in.close();
        } catch(Exception ex) {}
        
        if(code != PRINT_CACHE_CODE_OK)
            throw new IOException(id);
        
        return id;
    }
    
    
    /**
     * Returns null if the URL cannot be built.
     */
    public URL getPrintCachePrintURL(String printCacheID) {
        if(m_userGroup == null || m_host == null)
            throw new IllegalStateException("Missing call to setConnectParams()");
        
        try {
            return new URL(m_host + "?printcache=print&group=" + URLEncoder.encode(m_userGroup) + "&id=" + URLEncoder.encode(printCacheID));
        } catch(MalformedURLException malEx) {}
        return null;
    }
    
    
    /**
     * Same as the print URL but with printcache=load; also returns null if the URL cannot be
     * built.
     */
    public URL getPrintCacheImageURL(String printCacheID) {
        if(m_userGroup == null || m_host == null)
            throw new IllegalStateException("Missing call to setConnectParams()");
        
        try {
            return new URL(m_host + "?printcache=load&group=" + URLEncoder.encode(m_userGroup) + "&id=" + URLEncoder.encode(printCacheID));
        } catch(MalformedURLException malEx) {}
        return null;
    }
    
    
    /**
     * Compresses the data and posts its length and bytes, then returns the server's status byte.
     * Any IOException returns DB_CODE_NETWORK_ERROR.
     */
    public byte savePersistentData(String providerKey, byte[] data) {
        if(m_userGroup == null || m_host == null)
            throw new IllegalStateException("Missing call to setConnectParams()");
        
        byte[] compressed = Compression.byteArrayCompress(data, 0, data.length);
        
        try {
            URL  url = new URL(m_host + "?xsave&group=" + URLEncoder.encode(m_userGroup) + "&id=" + URLEncoder.encode(providerKey));
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeInt(compressed.length);
            out.write(compressed);
            out.flush();
            out.close();
            
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte ret = in.readByte();
            try {
                in.close();
            } catch(Exception ex) {}
            return ret;
        } catch(IOException ioEx) {
            ioEx.printStackTrace();
        }
        return DB_CODE_NETWORK_ERROR;
    }
    
    
    /**
     * A non-200 HTTP code returns a one-byte array: 403 gives NO_ACCESS and any other code
     * UNKNOWN_ERROR. A 200 reply is an int length and the compressed bytes, which are decompressed
     * and returned. An IOException gives a NETWORK_ERROR array.
     */
    public byte[] loadPersistentData(String providerKey) {
        if(m_userGroup == null || m_host == null)
            throw new IllegalStateException("Missing call to setConnectParams()");
        
        DataInputStream in = null;
        try {
            URL  url = new URL(m_host + "?xload&group=" + URLEncoder.encode(m_userGroup) + "&id=" + URLEncoder.encode(providerKey));
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            if(connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection)connection).getResponseCode();
                if(code != 200) {
                    System.out.println("HTTP " + code);
                    switch(code) {
                        case 403 : return new byte[]{DB_CODE_NO_ACCESS};
                        case 500 : return new byte[]{DB_CODE_UNKNOWN_ERROR};
                        default : return new byte[]{DB_CODE_UNKNOWN_ERROR};
                    }
                }
            }
            in = new DataInputStream(connection.getInputStream());
            int size = in.readInt();
            byte[] compressed = readBytes(in, size);
            return Compression.byteArrayDecompress(compressed, 0, compressed.length);
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(Exception ex) {}
            }
        }
        
        return new byte[]{DB_CODE_NETWORK_ERROR};
    }
    
    
    /**
     * Reads exactly size bytes in chunks of up to 8 KB; a size of 20000 reads up to 8192, 8192 and
     * then 3616. A negative size throws IOException and an early end throws EOFException. The
     * initial buffer is capped at 8 KB, so a large declared size is not allocated up front.
     */
    private static byte[] readBytes(DataInputStream in, int size) throws IOException {
        if (size < 0)
            throw new IOException("Invalid data length: " + size);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
                throw new EOFException();
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }
    
    /**
     * When true, the next connect opens the stream directly and skips the two-second timeouts that
     * could switch it to polling.
     */
    public void setForceStreaming(boolean flag) {
        m_forceStreaming = flag;
    }
    
    
    public boolean getForceStreaming() {
        return m_forceStreaming;
    }
    
    
    public boolean isAutoFlush() {
        return autoFlush;
    }
    
    public void enableAutoFlush(){
        autoFlush = true;
    }
    /**
     * With auto flush off, new requests only queue until flush() or a connect sends them.
     */
    public void disableAutoFlush(){
        autoFlush = false;
    }
    
    /**
     * Prints only when DEBUG is set, prefixed with the current date and time.
     */
    static public final void log(String string) {
        if (DEBUG)
            System.out.println(new Date() + ": " + string);
    }
    
    public long getFlushDelay(){
        return flushDelay;
    }
    
    /**
     * A negative delay is ignored and the previous value stays.
     */
    public void setFlushDelay(long delay) {
        if (delay >= 0)
            this.flushDelay = delay;
    }
    
    /**
     * Splits at the last '|', so "A|B|C" gives pid "A|B" and provider "C", and "X|" gives provider
     * "". With no '|', the whole string is the pid and the provider is the default or "" when none
     * is set.
     */
    private String[] splitRequestString(String request) {
        String[] elements = new String[2];
        int separator = request.lastIndexOf('|');
        if (separator < 0) {
            elements[0] = request;
            elements[1] = m_defaultProvider == null ? "" :  m_defaultProvider;
        } else {
            elements[0] = request.substring(0, separator);
            elements[1] = request.substring(separator + 1 );
        }
        return elements;
    }
    
    /**
     * Writes the static DEBUG flag, so it changes logging for every instance.
     */
    public void setDebug(boolean state){
        DEBUG = state;
    }
}
