/*
 * Abstract base for requests that act on a set of alerts: it stores the request id and alert ids,
 * marks the request as not re-monitorable and leaves the encoding to subclasses.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

abstract public class AlertsAffectableRequest extends GeneralRequest
{
    protected int requestId = -1;
    /**
     * Kept by reference; DeleteAlertRequest writes its length, then each id.
     */
    protected int[] alertIds = null;
    public AlertsAffectableRequest(int requestId,
                                   byte requestType,
                                   int[] alertIds)
    {
        super(requestType, false);
        this.requestId = requestId;
        this.alertIds = alertIds;
    }
    /** @return the request ID */
    @Override
    public int getReqID()
    {
        return requestId;
    }
}
