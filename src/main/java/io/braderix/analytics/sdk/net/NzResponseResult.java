package io.braderix.analytics.sdk.net;

/**
 * The HTTP status of a post; NzHttpUtils.FAILED when no answer came.
 */
public class NzResponseResult {

    public final int statusCode;

    public NzResponseResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
