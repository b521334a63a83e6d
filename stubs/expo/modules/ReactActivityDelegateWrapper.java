// Stand-in for Expo's ReactActivityDelegateWrapper: hands on to the delegate it wraps; there are
// no Expo packages here to hook in.
package expo.modules;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
    private final ReactActivityDelegate mDelegate;

    public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled,
            ReactActivityDelegate delegate) {
        super(activity, delegate.getMainComponentName());
        mDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
    }
}
