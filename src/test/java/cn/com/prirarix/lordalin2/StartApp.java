package cn.com.prirarix.lordalin2;

import analytics.server.AnalyticsServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric as Android does (MainApplication from the manifest,
 * then the launcher MainActivity) and prints what came up. `mvn -B test -Dtest=StartApp`
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = URI.create(System.getProperty("lordalin.analytics.endpoint")).getPort();
        AnalyticsServer analytics = new AnalyticsServer(port);
        analytics.start();
        Js js = Js.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + js.context.getCurrentActivity().getClass().getName());
        System.out.println("native modules: " + js.bridge.getNativeModules().keySet());
        analytics.stop();
    }
}
