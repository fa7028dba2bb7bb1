/*
 * Asks for an alert user's information by user group and user id, with three flags that shape the
 * reply. The encoding is the type byte, the request id, both strings, then the flags, one byte
 * each.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class GetAlertUserInformationRequest extends GeneralRequest
{
    private int requestID;
    private String userGroup;
    private String userID;
    private boolean isAlertCentral;
    private boolean includeAlerts;
    private boolean includeUserDetails;


    public GetAlertUserInformationRequest(int requestID, String userGroup, String userID, boolean isAlertCentral,
            boolean includeAlerts, boolean includeUserDetails)
    {
        super(GeneralRequest.REQUEST_GET_ALERT_USER_INFORMATION, false);
        this.requestID = requestID;
        this.userGroup = userGroup;
        this.userID = userID;
        this.isAlertCentral = isAlertCentral;
        this.includeAlerts = includeAlerts;
        this.includeUserDetails = includeUserDetails;
    }
    /**
     * Retrieves the user's information.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the user id
     * @param isAlertCentral the alert central flag
     */
    public GetAlertUserInformationRequest(int requestID, String userGroup, String userID, boolean isAlertCentral)
    {
        // Both include flags default to true, so calling this with isAlertCentral set to false
        // writes the flag bytes 0, 1, 1.
        this(requestID, userGroup, userID, isAlertCentral, true, true);
    }

    @Override
    public int getReqID()
    {
        return requestID;
    }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        output.writeByte(m_requestType);
        output.writeInt(requestID);
        output.writeUTF(userGroup);
        output.writeUTF(userID);
        // The flag order is fixed at isAlertCentral, includeAlerts, includeUserDetails, and
        // writeBoolean writes 1 for true and 0 for false.
        output.writeBoolean(isAlertCentral);
        output.writeBoolean(includeAlerts);
        output.writeBoolean(includeUserDetails);
    }
}
