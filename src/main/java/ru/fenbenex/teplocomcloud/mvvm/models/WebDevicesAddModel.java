/*
 * Adds a controller to the account in two steps: findDevice asks the controller on the local
 * network for its GUID, then addDevice posts that GUID with the password to the cloud. Each find
 * opens its own connection. stopDeviceAdding forgets the current find and cancels the pending add
 * call. Observer callbacks come from the reader thread, the find thread or Retrofit's callback.
 */
package ru.fenbenex.teplocomcloud.mvvm.models;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.conn_retrofit.RetrofitInstance;
import ru.fenbenex.teplocomcloud.connection.ConnectionObserver;
import ru.fenbenex.teplocomcloud.entity.Device;

import tpconnection.Response;
import tpconnection.TPConnection;

public class WebDevicesAddModel {
    private WebDevicesAddObserver mObserver;
    /** The find in progress; the outcome of any other is dropped. */
    private volatile TPConnection mFindConnection;
    private Call<Void> mAddCall;

    public void setObserver(WebDevicesAddObserver observer) {
        mObserver = observer;
    }

    public void findDevice() {
        TPConnection connection = new TPConnection();
        mFindConnection = connection;
        connection.addMessageObserver(new ConnectionObserver() {
            @Override
            public void onGetGuid(Response<String> response) {
                // The connection serves a single reply, so it is closed before reporting, even
                // when the find has been dropped.
                connection.close();
                if (connection == mFindConnection) mObserver.onFindDevice(new Device(response.data()));
            }
        });
        new Thread(() -> {
            try {
                connection.open(App.getContext().getString(R.string.device_address), "OPEN");
                connection.getGuid();
            } catch (IOException e) {
                // Covers both a refused opening line and a failed socket, but only for the current
                // find.
                if (connection == mFindConnection) mObserver.onErrorAdded(R.string.web_devices_add_error);
            }
        }).start();
    }

    public void addDevice(String token, String password, Device device) {
        mAddCall = RetrofitInstance.getApi().addDevice(token, device.getGuid(), password);
        mAddCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // Only 201 counts as added. Any other code, such as 403 for a wrong password,
                // takes the failure path with no Throwable.
                if (response.code() == 201) mObserver.onSuccessAdded();
                else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A call cancelled by stopDeviceAdding reports nothing.
                if (!call.isCanceled()) mObserver.onErrorAdded(R.string.web_devices_add_error);
            }
        });
    }

    public void stopDeviceAdding() {
        mFindConnection = null;
        if (mAddCall != null) mAddCall.cancel();
    }

    public void destroy() {
        stopDeviceAdding();
    }

    public interface WebDevicesAddObserver {
        void onFindDevice(Device device);

        void onSuccessAdded();

        void onErrorAdded(int stringId);
    }
}
