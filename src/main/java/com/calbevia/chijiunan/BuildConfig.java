package com.calbevia.chijiunan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
