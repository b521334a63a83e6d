// Stand-in for React Native's DefaultReactActivityDelegate: Fabric and concurrent root are not
// rendered here, so it is the plain delegate.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName,
            boolean fabricEnabled, boolean concurrentReactEnabled) {
        super(activity, mainComponentName);
    }
}
