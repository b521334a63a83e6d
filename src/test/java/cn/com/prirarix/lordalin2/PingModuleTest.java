/*
 * Calls the PingTest and RCTDetectNetworkConnect modules through Js and reads their results from
 * device events, not callbacks, each awaited by eventMap. Wi-Fi state comes from Robolectric's
 * shadow WifiManager, which is fetched afresh before each test. The tests cover a loopback ping, a
 * host that cannot resolve, DNS and gateway pings that depend on Wi-Fi, and the repeating network
 * detector.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PingModuleTest {

    private Js js;
    private WifiManager wifiManager;

    @Before
    public void startApp() {
        js = Js.start();
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void pingTestReportsLoopback() throws Throwable {
        // Loopback always answers, so no loss and a non-negative delay are expected; numbers come
        // out of the event map as Double, hence the cast and 0.0.
        js.call("PingTest", "pingTest", "127.0.0.1", 2, 64, 2000, null);
        Map<String, Object> result = js.eventMap("pingTestCallback");
        assertEquals(true, result.get("pingOk"));
        assertTrue((Double) result.get("delay") >= 0);
        assertEquals(0.0, result.get("lossRate"));
        assertEquals("127.0.0.1", result.get("address"));
    }

    @Test
    public void unreachableHostIsFullLoss() throws Throwable {
        // The .invalid top-level domain never resolves, so every attempt is lost: lossRate 100.0
        // and delay -1.0.
        js.call("PingTest", "pingTest", "nothing.invalid", 1, 64, 1000, null);
        Map<String, Object> result = js.eventMap("pingTestCallback");
        assertEquals(100.0, result.get("lossRate"));
        assertEquals(-1.0, result.get("delay"));
    }

    @Test
    public void dnsPingNeedsWifiAndGatewayPingFailsAtOnceWithout() throws Throwable {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns1 = 127 | 1 << 24;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        js.call("PingTest", "pingDnsTest", (Object) null);
        Map<String, Object> dns = js.eventMap("pingDnsTest");
        assertEquals(true, dns.get("pingOk"));
        assertEquals("127.0.0.1", dns.get("address"));

        // With Wi-Fi off the gateway ping must fail at once; note its event name is spelled
        // pingGateWayTest, and events match only on the exact name.
        wifiManager.setWifiEnabled(false);
        js.call("PingTest", "pingGatewayTest", (Object) null);
        Map<String, Object> gateway = js.eventMap("pingGateWayTest");
        assertEquals(false, gateway.get("pingOk"));
        assertEquals(100.0, gateway.get("lossRate"));
        assertEquals(-1.0, gateway.get("delay"));
    }

    @Test
    public void detectNetworkTellsWhetherAnyHostAnswers() throws Throwable {
        js.call("RCTDetectNetworkConnect", "detectNetwork", "localhost,127.0.0.1", 100, 1, 1000, null);
        // eventMap returns null after ten seconds without an event, so a missing round fails with
        // a NullPointerException rather than an assertion.
        assertEquals(true, js.eventMap("detectNetworkCallBack").get("isConnetInterNet"));
        js.call("RCTDetectNetworkConnect", "detectNetwork", "nothing.invalid", 100, 1, 1000, null);
        // the new call replaces the running loop: once it reports, only its rounds follow
        while (!Boolean.FALSE.equals(js.eventMap("detectNetworkCallBack").get("isConnetInterNet"))) {
        }
        // Any round still coming from the first, answering host list would report true and fail
        // here.
        for (int round = 0; round < 3; round++) {
            assertEquals(false, js.eventMap("detectNetworkCallBack").get("isConnetInterNet"));
        }
    }
}
