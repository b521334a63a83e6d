package cn.com.prirarix.lordalin2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the JS side over the app as Android runs it: launches MainActivity, calls native modules
 * by their registered names and listens for their device events.
 */
public class Js {
    public final ActivityController<MainActivity> activity;
    public final ReactInstanceManager bridge;
    public final ReactContext context;
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    private Js() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        bridge = ((MainApplication) activity.get().getApplication()).getReactNativeHost().getReactInstanceManager();
        context = bridge.getCurrentReactContext();
        context.addDeviceEventListener((name, data) -> events.add(new Object[] {name, data}));
    }

    public static Js start() {
        return new Js();
    }

    public Object call(String module, String method, Object... args) throws Throwable {
        return bridge.callMethod(module, method, args);
    }

    /** Waits for the named event, running the main looper meanwhile; null when none came. */
    public Object event(String name, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null && name.equals(event[0])) {
                return event[1];
            }
        }
        return null;
    }

    /** The named event's map, waiting up to ten seconds; null when none came. */
    public Map<String, Object> eventMap(String name) throws InterruptedException {
        Object data = event(name, 10000);
        return data == null ? null : ((ReadableMap) data).toHashMap();
    }

    /** A JS callback that keeps each call's arguments. */
    public static class Reply implements Callback {
        private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        /** The first argument of the next call, or null when it wasn't called. */
        public Object next() {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] args = calls.poll();
            return args == null ? null : args[0];
        }
    }
}
