/*
 * A mapped response of type 31 holding the alert fetched for one request.
 */
package com.veldefen.swsapi.responses;

public class GetSingleAlertResponse extends GeneralMappedResponse {

    public GetSingleAlertResponse(int requestID) {
        super(GeneralResponse.RESPONSE_GET_SINGLE_ALERT,requestID);
    }
}
