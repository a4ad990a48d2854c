package com.garridex.btrackclient.provider;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;

import com.garridex.btrackclient.model.BPosition;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports a fix to the listener once the interval, the distance or the angle since the last
 * reported fix is passed. The settings arrive in seconds; interval and intervalWithLastLocation
 * are kept in milliseconds for the location request and the timer.
 */
public abstract class BPositionProvider {

    public interface PositionListener {
        void onPositionUpdate(BPosition position);

        void onPositionError(Throwable error);
    }

    protected final Context context;
    protected final PositionListener listener;

    protected String deviceId = "";
    /**
     * Defaults of 10 s and 60 s; the setters take seconds, so setInterval(30) stores 30000.
     */
    protected long interval = 10 * 1000;
    protected long intervalWithLastLocation = 60 * 1000;
    /**
     * Distance and angle default to 0, which turns those two triggers off.
     */
    protected double distance;
    protected double angle;

    protected Location lastLocation;
    protected Timer timer;
    protected TimerTask myTimerTask;

    public BPositionProvider(Context context, PositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void startUpdates();

    public abstract void stopUpdates();

    public abstract void requestSingleLocation();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInterval(long seconds) {
        this.interval = seconds * 1000;
    }

    public void setIntervalWithLastLocation(long seconds) {
        this.intervalWithLastLocation = seconds * 1000;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    /**
     * Synchronized so lastLocation is compared and replaced as one step when fixes arrive from
     * several threads.
     */
    protected synchronized void processLocation(Location location) {
        // The first fix is always reported; after that any one trigger is enough. The bearing
        // difference is not wrapped, so 350 and 10 degrees differ by 340.
        if (location != null && (lastLocation == null
                || location.getTime() - lastLocation.getTime() >= interval
                || distance > 0 && location.distanceTo(lastLocation) >= distance
                || angle > 0 && Math.abs(location.getBearing() - lastLocation.getBearing()) >= angle)) {
            // Set before the listener runs, so the next fix is measured against this one even if
            // the listener throws.
            lastLocation = location;
            listener.onPositionUpdate(new BPosition(deviceId, location, getBatteryLevel(context)));
        }
    }

    /**
     * The battery level in percent, from the sticky battery broadcast; 0 when there is none.
     */
    public static double getBatteryLevel(Context context) {
        // A null receiver only reads the sticky broadcast and registers nothing.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return 0;
        }
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example level 45 at scale 50 gives 90.0.
        return level * 100.0 / scale;
    }
}
