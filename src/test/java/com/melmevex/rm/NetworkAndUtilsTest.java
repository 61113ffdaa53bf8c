/*
 * Checks NetworkMgr's form POST against a real HTTP server on the loopback address, and the
 * helpers in Utils: sorting by embedded numbers, HTML to text, the first-run check and
 * SharedPref's stored ints, strings and booleans. The POST test collects the handler's callbacks
 * in an array and waits on them, because the answer arrives asynchronously. The other tests call
 * the helpers directly through the application context.
 */
package com.melmevex.rm;

import android.content.Context;

import com.melmevex.rm.network.NetworkMgr;
import com.melmevex.rm.network.ResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import host.AppHost;
import utils.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createPostRequestPostsTheFormAndHandsBackTheAnswerOrTheError() throws Exception {
        // A server on this machine that answers with the form it was sent
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler echoes the Content-Type header and the raw body, so the reply shows exactly
        // how NetworkMgr encoded the form.
        server.createContext("/form", exchange -> {
            byte[] form = ("got " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Sends the byte length, not the character count, so UTF-8 text is framed correctly.
            exchange.sendResponseHeaders(200, form.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(form);
            }
        });
        server.start();
        // Index 0 records a success and index 1 an error; an array is used because the anonymous
        // handler can only change state held through a final reference.
        String[] result = new String[2];
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void handleSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void handleError(String message) {
                result[1] = "error";
            }
        };
        try {
            // Port 0 at creation let the system pick a free port, which is read back here.
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HashMap<String, String> form = new HashMap<>();
            form.put("lesson", "Raga Yaman");
            NetworkMgr.getNetworkMgr(context).createPostRequest(base + "/form", form, handler, true);
            AppHost.idleUntil("the answer", () -> result[0] != null);
            // The one-entry form is encoded as name=value with the space as '+', followed by a
            // trailing '&'.
            assertEquals("got application/x-www-form-urlencoded lesson=Raga+Yaman&", result[0]);

            // No context is registered for /missing, so the server answers 404 and the handler
            // must get handleError rather than handleSuccess.
            NetworkMgr.getNetworkMgr(context).createPostRequest(base + "/missing", form, handler, false);
            AppHost.idleUntil("the error", () -> result[1] != null);
        } finally {
            // Stopped in finally so that a failed assert does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void sortByNumbersInStringsOrdersByTheDigitsAlone() {
        // Only digits decide the order: "Intro", with none, comes first, then 1, 2, 2, 10, 10.
        // Equal numbers keep their input order, as "2.Pakad" before "b2" and "10.Taan" before
        // "a10" show.
        assertArrayEquals(new String[]{"Intro", "1.Raga", "2.Pakad", "b2", "10.Taan", "a10"},
                Utils.Companion.sortByNumbersInStrings(new String[]{"10.Taan", "2.Pakad", "Intro", "a10", "1.Raga", "b2"}));
    }

    @Test
    public void convertHtmlToTextKeepsOneLine() {
        // The <br> becomes the space between Re and Ga; trim drops any whitespace the conversion
        // adds at the ends.
        assertEquals("Sa Re Ga", Utils.Companion.convertHtmlToText("<b>Sa</b> Re<br>Ga").trim());
    }

    @Test
    public void theFirstRunIsSeenOnlyOnTheStoredZero() {
        // With nothing stored yet this returns false; only a stored 0 counts as the first run.
        assertFalse(Utils.Companion.isFirstRun(context));
        Utils.SharedPref.INSTANCE.setInt(context, R.string.pref_key_first_run, 0);
        assertTrue(Utils.Companion.isFirstRun(context));
        Utils.SharedPref.INSTANCE.setInt(context, R.string.pref_key_first_run, 1);
        assertFalse(Utils.Companion.isFirstRun(context));
    }

    @Test
    public void sharedPrefStoresValuesAndCountsFromAMissingKey() {
        // A missing key counts as 0, so one increment stores 1, and the two decrements below take
        // a missing key to -2.
        Utils.SharedPref.INSTANCE.incrementInt(context, R.string.pref_key_rate_app_counter);
        assertEquals(1, Utils.SharedPref.INSTANCE.getPrefInt(context, R.string.pref_key_rate_app_counter, -1));
        Utils.SharedPref.INSTANCE.decrementInt(context, R.string.pref_key_rewarded_count);
        Utils.SharedPref.INSTANCE.decrementInt(context, R.string.pref_key_rewarded_count);
        assertEquals(-2, Utils.SharedPref.INSTANCE.getPrefInt(context, R.string.pref_key_rewarded_count, 0));

        // A string that was never stored reads as "no_value".
        assertEquals("no_value", Utils.SharedPref.INSTANCE.getPrefString(context, R.string.pref_key_first_run));
        Utils.SharedPref.INSTANCE.setString(context, R.string.pref_key_first_run, "Yaman");
        assertEquals("Yaman", Utils.SharedPref.INSTANCE.getPrefString(context, R.string.pref_key_first_run));
        Utils.SharedPref.INSTANCE.setBoolean(context, R.string.pref_key_notification_received, true);
        assertTrue(Utils.SharedPref.INSTANCE.getPrefBoolean(context, R.string.pref_key_notification_received, false));
    }
}
