/*
 * Carries a triggered news alert under the RESPONSE_SERVER_TRIGGERED_NEWS_ALERT type: the alert
 * id, the news text and an optional user id. The alert id and news can be changed after
 * construction through setters, but the user id is fixed.
 */
package com.veldefen.swsapi.responses;

public class ServerTriggeredNewsAlertResponse extends GeneralResponse {

	/**
	 * The -1 default never survives construction, because both constructors end up assigning
	 * alertID.
	 */
	private int alertID = -1;
	private String news = null;
	private String userId;

	public ServerTriggeredNewsAlertResponse(String userId,int alertID, String news) {
		super(GeneralResponse.RESPONSE_SERVER_TRIGGERED_NEWS_ALERT);
		this.alertID = alertID;
		this.news = news;
		this.userId = userId;
	}
	
	/**
	 * Delegates with a null user id, so getUserId returns null and toString prints userId=null.
	 */
	public ServerTriggeredNewsAlertResponse( int alertID, String news) {
		this(null,alertID, news);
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
	 * @return the news
	 */
	public String getNews() {
		return news;
	}
	
	/**
	 * @param news
	 *            the news to set
	 */
	public void setNews(String news) {
		this.news = news;
	}

	@Override
	public String toString() {
		return "ServerTriggeredNewsAlertResponse [alertID=" + alertID
				+ ", news=" + news + ", userId=" + userId + "]";
	}

	public String getUserId() {
		return userId;
	}

}
