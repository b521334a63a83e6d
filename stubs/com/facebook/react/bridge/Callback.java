// Stand-in for React Native's Callback: hands its arguments to the JS side.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
