/*
 * Fatal-error response, always type 17, carrying an error code and a message.
 */
package com.veldefen.swsapi.responses;

public class ErrorResponse extends GeneralResponse {
	/**
	 * These are the codes named here; the constructor stores any byte without checking it against
	 * them.
	 */
	public final static byte ERROR_GENERAL = 0;
	public final static byte ERROR_LOGIN = 1;
	public final static byte ERROR_PROTOCOL = -1;
	
	private byte m_errorCode;
	private String m_errorMsg;
	
	public ErrorResponse(byte errorCode,String errorMsg) {
		super(GeneralResponse.RESPONSE_FATAL_ERROR);
		m_errorCode = errorCode;
		m_errorMsg = errorMsg;
	}
	
	public byte getErrorCode() {
		return m_errorCode;
	}
	
	public String getErrorMsg() {
		return m_errorMsg;
	}
}
