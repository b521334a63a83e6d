// Stand-in for React Native's ReadableArray, backed by a Java list (see Arguments).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
