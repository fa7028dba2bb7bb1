package com.veldefen.swsapi.compression;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Signed variable-length integers. The first byte tells how many bytes follow (0 for the value
 * 0), and those bytes hold the value in big-endian two's complement, cut to the fewest bytes that
 * keep its sign. So an int takes at most 5 bytes and a long at most 9.
 *
 */
public class PackedInteger {

    public static int readInt(DataInputStream in, byte[] buffer) throws IOException {
        return (int) read(in, buffer, 4);
    }

    public static long readLong(DataInputStream in, byte[] buffer) throws IOException {
        return read(in, buffer, 8);
    }

    private static long read(DataInputStream in, byte[] buffer, int maxBytes) throws IOException {
        final int n = in.readUnsignedByte();
        if (n > maxBytes || n > buffer.length)
            throw new IOException("Invalid packed integer length: " + n);
        if (n == 0)
            return 0;
        in.readFully(buffer, 0, n);
        long value = buffer[0]; // sign-extended
        for (int i = 1; i < n; i++)
            value = (value << 8) | (buffer[i] & 0xff);
        return value;
    }
}
