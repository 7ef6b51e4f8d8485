/*
 * Relays free-slot scan results from MasterModel to a single UI observer. scanFreeSlots starts a
 * scan. Each slot the model reports as free is posted to the Handler of the thread that built this
 * view model, and is delivered there only if an observer is still set.
 */
package ru.fenbenex.teplocomcloud.mvvm.viewmodels.main;

import android.os.Handler;

import androidx.lifecycle.ViewModel;

import ru.fenbenex.teplocomcloud.mvvm.models.MasterModel;

public class MasterViewModel extends ViewModel implements MasterModel.FreeSlotModelObserver {
    private MasterModel mModel;
    private Handler mHandler;
    private FreeSlotObserver mFreeSlotObserver;

    public MasterViewModel() {
        // The no-argument Handler binds to the current thread's Looper, so this view model must be
        // constructed on a thread that has one.
        mHandler = new Handler();
        mModel = new MasterModel();
        mModel.setFreeSlotObserver(this);
    }

    @Override
    protected void onCleared() {
        mModel.destroy();
    }

    public void scanFreeSlots() {
        mModel.getTempSlotsPresence();
    }

    public void observeFreeSlot(FreeSlotObserver observer) {
        mFreeSlotObserver = observer;
    }

    public void removeFreeSlotObserver() {
        mFreeSlotObserver = null;
    }

    @Override
    public void onTempSlotFree(int slotnum) {
        if (mFreeSlotObserver != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The observer is checked again because it may be removed between posting and
                    // running.
                    if (mFreeSlotObserver != null) {
                        mFreeSlotObserver.onScanResult(slotnum);
                    }
                }
            });
        }
    }

    public interface FreeSlotObserver {
        void onScanResult(int slotNum);
    }
}
