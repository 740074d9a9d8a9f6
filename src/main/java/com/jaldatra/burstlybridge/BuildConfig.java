package com.jaldatra.burstlybridge;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
