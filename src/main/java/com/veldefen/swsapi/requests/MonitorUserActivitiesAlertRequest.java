package com.veldefen.swsapi.requests;

import java.util.HashMap;

public class MonitorUserActivitiesAlertRequest extends GeneralMappedRequest
    {
    /**
     * Constructs an monitor user activities request.
     *
     * @param parameters a HashMap parameters:
     * see {@link com.veldefen.swsapi.requests.AlertsParameters} for their meaning
     * @param requestID the request id
     */
    public MonitorUserActivitiesAlertRequest(HashMap<Byte, String> parameters, int requestID)
    {
        // Type 33 and re-monitorable, because it uses the four-argument constructor with true.
        super(REQUEST_MONITOR_USER_ACTIVITIES, parameters, requestID, true);
    }
    
}
