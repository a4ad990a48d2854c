/*
 * Listens for connectivity broadcasts between start and stop. On each one it asks the
 * ConnectivityManager afresh whether a network is active and passes the answer to the handler.
 */
package com.garridex.btrackclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity changes between start and stop and tells the handler whether the device is
 * online after each one.
 */
public class NetworkManager extends BroadcastReceiver {

    public interface NetworkHandler {
        void onNetworkUpdate(boolean isOnline);
    }

    private final Context context;
    private final NetworkHandler handler;

    public NetworkManager(Context context, NetworkHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline, and a network that is still connecting counts as
        // online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        // Only valid after start, because Android throws when a receiver that is not registered is
        // unregistered.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read and repeats are not filtered, so every broadcast reports the
        // current state again.
        handler.onNetworkUpdate(isOnline());
    }
}
