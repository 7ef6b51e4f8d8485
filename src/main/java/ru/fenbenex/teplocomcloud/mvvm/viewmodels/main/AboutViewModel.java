/*
 * Backs an about screen with three observable strings: a fixed app version, the device firmware
 * version and the device GUID. The constructor attaches a listener to the shared connection, asks
 * the device for both values, and starts the shared keep-alive. Replies arrive through the
 * listener and are posted into LiveData, with a not-available text on any code other than OK.
 * onCleared detaches the listener again.
 */
package ru.fenbenex.teplocomcloud.mvvm.viewmodels.main;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.connection.ConnectionInterface;
import ru.fenbenex.teplocomcloud.connection.ConnectionObserver;

import tpconnection.Response;
import tpconnection.TPConnection;

public class AboutViewModel extends ViewModel {
    private static final String TAG = AboutViewModel.class.getSimpleName();
    private MutableLiveData<String> mDevFwVersion = new MutableLiveData<>();
    private MutableLiveData<String> mAppVersion = new MutableLiveData<>();
    private MutableLiveData<String> mGuid = new MutableLiveData<>();
    private TPConnection mTPConnection;
    private ConnectionObserver mConnectionObserver;

    public AboutViewModel() {
        mAppVersion.setValue("1.3.2");
        mTPConnection = SharedViewModel.getConnection();
        ConnectionInterface ci = SharedViewModel.getInterface();
        // The callbacks use postValue, which may be called from a background thread, so the
        // connection can deliver replies on whatever thread it reads on.
        mConnectionObserver = new ConnectionObserver() {
            @Override
            public void onGetDevVer(Response<String> response) {
                if (response.code().equals("OK")) {
                    mDevFwVersion.postValue(response.data());
                } else {
                    mDevFwVersion.postValue(App.getContext().getString(R.string.not_available));
                }
            }

            @Override
            public void onGetGuid(Response<String> response) {
                if (response.code().equals("OK")) {
                    mGuid.postValue(response.data());
                } else {
                    mGuid.postValue(App.getContext().getString(R.string.not_available));
                }
            }
        };

        // The listener is registered before the requests go out, so that a fast reply is not
        // missed.
        mTPConnection.addMessageObserver(mConnectionObserver);

        ci.getDevVer();
        ci.getGuid();

        SharedViewModel.startKeepAlive();
    }

    @Override
    protected void onCleared() {
        Log.d(TAG, "Clear");
        super.onCleared();
        // Detaching the listener stops the shared connection from holding and calling into this
        // cleared view model.
        mTPConnection.removeMessageObserver(mConnectionObserver);
    }

    public MutableLiveData<String> getDevFwVersion() {
        return mDevFwVersion;
    }

    public MutableLiveData<String> getAppVersion() {
        return mAppVersion;
    }

    public MutableLiveData<String> getGuid() {
        return mGuid;
    }
}
