package com.veldefen.swsapi.requests;

/**
 * Passes true as the first PriceRequest argument and adds no fields of its own.
 */
public class MonitorPriceRequest extends PriceRequest
{
    /**
     * Constructs the request.
     *
     * @param symbol the symbol
     * @param provider the price provider
     * @param requestID the request id
     */
    public MonitorPriceRequest(String symbol,
                               String provider,
                               int requestID)
    {  super(true, symbol, provider, requestID);  }
}
