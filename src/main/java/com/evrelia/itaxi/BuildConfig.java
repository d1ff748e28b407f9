package com.evrelia.itaxi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
