package com.FenriLin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
