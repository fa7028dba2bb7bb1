package com.veldefen.swsapi.compression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Compression and decoding utilities.
 *
 */
public class Compression {
  
    private static final int
        BIT5 = 32,
        BIT6 = 64,
        BIT7 = 128;

    /**
     * We are opening the compressed binary. We are not decoding it but BUT we need to know exactly how many bytes we read.
     * So once we get a length we'll read that number of bytes and it's up to the parser to properly decode it.
     * 
     * @param in Stream to read from the length.
     *
     */
    public static int decodeInteger(DataInputStream in) throws IOException {
        // See how much we read.
        int n1 = in.readUnsignedByte();

        // Check if in the compressed array if this value can be read in one byte
        if ((n1 & BIT7) == 0) {
            return n1;
        } else {
            int nExtraBytes = 1;

            // The next 2 bits are the length.
            if ((n1 & BIT6) != 0) {
                nExtraBytes += 2;
            }
            if ((n1 & BIT5) != 0) {
                nExtraBytes++;
            }

            // Read the rest of the bytes.
            n1 &= ~(BIT5 | BIT6 | BIT7);

            for (int i=1; i <= nExtraBytes; i++) {
                n1 = (n1 << 8) + in.readUnsignedByte();
            }
        }
        return n1;
    }
  
    /*
     * Conversions used by the compressed stores
     */
    public static final double intToDouble(int intVal, int exponent) {
        final int digits = intVal / exponent;
        final int rest = intVal % exponent;
        return ((double) digits) + (((double) rest) / exponent);
    }

    
    //
    // Compressing / Decompressing utilities
    //
    public static byte[] byteArrayDecompress(byte[] data, final int offset, final int len) throws IOException {
        final ByteArrayInputStream bin = new ByteArrayInputStream(data, offset, len);
        final ByteArrayOutputStream bout = new ByteArrayOutputStream(len);
        final Inflater inflater = new Inflater(true);
        final InflaterInputStream in = new InflaterInputStream(bin, inflater);
        try {
            while (true) {
                final int ch = in.read();
                if (ch == -1) {
                    bout.close();
                    bin.close();
                    break;
                }
                bout.write(ch);
            }
        } finally {
            in.close();
            inflater.end();
        }
        return bout.toByteArray();
    }
  
    
    public static byte[] byteArrayCompress(byte[] data, final int offset, final int len) {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream(len);
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        final DeflaterOutputStream out = new DeflaterOutputStream(bout, deflater);
        try {
            out.write(data, offset, len);
            out.close();
        } catch (IOException e) {
        }
        deflater.end();
        return bout.toByteArray();
    }
    
  
    public static double[] deCompress(short[] data, double gain, double offset) {
        double[] float_data = new double[data.length];
        for (int i=0; i < float_data.length; i++) {
            float_data[i] = ((double)data[i]) / gain + offset;
        }
        return float_data;
    }
  
}
