// Stand-in for the WeChat SDK's React Native module, a sign-in and share service that can't be
// had here: it keeps the last intent it was handed.
package com.theweflex.react;

import android.content.Intent;

public class WeChatModule {
    private static volatile Intent lastIntent;

    public static void handleIntent(Intent intent) {
        lastIntent = intent;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }
}
