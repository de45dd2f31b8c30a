package com.torbenix.shadow.plugin.lib.bridge;

public final class R {

    private R() {
    }
}
