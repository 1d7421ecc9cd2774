/*
 * Tests HttpRequest's GET and POST against MockWebServer and against a closed port. Every answer,
 * success or failure, reaches the callback, which puts it into a queue, and answer() waits on that
 * queue while running the main looper. A successful body is stored in shared preferences under its
 * URL. A failed request answers that stored copy, or an error JSON when nothing is stored, so the
 * POST test keeps its steps in order on one URL.
 */
package com.seltetra.newgeneration.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.data.http.get.HttpRequest;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A capacity of four covers one test's answers; add throws IllegalStateException once the
     * queue is full.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    /**
     * Up to 500 polls of 20 ms (about 10 seconds), running queued main-looper tasks between polls.
     * Returns null on timeout, which the assertions then report.
     */
    private String answer() throws InterruptedException {
        String answer = null;
        for (int i = 0; i < 500 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = answers.poll(20, TimeUnit.MILLISECONDS);
        }
        return answer;
    }

    /**
     * Built with the true flag, and exposes the OkHttp client's cache so the test can compare
     * cache objects across requests.
     */
    static class CachingRequest extends HttpRequest {
        CachingRequest(Activity activity) {
            super(activity, true);
        }

        Cache cache() {
            return mOkHttpClient.getCache();
        }
    }

    /**
     * Binds a free port and closes it at once, so connecting there is refused. Because the port is
     * new, nothing is stored for its URL.
     */
    private static String closedAddress() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/api";
        }
    }

    @Test
    public void getAnswersTheBodyAndStoresItWhileTheDialogShows() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"resultCode\":\"1\",\"v\":1}"));
        server.start();
        String url = server.url("/api/get").toString();
        // The constructor taking a text shows a progress dialog while the request runs.
        HttpRequest request = new HttpRequest(activity, "加载中");
        request.getRequest(url, false, answers::add);
        Dialog progress = request.progressDialog;
        assertTrue(progress.isShowing());
        assertEquals("{\"resultCode\":\"1\",\"v\":1}", answer());
        assertEquals("{\"resultCode\":\"1\",\"v\":1}", Utility.getSharedPreferences(activity, url));
        // The dialog is cleared after the answer arrives. The test waits up to 2 seconds for the
        // field to become null, then idles so the dismissal is applied.
        for (int i = 0; i < 100 && request.progressDialog != null; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertNull(request.progressDialog);
        assertEquals("GET", server.takeRequest().getMethod());

        // Two requests through the same caching instance must reuse one Cache object.
        CachingRequest cached = new CachingRequest(activity);
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        cached.getRequest(url, true, answers::add);
        answer();
        Cache first = cached.cache();
        cached.getRequest(url, true, answers::add);
        answer();
        assertSame("one disk cache for its folder", first, cached.cache());
        server.shutdown();
    }

    @Test
    public void postSendsTheTextAndAnOutageAnswersTheStoredCopy() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"resultCode\":\"0\",\"errorMessage\":\"busy\"}"));
        server.start();
        String url = server.url("/api/post").toString();
        new HttpRequest(activity, true).postRequest(url, "a=1&b=2", false, answers::add);
        assertEquals("{\"resultCode\":\"0\",\"errorMessage\":\"busy\"}", answer());
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("a=1&b=2", sent.getBody().readUtf8());
        // The body is sent unchanged, with a text/x-markdown content type.
        assertTrue(sent.getHeader("Content-Type").startsWith("text/x-markdown"));
        // 8192 x characters with the connection cut mid-body: reading fails, and the stored "busy"
        // answer is returned and left unchanged.
        server.enqueue(new MockResponse().setBody("{\"resultCode\":\"1\",\"v\":\"" +new String(new char[8192]).replace('\0', 'x')+ "\"}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        new HttpRequest(activity, true).postRequest(url, "a=1", false, answers::add);
        assertEquals("cut off while read: the last answer", "{\"resultCode\":\"0\",\"errorMessage\":\"busy\"}", answer());
        assertEquals("{\"resultCode\":\"0\",\"errorMessage\":\"busy\"}", Utility.getSharedPreferences(activity, url));
        server.shutdown();

        // With the server shut down the connection fails, and the stored copy is answered again.
        new HttpRequest(activity, true).postRequest(url, "a=1", false, answers::add);
        assertEquals("the server went away: the last answer", "{\"resultCode\":\"0\",\"errorMessage\":\"busy\"}", answer());
    }

    @Test
    public void aRefusedRequestWithNothingStoredAnswersTheErrorForm() throws Exception {
        String url = closedAddress();
        HttpRequest request = new HttpRequest(activity);
        request.getRequest(url, false, answers::add);
        // The error form has resultCode "0", a non-empty errorMessage and an empty responseObject.
        JSONObject error = new JSONObject(answer());
        assertEquals("0", error.getString("resultCode"));
        assertTrue(error.getString("errorMessage").length() > 0);
        assertEquals(0, error.getJSONObject("responseObject").length());
    }
}
