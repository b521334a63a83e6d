/*
 * String event keys exchanged with React Native; each value equals its constant name except
 * CONNECT_WIFI_EVENT.
 */
package cn.com.prirarix.lordalin2.constant;

//Rn事件名称集合
public class WifiConstant {
    public final static String OPEN_WIFI = "OPEN_WIFI";
    // 链接状态传递事件
    public final static String CONNECT_STATUS = "CONNECT_STATUS";
    // 开始链接wifi时传入事件
    public final static String CONNECT_WIFI = "CONNECT_WIFI";
    public final static String CONNECT_WIFI_EVENT = "WifiConnectListener";
}
