/*
 * Requests one news story by story id and provider, marked not re-monitorable, and encodes it as
 * the type byte, the request id, the story id and the provider.
 */
package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class NewsStoryRequest extends GeneralRequest {
	
	private String storyID = null;
	private String provider = null;
	private int reqID = -1;
	
	
	public NewsStoryRequest(String storyID, String provider, int requestID) {
		super(GeneralRequest.REQUEST_NEWS_STORY, false);
		this.storyID = storyID;
		this.provider = provider;
		this.reqID = requestID;
	}

	@Override
	public int getReqID() {
		return reqID;
	}
	
	@Override
	public void writeMsg(DataOutputStream output) throws IOException {
		output.writeByte(m_requestType);
		output.writeInt(reqID);
		output.writeUTF(storyID);
		// The provider goes out as its own string, not joined with a bar as in
		// NewsSearchRequest.getNewsSource; a null value makes writeUTF throw.
		output.writeUTF(provider);
	}
}
