/*
 * Checks TemperatureSensor's text output, its battery rule by sensor type, and what copying and
 * Java serialization keep.
 */
package ru.fenbenex.teplocomcloud.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemperatureSensorTest {
    @Test
    public void showsAndCopiesASensor() throws Exception {
        TemperatureSensor sensor = new TemperatureSensor();
        sensor.setId("T1");
        sensor.setTemperature(21.5f);
        sensor.setLed(false);
        sensor.setType(TemperatureSensor.TYPE_WIRE);
        sensor.setTsParams(new TempSensorParams(80));
        // A wire sensor at 21.5 with charge 80 is expected to read "21.5 °C 80%" and to have no
        // battery.
        assertEquals("21.5 °C 80%", sensor.getTemperatureString() + " " + sensor.getChargeString());
        assertFalse(sensor.hasBattery());

        TemperatureSensor copy = new TemperatureSensor();
        // makeClone should give an equal sensor that leaves out the LED flag's source and the
        // params, so getTsParams is null.
        copy.makeClone(sensor);
        assertEquals(sensor, copy);
        assertFalse(copy.isLed());
        assertNull(copy.getTsParams());
        copy.setType(TemperatureSensor.TYPE_RF);
        // Float.MAX_VALUE is expected to show as the not-available text, and an RF sensor is
        // expected to have a battery.
        copy.setTemperature(Float.MAX_VALUE);
        assertTrue(copy.hasBattery());
        assertEquals("Недоступно", copy.getTemperatureString());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(sensor);
        Object restored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After serialization the charge text is the no-data one, so the params don't come back.
        assertEquals("Нет данных", ((TemperatureSensor) restored).getChargeString());
    }
}
