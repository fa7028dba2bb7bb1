package com.veldefen.swsapi.responses;

/**
 * News search response
 */
public class NewsSearchResponse extends GeneralResponse {

	// private variables
	private MonitorNewsResponse[] m_news;
	private int m_reqID;

	/**
	 * Constructs and initializes the response
	 * 
	 * @param news
	 *            The news
	 * @param reqID
	 *            The request id
	 */
	public NewsSearchResponse(MonitorNewsResponse[] news, int reqID) {
		super(GeneralResponse.RESPONSE_NEWS_SEARCH);

		// The array is stored and returned by reference, unlike NewsHistoryResponse, which copies
		// into its own ring.
		m_news = news;
		m_reqID = reqID;
	}

	/**
	 * Gets the request id
	 * 
	 * @return The request id
	 */
	public int getReqID() {
		return m_reqID;
	}

	/**
	 * Gets the news found
	 * 
	 * @return The news found
	 */
	public MonitorNewsResponse[] getNews() {
		return m_news;
	}
}
