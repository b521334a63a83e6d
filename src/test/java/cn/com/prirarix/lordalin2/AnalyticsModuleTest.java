/*
 * Drives the analytics native module through the JS bridge against a local AnalyticsServer and
 * checks what arrives. Each flush should send one batch: a set call gives a contact/set and
 * identity/identify pair, tracks give event/track messages with device fields, cleanIdentities
 * drops what is queued, a batch answered with 500 is sent again, and starting a second activity
 * gives a page-hide event. The steps read batches by index, so each one depends on the steps
 * before it. The server's port comes from the lordalin.analytics.endpoint system property, so it
 * must match the endpoint the SDK sends to.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import analytics.server.AnalyticsServer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import io.braderix.analytics.sdk.NzAnalyticsSDK;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import fi.iki.elonen.NanoHTTPD;

/**
 * One test: the SDK keeps its first setup for the life of the JVM, and so its first Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsModuleTest {

    private AnalyticsServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test on the port of the configured endpoint; URI.getPort gives -1
        // when the property names no port.
        server = new AnalyticsServer(URI.create(System.getProperty("lordalin.analytics.endpoint")).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A batch body is a JSON object whose messages array holds the queued messages in order.
     */
    private static JSONArray messagesOf(AnalyticsServer.Batch batch) throws Exception {
        return new JSONObject(batch.body).getJSONArray("messages");
    }

    private static JSONObject onlyMessage(AnalyticsServer.Batch batch) throws Exception {
        JSONArray messages = messagesOf(batch);
        // Fails the test unless the batch held exactly one message.
        assertEquals(1, messages.length());
        return messages.getJSONObject(0);
    }

    private void track(Js js, String name) throws Throwable {
        WritableMap props = Arguments.createMap();
        // Every tracked event carries the props {a: 1}, which the first track checks.
        props.putInt("a", 1);
        js.call("LordalinDataAnalytics", "trackEvent", name, props);
    }

    @Test
    public void profileIdentitiesAndEventsReachTheServerInBatches() throws Throwable {
        Js js = Js.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the SDK finds a network to send on and reports WIFI as its
        // network type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Fetched only once and read again after each flush, so the list must grow as batches
        // arrive.
        List<AnalyticsServer.Batch> batches = server.getBatches();

        WritableMap user = Arguments.createMap();
        user.putString("name", "Li Lei");
        user.putString("email", "lilei@example.com");
        user.putString("phone", "13800000000");
        user.putString("gender", "male");
        user.putString("externalId", "user-42");
        js.call("LordalinDataAnalytics", "set", user);
        // The next line counts the batch at once, so this flush must have finished sending before
        // it returns.
        NzAnalyticsSDK.getInstance().flush();
        assertEquals(1, batches.size());
        AnalyticsServer.Batch batch = batches.get(0);
        assertEquals("YOUR_WRITE_KEY", batch.headers.get("token"));
        assertFalse(batch.headers.get("client_id").isEmpty());
        assertEquals("YOUR_WRITE_KEY", new JSONObject(batch.body).getString("write_key"));
        JSONArray messages = messagesOf(batch);
        // One set call gives two messages: the contact first, then the identity built from
        // externalId.
        assertEquals(2, messages.length());
        JSONObject contact = messages.getJSONObject(0);
        assertEquals("contact/set", contact.getString("domain") + "/" + contact.getString("action"));
        assertEquals("lilei@example.com", contact.getJSONObject("data").getString("email"));
        JSONObject identify = messages.getJSONObject(1);
        assertEquals("identity/identify", identify.getString("domain") + "/" + identify.getString("action"));
        assertEquals("externalId", identify.getJSONObject("data").getString("type"));
        assertEquals("user-42", identify.getJSONObject("data").getString("id"));

        // The second batch must hold only this event, so set must not have left anything else
        // queued.
        track(js, "name");
        NzAnalyticsSDK.getInstance().flush();
        JSONObject track = onlyMessage(batches.get(1));
        assertEquals("event/track", track.getString("domain") + "/" + track.getString("action"));
        JSONObject event = track.getJSONObject("data");
        assertEquals("name", event.getString("name"));
        assertEquals(1, event.getJSONObject("props").getInt("a"));
        assertEquals("Android", event.getString("os"));
        assertEquals("WIFI", event.getString("network_type"));
        assertEquals("cn.com.prirarix.lordalin2", event.getString("bundle_key"));
        assertTrue(event.getLong("screen_width") > 0);
        assertTrue(event.has("event_date"));

        // cleanIdentities empties the queue
        track(js, "dropped");
        js.call("LordalinDataAnalytics", "cleanIdentities");
        NzAnalyticsSDK.getInstance().flush();
        // Still two batches: the dropped event never reached the server.
        assertEquals(2, batches.size());

        // a batch that the server refuses stays for the next flush
        server.setAnswer(NanoHTTPD.Response.Status.INTERNAL_ERROR);
        track(js, "retried");
        NzAnalyticsSDK.getInstance().flush();
        assertEquals(2, batches.size());
        server.setAnswer(NanoHTTPD.Response.Status.OK);
        NzAnalyticsSDK.getInstance().flush();
        // The retried batch holds just one message, so the failed attempt did not leave a
        // duplicate of the event in the queue.
        assertEquals("retried", onlyMessage(batches.get(2)).getJSONObject("data").getString("name"));

        // a second activity hides the first page
        Robolectric.buildActivity(MainActivity.class).setup();
        NzAnalyticsSDK.getInstance().flush();
        // onlyMessage requires the hide event to be alone in its batch, so any other auto-tracked
        // event from starting the activity fails the test here.
        JSONObject hide = onlyMessage(batches.get(3)).getJSONObject("data");
        assertEquals("UDC__APP_PAGE_HIDE", hide.getString("name"));
        // Both activities are MainActivity, so this checks the form of the page name, not which
        // instance was hidden.
        assertEquals(MainActivity.class.getCanonicalName(), hide.getJSONObject("props").getString("s_pageName"));
    }
}
