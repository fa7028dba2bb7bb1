package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Type 31 request created re-monitorable; after the request id it sends only the user group and
 * user id.
 */
public class MonitorAlertUserRequest extends GeneralRequest
{
	String userGroup = null;
	String userID = null;
	private int requestID;
    /**
     * Constructs a monitor alert user request.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the target user ID
     */
    public MonitorAlertUserRequest(int requestID,
                                   String userGroup,
				                   String userID)
	{
		super(GeneralRequest.REQUEST_MONITOR_ALERT_USER, true);
		this.requestID = requestID;
		this.userGroup = userGroup;
		this.userID = userID;				
	}

	/** @return the request id */
	@Override
	public int getReqID()
	{ return requestID; }

    @Override
	public void writeMsg(DataOutputStream output)
            throws IOException
	{
		output.writeByte(m_requestType);
		output.writeInt(requestID);
		// Null strings make writeUTF throw NullPointerException.
		output.writeUTF(userGroup);
		output.writeUTF(userID);
	}
}
