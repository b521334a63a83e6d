/*
 * Entry point for speed tests: a lazily created singleton that measures HTTP connect latency on
 * its own thread and starts download and upload tasks. It keeps the latest task of each kind so
 * destroyTask can cancel them. latencyTest sends SUCCESS and MIN_PING to its Handler, while the
 * tasks are handed their own Handlers.
 */
package cn.com.prirarix.lordalin2.speedtest.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.prirarix.lordalin2.speedtest.common.DownloadTask3;
import cn.com.prirarix.lordalin2.speedtest.common.DownloadTask5;
import cn.com.prirarix.lordalin2.speedtest.common.UploadTask3;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class SpeedtestUtil {

    /**
     * latencyTest starts its loop at 1, so 12 gives 11 probes.
     */
    private static final int PING_COUNT = 12;

    private DownloadTask3 downloadTask3 = null;
    private DownloadTask5 downloadTask5 = null;
    private UploadTask3 uploadTask3 = null;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static SpeedtestUtil singleton;

    public static SpeedtestUtil getInstance(){
        if(singleton == null){
            synchronized (SpeedtestUtil.class){
                if(singleton == null){
                    singleton = new SpeedtestUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * 网络延迟
     * @param url 随机url
     * @param latencyHandler 延迟回调handler
     */
    public void latencyTest(final String url, final boolean isLocalPing, final Handler latencyHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> pingList = new ArrayList<Long>();
                String fileUrl = url;
                try {
                    for (int i = 1; i < PING_COUNT; i++) {
                        long ping = -1;
                        // x falls between 111111111 and 211111110, so each request gets a
                        // different query string.
                        int x = new Random().nextInt(99999999) + 111111111;
                        // 根据url参数，初始化ping地址
                        String localAddress = fileUrl.substring(0,fileUrl.lastIndexOf("/") + 1);
                        if (isLocalPing) {
                            fileUrl = localAddress.substring(0,localAddress.lastIndexOf("/") + 1) + "?x="+x;
                        } else {
                            fileUrl = localAddress.substring(0,localAddress.lastIndexOf("/") + 1) + "latency.txt?x="+x;
                        }
                        ping = ping(fileUrl);
                        // A failed probe returns -1. This check drops it, along with any time
                        // under 10 ms.
                        if (ping >= 10) {
                            pingList.add(ping);
                        }
                    }
                    // 获取延迟最小值
                    Long minPing = Long.MAX_VALUE;
                    for (Long longPing : pingList) {
                        minPing = minPing > longPing ? longPing : minPing;
                    }

                    if (pingList.size() == 0) {
                        // Example: probes of -1, 35, 12 and 8 ms keep 35 and 12, so MIN_PING is
                        // 12. If nothing was kept, 20 is sent instead of Long.MAX_VALUE.
                        minPing = 20l;
                    }

                    Bundle data = new Bundle();
                    data.putBoolean("SUCCESS", true);
                    data.putString("MIN_PING", String.valueOf(minPing));
                    //消息的载体
                    Message msg = new Message();
                    msg.setTarget(latencyHandler);
                    msg.setData(data);
                    msg.sendToTarget();
                } catch (Exception e) {
                    Bundle data = new Bundle();
                    data.putBoolean("SUCCESS", false);
                    //消息的载体
                    Message msg = new Message();
                    msg.setTarget(latencyHandler);
                    msg.setData(data);
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * ping请求
     * @param url 服务器获取ping图片地址
     * @return 服务器ping所花时间
     * @throws IOException
     */
    private long ping(String url) throws IOException {
        // Returns the milliseconds spent in connect(), or -1 if any step throws. Input is
        // disabled, so no response body is read.
        long finalTime = -1;

        try {
            URL hostUrl =new URL(url.trim());
            HttpURLConnection urlc =(HttpURLConnection) hostUrl.openConnection();
            urlc.setUseCaches(false);
            urlc.setConnectTimeout(10000); // 10秒
            urlc.setDoInput(false);
            long startTime = System.currentTimeMillis();
            urlc.connect();
            finalTime = (System.currentTimeMillis() - startTime);
            urlc.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalTime;
    }

    /**
     * 多线程下载
     */
    public void downloadTestMultithread(String downloadUrl, String flushQuotaUrl, Handler downloadMultithreadHandler, int downloadTime, int flushQuotaTime) {
        // Replaces any earlier multithread download task, so only the newest one can be reached by
        // destroyTask.
        downloadTask5 = new DownloadTask5(downloadUrl, flushQuotaUrl, downloadMultithreadHandler, downloadTime, flushQuotaTime);
        downloadTask5.start();
    }

    /**
     * 单线程下载本地
     */
    public void downloadTestLocal(String downloadUrl, Handler downloadLocalHandler, int downloadTime) {
        // The random query gives each run a different URL, as in latencyTest.
        int x = new Random().nextInt(99999999) + 111111111;
        downloadUrl = downloadUrl + "?x=" + x;
        downloadTask3 = new DownloadTask3(downloadUrl, downloadLocalHandler, downloadTime);
        downloadTask3.start();
    }

    /**
     * 多线程上传
     */
    public void uploadTestMultithread(String url, String flushQuotaUrl, Handler uploadHandler, int uploadTime, int flushQuotaTime) {
        url = url + "?x=" + System.currentTimeMillis();
        // A null or empty flush URL is passed on as null, without a query added.
        if (flushQuotaUrl != null && flushQuotaUrl.length() > 0) {
            flushQuotaUrl = flushQuotaUrl + "?x=" + System.currentTimeMillis();
        } else {
            flushQuotaUrl = null;
        }
        uploadTask3 = new UploadTask3(url, flushQuotaUrl, uploadHandler, uploadTime, flushQuotaTime);
        uploadTask3.start();
    }

    /**
     * 销毁task
     */
    public void destroyTask() {
        // Cancels only the tasks that have been created. A field left null by a test that never
        // ran is skipped.
        if (null != downloadTask3) {
            downloadTask3.setCancelled();
        }

        if (null != downloadTask5) {
            downloadTask5.setCancelled();
        }

        if (null != uploadTask3) {
            uploadTask3.setCancelled();
        }
    }
}
