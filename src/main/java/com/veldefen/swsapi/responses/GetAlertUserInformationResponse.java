/*
 * Carries alert-user information for one request: a list of UserInformation entries, plus flags
 * telling whether alerts and user details were included. The three-argument constructor starts an
 * empty list for addUserInfo to fill, while the four-argument one adopts the caller's list. Each
 * UserInformation keeps field details in a byte-keyed map and the user's alerts in a list.
 */
package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.AlertWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetAlertUserInformationResponse extends GeneralResponse {

	private int requestID;
	private ArrayList<UserInformation> userInfo;
	private boolean alertsIncluded;
	private boolean userDetailsIncluded;
	
	
	public GetAlertUserInformationResponse(int requestID, boolean alertsIncluded,
			                               boolean userDetailsIncluded){
		this(requestID,alertsIncluded,userDetailsIncluded, new ArrayList<UserInformation>());
	}		
	
	public GetAlertUserInformationResponse(int requestID, boolean alertsIncluded,
			                               boolean userDetailsIncluded,ArrayList<UserInformation> userInfo){
		super(GeneralResponse.RESPONSE_GET_ALERT_USER_INFORMATION);
		this.requestID = requestID;
		this.userInfo = userInfo;
		this.alertsIncluded = alertsIncluded;
		this.userDetailsIncluded = userDetailsIncluded;
	}

	public int getRequestID() {
		return requestID;
	}
	
	public void addUserInfo(UserInformation user){
		userInfo.add(user);
	}
	
	/**
	 * Returns the same list object as getUserInfo, typed as List; neither method copies it.
	 */
	public List<UserInformation> getUserInfoList(){
		return userInfo;
	}

	public boolean isAlertsIncluded() {
		return alertsIncluded;
	}

	public void setAlertsIncluded(boolean alertsIncluded) {
		this.alertsIncluded = alertsIncluded;
	}

	public boolean isUserDetailsIncluded() {
		return userDetailsIncluded;
	}

	public ArrayList<UserInformation> getUserInfo() {
		return userInfo;
	}

	/**
	 * Replaces the list, so later addUserInfo calls go to the new one; a null list would make them
	 * throw.
	 */
	public void setUserInfo(ArrayList<UserInformation> userInfo) {
		this.userInfo = userInfo;
	}

	public void setUserDetailsIncluded(boolean userDetailsIncluded) {
		this.userDetailsIncluded = userDetailsIncluded;
	}
	
	
	public static class UserInformation {

		private String userId;
		/**
		 * Both fields stay null until their setters run: before that, getUserInfo(byte) throws and
		 * getAlerts returns null.
		 */
		private HashMap <Byte,String> userInfo;
		private ArrayList<AlertWrapper> alerts;
		
		public UserInformation(String userID){
			this.userId = userID;
		}

		
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public ArrayList<AlertWrapper> getAlerts() {
			return alerts;
		}
		public void setAlerts(ArrayList<AlertWrapper> alerts) {
			this.alerts = alerts;
		}
			
		/**
		 * The byte is boxed to Byte for the lookup, so the map must be keyed by Byte; a field that
		 * is absent gives null.
		 */
		public String getUserInfo(byte fieldType) {
			return userInfo.get(fieldType);
		}

		
		public void setUserInfo(HashMap<Byte, String> userInfo) {
			this.userInfo = userInfo;
		}
		
	}
	
	
}
