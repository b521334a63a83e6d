/*
 * Builds the five native modules this package offers to React Native, each constructed with the
 * bridge's ReactApplicationContext.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own native modules; it has no view managers.
 */
public class MyAppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes new module instances, so no module is shared between two contexts.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new EnetWifiModule(reactContext));
        modules.add(new PingTestModule(reactContext));
        modules.add(new DetectNetworkConnectModule(reactContext));
        modules.add(new EnetHttpServerModule(reactContext));
        modules.add(new LordalinDataAnalytics(reactContext));
        return modules;
    }
}
