/*
 * Checks SwsAPI's HTTP services against a local server that StandInTest starts before each test.
 * It saves and loads persistent data per user group, stores an image in the print cache and reads
 * it back both directly and through the print page's img link, and fetches application info by
 * group and exchange. These services work after setConnectParams alone, with no connect call.
 * Failures come back as one-byte DB codes for persistent data, an IOException for the print cache
 * and an empty Properties for application info.
 */
package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.*;

import com.veldefen.swsapi.compression.Compression;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Persistent data, the print cache and application info over plain HTTP, against the stand-in server. */
class HttpServicesTest extends StandInTest {

    @BeforeEach
    void start() {
        // No connect here: the calls below use only what setConnectParams stores. StandInTest's
        // teardown still disconnects this api.
        api = new SwsAPI(rec);
    }

    @Test
    void savesAndLoadsPersistentData() throws Exception {
        // Without connect params there is no host or group to use, so saving throws
        // IllegalStateException rather than returning a DB code.
        assertThrows(IllegalStateException.class, () -> api.savePersistentData("layout", new byte[] { 1 }));

        api.setConnectParams("demo", "alice", "secret", host());
        // The 41-character pattern repeated 20 times gives 820 bytes of UTF-8.
        byte[] data = "columns=last,change,volume;rows=NRDA,SKOG".repeat(20).getBytes(StandardCharsets.UTF_8);
        assertEquals(SwsAPI.DB_CODE_OK, api.savePersistentData("layout", data));
        assertArrayEquals(data, api.loadPersistentData("layout"));
        // A failed load returns a one-byte array holding the DB code, not null or an empty array;
        // the cut and no-access cases below do the same.
        assertArrayEquals(new byte[] { SwsAPI.DB_CODE_UNKNOWN_ERROR }, api.loadPersistentData("never-saved"));

        // data stored cut short is an error, not the data before the cut
        byte[] packed = Compression.byteArrayCompress(data, 0, data.length);
        // Posts straight to the xsave endpoint, bypassing savePersistentData, so the test controls
        // exactly what gets stored.
        HttpURLConnection c = (HttpURLConnection) new URL(host() + "?xsave&group=demo&id=cut").openConnection();
        // setDoOutput(true) makes getOutputStream send the body as a POST.
        c.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            // The length prefix agrees with the bytes that follow, so only the compressed stream
            // itself is cut short.
            out.writeInt(packed.length / 2);
            out.write(packed, 0, packed.length / 2);
        }
        // The server acknowledges the store with a single byte equal to DB_CODE_OK, so the failure
        // only shows up on load.
        assertEquals(SwsAPI.DB_CODE_OK, c.getInputStream().read());
        assertArrayEquals(new byte[] { SwsAPI.DB_CODE_NETWORK_ERROR }, api.loadPersistentData("cut"));

        // With the unknown group nobody, both save and load answer DB_CODE_NO_ACCESS.
        api.setConnectParams("nobody", "alice", "secret", host());
        assertEquals(SwsAPI.DB_CODE_NO_ACCESS, api.savePersistentData("layout", data));
        assertArrayEquals(new byte[] { SwsAPI.DB_CODE_NO_ACCESS }, api.loadPersistentData("layout"));
    }

    @Test
    void aBodyCutByABrokenConnectionIsAnError() {
        // Yields five 'a' bytes, then fails the way a reset connection does.
        InputStream broken = new InputStream() {
            int n;

            public int read() throws IOException {
                if (n++ < 5)
                    return 'a';
                throw new IOException("Connection reset");
            }
        };
        // The first single-byte read already fails with the wrapped stream's message, although
        // five bytes came before the reset. The bulk read fails too, so neither read hands out a
        // partial body.
        InputStream in = new ProxyBufferUntilClosedInputStream(broken);
        assertEquals("Connection reset", assertThrows(IOException.class, () -> in.read()).getMessage());
        assertThrows(IOException.class, () -> in.read(new byte[8]));
    }

    @Test
    void keepsImagesInThePrintCache() throws Exception {
        api.setConnectParams("demo", "alice", "secret", host());
        // The PNG signature followed by an IHDR chunk header: 16 bytes that are only compared byte
        // for byte.
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
        String id = api.saveInPrintCache(image, SwsAPI.PRINT_CACHE_TYPE_PNG);

        // The image URL serves the stored bytes unchanged, with the content type that was given at
        // save time.
        URLConnection c = api.getPrintCacheImageURL(id).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        assertEquals(SwsAPI.PRINT_CACHE_TYPE_PNG, c.getContentType());

        URL print = api.getPrintCachePrintURL(id);
        String page;
        try (InputStream in = print.openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The leading greedy .* takes the src of the last img tag on the page. &amp; is turned
        // back into & because the query in the attribute is HTML-escaped.
        String src = page.replaceAll("(?s).*<img src=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
        // Resolving against the print URL accepts a relative or an absolute src.
        try (InputStream in = new URL(print, src).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }

        api.setConnectParams("nobody", "alice", "secret", host());
        // Unlike the persistent data calls, the print cache reports an unknown group by throwing
        // IOException with the server's message.
        IOException e = assertThrows(IOException.class, () -> api.saveInPrintCache(image, SwsAPI.PRINT_CACHE_TYPE_PNG));
        assertEquals("Unknown user group: nobody", e.getMessage());
    }

    @Test
    void tellsApplicationInfo() {
        // Static: host, group and exchange are passed directly, with no SwsAPI instance or connect
        // params.
        Properties p = SwsAPI.getApplicationInfo(host(), "demo", "XSTO");
        assertEquals("alice,bob", p.getProperty("users"));
        assertEquals("NRDA,SKOG,SKBN,NORD30,NRDAF6", p.getProperty("instruments"));
        assertEquals("5", p.getProperty("instrumentCount"));
        assertEquals("NWS", SwsAPI.getApplicationInfo(host(), "demo", "NWS").getProperty("provider"));
        // An unknown group gives an empty Properties, not null or an exception.
        assertTrue(SwsAPI.getApplicationInfo(host(), "nobody", "XSTO").isEmpty());
    }
}
