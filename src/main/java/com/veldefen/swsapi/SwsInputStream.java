/*
 * Reads the package's binary protocol on top of DataInputStream, adding zero-terminated strings,
 * unsigned 32-bit ints and arrays of doubles and shorts. The start and stop methods swap the
 * inherited in field for a decompressing or message-framing wrapper and back, so every later read,
 * including the inherited ones, passes through the active wrapper. Strings decode into one char
 * buffer kept per stream and reused across calls.
 */
package com.veldefen.swsapi;

import com.veldefen.swsapi.compression.CompressedBlockInputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

class SwsInputStream extends DataInputStream
{

	static final int INITIAL_CHARBUFF_SIZE = 60;

	static final int MAX_CHARS_IN_STRING = 5*1024*1024;

	private char[] buffChars = null;

	protected PreSizedInputStream preSizedIn = null;
	protected CompressedBlockInputStream compressedStream = null;

	SwsInputStream(final InputStream in)
	{
		super(new BufferedInputStream(in));
	}

	//Returns the next string in the stream and advances the stream past the string
	String readString() throws IOException
	{
		return readUTF();
	}

	byte[] readZLIB() throws IOException
	{
		// The length prefix is read as signed, so one block holds at most 32767 bytes.
		final int len = readShort();
		final byte[] buff = new byte[len];
		readFully(buff);

		return buff;
	}

	double[] readDoubles(final int len) throws IOException
	{
		final double[] values = new double[len];
		for( int i= 0; i< values.length; i++ )
			values[i] = readDouble();
		return values;
	}

	short[] readShorts(final int len) throws IOException
	{
		final short[] values = new short[len];
		for( int i= 0; i<values.length; i++ )
			values[i] = readShort();

		return values;
	}

	final void startCompressedReading() throws IOException
	{
		// The wrapper is built once, around whatever in is at the first call, and kept after stop,
		// so later starts go on reading that same inner stream.
		if( compressedStream == null )
			compressedStream = new CompressedBlockInputStream(in);

		in = compressedStream;
	}

	final void stopCompressedReading() throws IOException
	{
		if( compressedStream != null )
			in = compressedStream.getWrappedIn();
	}

	final void startPreSized()
	{
		if( preSizedIn != null )
			return;

		preSizedIn = new PreSizedInputStream(in);
		in = preSizedIn;
	}

	final void stopPreSized() throws IOException
	{
		if( preSizedIn == null )
			return;

		in = preSizedIn.getWrappedIn();

		// Clearing the field lets the next startPreSized build a fresh wrapper, while a second
		// start without a stop keeps the first one.
		preSizedIn = null;
	}

	final void nextMessage() throws IOException
	{
		if( preSizedIn != null )
			preSizedIn.nextMessage();
	}

	final long readUnsignedInt() throws IOException
	{
		// Holding each byte in a long keeps the high byte from making the result negative: FF FF
		// FF FF gives 4294967295. Any -1 from end of stream makes the OR negative.
		final long ch1 = read();
		final long ch2 = read();
		final long ch3 = read();
		final long ch4 = read();
		if( (ch1 | ch2 | ch3 | ch4) < 0 )
			throw new EOFException();
		return (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
	}

	final String readUTFZeroTerm() throws IOException
	{
		return readUTFZeroTerm(this);
	}

	static final String readUTFZeroTerm(final SwsInputStream in) throws IOException
	{
		if( in.buffChars == null )
			in.buffChars = new char[INITIAL_CHARBUFF_SIZE];

		int ch;
		int len = 0;
		// Bytes 1 to 127 are copied straight in. The loop stops on the 0 terminator, on -1, or on
		// a byte above 127, which stays in ch for the decoding loop below.
		while( (ch=in.read()) > 0 )
		{
			ch &= 0xFF;
			if( ch > 127 )
				break;
			in.buffChars[len++] = (char)ch;
			if( len >= in.buffChars.length )
			{
				// The buffer grows as soon as it fills, so the next write always has a slot. Once
				// it holds 5242880 chars the else branch runs, and the chars kept so far become
				// the returned string when the terminator arrives.
				if( len < MAX_CHARS_IN_STRING )
					expandBuffChars(in);
				else
				{
					// string too long: skip the rest up to the terminator
					while( (ch=in.read()) > 0 )
						;
					break;
				}
			}
		}

		if( ch == 0 )
			return new String(in.buffChars,0,len);
		else
		if( ch < 0 )
			throw new EOFException();

		do
		{
			int ch1,ch2;
			ch &= 0xFF;
			switch( ch >> 4 ) {
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
				/* 0xxxxxxx*/
				in.buffChars[len++] = (char)ch;
				break;
			case 12: case 13:
				/* 110x xxxx   10xx xxxx*/
				ch1 = in.read();
				if ((ch1 & 0xC0) != 0x80)
					throw new UTFDataFormatException(
						"malformed input around byte " + ch);
				// Example: C3 A9 gives (3 << 6) | 41 = 233, the char é. A cut-off sequence reads
				// -1, which fails the 10xxxxxx check and throws UTFDataFormatException rather than
				// EOFException.
				in.buffChars[len++] = (char)(((ch & 0x1F) << 6) |
								(ch1 & 0x3F));
				break;
			case 14:
				/* 1110 xxxx  10xx xxxx  10xx xxxx */
				ch1 = in.read();
				ch2 = in.read();
				if (((ch1 & 0xC0) != 0x80) || ((ch2 & 0xC0) != 0x80))
					throw new UTFDataFormatException(
						"malformed input around byte " + ch);
				in.buffChars[len++] = (char)(((ch  & 0x0F) << 12) |
								((ch1 & 0x3F) << 6)  |
								((ch2 & 0x3F) << 0));
				break;
				default:
					/* 10xx xxxx,  1111 xxxx */
					throw new UTFDataFormatException(
						"malformed input around byte " + ch);
				}

				if (len >= in.buffChars.length)
				{
					if( len < MAX_CHARS_IN_STRING )
						expandBuffChars(in);
					else
					{
						// string too long: skip the rest up to the terminator
						while( (ch=in.read()) > 0 )
							;
						break;
					}
				}
		}while( (ch = in.read()) > 0 );

		if( ch < 0 )
			throw new EOFException();

		return new String(in.buffChars, 0, len);
	}

	private static final void expandBuffChars(final SwsInputStream in)
	{
		int newLen = 2*in.buffChars.length;
		if( newLen < 0 )
			newLen = Integer.MAX_VALUE;
		// Doubling from 60 gives 120, 240 and so on, and the cap makes the last step land exactly
		// on MAX_CHARS_IN_STRING.
		final char[] newBuff = new char[Math.min(MAX_CHARS_IN_STRING,newLen)];
		System.arraycopy(in.buffChars,0,newBuff,0,in.buffChars.length);
		in.buffChars = newBuff;
	}

}
