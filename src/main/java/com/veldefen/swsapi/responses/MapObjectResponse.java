/*
 * Wraps one MapObject result for a request under the RESPONSE_MAP_OBJECT type, together with the
 * request id and a compression preference. All three fields are final, so the response cannot
 * change after construction.
 */
package com.veldefen.swsapi.responses;

import veldefen.alerts.map.impl.MapObject;

public class MapObjectResponse extends GeneralResponse {

	private final int requestId;
	private final MapObject data;
	/**
	 * Only stored and reported here; no code in this class compresses anything.
	 */
	private final boolean preferCompression;

	public MapObjectResponse(int requestId, MapObject data, boolean preferCompression) {
		super(GeneralResponse.RESPONSE_MAP_OBJECT);
		this.requestId = requestId;
		this.data = data;
		this.preferCompression = preferCompression;
	}

	public MapObject getData() {
		return data;
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isPreferCompression() {
		return preferCompression;
	}

	@Override
	public String toString() {
		// The data part is whatever the MapObject's own toString produces.
		return "MapObjectResponse [requestId=" + requestId + ", data=" + data + ", preferCompression="
				+ preferCompression + "]";
	}
}
