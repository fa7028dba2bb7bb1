package com.veldefen.swsapi.requests;

/**
 * Re-monitorable chart subscription, type 2; it adds no fields, so its message is exactly the
 * ChartRequest layout.
 */
public class MonitorChartRequest extends ChartRequest
{
    /**
     * Constructs a monitor chart request.
     *
     * @param symbol the symbol
     * @param provider the provider
     * @param timescale the timescale
     * @param historicalPoints the number of the historical points
     * @param requestID the request id
     */
    public MonitorChartRequest(String symbol,
                               String provider,
                               int timescale,
                               int historicalPoints,
                               int requestID)
    { super(REQUEST_MONITOR_CHART, true, symbol, provider, timescale, historicalPoints, requestID); }

}
