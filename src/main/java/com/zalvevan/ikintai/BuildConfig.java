package com.zalvevan.ikintai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
