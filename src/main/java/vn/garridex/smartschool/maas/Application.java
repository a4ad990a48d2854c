/*
 * On startup, sets up the process-wide hooks. It hands this object to the Firebase messaging
 * service as its plugin registrant, which later calls registerWith to add plugins to the engine
 * that service runs. On Android 8.0 and later it also creates the app's notification channel
 * before any notification can need it.
 */
package vn.garridex.smartschool.maas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import io.flutter.app.FlutterApplication;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;
import vn.garridex.flutter.library.nfc.utils.Constant;

public class Application extends FlutterApplication implements PluginRegistry.PluginRegistrantCallback {
  @Override
  public void onCreate() {
    super.onCreate();

    FlutterFirebaseMessagingService.setPluginRegistrant(this);
    // NotificationChannel and createNotificationChannel exist only from API 26, so older devices
    // skip this step.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create an instance of the Notification Channel
      registerChannel();
    }
  }

  @Override
  public void registerWith(PluginRegistry pluginRegistry) {
    FirebaseCloudMessagingPluginRegistrant.registerWith(pluginRegistry);
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void registerChannel() {

    String CHANNEL_ID = Constant.PRIMARY_CHANNEL;
    // IMPORTANCE_MIN keeps notifications on this channel silent and low in the shade.
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
        NotificationManager.IMPORTANCE_MIN);
    channel.setLightColor(Color.GREEN);
    // VISIBILITY_SECRET hides these notifications on a secure lock screen.
    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.createNotificationChannel(channel);
  }
}
