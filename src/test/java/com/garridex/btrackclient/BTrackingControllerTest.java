/*
 * Checks how fixes move from the provider through the buffer to the server, with the app started
 * through TrackingHarness. It covers which fixes the provider keeps by interval, distance and
 * bearing, and how its timer repeats an old fix. It checks that a refused send keeps its row and
 * is retried 30 s later, before newer rows. It also checks that, back online, the whole buffer
 * goes in one body to the list URL and then rows go one by one. buffered and sentLatitudes reduce
 * the database and the server's record to short strings for comparison.
 */
package com.garridex.btrackclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.os.Looper;

import com.garridex.btrackclient.model.BPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BTrackingControllerTest {
    private TrackingHarness app;

    @Before
    public void setUp() throws Exception {
        app = new TrackingHarness();
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Lists each buffered row as latitude@time in milliseconds, in the order selectAllPositions
     * returns them.
     */
    private List<String> buffered() {
        List<String> rows = new ArrayList<>();
        for (BPosition position : app.db.selectAllPositions()) {
            rows.add(position.getLatitude() + "@" + position.getTime().getTime());
        }
        return rows;
    }

    @Test
    public void providerReportsByIntervalDistanceAngleAndRepeatsTheLastFix() throws Exception {
        Map<String, Object> settings = app.settings();
        settings.put("interval_seconds_key", 5);
        settings.put("distance_key", 100.0);
        settings.put("angel_key", 30.0);
        // The thresholds are 5 s, 100 m and 30 degrees, and passing any one of them keeps a fix.
        // The last fix is repeated once it is 1 s old.
        settings.put("interval_last_location_seconds_key", 1);
        app.call("location#startSharingLocation", settings);
        // While offline, kept fixes stay in the buffer, where buffered() can see them.
        app.setOnline(false);
        long t = System.currentTimeMillis() + 60_000;  // ahead of the clock: the timer repeats none

        app.fix(10.0, 106.0, t, 0);              // first fix
        app.fix(10.00005, 106.0, t + 1000, 10);  // 6 m, 1 s, 10 degrees: dropped
        app.fix(10.002, 106.0, t + 2000, 10);    // 222 m
        app.fix(10.002, 106.0, t + 3000, 50);    // 40 degrees
        app.fix(10.0025, 106.0, t + 8000, 50);   // 5 s
        app.fix(10.003, 106.0, t + 9000, 60);    // 55 m, 1 s, 10 degrees: dropped
        TrackingHarness.waitFor(() -> app.db.getCount() == 4);
        // The fixes are kept by these rules in turn: the first fix, then 222 m, then bearing 50 -
        // 10 = 40, then 8000 - 3000 = 5000 ms.
        assertEquals(List.of("10.0@" + t, "10.002@" + (t + 2000), "10.002@" + (t + 3000),
                "10.0025@" + (t + 8000)), buffered());

        long past = System.currentTimeMillis() - 5000;
        app.fix(10.01, 106.0, past, 60);          // 800 m; more than 1 s old, so the timer repeats it
        // Six rows means this fix plus one repeat of it by the timer.
        TrackingHarness.waitFor(() -> app.db.getCount() == 6);
        BPosition repeated = app.db.selectAllPositions().get(5);
        assertEquals(10.01, repeated.getLatitude(), 0);
        // The repeat carries a time no earlier than the start of this step, not the fix's own
        // time.
        assertTrue(repeated.getTime().getTime() >= past + 5000);
    }

    private List<String> sentLatitudes() {
        List<String> latitudes = new ArrayList<>();
        // Iterating a synchronized list needs its lock, because the server thread adds to it.
        synchronized (app.requests) {
            for (String[] request : app.requests) {
                // The greedy match takes the last lat in the body, so a batch of 10.1 and 10.2
                // shows as 10.2.
                latitudes.add(request[0] + " " + request[2].replaceAll(".*\"lat\":([0-9.]+).*", "$1"));
            }
        }
        return latitudes;
    }

    @Test
    public void aFailedSendKeepsTheRowAndTheOldestIsRetriedAfter30Seconds() throws Exception {
        // The first request is answered with 500 and later ones with 200.
        app.failures.set(1);
        app.call("location#startSharingLocation", app.settings());
        long t = System.currentTimeMillis();
        app.fix(10.1, 106.0, t, 0);
        TrackingHarness.waitFor(() -> app.requests.size() == 1);
        // The failed send posts its retry on the main looper.
        TrackingHarness.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // While the retry waits, this fix is buffered rather than sent.
        app.fix(10.2, 106.0, t + 20_000, 0);
        TrackingHarness.waitFor(() -> app.db.getCount() == 2);

        // At 29,999 ms the retry has not run yet; the last millisecond sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29_999));
        assertEquals(1, app.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TrackingHarness.waitFor(() -> app.requests.size() == 3 && app.db.getCount() == 0);
        // The refused row goes first again, followed by the newer one.
        assertEquals(List.of("/location 10.1", "/location 10.1", "/location 10.2"), sentLatitudes());
        // Without an authorization key the body is sent all the same.
        assertNull(app.requests.get(2)[1]);
    }

    @Test
    public void backOnlineTheWholeBufferGoesInOneBodyToTheListUrlThenTheLoopGoesOn() throws Exception {
        app.setOnline(false);  // started offline: no drain loop runs yet
        app.failures.set(1);
        app.call("location#startSharingLocation", app.settings());
        // Without a notification_title_key, the service shows this default title.
        Notification notification = shadowOf(app.service.get()).getLastForegroundNotification();
        assertEquals("Service is running", notification.extras.getString(Notification.EXTRA_TITLE));
        long t = System.currentTimeMillis();
        app.fix(10.1, 106.0, t, 0);
        app.fix(10.2, 106.0, t + 20_000, 0);
        TrackingHarness.waitFor(() -> app.db.getCount() == 2);

        app.setOnline(true);  // the batch is refused: the rows stay, and the loop sends them one by one
        TrackingHarness.waitFor(() -> app.requests.size() == 3 && app.db.getCount() == 0);
        assertEquals(List.of("/locations 10.2", "/location 10.1", "/location 10.2"), sentLatitudes());
        String body = app.requests.get(0)[2];
        // Both rows sit in one locationList array in the batch body.
        assertTrue(body, body.matches("\\{.*\"locationList\":\\[\\{.*\"lat\":10.1.*}, \\{.*\"lat\":10.2.*}].*}"));

        app.setOnline(false);
        app.fix(10.3, 106.0, t + 40_000, 0);
        TrackingHarness.waitFor(() -> app.db.getCount() == 1);
        // A fix written while the batch is on its way is not in it, and stays queued.
        app.onRequest = () -> {
            app.onRequest = () -> { };
            BPosition meanwhile = new BPosition();
            meanwhile.setLatitude(10.4);
            meanwhile.setTime(new Date(t + 60_000));
            app.db.insertPosition(meanwhile);
        };
        app.setOnline(true);
        TrackingHarness.waitFor(() -> app.requests.size() == 5 && app.db.getCount() == 0);
        // 10.4 was written after the batch was read, so it is sent alone afterwards.
        assertEquals(List.of("/locations 10.3", "/location 10.4"), sentLatitudes().subList(3, 5));

        // Online with an empty buffer, a new fix is sent to the single URL.
        app.fix(10.5, 106.0, t + 80_000, 0);
        TrackingHarness.waitFor(() -> app.requests.size() == 6 && app.db.getCount() == 0);
        assertEquals("/location 10.5", sentLatitudes().get(5));
    }
}
