// Stand-in for React Native's IllegalViewOperationException, which the modules only catch.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
}
