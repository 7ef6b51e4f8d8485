/*
 * Holds, unchanged, the GUID that a controller on the local network sent in its GUID reply.
 */
package ru.fenbenex.teplocomcloud.entity;

/**
 * A controller found on the local network, not yet on the account.
 */
public class Device {
    private final String mGuid;

    public Device(String guid) {
        mGuid = guid;
    }

    public String getGuid() {
        return mGuid;
    }
}
