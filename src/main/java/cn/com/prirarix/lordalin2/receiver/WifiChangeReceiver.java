/*
 * Reports Wi-Fi connection progress to one callback as one of five codes. start registers this
 * receiver on the stored context, and stop unregisters it, so stop must follow start. onReceive
 * maps the NetworkInfo state and detailed state of network-state intents to codes, and
 * sendCallBack drops a code equal to the last one sent.
 */
package cn.com.prirarix.lordalin2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiChangeReceiver extends BroadcastReceiver {
    public Context mContext;
    public WifiChangeCallback wifiCallback;
    // 当前wifi 链接的状态码
    public int tempWifiCode = -1;
    //wifi 链接
    public final static int WiFI_CONNECTED = 0;
    //wifi 断开链接
    public final static int WiFI_DISCONNECTED = 1;
    //wifi 正在链接中
    public final static int WiFI_CONNECTING = 2;
    //wifi 正在获取 IP地址
    public final static int WiFI_CONNECTING_IPADDR = 3;
    //wifi 连接失败
    public final static int WiFI_CONNECT_FAILED = 4;

    public WifiChangeReceiver(Context mContext) {
        this.mContext = mContext;
    }
    public void setWifiChangeCallback(WifiChangeCallback wifiCallback) {
        this.wifiCallback = wifiCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("TAG", "wifi变化结果:" + action);
        // Wi-Fi state broadcasts, also registered in start, fall to the default branch and are
        // ignored.
        switch (action) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (null != networkInfo) {
                    NetworkInfo.State state = networkInfo.getState();
                    NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
                    if (wifiInfo != null) {
                        Log.e("TAG", "ssid名称 " + wifiInfo.getSSID());
                    }
                    // The checks are separate ifs, so one intent can send both a state code and a
                    // detailed-state code, each passing through the duplicate filter.
                    if (state == NetworkInfo.State.CONNECTED) {
                        Log.e("TAG", "已连接");
                        sendCallBack(WiFI_CONNECTED);
                    }
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        Log.e("TAG", "连接断开");
                        sendCallBack(WiFI_DISCONNECTED);
                    }
                    if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
                        Log.e("TAG", "连接中");
                        sendCallBack(WiFI_CONNECTING);
                    }
                    if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        Log.e("TAG", "正在获取IP地址");
                        sendCallBack(WiFI_CONNECTING_IPADDR);
                    }
                    if (detailedState == NetworkInfo.DetailedState.FAILED) {
                        Log.e("TAG", "连接失败");
                        sendCallBack(WiFI_CONNECT_FAILED);
                    }
                }
                break;
            default:
                break;
        }
    }


    public void sendCallBack(int code) {
        // With tempWifiCode at 0, a repeated CONNECTED returns here, while a later DISCONNECTED
        // sets it to 1 and calls back.
        if (tempWifiCode == code){
            return;
        }
        // The code is recorded even with no callback set, so a callback attached later hears
        // nothing until the state changes.
        tempWifiCode = code;
        if (wifiCallback != null) {
            wifiCallback.wifiChange(code);
        }
    }

    public void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(this, filter);
    }

    public void stop() {
        // Resetting to -1 lets the first code after the next start reach the callback even if it
        // matches the last code sent before stopping.
        tempWifiCode = -1;
        mContext.unregisterReceiver(this);
    }

    public interface WifiChangeCallback {
        void wifiChange(int code);
    }
}
