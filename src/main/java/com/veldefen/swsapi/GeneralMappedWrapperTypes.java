/*
 * Byte codes naming the kind of a GeneralMappedWrapper; -1 means no kind has been set, and 1 to 5
 * name request kinds.
 */
package com.veldefen.swsapi;

public  interface
GeneralMappedWrapperTypes {
	
	public final static byte TYPE_NOT_SET_WRAPPER = (byte)-1; 
	
	public final static byte GET_TRIGGERED_ALERTS_WRAPPED = (byte)1;
	
	public final static byte GET_USERGROUP_USERS = (byte)2;
	
	public final static byte MONITOR_USER_ACTIVITIES = (byte)3;
	
	public final static byte GET_SINGLE_ALERT = (byte)4;
	
	public final static byte GET_DELETED_ALERTS =(byte) 5;

	
}
