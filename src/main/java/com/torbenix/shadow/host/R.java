package com.torbenix.shadow.host;

public final class R {

    private R() {
    }
}
