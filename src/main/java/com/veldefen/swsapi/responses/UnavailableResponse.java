package com.veldefen.swsapi.responses;

/**
 * Unavailable response
 */
public class UnavailableResponse extends GeneralResponse {

	/**
	 * Public and mutable, and a short where other responses use int ids.
	 */
	public short reqID;

	/**
	 * @param reqID
	 *            The id of the unavailable request
	 */
	public UnavailableResponse(short reqID) {
		super(GeneralResponse.RESPONSE_UNAVAILABLE);
		this.reqID = reqID;
	}
}
