package com.google.android.gms.cronet;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int CronetProviderClassName = 2131820544;
    }
}
