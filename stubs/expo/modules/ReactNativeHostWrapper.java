// Stand-in for Expo's ReactNativeHostWrapper: hands on to the host it wraps; there are no Expo
// packages here to add.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
    private final ReactNativeHost mHost;

    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        mHost = host;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return mHost.getReactInstanceManager();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return mHost.getUseDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return mHost.getReactInstanceManager().getPackages();
    }
}
