package com.veldefen.swsapi.requests;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chart history request, type 12, bounded by a start and end date appended after the common chart
 * fields.
 */
public class ChartHistoryTimeIntervalRequest extends ChartRequest
{
    private int startDate, endDate;
    /**
     * Constructs a chart request.
     *
     * @param symbol the symbol
     * @param provider the provider
     * @param timescale the timescale
     * @param historicalPoints the number of the historical points
     * @param requestID the request id
     * @param startDate the interval start date
     * @param endDate  the interval end date
     */
    public ChartHistoryTimeIntervalRequest(String symbol,
                                           String provider,
                                           int timescale,
                                           int historicalPoints,
                                           int requestID,
                                           int startDate,
                                           int endDate)
    {
        super(REQUEST__CHART_HISTORY_TIME_INTERVAL, false, symbol, provider, timescale, historicalPoints, requestID);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException
    {
        super.writeMsg(output);
        // Dates go out as four-byte ints, start before end, with no check that start precedes end;
        // the superclass has already written timescale and historicalPoints.
        output.writeInt(startDate);
        output.writeInt(endDate);
    }

    /** @return the interval start date */
    public int getStartDate()
    {
        return startDate;
    }
    /** @return The interval end date */
    public int getEndDate()
    {
        return endDate;
    }
}
