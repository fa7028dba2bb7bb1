package com.veldefen.swsapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * On the first read, buffers everything the wrapped stream yields, up to end of stream or the
 * first error, then serves all reads from memory, or throws that error on every read.
 */
class ProxyBufferUntilClosedInputStream extends FilterInputStream
{
    private ByteArrayOutputStream readBufferOut =   null;
    private ByteArrayInputStream readBufferIn =     null;
    private boolean closed = false;
    private IOException readError = null;


    ProxyBufferUntilClosedInputStream(InputStream in)
    {
        super(in);
    }


    /**
     * An error is kept for the reads to throw, so a broken connection does not look like a shorter
     * stream. Returns the number of bytes copied.
     */
    private final long copyUntilError(InputStream in, OutputStream out)
    {
        long ret = 0;
        try
        {
            final byte[] buffer = new byte[2048];
            // offset is always 0; each pass writes what the last read delivered.
            for (int offset, bytes = 0; (-1 != (bytes = in.read(buffer))); ret += bytes)
            {
                offset = 0;
                out.write(buffer, offset, bytes);
            }
        }
        catch (IOException e)
        {
            this.readError = e;
        }
        return ret;
    }


    /**
     * Waits until the whole http response is buffered locally.
     * @throws IOException
     */
    private final void waitForReadBuffer() throws IOException 
    {
        // Once closed, every read fails, even if data was already buffered.
        if (this.closed)
            throw new IOException("Already closed.");
        synchronized (this)
        {
            // Only the first caller copies. It holds the lock for the whole copy, so other readers
            // block until it is done.
            if (null == this.readBufferOut && readBufferIn == null)
            {
                this.readBufferOut = new ByteArrayOutputStream();
                copyUntilError(this.in, this.readBufferOut);
                this.readBufferIn = new ByteArrayInputStream(this.readBufferOut.toByteArray());
                // The bytes now live only in readBufferIn.
                this.readBufferOut = null;
            }
        }
        while (this.readBufferIn == null)
        {
            try
            {
                // Polls every 10 ms until the buffer exists; interrupts are ignored.
                Thread.sleep(10);
            }
            catch (InterruptedException ingore)
            {
            }
        }
        if (this.readError != null)
            throw this.readError;
    }


    public final int read() throws IOException
    {
        waitForReadBuffer();
        return this.readBufferIn.read();
    }


    public final int read(byte[] b, int off, int len) throws IOException
    {
        waitForReadBuffer();
        return this.readBufferIn.read(b, off, len);
    }


    public final int read(byte[] b) throws IOException
    {
        waitForReadBuffer();
        return this.readBufferIn.read(b);
    }


    public final long skip(long n) throws IOException
    {
        waitForReadBuffer();
        return this.readBufferIn.skip(n);
    }


    public final int available() throws IOException
    {
        System.out.println("ProxyBufferInputStream.available()!");
        // Returns 0 before the first read, because available does not trigger buffering.
        return ((this.readBufferIn == null) ? 0 : this.readBufferIn.available());
    }


    public final void close() throws IOException
    {
        this.closed = true;
        super.close();
    }
}
