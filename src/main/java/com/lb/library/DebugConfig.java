package com.lb.library;

/** The app's debug switch (debug-only logs, checks and toasts). Off in release. */
public class DebugConfig {
    public static boolean DEBUG = false;
}
