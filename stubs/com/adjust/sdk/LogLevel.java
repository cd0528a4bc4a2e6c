// Stand-in for Adjust's LogLevel (com.adjust.sdk): the log levels callers choose from.
package com.adjust.sdk;

public enum LogLevel { DEBUG, ERROR }
