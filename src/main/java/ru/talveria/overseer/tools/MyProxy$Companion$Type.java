package ru.talveria.overseer.tools;

/**
 * Proxy kinds. Declaration order fixes each constant's ordinal().
 */
public enum MyProxy$Companion$Type {
    NO_PROXY,
    HTTP,
    SOCKS,
    TOR;

    private MyProxy$Companion$Type() {
    }
}
