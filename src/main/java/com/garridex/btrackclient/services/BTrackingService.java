/*
 * Keeps location tracking alive as a foreground service. Each start command either builds a fresh
 * BTrackingController from the intent's tracking bundle and posts a persistent notification, or
 * tears the service down. The controller is the only state held across commands. onDestroy stops
 * it, so tracking ends whenever the system or a stop command destroys the service. Notification
 * text, icon and color come from the same bundle, with fixed fallbacks when title or content are
 * missing.
 */
package com.garridex.btrackclient.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garridex.btrackclient.BTrackingController;
import com.garridex.btrackclient.utils.Constant;
import com.garridex.btrackclient.utils.LoggerUtil;
import com.garridex.btrackclient.utils.Utils;

/**
 * Foreground service that runs a BTrackingController with the settings passed in
 * the Constant.TRACKING_BUNDLE_EXTRA bundle of the start intent.
 * The bundle must contain Constant.URL_UPDATE_LOCATION_KEY and Constant.NOTIFICATION_ICON_KEY,
 * otherwise the service stops itself.
 * <p>
 * + Stop:
 * Intent intent = new Intent(context, BTrackingService.class)
 * intent.setAction(BTrackingService.STOP_FOREGROUND_ACTION);
 * context.startService(intent);
 */
public class BTrackingService extends Service {

    private static final String TAG = BTrackingService.class.getSimpleName();
    /**
     * A fixed ID means each repeated start calls startForeground with the same notification, which
     * replaces the shown one rather than adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    public static String START_FOREGROUND_ACTION = "START_FOREGROUND_ACTION";
    public static String STOP_FOREGROUND_ACTION = "STOP_FOREGROUND_ACTION";

    private BTrackingController trackingController;

    /**
     * Fallback title and content, used when the bundle gives a null or empty value. Because the
     * extras are read with "" as default, an absent key also lands here.
     */
    static String notifyTitle = "Service is running";
    static String notifyContent = "Service is running";

    private Notification createNotification(final int iconColor, final String iconName, final String notificationTitle, final String notificationContent) {
        // Tapping the notification opens the app's launcher activity. FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from outside an activity context.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 12 on a pending intent must say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        // Resolves the drawable by its name in the app's own package. Android's getIdentifier
        // returns 0 when no drawable has that name.
        final int icon = getApplicationContext().getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                Constant.PRIMARY_CHANNEL)
                .setSmallIcon(icon)
                .setColor(iconColor)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE);
        notificationBuilder.setContentTitle(Utils.checkStringIsNullOrEmpty(notificationTitle) ? notifyTitle : notificationTitle)
                .setContentText(Utils.checkStringIsNullOrEmpty(notificationContent) ? notifyContent : notificationContent);

        notificationBuilder.setContentIntent(pendingIntent);
        // Uses the user's current default notification sound. The low priority set above may still
        // keep it from playing on some devices.
        final Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(soundUri);

        return notificationBuilder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtil.i(TAG, "Service was created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tracking starts only when all three checks pass. A null intent, such as a sticky restart
        // after the process was killed, a stop action, or a bundle missing a required key all fall
        // to the else branch.
        if (intent != null && !STOP_FOREGROUND_ACTION.equals(intent.getAction()) && validateTrackingBundle(intent)) {
            final Bundle extra = intent.getBundleExtra(Constant.TRACKING_BUNDLE_EXTRA);

            final String notificationIconName = extra.getString(Constant.NOTIFICATION_ICON_KEY, "");
            final String notificationTitle = extra.getString(Constant.NOTIFICATION_TITLE_KEY, "");
            final String notificationContent = extra.getString(Constant.NOTIFICATION_CONTENT_KEY, "");

            // A repeated start replaces the running controller, which is stopped first.
            if (trackingController != null) {
                trackingController.stop();
            }
            trackingController = new BTrackingController(this, extra);
            trackingController.start();

            // The color defaults to transparent when the bundle has no int under this key.
            final int notificationColor = extra.getInt(Constant.NOTIFICATION_COLOR_KEY, Color.TRANSPARENT);
            final Notification notification = createNotification(notificationColor, notificationIconName, notificationTitle, notificationContent);
            // This is called after the controller has started, so the service becomes foreground
            // on every successful start command.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // This message is logged for a null intent or an invalid bundle too, not only for an
            // explicit stop action.
            LoggerUtil.i(TAG, "Received Stop Foreground Intent");
            //stop service
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY is returned on both paths. A restart by the system delivers a null intent,
        // which the check above turns into a stop.
        return START_STICKY;
    }

    /**
     * The bundle is fetched twice; the second null test is redundant but harmless. Only the
     * presence of the two keys is checked, not their values.
     */
    boolean validateTrackingBundle(Intent intent) {
        if (intent == null || intent.getBundleExtra(Constant.TRACKING_BUNDLE_EXTRA) == null) {
            return false;
        }
        Bundle bundle = intent.getBundleExtra(Constant.TRACKING_BUNDLE_EXTRA);
        return bundle != null &&
                bundle.containsKey(Constant.URL_UPDATE_LOCATION_KEY) &&
                bundle.containsKey(Constant.NOTIFICATION_ICON_KEY);
    }

    @Override
    public void onDestroy() {
        LoggerUtil.i(TAG, "Service is destroyed");
        // Null when no valid start command was ever handled.
        if (trackingController != null) {
            trackingController.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients control the service only through start intents.
        return null;
    }
}
