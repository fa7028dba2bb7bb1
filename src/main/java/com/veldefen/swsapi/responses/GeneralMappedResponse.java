/*
 * Response holding a growing list of GeneralMappedWrapper entries for one request; each subclass
 * chooses the type byte, for example 23 for deleted alerts.
 */
package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.GeneralMappedWrapper;

import java.util.Vector;

public class GeneralMappedResponse extends GeneralResponse {

	
	private Vector<GeneralMappedWrapper> responseWrapper = new Vector<GeneralMappedWrapper>();

	private int requestID;
	
	public GeneralMappedResponse(byte responseType, int requestID){
		super(responseType);
		this.requestID = requestID;
	}
	
	/**
	 * Returns the live Vector, so changes made by callers affect this response.
	 */
	public Vector<GeneralMappedWrapper> getResponseObjects() {
		return responseWrapper;
	}
	
	public int getResponseSize(){
		return responseWrapper.size();
	}
	
	public void addResponseObject(GeneralMappedWrapper response) {
		responseWrapper.add(response);
	}
	
	/**
	 * Prints "reqId=" and the ID on its own line, then each entry's toString back to back with no
	 * separator.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("reqId=").append(requestID).append('\n');
		for (int i = 0; i < responseWrapper.size(); ++i) {
			buf.append(responseWrapper.elementAt(i).toString());
		}
		return buf.toString();
	}
    public int getRequestID() {
        return this.requestID;
    }

}
