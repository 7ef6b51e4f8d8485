/*
 * Shows the account's devices and, once one is tapped and connected, that controller's firmware,
 * GUID, app version and free slots. View models live in the activity's own ViewModelStore and are
 * built by NewInstanceFactory. LiveData is observed with observeForever, and onDestroy clears the
 * store, which ends every view model at once.
 */
package ru.fenbenex.teplocomcloud.mvvm.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.conn_retrofit.entity.WebDevice;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.AboutViewModel;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.MasterViewModel;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.start.WebDevicesViewModel;

public class MainActivity extends Activity implements ViewModelStoreOwner {
    private final ViewModelStore mViewModelStore = new ViewModelStore();
    /**
     * Field order matters here: the provider reads getViewModelStore() while it is built, so
     * mViewModelStore must be initialised above it.
     */
    private final ViewModelProvider mProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebDevicesViewModel devicesViewModel = mProvider.get(WebDevicesViewModel.class);
        ListView devices = findViewById(R.id.devices);
        // The list items are the WebDevice objects themselves, shown by their alias.
        devices.setOnItemClickListener((parent, view, position, id) ->
                devicesViewModel.connect((WebDevice) parent.getItemAtPosition(position)));
        // Each new list gets a new adapter, so a tapped position always indexes the current list.
        devicesViewModel.getDevicesLiveData().observeForever(list ->
                devices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list)));
        devicesViewModel.getIsNetworkErrorLiveData().observeForever(error ->
                findViewById(R.id.network_error).setVisibility(error ? View.VISIBLE : View.GONE));
        // Every connect event builds the controller views again; on a second call the provider
        // returns the same view models from the store.
        devicesViewModel.getIsConnectLiveData().observeForever(event -> showController());
        devicesViewModel.startDevicesUpdating();
    }

    private void showController() {
        AboutViewModel aboutViewModel = mProvider.get(AboutViewModel.class);
        aboutViewModel.getDevFwVersion().observeForever(((TextView) findViewById(R.id.firmware))::setText);
        aboutViewModel.getGuid().observeForever(((TextView) findViewById(R.id.guid))::setText);
        aboutViewModel.getAppVersion().observeForever(((TextView) findViewById(R.id.app_version))::setText);
        TextView freeSlots = findViewById(R.id.free_slots);
        MasterViewModel masterViewModel = mProvider.get(MasterViewModel.class);
        // Slots are appended with a trailing space, so slots 2, 3 and 4 give "2 3 4 ".
        masterViewModel.observeFreeSlot(slotNum -> freeSlots.append(slotNum + " "));
        masterViewModel.scanFreeSlots();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModelStore.clear();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }
}
