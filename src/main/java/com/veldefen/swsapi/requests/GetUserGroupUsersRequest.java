package com.veldefen.swsapi.requests;

import java.util.HashMap;

public class GetUserGroupUsersRequest extends GeneralMappedRequest
{
    /**
     * Constructs a get user group users request.
     *
     * @param requestID the request id
     * @param parameters a HashMap parameters:
     * see {@link com.veldefen.swsapi.requests.AlertsParameters} for their meaning
     */
    public GetUserGroupUsersRequest(HashMap<Byte, String> parameters, int requestID)
    {
        // Type 34; the map is stored as given, so later changes to the caller's map alter what
        // writeMsg sends.
        super(REQUEST_GET_USERGROUP_USERS, parameters, requestID);
    }
}
