// Stand-in for React Native's ReadableMap, backed by a Java map (see Arguments).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    HashMap<String, Object> toHashMap();
}
