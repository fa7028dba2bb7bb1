/*
 * Serializes an update of an alert user's group, ID, info text and alert limit.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class UpdateAlertUserRequest extends GeneralRequest {

	private int requestID;
	String userGroup = null;
	String userID = null;
	String userInfo = null;
	/**
	 * The -1 is only an initial value; the constructor always overwrites it with the caller's
	 * limit.
	 */
	int maxAlerts = -1;
	
	public UpdateAlertUserRequest(int requestID,String userGroup,String userID,
	                        String userInfo,int maxAlerts){
		super(GeneralRequest.REQUEST_UPDATE_ALERT_USER, false);
		this.requestID = requestID;
		this.userGroup = userGroup;
		this.userID = userID;
		this.userInfo = userInfo;
		this.maxAlerts = maxAlerts;
	}
	
	public int getReqID() {
		return requestID;
	}

	/**
	 * Order is type byte 30, request ID, userGroup, userID, userInfo, then maxAlerts as a 4-byte
	 * int; writeUTF needs each string to be non-null.
	 */
	public void writeMsg(DataOutputStream out) throws IOException {
		
		out.writeByte(m_requestType);
		out.writeInt(requestID);
		out.writeUTF(userGroup);
		out.writeUTF(userID);
		out.writeUTF(userInfo);
		out.writeInt(maxAlerts);
	}
	
}
