/*
 * Holds an instrument's name, symbol and type code in public, mutable fields. The constructor
 * stores the type as given, without checking it against the nine TYPE_ constants, 0 to 8.
 */
package com.veldefen.swsapi;

public class SwsInstrument
{

	public static final byte TYPE_NOT_CLASSIFIED			= 0;
	public static final byte TYPE_STOCK						= 1;
	public static final byte TYPE_BOND						= 2;
	public static final byte TYPE_FUTURES					= 3;
	public static final byte TYPE_INDEX						= 4;
	public static final byte TYPE_OPTION					= 5;
	public static final byte TYPE_WARRANT					= 6;
	public static final byte TYPE_FUND						= 7;
	public static final byte TYPE_FOREIGN_EXCHANGE_RATE		= 8;

	public String name		= null;

	public String symbol	= null;

	public byte type		= TYPE_NOT_CLASSIFIED;

	public SwsInstrument(String name, String symbol, byte type)
	{
		this.name   = name;
		this.symbol = symbol;
		this.type   = type;
	}

}
