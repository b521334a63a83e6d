/*
 * Repeatedly checks whether any of a comma-separated list of domains answers pings, and reports
 * the outcome to JavaScript as a detectNetworkCallBack event. A loop thread starts one ping task
 * per domain on a fixed pool. It polls the shared result map until every domain has reported,
 * parses the map, then sleeps for the period before the next round. The pool threads write to the
 * map and the loop thread reads it, each under the map's own lock. A new call interrupts the
 * previous loop, and that loop's pool is shut down.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import cn.com.prirarix.lordalin2.speedtest.common.PingResult;
import cn.com.prirarix.lordalin2.speedtest.utils.Ping;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetectNetworkConnectModule extends ReactContextBaseJavaModule {

    public static final String NAME = "RCTDetectNetworkConnect";
    private ReactApplicationContext mContext;
    /**
     * The loop thread of the latest detectNetwork call, kept so that the next call can interrupt
     * it.
     */
    private Thread detectThread;

    public DetectNetworkConnectModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     *
     * @param domainList 以逗号分割的域名列表
     * @param period 检测间隔（毫秒）
     * @param times 检测次数
     * @param timeOut 超时时间（毫秒）
     * @param promise
     */
    @ReactMethod
    public void detectNetwork(final String domainList, final Integer period, final Integer times, final Integer timeOut, Promise promise) {
        // Each call starts its own loop thread, which replaces the loop of the previous call;
        // results are delivered only as events, and the promise argument is not used.
        Thread thread = new Thread(new Runnable() {

            // Holds the current round's results keyed by domain. A domain listed twice takes one
            // key, so the size can never reach the array length and every round ends without an
            // event.
            private HashMap<String ,PingResult> pingResults = new HashMap<>();
            private ExecutorService fixedThreadPool;
            // Counts the rounds, so a result that comes after its round has ended is dropped.
            private int round;
            @Override
            public void run() {
                final String[] domainArray = domainList.split(",");
                // The pool has one thread per domain, so all pings of a round run at once;
                // "a.com,b.com" gives two threads. An empty string still splits into one element.
                fixedThreadPool = Executors.newFixedThreadPool(domainArray.length);
                try {
                    while (true) {
                        detectNetwork(domainArray, times, timeOut);
                        // Polls at most 7 times, 500 ms apart, which is about 3.5 s. If a domain
                        // is still pinging after that, no event is sent for the round, and the
                        // next round's counter change drops the late result.
                        for(int i = 0; i < 7; i ++) {
                            boolean roundDone;
                            synchronized (pingResults) {
                                roundDone = pingResults.size() >= domainArray.length;
                            }
                            if (roundDone) {
                                parsePingResult();
                                break;
                            }
                            Thread.sleep(500);
                        }
                        Thread.sleep(period);
                    }
                } catch (InterruptedException e) {
                    // A later call replaced this loop.
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stops the ping tasks still queued or running, whether the loop ended by
                    // interrupt or by error.
                    fixedThreadPool.shutdownNow();
                }
            }



            private void startDetectNetwork(final String domain, final Integer times, final Integer timeOut) {
                final int pingRound = round;
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Ping ping = new Ping();
                        final PingResult pingResult = ping.pingTest(domain, times, timeOut, 64);
                        synchronized (pingResults) {
                            if (pingRound == round) {
                                pingResults.put(domain, pingResult);
                            }
                        }
                    }
                });
            }

            private void detectNetwork(String[] domainArray, final Integer times, final Integer timeOut) {
                synchronized (pingResults) {
                    // Cleared before launching the round so the size check counts this round's
                    // results only.
                    pingResults.clear();
                    round++;
                }
                for(final String domain : domainArray) {
                    startDetectNetwork(domain, times, timeOut);
                }
            }

            private void parsePingResult() {
                boolean isConnectInternet = false;

                synchronized (pingResults) {
                    Iterator<String> iterator = pingResults.keySet().iterator();

                    while (iterator.hasNext()) {
                        String domain = iterator.next();
                        PingResult pingResult = pingResults.get(domain);
                        // One domain with a loss other than exactly 100 is enough: losses of 100
                        // and 40 give true, while 100 and 100 give false.
                        if (pingResult != null && pingResult.getLoss().floatValue() != 100.0f) {
                            isConnectInternet = true;
                            break;
                        }
                    }
                }
                WritableMap eventMap = Arguments.createMap();
                eventMap.putBoolean("isConnetInterNet", isConnectInternet); // 表示是否可上网
                // Emitted from the loop thread, under the key spelled isConnetInterNet, which
                // JavaScript must read as written.
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("detectNetworkCallBack", eventMap);
            }
        });
        // The interrupt wakes the old loop from its sleep and ends it through the
        // InterruptedException branch.
        if (detectThread != null) {
            detectThread.interrupt();
        }
        detectThread = thread;
        thread.start();
    }




    @Override
    public String getName() {
        return NAME;
    }
}
