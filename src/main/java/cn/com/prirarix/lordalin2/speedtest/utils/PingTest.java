/*
 * Pings an address, stores the delay, loss, minimum, maximum and received count in a shared
 * WifiCheckSummary, and reports the newest result to a caller's Handler as a Bundle. Each public
 * entry point (DNS server, gateway, or a given address) adds the target to the summary's address
 * list, runs pingTest, and then lets insertPing read the newest entries back. pingTest first runs
 * /system/bin/ping as a child process. StreamGobbler threads collect that process's output into
 * mPingOutputBuf for pingResultParser. When no ping statistics appear, it falls back to pingLite,
 * which waits for results posted as messages 707 and 708 to a main-looper handler, so callers need
 * to be on another thread.
 */
package cn.com.prirarix.lordalin2.speedtest.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.prirarix.lordalin2.speedtest.common.CommonUtil;
import cn.com.prirarix.lordalin2.speedtest.common.PingResult;
import cn.com.prirarix.lordalin2.speedtest.common.WifiCheckSummary;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance keeps state across calls: the summary lists, the failure count and the lite-mode
 * switch. Concurrent calls on one instance would share mPingOutputBuf and those lists.
 */
public class PingTest {

	private Context mContext;

	/**
	 * Holds one entry per ping run in parallel lists. insertPing pairs addresses and results by
	 * the same index.
	 */
	private WifiCheckSummary mCheckSummary;

	private Handler mHandler;
	/**
	 * Results of message 707, written by mHandler on the main thread and read by pingLite once
	 * mAVDone is true. A delay of -1 is the value pingLite resets it to before each run.
	 */
	private double mAVDelay;
	private int mAVRecv;
	private double mAVMin;
	private double mAVMax;
	/**
	 * Same as the mAV fields, for message 708.
	 */
	private double m80Delay;
	private int m80Recv;
	private double m80Min;
	private double m80Max;
	/**
	 * volatile so that the wait loop in pingLite, on a worker thread, sees the handler's writes
	 * from the main thread.
	 */
	private volatile boolean mAVDone;
	private volatile boolean m80Done;
	/**
	 * Checked by mHandler and by StreamGobbler. While it is false, incoming messages are ignored
	 * and the readers stop reading.
	 */
	private boolean mThreadAlive = true;
	/**
	 * Once pingTest sets this, the system ping command is skipped on every later call, because
	 * this class never resets it.
	 */
	private boolean mLiteMode = false;
	/**
	 * Counts process runs that exited non-zero without printing statistics. A zero exit resets it
	 * to 0.
	 */
	private int mFailedTimes = 0;

	private final int VALUE_AS_TIMEOUT = 5000;
	/**
	 * Both StreamGobbler threads append here, so stderr and stdout lines are interleaved.
	 * StringBuffer's synchronised appends keep each concurrent write whole.
	 */
	private volatile StringBuffer mPingOutputBuf = new StringBuffer();
	/**
	 * Set only by the stdout reader after its read loop ends. pingTest waits on it before parsing.
	 */
	private volatile boolean mPingOutputFinished;
	/**
	 * A reader sets this when a line holds "transmitted", "unknown host", "unreachable" or
	 * "statistics". It decides whether a non-zero process exit falls back to pingLite.
	 */
	private boolean mPingAvailable;
	private Boolean isPingDnsOK;
	private Boolean isPingGateWayOK;
	private Boolean isPingDnsDisconnected;
	private Boolean isPingGatewayDisconnected;



	public PingTest(Context context) {
		mContext = context;
		mCheckSummary = new WifiCheckSummary();
		// Runs on the main looper, so the fields it writes reach pingLite's thread through the
		// volatile done flags.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (!mThreadAlive) {
					return;  //线程停止，退出消息处理
				}

