package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Re-monitorable news subscription, type 3, writing the subscription mode byte before the source
 * and provider.
 */
public class MonitorNewsRequest extends GeneralRequest
{
    private String sourceID=null;
    private String provider=null;
    private int    m_historicalHeadlines=-1;
    private int    reqID = -1;
    /**
     * Constructs the request.
     *
     * @param sourceID the news source id
     * @param provider the news provider
     * @param historicalHeadlines the requested number of headlines
     * @param requestID the request id
     */
    public MonitorNewsRequest(String sourceID,
                              String provider,
                              int historicalHeadlines,
                              int requestID)
    {
        super(GeneralRequest.REQUEST_MONITOR_HEADLINES, true);
        this.sourceID = sourceID;
        this.provider = provider;
        m_historicalHeadlines = historicalHeadlines;
        reqID = requestID;
    }
    /** @return the request id */
    @Override
    public int getReqID()
    { return reqID; }
    /** @return the news source and provider in the NSOURCE|PROVIDER format */
    public String getNewsSource()
    { return sourceID + ("".equals(provider) ? "" : ("|" + provider)); }
    
    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException            
    {
        output.writeByte(m_requestType);
        output.writeInt(reqID);
        output.writeByte(getSubscriptionMode());

        output.writeUTF(sourceID);
        output.writeUTF(provider);
        // The headline count goes out as a 16-bit short, so values beyond 32767 wrap; e.g. 40000
        // is sent as -25536.
        output.writeShort(m_historicalHeadlines);
    }        
}
