package com.quavabex.network;

public final class R {
    private R() { }
}
