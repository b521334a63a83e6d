// Stand-in for React Native's Promise: the modules here take one but never settle it.
package com.facebook.react.bridge;

public interface Promise {
}
