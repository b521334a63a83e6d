/*
 * A plain bag of settings the SDK reads: where to send and with which key, how to batch and cap
 * the queue, which lifecycle events to record automatically, and on which networks to send.
 * Nothing here checks ranges or combinations; the numbers stay 0, the strings null and the
 * switches false until set.
 */
package io.braderix.analytics.sdk.model;

/**
 * The SDK's settings, given once to NzAnalyticsSDK.setup. The auto-track switches are off unless
 * set.
 */
public class NzSdkConfiguration {

    private String endpoint;
    private String writeKey;
    /**
     * Like maxQueueSize, accepts any long, including 0 or a negative value.
     */
    private long flushBulkSize;
    // in seconds
    private long flushInterval;
    private long maxQueueSize;
    private boolean autoTrackAppLaunch;
    private boolean autoTrackAppShow;
    private boolean autoTrackAppHide;
    private boolean autoTrackViewScreenShow;
    private boolean autoTrackViewScreenHide;
    private boolean debugMode;
    private String channelIdType;
    /**
     * The only field with a non-zero default: sending on any connection.
     */
    private NzNetworkPolicy networkPolicy = NzNetworkPolicy.NETWORK_CONNECT;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getWriteKey() {
        return writeKey;
    }

    public void setWriteKey(String writeKey) {
        this.writeKey = writeKey;
    }

    public long getFlushBulkSize() {
        return flushBulkSize;
    }

    public void setFlushBulkSize(long flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public long getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(long maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    /**
     * Only autoTrackViewScreenHide has a setter, so this getter and the next three return false
     * for any configuration built through this class.
     */
    public boolean getAutoTrackAppLaunch() {
        return autoTrackAppLaunch;
    }

    public boolean getAutoTrackAppShow() {
        return autoTrackAppShow;
    }

    public boolean getAutoTrackAppHide() {
        return autoTrackAppHide;
    }

    public boolean getAutoTrackViewScreenShow() {
        return autoTrackViewScreenShow;
    }

    public boolean getAutoTrackViewScreenHide() {
        return autoTrackViewScreenHide;
    }

    public void setAutoTrackViewScreenHide(boolean autoTrackViewScreenHide) {
        this.autoTrackViewScreenHide = autoTrackViewScreenHide;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getChannelIdType() {
        return channelIdType;
    }

    public void setChannelIdType(String channelIdType) {
        this.channelIdType = channelIdType;
    }

    public NzNetworkPolicy getNetworkPolicy() {
        return networkPolicy;
    }

    /**
     * Accepts null, which replaces the NETWORK_CONNECT default.
     */
    public void setNetworkPolicy(NzNetworkPolicy networkPolicy) {
        this.networkPolicy = networkPolicy;
    }
}
