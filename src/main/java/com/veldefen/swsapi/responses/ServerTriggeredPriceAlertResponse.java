/*
 * Carries a triggered price alert under the RESPONSE_SERVER_TRIGGERED_PRICE_ALERT type: the alert
 * id, the price value and an optional user id. The alert id and value can be replaced through
 * setters, while the user id is set only by the constructor.
 */
package com.veldefen.swsapi.responses;

public class ServerTriggeredPriceAlertResponse extends GeneralResponse {

    private int alertID = -1;
    /**
     * Both constructors overwrite this -1, so it is never seen once construction finishes.
     */
    private double value = -1;
    private String userId;
    
    public ServerTriggeredPriceAlertResponse(String userId,int alertID, double value) {
        super(GeneralResponse.RESPONSE_SERVER_TRIGGERED_PRICE_ALERT);
        this.alertID = alertID;
        this.value = value;
        this.userId = userId;
    }
    
    /**
     * Passes a null user id to the full constructor; for example, (7, 12.5) gives alertID 7, value
     * 12.5 and userId null.
     */
    public ServerTriggeredPriceAlertResponse(int alertID, double value) {
    	this(null,alertID,value);
    }

    /**
     * @return the alertID
     */
    public int getAlertID() {
        return alertID;
    }
    
    /**
     * @param alertID
     *            the alertID to set
     */
    public void setAlertID(int alertID) {
        this.alertID = alertID;
    }

    /**
     * @return the value
     */
    public double getValue() {
        return value;
    }
    
    /**
     * @param value
     *            the value to set
     */
    public void setValue(double value) {
        this.value = value;
    }

	@Override
	public String toString() {
		return "ServerTriggeredPriceAlertResponse [alertID=" + alertID
				+ ", value=" + value + ", userId=" + userId + "]";
	}

	public String getUserId() {
		return userId;
	}
    
}
