package com.veldefen.swsapi.compression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * URL-safe Base64 ('-' and '_' in place of '+' and '/', no '=' padding), so the result can stand
 * in a query string as it is. The bytes may be gzip-compressed first; decode recognises gzip data
 * by its header and inflates it.
 *
 */
public class URLBase64 {

    public static String encodeBytes(byte[] data, boolean gzip) {
        byte[] bytes = data;
        if (gzip) {
            final ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
            try {
                final GZIPOutputStream out = new GZIPOutputStream(bout);
                out.write(data);
                out.close();
                bytes = bout.toByteArray();
            } catch (IOException e) {
                // Not possible, only ByteArrayOutputStream
            }
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Data that only looks like gzip and does not inflate is given back as it was decoded.
     */
    public static byte[] decode(String s) {
        final byte[] bytes = Base64.getUrlDecoder().decode(s);
        if (bytes.length < 2 || (bytes[0] & 0xff) != 0x1f || (bytes[1] & 0xff) != 0x8b)
            return bytes;
        try {
            return new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        } catch (IOException e) {
            return bytes;
        }
    }
}
