/*
 * Holds the one controller connection that all screens share, in static fields, together with its
 * keep-alive ping on a single scheduler thread.
 */
package ru.fenbenex.teplocomcloud.mvvm.viewmodels.main;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.fenbenex.teplocomcloud.connection.ConnectionInterface;

import tpconnection.TPConnection;

public class SharedViewModel {
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor();
    private static TPConnection sConnection;
    private static ScheduledFuture<?> sKeepAlive;

    public static TPConnection getConnection() {
        return sConnection;
    }

    public static ConnectionInterface getInterface() {
        return sConnection;
    }

    public static synchronized void setConnection(TPConnection connection) {
        // Cancels the old keep-alive without interrupting a ping in progress, and nulls it so that
        // startKeepAlive schedules again for the new connection.
        if (sKeepAlive != null) sKeepAlive.cancel(false);
        sKeepAlive = null;
        sConnection = connection;
    }

    /** Pings the connection every 10 s, once for all callers, until another is set. */
    public static synchronized void startKeepAlive() {
        // sConnection::ping binds the connection that is current at this call, so the timer keeps
        // pinging that one until setConnection cancels it. The first ping goes at once.
        if (sKeepAlive == null) sKeepAlive = sTimer.scheduleAtFixedRate(sConnection::ping, 0, 10, TimeUnit.SECONDS);
    }
}
