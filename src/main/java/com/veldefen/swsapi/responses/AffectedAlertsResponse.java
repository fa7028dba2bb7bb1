/*
 * Lists the IDs of the alerts affected by a request, together with that request's ID.
 */
package com.veldefen.swsapi.responses;

public class AffectedAlertsResponse extends GeneralResponse {

	private int requestID;
	private int affectedAlerts[];
	
	public AffectedAlertsResponse(int requestID, int[] affectedAlerts){
		super(GeneralResponse.RESPONSE_AFFECTED_ALERTS);
		this.requestID = requestID;
		this.affectedAlerts = affectedAlerts;
	}

	public int getRequestID() {
		return requestID;
	}
	
	public int[] getAffectedAlerts() {
		return affectedAlerts;
	}
	
	/**
	 * Closes the list after its last element, or at once when it is empty; IDs {3,7} with request
	 * 5 give "AffectedAlertsResponse [affectedAlerts=[3,7], requestID=5]" plus a newline. The
	 * array must not be null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("AffectedAlertsResponse [");
		buf.append("affectedAlerts=[");
		if(affectedAlerts.length == 0) buf.append("]");
		for(int i=0 ; i<affectedAlerts.length ; i++) {
			buf.append(affectedAlerts[i]);
			if(i != affectedAlerts.length -1) buf.append(","); else buf.append("]");
		}
		buf.append(", requestID=" + requestID + "]\n");
			
		
		return buf.toString();
	}

}
