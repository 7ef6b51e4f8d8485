/*
 * Drives WebDevicesViewModel and the controller view models against CloudStub, which serves the
 * REST API and the relay on local ports, under Robolectric. Each test starts with account t1
 * holding Home (TPRO, slot data "1010"), Cottage (no model) and Sauna (TMAX). D4 belongs to t2,
 * and N5 to no account, which makes it the controller a find reaches. The work runs on real
 * threads, so tests poll with await, which also runs the main looper so that posted LiveData
 * values arrive.
 */
package ru.fenbenex.teplocomcloud.mvvm.viewmodels.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fenbenex.teplocomcloud.App;
import ru.fenbenex.teplocomcloud.CloudStub;
import ru.fenbenex.teplocomcloud.conn_retrofit.RetrofitInstance;
import ru.fenbenex.teplocomcloud.conn_retrofit.entity.WebDevice;
import ru.fenbenex.teplocomcloud.entity.Device;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.AboutViewModel;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.MasterViewModel;

@RunWith(RobolectricTestRunner.class)
public class WebDevicesViewModelTest {
    private final CloudStub mCloud = new CloudStub();
    private final ViewModelStore mStore = new ViewModelStore();
    private CloudStub.Controller mHome;
    private WebDevicesViewModel mViewModel;

    /** Runs the main looper until done, for at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // On timeout this returns quietly, and the assertion after it reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void storeToken(String token) {
        // Uses the file and keys that StorageRepository reads, and commit writes at once so the
        // view model sees the token. The config entry gives logsOut a second key to clear.
        App.getContext().getSharedPreferences("storage", 0).edit().putString("token", token)
                .putString("config", "{}").commit();
    }

    private static <T> void awaitValue(LiveData<T> data, T value) throws InterruptedException {
        // The expected value is the receiver, so a LiveData that is still null just keeps waiting.
        await(() -> value.equals(data.getValue()));
        assertEquals(value, data.getValue());
    }

    @Before
    public void setUp() throws Exception {
        mHome = mCloud.add("t1", "A1", "Home", "TPRO", "pw", "2.4.1", "1010");
        mCloud.add("t1", "B2", "Cottage", null, "pw", null, null);
        mCloud.add("t1", "C3", "Sauna", "TMAX", "pw", null, null);
        mCloud.add("t2", "D4", "Other", "TPRO", "pw", null, null);
        mCloud.add(null, "N5", "New", "TPRO", "pw", null, null);
        mCloud.start();
        storeToken("t1");
        mViewModel = new WebDevicesViewModel();
        mViewModel.startDevicesUpdating();
    }

    @After
    public void tearDown() throws Exception {
        mViewModel.onCleared();
        mCloud.stop();
    }

    /** Waits for a list of these names with the loading indicator hidden. */
    private List<WebDevice> awaitDevices(String names) throws InterruptedException {
        // The names come from WebDevice.toString, which is the alias.
        await(() -> names.equals(String.valueOf(mViewModel.mDevices.getValue()))
                && Boolean.FALSE.equals(mViewModel.mIsLoadingVisible.getValue()));
        assertEquals(names, String.valueOf(mViewModel.mDevices.getValue()));
        return mViewModel.mDevices.getValue();
    }

    private ViewModelProvider connect(int index) throws Exception {
        boolean[] connected = {false};
        mViewModel.getIsConnectLiveData().observeForever(event -> connected[0] = true);
        mViewModel.connect(awaitDevices("[Home, Cottage]").get(index));
        await(() -> connected[0]);
        // A provider over the test's own store, so mStore.clear() later clears the view models it
        // made.
        return new ViewModelProvider(mStore, new ViewModelProvider.NewInstanceFactory());
    }

    @Test
    public void pollsTheAccountsTproAndModelLessDevices() throws Exception {
        // Sauna is left out because its model is TMAX. For an unknown token the stub answers 401,
        // which should give an empty list and a network error.
        awaitDevices("[Home, Cottage]");
        assertEquals(false, mViewModel.mIsNetworkError.getValue());
        mViewModel.onCleared();
        storeToken("unknown");
        mViewModel = new WebDevicesViewModel();
        mViewModel.startDevicesUpdating();
        awaitDevices("[]");
        assertTrue(mViewModel.mIsNetworkError.getValue());
    }

