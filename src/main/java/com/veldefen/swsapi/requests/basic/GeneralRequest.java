/*
 * Base of the outgoing requests: holds the one-byte request type and the monitor-or-snapshot flag,
 * and leaves ID lookup and serialization to subclasses. The subclasses shown write the type byte
 * first and a 4-byte request ID next in writeMsg, so each of their messages opens with the type
 * and then the ID.
 */
package com.veldefen.swsapi.requests.basic;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class GeneralRequest {

	/**
	 * Codes written as the first byte of each message; they are numbered apart from the response
	 * codes in GeneralResponse.
	 */
	public final static byte REQUEST_MONITOR_PRICE = 1;
	public final static byte REQUEST_MONITOR_CHART = 2;
	public final static byte REQUEST_MONITOR_HEADLINES = 3;
	public final static byte REQUEST_NEWS_STORY = 4;
	public final static byte REQUEST_REMOVE = 5;
	public final static byte REQUEST_SET_LOGIN = 6;
	public final static byte REQUEST_HEARTBEAT = 7;
	public final static byte REQUEST_VERIFY_SYMBOLS = 8;
	public final static byte REQUEST_MARKET_INSTRUMENTS = 9;
	public final static byte REQUEST_NEWS_SEARCH = 10;
	public final static byte REQUEST__CHART_HISTORY_POINTS_INTERVAL = 11;
	public final static byte REQUEST__CHART_HISTORY_TIME_INTERVAL = 12;
	public final static byte REQUEST_ADD_ALERT = 21;
	public final static byte REQUEST_ADD_ALERT_USER = 22;
	public final static byte REQUEST_DELETE_ALERT = 23;
	public final static byte REQUEST_DELETE_ALERT_USER = 24;
	public final static byte REQUEST_EDIT_ALERT = 25;
	public final static byte REQUEST_GET_DELETED_ALERTS = 26;
	public final static byte REQUEST_GET_ALERT_USER_INFORMATION = 28;
	public final static byte REQUEST_TRIGGER_ALERT = 29;
	public final static byte REQUEST_UPDATE_ALERT_USER = 30;
	public final static byte REQUEST_MONITOR_ALERT_USER = 31;
	public final static byte REQUEST_GET_TRIGGERED_ALERTS = 32;
    public final static byte REQUEST_MONITOR_USER_ACTIVITIES = 33;
    public final static byte REQUEST_GET_USERGROUP_USERS = 34;
    public final static byte REQUEST_GET_SINGLE_ALERT = 35;
    public final static byte REQUEST_MOVE_ALERTS = 36;
    public final static byte REQUEST_MAP_OBJECT = 37;
	
	/**
	 * Values sent as the subscription-mode byte; getSubscriptionMode picks between them.
	 */
	public final static byte SUBSCRIPTION_MODE_SNAPSHOT = 0;
	public final static byte SUBSCRIPTION_MODE_MONITOR = 1;
	
	
	protected byte m_requestType;
	protected boolean m_reMonitorable;
	
	public GeneralRequest(byte requestType, boolean reMonitorable) {
		m_requestType = requestType;
		m_reMonitorable = reMonitorable;
	}
	
	public byte getRequestType() {
		return m_requestType;
	}
	
	public boolean isReMonitorable() {
		return m_reMonitorable;
	}

	/**
	 * A true flag from the constructor gives 1 (monitor) and false gives 0 (snapshot);
	 * SnapshotPriceRequest, for example, always passes false.
	 */
	public byte getSubscriptionMode() {
		if (isReMonitorable())
			return GeneralRequest.SUBSCRIPTION_MODE_MONITOR;
		return GeneralRequest.SUBSCRIPTION_MODE_SNAPSHOT;
	}
	
	public abstract int getReqID();
	
	/**
	 * Implementations must write the complete message, starting with m_requestType.
	 */
	public abstract void writeMsg(DataOutputStream out) throws IOException;
}
