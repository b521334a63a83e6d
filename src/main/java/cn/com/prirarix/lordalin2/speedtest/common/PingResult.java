/*
 * A mutable holder for one ping outcome: the average delay, the loss percentage and the address
 * pinged. All three are boxed and stay null until set.
 */
package cn.com.prirarix.lordalin2.speedtest.common;

/**
 * Holds the last recorded entry, as copied by insertPing.
 */
public class PingResult {
	private Float delay;
	private Float loss;
	private String address;

	public Float getDelay() {
		return delay;
	}
	public void setDelay(Float delay) {
		this.delay = delay;
	}
	public Float getLoss() {
		return loss;
	}
	public void setLoss(Float loss) {
		this.loss = loss;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
