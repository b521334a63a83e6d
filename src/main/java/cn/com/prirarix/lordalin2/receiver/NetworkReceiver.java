/*
 * Turns each broadcast it receives into a Wi-Fi flag: onReceive asks the WifiUtils singleton
 * whether Wi-Fi is connected and passes 1 or 0 to the callback, if one is set.
 */
package cn.com.prirarix.lordalin2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prirarix.lordalin2.utils.wifi.WifiUtils;

public class NetworkReceiver extends BroadcastReceiver {
    private static final int CONNECT_NO_WIFI = 0;
    private static final int CONNECT_WIFI = 1;

    private INetCallback netCallback;

    public void setNetCallback(INetCallback netCallback) {
        this.netCallback = netCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = getWifiIsConnect(context);
        if (netCallback != null) {
            netCallback.netWiFiChange(code);
        }
    }

    /**
     * Returns 1 when connected and 0 otherwise; the intent's contents are never read.
     */
    public int getWifiIsConnect(Context context) {
        boolean connected = WifiUtils.getInstance(context).isWifiConnected(context);
        return connected ? CONNECT_WIFI : CONNECT_NO_WIFI;

    }

    public interface INetCallback {
        void netWiFiChange(int code);
    }
}
