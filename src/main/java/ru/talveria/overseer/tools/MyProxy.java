/*
 * Proxy modes are listed in a nested enum: none, HTTP, SOCKS and Tor.
 */
package ru.talveria.overseer.tools;

public final class MyProxy {

    public static final class Companion {

public enum Type {
    NO_PROXY,
    HTTP,
    SOCKS,
    TOR;

    private Type() {
    }
}
    }
}
