package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends byte-keyed string parameters, each value written after its key byte.
 */
public class GeneralMappedRequest extends GeneralRequest
{
    private int requestID;
    /**
     * The constructor replaces this map with its argument; a null argument makes addParameter and
     * writeMsg throw NullPointerException.
     */
    private HashMap<Byte, String> parameters = new HashMap<Byte, String>();
    /**
     * Constructs a general mapped request.
     *
     * @param requestType the request type
     * @param parameters The request parameters
     * @param requestID the request id
     */
    public GeneralMappedRequest(byte   requestType,
                                HashMap<Byte, String> parameters,
                                int    requestID)
    {
        this(requestType, parameters, requestID, false);
    }
    /**
     * Constructs a general mapped request.
     *
     * @param requestType the request type
     * @param parameters The request parameters
     * @param requestID the request id
     * @param reMonitorable the re-monitorable flag
     */
    public GeneralMappedRequest(byte   requestType,
                                HashMap<Byte, String> parameters,
                                int    requestID,
                                boolean reMonitorable)
    {
        super(requestType, reMonitorable);
        this.parameters = parameters;
        this.requestID = requestID;
    }
    /** @return the parameters */
    public HashMap<Byte, String> getParameters()
    { return parameters; }
    /** @param parameters the parameters to set */
    public void setParameters(HashMap<Byte, String> parameters)
    { this.parameters = parameters; }
    /** Adds the parameter unless the value is null or empty. */
    public void addParameter(Byte key, String value)
    {
        // Skipping null and empty values keeps writeUTF from receiving null through this method.
        if (value == null || value.length() <= 0)
            return;
        parameters.put(key, value);
    }
    /** @return the request id */
    @Override
    public int getReqID()
    { return requestID; }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        output.writeByte(getRequestType());
        output.writeInt(getReqID());
        // The entry count is cast to a byte, so more than 127 entries turn negative; e.g. 200 is
        // sent as -56.
        output.writeByte(parameters.size());

        // HashMap gives no fixed order, so the entry order on the wire can vary.
        for (Iterator i = parameters.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            output.writeByte(((Byte) entry.getKey()).byteValue());
            output.writeUTF((String) entry.getValue());
        }
    }
}
