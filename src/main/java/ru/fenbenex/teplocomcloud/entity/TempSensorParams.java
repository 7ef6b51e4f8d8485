/*
 * Holds one int, the charge value, fixed at construction; the class doesn't implement
 * Serializable.
 */
package ru.fenbenex.teplocomcloud.entity;

public class TempSensorParams {
    private final int mChargeValue;

    public TempSensorParams(int chargeValue) {
        mChargeValue = chargeValue;
    }

    public int getChargeValue() {
        return mChargeValue;
    }
}
