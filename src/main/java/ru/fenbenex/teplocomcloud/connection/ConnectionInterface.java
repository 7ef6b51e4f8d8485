/*
 * Each request only sends a command and returns at once; TPConnection implements these, and the
 * reply comes later to the observers.
 */
package ru.fenbenex.teplocomcloud.connection;

/**
 * Requests to the connected controller; replies arrive at ConnectionObserver.
 */
public interface ConnectionInterface {
    void getDevVer();

    void getGuid();

    void getTempSlotsPresence();
}
