/*
 * Builds the request that deletes one alert user, found by user group and user id, and encodes it
 * as the type byte, the request id and two modified-UTF strings.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class DeleteAlertUserRequest extends GeneralRequest
{
    String userGroup = null;
    String userID = null;
    private int requestID;
    /**
     * Deletes an alert user.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the target user ID
     */
    public DeleteAlertUserRequest(int requestID,
                                  String userGroup,
                                  String userID)
    {
        super(GeneralRequest.REQUEST_DELETE_ALERT_USER, false);
        this.requestID = requestID;
        this.userGroup = userGroup;
        this.userID = userID;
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
        // The field order must match what the receiver reads, and writeUTF throws
        // NullPointerException if userGroup or userID is null.
        output.writeByte(m_requestType);
        output.writeInt(requestID);
        output.writeUTF(userGroup);
        output.writeUTF(userID);
    }
}
