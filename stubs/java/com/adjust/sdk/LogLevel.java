// Stand-in for com.adjust.sdk.LogLevel (Adjust SDK log levels).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
