/*
 * Defines a static Flipper initialization hook that takes a context and React instance manager and
 * does no work.
 */
package com.lordalin;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
