package com.veldefen.swsapi.compression;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The opposite of a compressed block output stream 
 *     The format is the following:
 * 
 * <pre>
 *     int_: n of bytes that follow when compressed
 *     int_: n of bytes that follow when decompressed
 *     compressed bytes (with the zip, deflate algorithm)
 * </pre>
 * 
 *
 *
 */
public class CompressedBlockInputStream extends FilterInputStream {
    private byte[] inBuf = null;
    private int inLength = 0;   // Length of compressed input as specified
    private byte[] outBuf = null;
    private int outOffs = 0;
    private int outLength = 0;  // Length of decompressed output as specified
    private Inflater inflater = null;
    
    /**
     * Creates a new compressed block input stream wrapping the specified input stream.
     *
     * @param in the underlying input stream, or <code>null</code> if this
     *           instance is to be created without an underlying input stream.
     */
    public CompressedBlockInputStream(InputStream in) throws IOException {
        super(in);
        inflater = new Inflater(true);
    }
    
    private void readAndDecompress() throws IOException {
        // Read sizes
	int ch1 = in.read();
	int ch2 = in.read();
	int ch3 = in.read();
	int ch4 = in.read();
	if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
	inLength = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	ch1 = in.read();
	ch2 = in.read();
	ch3 = in.read();
	ch4 = in.read();
	if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
	outLength = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        if (inLength < 0 || outLength < 0) {
            inLength = 0;
            outLength = 0;
            outOffs = 0;
            throw new IOException("Invalid block length");
        }
        
        // Build buffers
        if (inBuf == null || inLength > inBuf.length)
            inBuf = new byte[inLength];
        if (outBuf == null || outLength > outBuf.length)
            outBuf = new byte[outLength];

        // Read the compressed bytes
        int nTotal = 0;
        int len = 0;
        while (nTotal < inLength) {
            len = in.read(inBuf, nTotal, inLength - nTotal);
            if (len == -1)
                throw new EOFException();
            nTotal += len;
        }
        
        // Decompress with a raw deflate inflater (no zlib header).
        inflater.setInput(inBuf, 0, inLength);
        try {
            inflater.inflate(outBuf);
        } catch (DataFormatException e) {
            // inflater functions threw an error - wrap in an IOException
            throw new IOException("Data format exception - " + e.getMessage());
        }
        inflater.reset();
        outOffs = 0;
    }
    
    /**
     * Reads the next byte of data from this input stream. The value byte is returned as an <code>int</code> in the range <code>0</code> to <code>255</code>. If no byte is available because the end of the stream has been reached, the value <code>-1</code> is returned. This method blocks until input data is available, the end of the stream is detected, or an exception is thrown.
     * @return the next byte of data or <code>-1</code> if the end of the stream is reached.
     */
    @Override
    public int read() throws IOException {
        while (outOffs >= outLength) {
            try {
                readAndDecompress();
            } catch (EOFException eofe) {
                return -1;
            }
        }
        int b = 0x0000ff & (int)outBuf[outOffs]; // Don't want sign-extension
        outOffs++;
        
        return b;
    }
    
    /**
     * Reads up to <code>len</code> bytes of data from this input  stream into an array of bytes.  This method blocks until some
     * input is available.
     *
     * @param b   the buffer into which the data is read.
     * @param off   the start offset of the data.
     * @param len   the maximum number of bytes to read.
     * @return  the total number of bytes read into the buffer, or <code>-1</code> if the end of the stream is reached.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int nTotal = 0;
        while (nTotal < len) {
            if (outOffs >= outLength) {
                try {
                    if (nTotal > 0 && in.available() == 0)
                        break;
                    readAndDecompress();
                } catch (EOFException eofe) {
                    return nTotal == 0 ? -1 : nTotal;
                }
            }
            
            int nToCopy = Math.min(outLength - outOffs, len - nTotal);
            System.arraycopy(outBuf, outOffs, b, off + nTotal, nToCopy);
            outOffs += nToCopy;
            nTotal += nToCopy;
        }
        
        return nTotal;
    }
    
    /**
     * Get an estimate of the amount of data that can be read without blocking
     * @return the number of decompressed bytes left plus the bytes available from the underlying stream
     */
    @Override
    public int available() throws IOException {
        return (outLength - outOffs) + in.available();
    }
    
    /**
     * Returns the underlying input stream
     * @return the underlying input stream
     */
    public InputStream getWrappedIn() {
        return in;
    }
    
}
