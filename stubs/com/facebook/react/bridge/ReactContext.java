// Stand-in for React Native's ReactContext: knows the current activity and hands device events,
// from any thread, to the listeners that the JS side adds.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<RCTDeviceEventEmitter> mEventListeners = new CopyOnWriteArrayList<>();
    private final RCTDeviceEventEmitter mEventEmitter = (eventName, data) -> {
        for (RCTDeviceEventEmitter listener : mEventListeners) {
            listener.emit(eventName, data);
        }
    };
    private volatile Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }

    /** The JS side's DeviceEventEmitter.addListener. */
    public void addDeviceEventListener(RCTDeviceEventEmitter listener) {
        mEventListeners.add(listener);
    }
}
