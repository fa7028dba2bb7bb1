/*
 * Byte constants naming why an alert-related operation failed, grouped by operation: adding
 * alerts; adding, deleting, updating and querying users; fetching triggered, deleted or sent
 * items; deleting, editing and triggering alerts; group queries; and moving alerts. The values run
 * from 0 to 32 with no gaps or repeats, so each code names one cause. The interface declares no
 * methods, and a class may implement it to use the names unqualified.
 */
package com.veldefen.swsapi.responses;

public interface AlertErrorDetailCodes {
	
	/**
	 * Code 0 is a catch-all tied to no operation; each group below also has its own general code.
	 */
	public static final byte GENERAL_ERROR = 0;
	
	public static final byte ADD_ALERT_USER_NOT_FOUND_ERROR = 1;
	public static final byte ADD_ALERT_INCORRECT_CONDITION_ERROR = 2;
	public static final byte ADD_ALERT_ENGINE_ADD_ALERT_ERROR = 3;
	public static final byte ADD_ALERT_MAX_ALERTS_EXCEEDED_ERROR = 4;
	public static final byte ADD_ALERT_GENERAL_ERROR = 5;
	
	public static final byte USER_ADD_GENERAL_ERROR = 6;

	public static final byte USER_DELETE_GENERAL_ERROR = 7;

	public static final byte USER_UPDATE_GENERAL_ERROR = 8;

	public static final byte GET_USER_INFO_USER_NOT_FOUND_ERROR = 9;
	public static final byte GET_USER_INFO_GENERAL_ERROR = 10;
	
	public static final byte GET_TRIGGERED_ALERTS_GENERAL_ERROR = 11;

	public static final byte GET_DELETED_ALERTS_GENERAL_ERROR = 12;

	public static final byte GET_SENT_MESSAGES_GENERAL_ERROR = 13;
	
	public static final byte DELETE_ALERT_USER_NOT_FOUND_ERROR = 14;
	public static final byte DELETE_ALERT_ALERT_ID_NOT_FOUND_ERROR = 15;
	public static final byte DELETE_ALERT_GENERAL_ERROR = 16;
	
	public static final byte EDIT_ALERT_NO_NEW_ALERT_ERROR = 17;
	public static final byte EDIT_ALERT_ALERT_ID_NOT_FOUND_ERROR = 18;
	public static final byte EDIT_ALERT_USER_NOT_FOUND_ERROR = 19;
	public static final byte EDIT_ALERT_MAX_ALERTS_VIOLATION_ERROR = 20;
	public static final byte EDIT_ALERT_ENGINE_ADD_ALERT_ERROR = 21;
	public static final byte EDIT_ALERT_GENERAL_ERROR = 22;

	public static final byte GET_USER_GROUP_USERS_GENERAL_ERROR = 23;

	public static final byte TRIGGER_ALERT_ALERT_ID_NOT_FOUND_ERROR = 24;
	public static final byte TRIGGER_ALERT_USER_NOT_FOUND_ERROR = 25;
	public static final byte TRIGGER_ALERT_GENERAL_ERROR = 26;

	public static final byte GET_SINGLE_ALERT_GENERAL_ERROR = 27;
	
	/**
	 * In the single-alert and move-alerts groups the general code comes before the specific ones,
	 * while in the other groups it comes last, so the general code is not always a group's highest
	 * value.
	 */
	public static final byte GET_SINGLE_ALERT_ID_NOT_FOUND = 28;
	public static final byte GET_USERGROUP_ALERTS_GENERAL_ERROR = 29;

	
	public static final byte MOVE_ALERTS_GENERAL_ERROR = 30;
	public static final byte MOVE_ALERTS_DESTINATION_USER_ERROR = 31;

	public static final byte MOVE_ALERTS_INVALID_GROUP_LENGTH_ERROR = 32;



}
