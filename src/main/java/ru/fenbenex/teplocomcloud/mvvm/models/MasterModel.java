/*
 * Finds free temperature slots on the shared controller connection. The constructor reads the
 * connection from SharedViewModel once and registers the observer, so a connection must be set
 * there first, and destroy must be called to unregister. Each free slot in a reply goes to the
 * observer set with setFreeSlotObserver.
 */
package ru.fenbenex.teplocomcloud.mvvm.models;

import ru.fenbenex.teplocomcloud.connection.ConnectionObserver;
import ru.fenbenex.teplocomcloud.mvvm.viewmodels.main.SharedViewModel;

import tpconnection.Response;
import tpconnection.TPConnection;

public class MasterModel {
    private final TPConnection mConnection = SharedViewModel.getConnection();
    private FreeSlotModelObserver mFreeSlotObserver;
    private final ConnectionObserver mConnectionObserver = new ConnectionObserver() {
        @Override
        public void onGetTempSlotsPresence(Response<String> response) {
            // Runs on the reader thread, and an error reply reports nothing. Position i is slot i
            // + 1, so data "1010" reports slots 2 and 4.
            if (!response.code().equals("OK")) return;
            for (int i = 0; i < response.data().length(); i++) {
                if (response.data().charAt(i) == '0') mFreeSlotObserver.onTempSlotFree(i + 1);
            }
        }
    };

    public MasterModel() {
        mConnection.addMessageObserver(mConnectionObserver);
    }

    public void setFreeSlotObserver(FreeSlotModelObserver observer) {
        mFreeSlotObserver = observer;
    }

    public void getTempSlotsPresence() {
        mConnection.getTempSlotsPresence();
    }

    public void destroy() {
        mConnection.removeMessageObserver(mConnectionObserver);
    }

    public interface FreeSlotModelObserver {
        void onTempSlotFree(int slotNum);
    }
}
