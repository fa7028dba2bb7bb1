/*
 * Base of the incoming responses, holding only their one-byte type. Subclasses pass one of the
 * codes below to the constructor, and getResponseType returns it.
 */
package com.veldefen.swsapi.responses;

public class GeneralResponse {

	/**
	 * These codes are numbered apart from the request codes: 2 here is a price response, while
	 * request code 2 is chart monitoring.
	 */
	public final static byte RESPONSE_MONITOR_PRICE = 2;
	public final static byte RESPONSE_MONITOR_CHART_HISTORY = 4;
	public final static byte RESPONSE_MONITOR_HEADLINES_HISTORY = 6;
	public final static byte RESPONSE_NEWS_STORY = 8;

	/**
	 * The heartbeat shares this numbering even though its name lacks the RESPONSE prefix.
	 */
	public final static byte MSG_HEARTBEAT = 11;
	
	public final static byte RESPONSE_MARKET_INSTRUMENTS = 13;
	public final static byte RESPONSE_NEWS_SEARCH = 15;
	public final static byte RESPONSE_INFORMATION = 16;
	public final static byte RESPONSE_FATAL_ERROR = 17;
	public final static byte RESPONSE_MONITOR_CHART_UPDATE = 18;
	public final static byte RESPONSE_MONITOR_HEADLINES_UPDATE = 19;
	public final static byte RESPONSE_UNAVAILABLE = 20;
	public final static byte RESPONSE_ADD_ALERT = 21;
	public final static byte  RESPONSE_EDIT_DELETE_TRIGGER_ALERT =22;
	public final static byte  RESPONSE_GET_DELETED_ALERTS = 23;
	public final static byte  RESPONSE_GET_SENT_ALERT_MESSAGES =24;
	public final static byte  RESPONSE_GET_ALERT_USER_INFORMATION =25;	
	public final static byte  RESPONSE_SERVER_TRIGGERED_PRICE_ALERT=26;
	public final static byte  RESPONSE_SERVER_TRIGGERED_NEWS_ALERT=27;
	public final static byte  RESPONSE_GET_TRIGGERED_ALERTS=28;
	public final static byte  RESPONSE_GET_USERGROUP_USERS=29;
	public final static byte  RESPONSE_USER_ACTIVITES=30;
    public final static byte  RESPONSE_GET_SINGLE_ALERT=31;
    public final static byte  RESPONSE_AFFECTED_ALERTS=32;
    public final static byte  RESPONSE_CONFIRMATION = 33;
    public final static byte  RESPONSE_MAP_OBJECT = 34;

	
	/**
	 * The field is protected and not final, so subclasses can read or change the type after
	 * construction.
	 */
	protected byte m_responseType;

	
	
	public GeneralResponse(byte responseType) {
		m_responseType = responseType;
	}
	
	public byte getResponseType() {
		return m_responseType;
	}
}
