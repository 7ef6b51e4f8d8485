/*
 * Drives a list of cloud devices for the logged-in account. A background loop fetches the list
 * every five seconds with the stored token, keeps only TPRO entries, and publishes the list
 * together with loading and network-error flags. Other actions delete, rename or connect to a
 * device, or search for and add a new one through WebDevicesAddModel, whose callbacks come back
 * into this class. Polling pauses while a device is being added and restarts when adding ends in
 * success, error or cancellation. Every result reaches the UI as LiveData values set with
 * postValue.
 */
package ru.fenbenex.teplocomcloud.mvvm.viewmodels.start;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.conn_retrofit.RetrofitApi;
import ru.fenbenex.teplocomcloud.conn_retrofit.RetrofitInstance;
import ru.fenbenex.teplocomcloud.conn_retrofit.entity.WebDevice;
import ru.fenbenex.teplocomcloud.entity.Device;
import ru.fenbenex.teplocomcloud.entity.TextFieldValidator;
import ru.fenbenex.teplocomcloud.mvvm.models.WebConnModel;
import ru.fenbenex.teplocomcloud.mvvm.models.WebDevicesAddModel;
import ru.fenbenex.teplocomcloud.repositories.StorageRepository;

public class WebDevicesViewModel extends ViewModel implements WebConnModel.WebConnObserver,
        WebDevicesAddModel.WebDevicesAddObserver {
    static final String TAG = WebDevicesViewModel.class.getSimpleName();
    final MutableLiveData<List<WebDevice>> mDevices = new MutableLiveData<>();
    final MutableLiveData<Boolean> mIsLoadingVisible = new MutableLiveData<>();
    private final MutableLiveData<Void> mIsConnect = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsAddingVisible = new MutableLiveData<>();
    private final MutableLiveData<Device> mOnDeviceFound = new MutableLiveData<>();
    private final MutableLiveData<String> mDeviceAddingResult = new MutableLiveData<>();
    final MutableLiveData<Boolean> mIsNetworkError = new MutableLiveData<>();
    private final MutableLiveData<String> mMessage = new MutableLiveData<>();
    private RetrofitApi mApi;
    private WebConnModel mWebConnModel;
    private WebDevicesAddModel mWebDevicesAddModel;
    /**
     * The token is read once at construction, so later changes in storage, including logout, do
     * not change it. When it is null, polling, connect and delete skip their network calls.
     */
    private String mToken;
    /**
     * Holds the current polling loop, which startDevicesUpdating replaces and interrupting stops.
     */
    private Thread mUpdateThread;

    public WebDevicesViewModel() {
        mApi = RetrofitInstance.getApi();
        mWebConnModel = new WebConnModel();
        mWebConnModel.setObserver(this);
        mWebDevicesAddModel = new WebDevicesAddModel();
        mWebDevicesAddModel.setObserver(this);
        mToken = StorageRepository.getInstance().getToken();
    }

    @Override
    protected void onCleared() {
        stopDevicesUpdate();
        mWebConnModel.destroy();
        mWebDevicesAddModel.destroy();
    }

    public void logout() {
        StorageRepository.getInstance().clearConfig();
        StorageRepository.getInstance().clearToken();
    }

    public void startDevicesUpdating() {
        // The previous loop is interrupted first, so it exits at its next check or sleep instead
        // of polling alongside the new one.
        if (mUpdateThread != null) mUpdateThread.interrupt();
        mUpdateThread = new Thread(() -> {
            // Thread.interrupted clears the flag as it reads it, and an interrupt during the sleep
            // ends the loop through the catch, so either path stops polling.
            while (!Thread.interrupted()) {
                if (mToken != null) {
                    // The spinner is shown only before the first list has arrived; later polls
                    // refresh silently.
                    if (mDevices.getValue() == null) mIsLoadingVisible.postValue(true);
                    Call<List<WebDevice>> call = mApi.getDeviceList(mToken);
                    // enqueue returns at once and the reply arrives later through the callback, so
                    // a slow reply can overlap the next poll five seconds later.
                    call.enqueue(new Callback<List<WebDevice>>() {
                        @Override
                        public void onResponse(Call<List<WebDevice>> call,
                                               retrofit2.Response<List<WebDevice>> response) {
                            if (response.code() == 200) {
                                mIsNetworkError.postValue(false);
                                List<WebDevice> devices = response.body();
                                // A 200 reply with no body keeps the previous list and leaves the
                                // spinner as it was, because this returns before either is posted.
                                if (devices == null) return;
                                // keep only TPRO devices (and those without a model)
                                for (Iterator<WebDevice> iterator = devices.iterator(); iterator.hasNext(); ) {
                                    WebDevice device = iterator.next();
                                    // getModel is read twice, and any model that is present is
                                    // expected to have a non-null code.
                                    if (device.getModel() != null
                                            && !device.getModel().getCode().equals("TPRO")) {
                                        iterator.remove();
                                    }
                                }
                                mDevices.postValue(devices);
                            } else {
                                mIsNetworkError.postValue(true);
                                // Any status other than 200 replaces the shown list with an empty
                                // one rather than keeping stale entries.
                                mDevices.postValue(new ArrayList<>());
                            }
                            mIsLoadingVisible.postValue(false);
                        }

                        @Override
                        public void onFailure(Call<List<WebDevice>> call, Throwable t) {
                            // On a transport failure the last list stays visible, unlike a reply
                            // with a status other than 200.
                            mIsLoadingVisible.postValue(false);
                            mIsNetworkError.postValue(true);
                            Log.e(TAG, Log.getStackTraceString(t));
                        }
                    });
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        });
        mUpdateThread.start();
    }

    private void stopDevicesUpdate() {
        // Nothing happens when no loop was ever started or when the loop thread's interrupt flag
        // is still set.
        if (mUpdateThread == null || mUpdateThread.isInterrupted()) return;
        mUpdateThread.interrupt();
    }

    public void connect(WebDevice device) {
        mIsNetworkError.postValue(false);
        if (mToken != null) {
            // The outcome arrives later through onConnect.
            mWebConnModel.open(mToken, device);
        }
    }

    public void deleteDevice(WebDevice device) {
        if (device != null && mToken != null) {
            Call<Void> call = mApi.deleteDevice(mToken, device.getId());
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                    if (response.code() == 204) {
                        // Success only turns the spinner on; the next poll's reply turns it off
                        // along with the refreshed list.
                        mIsLoadingVisible.postValue(true);
                    } else {
                        mIsNetworkError.postValue(true);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    mIsNetworkError.postValue(true);
                    Log.e(TAG, Log.getStackTraceString(t));
                }
            });
        }
    }

    public void findDevice() {
        mWebDevicesAddModel.findDevice();
        mIsAddingVisible.postValue(true);
    }

    public void addDevice(String password, Device device) {
        // checkPassword decides validity, and an invalid result without a message is dropped
        // silently.
        final TextFieldValidator.CheckResult checkResult = TextFieldValidator.checkPassword(password);
        if (checkResult.isValid()) {
            // Polling pauses for the adding process and is restarted by onSuccessAdded,
            // onErrorAdded or stopDeviceAdding.
            stopDevicesUpdate();
            mWebDevicesAddModel.addDevice(mToken, password, device);
            mIsAddingVisible.postValue(true);
        } else if (checkResult.getMessage() != null) {
            // The message is a string resource id, resolved through the application context.
            mMessage.postValue(App.getContext().getString(checkResult.getMessage()));
        }
    }

    public void stopDeviceAdding() {
        // Polling restarts before the add is cancelled.
        startDevicesUpdating();
        mWebDevicesAddModel.stopDeviceAdding();
        mIsAddingVisible.postValue(false);
    }

    public void renameDevice(WebDevice device, String newName) {
        // device must not be null here, and the token is passed as it is.
        Call<Void> call = mApi.setAlias(mToken, device.getId(), newName);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.code() == 204) {
                    mIsLoadingVisible.postValue(true);
                } else {
                    mMessage.postValue(App.getContext().getString(R.string.response_error));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mMessage.postValue(App.getContext().getString(R.string.response_error));
                Log.e(TAG, Log.getStackTraceString(t));
            }
        });
    }

    @Override
    public void onConnect(boolean ok) {
        if (ok) {
            mIsNetworkError.postValue(false);
            // A null value serves as a connect event; observers react to the change itself, not to
            // any content.
            mIsConnect.postValue(null);
        } else {
            mIsNetworkError.postValue(true);
            // The adding indicator is hidden only when it currently reads true. getValue can be
            // null before anything has been posted.
            if (mIsAddingVisible.getValue() != null && mIsAddingVisible.getValue())
                mIsAddingVisible.postValue(false);
        }
    }

    @Override
    public void onFindDevice(Device device) {
        mIsAddingVisible.postValue(false);
        mOnDeviceFound.postValue(device);
    }

    @Override
    public void onSuccessAdded() {
        // Polling restarts, and the spinner stays on until the first refreshed list arrives.
        startDevicesUpdating();
        mIsAddingVisible.postValue(false);
        mIsLoadingVisible.postValue(true);
        mDeviceAddingResult.postValue(App.getContext().getString(R.string.web_devices_added_successfully));
    }

    @Override
    public void onErrorAdded(int error) {
        startDevicesUpdating();
        mIsAddingVisible.postValue(false);
        // error is a string resource id, resolved here into the result text.
        mDeviceAddingResult.postValue(App.getContext().getString(error));
    }

    public MutableLiveData<List<WebDevice>> getDevicesLiveData() {
        return mDevices;
    }

    public MutableLiveData<Boolean> getIsLoadingVisibleLiveData() {
        return mIsLoadingVisible;
    }

    public MutableLiveData<Boolean> getIsNetworkErrorLiveData() {
        return mIsNetworkError;
    }

    public MutableLiveData<Void> getIsConnectLiveData() {
        return mIsConnect;
    }

    public MutableLiveData<Boolean> getIsAddingVisible() {
        return mIsAddingVisible;
    }

    public MutableLiveData<String> getDeviceAddingResultLiveData() {
        return mDeviceAddingResult;
    }

    public MutableLiveData<Device> getOnDeviceFoundLiveData() {
        return mOnDeviceFound;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return mMessage;
    }
}
