package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Type 10 news search; setters change fields after construction, and writeMsg sends their current
 * values.
 */
public class NewsSearchRequest extends GeneralRequest {
	private String symbol;	
	private String newsSource = null;
	private String provider = null;
	private String searchString = null;
	private short maxResults = -1;
	private int searchStart = -1;
	private int searchEnd = -1;
	private byte searchIn = 0;
	private int reqID = -1;
	
	
	public NewsSearchRequest(String newsSource, String provider, String searchString,
			 short maxResults, int searchStart, int searchEnd, byte searchIn, int requestID) {
		super(GeneralRequest.REQUEST_NEWS_SEARCH, false);
		this.newsSource = newsSource;
		this.provider = provider;
		this.searchString = searchString;
		this.maxResults = maxResults;
		this.searchStart = searchStart;
		this.searchEnd = searchEnd;
		this.searchIn = searchIn;
		this.reqID = requestID;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public int getReqID() {
		return reqID;
	}
	
	@Override
	public void writeMsg(DataOutputStream output) throws IOException {
		output.writeByte(m_requestType);
		output.writeInt(reqID);
		// newsSource, provider and searchString must be non-null here; getNewsSource accepts a
		// null provider, but writeUTF does not.
		output.writeUTF(newsSource);
		output.writeUTF(provider);
		output.writeUTF(searchString);
		// maxResults is already a short, so writeShort sends it unchanged.
		output.writeShort(maxResults);	
		// Search start and end are four-byte ints in that order, and searchIn ends the message as
		// one byte.
		output.writeInt(searchStart);
		output.writeInt(searchEnd);
		output.writeByte(searchIn);
	}
	
	
	/**
     * Retrieves the news source.
     *
     * @return the news source, followed by |provider when a provider is set
     */
	public String getNewsSource() {
		// The provider is appended only when it is non-null and non-empty: source "S" with
		// provider "P" gives "S|P", and with "" gives "S".
		return newsSource + 
				((provider != null && !"".equals(provider)) ? ("|" + provider) : "");
	}
	
	/**
     * Retrieves the news provider.
     *
     * @return the news provider
     */
	public String getProvider() {
		return provider;
	}

	/**
	 * Changing the provider affects both writeMsg and getNewsSource.
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	
	 	
	/**
     * Retrieves the query to search for.
     *
     * @return the query to search for
     */
	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	
	
	/**
     * Retrieves the count of results to return.
     *
     * @return the count of results to return
     */
	public short getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(short maxResults) {
		this.maxResults = maxResults;
	}

	
	
	/**
     * Retrieves the search start date.
     *
     * @return search start date
     */
	public int getSearchStart() {
		return searchStart;
	}

	public void setSearchStart(int searchStart) {
		this.searchStart = searchStart;
	}

	
	
	/**
     * Retrieves the search end date.
     *
     * @return search end date
     */
	public int getSearchEnd() {
		return searchEnd;
	}

	public void setSearchEnd(int searchEnd) {
		this.searchEnd = searchEnd;
	}

	
	
	/**
     * Retrieves the parts of the story to search in.
     *
     * @return parts of the story to search in
     */
	public byte getSearchIn() {
		return searchIn;
	}

	public void setSearchIn(byte searchIn) {
		this.searchIn = searchIn;
	}
	
    /**
     * Sets the news source.<br>
     *
     * @param newsSource the news source
     */
	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}
}
