package com.veldefen.swsapi.responses;

import java.util.Hashtable;

/**
 * Monitor response
 */
public class MonitorPriceResponse extends GeneralResponse {

	// private variables
	private int m_reqID;
	/**
	 * Separate locks guard the two FID arrays. m_mapFIDs needs none of its own, since Hashtable
	 * synchronizes each call.
	 */
	private Object m_modifiedFIDslock;
	private Object m_availableFIDslock;
	private short[] m_modifiedFIDs;
	private short[] m_availableFIDs;
	private Hashtable m_mapFIDs;

	/**
	 * Constructs and initializes the response
	 * 
	 * @param symbolReqID
	 *            The instrument request id for identification
	 */
	public MonitorPriceResponse(int symbolReqID) {
		super(GeneralResponse.RESPONSE_MONITOR_PRICE);

		m_reqID = symbolReqID;

		m_modifiedFIDslock = new Object();
		m_availableFIDslock = new Object();

		m_modifiedFIDs = new short[0];
		m_availableFIDs = new short[0];
		m_mapFIDs = new Hashtable();
	}

	/**
	 * Gets the id of the instrument request for identification
	 * 
	 * @return the id of the instrument request for identification
	 */
	public int getReqID() {
		return m_reqID;
	}

	/**
	 * Gets the modified FIDs for this update
	 * 
	 * @return The modified FIDs
	 */
	public short[] getModifiedFIDs() {
		// Returns the array itself, not a copy. setModifiedFIDs likewise stores the caller's
		// array.
		synchronized (m_modifiedFIDslock) {
			return m_modifiedFIDs;
		}
	}

	/**
	 * Gets all the available FIDs for this instrument
	 * 
	 * @return The available FIDs
	 */
	public short[] getAvailableFIDs() {
		synchronized (m_availableFIDslock) {
			return m_availableFIDs;
		}
	}

	/**
	 * Sets all the modified FIDs in this update
	 * 
	 * @param modifiedFIDs
	 *            the modified FIDs in this update
	 */
	public void setModifiedFIDs(short[] modifiedFIDs) {
		synchronized (m_modifiedFIDslock) {
			m_modifiedFIDs = modifiedFIDs;
		}
	}

	/**
	 * Put FID and value to monitor response data
	 * 
	 * @param fid
	 *            The fid
	 * @param value
	 *            The value
	 */
	public void put(short fid, String value) {
		// Only an FID seen for the first time is added to the available list; replacing a value
		// leaves the list as is. Hashtable throws NullPointerException on a null value.
		if ((m_mapFIDs.put(new Short(fid), value)) == null) {
			newAvailableFID(fid);
		}
	}

	/**
	 * Get a value from the monitor response data
	 * 
	 * @param fid
	 *            The id of the data to retrieve
	 * @return The data
	 */
	public String get(short fid) {
		String res = (String) m_mapFIDs.get(new Short(fid));
		// Absent FIDs read as "N/A", so get never returns null.
		if (res == null)
			res = "N/A";

		return res;
	}

	/**
	 * Get a value from the monitor response data
	 * 
	 * @param fid
	 *            The id of the data to retrieve
	 * @return The data
	 */
	public String get(int fid) {
		// Narrows to short, so for example 65537 becomes 1.
		return get((short) fid);
	}

	private void newAvailableFID(short fid) {
		synchronized (m_availableFIDslock) {
			// Copy-on-write: a new array one longer replaces the old one, so callers holding the
			// previous array never see it change.
			short[] tmp = new short[m_availableFIDs.length + 1];
			System.arraycopy(m_availableFIDs, 0, tmp, 0, m_availableFIDs.length);
			tmp[m_availableFIDs.length] = fid;
			m_availableFIDs = tmp;
		}
	}
}
