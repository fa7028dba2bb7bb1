package com.veldefen.swsapi.requests;

import java.util.HashMap;

public class GetTriggeredAlertsRequest extends GeneralMappedRequest
    {
    /**
     * Constructs an retrieve triggered alerts request.
     *
     * @param parameters a HashMap parameters: 
     * see {@link com.veldefen.swsapi.requests.AlertsParameters} for their meaning
     * @param requestID the request id
     */
    public GetTriggeredAlertsRequest(HashMap<Byte, String> parameters, int requestID)
    {
        // Type 32, sent through the three-argument constructor, so the request is not
        // re-monitorable.
        super(REQUEST_GET_TRIGGERED_ALERTS, parameters, requestID);
    }
    
}
