/*
 * Checks how the formatter turns a position into a request URL. The device id is percent-encoded,
 * so "bus 12" becomes bus%2012, and each field becomes a query parameter in a fixed order after
 * the base URL. The mock and alarm parameters are added at the end only once the position is
 * marked mock and an alarm is passed.
 */
package com.garridex.btrackclient.utils;

import static org.junit.Assert.assertEquals;

import com.garridex.btrackclient.model.BPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFormatterTest {

    @Test
    public void formatRequestPutsThePositionInTheQueryWithMockAndAlarmOnlyWhenGiven() {
        BPosition position = new BPosition();
        position.setDeviceId("bus 12");
        // The time is 999 ms past a whole second, and the expected timestamp is 1700000000, so
        // milliseconds are dropped rather than rounded.
        position.setTime(new Date(1_700_000_000_999L));
        position.setLatitude(10.5);
        position.setLongitude(106.25);
        position.setSpeed(3.0);
        position.setCourse(90.0);
        position.setAltitude(12.0);
        position.setAccuracy(5.0);
        position.setBattery(80.0);
        String query = "http://127.0.0.1:5055/?id=bus%2012&timestamp=1700000000&lat=10.5&lng=106.25"
                + "&speed=3.0&bearing=90.0&altitude=12.0&accuracy=5.0&batt=80.0";

        assertEquals(query, ProtocolFormatter.formatRequest("http://127.0.0.1:5055/", position));
        position.setMock(true);
        assertEquals(query + "&mock=true&alarm=sos",
                ProtocolFormatter.formatRequest("http://127.0.0.1:5055/", position, "sos"));
    }
}
