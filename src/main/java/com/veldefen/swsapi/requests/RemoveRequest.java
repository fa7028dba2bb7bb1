/*
 * Asks the server to drop the earlier request with the given ID.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class RemoveRequest extends GeneralRequest {

	private int reqID = 0;
	
	public RemoveRequest(int reqID) {
		super(GeneralRequest.REQUEST_REMOVE,false);
		this.reqID = reqID;
	}
	
	public int getReqID(){return reqID;}
	
	/**
	 * Five bytes in all: type byte 5, then the 4-byte ID.
	 */
	public void writeMsg(DataOutputStream out) throws IOException {
		out.writeByte(m_requestType);
		out.writeInt(reqID);
	}
}
