/*
 * Implements the analytics API by passing identity calls and flushes to NzIntegration and turning
 * profiles and events into queued messages. Each event is first filled with date, device, app,
 * network and SDK fields, nested items included. It is then wrapped with a fresh UUID as an
 * event/track message; profiles become contact/set messages.
 */
package io.braderix.analytics.sdk;

import android.content.Context;

import io.braderix.analytics.sdk.core.NzUtils;
import io.braderix.analytics.sdk.model.NzEvent;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzMessage;
import io.braderix.analytics.sdk.model.NzProfile;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;
import io.braderix.analytics.sdk.net.NzHttpUtils;

import java.util.List;

import org.json.JSONObject;

public class NzAnalyticsRealAPI implements NzAnalyticsAPI {

    private NzSdkConfiguration sdkConfiguration;
    private NzIntegration integration;
    private Context appContext;

    public NzAnalyticsRealAPI(NzSdkConfiguration sdkConfiguration, NzIntegration integration, Context context) {
        this.sdkConfiguration = sdkConfiguration;
        this.integration = integration;
        this.appContext = context;
    }

    @Override
    public void setIdentities(List<NzIdentity> identities) {
        integration.setIdentities(identities);
    }

    @Override
    public void addIdentities(List<NzIdentity> identities) {
        integration.addIdentities(identities);
    }

    @Override
    public void cleanIdentities() {
        integration.cleanIdentities();
    }

    @Override
    public void setProfile(NzProfile profile) {
        // The integration may flush at once if this message brings the queue to the bulk size.
        JSONObject contactMessage = NzMessage.generate(NzUtils.uuid(), "contact", "set", profile.toJSONObject());
        integration.sendMessage(contactMessage);
    }

    @Override
    public void trackEvent(NzEvent event) {
        // Filling must come before toJSONObject so the sent JSON carries the added fields.
        fulfillEvent(event);
        JSONObject messageEvent = NzMessage.generate(NzUtils.uuid(), "event", "track", event.toJSONObject());
        integration.sendMessage(messageEvent);
    }

    @Override
    public void flush() {
        integration.flush();
    }

    private String getNetworkType() {
        // Status 2 maps to WWAN, 1 to WIFI, and any other value to OFFLINE.
        int status = NzHttpUtils.getNetWorkStatus(appContext);
        if (status == 2) {
            return "WWAN";
        } else if (status == 1) {
            return "WIFI";
        } else {
            return "OFFLINE";
        }
    }

    private void fulfillEvent(NzEvent event) {
        // A date set by the caller is kept; only a missing one gets the current time.
        if (event.getEventDate() == null) {
            event.setEventDate(System.currentTimeMillis());
        }
        event.setOsVersion(NzSystemInfo.getOSVersion());
        event.setOs("Android");
        event.setNetworkType(getNetworkType());
        event.setBundleKey(NzSystemInfo.getAppPackage(appContext));
        event.setAppVersion(NzSystemInfo.getAppVersion(appContext));
        event.setImei(NzSystemInfo.getIMSI(appContext));
        event.setScreenWidth((long) NzSystemInfo.getScreenW(appContext));
        event.setScreenHeight((long) NzSystemInfo.getScreenH(appContext));
        event.setPlatform("Android");
        event.setDebugMode(sdkConfiguration.getDebugMode());
        event.setOperator(NzSystemInfo.getIsp(appContext));
        event.setManufacturer(NzSystemInfo.getManufacturer());
        event.setDeviceModel(NzSystemInfo.getDeviceModel());
        event.setSdkType("Android SDK");
        event.setSdkVersion("2.7.0");

        // Each item takes the parent's date before its own fill, so the null check there keeps it,
        // and the recursion passes it down to deeper items.
        if (event.getItems() != null) {
            for (NzEvent item : event.getItems()) {
                item.setEventDate(event.getEventDate());
                fulfillEvent(item);
            }
        }
    }
}
