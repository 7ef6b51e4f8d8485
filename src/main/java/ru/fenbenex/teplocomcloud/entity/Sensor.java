/*
 * Serializable base for sensor settings: subclasses fill the protected description and
 * notification flags and name their kind through getSensorType, while the getters only read those
 * fields.
 */
package ru.fenbenex.teplocomcloud.entity;

import java.io.Serializable;

public abstract class Sensor implements Serializable {
    protected String mDescription;
    protected boolean mSmsInfo;
    protected boolean mPhoneInfo;
    protected boolean mCloudInfo;

    public String getDescription() {
        return mDescription;
    }

    public boolean isSmsInfo() {
        return mSmsInfo;
    }

    public boolean isPhoneInfo() {
        return mPhoneInfo;
    }

    public boolean isCloudInfo() {
        return mCloudInfo;
    }

    public abstract String getSensorType();
}
