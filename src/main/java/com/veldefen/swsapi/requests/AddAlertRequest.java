package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.AlertWrapper;
import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Serializes an add-alert message: type byte, request id, user group and user id, then the alert
 * body written by writeNewAllertMessage.
 */
public class AddAlertRequest extends GeneralRequest
{
    private String userGroup = null;
    private String userID = null;
    private AlertWrapper alert = null;
    private int requestID = -1;
    /**
     * Constructs an add alert request.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the user id
     * @param alertWrapper the new alert
     */
    public AddAlertRequest(int requestID,
                           String userGroup,
                           String userID,
                           AlertWrapper alertWrapper)
    {
        super(GeneralRequest.REQUEST_ADD_ALERT, false);
        this.requestID = requestID;
        this.userGroup = userGroup;
        this.userID = userID;
        alert = alertWrapper;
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
        // writeUTF throws NullPointerException if userGroup or userID is null, so both must be set
        // before sending.
        output.writeByte(m_requestType);
        output.writeInt(requestID);
        output.writeUTF(userGroup);
        output.writeUTF(userID);
        alert.writeNewAllertMessage(output);
    }
}
