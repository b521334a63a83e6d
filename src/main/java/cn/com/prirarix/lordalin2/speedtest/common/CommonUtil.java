package cn.com.prirarix.lordalin2.speedtest.common;

public class CommonUtil {

	/**
	 * A DHCP address int as dotted text, low byte first.
	 */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
}
