package com.torbenix.unisdk.airlinev2;

public final class R {

    private R() {
    }
}
