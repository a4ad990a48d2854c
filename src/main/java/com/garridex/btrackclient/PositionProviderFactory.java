/*
 * Builds the location provider and applies optional settings from a Bundle passed as the first
 * extra argument. Only keys present in the Bundle are applied; the rest keep the provider's own
 * defaults. The same Bundle also carries the controller's URLs and vehicle id.
 */
package com.garridex.btrackclient;

import android.content.Context;
import android.os.Bundle;

import com.garridex.btrackclient.provider.BAndroidPositionProvider;
import com.garridex.btrackclient.provider.BPositionProvider;
import com.garridex.btrackclient.utils.Constant;

public class PositionProviderFactory {

    public static BPositionProvider create(Context context, BPositionProvider.PositionListener listener, Object... varargs) {
        BAndroidPositionProvider provider = new BAndroidPositionProvider(context, listener);
        // With no extra arguments or a null Bundle, the provider keeps every default.
        if (varargs.length > 0) {
            // A first argument that is not a Bundle throws ClassCastException here.
            Bundle arguments = (Bundle) varargs[0];

            if (arguments != null) {
                if (arguments.containsKey(Constant.PROVIDER_KEY)) {
                    // The priority string is mapped to a LocationManager provider name by
                    // setProvider.
                    provider.setProvider(arguments.getString(Constant.PROVIDER_KEY));
                }
                if (arguments.containsKey(Constant.ANGLE_KEY)) {
                    provider.setAngle(arguments.getDouble(Constant.ANGLE_KEY));
                }
                if (arguments.containsKey(Constant.DISTANCE_KEY)) {
                    provider.setDistance(arguments.getDouble(Constant.DISTANCE_KEY));
                }
                if (arguments.containsKey(Constant.INTERVAL_SECONDS_KEY)) {
                    provider.setInterval(arguments.getLong(Constant.INTERVAL_SECONDS_KEY));
                }
                if (arguments.containsKey(Constant.DEVICE_ID_KEY)) {
                    provider.setDeviceId(arguments.getString(Constant.DEVICE_ID_KEY));
                }

                if (arguments.containsKey(Constant.INTERVAL_LAST_LOCATION_SECONDS_KEY)) {
                    // Sets the timer period and the staleness threshold for re-reporting the last
                    // location.
                    provider.setIntervalWithLastLocation(arguments.getLong(Constant.INTERVAL_LAST_LOCATION_SECONDS_KEY));
                }
            }
        }
        return provider;
    }
}
