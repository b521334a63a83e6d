/*
 * Starts the app process and holds one React Native host. The host takes the autolinked packages
 * plus MyAppPackage, loads the "index" bundle with Hermes on, and has developer support and the
 * new architecture off. On create it loads native libraries, starts Flipper with the host's
 * instance manager, sets up the Wi-Fi helper and then notifies the Expo lifecycle dispatcher.
 * Configuration changes go to the same dispatcher.
 */
package cn.com.prirarix.lordalin2;

import android.app.Application;
import android.content.res.Configuration;

import cn.com.prirarix.lordalin2.rnmodules.MyAppPackage;
import cn.com.prirarix.lordalin2.utils.wifi2.WifiUtils;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.lordalin.ReactNativeFlipper;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  public long startTime;

  /**
   * The Expo wrapper wraps the default host defined inline, and getReactNativeHost returns this
   * single field, so every caller shares one instance manager.
   */
  private final ReactNativeHost mReactNativeHost = 
      new ReactNativeHostWrapper(
      this,
      new DefaultReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked yet can be added manually here
          packages.add(new MyAppPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return true;
        }

        @Override
        protected boolean isNewArchEnabled() {
          return false;
        }
      });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries are loaded before the next line asks the host for its instance manager.
    SoLoader.init(this, /* native exopackage */ false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    //初始化
    WifiUtils.getInstance().init(this);
    ApplicationLifecycleDispatcher.onApplicationCreate(this);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, configuration);
  }
}
