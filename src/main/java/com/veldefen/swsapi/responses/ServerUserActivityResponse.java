/*
 * Immutable notice of one user activity under the RESPONSE_USER_ACTIVITES type. It records the
 * user, the alert, a notification type byte and a request id.
 */
package com.veldefen.swsapi.responses;

public class ServerUserActivityResponse extends GeneralResponse {

    private String userId;
    private int alertId;
    /**
     * Expected to hold a ServerUserActivityNotificationTypes code; the constructor stores it
     * exactly as given.
     */
    private byte notificationType;
	/**
	 * Has no getter and is exposed only through toString.
	 */
	private int requestId;    

    public ServerUserActivityResponse(int requestId,String userId,int alertId,byte notificationType) {
        super(GeneralResponse.RESPONSE_USER_ACTIVITES);
        this.requestId = requestId;
        this.userId = userId;
        this.alertId = alertId;
        this.notificationType = notificationType;
    }

	@Override
	public String toString() {
		return "ServerUserActivityResponse [userId=" + userId + ", alertId="
				+ alertId + ", notificationType=" + notificationType
				+ ", requestId=" + requestId + "]";
	}

	/**
	 * @return the notificationType
	 */
	public byte getNotificationType() {
		return notificationType;
	}
	
	/**
	 * @return the alertId
	 */
	public int getAlertID() {
		return alertId;
	}

	/**
	 * @return the userId
	 */
	public String getUserID() {
		return userId;
	}

}
