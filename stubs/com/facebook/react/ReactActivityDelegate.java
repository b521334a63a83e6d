// Stand-in for React Native's ReactActivityDelegate: loads the app when the activity is created,
// which makes it the React context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public void onCreate(Bundle savedInstanceState) {
        loadApp(mMainComponentName);
    }

    public void onDestroy() {
        getReactNativeHost().getReactInstanceManager().getCurrentReactContext().onHostDestroy(mActivity);
    }

    protected void loadApp(String appKey) {
        getReactNativeHost().getReactInstanceManager().getCurrentReactContext().onHostResume(mActivity);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }
}
