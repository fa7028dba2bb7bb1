/*
 * Result of adding an alert: the request it answers, the new alert's ID and the user's reported
 * alert count.
 */
package com.veldefen.swsapi.responses;

public class AddAlertResponse extends GeneralResponse {

	private int requestID;
	/**
	 * The -1 defaults are always replaced by the constructor arguments.
	 */
	private  int alertID =-1;
	private int currentAlertsNumber = -1;
	
	public AddAlertResponse(int requestID,int alertID,int currentAlertsNumber){
		super(GeneralResponse.RESPONSE_ADD_ALERT);
		this.requestID = requestID;
		this.alertID = alertID;
		this.currentAlertsNumber= currentAlertsNumber;

	}
	
	public int getAlertID(){return alertID;}
	public int getCurrentAlertsNumber() {return currentAlertsNumber;}
    public int getRequestID() {return requestID;}
}
