package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.SwsFields;

/**
 * This class handles time and sales data for intraday charts.
 * 
 */
public class MonitorChartResponse extends GeneralResponse {
	/**
	 * The points live in fixed arrays of m_maxPoints, used as a ring. m_lastPointIndex is the
	 * newest slot, and m_nextEmpty is the count of filled slots, capped at m_maxPoints. Both are
	 * -1 until data is loaded.
	 */
	private int m_maxPoints;
	private int m_reqID;
	private int m_lastPointIndex, m_nextEmpty;

	// Data fields
	private double[] timestamps = null;
	private double[] openValues = null;
	private double[] highValues = null;
	private double[] lowValues = null;
	private double[] closeValues = null;
	private double[] volumeValues = null;
	private double[] openIntValues = null;
	private String[] buyersIDValues = null;
	private String[] sellersIDValues = null;

	// Internal fields
	private int decimals = 2;
	/**
	 * The unplotted time of the last update. -1 means not yet seeded, which setData checks before
	 * taking the last loaded timestamp.
	 */
	private int lastRealTimestamp = -1;

	/**
	 * Create a copy of this response
	 * 
	 * @return a copy of this
	 */
	public synchronized MonitorChartResponse copy() {
		// The constructor resets the indices to -1, so every field below must be copied over. The
		// arrays are duplicated so the copy shares no buffers with this live response.
		MonitorChartResponse copy = new MonitorChartResponse(m_reqID, m_maxPoints);
		copy.closeValues = copyArray(this.closeValues);
		copy.timestamps = copyArray(this.timestamps);
		copy.lastRealTimestamp = this.lastRealTimestamp;
		copy.openValues = copyArray(this.openValues);
		copy.highValues = copyArray(this.highValues);
		copy.lowValues = copyArray(this.lowValues);
		copy.openIntValues = copyArray(this.openIntValues);
		copy.volumeValues = copyArray(this.volumeValues);
		copy.decimals = this.decimals;
		copy.buyersIDValues = copyArray(this.buyersIDValues);
		copy.sellersIDValues = copyArray(this.sellersIDValues);
		copy.m_maxPoints = this.m_maxPoints;
		copy.m_lastPointIndex = this.m_lastPointIndex;
		copy.m_nextEmpty = this.m_nextEmpty;
		copy.m_reqID = this.m_reqID;
		return copy;
	}

