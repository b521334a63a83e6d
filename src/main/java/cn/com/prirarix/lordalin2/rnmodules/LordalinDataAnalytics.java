/*
 * Bridges JavaScript to an analytics SDK. The constructor configures the SDK and sets it up for
 * each module instance. After that, the React methods set the user profile and external identity,
 * clear identities, or record named events with their properties. Each bridge method goes through
 * the SDK's shared instance, so each relies on the setup that the constructor has already run.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import io.braderix.analytics.sdk.NzAnalyticsSDK;
import io.braderix.analytics.sdk.model.NzEvent;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzNetworkPolicy;
import io.braderix.analytics.sdk.model.NzProfile;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LordalinDataAnalytics extends ReactContextBaseJavaModule {

    /**
     * Package-private, so only code in this package can create the module, and creating it runs
     * the SDK setup.
     */
    LordalinDataAnalytics(ReactApplicationContext context) {
        super(context);
        initialModule();
    }

    public void initialModule() {
        NzSdkConfiguration nzSdkConfiguration = new NzSdkConfiguration();
        // The system property points a run at another analytics server, such as the stand-in.
        nzSdkConfiguration.setEndpoint(System.getProperty("lordalin.analytics.endpoint", "https://cdp.linkflowtech.com"));
        nzSdkConfiguration.setWriteKey("YOUR_WRITE_KEY");
        nzSdkConfiguration.setFlushBulkSize(100L);
        nzSdkConfiguration.setFlushInterval(10L);
        nzSdkConfiguration.setMaxQueueSize(1000L);
        nzSdkConfiguration.setAutoTrackViewScreenHide(true);
        nzSdkConfiguration.setDebugMode(false);
        // Matches the externalId identity type that set attaches to the user.
        nzSdkConfiguration.setChannelIdType("externalId");

        nzSdkConfiguration.setNetworkPolicy(NzNetworkPolicy.NETWORK_CONNECT);
        NzAnalyticsSDK.setup(getReactApplicationContext().getApplicationContext(), nzSdkConfiguration);
    }


    @ReactMethod
    public void set(ReadableMap config) {
        NzProfile nzProfile=new NzProfile();
        nzProfile.setName(config.getString("name"));
        nzProfile.setEmail(config.getString("email"));
        nzProfile.setPhone(config.getString("phone"));
        nzProfile.setGender(config.getString("gender"));
        NzAnalyticsSDK.getInstance().setProfile(nzProfile);
        List<NzIdentity> identities = new ArrayList<>();
        NzIdentity nzIdentity = new NzIdentity("externalId", config.getString("externalId"));
        identities.add(nzIdentity);
        NzAnalyticsSDK.getInstance().setIdentities(identities);
    }

    @ReactMethod
    public void cleanIdentities() {
        NzAnalyticsSDK.getInstance().cleanIdentities();
    }

    @ReactMethod
    public void trackEvent(String eventName, ReadableMap param) {
        NzEvent event = new NzEvent(eventName);
        // The whole JavaScript map, converted by toHashMap, becomes the event's properties.
        event.setProps(param.toHashMap());
        NzAnalyticsSDK.getInstance().trackEvent(event);
    }

    @Override
    public String getName() {
        return "LordalinDataAnalytics";
    }
}
