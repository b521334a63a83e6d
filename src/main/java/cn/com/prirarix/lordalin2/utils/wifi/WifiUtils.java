/*
 * Wraps the WifiManager of the application context to switch Wi-Fi on and off, read its state and
 * the connected SSID, and connect to a network by building a WifiConfiguration. getInstance caches
 * one instance and rebuilds it only when a different application context arrives, and every method
 * except isWifiConnected goes through the manager taken at that point. connectWifi first removes
 * saved configurations with the same quoted SSID and then adds and enables the new one, so the
 * caller's credentials replace a stored profile.
 */
package cn.com.prirarix.lordalin2.utils.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi switch, state and the pre-Android-10 connect, over the application context.
 */
public class WifiUtils {
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static WifiUtils instance;

    private final Context mContext;
    private final WifiManager mWifiManager;

    private WifiUtils(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * One instance for the application context.
     */
    public static synchronized WifiUtils getInstance(Context context) {
        // Normalising to the application context keeps the static field from holding an Activity,
        // and it lets the identity check below match across callers.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new WifiUtils(appContext);
        }
        return instance;
    }

    public boolean openWifi() {
        return mWifiManager.setWifiEnabled(true);
    }

    public boolean closeWifi() {
        return mWifiManager.setWifiEnabled(false);
    }

    public boolean getIsWifiOpen() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * The connected SSID without its surrounding quotes, "" when there is none.
     */
    public String getConnectWifiName() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // UNKNOWN_SSID is what getConnectionInfo reports when no network is connected or the name
        // can't be read, and it maps to "" like a missing info.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The length check stops a lone quote character from reaching substring(1, 0), which would
        // throw. For example "\"Home\"" becomes Home, and a name without quotes at both ends is
        // returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Asks the ConnectivityManager of the given context, not the stored one, and reads the Wi-Fi
     * network's own state rather than the active network's.
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * Connects below Android 10: discernMethod 0 is open, 1 WEP, 2 WPA/WPA2-PSK. The new config
     * takes the place of any saved one with the same SSID. True when enableNetwork accepted it.
     */
    public boolean connectWifi(String ssid, String password, int discernMethod) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and text keys in double quotes, and the saved list is
        // matched against this same quoted form below.
        config.SSID = "\"" + ssid + "\"";
        // Any discernMethod other than 1 or 2 falls through to an open network.
        if (discernMethod == 2) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.status = WifiConfiguration.Status.ENABLED;
        } else if (discernMethod == 1) {
            // The key goes into slot 0, which wepTxKeyIndex selects, and WEP40 is the only group
            // cipher allowed.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // getConfiguredNetworks can return null, and then nothing is removed before the add.
        List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration existing : saved) {
                if (config.SSID.equals(existing.SSID)) {
                    mWifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        int netId = mWifiManager.addNetwork(config);
        // addNetwork gives -1 on failure, which skips enableNetwork; passing true asks the system
        // to connect to this network.
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }
}
