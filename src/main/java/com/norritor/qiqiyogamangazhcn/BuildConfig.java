package com.norritor.qiqiyogamangazhcn;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
