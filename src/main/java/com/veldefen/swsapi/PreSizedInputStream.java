package com.veldefen.swsapi;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Wraps a normaly InputStream in order to allow the stream to be consumed
 * on a message by message basis.</p>
 * <p>Each message is preceeded by the size, in bytes, of that message.  Any
 * unread bytes of a message are skipped when nextMessage() is called.</p>
 * <p>This class is neither synchronized or thread safe.</p>
 */
class PreSizedInputStream extends FilterInputStream
{
    
    /**
     * 2 << 10 = 2048 bytes.
     */
    private static final int SKIP_BUFFER_SIZE = 2 << 10;
    /**
     * Shared by all instances and allocated on first skip; its contents are never read, so sharing
     * does not matter.
     */
    private static byte[] skipBuffer = null;

    /**
     * Bytes left in the current message; 0 before the first nextMessage. Reads are not capped at
     * the message end, and reading past it makes this negative.
     */
    private int msgBytesRemaining = 0;

    /**
     * Construct a new message aware input stream.
     * @param in The InputStream to read from.
     */
    PreSizedInputStream(InputStream in)
    {
        super(in);
    }

    
    InputStream getWrappedIn()
    {
        return this.in;
    }


    /**
     * <p>Skip to the next message in this InputStream and read the size of
     * the new message.</p>
     * <p>Any previously unread bytes in the current message will be skipped!</p>
     * @throws EOFException
     * @throws IOException
     */
    final void nextMessage() throws IOException
    {
        // Discard the unread rest so the stream sits exactly on the next 4-byte size prefix. If
        // the count is negative, nothing is skipped.
        if (msgBytesRemaining > 0)
            skipFully(msgBytesRemaining);
        // A size above 0x7FFFFFFF arrives negative and is rejected.
        this.msgBytesRemaining = readMsgSize();
        if (msgBytesRemaining < 0)
            throw new IOException("Negative messages size!");
    }

    /**
     * Skip n bytes by reading the actual bytes off the InputStream.
     * @param n The number of bytes to skip.
     * @throws EOFException
     * @throws IOException
     * @see java.io.InputStream#skip(long)
     */
    private final void skipFully(int n) throws IOException
    {
        //  NOTE skipBuffer does not need to be thread safe as it is only used to
        //  throw bytes away.  The only real concern is that skipBuffer should exist on
        //  the heap just in case we need to scavenge some RAM from the GC!
        if (n <= 0)
            return;
        if (skipBuffer == null)
            skipBuffer = new byte[SKIP_BUFFER_SIZE];
        final byte[] sb = skipBuffer;
        while (n > 0)
        {
            // read may return fewer bytes than asked for, so loop until n is used up. End of
            // stream in mid-message is an EOFException.
            int s = this.in.read(sb, 0, Math.min(SKIP_BUFFER_SIZE, n));
            if (s < 0)
                throw new EOFException();
            n -= s;
        }
    }


    private final int readMsgSize() throws IOException
    {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        // Any -1 from read makes the OR negative, so one check catches end of stream on any of the
        // four bytes.
        if ((b1 | b2 | b3 | b4) < 0)
            throw new EOFException();
        // Big-endian: bytes 00 00 01 00 give 256.
        return (b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);
    }

    
    /**
     * Read one byte from the current message.
     * @return -1 on end of stream.
     * @see java.io.InputStream#read()
     */
    public final int read() throws IOException
    {
        int ch = this.in.read();
        // End of stream (-1) does not change the count.
        this.msgBytesRemaining -= (ch >= 0 ? 1 : 0);
        return ch;
    }

    /**
     * Read len number of bytes from the current message starting at offset off
     * into b.
     * @param b Byte array to read into.
     * @param off The offset into b
     * @param len The number of bytes to transfer into b
     * @return The number of bytes transfered or -1 on end of stream.
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public final int read(byte[] b, int off, int len) throws IOException
    {
        int rd = this.in.read(b, off, len);
        // Same rule for arrays: a -1 result leaves the count unchanged.
        this.msgBytesRemaining -= (rd >= 0 ? rd : 0);
        return rd;
    }

    /**
     * Read as many bytes will fit into b from the current message.
     * @param b The byte array to read into.
     * @return -1 on end of stream.
     * @see java.io.InputStream#read(byte[])
     */
    public final int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * Skip n bytes of the underlying stream.
     * @param n
     * @return Bytes skipped.
     * @see java.io.FilterInputStream#skip(long)
     */
    public final long skip(long n) throws IOException
    {
        // The skipped count comes from the wrapped stream and may be less than n.
        final long s = this.in.skip(n);
        this.msgBytesRemaining -= s;
        return s;
    }
}
