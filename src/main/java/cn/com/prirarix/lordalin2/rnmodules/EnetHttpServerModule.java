/*
 * Lets JavaScript start and stop the shared HttpServerManager instance, and returns the start
 * result through a callback.
 */
package cn.com.prirarix.lordalin2.rnmodules;

import cn.com.prirarix.lordalin2.service.HttpServerManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class EnetHttpServerModule extends ReactContextBaseJavaModule {
    public ReactApplicationContext mReactContext;

    public EnetHttpServerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void startHttpServer(Callback moduleJsCb){
        // Whatever startService returns is passed to the JavaScript callback as its only argument.
        moduleJsCb.invoke(HttpServerManager.getInstance().startService());
    }

    @ReactMethod
    public void stopHttpServer(){
        // Nothing is reported back, so JavaScript gets no confirmation of the stop.
        HttpServerManager.getInstance().stopService();
    }

    @Override
    public String getName() {
        return "EnetHttpServerModule";
    }
}
