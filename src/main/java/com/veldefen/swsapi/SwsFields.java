/*
 * Defines the numeric codes the package uses: the allowed chart time scales, field codes for chart
 * bars, two value-type tags, and field codes for quotes. It holds only constants, with no state or
 * methods. Chart and quote codes share a number range, so a value means different fields depending
 * on which set it is read against: 100 is both CHART_TIME_STAMP and QUOTE_DEBT_TO_EQUITY, and 101
 * is both CHART_OPEN and _QUOTE_PRICE_PER_EARN.
 */
package com.veldefen.swsapi;

public class SwsFields {

    /**
     * The thirteen values rise strictly from 0 to 43200, so membership can be checked with a
     * binary search as well as a scan; the top three are 1, 7 and 30 times 1440.
     */
    public static final int ALLOWED_CHART_TIME_SCALES[] =
        {	0, 1,
            5, 10, 15,
            30, 60, 120, 240, 480,
            1440, 10080, 43200
        };

	/**
	 * Chart codes run without gaps from 100 to 108, so a range check of 100 <= code <= 108 accepts
	 * exactly this set. They do not match quote codes of like name: CHART_OPEN is 101 while
	 * QUOTE_OPEN is 4.
	 */
	public static final short CHART_TIME_STAMP	= 100;
	public static final short CHART_OPEN		= 101;
	public static final short CHART_HIGH		= 102;
	public static final short CHART_LOW			= 103;
	public static final short CHART_CLOSE		= 104;
	public static final short CHART_VOLUME		= 105;
	public static final short CHART_OPEN_INT	= 106;
	public static final short CHART_BUYER_ID	= 107;
	public static final short CHART_SELLER_ID	= 108;

	/**
	 * Only 1 and 2 are defined, so a zeroed byte matches neither tag.
	 */
	public static final byte TYPE_NUMERIC		= 1;
	public static final byte TYPE_STRING		= 2;

	/**
	 * The quote codes, counting the underscore-prefixed ones below, use every value from 1 to 127
	 * exactly once, so none repeats and any new quote code needs a number above 127. They are not
	 * declared in numeric order (QUOTE_TIME_STAMP, 17, sits between QUOTE_BID at 10 and QUOTE_ASK
	 * at 11), so look codes up by value, not by position in this file.
	 */
	public static final short QUOTE_LAST             = 6;
	public static final short QUOTE_OPEN_INT         = 7;
	public static final short QUOTE_VOLUME_INC       = 8;
	public static final short QUOTE_BID              = 10;
    public static final short QUOTE_TIME_STAMP       = 17;
    public static final short QUOTE_ASK              = 11;
	public static final short QUOTE_MID_PRICE        = 9;
	public static final short QUOTE_HIGH             = 2;
	public static final short QUOTE_LOW              = 3;
	public static final short QUOTE_OPEN             = 4;
	public static final short QUOTE_CLOSE            = 1;
	public static final short QUOTE_VOLUME           = 5;
	public static final short QUOTE_CONTRIBUTOR      = 23;
	public static final short QUOTE_BID_SIZE         = 12;
	public static final short QUOTE_ASK_SIZE         = 13;
	public static final short QUOTE_PRV_VOLUME       = 18;
	public static final short QUOTE_SETTLE_PRICE     = 20;
	public static final short QUOTE_DIVIDEND         = 26;
	public static final short QUOTE_NAME             = 25;
	public static final short QUOTE_AVG_PRICE        = 16;
	public static final short QUOTE_EARN_PER_SHARE   = 24;
	public static final short QUOTE_ISIN_CODE        = 39;
	public static final short QUOTE_EQUITY_PER_SHARE = 40;
	public static final short QUOTE_SALES_PER_SHARE  = 41;
	public static final short QUOTE_TOTAL_SHARES     = 42;
	public static final short QUOTE_52W_HIGH         = 21;
	public static final short QUOTE_52W_LOW          = 22;
	public static final short QUOTE_YEAR_HIGH        = 43;
	public static final short QUOTE_YEAR_LOW         = 44;
	public static final short QUOTE_1W_HIGH          = 120;
	public static final short QUOTE_1W_LOW           = 121;
	public static final short QUOTE_1MONTH_HIGH      = 122;
	public static final short QUOTE_1MONTH_LOW       = 123;
	public static final short QUOTE_3MONTH_HIGH      = 124;
	public static final short QUOTE_3MONTH_LOW       = 125;
	public static final short QUOTE_6MONTH_HIGH      = 126;
	public static final short QUOTE_6MONTH_LOW       = 127;
	public static final short QUOTE_PRV_YEAR_CLOSE   = 19;
	public static final short QUOTE_1WEEK_CLOSE      = 27;
	public static final short QUOTE_1MONTH_CLOSE     = 28;
	public static final short QUOTE_3MONTH_CLOSE     = 29;
	public static final short QUOTE_1YEAR_CLOSE      = 30;
	public static final short QUOTE_6MONTH_CLOSE     = 117;

	public static final short QUOTE_EARN_PER_SHARE_EST = 97;
	public static final short QUOTE_BETA               = 98;
	public static final short QUOTE_YIELD              = 99;
	public static final short QUOTE_DEBT_TO_EQUITY     = 100;

	/**
	 * QUOTE_BUYER_ID and QUOTE_SELLER_ID are 110 and 111, not the 107 and 108 of their chart
	 * namesakes; 107 in the quote set is QUOTE_INSTRUMENT_TYPE.
	 */
	public static final short QUOTE_INSTRUMENT_TYPE	= 107;
	public static final short QUOTE_INDUSTRY_CODE	= 108;
	public static final short QUOTE_INDUSTRY_NAME   = 109;
	public static final short QUOTE_BUYER_ID   		= 110;
	public static final short QUOTE_SELLER_ID       = 111;

