package com.veldefen.swsapi.responses;

/**
 * Information response
 */
public class InformationResponse extends GeneralResponse {

	/**
	 * General information
	 */
	public static final byte INFORMATION_GENERAL = 0;
	/**
	 * Doing (Re)connect
	 */
	public static final byte INFORMATION_DOING_RECONNECT = 1;
	/**
	 * Did Reconnect
	 */
	public static final byte INFORMATION_RECONNECTED = 2;
	/**
	 * Did Connect
	 */
	public static final byte INFORMATION_CONNECTED = 3;
	/**
	 * Doing Connect
	 */
	public static final byte INFORMATION_DOING_CONNECT = 4;

	// private variables
	private byte m_infoCode;
	/**
	 * Any byte is accepted as the code. Nothing checks it against the INFORMATION_ constants 0 to
	 * 4, so readers of getInfoCode must cope with other values.
	 */
	private String m_msg;

	/**
	 * Constructs and initializes the response
	 * 
	 * @param code
	 *            The information code
	 * @param msg
	 *            The information message
	 */
	public InformationResponse(byte code, String msg) {
		super(GeneralResponse.RESPONSE_INFORMATION);
		m_infoCode = code;
		// The message is stored as given and may be null.
		m_msg = msg;
	}

	/**
	 * Gets the information code
	 * 
	 * @return The information code
	 */
	public byte getInfoCode() {
		return m_infoCode;
	}

	/**
	 * Gets the information message
	 * 
	 * @return The information message
	 */
	public String getInfoMsg() {
		return m_msg;
	}
}
