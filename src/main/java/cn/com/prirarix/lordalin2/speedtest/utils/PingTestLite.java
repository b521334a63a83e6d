/*
 * Runs one ping on an AsyncTask worker through Ping.pingTest and posts the result to a Handler as
 * a Bundle with SUCCESS, delay, loss and address.
 */
package cn.com.prirarix.lordalin2.speedtest.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.prirarix.lordalin2.speedtest.common.PingResult;

public class PingTestLite extends AsyncTask<Void, Void, String> {
    private Handler handler;
    private String addr;
    private Integer pingCount;
    private Integer pingSize;
    private Integer pingTimeOut;

    public PingTestLite(Handler handler, String addr, Integer pingCount, Integer pingSize, Integer pingTimeOut) {
        super();
        this.handler = handler;
        this.addr = addr;
        this.pingCount = pingCount;
        this.pingSize = pingSize;
        this.pingTimeOut = pingTimeOut;
    }
    @Override
    protected String doInBackground(Void... params) {
        Ping ping = new Ping();
        // Ping.pingTest takes the timeout before the packet size, the reverse of this
        // constructor's order.
        PingResult pingResult = ping.pingTest(addr, pingCount, pingTimeOut, pingSize);
        if(pingResult == null) { // 处理ping结果对象为空的情况
            pingResult = new PingResult();
            pingResult.setDelay(-1f);
            pingResult.setLoss(100f);
            pingResult.setAddress(addr);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        if (pingResult.getDelay() != null) {
            bundle.putDouble("delay", pingResult.getDelay());
            // A negative delay, including the -1 set above for a null result, is always sent with
            // 100 percent loss.
            if (pingResult.getDelay() < 0) {
                bundle.putDouble("loss", 100);
            } else {
                bundle.putDouble("loss", pingResult.getLoss());
            }
        } else {
            bundle.putDouble("delay", -1);
            bundle.putDouble("loss", 100);
        }
        // The address sent is the one requested, not one read from the result.
        bundle.putString("address", addr);
        //向handler发消息
        Message msg = new Message();
        msg.setTarget(handler);
        msg.setData(bundle);
        msg.sendToTarget();
        // The result is delivered only through the Handler message, and the task itself returns
        // null.
        return null;
    }

}
