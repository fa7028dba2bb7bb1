package com.veldefen.swsapi.responses;

/**
 * News History response
 */
public class NewsHistoryResponse extends GeneralResponse {

	// private variables
	private int m_reqID;
	/**
	 * Same ring as MonitorChartResponse: m_lastPointIndex is the newest slot, and m_nextEmpty is
	 * the filled count, capped at m_maxHeadlines.
	 */
	private int m_maxHeadlines;
	private int m_lastPointIndex, m_nextEmpty;
	private MonitorNewsResponse[] m_news;

	/**
	 * Constructs and initializes the responses
	 * 
	 * @param news
	 *            The news
	 * @param maxHeadlines
	 *            The maximum number of headlines retrieved
	 * @param reqID
	 *            The request id
	 */
	public NewsHistoryResponse(MonitorNewsResponse[] news, int maxHeadlines, int reqID) {
		super(GeneralResponse.RESPONSE_MONITOR_HEADLINES_HISTORY);

		m_reqID = reqID;
		m_maxHeadlines = maxHeadlines;
		m_news = new MonitorNewsResponse[m_maxHeadlines];
		// Keeps the newest m_maxHeadlines. For example, 8 headlines with a limit of 5 copies
		// news[3..7].
		if (news.length > m_maxHeadlines) {

			System.arraycopy(news, news.length - m_maxHeadlines, m_news, 0, m_maxHeadlines);

			m_lastPointIndex = m_maxHeadlines - 1;
			m_nextEmpty = m_maxHeadlines;
		} else {

			System.arraycopy(news, 0, m_news, 0, news.length);

			m_lastPointIndex = news.length - 1;
			m_nextEmpty = news.length;
		}
	}

	/**
	 * Puts a new headline in the list
	 * 
	 * @param news
	 *            The headline to add
	 */
	public synchronized void putNewHeadline(MonitorNewsResponse news) {
		// increase index
		increaseLastIndexPointer();

		// put
		m_news[m_lastPointIndex] = news;
	}

	private void increaseLastIndexPointer() {
		// Increase last point index pointer
		m_lastPointIndex++;
		// Wraps to slot 0, so the next headline overwrites the oldest.
		if (m_lastPointIndex >= m_maxHeadlines) {
			m_nextEmpty = m_maxHeadlines;
			m_lastPointIndex = 0;
		} else if (m_nextEmpty < m_maxHeadlines) {
			m_nextEmpty++;
		}
	}

	/**
	 * Gets the news list
	 * 
	 * @return The news list
	 */
	public synchronized MonitorNewsResponse[] getNews() {
		MonitorNewsResponse[] ret = null;

		// The second test means the newest headline sits in the last slot, where the array is
		// already oldest-first.
		if (m_nextEmpty < m_maxHeadlines || !(m_lastPointIndex < m_maxHeadlines - 1)) {
			ret = new MonitorNewsResponse[m_lastPointIndex + 1];

			System.arraycopy(m_news, 0, ret, 0, m_lastPointIndex + 1);
		} else {

			// The ring has wrapped, so the slots after the newest hold the oldest headlines, and
			// these come first.
			ret = new MonitorNewsResponse[m_maxHeadlines];
			System.arraycopy(m_news, m_lastPointIndex + 1, ret, 0, m_maxHeadlines - 1 - m_lastPointIndex);
			System
					.arraycopy(m_news, 0, ret, m_maxHeadlines - 1 - m_lastPointIndex, m_lastPointIndex + 1);

		}
		return ret;
	}

	/**
	 * Get the request id of the initial news request
	 * 
	 * @return The request id of the initial news request
	 */
	public int getReqID() {
		return m_reqID;
	}
}
