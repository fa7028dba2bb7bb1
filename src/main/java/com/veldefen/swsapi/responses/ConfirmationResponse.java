/*
 * Acknowledges the request whose ID it carries and has no other payload; its type is always 33.
 */
package com.veldefen.swsapi.responses;

public class ConfirmationResponse extends GeneralResponse {

	private int requestId;


	public ConfirmationResponse(int requestId) {
		super(GeneralResponse.RESPONSE_CONFIRMATION);
		this.requestId = requestId;
	}
	
	public int getRequestId() {
		return requestId;
	}
}
