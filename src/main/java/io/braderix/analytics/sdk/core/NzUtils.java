package io.braderix.analytics.sdk.core;

import java.util.UUID;

public class NzUtils {

    /**
     * A random id for messages, requests, clients and anonymous identities.
     */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
