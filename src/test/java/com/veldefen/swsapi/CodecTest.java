/*
 * Checks the encodings directly, with no server: the URL-safe Base64 round trip with and without
 * gzip, and delta-packed integer series read from hand-built bytes.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.compression.DeltaPacking;
import com.veldefen.swsapi.compression.URLBase64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The encodings the requests and the chart series rest on. */
class CodecTest {

    @Test
    void urlBase64NeedsNoEscapingAndGivesBackWhatLooksLikeGzip() {
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 7);
        for (boolean gzip : new boolean[] { true, false }) {
            String s = URLBase64.encodeBytes(bytes, gzip);
            // Both ways, the text uses only letters, digits, '_' and '-', and it decodes back to
            // the input.
            assertTrue(s.matches("[A-Za-z0-9_-]+"), s);
            assertArrayEquals(bytes, URLBase64.decode(s));
        }
        // the gzip header, but no gzip data after it
        byte[] notGzip = { 0x1f, (byte) 0x8b, 1, 2, 3 };
        // Bytes that start like gzip but do not inflate come back exactly as they were decoded.
        assertArrayEquals(notGzip, URLBase64.decode(URLBase64.encodeBytes(notGzip, false)));
    }

    private static DataInputStream in(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    @Test
    void packedIntegersAreSignedDeltas() throws IOException {
        long[] longs = new long[4];
        // 0, then +300, then -1, then + Long.MIN_VALUE
        DeltaPacking.unpackAndDecode(longs, in(0, 2, 0x01, 0x2c, 1, 0xff, 8, 0x80, 0, 0, 0, 0, 0, 0, 0));
        assertArrayEquals(new long[] { 0, 300, 299, Long.MIN_VALUE + 299 }, longs);

        int[] ints = new int[2];
        DeltaPacking.unpackAndDecode(ints, in(4, 0x80, 0, 0, 0, 1, 1));
        assertArrayEquals(new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE + 1 }, ints);

        double[] prices = new double[2];
        // With the argument 2, 0x186a = 6250 reads as 62.50, and 0xfb = -5 then gives 62.45.
        DeltaPacking.unpackAndDecode(prices, 2, in(2, 0x18, 0x6a, 1, 0xfb));
        assertArrayEquals(new double[] { 62.50, 62.45 }, prices, 1e-9);

        // more bytes than the type holds
        assertThrows(IOException.class, () -> DeltaPacking.unpackAndDecode(new int[1], in(5, 0, 0, 0, 0, 1)));
        assertThrows(IOException.class, () -> DeltaPacking.unpackAndDecode(new long[1], in(9, 0, 0, 0, 0, 0, 0, 0, 0, 1)));
    }
}
