/*
 * Byte codes from 1 to 10, each distinct, naming the kind of user activity that
 * ServerUserActivityResponse carries in its notificationType field.
 */
package com.veldefen.swsapi.responses;

public abstract interface ServerUserActivityNotificationTypes {
	public static final byte ALERT_ADDED = 1;
	public static final byte ALERT_DELETED = 2;
	public static final byte ALERT_EDITED = 3;
	public static final byte TRIGGERED_NEWS_ALERT = 4;
	public static final byte TRIGGERED_PRICE_ALERT = 5;
	public static final byte ALERT_MOVED_FROM = 6;
	public static final byte ALERT_MOVED_TO = 7;
	public static final byte ALERT_USER_DELETED = 8;
	public static final byte ALERT_USER_ADDED = 9;
	public static final byte PUSH_DEVICES_CHANGED = 10;
}
