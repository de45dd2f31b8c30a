package com.torbenix.shadow.host.demo;

public final class R {

    private R() {
    }
}
