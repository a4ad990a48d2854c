/*
 * Drives the btrack client channel of a started app through TrackingHarness and checks what each
 * method call does. Sharing starts the foreground service and posts each fix to the update URL. It
 * is refused, with a call back, when permission or location is missing, and refused silently when
 * the URL is missing. Stopping ends the service and empties the buffer. Only a granted result for
 * request 111 calls back, and the running check follows the service.
 */
package com.garridex.btrackclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.robolectric.shadows.ShadowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BLocationServicePluginTest {
    private TrackingHarness app;

    @Before
    public void setUp() throws Exception {
        app = new TrackingHarness();
        // Both location permissions start out granted; the refusal and permission tests take them
        // away.
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void startSharingLocationRunsTheServiceAndSendsEachFix() throws Exception {
        Map<String, Object> settings = app.settings();
        settings.put("authorization_key", "Bearer abc");
        settings.put("notification_title_key", "Sharing");
        settings.put("notification_content_key", "Your bus can see you");
        // These keys set the Authorization header, the notification text and the vehicleId in the
        // body.
        settings.put("vehicle_key", 7);

        assertEquals(true, app.call("location#startSharingLocation", settings).reply);

        Notification notification = shadowOf(app.service.get()).getLastForegroundNotification();
        assertEquals("Sharing", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your bus can see you", notification.extras.getString(Notification.EXTRA_TEXT));
        long time = System.currentTimeMillis();
        app.fix(10.5, 106.25, time, 0);
        // One request together with an empty buffer means the fix was posted at once and its
        // buffered row was removed.
        TrackingHarness.waitFor(() -> app.requests.size() == 1 && app.db.getCount() == 0);
        String[] request = app.requests.get(0);
        assertEquals("/location", request[0]);
        assertEquals("Bearer abc", request[1]);
        // The timestamp is the fix time in whole seconds, because time / 1000 drops the
        // milliseconds.
        assertTrue(request[2], request[2].startsWith("{") && request[2].contains("\"lat\":10.5")
                && request[2].contains("\"lng\":106.25") && request[2].contains("\"timestamp\":" + time / 1000)
                && request[2].contains("\"vehicleId\":7"));

        // Started again, the service stops the controller it ran: one follows the network.
        assertEquals(true, app.call("location#startSharingLocation", settings).reply);
        // Only one NetworkManager stays registered with the app after the second start.
        assertEquals(1, shadowOf(app.app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof NetworkManager).count());
    }

    @Test
    public void startSharingLocationRefusesWithoutPermissionLocationOrUpdateUrl() {
        shadowOf(app.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location denied, the call replies false and asks the Dart side to show the
        // permission dialog.
        assertEquals(false, app.call("location#startSharingLocation", app.settings()).reply);
        assertEquals(List.of("location#showRequestPermissionDialog"), app.callsBack());

        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // With location turned off, the reply is false again and enableGps is called back after
        // the earlier call.
        assertEquals(false, app.call("location#startSharingLocation", app.settings()).reply);
        assertEquals(List.of("location#showRequestPermissionDialog", "location#enableGps"), app.callsBack());

        shadowOf(app.app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Missing settings, here null arguments or a map without the update URL, are refused
        // without a call back, so the list stays at two.
        assertEquals(false, app.call("location#startSharingLocation", null).reply);
        Map<String, Object> noUpdateUrl = app.settings();
        noUpdateUrl.remove("server_endpoint_update_location_url");
        assertEquals(false, app.call("location#startSharingLocation", noUpdateUrl).reply);
        assertEquals(2, app.callsBack().size());
        // None of the refused calls got as far as starting the service.
        assertNull(app.service);
    }

    @Test
    public void stopSharingLocationStopsTheServiceEmptiesTheBufferAndTheUpdates() throws Exception {
        Map<String, Object> settings = app.settings();
        // The timer repeats the last fix once that fix is 1 s old.
        settings.put("interval_last_location_seconds_key", 1);
        app.call("location#startSharingLocation", settings);
        // While offline, the fix stays in the buffer instead of being sent.
        app.setOnline(false);
        long handed = System.currentTimeMillis();
        // The fix is stamped 2 s ahead, so a timer would repeat it only after handed + 3000.
        app.fix(10.5, 106.25, handed + 2000, 0);
        TrackingHarness.waitFor(() -> app.db.getCount() > 0);

        // Only that an answer came back is checked, not its value.
        assertTrue(app.call("location#stopSharingLocation", null).answered);

        assertNull(app.service);
        assertEquals(0, app.db.getCount());
        // Still running, the provider's timer would report the fix again once it is 1 s old.
        Thread.sleep(Math.max(0, handed + 4500 - System.currentTimeMillis()));
        TrackingHarness.idle();
        assertEquals(0, app.db.getCount());
    }

    @Test
    public void permissionResultForRequest111CallsPermissionGranted() {
        shadowOf(app.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With both permissions denied, the call replies false and asks Android for them under
        // request code 111.
        assertEquals(false, app.call("location#startRequestPermission", null).reply);

        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        String[] permissions = request.requestedPermissions;
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A result under another request code is ignored, even when it is granted.
        app.activity.onRequestPermissionsResult(112, permissions, granted);
        // Code 111 with both permissions denied calls nothing back either.
        app.activity.onRequestPermissionsResult(111, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TrackingHarness.idle();
        assertEquals(Collections.emptyList(), app.callsBack());
        app.activity.onRequestPermissionsResult(111, permissions, granted);
        TrackingHarness.idle();
        assertEquals(List.of("location#permissionGranted"), app.callsBack());
    }

    @Test
    public void checkServiceIsRunningWhileTheServiceRuns() {
        // The harness lists the service with the activity manager only between its creation and
        // its self-stop.
        assertEquals(false, app.call("location#checkServiceIsRunning", null).reply);
        app.call("location#startSharingLocation", app.settings());
        assertEquals(true, app.call("location#checkServiceIsRunning", null).reply);
        app.call("location#stopSharingLocation", null);
        assertEquals(false, app.call("location#checkServiceIsRunning", null).reply);
    }
}
