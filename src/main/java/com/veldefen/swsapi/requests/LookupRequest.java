package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Lookup request with type code 9; writeMsg fixes the field order.
 */
public class LookupRequest extends GeneralRequest {

	private String marketID = null;
	private String provider = null;
	private int reqID = -1;
	private boolean searchSymbols = false;
	private String searchFor = null;
	private byte searchMode = 0;
	private byte instrType = 0;
	private int maxResults = 0;

    /**
     * Constructs a look up request.
     *
     * @param marketID the market ID
     * @param provider the provider
     * @param requestID the request id
     * @param searchSymbols root name or expiry dates
     * @param searchFor string to search
     * @param searchMode search mode
     * @param instrType instrument types
     * @param maxResults max results
     */

	public LookupRequest(String marketID, String provider, int requestID, 
			boolean searchSymbols, String searchFor, int searchMode, byte instrType,int maxResults) {
		super(GeneralRequest.REQUEST_MARKET_INSTRUMENTS, false);
		this.marketID = marketID;
		this.provider = provider;
		reqID = requestID;
		this.searchSymbols = searchSymbols;
		this.searchFor = searchFor;
		// searchMode arrives as an int but is stored as a byte, so only its low eight bits
		// survive; e.g. 300 becomes 44.
		this.searchMode = (byte)searchMode;
		this.instrType = instrType;
		this.maxResults = maxResults;
	}

	@Override
	public int getReqID() {
		return reqID;
	}

	@Override	
	public void writeMsg(DataOutputStream output) throws IOException {
		output.writeByte(m_requestType);
		output.writeInt(reqID);
		// marketID, provider and searchFor must be non-null or writeUTF throws
		// NullPointerException.
		output.writeUTF(marketID);
		output.writeUTF(provider);
		output.writeBoolean(searchSymbols);
		output.writeUTF(searchFor);	
		output.writeByte(searchMode);
		output.writeByte(instrType);
		output.writeInt(maxResults);
	}
	
}
