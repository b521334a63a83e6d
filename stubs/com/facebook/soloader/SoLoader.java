// Stand-in for SoLoader: it loads React Native's native libraries, and the React Native stand-in
// has none to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
