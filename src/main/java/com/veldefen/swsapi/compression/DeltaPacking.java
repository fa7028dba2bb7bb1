/*
 * Rebuilds delta-encoded sequences from a stream: each packed integer read is a difference added
 * to the running previous value, giving the absolute value, which the double variant scales down
 * by a power of ten. A helper counts the decimal places of a double.
 */
package com.veldefen.swsapi.compression;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Unpacks packed delta values
 * 
 *
 */
public class DeltaPacking {

    public static int[] TEST_BYTE_SIZE_COUNTER_DOUBLES = new int[9];
    /**
     * Example with exponent 2: deltas 150 then 25 give totals 150 and 175, stored as 1.5 and 1.75;
     * prev starts at 0, so the first delta is absolute.
     */
    public static final void unpackAndDecode(final double[] values, final int exponent, final DataInputStream in) throws IOException {
        final double _exponent = Math.pow(10, exponent);
        long prev = 0;
        long cur = 0;
        final byte[] buffer = new byte[9];
        for (int i=0; i<values.length; i++) {
            cur = PackedInteger.readLong(in, buffer) + prev;
            values[i] = ((double)cur) / _exponent;
            prev = cur;
        }
    }
    
    public static final void unpackAndDecode(final long[] values, final DataInputStream in) throws IOException {
        long prev = 0;
        long cur = 0;
        final byte[] buffer = new byte[9];
        for (int i=0; i<values.length; i++) {
            cur = PackedInteger.readLong(in, buffer) + prev;
            values[i] = cur;
            prev = cur;
        }
    }
  
  
    public static final void unpackAndDecode(final int[] values, final DataInputStream in) throws IOException {
        int prev = 0;
        int cur = 0;
        final byte[] buffer = new byte[5];
        for (int i=0; i<values.length; i++) {
            cur = PackedInteger.readInt(in, buffer) + prev;
            values[i] = cur;
            prev = cur;
        }
    }


    /**
     * Counts decimals by shifting one digit left per pass until no fraction remains, capped at 6;
     * for 1.25 the remainders .25, .5, 0 give 2.
     */
    public static final int decimals(double d) {
        int i = 0;
        while (true) {
            final int i_d = (int)d;
            final double r = d - i_d;
            if (r == 0) break;
            i++;
            if (i >= 6) break;
            d = d * 10;
        }
        return i;

    }

  
}