    @Test
    public void readsTheConnectedControllerUntilCleared() throws Exception {
        AboutViewModel about = connect(0).get(AboutViewModel.class);
        // Also waits for the keep-alive, which the stub counts in pings.
        await(() -> about.getGuid().getValue() != null && mHome.pings > 0);
        assertEquals("2.4.1 A1 true", about.getDevFwVersion().getValue() + " " + about.getGuid().getValue()
                + " " + (mHome.pings > 0));
        mStore.clear();
        // After clearing, the old view model must stay null while a new one still gets a GUID,
        // which shows the cleared one no longer listens.
        about.getGuid().setValue(null);
        AboutViewModel next = new AboutViewModel();
        await(() -> next.getGuid().getValue() != null);
        assertNull(about.getGuid().getValue());
    }

    @Test
    public void nonOkRepliesAreNotAvailable() throws Exception {
        // Cottage has no version, so the stub answers DEV_VER ERROR.
        awaitValue(connect(1).get(AboutViewModel.class).getDevFwVersion(), "Недоступно");
    }

    @Test
    public void reportsFreeSlotsOnTheMainThreadUntilTheObserverIsRemoved() throws Exception {
        MasterViewModel master = connect(0).get(MasterViewModel.class);
        List<Integer> slots = new ArrayList<>();
        master.observeFreeSlot(slots::add);
        master.scanFreeSlots();
        // Waits until a task is posted, then runs just that one. Slot data "1010" gives slots 2
        // and 4, and only 2 should arrive before the observer is removed.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(10);
        shadowOf(getMainLooper()).runOneTask();
        master.removeFreeSlotObserver();
        shadowOf(getMainLooper()).idle();
        assertEquals("[2]", slots.toString());
    }

    @Test
    public void connectingToAnotherAccountsDeviceIsANetworkError() throws Exception {
        awaitDevices("[Home, Cottage]");
        // D4 belongs to t2, so the relay refuses the OPEN line built with t1 and connect fails.
        mViewModel.connect(RetrofitInstance.getApi().getDeviceList("t2").execute().body().get(0));
        awaitValue(mViewModel.mIsNetworkError, true);
    }

    @Test
    public void deletesAndRenamesDevices() throws Exception {
        List<WebDevice> devices = awaitDevices("[Home, Cottage]");
        mViewModel.deleteDevice(devices.get(0));
        awaitValue(mViewModel.mIsLoadingVisible, true);
        // Polling is restarted after each change before the list is checked.
        mViewModel.startDevicesUpdating();
        awaitDevices("[Cottage]");
        mViewModel.renameDevice(devices.get(1), "Flat");
        awaitValue(mViewModel.mIsLoadingVisible, true);
        mViewModel.startDevicesUpdating();
        awaitDevices("[Flat]");
        // Home is gone by now, so the delete gets 404 and should show a network error, while the
        // failed rename should show a message instead.
        mViewModel.deleteDevice(devices.get(0));
        awaitValue(mViewModel.mIsNetworkError, true);
        mViewModel.renameDevice(devices.get(0), "Home");
        awaitValue(mViewModel.getMessageLiveData(), "Ошибка ответа сервера");
    }

    @Test
    public void findsAndAddsTheControllerNearby() throws Exception {
        // The find sends "OPEN" alone, which the stub matches with N5, the controller on no
        // account.
        mViewModel.findDevice();
        await(() -> mViewModel.getOnDeviceFoundLiveData().getValue() != null);
        Device device = mViewModel.getOnDeviceFoundLiveData().getValue();
        assertEquals("N5 false", device.getGuid() + " " + mViewModel.getIsAddingVisible().getValue());
        // An empty password should give the message text, a wrong one gets 403, and the right one
        // gets 201 and moves N5 to t1, so it joins the list as New.
        mViewModel.addDevice("", device);
        awaitValue(mViewModel.getMessageLiveData(), "Введите пароль");
        mViewModel.addDevice("wrong", device);
        awaitValue(mViewModel.getDeviceAddingResultLiveData(), "Не удалось добавить устройство");
        mViewModel.addDevice("pw", device);
        awaitDevices("[Home, Cottage, New]");
        awaitValue(mViewModel.getDeviceAddingResultLiveData(), "Устройство добавлено");
    }

    @Test
    public void cancelsAFind() throws Exception {
        mViewModel.findDevice();
        // Stopping right after the find drops its result, so nothing is found and adding stays
        // hidden.
        mViewModel.stopDeviceAdding();
        awaitDevices("[Home, Cottage]");
        assertEquals("null false", mViewModel.getOnDeviceFoundLiveData().getValue() + " "
                + mViewModel.getIsAddingVisible().getValue());
    }

    @Test
    public void logsOut() {
        mViewModel.logout();
        // Both keys written by storeToken must be gone.
        assertTrue(App.getContext().getSharedPreferences("storage", 0).getAll().isEmpty());
    }
}
