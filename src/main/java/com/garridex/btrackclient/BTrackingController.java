/*
 * Buffers every position the provider reports in a local database and forwards it to the server. A
 * drain loop reads one stored row, posts it to the single-position URL, deletes it on success and
 * reads again. When the table is empty it sets isWaiting, so the next insert restarts the loop.
 * Failed steps retry after a delay on the handler. Switching from offline to online first posts
 * the whole buffer to the list URL, then resumes the drain. Callers construct the controller, then
 * call start and later stop.
 */
package com.garridex.btrackclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garridex.btrackclient.model.BPosition;
import com.garridex.btrackclient.provider.BPositionProvider;
import com.garridex.btrackclient.utils.Constant;
import com.garridex.btrackclient.utils.LoggerUtil;
import com.garridex.btrackclient.utils.ProtocolFormatter;
import com.garridex.btrackclient.utils.RequestManager;
import com.garridex.btrackclient.utils.Utils;

public class BTrackingController implements
        BPositionProvider.PositionListener, NetworkManager.NetworkHandler {

    /**
     * Retry delay in milliseconds (30 s) passed to postDelayed in retry.
     */
    private static final int RETRY_DELAY = 30000;
    private static final String TAG = BTrackingController.class.getSimpleName();

    private BPositionProvider positionProvider;
    private Handler handler;

    private NetworkManager networkManager;
    private Context context;

    /**
     * Last state reported by the network manager; read and the retry callback only proceed while
     * it is true.
     */
    private boolean isOnline;
    /**
     * Set when the drain loop found the table empty; the next successful insert uses it to restart
     * the loop.
     */
    private boolean isWaiting;
    private String urlUpdateLocation;
    private String urlUpdateLocationList;
    private String authorization;
    private int vehicleId;
    /**
     * Set true in the constructor; when false, positions are sent directly and send neither
     * deletes nor retries.
     */
    private boolean buffer;

    private BDbHelper databaseHelper;

    public BTrackingController(Context context, Bundle arguments) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper, so retry callbacks
        // run on that thread.
        this.handler = new Handler();
        // The factory reads provider settings from the same Bundle that supplies the URLs below.
        this.positionProvider = PositionProviderFactory.create(context, this, arguments);
        this.databaseHelper = new BDbHelper(context);
        this.networkManager = new NetworkManager(context, this);
        // Captured here so start can decide whether to begin draining immediately.
        this.isOnline = networkManager.isOnline();
        // Missing keys default to empty strings and 0. An empty single URL makes read delete rows
        // without sending them. An empty list URL makes readAll skip the batch.
        this.urlUpdateLocation = arguments.getString(Constant.URL_UPDATE_LOCATION_KEY, "");
        this.urlUpdateLocationList = arguments.getString(Constant.URL_UPDATE_LOCATION_LIST_KEY, "");
        this.authorization = arguments.getString(Constant.AUTHORIZATION_KEY, "");
        this.vehicleId = arguments.getInt(Constant.VEHICLE_ID_KEY, 0);
        this.buffer = true;
    }

    public void start() {
        // When offline, draining starts later from onNetworkUpdate instead.
        if (isOnline) {
            read();
        }
        // A SecurityException, such as missing location permission, is only logged; network
        // monitoring still starts.
        try {
            positionProvider.startUpdates();
        } catch (SecurityException e) {
            Log.w(TAG, e);
        }
        networkManager.start();
    }

    public void stop() {
        networkManager.stop();
        try {
            // Every buffered row is deleted here, so positions not yet sent are discarded on stop.
            databaseHelper.deleteAllPosition();
            LoggerUtil.i(TAG, "deleteAllPosition()");
            positionProvider.stopUpdates();
        } catch (SecurityException e) {
            Log.w(TAG, e);
        }
        // A null token clears all pending callbacks, including scheduled retries.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNetworkUpdate(boolean isOnline) {
        // Only a change from offline to online sends the batch; repeated "online" updates do
        // nothing. Pending retries are dropped: readAll restarts the drain loop after the batch.
        if (!this.isOnline && isOnline) {
            isWaiting = false;
            handler.removeCallbacksAndMessages(null);
            readAll();
        }
        // Stored after the comparison so the check above sees the previous state.
        this.isOnline = isOnline;
    }

    @Override
    public void onPositionUpdate(BPosition position) {
        if (position != null) {
            // Stamped before buffering so the stored row carries the vehicle id.
            position.setVehicleId(vehicleId);
            if (buffer) {
                write(position);
            } else {
                send(position);
            }
        }
    }

    @Override
    public void onPositionError(Throwable error) {
        LoggerUtil.e(TAG, "onPositionError()", error.getMessage());
    }

    private void write(BPosition position) {
        log("write", position);
        // The async insert's callback restarts an idle drain loop. Clearing isWaiting stops later
        // inserts from starting a second loop.
        databaseHelper.insertPositionAsync(position, (success, result) -> {
            LoggerUtil.d(TAG, "insertPositionAsync()", "success: " + success + "; isOnline: " + isOnline + "; isWaiting: " + isWaiting);
            if (success && isOnline && isWaiting) {
                read();
                isWaiting = false;
            }
        });
    }

    private void read() {
        log("read", null);
        // A successful select with a null result means the table is empty.
        databaseHelper.selectPositionAsync((success, result) -> {
            if (success) {
                if (result != null) {
                    if (!Utils.checkStringIsNullOrEmpty(this.urlUpdateLocation)) {
                        send(result);
                    } else {
                        delete(result);
                    }
                } else {
                    isWaiting = true;
                }
            } else if (databaseHelper.getCount() > 0) {
                retry();
            }
        });
    }

    /**
     * Sends every buffered position in one body. A failed request is not retried as a batch: the
     * rows stay in the table for the drain loop, which starts again once the request is done.
     */
    private void readAll() {
        log("readAll", null);
        databaseHelper.selectAllPositionsAsync((success, listPositions) -> {
            // The batch needs a successful select, at least one row and a list URL; otherwise the
            // drain loop simply resumes.
            if (success && !Utils.checkListIsEmpty(listPositions) && !Utils.checkStringIsNullOrEmpty(this.urlUpdateLocationList)) {
                String body = ProtocolFormatter.formatPositionListBody(listPositions, vehicleId);
                LoggerUtil.d(TAG, "readAll()", body);

                RequestManager.sendRequestAsync(this.urlUpdateLocationList, this.authorization, body, succeeded -> {
                    if (succeeded) {
                        log("sendListSucceeded", null);
                        if (buffer) {
                            // Only the rows sent: positions written meanwhile stay queued.
                            databaseHelper.deletePositionsUpTo(listPositions.get(listPositions.size() - 1).getId());
                        }
                    }
                    // Called whether or not the batch succeeded, so rows still stored are drained
                    // one by one.
                    read();
                });
            } else {
                log("An error occur readAll", null);
                read();
            }
        });
    }

    /**
     * Success continues the loop with the next row; failure retries the read after RETRY_DELAY.
     */
    private void delete(BPosition position) {
        log("delete", position);
        databaseHelper.deletePositionAsync(position.getId(), (success, result) -> {
            if (success) {
                read();
            } else {
                retry();
            }
        });
    }

    /**
     * On success with buffering, delete removes the row and then reads the next. On failure the
     * row stays, so retry reads it again.
     */
    private void send(final BPosition position) {
        log("send", position);
        String body = ProtocolFormatter.formatPositionBody(position);

        RequestManager.sendRequestAsync(this.urlUpdateLocation, this.authorization, body, succeeded -> {
            if (succeeded) {
                log("send succeeded", null);
                if (buffer) {
                    delete(position);
                }
            } else {
                log("send error", null);
                if (buffer) {
                    retry();
                }
            }
        });
    }

    /**
     * The delayed read runs only if still online at that moment; otherwise onNetworkUpdate
     * restarts the loop.
     */
    private void retry() {
        log("retry", null);

        handler.postDelayed(() -> {
            if (isOnline) {
                read();
            }
        }, RETRY_DELAY);
    }

    private void log(String action, BPosition position) {
        if (position != null) {
            // Time is logged in whole seconds: a getTime() of 90500 ms prints as 90.
            action = action + " (id:" + position.getId() + " time:" + position.getTime().getTime() / 1000 + " lat:" + position.getLatitude() + " lon:" + position.getLongitude() + ") vehicleId:" + position.getVehicleId() + ")";
        }
        LoggerUtil.d(TAG, action);
    }
}
