/*
 * Runs MainActivity against CloudStub with two TPRO controllers on t1, taps one, and checks the
 * text that the controller views show.
 */
package ru.fenbenex.teplocomcloud.mvvm.views;

import static org.junit.Assert.assertEquals;
import static ru.fenbenex.teplocomcloud.mvvm.viewmodels.start.WebDevicesViewModelTest.await;
import static ru.fenbenex.teplocomcloud.mvvm.viewmodels.start.WebDevicesViewModelTest.storeToken;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.fenbenex.teplocomcloud.CloudStub;
import ru.fenbenex.teplocomcloud.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsDevicesAndShowsTheTappedController() throws Exception {
        CloudStub cloud = new CloudStub();
        cloud.add("t1", "A1", "Home", "TPRO", "pw", "2.4.1", "1010");
        cloud.add("t1", "B2", "Cottage", "TPRO", "pw", "2.5.0", "1000");
        cloud.start();
        storeToken("t1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        ListView devices = activity.findViewById(R.id.devices);
        await(() -> devices.getAdapter() != null);
        // Position 1 is Cottage, id B2, with version 2.5.0 and slot data "1000".
        devices.performItemClick(null, 1, 1);
        String shown = "";
        // Slot data "1000" gives free slots 2, 3 and 4, appended as "2 3 4 ", which is six
        // characters.
        await(() -> ((TextView) activity.findViewById(R.id.free_slots)).length() == 6);
        for (int id : new int[] {R.id.firmware, R.id.guid, R.id.app_version, R.id.free_slots}) {
            shown += ((TextView) activity.findViewById(id)).getText() + "|";
        }
        // The app version 1.3.2 is expected from AboutViewModel, since the stub serves no such
        // value.
        assertEquals("2.5.0|B2|1.3.2|2 3 4 |", shown);
        // Destroying the activity clears its view models before the stub's sockets close.
        controller.destroy();
        cloud.stop();
    }
}