	/**
	 * The gaps at 112 and 114 are taken by _QUOTE_MARKET_CAP and _QUOTE_BOARD_LOT_VALUE further
	 * down.
	 */
	public static final short QUOTE_BOARD_LOT = 113;
	public static final short QUOTE_MARKET_ID = 115;
	public static final short QUOTE_CURRENCY  = 116;

	/**
	 * These come in change and percent-change pairs, with each percent code one above its change
	 * code. The 3-month pair sits at 45/46 and the 6-month pair at 118/119, outside the 31 to 38
	 * run.
	 */
	public static final short _QUOTE_CHANGE                   = 14;
	public static final short _QUOTE_PERCENT_CHANGE           = 15;
	public static final short _QUOTE_YEAR_CHANGE              = 31;
	public static final short _QUOTE_YEAR_PERCENT_CHANGE      = 32;
	public static final short _QUOTE_1WEEK_CHANGE             = 33;
	public static final short _QUOTE_1WEEK_PERCENT_CHANGE     = 34;
	public static final short _QUOTE_1MONTH_CHANGE            = 35;
	public static final short _QUOTE_1MONTH_PERCENT_CHANGE    = 36;
	public static final short _QUOTE_3MONTH_CHANGE            = 45;
	public static final short _QUOTE_3MONTH_PERCENT_CHANGE    = 46;
	public static final short _QUOTE_1YEAR_CHANGE             = 37;
	public static final short _QUOTE_1YEAR_PERCENT_CHANGE     = 38;
	public static final short _QUOTE_6MONTH_CHANGE            = 118;
	public static final short _QUOTE_6MONTH_PERCENT_CHANGE    = 119;

	/**
	 * These six take the unbroken run 101 to 106.
	 */
	public static final short _QUOTE_PRICE_PER_EARN     = 101;
	public static final short _QUOTE_PRICE_PER_EARN_EST = 102;
	public static final short _QUOTE_EARN_PER_PRICE_EST = 103;
	public static final short _QUOTE_AMOUNT_TURNOVR     = 104;
	public static final short _QUOTE_SYMBOL             = 105;
	public static final short _QUOTE_LAST_BID_ASK       = 106;

	public static final short _QUOTE_MARKET_CAP      = 112;
	public static final short _QUOTE_BOARD_LOT_VALUE = 114;

	/**
	 * Bid and ask codes form 25 adjacent pairs covering 47 to 96: each bid is odd and its ask is
	 * the bid plus one, from 47/48 through 95/96.
	 */
	public static final short QUOTE_BID_ON	= 47;
	public static final short QUOTE_ASK_ON	= 48;
	public static final short QUOTE_BID_SN	= 49;
	public static final short QUOTE_ASK_SN	= 50;
	public static final short QUOTE_BID_TN	= 51;
	public static final short QUOTE_ASK_TN	= 52;
	public static final short QUOTE_BID_1W	= 53;
	public static final short QUOTE_ASK_1W	= 54;
	public static final short QUOTE_BID_2W	= 55;
	public static final short QUOTE_ASK_2W	= 56;
	public static final short QUOTE_BID_3W	= 57;
	public static final short QUOTE_ASK_3W	= 58;
	public static final short QUOTE_BID_1M	= 59;
	public static final short QUOTE_ASK_1M	= 60;
	public static final short QUOTE_BID_2M	= 61;
	public static final short QUOTE_ASK_2M	= 62;
	public static final short QUOTE_BID_3M	= 63;
	public static final short QUOTE_ASK_3M	= 64;
	public static final short QUOTE_BID_4M	= 65;
	public static final short QUOTE_ASK_4M	= 66;
	public static final short QUOTE_BID_5M	= 67;
	public static final short QUOTE_ASK_5M	= 68;
	public static final short QUOTE_BID_6M	= 69;
	public static final short QUOTE_ASK_6M	= 70;
	public static final short QUOTE_BID_7M	= 71;
	public static final short QUOTE_ASK_7M	= 72;
	public static final short QUOTE_BID_8M	= 73;
	public static final short QUOTE_ASK_8M	= 74;
	public static final short QUOTE_BID_9M	= 75;
	public static final short QUOTE_ASK_9M	= 76;
	public static final short QUOTE_BID_10M	= 77;
	public static final short QUOTE_ASK_10M	= 78;
	public static final short QUOTE_BID_11M	= 79;
	public static final short QUOTE_ASK_11M	= 80;
	public static final short QUOTE_BID_1Y	= 81;
	public static final short QUOTE_ASK_1Y	= 82;
	public static final short QUOTE_BID_2Y	= 83;
	public static final short QUOTE_ASK_2Y	= 84;
	public static final short QUOTE_BID_3Y	= 85;
	public static final short QUOTE_ASK_3Y	= 86;
	public static final short QUOTE_BID_4Y	= 87;
	public static final short QUOTE_ASK_4Y	= 88;
	public static final short QUOTE_BID_5Y	= 89;
	public static final short QUOTE_ASK_5Y	= 90;
	public static final short QUOTE_BID_6Y	= 91;
	public static final short QUOTE_ASK_6Y	= 92;
	public static final short QUOTE_BID_7Y	= 93;
	public static final short QUOTE_ASK_7Y	= 94;
	public static final short QUOTE_BID_10Y	= 95;
	public static final short QUOTE_ASK_10Y	= 96;


}
