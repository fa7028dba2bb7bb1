package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Add-alert-user message with type code 22; the write order in writeMsg is the wire layout and
 * must not be reordered.
 */
public class AddAlertUserRequest extends GeneralRequest
{
    String userGroup = null;
    String userID = null;
    String userInfo = null;
    int maxAlerts = -1;
    private int requestID;
    /**
     * Constructs an add alert user request.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the user id
     * @param userInfo a String with the user info
     * @param maxAlerts the maximum number of the user alerts
     */
    public AddAlertUserRequest(int requestID,
                               String userGroup,
                               String userID,
                               String userInfo,
                               int maxAlerts)
    {
        super(GeneralRequest.REQUEST_ADD_ALERT_USER, false);
        this.requestID = requestID;
        this.userGroup = userGroup;
        this.userID = userID;
        this.userInfo = userInfo;
        this.maxAlerts = maxAlerts;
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
        // Each string must be non-null and encode to at most 65535 bytes, or DataOutputStream
        // throws.
        output.writeUTF(userGroup);
        output.writeUTF(userID);
        output.writeUTF(userInfo);
        // maxAlerts is written as a four-byte big-endian int after the three strings.
        output.writeInt(maxAlerts);
    }
}
