package com.veldefen.swsapi.requests;

import java.util.HashMap;

public class GetSingleAlertRequest extends GeneralMappedRequest
    {
    /**
     * Constructs a retrieve single alert request.
     *
     * @param parameters a HashMap parameters:
     * see {@link com.veldefen.swsapi.requests.AlertsParameters} for their meaning
     * @param requestID the request id
     */
    public GetSingleAlertRequest(HashMap<Byte, String> parameters, int requestID)
    {
        // Type 35 and not re-monitorable, because the three-argument constructor passes false.
        super(REQUEST_GET_SINGLE_ALERT, parameters, requestID);
    }
    
}
