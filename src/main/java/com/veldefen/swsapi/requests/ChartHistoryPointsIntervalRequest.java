package com.veldefen.swsapi.requests;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chart history request, type 11, that appends a skip count after the common chart fields.
 */
public class ChartHistoryPointsIntervalRequest extends ChartRequest
{
    private int skipPoints;
    /**
     * Constructs the request.
     *
     * @param symbol the symbol
     * @param provider the provider
     * @param timescale the timescale
     * @param historicalPoints the number of the historical points
     * @param requestID the request id
     * @param skipPoints the number of points to skip
     */
    public ChartHistoryPointsIntervalRequest(String symbol,
                                             String provider,
                                             int timescale,
                                             int historicalPoints,
                                             int requestID,
                                             int skipPoints)
    {
        super(REQUEST__CHART_HISTORY_POINTS_INTERVAL, false, symbol, provider, timescale, historicalPoints, requestID);
        this.skipPoints = skipPoints;
    }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        super.writeMsg(output);
        // writeShort keeps only the low 16 bits, so skipPoints outside -32768..32767 wraps; e.g.
        // 70000 is sent as 4464.
        output.writeShort(skipPoints);
    }

    /** @return the number of skip points */
    public int getSkipPoints()
    {
        return skipPoints;
    }
}
