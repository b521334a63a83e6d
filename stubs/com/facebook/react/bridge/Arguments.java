// Stand-in for React Native's Arguments: maps and arrays backed by Java collections, since the
// real ones live in React Native's native library.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unlike React Native's native-backed maps and arrays, these hold plain Java collections: fromList
 * makes a shallow copy of the list, and getString simply casts the stored value.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static ReadableArray fromList(List<?> list) {
        return new JavaOnlyArray(list);
    }

    private static class JavaOnlyMap implements WritableMap {
        private final HashMap<String, Object> mMap = new HashMap<>();

        @Override
        public String getString(String name) {
            return (String) mMap.get(name);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(mMap);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            mMap.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            mMap.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            mMap.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            mMap.put(key, value);
        }

        @Override
        public String toString() {
            return mMap.toString();
        }
    }

    private static class JavaOnlyArray implements ReadableArray {
        private final List<Object> mList;

        JavaOnlyArray(List<?> list) {
            mList = new ArrayList<>(list);
        }

        @Override
        public int size() {
            return mList.size();
        }

        @Override
        public String getString(int index) {
            return (String) mList.get(index);
        }
    }
}
