package io.braderix.analytics.sdk.model;

/**
 * When batches may be sent: on any connection, or only on Wi-Fi.
 */
public enum NzNetworkPolicy {
    NETWORK_CONNECT,
    WIFI_ONLY
}
