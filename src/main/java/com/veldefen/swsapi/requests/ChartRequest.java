package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Common chart layout; subclasses that add fields call super.writeMsg first, so these fields
 * always lead their message.
 */
abstract public class ChartRequest extends GeneralRequest
{
    private String  m_symbol                = null;
    private String  provider                = null;
    private int     m_timescale             = -1;
    private int     m_historicalPoints      = -1;
    private int     reqID = -1;
    /**
     * Constructs a chart request.
     *
     * @param requestType the request type
     * @param reMonitorable the re-monitorable flag
     * @param symbol the symbol
     * @param provider the provider
     * @param timescale the timescale
     * @param historicalPoints the number of the historical points
     * @param requestID the request id
     */
    protected ChartRequest(byte requestType,
                           boolean reMonitorable,
                           String symbol,
                           String provider,
                           int timescale,
                           int historicalPoints,
                           int requestID)
    {
        super(requestType, reMonitorable);
        m_symbol = symbol;
        this.provider = provider;
        m_timescale = timescale;
        m_historicalPoints = historicalPoints;
        reqID = requestID;
    }
    /** @return the symbol */
    public String getSymbol()
    { return m_symbol; }
    /** @return the timescale */
    public int getTimeScale()
    { return m_timescale; }
    /** @return the number of the historical points */
    public int getHistoricalPoints()
    { return m_historicalPoints; }
    /** @return the request id */
    public int getReqID()
    { return reqID; }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        output.writeByte(m_requestType);
        output.writeInt(reqID);
        // The subscription mode byte sits between the request id and the symbol.
        output.writeByte(getSubscriptionMode());

        output.writeUTF(m_symbol);
        output.writeUTF(provider);
        // Timescale and historicalPoints are written as 16-bit shorts, so values outside
        // -32768..32767 wrap; the -1 field defaults never reach the wire because the constructor
        // sets both.
        output.writeShort(m_timescale);
        output.writeShort(m_historicalPoints);
    }
}
