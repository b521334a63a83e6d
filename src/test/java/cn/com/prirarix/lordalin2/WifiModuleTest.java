/*
 * Exercises the RCTEnetWifi native module under Robolectric. Each test sets Wi-Fi, connectivity or
 * app-ops state through Robolectric shadows, calls a module method through Js, and reads the
 * answer from Js.Reply callbacks or device events. Helpers build scan results, low-byte-first IPv4
 * ints, a connected Wi-Fi state and saved configurations. onlyNetworkCallback lets a test fire
 * NetworkCallback events by hand, so network changes happen in a fixed order with no radio. The
 * tests cover scanning, connection details, the Wi-Fi switch, connecting, saved networks, finding
 * an access point by signal, broadcast listeners, binding the process to Wi-Fi, custom DNS and
 * location mode.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiModuleTest {
    /**
     * The name the module is registered under on the bridge; every call in this class goes through
     * it.
     */
    private static final String WIFI = "RCTEnetWifi";

    private Js js;
    private Application app;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    /**
     * Robolectric resets application state between tests, so each test gets a new MainActivity and
     * untouched shadow managers.
     */
    @Before
    public void startApp() {
        js = Js.start();
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private ShadowWifiManager wifi() {
        return shadowOf(wifiManager);
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf(connectivityManager);
    }

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level, int frequency) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
    }

    /**
     * Packs a.b.c.d low byte first, as DhcpInfo stores addresses: ip(192, 168, 1, 1) is
     * 0x0101A8C0. A d of 128 or more gives a negative int with the same bits.
     */
    private static int ip(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    /**
     * Sets both the WifiInfo that carries the name and a CONNECTED TYPE_WIFI NetworkInfo, so
     * checks of connection state and of the network name agree.
     */
    private void wifiConnectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        wifi().setConnectionInfo(info);
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Asserts exactly one registered callback, so one left over from an earlier connect call, or
     * none at all, fails here instead of the wrong callback being fired.
     */
    private ConnectivityManager.NetworkCallback onlyNetworkCallback() {
        assertEquals(1, connectivity().getNetworkCallbacks().size());
        return connectivity().getNetworkCallbacks().iterator().next();
    }

    /**
     * The SSID must already be quoted, as WifiConfiguration stores it; the returned id is whatever
     * the shadow assigns.
     */
    private int saveNetwork(String quotedSsid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        return wifiManager.addNetwork(config);
    }

    @Test
    public void nearbyNetworksLeaveOutHiddenOnesAndRescanAnswersAfterTheScan() throws Throwable {
        // The second result has an empty SSID, and the module must leave it out of the list.
        wifi().setScanResults(Arrays.asList(scan("Home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP]", -40, 2412),
                scan("", "aa:aa:aa:aa:aa:02", "[ESS]", -70, 2437)));
        Js.Reply list = new Js.Reply();
        js.call(WIFI, "loadWifiList", list, new Js.Reply());
        // The list arrives as a JSON array string, not a ReadableArray.
        JSONArray networks = new JSONArray((String) list.next());
        assertEquals(1, networks.length());
        assertEquals("Home", networks.getJSONObject(0).getString("SSID"));
        assertEquals(-40, networks.getJSONObject(0).getInt("level"));

        Js.Reply rescan = new Js.Reply();
        js.call(WIFI, "reScanAndLoadWifiList", rescan, new Js.Reply());
        // next() idles the main looper before polling, so an answer the module posts there arrives
        // before it is read.
        assertEquals(1, new JSONArray((String) rescan.next()).length());
        // the receiver is gone after its answer
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertNull(rescan.next());
    }

    @Test
    public void connectionDetails() throws Throwable {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        wifi().setConnectionInfo(info);
        Js.Reply reply = new Js.Reply();
        String[] methods = {"getSSID", "getBSSID", "getCurrentSignalStrength", "getCurrentLinkSpeed", "getFrequency",
            "getAccessType", "getAccessType2", "getChannel", "getIP", "getGateWay", "getDnsIp"};
        // Before any DhcpInfo is set, gateway and DNS are expected as 127.0.0.1. The BSSID comes
        // back upper-cased, and 2437 MHz reads as 2.4G on channel 6, matching the standard (2437 -
        // 2407) / 5.
        Object[] expected = {"Home", "0A:1B:2C:3D:4E:5F", -55, 144, 2437, "2.4G", "2.4G", 6, "192.168.1.23",
            "127.0.0.1", "127.0.0.1"};
        for (int i = 0; i < methods.length; i++) {
            js.call(WIFI, methods[i], reply);
            // The method name is the assertion message, so a failure names the call that broke.
            assertEquals(methods[i], expected[i], reply.next());
        }

        shadowOf(info).setFrequency(5180);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ip(192, 168, 1, 1);
        dhcp.dns1 = ip(192, 168, 1, 53);
        // The new DhcpInfo replaces the default, so gateway and DNS now follow these values.
        wifi().setDhcpInfo(dhcp);
        String[] methods5g = {"getAccessType", "getAccessType2", "getChannel", "getGateWay", "getDnsIp"};
        // 5180 MHz is channel 36, since (5180 - 5000) / 5 = 36; the two access-type methods differ
        // here, giving 5G and 5.2G.
        Object[] expected5g = {"5G", "5.2G", 36, "192.168.1.1", "192.168.1.53"};
        for (int i = 0; i < methods5g.length; i++) {
            js.call(WIFI, methods5g[i], reply);
            assertEquals(methods5g[i], expected5g[i], reply.next());
        }

        js.call(WIFI, "connectionStatus", reply);
        // With a WifiInfo but no connected TYPE_WIFI NetworkInfo, connectionStatus must answer
        // false.
        assertEquals(false, reply.next());
        wifiConnectedTo("Home");
        js.call(WIFI, "connectionStatus", reply);
        assertEquals(true, reply.next());
    }

    @Test
    public void wifiSwitchAndState() throws Throwable {
        Js.Reply success = new Js.Reply();
        Js.Reply error = new Js.Reply();
        Js.Reply reply = new Js.Reply();
        js.call(WIFI, "closeWifi", success, error);
        // OPEN_WIFI is true in close's success JSON too, while isEnabled then reads false. So the
        // key tells whether the switch call succeeded, not whether Wi-Fi is on.
        assertTrue(new JSONObject((String) success.next()).getBoolean("OPEN_WIFI"));
        js.call(WIFI, "getWifiStatus", reply);
        assertFalse(new JSONObject((String) reply.next()).getBoolean("CONNECT_STATUS"));
        js.call(WIFI, "isEnabled", reply);
        assertEquals(false, reply.next());

        js.call(WIFI, "openWifi", success, error);
        assertTrue(new JSONObject((String) success.next()).getBoolean("OPEN_WIFI"));
        js.call(WIFI, "getWifiStatus", reply);
        assertTrue(new JSONObject((String) reply.next()).getBoolean("CONNECT_STATUS"));

        // setEnabled has no callback, so its effect is read from the WifiManager directly.
        js.call(WIFI, "setEnabled", false);
        assertFalse(wifiManager.isWifiEnabled());

        // a switch that the device refuses reaches the error callback
        wifi().setWifiModifiable(false);
        js.call(WIFI, "openWifi", success, error);
        // success is read first and must be empty, so a refused switch may call only the error
        // callback.
        assertNull(success.next());
        assertFalse(new JSONObject((String) error.next()).getBoolean("OPEN_WIFI"));
    }

    /** Stands in for a device below Android 10, whose Wi-Fi service accepts disconnect(). */
    private void wifiServiceAcceptsDisconnect() throws Exception {
        // getDeclaredField with setAccessible reaches mService whatever its access.
        Field field = WifiManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        Object service = field.get(wifiManager);
        // The proxy implements the service's own interfaces, so WifiManager can still call through
        // it. It returns true for disconnect and forwards every other call unchanged to the saved
        // service.
        field.set(wifiManager, Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass().getInterfaces(),
                (proxy, method, args) -> "disconnect".equals(method.getName()) ? Boolean.TRUE : method.invoke(service, args)));
    }

    @Test
    public void connect() throws Throwable {
        // Installed before any connect call, so a disconnect() from the module reaches the proxy.
        wifiServiceAcceptsDisconnect();
        wifi().setScanResults(Arrays.asList(scan("Home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        Js.Reply found = new Js.Reply();
        js.call(WIFI, "findAndConnect", "Home", "secret12", found);
        // The saved configuration quotes both SSID and key, and its id must be the one last
        // enabled.
        assertEquals(true, found.next());
        WifiConfiguration saved = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", saved.SSID);
        assertEquals("\"secret12\"", saved.preSharedKey);
        assertEquals(saved.networkId, (int) wifi().getLastEnabledNetwork().first);
        // Elsewhere is absent from the scan results, so the answer is false.
        js.call(WIFI, "findAndConnect", "Elsewhere", "secret12", found);
        assertEquals(false, found.next());

        // connectOldWifi replaces the saved network of that name with a WPA one
        Js.Reply success = new Js.Reply();
        Js.Reply error = new Js.Reply();
        // The 2 gives WPA here, as the WPA_PSK check shows; the Lobby and Attic calls below show
        // that 0 gives an open network and 1 a WEP one.
        js.call(WIFI, "connectOldWifi", "Home", "other123", 2, success, error);
        assertTrue(new JSONObject((String) success.next()).getBoolean("CONNECT_WIFI"));
        // A single saved network means the earlier Home entry was replaced, not kept beside the
        // new one.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        saved = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"other123\"", saved.preSharedKey);
        assertTrue(saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(saved.networkId, (int) wifi().getLastEnabledNetwork().first);
        js.call(WIFI, "connectOldWifi", "Lobby", "", 0, success, error);
        js.call(WIFI, "connectOldWifi", "Attic", "wepkey", 1, success, error);
        // Looked up by quoted SSID, so the checks don't depend on the order of
        // getConfiguredNetworks.
        Map<String, WifiConfiguration> bySsid = new HashMap<>();
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            bySsid.put(config.SSID, config);
        }
        assertTrue(bySsid.get("\"Lobby\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // An empty password leaves wepKeys[0] unset rather than holding a quoted empty string.
        assertNull(bySsid.get("\"Lobby\"").wepKeys[0]);
        assertEquals("\"wepkey\"", bySsid.get("\"Attic\"").wepKeys[0]);

        // connectWifi answers once, even when the network comes up twice, and binds to it
        Network network = ShadowNetwork.newInstance(7);
        Js.Reply reply = new Js.Reply();
        js.call(WIFI, "connectWifi", "Home", "secret12", reply);
        ConnectivityManager.NetworkCallback callback = onlyNetworkCallback();
        callback.onAvailable(network);
        callback.onAvailable(network);
        // code 0 marks the connected answer; after onUnavailable below, -1 marks failure.
        assertEquals(0, new JSONObject((String) reply.next()).getInt("code"));
        assertNull(reply.next());
        assertEquals(network, connectivityManager.getBoundNetworkForProcess());
        // Unregistering between calls keeps onlyNetworkCallback's count at one for the next
        // connect.
        js.call(WIFI, "unregisterNetworkCallback");
        js.call(WIFI, "connectWifi", "Home", "secret12", reply);
        onlyNetworkCallback().onUnavailable();
        assertEquals(-1, new JSONObject((String) reply.next()).getInt("code"));
        js.call(WIFI, "unregisterNetworkCallback");

        // A fresh Reply, because the Lobby and Attic calls above left unread answers on the old
        // one.
        success = new Js.Reply();
        js.call(WIFI, "connectNewWifi", "Home", "secret12", 2, success, error);
        onlyNetworkCallback().onAvailable(network);
        onlyNetworkCallback().onAvailable(network);
        assertTrue(new JSONObject((String) success.next()).getBoolean("CONNECT_WIFI"));
        assertNull(success.next());
        // The callback stays registered after the success answer, so a later loss still reaches
        // the error callback.
        onlyNetworkCallback().onUnavailable();
        assertFalse(new JSONObject((String) error.next()).getBoolean("CONNECT_WIFI"));
        js.call(WIFI, "unregisterNetworkCallback");

        // connectNewEventWifi takes no callbacks; both outcomes arrive as WifiConnectListener
        // events.
        js.call(WIFI, "connectNewEventWifi", "Home", "secret12", 2);
        onlyNetworkCallback().onAvailable(network);
        assertEquals(true, js.eventMap("WifiConnectListener").get("CONNECT_WIFI"));
        onlyNetworkCallback().onUnavailable();
        assertEquals(false, js.eventMap("WifiConnectListener").get("CONNECT_WIFI"));
    }

    @Test
    public void savedNetworks() throws Throwable {
        saveNetwork("\"Home\"");
        saveNetwork("\"Home\"");
        saveNetwork("\"Cafe\"");
        Js.Reply reply = new Js.Reply();
        js.call(WIFI, "getConfiguredWifis", reply, new Js.Reply());
        JSONArray saved = new JSONArray((String) reply.next());
        // Home was saved twice, yet it must be listed once, with its quotes removed.
        assertEquals(2, saved.length());
        assertEquals("Home", saved.getJSONObject(0).getString("SSID"));
        assertEquals("Cafe", saved.getJSONObject(1).getString("SSID"));

        js.call(WIFI, "isRemoveWifiNetwork", "Cafe", reply);
        assertEquals(true, reply.next());
        // Only Cafe's entry goes; both Home entries remain. A second removal answers false because
        // no Cafe is left.
        assertEquals(2, wifiManager.getConfiguredNetworks().size());
        js.call(WIFI, "isRemoveWifiNetwork", "Cafe", reply);
        assertEquals(false, reply.next());
    }

    @Test
    public void findApReportsTheStrongerBssidThenEstimatesThenGivesUp() throws Throwable {
        // Other has the strongest signal but a BSSID that is not sought, so it must never be
        // reported.
        ScanResult other = scan("Other", "cc:cc:cc:cc:cc:cc", "[ESS]", -30, 2412);
        wifi().setScanResults(Arrays.asList(other, scan("Ap", "aa:aa:aa:aa:aa:01", "[ESS]", -60, 2412),
                scan("Ap", "aa:aa:aa:aa:aa:02", "[ESS]", -50, 5180)));
        // The sought BSSIDs are upper case while the scan has lower case, so matching must ignore
        // case; the event reports the scan's form.
        js.call(WIFI, "initFindAp", "{\"bssid2g\":\"AA:AA:AA:AA:AA:01\",\"bssid5g\":\"AA:AA:AA:AA:AA:02\"}");
        js.call(WIFI, "startFindAp");
        Map<String, Object> progress = js.eventMap("findApProgress");
        // Both sought BSSIDs are visible, and -50 beats -60, so the 5180 MHz one is reported.
        assertEquals("aa:aa:aa:aa:aa:02", progress.get("BSSID"));
        assertEquals(-50, progress.get("level"));
        assertEquals(true, progress.get("startByScan"));

        // the AP is gone, with -50 last seen: JS asks each round; misses 1 to 3 rescan by themselves,
        // the 4th to the 15th give decaying estimates, the 16th "noFind"
        wifi().setScanResults(Arrays.asList(other));
        // Each estimate must fall 3 or 4 below the one before, starting from the last seen -50:
        // for example -50, then -53 or -54.
        int lastLevel = -50;
        for (int miss = 4; miss <= 15; miss++) {
            js.call(WIFI, "getRssiByBssids");
            Map<String, Object> estimate = js.eventMap("findApProgress");
            // rectify arrives as the string true, not a boolean.
            assertEquals("true", estimate.get("rectify"));
            int level = (Integer) estimate.get("level");
            assertTrue(level <= lastLevel - 3 && level >= lastLevel - 4);
            lastLevel = level;
        }
        js.call(WIFI, "getRssiByBssids");
        // The final event carries the plain string noFind, so event is used; eventMap would cast
        // it to ReadableMap and fail.
        assertEquals("noFind", js.event("findApProgress", 1000));
        js.call(WIFI, "stopFindAp");
    }

    @Test
    public void watchWifi() throws Throwable {
        wifiConnectedTo("Office");
        js.call(WIFI, "setNetworkListener");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, Object> status = js.eventMap("wifiStatusListener");
        // wifiIsConnect is a number here (1), unlike the boolean answers elsewhere.
        assertEquals(1, status.get("wifiIsConnect"));
        assertEquals("Office", status.get("wifiName"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast with unchanged state must bring no event within 100 ms.
        assertNull(js.event("wifiStatusListener", 100));
        js.call(WIFI, "removeNetworkListener");

        js.call(WIFI, "startWifiNetworkService");
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        Map<String, Object> state = js.eventMap("WifiNetWorkStatusListener");
        // This listener uses 0 for the CONNECTED state it was sent.
        assertEquals(0, state.get("wifiNetWorkStatus"));
        assertEquals("Office", state.get("wifiName"));
        js.call(WIFI, "stopWifiNetworkService");
        app.sendBroadcast(connected);
        // After stopWifiNetworkService the same broadcast must bring no event, so its receiver was
        // removed.
        assertNull(js.event("WifiNetWorkStatusListener", 100));
    }

    @Test
    public void routeOverWifi() throws Throwable {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for WRITE_SETTINGS denies the app that permission, so forceWifiUsage must
        // open the settings screen and register no network callback.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        js.call(WIFI, "forceWifiUsage", true);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        js.call(WIFI, "forceWifiUsage", true);
        Network network = ShadowNetwork.newInstance(9);
        // On onAvailable the module binds the process to the network and drops its callback at
        // once, leaving none registered.
        onlyNetworkCallback().onAvailable(network);
        assertEquals(network, connectivityManager.getBoundNetworkForProcess());
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
        // Passing false clears the binding.
        js.call(WIFI, "forceWifiUsage", false);
        assertNull(connectivityManager.getBoundNetworkForProcess());

        // Unlike forceWifiUsage, bindConnectForWifi keeps its callback until unBindWifi removes it
        // along with the binding.
        js.call(WIFI, "bindConnectForWifi");
        onlyNetworkCallback().onAvailable(network);
        assertEquals(network, connectivityManager.getBoundNetworkForProcess());
        js.call(WIFI, "unBindWifi");
        assertNull(connectivityManager.getBoundNetworkForProcess());
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void customDnsAndLocationMode() throws Throwable {
        LinkProperties linkProperties = new LinkProperties();
        // The active network gets a LinkProperties that setCustomDNS fills in place, so the test
        // reads the same object back.
        connectivity().setLinkProperties(connectivityManager.getActiveNetwork(), linkProperties);
        // bad.invalid cannot resolve and must be dropped; the IPv4 and IPv6 literals are kept in
        // order.
        js.call(WIFI, "setCustomDNS", Arguments.fromList(Arrays.asList("127.0.0.53", "bad.invalid", "::1")));
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.53"), InetAddress.getByName("::1")),
                linkProperties.getDnsServers());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Js.Reply reply = new Js.Reply();
        js.call(WIFI, "locationMode", reply);
        // locationMode answers the raw Settings.Secure value.
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, reply.next());
    }
}
