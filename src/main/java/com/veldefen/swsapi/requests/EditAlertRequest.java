/*
 * Carries an edited alert: after the type byte and request id, it hands the stream to the alert
 * wrapper, which writes the alert body.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.AlertWrapper;
import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class EditAlertRequest extends GeneralRequest
{
    private int requestID;
    private AlertWrapper alert = null;
    /**
     * Constructs an edit alert request.
     *
     * @param requestID the request id
     * @param alertWrapper The target alert
     */
    public EditAlertRequest(int requestID,
                            AlertWrapper alertWrapper)
    {
        super(GeneralRequest.REQUEST_EDIT_ALERT, false);
        this.requestID = requestID;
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
        output.writeByte(m_requestType);
        output.writeInt(requestID);
        // Uses writeCompleteAlertMessage, not the writeNewAllertMessage that AddAlertRequest
        // calls, so edits and additions encode the alert differently.
        alert.writeCompleteAlertMessage(output);
    }
}
