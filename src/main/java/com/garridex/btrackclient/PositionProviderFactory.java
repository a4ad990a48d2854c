package com.garridex.btrackclient;

import android.content.Context;
import android.os.Bundle;

import com.garridex.btrackclient.provider.BAndroidPositionProvider;
import com.garridex.btrackclient.provider.BPositionProvider;

public class PositionProviderFactory {

    /**
     * Only varargs[0] is read, and it must be a Bundle or the cast throws. A null or missing
     * Bundle, or any absent key, leaves the provider's defaults unchanged.
     */
    public static BPositionProvider create(Context context, BPositionProvider.PositionListener listener, Object... varargs) {
        BAndroidPositionProvider provider = new BAndroidPositionProvider(context, listener);
        if (varargs.length > 0) {
            Bundle arguments = (Bundle) varargs[0];

            if (arguments != null) {
                if (arguments.containsKey("_provider_key")) {
                    provider.setProvider(arguments.getString("_provider_key"));
                }
                // The key is spelled "angel_key", and callers must use that spelling.
                if (arguments.containsKey("angel_key")) {
                    provider.setAngle(arguments.getDouble("angel_key"));
                }
                if (arguments.containsKey("distance_key")) {
                    provider.setDistance(arguments.getDouble("distance_key"));
                }
                if (arguments.containsKey("interval_seconds_key")) {
                    provider.setInterval(arguments.getLong("interval_seconds_key"));
                }
                if (arguments.containsKey("device_key")) {
                    provider.setDeviceId(arguments.getString("device_key"));
                }

                if (arguments.containsKey("interval_last_location_seconds_key")) {
                    provider.setIntervalWithLastLocation(arguments.getLong("interval_last_location_seconds_key"));
                }
            }
        }
        return provider;
    }
}