				switch (msg.what) {
					case 707:   // typeAV
						mAVDelay = msg.getData().getDouble("dt");
						mAVRecv = msg.getData().getInt("recv");
						mAVMin = msg.getData().getDouble("min");
						mAVMax = msg.getData().getDouble("max");
						mAVDone = true;

						break;
					case 708:
						m80Delay = msg.getData().getDouble("dt");
						m80Recv = msg.getData().getInt("recv");
						m80Min = msg.getData().getDouble("min");
						m80Max = msg.getData().getDouble("max");
						m80Done = true;
						break;
				}
			}
		};
	}

	/**
	 * Returns 1 when the average delay is at most delayThreshold ms and the loss at most
	 * lossThreshold percent, otherwise -1. timeout is in milliseconds. The callers here ignore the
	 * return value and take their results from the entries added to mCheckSummary.
	 */
	private int pingTest(String address, int pingPktCount, int packetSize, int timeout, float delayThreshold, float lossThreshold) {
		try {
			mPingAvailable = false; //默认为false，仅当输出中出现ping统计信息时才置为true
			String cmd;

			if (!mLiteMode) { //非精简模式(ping相对排队更精确)

				// Example: timeout 5000 with 5 packets of 64 bytes gives "-i 0.2 -W 5 -c 5 -s 64".
				// -W takes whole seconds, so any timeout under 1000 becomes 0.
				cmd = "/system/bin/ping -i 0.2 -W " + timeout/1000 + " -c " + pingPktCount + " -s " + packetSize + " " + address;
				// The buffer and flag are reset before the readers start, so output from an
				// earlier run is not parsed again.
				mPingOutputBuf.setLength(0); //清空内容
				mPingOutputFinished = false;

				Process pingProc = Runtime.getRuntime().exec(cmd);

				//创建截获PING命令输出的线程
				StreamGobbler errorGobbler = new StreamGobbler(pingProc.getErrorStream(), StreamGobbler.STREAMERROR);
				StreamGobbler outputGobbler = new StreamGobbler(pingProc.getInputStream(), StreamGobbler.STREAMOUTPUT);

				//开启截获PING命令输出的线程
				errorGobbler.start();
				outputGobbler.start();

				//延时300毫秒检查PING是否可用
				try {
					Thread.sleep(300);
				} catch (Exception e) {}

				//检查PING进程是否已经成功结束
				int exitValue = pingProc.waitFor();
				// Both readers finish before mPingAvailable is read, whatever the exit value.
				errorGobbler.join();
				outputGobbler.join();
				// ping exits 0 when at least one reply came back, so the failure count restarts.
				if (exitValue == 0) {
					mFailedTimes = 0;
					// The stdout reader sets this flag when it stops, and that reader has already
					// been joined above.
					while (!mPingOutputFinished) {
						SystemClock.sleep(500);
					}
					int res = pingResultParser(delayThreshold, lossThreshold);
					//销毁PING进程
					pingProc.destroy();
					return res;
				}
				pingProc.destroy();
			}

			// Reached in lite mode, where mPingAvailable stays false, or when the process exited
			// non-zero without printing statistics.
			if (!mPingAvailable) {
				//PING不可用时改用精简模式，连续失败两次后不再调用系统ping命令
				if (++mFailedTimes >= 2) {
					mLiteMode = true;
				}
				Map<String, Object> outputMap = pingLite(address, pingPktCount, timeout);
				return litePingResultParser(outputMap, pingPktCount, delayThreshold, lossThreshold);
			} else {

				// A non-zero exit that still printed statistics, such as when every packet is
				// lost, is recorded as -1 markers instead of being parsed.
				mCheckSummary.addPingDelay(-1f);
				mCheckSummary.addPingMax(-1f);
				mCheckSummary.addPingMin(-1f);
				mCheckSummary.addPingReceive(-1);
				mCheckSummary.addPingLossRate(-1f);
				return -1;
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Failed runs record -1 markers too, so the lists stay in step with the addresses.
			mCheckSummary.addPingDelay(-1f);
			mCheckSummary.addPingMax(-1f);
			mCheckSummary.addPingMin(-1f);
			mCheckSummary.addPingReceive(-1);
			mCheckSummary.addPingLossRate(-1f);
			return -1;
		}
	}

	/**
	 * The returned map holds "dt" plus recv, min and max, taken from the 707 result when its delay
	 * is not -1, otherwise from 708. When both delays are -1, only dt = -1 is present.
	 */
	@SuppressWarnings("deprecation")
	private Map<String, Object> pingLite(String addr, int npkts, int timeout) {

		Map<String, Object> map = new HashMap<String, Object>();
		double delay = -1;
		//清除所有标志
		m80Done = false;
		mAVDone = false;
		mAVDelay = -1;
		m80Delay = -1;
		m80Recv = 0;
		m80Min = 0;
		m80Max = 0;
		mAVRecv = 0;
		mAVMin = 0;
		mAVMax = 0;

		CommonUtil.pingBySystem(addr, timeout, mHandler, npkts);
		// mHandler runs on the main looper, so blocking the main thread in this loop would stop it
		// from ever setting both flags.
		while (true) {
			if(m80Done && mAVDone) {
				break;
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (mAVDelay != -1) {
			delay = mAVDelay;
			map.put("recv", mAVRecv);
			map.put("min", mAVMin);
			map.put("max", mAVMax);
		} else if (m80Delay != -1) {
			delay = m80Delay;
			map.put("recv", m80Recv);
			map.put("min", m80Min);
			map.put("max", m80Max);
		}

		map.put("dt", delay);
		return map;
	}

	/**
	 * Turns the pingLite map into one summary entry. Loss is derived from the packet count: for 5
	 * sent and 4 received, (5 - 4) * 100 / 5 = 20 percent.
	 */
	private int litePingResultParser(Map<String, Object> outputMap, int npkts,
			 float delayThreshold, float lossThreshold) {

		Double pingDelay = (Double) outputMap.get("dt");

		// A dt of -1 means neither message carried a delay, and then recv, min and max are missing
		// from the map. This check must therefore come before they are read. A dt of 10000 is also
		// treated as no result.
		if (pingDelay == -1 || pingDelay == 10000) {
			mCheckSummary.addPingDelay(-1f);
			mCheckSummary.addPingMax(-1f);
			mCheckSummary.addPingMin(-1f);
			mCheckSummary.addPingReceive(-1);
			mCheckSummary.addPingLossRate(-1f);
			return -1;
		} else {
			int receive = (Integer) outputMap.get("recv");
			float loss = (npkts - receive) * 100f / npkts;
			double min = (Double) outputMap.get("min");
			double max = (Double) outputMap.get("max");

			// A value equal to a threshold still passes. The loss is in percent, as in
			// pingResultParser.
			int res = pingDelay > delayThreshold
					|| loss > lossThreshold ? -1 : 1;

			mCheckSummary.addPingDelay((Float.valueOf(pingDelay.floatValue())));
			mCheckSummary.addPingMax((Float.valueOf((float) max)));
			mCheckSummary.addPingMin((Float.valueOf((float) min)));
			mCheckSummary.addPingReceive(receive);
			mCheckSummary.addPingLossRate(loss);
			return res;
		}
	}

	/**
	 * Parses the text the readers collected. Example: a statistics section of "5 packets
	 * transmitted, 4 received, 20% packet loss, time 804ms" and "rtt min/avg/max/mdev =
	 * 1.1/2.2/3.3/0.4 ms" yields receive 4, loss 20, min 1.1, avg 2.2 and max 3.3. With thresholds
	 * 80 and 5, the 20 percent loss makes the result -1.
	 */
	private int pingResultParser(float delayThreshold, float lossThreshold) {
		int res = -1;
		String pingOutputStr = mPingOutputBuf.toString();
		if (TextUtils.isEmpty(pingOutputStr)) {
			res = -1;
			mCheckSummary.addPingDelay(-1f);
			mCheckSummary.addPingMax(-1f);
			mCheckSummary.addPingMin(-1f);
			mCheckSummary.addPingReceive(-1);
			mCheckSummary.addPingLossRate(-1f);
		} else {
			try {
				// The "--- host ping statistics ---" header splits the text so the statistics
				// section lands in aryRow[2]. Output without two "---" markers throws here, and
				// the catch records -1 markers.
				String[] aryRow = pingOutputStr.split("---");
				String receiveStr = "0";
				Pattern pt = Pattern.compile("[0-9]* received");
				Matcher mcr = pt.matcher(aryRow[2]);
				if (mcr.find()) {
					receiveStr = mcr.group(0).split(" ")[0];
				}

				String lossStr = "0";
				pt = Pattern.compile("[0-9]*% packet loss");
				mcr = pt.matcher(aryRow[2]);
				if (mcr.find()) {
					lossStr = mcr.group(0).split("%")[0];
				}
				// The section's first "=" is the one before the rtt figures, so index 1 holds
				// min/avg/max/mdev in that order.
				String avgMinMaxDevStr = aryRow[2].split("=")[1].trim();
				String[] aryAvgMinMaxDev = avgMinMaxDevStr.split("/");
				String minDelayStr = aryAvgMinMaxDev[0];
				String avgDelayStr = aryAvgMinMaxDev[1];
				String maxDelayStr = aryAvgMinMaxDev[2];

				res = (Float.parseFloat(avgDelayStr) > delayThreshold
						|| Float.parseFloat(lossStr) > lossThreshold ? -1 : 1);

				mCheckSummary.addPingDelay((Float.valueOf(avgDelayStr)));
				mCheckSummary.addPingMax((Float.valueOf(maxDelayStr)));
				mCheckSummary.addPingMin((Float.valueOf(minDelayStr)));
				mCheckSummary.addPingReceive(Integer.parseInt(receiveStr));
				mCheckSummary.addPingLossRate((Float.valueOf(lossStr)));
			} catch (Exception e) {
				e.printStackTrace();
				mCheckSummary.addPingDelay(-1f);
				mCheckSummary.addPingMax(-1f);
				mCheckSummary.addPingMin(-1f);
				mCheckSummary.addPingReceive(-1);
				mCheckSummary.addPingLossRate(-1f);
			}
		}
		return res;
	}

	/**
	 * Returns the printed stack trace as text by writing it through an auto-flushing PrintWriter
	 * into an in-memory buffer.
	 */
	public static String getStackTrace(Exception e) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		e.printStackTrace(new PrintWriter(buf, true));
		String expMessage = buf.toString();
		try {
			buf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return expMessage;
	}

	/**
	 * ping DNS服务器，并把结果发给handler
	 */
	public void pingDnsTest(final Handler dnsHandler) {

		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// If Wi-Fi is off, or the connection info lacks an SSID or BSSID, the handler gets
			// SUCCESS false and no ping runs.
			if (wifiManager == null || !wifiManager.isWifiEnabled()
					|| wifiManager.getConnectionInfo() == null
					|| wifiManager.getConnectionInfo().getSSID() == null
					|| wifiManager.getConnectionInfo().getBSSID() == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("SUCCESS", false);
				//向handler发消息
				Message msg = new Message();
				msg.setTarget(dnsHandler);
				msg.setData(bundle);
				msg.sendToTarget();
				return;
			}

			// The address is added before pingTest runs, so insertPing finds it at the same index
			// as the results pingTest appends.
			mCheckSummary.getPingAddrList().add(CommonUtil.intToIp(wifiManager.getDhcpInfo().dns1));
			pingTest(CommonUtil.intToIp(wifiManager.getDhcpInfo().dns1), 5, 64, 5000, 80, 5);

			PingResult pingResultDns = new PingResult();
			insertPing(pingResultDns, "dns");

			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			// The delay stays unset only when the summary holds no results. In that case delay -1
			// and loss 100 are sent.
			if (pingResultDns.getDelay() != null) {
				bundle.putDouble("delay", pingResultDns.getDelay());
				bundle.putDouble("loss", pingResultDns.getLoss());
			} else {
				bundle.putDouble("delay", -1);
				bundle.putDouble("loss", 100);
			}
			bundle.putString("address", pingResultDns.getAddress());

			//向handler发消息
			Message msg = new Message();
			msg.setTarget(dnsHandler);
			msg.setData(bundle);
			msg.sendToTarget();
		} catch (Exception e) {
			// An exception still reports SUCCESS true, with loss 100 and no delay or address keys.
			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			bundle.putDouble("loss", 100);
			//向handler发消息
			Message msg = new Message();
			msg.setTarget(dnsHandler);
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}

	public void pingAddressTest(final Handler handler, final String address, final Integer count, final Integer size, Integer pingTimeOut) {

		// Same flow as pingDnsTest, but for a caller-given address, packet count and size, with no
		// Wi-Fi check. pingTimeOut is in milliseconds.
		try {
			mCheckSummary.getPingAddrList().add(address);

			pingTest(address, count, size, pingTimeOut, 80, 5);

			PingResult pingResultAddr = new PingResult();
			insertPing(pingResultAddr, "ping");

			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			if (pingResultAddr.getDelay() != null) {
				bundle.putDouble("delay", pingResultAddr.getDelay());
				// A negative delay marks a failed run, so the loss is sent as 100 instead of the
				// -1 marker.
				if (pingResultAddr.getDelay() < 0) {
					bundle.putDouble("loss", 100);
				} else {
					bundle.putDouble("loss", pingResultAddr.getLoss());
				}
			} else {
				bundle.putDouble("delay", -1);
				bundle.putDouble("loss", 100);
			}
			bundle.putString("address", pingResultAddr.getAddress());

			//向handler发消息
			Message msg = new Message();
			msg.setTarget(handler);
			msg.setData(bundle);
			msg.sendToTarget();
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			bundle.putDouble("loss", 100);
			//向handler发消息
			Message msg = new Message();
			msg.setTarget(handler);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * ping网关，并把结果发给handler
	 */
	public void pingGatewayTest(final Handler gatewayHandler) {

		// Same as pingDnsTest, except that the DHCP gateway address is pinged.
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null || !wifiManager.isWifiEnabled()
					|| wifiManager.getConnectionInfo() == null
					|| wifiManager.getConnectionInfo().getSSID() == null
					|| wifiManager.getConnectionInfo().getBSSID() == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("SUCCESS", false);
				//向handler发消息
				Message msg = new Message();
				msg.setTarget(gatewayHandler);
				msg.setData(bundle);
				msg.sendToTarget();
				return;
			}

			mCheckSummary.getPingAddrList().add(CommonUtil.intToIp(wifiManager.getDhcpInfo().gateway));
			pingTest(CommonUtil.intToIp(wifiManager.getDhcpInfo().gateway), 5, 64, 5000, 80, 5);


			PingResult pingResultGateway = new PingResult();
			insertPing(pingResultGateway, "gateway");

			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			if (pingResultGateway.getDelay() != null) {
				bundle.putDouble("delay", pingResultGateway.getDelay());
				bundle.putDouble("loss", pingResultGateway.getLoss());
			} else {
				bundle.putDouble("delay", -1);
				bundle.putDouble("loss", 100);
			}
			bundle.putString("address", pingResultGateway.getAddress());

			//向handler发消息
			Message msg = new Message();
			msg.setTarget(gatewayHandler);
			msg.setData(bundle);
			msg.sendToTarget();
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("SUCCESS", true);
			bundle.putDouble("loss", 100);
			//向handler发消息
			Message msg = new Message();
			msg.setTarget(gatewayHandler);
			msg.setData(bundle);
			msg.sendToTarget();
		}

	}



	/**
	 * Each iteration overwrites the same object, so it ends up holding the entry at the highest
	 * index, which is the one pingTest just appended. With empty lists, nothing is set.
	 */
	private void insertPing(PingResult pingResult, String addressType) {
		for(int index = 0; index < mCheckSummary.getPingDelayList().size(); index++) {
			pingResult.setAddress(mCheckSummary.getPingAddrList().get(index));
			// 平均延时
			pingResult.setDelay(mCheckSummary.getPingDelayList().get(index));
			// 丢包率
			pingResult.setLoss(mCheckSummary.getPingLossRateList().get(index));
		}
	}

	/**
	 * Builds an object with the keys subjectTitle, description, conclusion (taken from hint) and
	 * sideBySide. sideBySide is an array of title/content pairs from each ContentValues, in list
	 * order.
	 */
	private JSONObject newSideBySideSubject(String subjectTitle, String description,
			String hint, int version, List<ContentValues> values) {
		JSONObject subject = new JSONObject();
		subject.put("subjectTitle", subjectTitle);
		subject.put("description", description);
		subject.put("conclusion", hint);

		JSONArray contents = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
			ContentValues col = values.get(i);
			JSONObject colValue = new JSONObject();
			colValue.put("title", col.get("title"));
			colValue.put("content", col.get("content"));
			contents.add(colValue);
		}
		subject.put("sideBySide", contents);

		return subject;
	}

	private void insertSideBySideSubject(JSONArray parserResult, boolean append,
			String subjectTitle, String description, String hint, int version, List<ContentValues> dataList) {
		JSONObject subject = newSideBySideSubject(subjectTitle, description, hint, version, dataList);
		// append false adds the subject at the end of parserResult. append true inserts it at the
		// front.
		if (!append) {
			parserResult.add(subject);
		} else {
			parserResult.add(0, subject);
		}
	}

	/**
	 * Drains one stream of the ping process into the shared mPingOutputBuf, so the child process
	 * cannot stall on a full pipe. It also sets mPingAvailable when statistics or error lines
	 * appear.
	 */
	class StreamGobbler extends Thread {

		public static final String STREAMERROR = "ERROR";
		public static final String STREAMOUTPUT = "OUTPUT";

		InputStream is;
		String type;

		StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line;
				// Stops at end of stream, or as soon as mThreadAlive is false.
				while (mThreadAlive) {
					line = br.readLine();
					if (line == null) break;
					if (line.contains("transmitted") || line.contains("unknown host") ||
							line.contains("unreachable") || line.contains("statistics")) {
						mPingAvailable = true;
					}
					mPingOutputBuf.append(line + "\r\n");
				}
				// The reference comparison holds because the constructor receives the constant
				// itself. Only the stdout reader marks the output finished, whichever way its loop
				// ended.
				if (type == STREAMOUTPUT) {
					mPingOutputFinished = true;
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
