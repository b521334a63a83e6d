/*
 * Turns activity lifecycle callbacks into automatic analytics events, each gated by its own flag
 * in the SDK configuration. The events are app activate, app show and hide, and page show and
 * hide. A started-minus-stopped counter finds the moment the app comes to the foreground (count
 * reaches 1) and goes to the background (count returns to 0). A lifecycle context, restored from
 * storage as JSON in the constructor and saved back on each foreground entry, supplies the
 * first-launch flags and the last launch time. The last started activity and its start time are
 * kept so that the next start can report a page hide with stay time for it.
 */
package io.braderix.analytics.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.core.NzStorage;
import io.braderix.analytics.sdk.model.NzEvent;
import io.braderix.analytics.sdk.model.NzLifecycleContext;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

import org.json.JSONObject;

class NzActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private NzSdkConfiguration sdkConfiguration;
    private NzAnalyticsAPI sdk;
    private NzStorage storage;
    private Activity currentActivity;
    /**
     * Set on each start and read only for the page hide of that same activity, so it is never read
     * while still null.
     */
    private Long currentActivityEnterTime;
    private NzLifecycleContext lifecycleContext;
    /**
     * Number of started activities not yet stopped; when A starts B, B starts before A stops, so
     * the count goes 1→2→1 and no app show or hide fires.
     */
    private int activityCount;

    NzActivityLifecycleCallback(NzAnalyticsAPI sdk, NzSdkConfiguration sdkConfiguration, NzStorage storage) {
        this.sdk = sdk;
        this.storage = storage;
        this.sdkConfiguration = sdkConfiguration;
        activityCount = 0;
        // Leaves lifecycleContext null when nothing is stored or parsing fails, which the next
        // line replaces with a fresh context.
        loadLifecycleContext();
        if (lifecycleContext == null) {
            lifecycleContext = new NzLifecycleContext();
        }
    }

    private void persistLifecycleContext() {
        String lifecycleContextJson = lifecycleContext.toJSON().toString();
        // Stored under the same key that loadLifecycleContext reads.
        storage.setPreference("io.braderix.analytics.sdk.v2.context", lifecycleContextJson);
    }

    private void loadLifecycleContext() {
        String lifecycleContextJson = storage.getPreference("io.braderix.analytics.sdk.v2.context");
        // A missing or empty preference skips parsing; a parse error is printed and the field
        // keeps its previous value.
        if (!TextUtils.isEmpty(lifecycleContextJson)) {
            try {
                lifecycleContext = NzLifecycleContext.fromJSON(new JSONObject(lifecycleContextJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        NzLogger.i("activity onActivityCreated: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NzLogger.i("activity onActivityStarted: " + activity.getClass().getCanonicalName());
        // Must run before the two assignments below, since it reports the previous activity using
        // its own enter time; on the first start currentActivity is null and nothing is sent.
        onScreenViewHide(currentActivity);
        currentActivity = activity;
        currentActivityEnterTime = System.currentTimeMillis();
        activityCount++;
        if (activityCount == 1) {
            // The context is updated and saved before the events below read its first-launch
            // flags.
            lifecycleContext.onEnterApp();
            persistLifecycleContext();
            // Activation is reported only when the first-launch flag is exactly "YES".
            if ("YES".equals(lifecycleContext.getFirstLaunch())) {
                onActivateApp();
            }
            onEnterApp(activity);
        }
        onScreenViewShow(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NzLogger.i("activity onActivityResumed: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NzLogger.i("activity onActivityPaused: " + activity.getClass().getCanonicalName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        NzLogger.i("activity onActivityStopped: " + activity.getClass().getCanonicalName());
        // Stopping does not clear currentActivity, so the next start reports a page hide for it
        // with a stay time counted from its start, background time included.
        activityCount--;
        if (activityCount == 0) {
            onExitApp(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        NzLogger.i("activity onActivitySaveInstanceState: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NzLogger.i("activity onActivityDestroyed: " + activity.getClass().getCanonicalName());
    }

    private void onActivateApp() {
        if (sdkConfiguration.getAutoTrackAppLaunch()) {
            NzEvent udcEvent = new NzEvent("UDC__APP_ACTIVATE");
            trackEvent(udcEvent);
        }
    }

    private void onEnterApp(Activity activity) {
        //进入应用时
        if (sdkConfiguration.getAutoTrackAppShow()) {
            NzEvent udcEvent = new NzEvent("UDC__APP_SHOW");
            udcEvent.setPropValue("s_isFirstDayVisit", isTodayFirstOpenApp());
            udcEvent.setPropValue("s_isFirstVisit", isFirstOpenApp());
            udcEvent.setPropValue("s_pageName", activity.getClass().getCanonicalName());
            trackEvent(udcEvent);
        }
    }

    private void onExitApp(Activity activity) {
        //退出应用时
        if (sdkConfiguration.getAutoTrackAppHide()) {
            NzEvent udcEvent = new NzEvent("UDC__APP_HIDE");
            udcEvent.setPropValue("s_isFirstDayVisit", isTodayFirstOpenApp());
            udcEvent.setPropValue("s_pageName", activity.getClass().getCanonicalName());
            // Whole seconds since the last launch time, truncated: 95,400 ms gives "95".
            udcEvent.setPropValue("s_stayTime", String.valueOf((System.currentTimeMillis() - lifecycleContext.getLastLaunchTime()) / 1000));
            trackEvent(udcEvent);
        }
    }


    private void onScreenViewShow(Activity activity) {
        if (sdkConfiguration.getAutoTrackViewScreenShow()) {
            NzEvent udcEvent = new NzEvent("UDC__APP_PAGE_SHOW");
            udcEvent.setPropValue("s_isFirstDayVisit", isTodayFirstOpenApp());
            udcEvent.setPropValue("s_pageName", activity.getClass().getCanonicalName());
            trackEvent(udcEvent);
        }
    }

    private void onScreenViewHide(Activity activity) {
        if (activity == null) {
            return;
        }
        if (sdkConfiguration.getAutoTrackViewScreenHide()) {
            NzEvent udcEvent = new NzEvent("UDC__APP_PAGE_HIDE");
            udcEvent.setPropValue("s_isFirstDayVisit", isTodayFirstOpenApp());
            udcEvent.setPropValue("s_pageName", activity.getClass().getCanonicalName());
            // Integer division truncates: 2,999 ms on the page gives "2".
            udcEvent.setPropValue("s_pageStayTime", String.valueOf((System.currentTimeMillis() - currentActivityEnterTime) / 1000));
            trackEvent(udcEvent);
        }
    }

    private String isFirstOpenApp() {
        return lifecycleContext.getFirstLaunch();
    }

    private String isTodayFirstOpenApp() {
        return lifecycleContext.getFirstLaunchToday();
    }

    /**
     * With the real API the event is enriched with device data and queued; with the fake one it is
     * dropped.
     */
    private void trackEvent(NzEvent event) {
        sdk.trackEvent(event);
    }
}
