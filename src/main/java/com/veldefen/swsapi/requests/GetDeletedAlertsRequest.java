package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Type 26 request for a user's deleted alerts between two dates.
 */
public class GetDeletedAlertsRequest extends GeneralRequest
{
    private int requestID;
    private String userGroup = null;
    private String userID = null;
    private long firstDate;
    private long secondDate;
    /**
     * Constructs a get deleted alerts request.
     *
     * @param requestID the request id
     * @param userGroup the user group
     * @param userID the user id
     * @param firstDate the first date
     * @param secondDate the second date
     */
    public GetDeletedAlertsRequest(int requestID,
                                   String userGroup,
                                   String userID,
                                   long   firstDate,
                                   long   secondDate)
    {
        super(GeneralRequest.REQUEST_GET_DELETED_ALERTS, false);
        this.requestID = requestID;
        this.userGroup = userGroup;
        this.userID = userID;
        this.firstDate = firstDate;
        this.secondDate = secondDate;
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
        // These dates are eight-byte longs, unlike the four-byte int dates of
        // ChartHistoryTimeIntervalRequest; firstDate is written first, with no ordering check
        // between the two.
        output.writeLong(firstDate);
        output.writeLong(secondDate);
    }
}
