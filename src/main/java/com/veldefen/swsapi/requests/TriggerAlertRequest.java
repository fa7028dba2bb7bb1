/*
 * Serializes a request to trigger one alert, carrying field/value string pairs that are matched by
 * position across two parallel Vectors.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TriggerAlertRequest extends GeneralRequest {

	private int requestID;
	private int alertID;
	private Vector values = new Vector();
	private Vector fields = new Vector();
	
	public TriggerAlertRequest(int requestID, int alertID, Vector values, Vector fields){
		super(GeneralRequest.REQUEST_TRIGGER_ALERT, false);
		this.requestID = requestID;
		this.alertID = alertID;
		this.values = values;
		this.fields = fields;
	}
	
	public int getReqID() {
		return requestID;
	}

	/**
	 * After type byte 29 and the request and alert IDs, writes the field count, then each field
	 * followed by its value; values must hold at least fields.size() Strings.
	 */
	public void writeMsg(DataOutputStream out) throws IOException {
		
		out.writeByte(m_requestType);
		out.writeInt(requestID);
		out.writeInt(alertID);
		out.writeInt(fields.size());
		for (int i = 0; i< fields.size(); i++){
			out.writeUTF((String)fields.get(i));
			out.writeUTF((String)values.get(i));	
		}
	}
}
