/*
 * Runs ping checks for JavaScript and reports each outcome as a device event; the promise
 * arguments are never used. The DNS and gateway checks first need Wi-Fi to be enabled, with
 * connection info, SSID and BSSID present. They then take the address from the DHCP info and ping
 * it five times with a 2000 timeout. pingTest pings any address with caller-chosen settings. All
 * three go through executePing, whose main-thread handler turns the result bundle into the event
 * map.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.prirarix.lordalin2.speedtest.common.CommonUtil;
import cn.com.prirarix.lordalin2.speedtest.utils.PingTestLite;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.math.BigDecimal;

public class PingTestModule extends ReactContextBaseJavaModule {

    public static final String NAME = "PingTest";
    private ReactApplicationContext mContext;
    private WifiManager mWifiManager;
    public PingTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +  ((i >> 8) & 0xFF)  + "." +  ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF );
    }

    @ReactMethod
    public void pingDnsTest(Promise promise) {
        // Looked up on every call. If Wi-Fi is off or not associated, the check fails at once with
        // loss 100 and delay -1, and no ping is sent.
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null || !mWifiManager.isWifiEnabled() ||  mWifiManager.getConnectionInfo() == null
            || mWifiManager.getConnectionInfo().getSSID() == null || mWifiManager.getConnectionInfo().getBSSID() == null) {
            WritableMap eventMap = Arguments.createMap();
            eventMap.putBoolean("pingOk",false);
            eventMap.putDouble("lossRate", 100.0);
            eventMap.putDouble("delay", -1);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pingDnsTest", eventMap);
            return;
        }

        // dns1 is the first DNS server given by DHCP, turned into dotted form by CommonUtil.
        String dnsIp = CommonUtil.intToIp(mWifiManager.getDhcpInfo().dns1);
        executePing("pingDnsTest", dnsIp, 5, 64, 2000);
    }

    @ReactMethod
    public void pingGatewayTest(Promise promise) {
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null || !mWifiManager.isWifiEnabled() || mWifiManager.getConnectionInfo() == null
                || mWifiManager.getConnectionInfo().getSSID() == null || mWifiManager.getConnectionInfo().getBSSID() == null) {
            WritableMap eventMap = Arguments.createMap();
            eventMap.putBoolean("pingOk",false);
            eventMap.putDouble("lossRate", 100.0);
            eventMap.putDouble("delay", -1);
            // Has the same failure shape as the DNS check. It uses the pingGateWayTest name that
            // executePing also uses, so JavaScript hears both outcomes under one name.
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pingGateWayTest", eventMap);
            return;
        }
        String gatewayIp = CommonUtil.intToIp(mWifiManager.getDhcpInfo().gateway);
        executePing("pingGateWayTest", gatewayIp, 5, 64, 2000);
    }

    @ReactMethod
    public void pingTest(String ip, Integer count, Integer length, Integer timeout, Promise promise) {
        executePing("pingTestCallback", ip, count, length, timeout);
    }

    private void executePing(final String eventName, String ip, Integer counts, Integer length, Integer timeout) {
        // The handler is bound to the main looper, so the event is emitted on the main thread
        // whatever thread PingTestLite finishes on.
        PingTestLite pingTestLite = new PingTestLite(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle resultData = msg.getData();
                    WritableMap eventMap = Arguments.createMap();
                    if (resultData.getBoolean("SUCCESS")) {
                        // new BigDecimal(double) keeps the exact binary value, and half-up
                        // rounding to two decimals turns, for example, 12.3456 into 12.35.
                        BigDecimal delay = new BigDecimal(resultData.getDouble("delay"));
                        eventMap.putBoolean("pingOk",true);
                        eventMap.putDouble("delay", delay.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        eventMap.putDouble("lossRate", new BigDecimal(resultData.getDouble("loss")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        eventMap.putString("address", resultData.getString("address"));
                    } else {
                        // A failed ping sends only pingOk false, with no delay, lossRate or
                        // address keys, unlike the Wi-Fi failure events above.
                        eventMap.putBoolean("pingOk",false);
                    }
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, eventMap);
                }
        }, ip, counts, length, timeout);
        pingTestLite.execute();
    }

    /**
     * Takes listener registration from JavaScript and does nothing; events are emitted whether or
     * not any listener was added.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
