package com.valvonex.flashlighttorch;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
