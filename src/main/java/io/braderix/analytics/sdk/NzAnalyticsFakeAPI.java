/*
 * Implements the analytics API with methods that do nothing. NzAnalyticsSDK.getInstance returns it
 * before setup, so any identity, profile, event or flush call made then is discarded and nothing
 * is queued or sent.
 */
package io.braderix.analytics.sdk;

import io.braderix.analytics.sdk.model.NzEvent;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzProfile;

import java.util.List;

public class NzAnalyticsFakeAPI implements NzAnalyticsAPI {

    public NzAnalyticsFakeAPI() {
    }

    @Override
    public void setIdentities(List<NzIdentity> identities) {

    }

    @Override
    public void addIdentities(List<NzIdentity> identities) {

    }

    @Override
    public void cleanIdentities() {

    }

    @Override
    public void setProfile(NzProfile profile) {

    }

    /**
     * The event is not stored, so a later setup does not send it.
     */
    @Override
    public void trackEvent(NzEvent event) {

    }

    @Override
    public void flush() {

    }
}
