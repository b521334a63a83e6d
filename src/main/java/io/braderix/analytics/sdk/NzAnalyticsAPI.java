package io.braderix.analytics.sdk;

import io.braderix.analytics.sdk.model.NzEvent;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzProfile;

import java.util.List;

/**
 * What the app calls on the SDK; NzAnalyticsSDK.getInstance() hands out an implementation.
 */
public interface NzAnalyticsAPI {

    void setIdentities(List<NzIdentity> identities);

    void addIdentities(List<NzIdentity> identities);

    void cleanIdentities();

    void setProfile(NzProfile profile);

    void trackEvent(NzEvent event);

    void flush();
}
