/*
 * Wraps a MapObject in a request. Every constructor ends in the three-argument form, which
 * defaults the id to -1, the flag to false and the data to null. writeMsg writes the type, id and
 * flag, then lets MapObjectIO write the object.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

import veldefen.alerts.map.impl.MapObject;
import veldefen.alerts.map.impl.io.MapObjectIO;

public class MapObjectRequest extends GeneralRequest
{
    private final MapObject data;
    private int requestId = -1;
    /**
     * The id stays -1 unless setRequestID is called later; only the data field is final.
     */
    public MapObjectRequest()    {  this(-1); }
    public MapObjectRequest(int requestId) { this(requestId, false, null); }
    public MapObjectRequest(MapObject data) { this(-1, false, data); }

    public MapObjectRequest(int requestId, boolean isReMonitorable, MapObject data)
    {
        super(GeneralRequest.REQUEST_MAP_OBJECT, isReMonitorable);
        this.requestId = requestId;
        this.data = data;
    }

    /** @return the map object data. */
    public MapObject getData()
    { return data; }

    /** @return the request id */
    @Override
    public int getReqID()
    { return requestId; }
    /** @param requestId the id to set */
    public void setRequestID(int requestId)
    { this.requestId = requestId; }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        output.writeByte(m_requestType);
        output.writeInt(requestId);
        // The re-monitorable flag is written before the object body.
        output.writeBoolean(isReMonitorable());
        MapObjectIO.writeObject(output, data);
    }
}
