/*
 * Starts MainActivity under Robolectric with setup() and checks what must exist once it has
 * started. That is the notification channel, handlers on the tracking and NFC channels of the
 * activity's Flutter engine, and a platform view factory under the map key.
 */
package vn.garridex.smartschool.maas;

import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesTheChannelAndRegistersThePlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel returns null for an unknown id, so assertNotNull is the existence
        // check.
        assertNotNull(notificationManager.getNotificationChannel("btrack_client_default"));
        FlutterEngine engine = activity.getFlutterEngine();
        assertNotNull(engine.getDartExecutor().getMessageHandler("plugins.flutter.io/btrack.client"));
        assertNotNull(engine.getDartExecutor().getMessageHandler("plugins.flutter.io/busmap.vn.nfc"));
        assertNotNull(engine.getPlatformViewsController().getRegistry().getFactory("plugins.flutter.io/bmap"));
    }
}
