package cn.com.prirarix.lordalin2;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import expo.modules.ReactActivityDelegateWrapper;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null means saved instance state is never restored, so the activity always starts
    // fresh, even when the system recreates it.
    super.onCreate(null);

  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "lordalin";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. Here we use a util class {@link
   * DefaultReactActivityDelegate} which allows you to easily enable Fabric and Concurrent React
   * with two boolean flags.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The default delegate is wrapped so Expo modules can hook into the activity; the Fabric and
    // concurrent root flags come from the entry point.
    return new ReactActivityDelegateWrapper(this, false, new DefaultReactActivityDelegate(
      this,
      getMainComponentName(),
      DefaultNewArchitectureEntryPoint.getFabricEnabled(), // fabricEnabled
      DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled() // concurrentRootEnabled
    ));
  }
}
