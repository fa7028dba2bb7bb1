package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.SwsInstrument;

/**
 * Lookup Response
 */
public class LookupResponse extends GeneralResponse {

	// private variables
	private SwsInstrument[] m_instruments;
	/**
	 * Ties this result back to the lookup request that asked for it.
	 */
	private int m_reqID;

	/**
	 * Constructs and initializes this response
	 * 
	 * @param reqID
	 *            The id of the initial request
	 * @param instruments
	 *            The instruments found
	 */
	public LookupResponse(int reqID, SwsInstrument[] instruments) {
		super(GeneralResponse.RESPONSE_MARKET_INSTRUMENTS);
		m_reqID = reqID;
		// The array is stored and later returned by reference, so every holder sees the same
		// elements.
		m_instruments = instruments;
	}

	/**
	 * Gets the id of the lookup request
	 * 
	 * @return The id of the lookup request
	 */
	public int getReqID() {
		return m_reqID;
	}

	/**
	 * Gets the instruments found
	 * 
	 * @return The instruments found
	 */
	public SwsInstrument[] getInstruments() {
		return m_instruments;
	}
}
