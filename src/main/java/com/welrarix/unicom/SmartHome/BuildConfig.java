package com.welrarix.unicom.SmartHome;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
