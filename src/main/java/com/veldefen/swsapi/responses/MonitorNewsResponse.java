package com.veldefen.swsapi.responses;

/**
 * Monitor news response
 */
public class MonitorNewsResponse extends GeneralResponse {

	// private variables
	private int m_reqID;
	/**
	 * Plain value holder. All fields are set once in the constructor and have no setters.
	 */
	private boolean m_hasStory;
	private int m_timeStamp;
	private String m_storyID;
	private String m_headline;
	private String m_source;

	/**
	 * Constructs and initializes the news response
	 * 
	 * @param hasStory
	 *            If this headline holds a story
	 * @param timeStamp
	 *            The timestamp of the headline
	 * @param storyID
	 *            The id of the story
	 * @param headline
	 *            The headline
	 * @param reqID
	 *            The request id
	 * @param source
	 *            The source of the story
	 */
	public MonitorNewsResponse(boolean hasStory, int timeStamp, String storyID, String headline, int reqID,
			String source) {
		// reqID is the fifth argument, after headline. Swapping it with timeStamp would still
		// compile, since both are int.
		super(GeneralResponse.RESPONSE_MONITOR_HEADLINES_UPDATE);
		m_reqID = reqID;
		m_hasStory = hasStory;
		m_timeStamp = timeStamp;
		m_storyID = storyID;
		m_headline = headline;
		m_source = source;
	}

	/**
	 * Gets if the story contains a full story
	 * 
	 * @return Returns <code>true</code> if the headline contains a full story,
	 *         otherwise it returns <code>false</code>
	 */
	public boolean getHasStory() {
		return m_hasStory;
	}

	/**
	 * Gets the timestamp of the headline
	 * 
	 * @return The timestamp of the headline
	 */
	public int getTimeStamp() {
		return m_timeStamp;
	}

	/**
	 * Gets the id of the news story for retrieval of the actual news story
	 * 
	 * @return The id of the news story
	 */
	public String getStoryID() {
		return m_storyID;
	}

	/**
	 * Gets the headline
	 * 
	 * @return The headline
	 */
	public String getHeadline() {
		return m_headline;
	}

	/**
	 * Gets the request id of the instrument that this headline is linked to
	 * 
	 * @return The request id of the instrument that this headline is linked to
	 */
	public int getReqID() {
		return m_reqID;
	}

	/**
	 * Gets the source of the story
	 * 
	 * @return The source of the story
	 */
	public String getSource() {
		return m_source;
	}
}
