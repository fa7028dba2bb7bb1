package com.veldefen.swsapi.requests;

import java.io.DataOutputStream;
import java.io.IOException;

public class DeleteAlertRequest extends AlertsAffectableRequest
{
    private byte reason = 1;
    /**
     * Deletes an alert.
     *
     * @param requestID the request id
     * @param alertIDs an array of the target alert ids
     * @param reason deletion reason
     */
    public DeleteAlertRequest(int requestID,
                              int[] alertIDs,
                              byte reason)
    {
        super(requestID, REQUEST_DELETE_ALERT, alertIDs);
        this.reason = reason;
    }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        output.writeByte(m_requestType);
        output.writeInt(requestId);
        // The id count is written first, then each id as an int; null alertIds throws
        // NullPointerException, and an empty array sends just a zero count.
        output.writeInt(alertIds.length);
        for(int i=0; i<alertIds.length;i++)
            output.writeInt(alertIds[i]);

        // The reason byte comes last, after every id.
        output.writeByte(reason);
    }
}
