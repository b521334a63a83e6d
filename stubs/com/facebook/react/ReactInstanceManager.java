// Stand-in for React Native's ReactInstanceManager: creates the packages' native modules over the
// Application and plays the bridge for whatever acts as JS (find a module by name, call its
// @ReactMethods by reflection, as NativeModules does).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final List<ReactPackage> mPackages;
    private final ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mPackages = packages;
        mReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                mNativeModules.put(module.getName(), module);
            }
        }
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    /** The modules by registered name, as JS's NativeModules sees them. */
    public Map<String, NativeModule> getNativeModules() {
        return Collections.unmodifiableMap(mNativeModules);
    }

    /** Calls a module's @ReactMethod the way the bridge does, private ones included. */
    public Object callMethod(String moduleName, String methodName, Object... args) throws Throwable {
        NativeModule module = mNativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }
}
