/*
 * A mapped response of type 28 listing the triggered alerts for one request.
 */
package com.veldefen.swsapi.responses;

public class GetTriggeredAlertsResponse extends GeneralMappedResponse {

	public GetTriggeredAlertsResponse(int requestID) {
		super(GeneralResponse.RESPONSE_GET_TRIGGERED_ALERTS,requestID);
	}

}
