/*
 * A price request fixed to snapshot mode, so writeMsg sends mode byte 0.
 */
package com.veldefen.swsapi.requests;

public class SnapshotPriceRequest extends PriceRequest {
	
	public SnapshotPriceRequest(String symbol,String provider,int reqID) {
		super(false,symbol,provider,reqID);
	}
}
