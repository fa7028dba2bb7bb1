package com.veldefen.swsapi.responses;

/**
 * Chart update response. To distinguish between a new data point and an update
 * use {@link #isNewBar}.
 */
public class ChartUpdateResponse extends GeneralResponse {
	
	public boolean isNewBar;
	public double timeStamp;
	public int realTimestamp;
	public double close;
	public double openInt;
	
	/** NaN if not provided */ 
	public double volume = Double.NaN;
	
	public double open;
	public double high;
	public double low;
	public String sellerID;
	public String buyerID;
	private int m_reqID;
	
	/**
	 * @return a copy of this response instance
	 */
	public synchronized ChartUpdateResponse copy() {
		// Copies every field by hand, so a field added later must also be copied here or copies
		// will lose it.
		final ChartUpdateResponse c = new ChartUpdateResponse(m_reqID);
		c.isNewBar = isNewBar;
		c.timeStamp = timeStamp;
		c.realTimestamp = realTimestamp;
		c.close = close;
		c.openInt = openInt;
		c.volume = volume;
		c.open = open;
		c.high = high;
		c.low = low;
		c.sellerID = sellerID;
		c.buyerID = buyerID;
		c.m_reqID = m_reqID;
		return c;
	}

	public ChartUpdateResponse(int reqID) {
		super(RESPONSE_MONITOR_CHART_UPDATE);
		
		// NaN marks a price field as not provided. It also makes that field add nothing to
		// getDecimals.
		openInt = Double.NaN;
		close = Double.NaN;
		timeStamp =  Double.NaN;
		open =  Double.NaN;;
		high =  Double.NaN;
		low =  Double.NaN;
		realTimestamp = 0;
		buyerID = null;
		sellerID = null;
		isNewBar = true;
		m_reqID = reqID;
	}
	
	public int getReqID() {
		return m_reqID;
	}
	
	// Counts trailing digit characters of the value's string form.
	private int computeDecimals(double val) {
		// Starts at -1 because the first pass always lands on the last character. For example,
		// 1.2345 gives 4, 100.0 gives 1, NaN gives 0, and 1.0E-5 gives 1.
		int decimals = -1;
		final String str = Double.toString(val);

		final int length = str.length();
		int i = length;
		do {
			i = i - 1;
			decimals = decimals + 1;
		} while (Character.isDigit(str.charAt(i)));

		return decimals;
	}
	
	/**
	 * @return the number of decimals in the data update if it contains a price
	 *         update data point, 0 otherwise.
	 */
	public int getDecimals() {
		// Takes the largest count among close, open, high and low. NaN fields add 0, and volume
		// and openInt are ignored. Close 1.25 with the rest NaN gives 2.
		int decimals = 0;
		decimals = Math.max(decimals, computeDecimals(close));
		decimals = Math.max(decimals, computeDecimals(open));
		decimals = Math.max(decimals, computeDecimals(high));
		decimals = Math.max(decimals, computeDecimals(low));
		return decimals;
	}
	@Override
	public String toString() {
		return "ChartUpdateResponse [isNewBar=" + isNewBar + ", timeStamp="
				+ timeStamp + ", realTimestamp=" + realTimestamp + ", close="
				+ close + ", openInt=" + openInt + ", volume=" + volume
				+ ", open=" + open + ", high=" + high + ", low=" + low
				+ ", sellerID=" + sellerID + ", buyerID=" + buyerID
				+ ", m_reqID=" + m_reqID + "]";
	}
	

}
