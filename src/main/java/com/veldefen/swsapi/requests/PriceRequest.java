/*
 * Serializes a price-monitoring request; the reMonitorable flag given to the superclass becomes
 * the subscription-mode byte that writeMsg sends.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class PriceRequest extends GeneralRequest {
	
	private String symbol = null;
	private String provider = null;
	private int reqID = 0;
	
	public PriceRequest(boolean reMonitorable,String symbol,String provider, int reqID) {
		super(GeneralRequest.REQUEST_MONITOR_PRICE,reMonitorable);
		this.symbol = symbol;
		this.provider = provider;
		this.reqID = reqID;
	}
	
	public String getSymbol(){return symbol;}
	public int getReqID(){return reqID;}
	
	/**
	 * Writes type byte 1, a 4-byte reqID, the mode byte (1 monitor, 0 snapshot), then symbol and
	 * provider through writeUTF, which needs both to be non-null.
	 */
	public void writeMsg(DataOutputStream out) throws IOException{
		
		out.writeByte(m_requestType);
		out.writeInt(reqID);
		out.writeByte(getSubscriptionMode());
		out.writeUTF(symbol);
		out.writeUTF(provider);
		
	}
	
	@Override
	public String toString(){
		return "Price Requests: [" + symbol + "(" + reqID + ")]";
	}
	

}
