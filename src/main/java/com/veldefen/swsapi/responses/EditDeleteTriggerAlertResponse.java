/*
 * One response type, 22, shared by edit, delete and trigger alert results; it carries the request
 * ID and the user's current alert count.
 */
package com.veldefen.swsapi.responses;

public class EditDeleteTriggerAlertResponse extends GeneralResponse {

	private int requestID;
	private int currentAlertsNumber = -1;
	
	public EditDeleteTriggerAlertResponse(int requestID, int currentAlertsNumber){
		super(GeneralResponse.RESPONSE_EDIT_DELETE_TRIGGER_ALERT);
		this.currentAlertsNumber= currentAlertsNumber;
		this.requestID = requestID;

	}
	
	public int getCurrentAlertsNumber() {return currentAlertsNumber;}
    public int getRequestID() {return requestID;}
	
}
