/*
 * Holds one temperature sensor's settings and its last reading, and turns them into display text
 * through ResourceProvider string resources. Settings come in through setters or are copied in
 * bulk from another instance with makeClone. makeClone also fills the description and notification
 * flags inherited from Sensor. Identity rests on the id alone. The charge text depends on a
 * separately attached TempSensorParams, which is left out of Java serialization.
 */
package ru.fenbenex.teplocomcloud.entity;

import java.io.Serializable;

import ru.fenbenex.teplocomcloud.R;
import ru.fenbenex.teplocomcloud.ResourceProvider;

public class TemperatureSensor extends Sensor implements Serializable {
    public static final int TYPE_WIRE = 1;
    public static final int TYPE_RF = 2;
    public static final int OUT_TYPE_STANDART = 10;
    public static final int OUT_TYPE_OPENTHERM = 20;
    private String mId;
    private int mSlotNum;
    private int mType;
    private int mFunction;
    private boolean mIsActive = true;
    /**
     * The default alarm bounds span the whole float range, so no reading falls outside them until
     * real limits are set.
     */
    private float mHigh = Float.MAX_VALUE;
    private float mLow = -Float.MAX_VALUE;
    private boolean mLed = true;
    private boolean mBeep;
    /**
     * This field is transient, so a deserialized sensor has null params and getChargeString then
     * reports no data.
     */
    private transient TempSensorParams mTsParams;
    /**
     * Float.MAX_VALUE here marks a missing reading, which getTemperatureString shows as not
     * available.
     */
    private float mTemperature;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getSlotNum() {
        return mSlotNum;
    }

    public void setSlotNum(int slotNum) {
        this.mSlotNum = slotNum;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getFunction() {
        return mFunction;
    }

    public void setFunction(int function) {
        this.mFunction = function;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        this.mIsActive = active;
    }

    public float getHigh() {
        return mHigh;
    }

    public void setHigh(float high) {
        this.mHigh = high;
    }

    public float getLow() {
        return mLow;
    }

    public void setLow(float low) {
        this.mLow = low;
    }

    public void setLed(boolean led) {
        this.mLed = led;
    }

    public boolean isBeep() {
        return mBeep;
    }

    public void setBeep(boolean beep) {
        this.mBeep = beep;
    }

    public TempSensorParams getTsParams() {
        return mTsParams;
    }

    public void setTsParams(TempSensorParams tsParams) {
        this.mTsParams = tsParams;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        this.mTemperature = temperature;
    }

    /**
     * Copies every field except mTsParams from original into this instance, so the copy keeps
     * whatever params it already had. original must not be null.
     */
    public void makeClone(TemperatureSensor original) {
        mId = original.getId();
        mSlotNum = original.getSlotNum();
        mDescription = original.getDescription();
        mType = original.getType();
        mFunction = original.getFunction();
        mIsActive = original.isActive();
        mHigh = original.getHigh();
        mLow = original.getLow();
        mLed = original.isLed();
        mBeep = original.isBeep();
        mSmsInfo = original.isSmsInfo();
        mPhoneInfo = original.isPhoneInfo();
        mCloudInfo = original.isCloudInfo();
        mTemperature = original.getTemperature();
    }

    @Override
    public String toString() {
        return mDescription;
    }

    @Override
    public boolean equals(Object o) {
        // Two sensors are equal when their ids are equal, whatever their other settings are. mId
        // must be set on this instance, because equals is called on it.
        return o instanceof TemperatureSensor && mId.equals(((TemperatureSensor)o).getId());
    }

    public boolean isLed() {
        return mLed;
    }

    /**
     * Only wired sensors report no battery. RF and any unrecognised type code count as battery
     * powered.
     */
    public boolean hasBattery() {
        if (getType() == TemperatureSensor.TYPE_WIRE) return false;
        if (getType() == TemperatureSensor.TYPE_RF) return true;
        return true;
    }

    public int getTypeDrawable() {
        return R.drawable.temperature;
    }

    public String getChargeString() {
        // Without params, for example after deserialization, this shows the no-data text.
        // Otherwise it formats the charge value as a percentage.
        return getTsParams() == null ? ResourceProvider.getString(R.string.no_data)
                : ResourceProvider.formatInt(R.string.ptn_percent, getTsParams().getChargeValue());
    }

    public String getTemperatureString() {
        // The check compares against the exact sentinel. A reading such as 21.5 is formatted with
        // the temperature pattern, while Float.MAX_VALUE gives the not-available text.
        return getTemperature() == Float.MAX_VALUE ? ResourceProvider.getString(R.string.not_available)
                : ResourceProvider.formatFloat(R.string.ptn_temp, getTemperature());
    }

    @Override
    public String getSensorType() {
        return "Температурный датчик";
    }

    public String getEmpty() {
        return "";
    }
}
