/*
 * A mapped response of type 23 listing the deleted alerts for one request.
 */
package com.veldefen.swsapi.responses;

public class GetDeletedAlertsResponse extends GeneralMappedResponse {

	public GetDeletedAlertsResponse(int requestID) {
		super(GeneralResponse.RESPONSE_GET_DELETED_ALERTS,requestID);
	}
}