	public static double[] copyArray(double[] src) {
		if (src == null)
			return null;
		double[] copy = new double[src.length];
		System.arraycopy(src, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Shallow copy: only the array is new, and the same String objects are shared. Null in gives
	 * null out.
	 */
	public static String[] copyArray(String[] src) {
		if (src == null)
			return null;
		String[] copy = new String[src.length];
		System.arraycopy(src, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Create and initialize a monitor chart response
	 * 
	 * @param reqID
	 *            request ID
	 * @param maxPoints
	 *            max number of stored points
	 */
	public MonitorChartResponse(int reqID, int maxPoints) {
		super(GeneralResponse.RESPONSE_MONITOR_CHART_HISTORY);
		this.m_maxPoints = maxPoints;
		this.m_lastPointIndex = -1;
		this.m_nextEmpty = -1;
		this.m_reqID = reqID;
	}

	/**
	 * Returns the request ID of this response
	 * 
	 * @return the request ID used in the request
	 */
	public int getReqID() {
		return m_reqID;
	}

	/**
	 * Update the chart response with data from a ChartUpdateResponse
	 * 
	 * @param updateResponse
	 *            A ChartUpdateResponse contain needed data for update
	 */
	public synchronized void update(ChartUpdateResponse updateResponse) {

		// Check if last bar was replaced
		if (m_lastPointIndex >= 0 && updateResponse.timeStamp == timestamps[m_lastPointIndex])
			updateResponse.isNewBar = false;

		// isNewBar may have been cleared just above when the timestamp matched the newest point. A
		// new bar advances the ring, overwriting the oldest slot once full, and seeds open, high
		// and low with its close.
		if (updateResponse.isNewBar) {
			// NEW BAR
			increaseLastIndexPointer();
			if (volumeValues != null)
				volumeValues[m_lastPointIndex] = 0;
			if (buyersIDValues != null)
				buyersIDValues[m_lastPointIndex] = null;
			if (sellersIDValues != null)
				sellersIDValues[m_lastPointIndex] = null;
			// Insert OHLC correctly if we want to use it
			if (openValues != null)
				openValues[m_lastPointIndex] = updateResponse.close;
			if (highValues != null)
				highValues[m_lastPointIndex] = updateResponse.close;
			if (lowValues != null)
				lowValues[m_lastPointIndex] = updateResponse.close;
		} else {
			// SAME BAR
			if (highValues != null)
				if (updateResponse.close > highValues[m_lastPointIndex])
					highValues[m_lastPointIndex] = updateResponse.close;
			// On the same bar, high and low only widen. For example, high 1.5, low 1.2 and close
			// 1.6 give high 1.6 and leave low unchanged.
			if (lowValues != null)
				if (updateResponse.close < lowValues[m_lastPointIndex])
					lowValues[m_lastPointIndex] = updateResponse.close;
		}
		// Close is written in both cases, so it always equals the latest tick.
		closeValues[m_lastPointIndex] = updateResponse.close;
		lastRealTimestamp = updateResponse.realTimestamp;
		if (!Double.isNaN(updateResponse.timeStamp))
			// plotted time stamp available, use this
			timestamps[m_lastPointIndex] = updateResponse.timeStamp;
		else
			// no plotted time stamp available, use real
			timestamps[m_lastPointIndex] = updateResponse.realTimestamp;
		if (openIntValues != null)
			openIntValues[m_lastPointIndex] = updateResponse.openInt;
		// Volume adds up within a bar. The total is written back into updateResponse, as are open,
		// high and low below, so the caller gets the whole bar rather than just the tick.
		if (volumeValues != null) {
			volumeValues[m_lastPointIndex] += updateResponse.volume;
			// Update modified data items
			updateResponse.volume = volumeValues[m_lastPointIndex];
		}
		if (openValues != null)
			updateResponse.open = openValues[m_lastPointIndex];
		if (highValues != null)
			updateResponse.high = highValues[m_lastPointIndex];
		if (lowValues != null)
			updateResponse.low = lowValues[m_lastPointIndex];

		// Update User IDs

		if (sellersIDValues != null && updateResponse.sellerID != null)
			sellersIDValues[m_lastPointIndex] = updateResponse.sellerID;

		// A null ID keeps the previous ID in the slot.
		if (buyersIDValues != null && updateResponse.buyerID != null)
			buyersIDValues[m_lastPointIndex] = updateResponse.buyerID;

		return;
	}

	/**
	 * Plot data into internal memory
	 * 
	 * @param dataID
	 *            data ID to plot
	 * @param data
	 *            Data to plot
	 */
	public void setData(short dataID, double[] data) {
		// Each call allocates a fresh array and resets both indices from this data's length. All
		// series must therefore be given with the same length, and the last call sets the ring
		// position.
		double[] tmp = null;

		switch (dataID) {
		case SwsFields.CHART_TIME_STAMP:
			timestamps = new double[m_maxPoints];
			tmp = timestamps;
			// used to determine last index of time in the array
			if ((lastRealTimestamp == -1) && (data.length >= 1))
				lastRealTimestamp = (int) data[data.length - 1];
			break;
		case SwsFields.CHART_OPEN:
			openValues = new double[m_maxPoints];
			tmp = openValues;
			break;
		case SwsFields.CHART_HIGH:
			highValues = new double[m_maxPoints];
			tmp = highValues;
			break;
		case SwsFields.CHART_LOW:
			lowValues = new double[m_maxPoints];
			tmp = lowValues;
			break;
		case SwsFields.CHART_CLOSE:
			closeValues = new double[m_maxPoints];
			tmp = closeValues;
			break;
		case SwsFields.CHART_VOLUME:
			volumeValues = new double[m_maxPoints];
			tmp = volumeValues;
			break;
		case SwsFields.CHART_OPEN_INT:
			openIntValues = new double[m_maxPoints];
			tmp = openIntValues;
			break;
		// Unknown IDs return without touching any state.
		default:
			return;
		}

		// Keeps only the newest m_maxPoints. For example, 5 points with m_maxPoints 3 copies
		// data[2..4], giving m_lastPointIndex 2 and m_nextEmpty 3. Empty data gives -1 and 0.
		if (data.length > m_maxPoints) {
			System.arraycopy(data, data.length - m_maxPoints, tmp, 0, m_maxPoints);
			m_lastPointIndex = m_maxPoints - 1;
			m_nextEmpty = m_maxPoints;
		} else {

			System.arraycopy(data, 0, tmp, 0, data.length);

			m_lastPointIndex = data.length - 1;
			m_nextEmpty = data.length;
		}
	}

	/**
	 * Plot data into internal memory
	 * 
	 * @param dataID
	 *            data ID to plot
	 * @param data
	 *            Data to plot
	 */
	public void setStringData(short dataID, String[] data) {
		String[] tmp = null;

		switch (dataID) {
		case SwsFields.CHART_BUYER_ID:
			buyersIDValues = new String[m_maxPoints];
			tmp = buyersIDValues;
			break;
		case SwsFields.CHART_SELLER_ID:
			sellersIDValues = new String[m_maxPoints];
			tmp = sellersIDValues;
			break;

		default:
			return;
		}

		// Same trimming and index reset as setData, so string series move the ring position too.
		if (data.length > m_maxPoints) {
			System.arraycopy(data, data.length - m_maxPoints, tmp, 0, m_maxPoints);
			m_lastPointIndex = m_maxPoints - 1;
			m_nextEmpty = m_maxPoints;
		} else {

			System.arraycopy(data, 0, tmp, 0, data.length);

			m_lastPointIndex = data.length - 1;
			m_nextEmpty = data.length;
		}

	}

	/**
	 * Get a copy of the data from the specified data field, ordered from the
	 * oldest to the newest point.
	 * 
	 * @param dataID
	 *            the desired data field
	 * @return An array with the requested data
	 */
	public synchronized double[] getData(int dataID) {
		double[] tmp = null;

		switch (dataID) {
		case SwsFields.CHART_TIME_STAMP:
			tmp = timestamps;
			break;
		case SwsFields.CHART_OPEN:
			tmp = openValues;
			break;
		case SwsFields.CHART_HIGH:
			tmp = highValues;
			break;
		case SwsFields.CHART_LOW:
			tmp = lowValues;
			break;
		case SwsFields.CHART_CLOSE:
			tmp = closeValues;
			break;
		case SwsFields.CHART_VOLUME:
			tmp = volumeValues;
			break;
		case SwsFields.CHART_OPEN_INT:
			tmp = openIntValues;
			break;
		default:
			return null;
		}

		// Returns null for an unknown ID or for a series never loaded.
		if (tmp == null)
			return null;
		// If all points aren't in use
		if (m_nextEmpty < m_maxPoints || m_lastPointIndex >= m_maxPoints - 1) {
			// When the ring is not yet full, or the newest point is in the last slot, the array is
			// already oldest-first and a prefix copy suffices.
			double[] ret = new double[m_lastPointIndex + 1];

			System.arraycopy(tmp, 0, ret, 0, m_lastPointIndex + 1);

			return ret;
		}

		// The ring has wrapped, so the slots after the newest hold the oldest points. For example,
		// m_maxPoints 5 and m_lastPointIndex 1 give tmp[2..4] followed by tmp[0..1].
		double[] ret = new double[m_maxPoints];
		System.arraycopy(tmp, m_lastPointIndex + 1, ret, 0, m_maxPoints - 1 - m_lastPointIndex);
		System.arraycopy(tmp, 0, ret, m_maxPoints - 1 - m_lastPointIndex, m_lastPointIndex + 1);

		return ret;
	}

	/**
	 * Get a copy of the data from the specified data field, ordered from the
	 * oldest to the newest point.
	 * 
	 * @param dataID
	 *            the desired data field
	 * @return An array with the requested data
	 */
	public synchronized String[] getStringData(int dataID) {
		String[] tmp = null;

		switch (dataID) {
		case SwsFields.CHART_BUYER_ID:
			tmp = buyersIDValues;
			break;
		case SwsFields.CHART_SELLER_ID:
			tmp = sellersIDValues;
			break;
		default:
			return null;
		}

		if (tmp == null)
			return null;
		// If all points aren't in use
		if (m_nextEmpty < m_maxPoints || m_lastPointIndex >= m_maxPoints - 1) {
			String[] ret = new String[m_lastPointIndex + 1];

			System.arraycopy(tmp, 0, ret, 0, m_lastPointIndex + 1);

			return ret;
		}

		// Same unrolling as getData.
		String[] ret = new String[m_maxPoints];
		System.arraycopy(tmp, m_lastPointIndex + 1, ret, 0, m_maxPoints - 1 - m_lastPointIndex);
		System.arraycopy(tmp, 0, ret, m_maxPoints - 1 - m_lastPointIndex, m_lastPointIndex + 1);

		return ret;
	}

	/**
	 * Increase last point index.
	 */
	private void increaseLastIndexPointer() {
		// Increase last point index pointer
		m_lastPointIndex++;
		// Moving past the end wraps to slot 0 and marks the ring full. For example, m_maxPoints 3
		// with index 2 moves to 0 and sets m_nextEmpty to 3.
		if (m_lastPointIndex >= m_maxPoints) {
			m_nextEmpty = m_maxPoints;
			m_lastPointIndex = 0;
		} else if (m_nextEmpty < m_maxPoints) {
			m_nextEmpty++;
		}
	}

	/**
	 * Get last real timestamp. This differs from the timestamps array as it is
	 * not plotted.
	 * 
	 * @return the last real timestamp
	 */
	public int getLastRealTimestamp() {
		return lastRealTimestamp;
	}

	/**
	 * Set last real timestamp
	 * 
	 * @param lastRealTimestamp
	 *            the last real timestamp
	 */
	public void setLastRealTimestamp(int lastRealTimestamp) {
		this.lastRealTimestamp = lastRealTimestamp;
	}

	/**
	 * The max amount of decimals for this instrument
	 * 
	 * @return The maximum amount of decimals for this instrument
	 */
	public int getDecimals() {
		return decimals;
	}

	/**
	 * Set the maximum amount of decimals for the last value of this instrument.
	 * This will only be updated if the new value is higher than the old.
	 * 
	 * @param decimals
	 *            The maximum amount of decimals for the last value for this
	 *            instrument
	 */
	public void setDecimals(int decimals) {
		// Only ever raises the value: 2, then 4, then 3 leaves 4.
		if (this.decimals < decimals)
			this.decimals = decimals;
	}
}
