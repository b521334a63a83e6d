/*
 * Exposes Wi-Fi control to React Native JavaScript: it lists scan results, reads details of the
 * current connection, saves and connects networks, binds the process to a Wi-Fi network, and
 * tracks the signal of one or two target access points. Results go back either through one-shot
 * Callbacks or as device events ("findApProgress", "wifiStatusListener",
 * "WifiNetWorkStatusListener" and names from WifiConstant). The fields connectivityManager and
 * networkCallback hold a single network request shared by connectWifi, connectNewEventWifi,
 * connectNewWifi and bindConnectForWifi, and unBindWifi or unregisterNetworkCallback release it.
 * The find-AP session lives in mFindApReceiver plus the counters lostRssiCount, findApRetryCount
 * and jsExCount; initFindAp must run before startFindAp or a polling call does anything, and
 * stopFindAp ends it. On Android Q and later, connections go through WifiNetworkSpecifier
 * requests; older versions use WifiConfiguration entries or WifiUtils.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.util.Log;

import cn.com.prirarix.lordalin2.constant.WifiConstant;
import cn.com.prirarix.lordalin2.receiver.NetworkReceiver;
import cn.com.prirarix.lordalin2.receiver.WifiChangeReceiver;
import cn.com.prirarix.lordalin2.utils.wifi.WifiUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnetWifiModule extends ReactContextBaseJavaModule {
    /**
     * Only the most recent network request is kept here. Each connect or bind call releases the
     * previous one before it makes its own, and the field is cleared once the request is released.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set only by the connect and bind methods, so it stays null until one of them runs, and
     * unregisterNetworkCallback and unBindWifi do nothing before that.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Receiver for connectivity broadcasts created by setNetworkListener; removeNetworkListener
     * unregisters it and sets it back to null.
     */
    private NetworkReceiver networkReceiver;
    /**
     * Last Wi-Fi name sent in a wifiStatusListener event. It is null before the first event and is
     * reset to "" on a non-connected status or by removeNetworkListener, so the next connected
     * status reports the name again.
     */
    private String tmpWifiName;
    /**
     * Counts calls to getRssiByBssids, including ones that return early; it is sent to JavaScript
     * as a string and reset only by stopFindAp.
     */
    private Integer jsExCount = 0;
    /**
     * Consecutive rounds in which no target BSSID was found; set to 0 on a hit and by stopFindAp.
     */
    private int lostRssiCount = 0;
    /**
     * Number of consecutive misses tolerated before "noFind" is emitted. Each hit resets it to
     * minScanRetryCount, and the first miss after a hit recomputes it from the last stored level
     * with getRetryCount.
     */
    private Integer findApRetryCount = 3;

    static final String logModuleTag = "findAp";
    /**
     * Misses up to this count only start another scan; misses beyond it emit an estimated level
     * until findApRetryCount is passed.
     */
    static final int minScanRetryCount = 3;
    /**
     * Floor and ceiling in dBm for every level reported by the find-AP logic; updateRssiByHistory
     * clamps to this range.
     */
    static final int minRssi = -120;
    static final int maxRssi = -20;
    /**
     * Cap on the RSSI history: getRssiByBssids drops the oldest entry before a round once the list
     * holds 20, and each round adds at most one, so the list never exceeds 20.
     */
    static final int maxRssiCount = 20;

    WifiManager wifi;
    ReactApplicationContext context;
    WifiChangeReceiver wifiChangeReceiver;

    public EnetWifiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        wifi = (WifiManager) reactContext.getSystemService(Context.WIFI_SERVICE);
        this.context = getReactApplicationContext();
    }

    @Override
    public String getName() {
        return "RCTEnetWifi";
    }

    /**
     * Reads the results cached from the last system scan without starting a new one, and hands
     * them to successCallback as a JSON array string. reScanAndLoadWifiList is the variant that
     * scans first.
     */
    @ReactMethod
    public void loadWifiList(Callback successCallback, Callback errorCallback) {

        try {
            List<ScanResult> results = wifi.getScanResults();
            JSONArray wifiArray = new JSONArray();

            for (ScanResult result : results) {
                JSONObject wifiObject = new JSONObject();
                // Entries with an empty SSID, such as hidden networks, are left out of the list.
                if (!result.SSID.equals("")) {
                    try {
                        wifiObject.put("SSID", result.SSID);
                        wifiObject.put("BSSID", result.BSSID);
                        wifiObject.put("capabilities", result.capabilities);
                        wifiObject.put("frequency", result.frequency);
                        wifiObject.put("level", result.level);
                    } catch (JSONException e) {
                        errorCallback.invoke(e.getMessage());
                    }
                    wifiArray.put(wifiObject);
                }
            }

            // Example output:
            // [{"SSID":"Lab","BSSID":"aa:bb:cc:dd:ee:ff","capabilities":"[WPA2-PSK-CCMP][ESS]","frequency":2437,"level":-52}].
            successCallback.invoke(wifiArray.toString());
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void forceWifiUsage(boolean useWifi) {
        if (useWifi) {
            // Stays false below M, so the condition further down takes its pre-M branch there.
            boolean canWriteFlag = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteFlag = Settings.System.canWrite(context);
                if (!canWriteFlag) {
                    // Opens the system screen where the user can grant the write-settings
                    // permission; this call then does nothing more, so JavaScript has to call
                    // again after the grant.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }


            // True when running below M, or on M and later with the permission already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canWriteFlag
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                // This request is not stored in networkCallback, so unBindWifi and
                // unregisterNetworkCallback do not touch it. It unregisters itself once it has
                // bound the process in onAvailable.
                manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(final Network network) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            manager.bindProcessToNetwork(network);
                        } else {
                            // noinspection deprecation
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        manager.unregisterNetworkCallback(this);
                    }
                });
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Passing null removes the process binding, so traffic follows the system default
                // network again.
                manager.bindProcessToNetwork(null);
            } else {
                // noinspection deprecation
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    @ReactMethod
    public void isEnabled(Callback isEnabled) {
        // Reports true or false according to whether the Wi-Fi radio is enabled.
        isEnabled.invoke(wifi.isWifiEnabled());
    }

    @ReactMethod
    public void setEnabled(Boolean enabled) {
        // Asks the system to switch Wi-Fi on or off; the boolean result of setWifiEnabled is not
        // passed back.
        wifi.setWifiEnabled(enabled);
    }

    @ReactMethod
    public void findAndConnect(String ssid, String password, Callback found) {
        boolean foundWifi = false;

        try {
            List<ScanResult> wifiList = wifi.getScanResults();
            for (ScanResult result : wifiList) {
                // Concatenating with "" turns a null SSID into the text "null" instead of throwing
                // during the comparison.
                String resultString = "" + result.SSID;
                if (ssid.equals(resultString)) {
                    foundWifi = this.connectTo(result, password, ssid);
                    if (foundWifi) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            found.invoke(foundWifi);
        }
    }

    @ReactMethod
    public void connectionStatus(Callback connectionStatusResult) {
        // Reports whether the Wi-Fi network is connected, using the legacy NetworkInfo lookup for
        // TYPE_WIFI.
        ConnectivityManager connManager = (ConnectivityManager) getReactApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            connectionStatusResult.invoke(true);
        } else {
            connectionStatusResult.invoke(false);
        }
    }

    /**
     * Builds a WifiConfiguration from the scan result's security flags, updates or adds the saved
     * entry, then disconnects and enables it. It returns false at the first step that fails; true
     * only means the system accepted the request, not that the link is up yet.
     */
    public Boolean connectTo(ScanResult result, String password, String inputSSID) {
        WifiConfiguration wifiConfig = new WifiConfiguration();

        // Saved SSIDs are wrapped in quotes on every version, and the lookup below compares
        // against the same form, so both must change together.
        wifiConfig.SSID = "\"" + inputSSID + "\"";

        String networkCapabilities = result.capabilities;

        // Capabilities look like "[WPA2-PSK-CCMP][ESS]"; any string containing "WPA2" or "WPA/WPA2
        // PSK" also contains "WPA", so the first test alone decides this branch.
        if (networkCapabilities.contains("WPA") || networkCapabilities.contains("WPA2")
                || networkCapabilities.contains("WPA/WPA2 PSK")) {
            // A passphrase in quotes marks it as ASCII text rather than a hexadecimal key.
            wifiConfig.preSharedKey = "\"" + password + "\"";
            // for WPA network
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;

            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        } else if (networkCapabilities.contains("WEP")) {
            // The WEP key goes into slot 0, and that slot is chosen for sending.
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        }else {
            // An open network: key management NONE. Above N_MR1 the code also sets slot 0 of
            // wepKeys to an empty string and selects it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                wifiConfig.wepKeys[0] = "";
                wifiConfig.wepTxKeyIndex = 0;
            }
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        }

        // -1 is the failure value of updateNetwork and addNetwork, so it doubles as the marker for
        // no usable id yet.
        int netId = -1;

        List<WifiConfiguration> list = wifi.getConfiguredNetworks();
        if (list == null) {
            return false;
        }

        // The loop does not break: if several saved entries share the quoted SSID, each is
        // updated, and netId ends up as the result of the last update.
        for (WifiConfiguration i : list) {
            if (i != null && i.SSID != null && (i.SSID.equals(wifiConfig.SSID))) {
                wifiConfig.networkId = i.networkId;
                netId = wifi.updateNetwork(wifiConfig);
            }
        }

        // A new entry is added and saved only when no saved entry matched or the last update
        // failed.
        if (netId == -1) {
            netId = wifi.addNetwork(wifiConfig);
            wifi.saveConfiguration();
        }

        if (netId == -1) {
            return false;
        }
        // Disconnecting first means a false result aborts before enableNetwork is tried.
        if (!wifi.disconnect()) {
            return false;
        }
        // With true as the second argument, enableNetwork also disables the other saved networks
        // so the system connects to this one.
        if (!wifi.enableNetwork(netId, true)) {
            return false;
        }

        return true;
    }

    @ReactMethod
    public void disconnect() {
        wifi.disconnect();
    }

    @ReactMethod
    public void getSSID(Callback ssidTask) {
        WifiInfo currentWifi = wifi.getConnectionInfo();

        if (currentWifi == null || currentWifi.getSSID() == null) {
            ssidTask.invoke("");
        } else {
            // when a android device connects to a WiFi hotspot the SSID of current it's
            // connected to is returned with quotation marks around it
        	String ssid = currentWifi.getSSID();
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            ssidTask.invoke(ssid);
        }
    }

    @ReactMethod
    public void getBSSID(Callback bssidTask) {
        WifiInfo currentWifi = wifi.getConnectionInfo();

        if (currentWifi == null || currentWifi.getBSSID() == null) {
            bssidTask.invoke("");
        } else {
            bssidTask.invoke(currentWifi.getBSSID().toUpperCase());
        }
    }

    @ReactMethod
    public void getCurrentSignalStrength(Callback rssiTask) {
        WifiInfo info = wifi.getConnectionInfo();
        rssiTask.invoke(info.getRssi());
    }

    @ReactMethod
    public void getCurrentLinkSpeed(Callback linkSpeedTask) {
        WifiInfo info = wifi.getConnectionInfo();
        linkSpeedTask.invoke(info.getLinkSpeed());
    }

    @ReactMethod
    public void getFrequency(Callback frequencyTask) {
        WifiInfo info = wifi.getConnectionInfo();
        frequencyTask.invoke(info.getFrequency());
    }

    @ReactMethod
    public void getAccessType(Callback accessTypeTask) {
        WifiInfo info = wifi.getConnectionInfo();
        int frequency = info.getFrequency();
        String rel = "";
        if (frequency > 2400 && frequency < 2500) {
            rel = "2.4G";
        } else if (frequency > 4900 && frequency < 5900) {
            rel = "5G";
        }
        accessTypeTask.invoke(rel);
    }

    @ReactMethod
    public void getAccessType2(Callback accessTypeTask) {
        WifiInfo info = wifi.getConnectionInfo();
        int frequency = info.getFrequency();
        String rel = "";
        if (frequency > 2400 && frequency < 2500) {
            rel = "2.4G";
        } else if (frequency > 5100 && frequency < 5400) {
            rel = "5.2G";
        } else if (frequency > 5700 && frequency < 5900) {
            rel = "5G";
        }
        accessTypeTask.invoke(rel);
    }

    /**
     * Converts MHz to a channel number. Example: 2437 gives (2437 - 2407) / 5 = 6, 2484 gives 14,
     * and 5180 gives (5180 - 5000) / 5 = 36; anything up to 2407, and 2477–4999 other than 2484,
     * gives 0.
     */
    private int frequency2channel(int frequency) {

        int channel = 0;

        if (frequency > 2407 && frequency < 2477) {
            channel = (frequency - 2407) / 5;
        } else if (frequency == 2484) {
            channel = 14;
        } else if (frequency >= 5000) {
            channel = (frequency - 5000) / 5;
        }

        return channel;
    }

    @ReactMethod
    public void getChannel(Callback channelTask) {
        WifiInfo info = wifi.getConnectionInfo();
        int frequency = info.getFrequency();
        int channel = frequency2channel(frequency);
        channelTask.invoke(channel);
    }

    @ReactMethod
    public void getIP(Callback ipTask) {
        WifiInfo info = wifi.getConnectionInfo();
        int ip = info.getIpAddress();
        ipTask.invoke(longToIP(ip));
    }

    /**
     * Same byte order as longToIP; masking each shifted value with 0xFF cancels the sign extension
     * of the arithmetic shift on the top byte.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }

    @ReactMethod
    public void getGateWay(Callback gatewayTask) {
        if (wifi.getDhcpInfo() != null) {
            gatewayTask.invoke(intToIp(wifi.getDhcpInfo().gateway));
        } else {
            gatewayTask.invoke("127.0.0.1");
        }
    }

    @ReactMethod
    public void getDnsIp(Callback dnsIpTask) {
        if (wifi.getDhcpInfo() != null) {
            dnsIpTask.invoke(intToIp(wifi.getDhcpInfo().dns1));
        } else {
            dnsIpTask.invoke("127.0.0.1");
        }
    }

    @ReactMethod
    public void isRemoveWifiNetwork(String ssid, Callback callback) {
        // remove the saved Wifi network with the given SSID

        for (WifiConfiguration i : wifi.getConfiguredNetworks()) {
            if (i.SSID.equals("\"" + ssid + "\"")) {
                wifi.removeNetwork(i.networkId);
                wifi.saveConfiguration();
                callback.invoke(true);
                return;
            }
        }

        callback.invoke(false);
    }

    @ReactMethod
    public void reScanAndLoadWifiList(Callback successCallback, Callback errorCallback) {
        try {
            WifiReceiver receiverWifi = new WifiReceiver(wifi, successCallback, errorCallback);
            // The receiver is registered before startScan so the completion broadcast cannot
            // arrive before anyone is listening.
            getReactApplicationContext().getCurrentActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifi.startScan();
        } catch (Exception ex) {
            errorCallback.invoke(ex.getMessage());
        }
    }

    @ReactMethod
    public void getConfiguredWifis(Callback callback, Callback errorCallBack) {
        List<WifiConfiguration> configuredWifis = wifi.getConfiguredNetworks();
        JSONArray configuredWifiArray = new JSONArray();
        try {
            for (WifiConfiguration c : configuredWifis) {
                // Removes every double quote, not only the surrounding pair.
                String SSID = c.SSID.replace("\"", "");
                boolean noRepeat = true;
                // A linear search of the entries built so far keeps only the first entry for each
                // SSID.
                for (int i = 0; i < configuredWifiArray.length(); i++) {
                    if (((JSONObject) configuredWifiArray.get(i)).get("SSID").equals(SSID)) {
                        noRepeat = false;
                        break;
                    }
                }
                if (noRepeat) {
                    JSONObject wifiObject = new JSONObject();
                    wifiObject.put("SSID", SSID);
                    wifiObject.put("BSSID", c.BSSID == null ? "" : c.BSSID);
                    wifiObject.put("networkId", c.networkId);
                    configuredWifiArray.put(wifiObject);
                }
            }
            callback.invoke(configuredWifiArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            errorCallBack.invoke(false);
        }
    }

    /**
     * Non-null between initFindAp and stopFindAp; it holds the target BSSIDs and the RSSI history
     * of the session.
     */
    private FindApReceiver mFindApReceiver;

    @ReactMethod
    public void initFindAp(String findApData) { // bssids
        Log.i(logModuleTag, "initFindAp");
        if (mFindApReceiver != null) {
            context.unregisterReceiver(mFindApReceiver);
            mFindApReceiver = null;
        }
        mFindApReceiver = new FindApReceiver(findApData);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(mFindApReceiver, intentFilter);
    }

    @ReactMethod
    public void startFindAp() {
        Log.i(logModuleTag, "startFindAp");
        if (mFindApReceiver != null) {
            wifi.startScan();
        }
    }

    @ReactMethod
    public void stopFindAp() {
        Log.i(logModuleTag, "stopFindAp");
        if (mFindApReceiver != null) {
            context.unregisterReceiver(mFindApReceiver);
            mFindApReceiver = null;
        }

        lostRssiCount = 0;
        jsExCount = 0;
    }

    /**
     * With a scan result, returns its level nudged and clamped; with null, returns an estimate 3
     * or 4 dB below the last history value, floored at minRssi, or minRssi when there is no
     * history. Example: last -70 gives -73 or -74.
     */
    private int updateRssiByHistory(ScanResult scanResult, ArrayList<Integer> arrRssi) {
        Random random = new Random();
        if (scanResult == null) {
            if (arrRssi.size() > 0) {
                int level = arrRssi.get(arrRssi.size() - 1) - random.nextInt(2) - 3;
                level = (level > minRssi) ? level : minRssi;
                return level;
            }
            return minRssi;
        }
        // 增加随机性
        if (arrRssi.size() > 0 && scanResult.level == arrRssi.get(arrRssi.size() - 1)) { // 与最后一次情况一致
            int rand = random.nextInt(6);
            scanResult.level = scanResult.level - rand + 3;
        }
        // The result is written back into scanResult.level, which the caller reads afterwards; for
        // example, -15 becomes -20.
        if (scanResult.level >= maxRssi) { // 限制最大
            scanResult.level = maxRssi;
        } else if (scanResult.level < minRssi) { // 限制最小
            scanResult.level = minRssi;
        }
        return scanResult.level;
    }

    /**
     * A stronger last level tolerates more misses before "noFind". Example: -45 gives 15 and -75
     * gives 3; -40 or stronger gives 20.
     */
    private int getRetryCount(int lastLevel) {
        int retryCount;
        if (lastLevel >= -40) {
            retryCount = 20;
        } else if (lastLevel >= -50) {
            retryCount = 15;
        } else if (lastLevel >= -60) {
            retryCount = 10;
        } else if (lastLevel >= -70) {
            retryCount = 5;
        } else {
            retryCount = 3;
        }
        return retryCount;
    }

    @ReactMethod
    public void getRssiByBssids() {
        if (mFindApReceiver != null) {
            getRssiByBssids(mFindApReceiver.bssidList, mFindApReceiver.rssiList, false);
        }
    }

    /**
     * Runs one find-AP round and is reached both from JavaScript and from the scan broadcast, so
     * it is synchronized on the module to keep the counters and history consistent. It picks the
     * strongest target result and emits its level, or counts a miss and either rescans, emits an
     * estimated level, or emits "noFind".
     */
    public synchronized void getRssiByBssids(String[] bssids, ArrayList<Integer> rssiList, boolean startByScan) {
        Log.i(logModuleTag, "startByScan: " + startByScan);

        if (rssiList.size() >= maxRssiCount) {
            rssiList.remove(0);
        }

        jsExCount++;
        List<ScanResult> scanResults = wifi.getScanResults();
        // With no cached results it only starts a scan and emits nothing; the next broadcast comes
        // back here.
        if (scanResults.size() <= 0) {
            wifi.startScan();
            return;
        }

        ScanResult calcResult = null;
        // Both target BSSIDs are compared case-insensitively, and the strongest match wins. A null
        // target, left when the init JSON lacked a key, matches nothing because
        // equalsIgnoreCase(null) is false.
        for (ScanResult result: scanResults) {
            for (String bssid: bssids) {
                if (result.BSSID.equalsIgnoreCase(bssid)) {
                    if (calcResult == null || calcResult.level < result.level) {
                        calcResult = result;
                    }
                    break;
                }
            }
        }

        if (calcResult != null) {
            lostRssiCount = 0;
            findApRetryCount = minScanRetryCount;
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("result", "noFault");
            writableMap.putString("jsExCount", jsExCount.toString());
            // 向JS发送目标AP的信号强度
            writableMap.putString("BSSID", calcResult.BSSID);
            writableMap.putString("SSID", calcResult.SSID);
            writableMap.putString("capabilities", calcResult.capabilities);
            writableMap.putInt("frequency", calcResult.frequency);

            // This must run before the level is put into the map, because it adjusts
            // calcResult.level in place.
            updateRssiByHistory(calcResult, rssiList);
            writableMap.putInt("level", calcResult.level);
            rssiList.add(calcResult.level);

            writableMap.putBoolean("startByScan", startByScan);
            getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("findApProgress", writableMap);
        } else {
             // 如果有历史记录，动态计算次数
            if (rssiList.size() > 0 && lostRssiCount == 0) { // 激活动态
                // Only the first miss after a hit recomputes the tolerance, so a run of misses is
                // judged against the signal seen just before it was lost.
                findApRetryCount = getRetryCount(rssiList.get(rssiList.size() - 1));
            }

            // Example with last level -65: the tolerance becomes 5, so misses 1–3 rescan, misses 4
            // and 5 emit estimated levels marked rectify, and the 6th emits "noFind" and stores
            // -120. Later misses keep emitting "noFind" until a hit.
            lostRssiCount++;
            if (lostRssiCount > findApRetryCount) {
                // The "noFind" and rectify branches start no scan, so the next round depends on
                // another startFindAp or getRssiByBssids call or another scan broadcast.
                rssiList.add(minRssi); // 推入最小值
                getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("findApProgress", "noFind");
            } else if (lostRssiCount > minScanRetryCount) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("result", "noFault");
                writableMap.putString("jsExCount", jsExCount.toString());
                writableMap.putString("rectify", "true");

                // The estimate is derived from the last stored value and then stored itself, so
                // repeated misses keep stepping down toward minRssi.
                int level = updateRssiByHistory(null, rssiList);
                writableMap.putInt("level", level);
                rssiList.add(level); // 推入修正值

                writableMap.putBoolean("startByScan", startByScan);
                getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("findApProgress", writableMap);
            } else {
                 wifi.startScan();
            }
        }
    }

    public static String longToIP(int longIp) {
        StringBuffer sb = new StringBuffer("");
        // 将高24位置0
        sb.append(String.valueOf((longIp & 0x000000FF)));
        // 将高16位置0，然后右移8位
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
        // 将高8位置0，然后右移16位
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
        // 直接右移24位
        sb.append(".");
        sb.append(String.valueOf((longIp >>> 24)));
        return sb.toString();
    }

    @ReactMethod
    public void locationMode(Callback locationCallback) {
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            Log.i("Location", "locationMode: " + locationMode);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        locationCallback.invoke(locationMode);
    }

    /**
     * Plain holder pairing a BSSID with a channel, both kept as strings.
     */
    class ChannelBssid {
        private String bssid;
        private String channel;

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /**
     * One-shot receiver behind reScanAndLoadWifiList. It produces the same JSON format as
     * loadWifiList, but a JSONException ends it with only the error callback.
     */
    class WifiReceiver extends BroadcastReceiver {

        private WifiManager wifi;
        private Callback successCallback, errorCallback;
        private boolean config;

        // constructor will take the wifi manager, success and error function from the calling
        // method
        public WifiReceiver(WifiManager wifi, Callback successCallback, Callback errorCallback) {
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;

            // work with the Wifi manager which available from outside
            this.wifi = wifi;
        }

        // overriding the abstract onReceive method from broadcast receiver
        @Override
        public void onReceive(Context c, Intent intent) {

            // unregister the receiver immediately
            c.unregisterReceiver(this);

            try {
                List<ScanResult> results = wifi.getScanResults();
                JSONArray wifiArray = new JSONArray();

                for (ScanResult result : results) {
                    JSONObject wifiObject = new JSONObject();
                    if (!result.SSID.equals("")) {
                        try {
                            wifiObject.put("SSID", result.SSID);
                            wifiObject.put("BSSID", result.BSSID);
                            wifiObject.put("capabilities", result.capabilities);
                            wifiObject.put("frequency", result.frequency);
                            wifiObject.put("level", result.level);
                        } catch (JSONException e) {
                            errorCallback.invoke(e.getMessage());
                            return;
                        }
                        wifiArray.put(wifiObject);
                    }
                }

                successCallback.invoke(wifiArray.toString());
            } catch (IllegalViewOperationException e) {
                errorCallback.invoke(e.getMessage());
            }
        }
    }

    /**
     * Session receiver created by initFindAp. Index 0 holds the 2.4 GHz BSSID and index 1 the 5
     * GHz one; if the JSON is malformed, entries stay null. Its rssiList is the history that
     * getRssiByBssids reads and extends.
     */
    class FindApReceiver extends BroadcastReceiver {
        String [] bssidList = new String[2];
        ArrayList<Integer> rssiList = new ArrayList<Integer>();

        public FindApReceiver(String bssids) {
            try {
                JSONObject bssidJson = new JSONObject(bssids);
                bssidList[0] = bssidJson.getString("bssid2g");
                bssidList[1] = bssidJson.getString("bssid5g");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Each scan-results broadcast runs one find-AP round, marked as started by a scan.
            if (action != null && action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                getRssiByBssids(bssidList, rssiList, true);

                Log.i(logModuleTag, "MSG_START_FINDAP send start");
            }
        }
    };

    @ReactMethod
    public void unregisterNetworkCallback() {
        if (networkCallback != null && connectivityManager !=null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Builds a configuration for pre-Q connectWifi, and first removes any saved entry with the
     * same SSID as a side effect. connectWifi passes true, so it takes the WPA/WPA2 passphrase
     * path with hiddenSSID set; false would give an open network.
     */
    private WifiConfiguration getWifiConfig(String mNetworkSSID, String mNetworkPass, boolean isHidden) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\""+ mNetworkSSID + "\"";

        WifiConfiguration tempConfig = this.isExist(mNetworkSSID);
        if(tempConfig != null) {
            wifi.removeNetwork(tempConfig.networkId);
        }


        if(isHidden){
            wifiConfig.preSharedKey = "\""+ mNetworkPass +"\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            // For WPA2
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        } else {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }


        return wifiConfig;
    }

    @ReactMethod
    public void setNetworkListener() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A repeated call replaces the earlier receiver instead of leaving it registered.
        if (networkReceiver != null) {
            // A repeated call replaces the earlier receiver instead of leaving it registered.
            context.unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkReceiver();
        context.registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setNetCallback(new NetworkReceiver.INetCallback() {
            @Override
            public void netWiFiChange(int wifiStatus) {
                Log.d("EnetWifiModule", "WIFI状态变化，当前的WIFI状态为：" + wifiStatus);
                WritableMap map = Arguments.createMap();
                if (wifiStatus == 1) {
                    String connectWifiName = WifiUtils.getInstance(context).getConnectWifiName();
                    if (tmpWifiName == null) {
                        map.putInt("wifiIsConnect", wifiStatus);
                        map.putString("wifiName", connectWifiName);
                        sendEvent(context,"wifiStatusListener", map);
                        tmpWifiName = connectWifiName;
                    } else {
                        if (!tmpWifiName.equals(connectWifiName)) {
                            map.putInt("wifiIsConnect", wifiStatus);
                            map.putString("wifiName", connectWifiName);
                            sendEvent(context,"wifiStatusListener", map);
                            tmpWifiName = connectWifiName;
                        }
                    }

                } else {
                    tmpWifiName = "";
                }
            }
        });
    }

    @ReactMethod
    public void connectWifi(String SSID, String password, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //构建WifiNetworkSuggestion
            final WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().
                    setSsid(SSID).setIsAppInteractionRequired(true);

            //密码不为空则设置密码
            if (password.length() > 0) {
                builder.setWpa2Passphrase(password);
            }

            final WifiNetworkSuggestion suggestion = builder.build();
            final List<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
            suggestionList.add(suggestion);

            //先移除已存在的指定WiFi
            wifi.removeNetworkSuggestions(suggestionList);
            //将该WiFi加入到维护列表中
            final int status = wifi.addNetworkSuggestions(suggestionList);
            Log.i("EnetWifiModule", "wifi suggestions added: " + status);

            final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder()
                    .setSsid(SSID);
            // An empty password asks for an open network, as with the suggestion above.
            if (password.length() > 0) {
                specifierBuilder.setWpa2Passphrase(password);
            }
            final WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

            //构造连接请求
            final NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // The request also requires the network to be unrestricted and trusted, in addition to
            // matching the specifier.
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
            networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifier);

            final NetworkRequest networkRequest = networkRequestBuilder.build();

            //从系统服务中获得connectivityManager
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // The previous request is released while networkCallback still points to it, before
            // the field is replaced below.
            unregisterNetworkCallback();

            //发出网络请求
            networkCallback = new ConnectivityManager.NetworkCallback() {
                // The callback can be invoked only once, so the first of onAvailable and
                // onUnavailable reports and later calls are ignored.
                int isCallbackInvoked = 0;
                @Override
                public void onAvailable(Network network) {
                    connectivityManager.bindProcessToNetwork(network);
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "连接成功");
                    if (isCallbackInvoked == 0) {
                        isCallbackInvoked = 1;
                        callback.invoke(jsonObject.toString());
                    }
                }

                @Override
                public void onUnavailable() {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("code", -1);
                    jsonObject.put("msg", "连接失败");
                    if (isCallbackInvoked == 0) {
                        isCallbackInvoked = 1;
                        callback.invoke(jsonObject.toString());
                    }
                }
            };
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }else {
            // Pre-Q path: the network currently in use is disabled before the new one is added and
            // enabled.
            int currentNetworkId = wifi.getConnectionInfo().getNetworkId();
            wifi.disableNetwork(currentNetworkId);
            int newNetworkId = wifi.addNetwork(getWifiConfig(SSID,password,true));
            boolean status = wifi.enableNetwork(newNetworkId, true);
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            if (status) {
                jsonObject.put("code", 0);
                jsonObject.put("msg", "连接成功");
            } else {
                jsonObject.put("code", -1);
                jsonObject.put("msg", "连接失败");
            }
            callback.invoke(jsonObject.toString());
        }
    }

    /**
     * Returns the first saved configuration whose stored SSID equals the quoted name, or null when
     * none matches.
     */
    private WifiConfiguration isExist(String SSID) {
        List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null ;
    }

    @ReactMethod
    public void removeNetworkListener() {
        context.unregisterReceiver(networkReceiver);
        networkReceiver = null;
        tmpWifiName = "";
    }

    @ReactMethod
    public void openWifi(Callback successCallback, Callback errorCallback) {
        boolean status = WifiUtils.getInstance(context).openWifi();
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(WifiConstant.OPEN_WIFI, status);
        if (status) {
            successCallback.invoke(jsonObject.toString());
        } else {
            errorCallback.invoke(jsonObject.toString());
        }
    }

    @ReactMethod
    public void closeWifi(Callback successCallback, Callback errorCallback) {
        boolean status = WifiUtils.getInstance(context).closeWifi();
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(WifiConstant.OPEN_WIFI, status);
        if (status) {
            successCallback.invoke(jsonObject.toString());
        } else {
            errorCallback.invoke(jsonObject.toString());
        }
    }

    @ReactMethod
    public void connectNewEventWifi(String SSID, String password, int discernMethod) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //构建WifiNetworkSpecifier
            final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder().setSsidPattern(new PatternMatcher(SSID, PatternMatcher.PATTERN_PREFIX));
            // An empty password asks for an open network.
            if (password.length() > 0) {
                specifierBuilder.setWpa2Passphrase(password);
            }
            final WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

            final NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
            networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifier);

            final NetworkRequest networkRequest = networkRequestBuilder.build();

            //从系统服务中获得connectivityManager
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            unregisterNetworkCallback();

            //发出网络请求
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding here sends the app's traffic over the matched network even if it has
                    // no internet access.
                    connectivityManager.bindProcessToNetwork(network);
                    WritableMap map = Arguments.createMap();
                    map.putBoolean(WifiConstant.CONNECT_WIFI, true);
                    sendEvent(context, WifiConstant.CONNECT_WIFI_EVENT, map);
                }
                @Override
                public void onUnavailable() {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean(WifiConstant.CONNECT_WIFI, false);
                    sendEvent(context, WifiConstant.CONNECT_WIFI_EVENT, map);
                }
            };
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }else {
            boolean connectStatus = WifiUtils.getInstance(context).connectWifi(SSID,password,discernMethod);
            WritableMap map = Arguments.createMap();
            if (connectStatus) {
                map.putBoolean(WifiConstant.CONNECT_WIFI, true);
                sendEvent(context, WifiConstant.CONNECT_WIFI_EVENT, map);
            } else {
                map.putBoolean(WifiConstant.CONNECT_WIFI, false);
                sendEvent(context, WifiConstant.CONNECT_WIFI_EVENT, map);
            }
        }
    }

    @ReactMethod
    public void connectNewWifi(String SSID, String password, int discernMethod, Callback successCallback, Callback errorCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //构建WifiNetworkSpecifier
            final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder().setSsidPattern(new PatternMatcher(SSID, PatternMatcher.PATTERN_PREFIX));
            // An empty password asks for an open network.
            if (password.length() > 0) {
                specifierBuilder.setWpa2Passphrase(password);
            }
            final WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

            final NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
            networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifier);

            final NetworkRequest networkRequest = networkRequestBuilder.build();

            //从系统服务中获得connectivityManager
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            unregisterNetworkCallback();

            //发出网络请求
            networkCallback = new ConnectivityManager.NetworkCallback() {
                // A React Native callback may be invoked only once, so a repeated onAvailable
                // reports nothing.
                boolean isSuccessInvoked = false;
                @Override
                public void onAvailable(Network network) {
                    connectivityManager.bindProcessToNetwork(network);
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put(WifiConstant.CONNECT_WIFI, true);
                    if (!isSuccessInvoked) {
                        isSuccessInvoked = true;
                        successCallback.invoke(jsonObject.toString());
                    }
                }
                @Override
                public void onUnavailable() {
                    // A specifier request that fails ends with onUnavailable, and the failure is
                    // then passed to errorCallback.
                    com.alibaba.fastjson.JSONObject jsonObjectError = new com.alibaba.fastjson.JSONObject();
                    jsonObjectError.put(WifiConstant.CONNECT_WIFI, false);
                    errorCallback.invoke(jsonObjectError.toString());
                }
            };
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } else {
            boolean connectStatus = WifiUtils.getInstance(context).connectWifi(SSID,password,discernMethod);
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put(WifiConstant.CONNECT_WIFI, connectStatus);
            if (connectStatus) {
                successCallback.invoke(jsonObject.toString());
            } else {
                errorCallback.invoke(jsonObject.toString());
            }
        }
    }

    @ReactMethod
    public void unBindWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
                if (networkCallback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    } catch (Exception e) {}
                }
            }
        }
    }

    @ReactMethod
    public void bindConnectForWifi() {
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }

            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            NetworkRequest networkRequest = networkRequestBuilder.build();

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (connectivityManager != null) {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }

                // When the Wi-Fi network is lost, the process binding is dropped and the callback
                // unregisters itself, so it is no longer the module's request.
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    if (connectivityManager != null) {
                        connectivityManager.bindProcessToNetwork(null);
                        connectivityManager.unregisterNetworkCallback(this);
                        // The identity check keeps a newer request stored by a later call from
                        // being cleared by this stale callback.
                        if (networkCallback == this) {
                            networkCallback = null;
                        }
                    }
                }
            };


            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }
    }

    @ReactMethod
    public void connectOldWifi(String SSID, String password, int discernMethod, Callback successCallback, Callback errorCallback) {
        boolean connectStatus = WifiUtils.getInstance(context).connectWifi(SSID,password,discernMethod);
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(WifiConstant.CONNECT_WIFI, connectStatus);
        if (connectStatus) {
            successCallback.invoke(jsonObject.toString());
        } else {
            errorCallback.invoke(jsonObject.toString());
        }
    }

    @ReactMethod
    public void getWifiStatus(Callback successCallback) {
        boolean status = WifiUtils.getInstance(context).getIsWifiOpen();
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put(WifiConstant.CONNECT_STATUS, status);
        successCallback.invoke(jsonObject.toString());
    }

    @ReactMethod
    public void startWifiNetworkService() {
        wifiChangeReceiver = new WifiChangeReceiver(context);
        wifiChangeReceiver.setWifiChangeCallback(status -> {
            WritableMap map = Arguments.createMap();
            map.putInt("wifiNetWorkStatus", status);

            if (status == WifiChangeReceiver.WiFI_CONNECTED) {
                String connectWifiName = WifiUtils.getInstance(context).getConnectWifiName();
                map.putString("wifiName", connectWifiName);
            }
            sendEvent(context,"WifiNetWorkStatusListener", map);
        });
        wifiChangeReceiver.start();
    }

    @ReactMethod
    public void stopWifiNetworkService() {
        if (wifiChangeReceiver != null) {
            wifiChangeReceiver.stop();
        }
    }

    /**
     * Emits a named event with a map payload to JavaScript through the device event emitter.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    private void setCustomDNS(ReadableArray dnsArray) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            if(activeNetwork != null) {
                LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
                if(linkProperties != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        List<InetAddress> curList = linkProperties.getDnsServers();
                        List<InetAddress> list = new ArrayList<>();
                        for (int i = 0; i < dnsArray.size(); i ++) {
                            try {
                                InetAddress a = InetAddress.getByName(dnsArray.getString(i));
                                list.add(a);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        linkProperties.setDnsServers(list);
                    }else {
                        this.wifi .disconnect();
                    }
                }
            }

        }
    }

}
