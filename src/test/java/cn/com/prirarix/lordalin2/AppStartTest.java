/*
 * Two Robolectric checks of app start. The first requires the configured Application to be
 * MainApplication and the started bridge to register exactly the five expected module names. The
 * second requires the WeChat entry activity to pass its launch intent on to WeChatModule and then
 * finish.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.prirarix.lordalin2.wxapi.WXEntryActivity;

import com.theweflex.react.WeChatModule;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithItsFiveModules() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Js js = Js.start();
        // The bridge context must report the activity that Js.start launched as its current one.
        assertSame(js.activity.get(), js.context.getCurrentActivity());
        // Compared as sets, so order doesn't matter, but an extra or a missing module fails.
        assertEquals(new HashSet<>(Arrays.asList("RCTEnetWifi", "PingTest", "RCTDetectNetworkConnect",
                "EnetHttpServerModule", "LordalinDataAnalytics")), js.bridge.getNativeModules().keySet());
    }

    @Test
    public void weChatEntryHandsOnItsIntentAndFinishes() {
        Intent intent = new Intent("wechat.callback");
        // Only create runs, so the hand-off and the finish must both happen in onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertSame(intent, WeChatModule.getLastIntent());
        assertTrue(activity.isFinishing());
    }
}
