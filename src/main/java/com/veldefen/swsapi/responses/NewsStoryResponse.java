package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.compression.Compression;

import java.io.IOException;

/**
 * News story response
 */
public class NewsStoryResponse extends GeneralResponse {

	// private variables
	private String m_storyText;
	private int m_reqID;

	/**
	 * Constructs and initializes the response
	 * 
	 * @param storyText
	 *            The compressed story text
	 * @param reqID
	 *            The request id
	 * @throws IOException
	 *             if the story text is corrupt or cut short
	 */
	public NewsStoryResponse(byte[] storyText, int reqID) throws IOException {
		super(GeneralResponse.RESPONSE_NEWS_STORY);

		m_reqID = reqID;
		// The whole array is decompressed, and new String(byte[]) decodes it with the platform
		// default charset.
		byte[] decom = Compression.byteArrayDecompress(storyText, 0, storyText.length);
		m_storyText = new String(decom);
	}

	/**
	 * Takes text that is already decompressed and stores it unchanged.
	 */
	public NewsStoryResponse(final String storyText, final int requestId) {
		super(GeneralResponse.RESPONSE_NEWS_STORY);
		this.m_reqID = requestId;
		this.m_storyText = storyText;
	}

	/**
	 * Gets the story
	 * 
	 * @return The story
	 */
	public String getStoryText() {
		return m_storyText;
	}

	/**
	 * Gets the request id
	 * 
	 * @return The request id
	 */
	public int getReqID() {
		return m_reqID;
	}
}
