/*
 * Empty defaults let an observer override only the replies it handles, since TPConnection calls
 * the matching method on every registered observer.
 */
package ru.fenbenex.teplocomcloud.connection;

import tpconnection.Response;

/**
 * Controller replies, called on the connection's reader thread.
 */
public interface ConnectionObserver {
    default void onGetDevVer(Response<String> response) {
    }

    default void onGetGuid(Response<String> response) {
    }

    /** Data holds one char a slot from slot 1, '0' when free. */
    default void onGetTempSlotsPresence(Response<String> response) {
    }
}
