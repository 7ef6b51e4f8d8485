/*
 * Opens a controller connection through the cloud relay on a new thread, because the socket calls
 * block, and tells the observer whether it worked. On success the new connection replaces the
 * shared one in SharedViewModel before the observer is told, so the observer's code already finds
 * it there.
 */
package ru.fenbenex.teplocomcloud.mvvm.models;

import java.io.IOException;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.conn_retrofit.entity.WebDevice;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.SharedViewModel;

import tpconnection.TPConnection;

public class WebConnModel {
    private WebConnObserver mObserver;

    public void setObserver(WebConnObserver observer) {
        mObserver = observer;
    }

    public void open(String token, WebDevice device) {
        new Thread(() -> {
            TPConnection connection = new TPConnection();
            try {
                // The opening line is "OPEN <token> <device id>". A refused line and a socket
                // error both land in the catch, and either way the observer is called on this
                // background thread.
                connection.open(App.getContext().getString(R.string.cloud_relay),
                        "OPEN " + token + " " + device.getId());
            } catch (IOException e) {
                mObserver.onConnect(false);
                return;
            }
            SharedViewModel.setConnection(connection);
            mObserver.onConnect(true);
        }).start();
    }

    /** A connect that ends later no longer reaches the old observer. */
    public void destroy() {
        mObserver = ok -> {
        };
    }

    public interface WebConnObserver {
        void onConnect(boolean ok);
    }
}
