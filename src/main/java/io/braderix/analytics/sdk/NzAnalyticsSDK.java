/*
 * Holds the process-wide analytics API. setup builds storage, the integration, the real API and an
 * activity lifecycle callback, once. getInstance returns that instance or, before setup, a lazily
 * made do-nothing fake. setup is synchronized, and later calls log an error and return the first
 * instance.
 */
package io.braderix.analytics.sdk;

import android.app.Application;
import android.content.Context;

import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.core.NzStorage;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

public class NzAnalyticsSDK {

    private static NzAnalyticsAPI sharedInstance;
    private static NzAnalyticsAPI dummyInstance;

    /**
     * A caller that fetched the fake before setup keeps it afterwards, since setup does not
     * replace references already handed out.
     */
    public static NzAnalyticsAPI getInstance() {
        if (sharedInstance != null) {
            return sharedInstance;
        }
        if (dummyInstance == null) {
            dummyInstance = new NzAnalyticsFakeAPI();
        }
        return dummyInstance;
    }

    public static synchronized NzAnalyticsAPI setup(Context context, NzSdkConfiguration sdkConfiguration) {
        if (sharedInstance != null) {
            NzLogger.e("NzAnalyticsAPI has already been setup!!!");
            return sharedInstance;
        }
        if (context == null) {
            throw new IllegalArgumentException("valid context is required in NzAnalytics init, but was provided 'null'");
        }
        // The SDK keeps the Application, also when it is given an Activity.
        context = context.getApplicationContext();
        // Only null is rejected; an empty write key or endpoint passes.
        if (sdkConfiguration.getWriteKey() == null || sdkConfiguration.getEndpoint() == null) {
            throw new IllegalArgumentException("writeKey or endpoint is required in NzAnalytics init.");
        }
        NzStorage storage = new NzStorage(context);

        // The integration constructor restores queued messages and starts the periodic flush
        // timer, so uploads can begin from here.
        NzIntegration integration = new NzIntegration(sdkConfiguration, storage, context);

        // The application context is the Application, which the registration below casts to.
        sharedInstance = new NzAnalyticsRealAPI(sdkConfiguration, integration, context);

        ((Application) context)
                .registerActivityLifecycleCallbacks(new NzActivityLifecycleCallback((NzAnalyticsRealAPI) sharedInstance, sdkConfiguration, storage));
        return sharedInstance;
    }

}
